/*
 * Stand-in for the ContactCenters simulation library (umontreal.iro.lecuyer.contactcenters),
 * which no package registry serves. Written from what the staffing search classes call.
 */
package umontreal.iro.lecuyer.contactcenters.app;

public enum EvalOptionType {
	STAFFINGVECTOR
}
