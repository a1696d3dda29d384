/*
 * Searches for a per-period agent staffing vector for one call type and one agent group by
 * simulating the call center again and again and testing chance constraints estimated from the
 * replication observations. GetInput must run first: it loads the property, center and simulation
 * files, builds the simulator through InitCCS2, sets the starting staffing and fills the
 * per-period probability bounds and target waiting times. RunningEstimation then runs increase,
 * decrease and increaseLast. All three change the shared staffing_2 array in place and re-evaluate
 * the shared simulator. GetInfo re-simulates the result with out-of-sample replication counts, and
 * the Draw methods chart the arrays those calls leave behind.
 */
package staffing.estimation;

import cern.colt.matrix.DoubleMatrix2D;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Time;
import java.util.Properties;

import umontreal.iro.lecuyer.charts.HistogramChart;
import umontreal.iro.lecuyer.charts.HistogramSeriesCollection;
import umontreal.iro.lecuyer.charts.XYLineChart;
import umontreal.iro.lecuyer.charts.XYListSeriesCollection;
import umontreal.iro.lecuyer.contactcenters.MultiPeriodGen;
import umontreal.iro.lecuyer.contactcenters.app.EvalOptionType;
import umontreal.iro.lecuyer.contactcenters.app.PerformanceMeasureType;
import umontreal.iro.lecuyer.contactcenters.app.SimParamsConverter;
import umontreal.iro.lecuyer.contactcenters.app.params.RepSimParams;
import umontreal.iro.lecuyer.contactcenters.app.params.SimParams;
import umontreal.iro.lecuyer.contactcenters.msk.CallCenterParamsConverter;
import umontreal.iro.lecuyer.contactcenters.msk.CallCenterSim;
import umontreal.iro.lecuyer.contactcenters.msk.model.CallCenterCreationException;
import umontreal.iro.lecuyer.contactcenters.msk.params.AgentGroupParams;
import umontreal.iro.lecuyer.contactcenters.msk.params.CallCenterParams;
import umontreal.iro.lecuyer.util.Chrono;

public class CCS2 {
	final boolean DETAIL = true;
	/**
	 * Capacity of the fixed-size arrays below, which are indexed up to and including numPeriods,
	 * so numPeriods can be at most MAXNUMPER minus one.
	 */
	final int MAXNUMPER = 100;

	CallCenterSim sim;
	CallCenterParamsConverter cnvCC;
	CallCenterParams ccParams;
	SimParamsConverter cnvSim;
	SimParams simParams1;
	/**
	 * Per-replication service-level observations for index numPeriods, the all-periods measure;
	 * set by RunningEstimation or GetInfo and read by DrawSLHistog.
	 */
	public double[] ServicelevelHisto;
	/**
	 * Fraction of replications that miss the target, one slot per period plus the all-periods slot
	 * at numPeriods; filled by printprobability.
	 */
	public double[] PserviceLV;
	public double[] PaverageWT;
	public int Cost;
	public String TimeConsume;
	public int Nrep;

	int numTypes = 1; // Number of different call types
	int numGroups = 1; // Number of different groups
	int numPeriods = 0; // Number of different periods
	double[] arrivalRates = null; // arrival rates for each period
	double serviceRate = 0; // 1 / mean service time

	double targetSLGlobal = 0; // Target service level for all period
	double targetSLPerCall = 0; // Target service level per call
	/**
	 * Index numPeriods holds the target for the all-periods measure, filled by GetInput.
	 */
	double[] targetwaitingtime = new double[MAXNUMPER]; // Target waiting time
														// per period
	double awt = 0; // default acceptable waiting time
	int iteration;

	/**
	 * GetInput replaces this array with one of length numPeriods; increase, decrease and
	 * increaseLast edit it in place and re-simulate it.
	 */
	int[] staffing_2 = new int[MAXNUMPER]; // The staffing after each
											// iteration.
	int[] staffingold;
	int[] aux;
	/**
	 * Per-period margin between the allowed and the estimated violation probability, filled by
	 * minindx.
	 */
	double[] slack;

