/*
 * Stand-in for the ContactCenters simulation library (umontreal.iro.lecuyer.contactcenters),
 * which no package registry serves. Written from what the staffing search classes call.
 */
package umontreal.iro.lecuyer.contactcenters.msk;

import umontreal.iro.lecuyer.contactcenters.ParamsConverter;
import umontreal.iro.lecuyer.contactcenters.msk.params.CallCenterParams;

public class CallCenterParamsConverter extends ParamsConverter<CallCenterParams> {
	public CallCenterParamsConverter() {
		super(CallCenterParams.class, CallCenterParams.class);
	}
}
