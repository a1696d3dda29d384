/*
 * Stand-in for the ContactCenters simulation library (umontreal.iro.lecuyer.contactcenters),
 * which no package registry serves. Written from what the staffing search classes call.
 */
package umontreal.iro.lecuyer.contactcenters;

import umontreal.iro.lecuyer.randvar.ExponentialGen;
import umontreal.iro.lecuyer.rng.RandomStream;

/**
 * Exponential service times with one mean for every period.
 */
public class MultiPeriodGen {
	private final RandomStream stream;
	private final double mean;

	public MultiPeriodGen(RandomStream stream, double mean) {
		this.stream = stream;
		this.mean = mean;
	}

	public double getMean(int period) {
		return mean;
	}

	public double nextDouble() {
		return ExponentialGen.nextDouble(stream, 1.0 / mean);
	}
}
