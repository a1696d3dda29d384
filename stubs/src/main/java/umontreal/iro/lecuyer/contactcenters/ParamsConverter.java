/*
 * Stand-in for the ContactCenters simulation library (umontreal.iro.lecuyer.contactcenters),
 * which no package registry serves. Written from what the staffing search classes call.
 */
package umontreal.iro.lecuyer.contactcenters;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Reads and writes a parameter file with JAXB; a file that cannot be read or written ends the
 * program with status 1.
 */
public class ParamsConverter<T> {
	private final Class<T> type;
	private final Class<?> root;

	protected ParamsConverter(Class<T> type, Class<?> root) {
		this.type = type;
		this.root = root;
	}

	public T unmarshalOrExit(File file) {
		try {
			return type.cast(JAXBContext.newInstance(root).createUnmarshaller()
					.unmarshal(file));
		} catch (JAXBException e) {
			exit("Cannot read " + file, e);
			return null;
		}
	}

	public void marshalOrExit(T params, File file) {
		try {
			Marshaller m = JAXBContext.newInstance(root).createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			m.marshal(params, file);
		} catch (JAXBException e) {
			exit("Cannot write " + file, e);
		}
	}

	private static void exit(String message, JAXBException e) {
		System.err.println(message + ": "
				+ (e.getLinkedException() != null ? e.getLinkedException() : e));
		System.exit(1);
	}
}