	double[] proservicelevel = new double[MAXNUMPER]; // Upper bound on the
														// probability that
														// the actual service
														// level is below the
														// target service
														// level.
	double[] prowaitingtime = new double[MAXNUMPER]; // Upper bound on the
														// probability that the
														// actual waiting time
														// exceeds the target
														// waiting time.
	int[] para = new int[MAXNUMPER]; // The parameter to calculate the next
										// decision.

	double[] sl;
	/**
	 * Replication count of the most recent observation array read.
	 */
	int N;

	/**
	 * Reads the number of main periods, arrival rates for call type 0 and the service rate, and
	 * allocates the per-period arrays. Simulator periods 1..numPeriods are stored at indices
	 * 0..numPeriods-1.
	 */
	public void InitCCS2(CallCenterSim sim) {
		this.sim = sim;
		ServicelevelHisto = null;
		PserviceLV = null;
		PaverageWT = null;

		numPeriods = sim.getCallCenter().getNumMainPeriods();
		staffingold = new int[numPeriods];
		aux = new int[numPeriods];
		slack = new double[numPeriods];
		System.out.println("\nNumber of periods : " + numPeriods);

		arrivalRates = new double[numPeriods];
		for (int p = 1; p <= numPeriods; ++p)
			arrivalRates[p - 1] = sim.getCallCenter().getArrivalProcess(0)
					.getExpectedArrivalRateB(p);

		MultiPeriodGen gen = sim.getCallCenter().getCallFactory(0)
				.getServiceTimeGen();
		// A null generator means the service time is not one process shared across agent groups,
		// which the Erlang C start needs.
		if (gen == null)
			throw new IllegalArgumentException(
					"Service process for call type must be independent from agent groups !");
		// Rejects a non-positive mean so the rate below is finite; for example a mean of 0.5 gives
		// serviceRate 2.
		if (gen.getMean(1) <= 0)
			throw new IllegalArgumentException(
					"Service process for call type must be positive !");
		serviceRate = 1 / gen.getMean(1);

		targetSLGlobal = sim.getCallCenter().getServiceLevelParams(0)
				.getTarget(0, numPeriods);
		targetSLPerCall = sim.getCallCenter().getServiceLevelParams(0)
				.getTarget(0, 0);
		awt = sim.getCallCenter().getServiceLevelParams(0)
				.getAwtDefault(0, numPeriods);
	}

	/**
	 * For each period, takes the largest Erlang C minimum server count over all
	 * acceptable-waiting-time matrices; for example if two matrices give 7 and 9 agents, the
	 * period gets 9. Each matrix uses its target and waiting time at index numPeriods for every
	 * period.
	 */
	public int[] initStaffing() {
		int[] staff = new int[numPeriods];
		int numSL = sim.getCallCenter().getNumMatricesOfAWT();
		int num = 0;

		for (int p = 0; p < numPeriods; ++p) {
			num = 0;
			for (int i = 0; i < numSL; ++i) {
				double target = sim.getCallCenter().getServiceLevelParams(i)
						.getTarget(0, numPeriods);
				double tawt = sim.getCallCenter().getServiceLevelParams(i)
						.getAwtDefault(0, numPeriods);
				num = ErlangC.minServer(arrivalRates[p], serviceRate, tawt,
						target);
				if (num > staff[p])
					staff[p] = num;
			}
		}
		return staff;
	}

	/**
	 * Prints the staffing to the console and also returns it as one line, two characters per
	 * entry, after the given label.
	 */
	private String printStaffing(String name, int[] staffing) {
		String out = name;
		
		for (int i = 0; i < numPeriods; i++) {
			out += String.format(" %2d ", staffing[i]);
			System.out.printf(" %2d ", staffing[i]);
		}
		out += "\n";
		System.out.println();
		return out;

	}

