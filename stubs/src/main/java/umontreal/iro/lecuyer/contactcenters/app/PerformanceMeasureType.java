/*
 * Stand-in for the ContactCenters simulation library (umontreal.iro.lecuyer.contactcenters),
 * which no package registry serves. Written from what the staffing search classes call.
 */
package umontreal.iro.lecuyer.contactcenters.app;

/**
 * SERVICELEVEL: calls served within the AWT over all calls; SERVICELEVELREP and WAITINGTIMEREP:
 * the service level and the average wait of each replication.
 */
public enum PerformanceMeasureType {
	SERVICELEVEL, SERVICELEVELREP, WAITINGTIMEREP
}
