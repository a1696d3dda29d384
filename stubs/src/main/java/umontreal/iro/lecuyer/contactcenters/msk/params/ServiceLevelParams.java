/*
 * Stand-in for the ContactCenters simulation library (umontreal.iro.lecuyer.contactcenters),
 * which no package registry serves. Written from what the staffing search classes call.
 */
package umontreal.iro.lecuyer.contactcenters.msk.params;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlList;

/**
 * A service-level matrix for the one call type: one value for every period and the all-periods
 * slot, or one value per period followed by the all-periods one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ServiceLevelParams {
	@XmlList
	public double[] awt;
	@XmlList
	public double[] target;

	public double getAwtDefault(int k, int p) {
		return awt.length == 1 ? awt[0] : awt[p];
	}

	public double getTarget(int k, int p) {
		return target.length == 1 ? target[0] : target[p];
	}
}