	/**
	 * Estimates P[SL < target] and P[W > target waiting time] as fractions of the replications of
	 * the last evaluation, and accepts the period only if both are strictly below their bounds.
	 * For example 4 misses in 100 replications give 0.04, which passes a bound of 0.05. Index
	 * numPeriods tests the all-periods measure. Sets N as a side effect.
	 */
	public boolean isFeasiblePeriod(CallCenterSim sim, int i) {
		double sli[] = sim.getObs(PerformanceMeasureType.SERVICELEVELREP, 0, i);
		double wti[] = sim.getObs(PerformanceMeasureType.WAITINGTIMEREP, 0, i);

		N = sli.length;
		double Psli, Pwti;
		int count1 = 0;
		int count2 = 0;

		for (int j = 0; j <= N - 1; ++j) {
			if (sli[j] < sim.getCallCenter().getServiceLevelParams(0)
					.getTarget(0, i))
				count1++;
			if (wti[j] > targetwaitingtime[i])
				count2++;
		}
		Psli = (double) count1 / N;
		Pwti = (double) count2 / N;

		if (Psli < proservicelevel[i] && Pwti < prowaitingtime[i]) {
			return true;
		}
		return false;
	}

	/**
	 * Checks indices 0..numPeriods, so the all-periods measure must pass as well as each period.
	 */
	public boolean isFeasible(CallCenterSim sim) {
		for (int i = 0; i <= numPeriods; ++i) {
			if (!isFeasiblePeriod(sim, i))
				return false;
		}
		return true;
	}

	/**
	 * Each pass tests every period on the last evaluation and freezes the feasible ones by setting
	 * their step to zero. It adds one agent to the others, then re-simulates. A frozen period
	 * never gets its step back. The loop ends on the first pass where every period tests feasible.
	 * The caller must have evaluated sim with staffing_2 first.
	 */
	public void increase() {
		int i;
		int ok = 0; // number of feasible periods

		for (i = 0; i < numPeriods; ++i) {
			para[i] = 1;
		}
		do {
			ok = 0;
			// Add an agent to all infeasible periods
			System.out.print("Iteration " + iteration + ":\n");

			for (i = 0; i < numPeriods; ++i) {
				System.out.print(staffing_2[i] + " ");
			}
			System.out.print("\n");
			for (i = 0; i < numPeriods; ++i) {
				if (isFeasiblePeriod(sim, i)) {
					para[i] = 0;
					ok++;
				}
				staffing_2[i] = staffing_2[i] + para[i];
			}

			sim.setEvalOption(EvalOptionType.STAFFINGVECTOR, staffing_2);
			sim.eval();

			iteration++;

		} while (ok < numPeriods);

}

	/**
	 * Each pass removes one agent from every still-moving period and re-simulates. Any moving
	 * period that became infeasible gets its agent back and is frozen. The counter starts at -1,
	 * so with 3 periods it reaches 2 after the third freeze and the loop stops.
	 */
	public void decrease() {
		int i;
		int ok = -1; // number of periods that became infeasible, minus one

		for (i = 0; i < numPeriods; ++i) {
			para[i] = 1;
		}
		while (ok < numPeriods - 1) {
			for (i = 0; i < numPeriods; ++i) {
				staffing_2[i] = staffing_2[i] - para[i];
			}
			sim.setEvalOption(EvalOptionType.STAFFINGVECTOR, staffing_2);

			sim.eval();
			for (i = 0; i < numPeriods; ++i) {
				if (para[i] != 0 && !isFeasiblePeriod(sim, i)) {
					// The restored agent is only simulated on the next pass or by the evaluation
					// after the loop.
					staffing_2[i] = staffing_2[i] + para[i];
					para[i] = 0;
					ok++;
				}
			}

			if (ok < numPeriods - 1) {
				System.out.print("Iteration " + iteration + ":\n");
				for (i = 0; i < numPeriods; ++i) {
					System.out.print(staffing_2[i] + " ");
				}
				System.out.print("\n");
				iteration++;
			}
		}

		// Re-simulates the final vector, so the simulator's observations match staffing_2 after
		// the restores.
		sim.setEvalOption(EvalOptionType.STAFFINGVECTOR, staffing_2);
		sim.eval();
	}

	/**
	 * Computes each period's slack as its service-level probability bound minus its estimated
	 * violation probability. It returns the index of the smallest slack, with ties going to the
	 * lowest index. Reads observations from the field sim.
	 */
	public int minindx(DoubleMatrix2D slm) {
		int minindx = 0;
		int i;

		for (i = 0; i < numPeriods; ++i) {
			double sli[] = sim.getObs(PerformanceMeasureType.SERVICELEVELREP,
					0, i);
			int N = sli.length;
			double Psli;
			int count1 = 0;
			for (int j = 0; j <= N - 1; ++j) {
				if (sli[j] < sim.getCallCenter().getServiceLevelParams(0)
						.getTarget(0, i))
					count1++;
			}
			Psli = (double) count1 / N;

			slack[i] = proservicelevel[i] - Psli;
		}

		for (i = 1; i < numPeriods; ++i) {
			if (slack[i] < slack[minindx])
				minindx = i;
		}
		return minindx;
	}

