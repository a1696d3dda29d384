/*
 * Stand-in for the ContactCenters simulation library (umontreal.iro.lecuyer.contactcenters),
 * which no package registry serves. Written from what the staffing search classes call.
 */
package umontreal.iro.lecuyer.contactcenters.app;

import umontreal.iro.lecuyer.contactcenters.ParamsConverter;
import umontreal.iro.lecuyer.contactcenters.app.params.RepSimParams;
import umontreal.iro.lecuyer.contactcenters.app.params.SimParams;

public class SimParamsConverter extends ParamsConverter<SimParams> {
	public SimParamsConverter() {
		super(SimParams.class, RepSimParams.class);
	}
}
