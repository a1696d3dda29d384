/*
 * Stand-in for the ContactCenters simulation library (umontreal.iro.lecuyer.contactcenters),
 * which no package registry serves. Written from what the staffing search classes call.
 */
package umontreal.iro.lecuyer.contactcenters.msk.params;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlList;

@XmlAccessorType(XmlAccessType.FIELD)
public class AgentGroupParams {
	@XmlList
	private int[] staffing;

	public int[] getStaffing() {
		return staffing;
	}

	public void setStaffing(int[] staffing) {
		this.staffing = staffing;
	}
}