	/**
	 * First adds one agent to every period until the all-periods measure passes, testing with the
	 * parameter and evaluating with the field; RunningEstimation passes the same object. Then
	 * removes agents one at a time, highest-service-level period first, while every index stays
	 * feasible.
	 */
	public void increaseLast(CallCenterSim sim) {
		int i;

		for (i = 0; i < numPeriods; ++i) {
			para[i] = 1;
		}

		while (isFeasiblePeriod(sim, numPeriods) == false) {
			for (i = 0; i < numPeriods; ++i) {
				staffing_2[i] = staffing_2[i] + para[i];
			}

			System.out.print("Iteration " + iteration + ":\n");
			for (i = 0; i < numPeriods; ++i) {
				System.out.print(staffing_2[i] + " ");
			}
			System.out.print("\n");

			this.sim.setEvalOption(EvalOptionType.STAFFINGVECTOR,
					staffing_2);
			this.sim.eval();

			iteration++;
		}

		// Order the periods by decreasing service level
		int[] order = new int[MAXNUMPER];
		// Row 0, column p holds the service level of period p from the last evaluation.
		DoubleMatrix2D slm = this.sim
				.getPerformanceMeasure(PerformanceMeasureType.SERVICELEVELREP);
		for (i = 0; i < numPeriods; ++i) {
			order[i] = i;
		}
		// Selection sort on the period indices; for example service levels 0.90, 0.95 and 0.85
		// give the order 1, 0, 2.
		for (i = 0; i < numPeriods - 1; ++i) {
			int maxindx = i;
			int t;
			for (int j = i + 1; j <= numPeriods - 1; j++) {
				if (slm.get(0, order[j]) > slm.get(0, order[maxindx]))
					maxindx = j;
			}
			t = order[i];
			order[i] = order[maxindx];
			order[maxindx] = t;
		}

		// Remove agents in that order while the solution stays feasible
		int k = 0;
		while (isFeasible(sim) == true) {
			staffing_2[order[k]]--;
			this.sim.setEvalOption(EvalOptionType.STAFFINGVECTOR,
					staffing_2);
			this.sim.eval();

			k++;
			System.out.print("Iteration " + iteration + ":\n");
			for (i = 0; i < numPeriods; ++i) {
				System.out.print(staffing_2[i] + " ");
			}
			System.out.print("\n");
			iteration++;
		}
		// Undoes the removal that broke feasibility. When k is 0 nothing was removed. This undo is
		// not simulated, so the caller re-evaluates afterward.
		if (k > 0)
			staffing_2[order[k - 1]]++;
	}

	/**
	 * Replaces every agent group in the parameters with one new group that carries only this
	 * staffing.
	 */
	public void writeStaffing(CallCenterParams ccParams, int[] staffing) {
		ccParams.getAgentGroups().clear();
		AgentGroupParams gpar = new AgentGroupParams();
		ccParams.getAgentGroups().add(gpar);
		gpar.setStaffing(staffing);
	}

	/**
	 * Total agents over all periods; an empty vector costs 0.
	 */
	public int getCost(int[] staffing) {
		int sum = 0;
		for (int i = 0; i < staffing.length; i++) {
			sum += staffing[i];
		}
		return sum;
	}

