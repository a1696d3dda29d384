/*
 * Stand-in for the ContactCenters simulation library (umontreal.iro.lecuyer.contactcenters),
 * which no package registry serves. Written from what the staffing search classes call.
 */
package umontreal.iro.lecuyer.contactcenters.app.params;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Replication counts: minReplications for each evaluation, outReplications for the
 * out-of-sample runs.
 */
@XmlRootElement(name = "repSimParams")
@XmlAccessorType(XmlAccessType.FIELD)
public class RepSimParams extends SimParams {
	private int minReplications;
	@XmlList
	private int[] outReplications = new int[0];

	public int getMinReplications() {
		return minReplications;
	}

	public void setMinReplications(int minReplications) {
		this.minReplications = minReplications;
	}

	public int getOutReplicationsLength() {
		return outReplications.length;
	}

	public int getOutReplications(int i) {
		return outReplications[i];
	}
}
