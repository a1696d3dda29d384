/*
 * Stand-in for the ContactCenters simulation library (umontreal.iro.lecuyer.contactcenters),
 * which no package registry serves. Written from what the staffing search classes call.
 */
package umontreal.iro.lecuyer.contactcenters.msk;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.impl.DenseDoubleMatrix2D;
import umontreal.iro.lecuyer.contactcenters.app.ContactCenterSimListener;
import umontreal.iro.lecuyer.contactcenters.app.EvalOptionType;
import umontreal.iro.lecuyer.contactcenters.app.PerformanceMeasureType;
import umontreal.iro.lecuyer.contactcenters.app.params.RepSimParams;
import umontreal.iro.lecuyer.contactcenters.app.params.SimParams;
import umontreal.iro.lecuyer.contactcenters.msk.model.CallCenter;
import umontreal.iro.lecuyer.contactcenters.msk.model.CallCenterCreationException;
import umontreal.iro.lecuyer.contactcenters.msk.params.CallCenterParams;
import umontreal.iro.lecuyer.randvar.ExponentialGen;
import umontreal.iro.lecuyer.rng.MRG32k3a;
import umontreal.iro.lecuyer.rng.RandomStream;
import umontreal.iro.lecuyer.simevents.Event;
import umontreal.iro.lecuyer.simevents.Sim;

/**
 * Simulates the call center over independent replications, with one FIFO queue and no
 * abandonment. Every eval replays the same random numbers, each replication on its own
 * substream, so two evaluations differ only by their staffing. After the last period no call
 * arrives and the last period's agents serve the queue until it is empty.
 */
public class CallCenterSim {
	private final RandomStream arrivalStream = new MRG32k3a();
	private final RandomStream serviceStream = new MRG32k3a();
	private final CallCenter cc;
	private final int numReplications;
	private final boolean keepObs;
	private final List<ContactCenterSimListener> listeners = new ArrayList<ContactCenterSimListener>();
	private int[] staffing;
	private final Map<PerformanceMeasureType, double[][]> obs = new EnumMap<PerformanceMeasureType, double[][]>(
			PerformanceMeasureType.class);
	private double[] awt;
	private double[] callsWithinAwt;
	private double[] calls;

	public CallCenterSim(CallCenterParams ccParams, SimParams simParams)
			throws CallCenterCreationException {
		cc = new CallCenter(ccParams, serviceStream);
		numReplications = ((RepSimParams) simParams).getMinReplications();
		keepObs = simParams.isKeepObs();
		staffing = cc.getInitialStaffing();
	}

	public CallCenter getCallCenter() {
		return cc;
	}

	public int getNumReplications() {
		return numReplications;
	}

	/**
	 * option is ignored in this stub, and every value is taken as a staffing vector. The library's
	 * simulator handles each option type in its own way.
	 */
	public void setEvalOption(EvalOptionType option, Object value) {
		int[] vector = ((int[]) value).clone();
		for (int n : vector)
			if (n < 0)
				throw new IllegalArgumentException("Negative staffing: " + Arrays.toString(vector));
		staffing = vector;
	}

	public Object getEvalOption(EvalOptionType option) {
		return staffing.clone();
	}

	public void addContactCenterSimListener(ContactCenterSimListener listener) {
		listeners.add(listener);
	}

	public void eval() {
		int numPeriods = cc.getNumMainPeriods();
		obs.put(PerformanceMeasureType.SERVICELEVELREP, new double[numPeriods + 1][numReplications]);
		obs.put(PerformanceMeasureType.WAITINGTIMEREP, new double[numPeriods + 1][numReplications]);
		awt = new double[numPeriods + 1];
		for (int p = 0; p <= numPeriods; p++)
			awt[p] = cc.getServiceLevelParams(0).getAwtDefault(0, p);
		callsWithinAwt = new double[numPeriods + 1];
		calls = new double[numPeriods + 1];
		arrivalStream.resetStartStream();
		serviceStream.resetStartStream();
		for (int r = 0; r < numReplications; r++) {
			new Replication().run(r);
			arrivalStream.resetNextSubstream();
			serviceStream.resetNextSubstream();
		}
	}