	/**
	 * Recomputes both violation probabilities for each period and for the all-periods index. It
	 * stores them in PserviceLV and PaverageWT, whose last slot is left at 0. It returns a text
	 * table and also sets N, sl and Nrep.
	 */
	public String printprobability(CallCenterSim sim, int[] staffing,
			int allStaff) {
		
		PserviceLV = new double[numPeriods + 2];
		PaverageWT = new double[numPeriods + 2];
		// Row labels start at 00:00:00 and step by 30 minutes, so row 2 reads 01:00:00; setMinutes
		// above 59 rolls over into hours.
		Time tm = new Time(0, 0, 0);
		String out = "\n";
		out += String.format(" -------------+----------+--------------+-------------+\n");
		out += String.format(" |  Periods   | Staffing |   P[sl < q]  |   P[W > w]  |\n");
		out += String.format(" -------------+----------+--------------+-------------+\n");

		for (int i = 0; i <= numPeriods; i++) {
			// Get the N observations of service level and waiting time for
			// period i
			double sli[] = sim.getObs(PerformanceMeasureType.SERVICELEVELREP,
					0, i);
			double wti[] = sim.getObs(PerformanceMeasureType.WAITINGTIMEREP, 0, i);
			N = sli.length;
			
			double Psli, Pwti;
			int count1 = 0;
			int count2 = 0;
			for (int j = 0; j <= N - 1; ++j) {
				if (sli[j] < sim.getCallCenter().getServiceLevelParams(0)
						.getTarget(0, i))
					count1++;
				if (wti[j] > targetwaitingtime[i])
					count2++;
			}
			Psli = (double) count1 / N;
			Pwti = (double) count2 / N;

			PserviceLV[i] = Psli;
			PaverageWT[i] = Pwti;

			if (i < numPeriods) {
				out += String.format(" |  %8s  |  %4d    |  %7.3f     |  %7.3f    |\n", tm.toString(),
						staffing[i], Psli, Pwti);
				tm.setHours(0);
				tm.setMinutes((i + 1) * 30);
			}

			else {
				out += String.format(" |All periods |  %4d    |  %7.3f     |  %7.3f    |\n",
						allStaff, Psli, Pwti);
			}
		}
	
		sl = new double[N];
		// Copy the service level observations of the last period to another
		// array for plotting.
		double sli[] = sim.getObs(PerformanceMeasureType.SERVICELEVELREP, 0, numPeriods);
		for (int j = 0; j <= N - 1; ++j) {
			sl[j] = sli[j];
		}
		out += String.format(" -------------+----------+--------------+-------------+");
		out += String.format("\n");
		Nrep = N;
		return out;
	}

	/**
	 * Applies the same test as isFeasiblePeriod to indices 0..numPeriods and prints one verdict;
	 * all numPeriods + 1 indices must pass.
	 */
	public void feasible(CallCenterSim sim) {
		double Psli, Pwti;
		int ok = 0;

		for (int i = 0; i <= numPeriods; ++i) {
			double sli[] = sim.getObs(PerformanceMeasureType.SERVICELEVELREP,
					0, i);
			double wti[] = sim.getObs(PerformanceMeasureType.WAITINGTIMEREP, 0, i);
			N = sli.length;

			int count1 = 0;
			int count2 = 0;
			for (int j = 0; j <= N - 1; ++j) {
				if (sli[j] < sim.getCallCenter().getServiceLevelParams(0)
						.getTarget(0, i))
					count1++;
				if (wti[j] > targetwaitingtime[i])
					count2++;
			}
			Psli = (double) count1 / N;
			Pwti = (double) count2 / N;

			if (Psli < proservicelevel[i] && Pwti < prowaitingtime[i])
				ok++;
		}
		if (ok == numPeriods + 1)
			System.out.print(" This solution is feasible for the out of sample simulation");
		else
			System.out.print(" This solution is not feasible for the out of sample simulation");
		System.out.print("\n");

	}

	/**
	 * Parses each token with Double.parseDouble, so an empty or non-numeric token throws
	 * NumberFormatException.
	 */
	public double[] Str_Dou_Transform(String[] str) {
		double[] dou = new double[str.length];
		for (int i = 0; i < str.length; i++) {
			dou[i] = Double.parseDouble(str[i]);
		}
		return dou;
	}

