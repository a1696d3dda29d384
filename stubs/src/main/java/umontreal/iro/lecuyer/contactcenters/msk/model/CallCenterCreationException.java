/*
 * Stand-in for the ContactCenters simulation library (umontreal.iro.lecuyer.contactcenters),
 * which no package registry serves. Written from what the staffing search classes call.
 */
package umontreal.iro.lecuyer.contactcenters.msk.model;

public class CallCenterCreationException extends Exception {
	private static final long serialVersionUID = 1L;

	public CallCenterCreationException(String message) {
		super(message);
	}
}
