/*
 * Stand-in for the ContactCenters simulation library (umontreal.iro.lecuyer.contactcenters),
 * which no package registry serves. Written from what the staffing search classes call.
 */
package umontreal.iro.lecuyer.contactcenters.app.params;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class SimParams {
	private boolean keepObs;

	public boolean isKeepObs() {
		return keepObs;
	}

	public void setKeepObs(boolean keepObs) {
		this.keepObs = keepObs;
	}
}