	/**
	 * Returns null on success or a message naming the missing properties. The simulator must exist
	 * before staffing_2 is set, since both starting options read it.
	 */
	public String GetInput(StaffingData data) throws FileNotFoundException,
			IOException, CallCenterCreationException {

		// Load the properties
		Properties props = new Properties();
		File f = new File(data.opParams);

		FileInputStream fis = new FileInputStream(f.getPath());
		props.loadFromXML(fis);

		// Load and validate the call center description XML file and convert it
		// to parameters object
		cnvCC = new CallCenterParamsConverter();
		ccParams = cnvCC.unmarshalOrExit(new File(data.ccsParams));

		// Load and validate the simulation configuration file and convert it to
		// parameters object
		cnvSim = new SimParamsConverter();
		simParams1 = cnvSim.unmarshalOrExit(new File(data.simParams));
		// Per-replication observations must be kept, because every feasibility test reads them
		// through getObs.
		simParams1.setKeepObs(true);

		// Create and initialize a simulator
		CallCenterSim lcsim = new CallCenterSim(ccParams, simParams1);
		lcsim.getCallCenter();

		InitCCS2(lcsim);
		if (data.AutoInitStaffing == true)
			staffing_2 = initStaffing();
		else
			staffing_2 = (int[]) sim
					.getEvalOption(EvalOptionType.STAFFINGVECTOR);

		String psl_prop = props.getProperty("proServicelevel");
		String pwt_prop = props.getProperty("proWaitingtime");
		String twt_prop = props.getProperty("targetWaitingtime");
		if (psl_prop == null || pwt_prop == null || twt_prop == null) {
			return "proServicelevel or proWaitingtime or targetWaitingtime are not defined";
		}
		String[] psl_str = psl_prop.split(" ");
		String[] pwt_str = pwt_prop.split(" ");
		String[] twt_str = twt_prop.split(" ");

		// convert string into array of double
		double[] psl = Str_Dou_Transform(psl_str);
		double[] pwt = Str_Dou_Transform(pwt_str);
		double[] twt = Str_Dou_Transform(twt_str);

		if (psl == null || pwt == null || twt == null) {
			return "proServicelevel or proWaitingtime or targetWaitingtime are not defined";
		} else {
			// One value applies to every period and the all-periods slot; two values give the
			// first to each period and the second to the all-periods slot, as in "0.05 0.1". Any
			// other count leaves the earlier values, zero at first.
			if (psl.length == 1) {
				for (int i = 0; i <= numPeriods; i++) {
					proservicelevel[i] = psl[0];
				}
			}
			if (psl.length == 2) {
				proservicelevel[numPeriods] = psl[1];
				for (int i = 0; i < numPeriods; ++i) {
					proservicelevel[i] = psl[0];
				}
			}
			if (pwt.length == 1) {
				for (int i = 0; i <= numPeriods; i++) {
					prowaitingtime[i] = pwt[0];
				}
			}
			if (pwt.length == 2) {
				prowaitingtime[numPeriods] = pwt[1];
				for (int i = 0; i < numPeriods; ++i) {
					prowaitingtime[i] = pwt[0];
				}
			}
			if (twt.length == 1) {
				for (int i = 0; i <= numPeriods; ++i) {
					targetwaitingtime[i] = twt[0];
				}
			}
			if (twt.length == 2) {
				targetwaitingtime[numPeriods] = twt[1];
				for (int i = 0; i < numPeriods; ++i) {
					targetwaitingtime[i] = twt[0];
				}
			}
			return null;
		}
	}

	/**
	 * Draws nothing until ServicelevelHisto is set. Uses 80 bins for series 0, with the x range
	 * fixed to 0.93..1 and the y range to 0..900.
	 */
	public void DrawSLHistog() {
		if (ServicelevelHisto != null) {
			HistogramChart chart = new HistogramChart(
					"Histogram of service level", "Service level", "Histogram",
					new double[][] { ServicelevelHisto });
			HistogramSeriesCollection collec = chart.getSeriesCollection();

			collec.setBins(0, 80);
			double[] bounds = { 0.93, 1, 0, 900 };
			chart.setManualRange(bounds);
			chart.view(800, 600);

		}
	}

	/**
	 * The x value is the period index, and the last point, numPeriods, is the all-periods
	 * probability; printprobability must run first.
	 */
	public void DrawProSL() {
		if (PserviceLV != null) {
			double[][] points = new double[2][numPeriods + 1];
			for (int t = 0; t <= numPeriods; ++t) {
				points[0][t] = t;
				points[1][t] = PserviceLV[t];

			}
			XYLineChart chart = new XYLineChart(
					"Probabilities that the service level are not satisfied",
					"Periods", "Probabilities", new double[][][] { points });
			chart.getXAxis();
			chart.getYAxis();
			XYListSeriesCollection collec = chart.getSeriesCollection();
			collec.setColor(0, Color.GREEN);
			collec.setPlotStyle(0, "ycomb,very thick");
			collec.setMarksType(0, "*");
			chart.view(800, 500);

		}
	}

