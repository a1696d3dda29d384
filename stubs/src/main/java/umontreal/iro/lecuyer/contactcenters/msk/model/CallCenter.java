/*
 * Stand-in for the ContactCenters simulation library (umontreal.iro.lecuyer.contactcenters),
 * which no package registry serves. Written from what the staffing search classes call.
 */
package umontreal.iro.lecuyer.contactcenters.msk.model;

import umontreal.iro.lecuyer.contactcenters.MultiPeriodGen;
import umontreal.iro.lecuyer.contactcenters.msk.params.CallCenterParams;
import umontreal.iro.lecuyer.contactcenters.msk.params.ServiceLevelParams;
import umontreal.iro.lecuyer.rng.RandomStream;

/**
 * The model built from a call-center file: Poisson arrivals with a constant rate in each main
 * period, exponential service times drawn from the given stream, one agent group.
 */
public class CallCenter {
	private final CallCenterParams params;
	private final ArrivalProcess arrivalProcess;
	private final CallFactory callFactory;

	public CallCenter(CallCenterParams params, RandomStream serviceStream)
			throws CallCenterCreationException {
		int numPeriods = params.arrivalRates == null ? 0 : params.arrivalRates.length;
		if (numPeriods == 0 || params.periodDuration <= 0)
			throw new CallCenterCreationException(
					"The call center needs arrival rates and a positive period duration");
		if (params.serviceLevels.isEmpty())
			throw new CallCenterCreationException("The call center needs a service level");
		for (ServiceLevelParams sl : params.serviceLevels)
			if (!fits(sl.awt, numPeriods) || !fits(sl.target, numPeriods))
				throw new CallCenterCreationException("A service level needs 1 or "
						+ (numPeriods + 1) + " values for awt and for target");
		if (params.getAgentGroups().size() != 1
				|| params.getAgentGroups().get(0).getStaffing() == null
				|| params.getAgentGroups().get(0).getStaffing().length != numPeriods)
			throw new CallCenterCreationException("The call center needs one agent group with "
					+ numPeriods + " staffing values");
		this.params = params;
		arrivalProcess = new ArrivalProcess(params.arrivalRates);
		callFactory = new CallFactory(new MultiPeriodGen(serviceStream, params.serviceTimeMean));
	}

	private static boolean fits(double[] values, int numPeriods) {
		return values != null && (values.length == 1 || values.length == numPeriods + 1);
	}

	public int getNumMainPeriods() {
		return params.arrivalRates.length;
	}

	public double getPeriodDuration() {
		return params.periodDuration;
	}

	/**
	 * k is ignored in this stub, which has one call type; the library returns the arrival process
	 * of call type k.
	 */
	public ArrivalProcess getArrivalProcess(int k) {
		return arrivalProcess;
	}

	/**
	 * Likewise, any k gives the single call factory here, not the one for call type k.
	 */
	public CallFactory getCallFactory(int k) {
		return callFactory;
	}

	public ServiceLevelParams getServiceLevelParams(int m) {
		return params.serviceLevels.get(m);
	}

	public int getNumMatricesOfAWT() {
		return params.serviceLevels.size();
	}

	public int[] getInitialStaffing() {
		return params.getAgentGroups().get(0).getStaffing().clone();
	}

	public static class ArrivalProcess {
		private final double[] rates;

		ArrivalProcess(double[] rates) {
			this.rates = rates.clone();
		}

		/**
		 * Main period p - 1 is numbered p here.
		 */
		public double getExpectedArrivalRateB(int p) {
			return rates[p - 1];
		}
	}

	public static class CallFactory {
		private final MultiPeriodGen serviceTimeGen;

		CallFactory(MultiPeriodGen serviceTimeGen) {
			this.serviceTimeGen = serviceTimeGen;
		}

		public MultiPeriodGen getServiceTimeGen() {
			return serviceTimeGen;
		}
	}
}