	/**
	 * One value per replication for row k = 0, period p, or all periods for p = number of periods.
	 */
	public double[] getObs(PerformanceMeasureType type, int k, int p) {
		// k is ignored in this stub, so every row gives the same observations, whereas the library
		// returns row k of the measure.
		return keepObs ? obs.get(type)[p].clone() : new double[0];
	}

	/**
	 * A 1 x (periods + 1) matrix: calls within the AWT over all calls for SERVICELEVEL, else the
	 * average of the per-replication values.
	 */
	public DoubleMatrix2D getPerformanceMeasure(PerformanceMeasureType type) {
		DoubleMatrix2D m = new DenseDoubleMatrix2D(1, calls.length);
		for (int p = 0; p < calls.length; p++) {
			if (type == PerformanceMeasureType.SERVICELEVEL)
				m.set(0, p, calls[p] == 0 ? 1 : callsWithinAwt[p] / calls[p]);
			else {
				double sum = 0;
				for (double v : obs.get(type)[p])
					sum += v;
				m.set(0, p, sum / numReplications);
			}
		}
		return m;
	}

	public String formatStatistics() {
		PerformanceMeasureType[] types = PerformanceMeasureType.values();
		StringBuilder out = new StringBuilder("Replications: " + numReplications + "\n");
		out.append(String.format("%-12s", "Period"));
		for (PerformanceMeasureType type : types)
			out.append(String.format("%16s", type));
		DoubleMatrix2D[] values = new DoubleMatrix2D[types.length];
		for (int t = 0; t < types.length; t++)
			values[t] = getPerformanceMeasure(types[t]);
		for (int p = 0; p < calls.length; p++) {
			out.append(String.format("%n%-12s", p < calls.length - 1 ? Integer.toString(p) : "All periods"));
			for (int t = 0; t < types.length; t++)
				out.append(String.format("%16.4f", values[t].get(0, p)));
		}
		return out.append("\n").toString();
	}

	private class Replication {
		final int numPeriods = cc.getNumMainPeriods();
		/** Waiting calls: arrival time, service time, period of arrival. */
		final ArrayDeque<double[]> queue = new ArrayDeque<double[]>();
		final int[] numCalls = new int[numPeriods + 1];
		final int[] numWithinAwt = new int[numPeriods + 1];
		final double[] totalWait = new double[numPeriods + 1];
		int period;
		int busy;

		void run(int r) {
			Sim.init();
			for (int p = 0; p < numPeriods; p++) {
				final int start = p;
				new Event() {
					public void actions() {
						period = start;
						serve();
						scheduleArrival();
					}
				}.schedule(p * cc.getPeriodDuration());
			}
			Sim.start();
			for (double[] call : queue)
				record(call, Double.POSITIVE_INFINITY);
			for (int p = 0; p <= numPeriods; p++) {
				obs.get(PerformanceMeasureType.SERVICELEVELREP)[p][r] = numCalls[p] == 0 ? 1
						: (double) numWithinAwt[p] / numCalls[p];
				obs.get(PerformanceMeasureType.WAITINGTIMEREP)[p][r] = numCalls[p] == 0 ? 0
						: totalWait[p] / numCalls[p];
				callsWithinAwt[p] += numWithinAwt[p];
				calls[p] += numCalls[p];
			}
		}

		void scheduleArrival() {
			double rate = cc.getArrivalProcess(0).getExpectedArrivalRateB(period + 1);
			if (rate <= 0)
				return;
			double delay = ExponentialGen.nextDouble(arrivalStream, rate);
			if (Sim.time() + delay < (period + 1) * cc.getPeriodDuration())
				new Event() {
					public void actions() {
						queue.add(new double[] { Sim.time(),
								cc.getCallFactory(0).getServiceTimeGen().nextDouble(), period });
						serve();
						scheduleArrival();
					}
				}.schedule(delay);
		}

		void serve() {
			while (busy < staffing[period] && !queue.isEmpty()) {
				double[] call = queue.poll();
				record(call, Sim.time() - call[0]);
				busy++;
				new Event() {
					public void actions() {
						busy--;
						serve();
					}
				}.schedule(call[1]);
			}
		}

		void record(double[] call, double wait) {
			int p = (int) call[2];
			for (int slot : new int[] { p, numPeriods }) {
				numCalls[slot]++;
				totalWait[slot] += wait;
				if (wait <= awt[slot])
					numWithinAwt[slot]++;
			}
		}
	}
}