	public void DrawProAwt() {
		if (PaverageWT != null) {
			double[][] points = new double[2][numPeriods + 1];
			for (int t = 0; t <= numPeriods; ++t) {
				points[0][t] = t;
				points[1][t] = PaverageWT[t];

			}
			XYLineChart chart = new XYLineChart(
					"Probabilities that the average waitting time are not satisfied",
					"Periods", "Probabilities", new double[][][] { points });
			chart.getXAxis();
			chart.getYAxis();
			XYListSeriesCollection collec = chart.getSeriesCollection();
			collec.setColor(0, Color.RED);
			collec.setPlotStyle(0, "ycomb,very thick");
			collec.setMarksType(0, "*");
			chart.view(800, 500);

		}
	}

	/**
	 * For each out-of-sample replication count, sets it as the minimum replication count and
	 * builds a fresh simulator. It evaluates the final staffing and prints its table and verdict.
	 * simParams1 keeps the last count, and Nrep and the histogram data come from the last run.
	 * RunningEstimation must run first for staffing_2 and Cost.
	 */
	public void GetInfo(StaffingData data) throws CallCenterCreationException {
		int nrep = 0;
		// Simulate the final staffing for each out-of-sample replication count
		int n = ((RepSimParams) simParams1).getOutReplicationsLength();
		for (int i = 0; i < n; ++i) {
			nrep = ((RepSimParams) simParams1).getOutReplications(i);
			((RepSimParams) simParams1).setMinReplications(nrep);

			CallCenterSim sim2 = new CallCenterSim(ccParams, simParams1);
			sim2.setEvalOption(EvalOptionType.STAFFINGVECTOR, staffing_2);
			sim2.eval();
			printprobability(sim2, staffing_2, Cost);
			feasible(sim2);

			ServicelevelHisto = sim2.getObs(PerformanceMeasureType.SERVICELEVELREP, 0, numPeriods);
		}

		Nrep = nrep;
	}

	/**
	 * Evaluates the starting staffing, then runs increase, decrease and increaseLast in that
	 * order, each relying on the evaluation the previous step left. It then reports the cost and
	 * probabilities and writes the staffing to the output file through the center parameters.
	 */
	public String RunningEstimation(StaffingData data) throws Exception {
		String OutputStr = "";
		Chrono timer = new Chrono();
		sim.setEvalOption(EvalOptionType.STAFFINGVECTOR, staffing_2);
		sim.eval();

		sim.getPerformanceMeasure(PerformanceMeasureType.SERVICELEVELREP);
		increase();

		System.out.print("\n Decrease \n");
		decrease();
		sim.setEvalOption(EvalOptionType.STAFFINGVECTOR, staffing_2);
		sim.eval();
		System.out.print("\n Increase last \n");
		increaseLast(sim);
		int nrep = ((RepSimParams) simParams1).getMinReplications();
		String name = "The best staffing from " + Integer.toString(nrep)
				+ " replications is:";
		OutputStr += printStaffing(name, staffing_2);

		Cost = getCost(staffing_2);
		OutputStr += String.format("\ncost: " + Cost);
		OutputStr += String.format("\nThe probabilities that service levels and waiting times are not satified:");
		// Re-simulates because the final undo in increaseLast was not evaluated.
		sim.setEvalOption(EvalOptionType.STAFFINGVECTOR, staffing_2);
		sim.eval();
		OutputStr += printprobability(sim, staffing_2, Cost);

		writeStaffing(ccParams, staffing_2);
		cnvCC.marshalOrExit(ccParams, new File(data.getOutputFile()));
		ServicelevelHisto = sim.getObs(PerformanceMeasureType.SERVICELEVELREP, 0, numPeriods);

		// output to string format
		OutputStr += String.format("CPU time: " + timer.format());
		TimeConsume = timer.format();
		return OutputStr;
	}
}
