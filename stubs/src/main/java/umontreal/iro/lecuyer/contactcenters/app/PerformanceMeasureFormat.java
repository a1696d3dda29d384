/*
 * Stand-in for the ContactCenters simulation library (umontreal.iro.lecuyer.contactcenters),
 * which no package registry serves. Written from what the staffing search classes call.
 */
package umontreal.iro.lecuyer.contactcenters.app;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlRootElement;

import umontreal.iro.lecuyer.contactcenters.msk.CallCenterSim;

public class PerformanceMeasureFormat {
	/**
	 * Writes each performance measure, one value per period and then the all-periods value.
	 */
	public static void formatResults(CallCenterSim sim, String fileName)
			throws IOException, JAXBException {
		Results results = new Results();
		results.replications = sim.getNumReplications();
		for (PerformanceMeasureType type : PerformanceMeasureType.values()) {
			Measure measure = new Measure();
			measure.type = type;
			measure.values = sim.getPerformanceMeasure(type).viewRow(0).toArray();
			results.measures.add(measure);
		}
		Marshaller m = JAXBContext.newInstance(Results.class).createMarshaller();
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		m.marshal(results, new File(fileName));
	}

	@XmlRootElement(name = "results")
	@XmlAccessorType(XmlAccessType.FIELD)
	static class Results {
		@XmlAttribute
		int replications;
		@XmlElement(name = "measure")
		List<Measure> measures = new ArrayList<Measure>();
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	static class Measure {
		@XmlAttribute
		PerformanceMeasureType type;
		@XmlList
		double[] values;
	}
}
