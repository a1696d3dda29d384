/*
 * Searches for a per-period staffing vector for one call type served by one agent group, using
 * simulated replications to estimate chance constraints. For each period, and for a global slot
 * stored at index numPeriods, a staffing is feasible when two shares of replications both stay
 * under configured probabilities: the share with service level below target, and the share with
 * waiting time above targetwaitingtime. GetInput must run first; it loads the thresholds, builds
 * the simulator and sets the starting vector in staffing_2. RunningEstimation then adds agents to
 * failing periods, removes agents while everything stays feasible, adds agents until the global
 * slot passes, and writes the result. GetInfo and the Draw methods report on that result
 * afterwards.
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

/**
 * Holds the simulator, the parameter objects and shared per-slot arrays that every step reads and
 * mutates; the search steps act on staffing_2 and on the simulator's latest evaluation, so the
 * order of calls matters.
 */
public class CCS1 {
	final boolean DETAIL = true;
	final int MAXNUMPER = 100;

	CallCenterSim sim;
	CallCenterParamsConverter cnvCC;
	CallCenterParams ccParams;
	SimParamsConverter cnvSim;
	SimParams simParams1;

	/**
	 * Per-replication global service levels from the latest evaluation or out-of-sample run;
	 * DrawSLHistog draws nothing while this is null.
	 */
	public double ServicelevelHisto[];

	/**
	 * Per-slot violation probabilities filled by printprobability, with index numPeriods holding
	 * the global slot.
	 */
	public double PserviceLV[];
	public double PaverageWT[];

	/**
	 * Total agents over all periods, set by RunningEstimation and shown as the All periods
	 * staffing.
	 */
	public int Cost;
	public String TimeConsume;

	public int Nrep;

	int numTypes = 1;
	int numGroups = 1;
	int numPeriods = 0;

	double arrivalRates[] = null;
	double serviceRate = 0.0;
	double targetSLGlobal = 0.0;
	double targetSLPerCall = 0.0;

	/**
	 * These arrays use indices 0..numPeriods, where the last index is the global slot, so
	 * numPeriods must stay below MAXNUMPER.
	 */
	double targetwaitingtime[] = new double[MAXNUMPER];
	double awt = 0.0;
	int iteration;

	/**
	 * Current staffing vector, one entry per main period; GetInput replaces this array and the
	 * search methods change it in place.
	 */
	int staffing_2[] = new int[MAXNUMPER];
	int staffingold[];
	int aux[];
	/**
	 * Filled by minindx: threshold minus estimated service-level violation probability, per
	 * period.
	 */
	double slack[];

	/**
	 * Allowed violation probabilities per slot, read from the properties file; a slot passes only
	 * if its estimate is strictly below them.
	 */
	double proservicelevel[] = new double[MAXNUMPER];
	double prowaitingtime[] = new double[MAXNUMPER];
	int para[] = new int[MAXNUMPER];

	double sl[];
	/**
	 * Replication count seen by the last method that read observations.
	 */
	int N;

	/**
	 * Reads model constants for call type 0 and resets the report arrays so the Draw methods stay
	 * silent until new results exist. Arrival rates come from main periods 1..numPeriods and are
	 * stored at 0..numPeriods-1. The service rate is the inverse of the first period's mean
	 * service time, e.g. a mean of 0.25 gives 4. A missing or non-positive service generator is
	 * rejected with IllegalArgumentException. Target and AWT at period index numPeriods are the
	 * global ones.
	 */
	public void InitCCS1(CallCenterSim sim) {
		this.sim = sim;
		ServicelevelHisto = null;
		PserviceLV = null;
		PaverageWT = null;
		
		numPeriods = sim.getCallCenter().getNumMainPeriods();

		// Sized to the main period count, unlike the MAXNUMPER-sized slot arrays.
		staffingold = new int[numPeriods];
		aux = new int[numPeriods];
		slack = new double[numPeriods];

		System.out.println("\nNumber of periods : " + numPeriods);

		arrivalRates = new double[numPeriods];
		for (int p = 1; p <= numPeriods; p++) {
			arrivalRates[p - 1] = sim.getCallCenter()
					.getArrivalProcess(0).getExpectedArrivalRateB(p);
		}
		MultiPeriodGen gen = sim.getCallCenter().getCallFactory(0)
				.getServiceTimeGen();
		if (gen == null)
			throw new IllegalArgumentException(
					"Service process for call type must be independent from agent groups !");
		if (gen.getMean(1) <= 0)
			throw new IllegalArgumentException(
					"Service process for call type must be positive !");
		serviceRate = 1.0 / gen.getMean(1);
		targetSLGlobal = sim.getCallCenter().getServiceLevelParams(0)
				.getTarget(0, numPeriods);
		targetSLPerCall = sim.getCallCenter().getServiceLevelParams(0)
				.getTarget(0, 0);
		awt = sim.getCallCenter().getServiceLevelParams(0)
				.getAwtDefault(0, numPeriods);
	}

	public int[] initStaffing() {
		int staff[] = new int[numPeriods];
		int numSL = sim.getCallCenter().getNumMatricesOfAWT();
		for (int p = 0; p < numPeriods; p++) {
			int num = 0;
			for (int i = 0; i < numSL; i++) {
				double target = sim.getCallCenter().getServiceLevelParams(i)
						.getTarget(0, numPeriods);
				double tawt = sim.getCallCenter().getServiceLevelParams(i)
						.getAwtDefault(0, numPeriods);
				// Every service-level definition is checked with its global target and AWT, and
				// the period keeps the largest count, e.g. answers 5 and 7 give 7.
				num = ErlangC.minServer(arrivalRates[p], serviceRate, tawt,
						target);
				if (num > staff[p])
					staff[p] = num;
			}
		}
		return staff;
	}

	private String printStaffing(String name, int staffing[]) {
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
	 * Estimates both violation probabilities for slot i from the kept per-replication observations
	 * of the last eval, so the staffing must be evaluated first. With 100 replications of which 8
	 * miss the target, Psli is 0.08: this passes against a threshold of 0.1 but fails against 0.08
	 * because the test is strict. Index numPeriods tests the global slot.
	 */
	public boolean isFeasiblePeriod(CallCenterSim sim, int i) {
		double[] sli = sim.getObs(PerformanceMeasureType.SERVICELEVELREP, 0,
				i);
		double[] wti = sim
				.getObs(PerformanceMeasureType.WAITINGTIMEREP, 0, i);
		N = sli.length;
		int count1 = 0;
		int count2 = 0;
		for (int j = 0; j <= N-1; j++) {
			if (sli[j] < sim.getCallCenter().getServiceLevelParams(0)
					.getTarget(0, i))
				count1++;
			if (wti[j] > targetwaitingtime[i]) {
				count2++;
			}
		}
		double Psli = (double) count1 / N;
		double Pwti = (double) count2 / N;

		if (Psli < proservicelevel[i] && Pwti < prowaitingtime[i])
			return true;
		else
			return false;
	}


	/**
	 * Checks every main period and then the global slot, stopping at the first failure.
	 */
	public boolean isFeasible(CallCenterSim sim) {
		for (int i = 0; i <= numPeriods; i++){
			if (!isFeasiblePeriod(sim, i)){
				return false;
			}
		}
		return true;
	}

	/**
	 * Each pass adds one agent to every failing main period, then re-evaluates, and repeats until
	 * a pass finds none failing. The first pass reads the evaluation done before the call. The
	 * global slot is not checked here; increaseLast handles it.
	 */
	public void increase() {
		int increment = 0;
		do {
			System.out.print("Iteration " + iteration + ":\n");
			int i;
			for (i = 0; i < numPeriods; i++)
				System.out.print(staffing_2[i] + " ");
			System.out.print("\n");

			increment = 0;
			for (i = 0; i < numPeriods; i++) {
				if (!isFeasiblePeriod(sim, i)) {
					staffing_2[i]++;
					increment++;
				}
			}
			sim.setEvalOption(EvalOptionType.STAFFINGVECTOR, staffing_2);
			sim.eval();

			iteration++;
		} while (increment > 0);
	}

	/**
	 * Greedily removes agents, visiting periods in decreasing order of their value in row 0 of
	 * slm. A removal is kept only if all periods and the global slot stay feasible; otherwise the
	 * agent is restored and the next period is visited. After a rejected removal the simulator
	 * still holds that rejected vector's results, so the caller must evaluate again before reading
	 * observations.
	 */
	public void decrease(DoubleMatrix2D slm) {
		// Periods sorted by decreasing service level
		int order[] = new int[MAXNUMPER];
		for (int i = 0; i < numPeriods; i++)
			order[i] = i;
		// Selection sort: each step swaps the period with the largest remaining slm value into
		// position i.
		for (int i = 0; i < numPeriods - 1; i++) {
			int maxindx = i;
			for (int j = i + 1; j <= numPeriods - 1; j++)
				if (slm.get(0, order[j]) > slm.get(0, order[maxindx]))
					maxindx = j;
			int t = order[i];
			order[i] = order[maxindx];
			order[maxindx] = t;
		}

		// Remove agents from each period while the solution stays feasible
		for (int i = 0; i < numPeriods; i++) {
			// Becomes true once a removal in this period is accepted, which selects the log
			// message.
			boolean ok = false;
			do {
				staffing_2[order[i]]--;
				sim.setEvalOption(EvalOptionType.STAFFINGVECTOR, staffing_2);
				sim.eval();
				slm = sim.getPerformanceMeasure(PerformanceMeasureType.SERVICELEVEL);
				if (!isFeasible(sim)) {
					staffing_2[order[i]]++;

					if (ok) {
						System.out.print("Iteration " + iteration + ":\n");
						System.out.print("Period " + order[i]
								+ " decrease\n");
						for (int j = 0; j < numPeriods; j++)
							System.out.print(staffing_2[j] + " ");
						System.out.print("\n");
					} else {
						System.out.print("Iteration "+iteration+" \nPeriod "+ order[i] + " staffing no change\n");
						}
					iteration++;
					break;
				} else
					ok = true;
			} while (true);
		}
	}

	/**
	 * Returns the period with the smallest service-level slack, that is, the one closest to or
	 * furthest past its limit. E.g. slacks 0.04, -0.02, 0.01 give period 1. Ties keep the lowest
	 * index. Only service-level observations are used, not waiting times.
	 */
	public int minindx(DoubleMatrix2D slm) {
		int minindx = 0;
		for (int i = 0; i < numPeriods; i++) {
			double[] sli = sim.getObs(PerformanceMeasureType.SERVICELEVELREP, 0,
					i);
			int N = sli.length;
			int count1 = 0;
			for (int j = 0; j <= N-1; j++) {
				if (sli[j] < sim.getCallCenter().getServiceLevelParams(0)
						.getTarget(0, i))
					count1++;
			}
			double Psli = (double) count1 / N;
			slack[i] = proservicelevel[i] - Psli;
		}
		for (int i = 1; i < numPeriods; i++) {
			if (slack[i] < slack[minindx])
				minindx = i;
		}
		return minindx;
	}

	/**
	 * Adds one agent at a time to the period chosen by minindx until the global slot passes both
	 * tests. Feasibility is read from the sim argument while evaluation runs on this.sim, so both
	 * must be the same simulator for the loop to see new results, as in RunningEstimation.
	 */
	public void increaseLast(CallCenterSim sim) {
		while (true) {
			boolean ok = isFeasiblePeriod(sim, numPeriods);
			if (ok)
				break;
			else {
				DoubleMatrix2D slm = sim
						.getPerformanceMeasure(PerformanceMeasureType.SERVICELEVEL);
				int min = minindx(slm);
				staffing_2[min]++;
				System.out.print("Iteration " + iteration + " \nPeriod " + min + " increase\n");
				for (int j = 0; j < numPeriods; j++)
					System.out.print(staffing_2[j] + " ");
				System.out.print("\n");
				iteration++;
				this.sim.setEvalOption(EvalOptionType.STAFFINGVECTOR, staffing_2);
				this.sim.eval();
			}
		}
	}

	/**
	 * Replaces every agent group with a single new group carrying the staffing, so settings of
	 * previously listed groups do not reach the written file.
	 */
	public void writeStaffing(CallCenterParams ccParams, int[] staffing) {
		ccParams.getAgentGroups().clear();
		AgentGroupParams gpar = new AgentGroupParams();
		ccParams.getAgentGroups().add(gpar);
		gpar.setStaffing(staffing);
	}

	/**
	 * Sum of agents across periods, e.g. {3, 4, 5} costs 12; an empty vector costs 0.
	 */
	public int getCost(int[] staffing) {
		int sum = 0, 
		i=0;

		for (i=0; i< staffing.length; i++)
			sum += staffing[i];

		return sum;
	}

	/**
	 * Builds a table with both violation probabilities per main period, plus an All periods row
	 * for the global slot, and stores them in PserviceLV and PaverageWT. It also copies the global
	 * per-replication service levels into sl and sets Nrep. staffing needs at least numPeriods
	 * entries.
	 */
	@SuppressWarnings("deprecation")
	public String printprobability(CallCenterSim sim, int[] staffing,
			int allStaff) {
		PserviceLV = new double[numPeriods + 2];
		PaverageWT = new double[numPeriods + 2];
		// Row labels start at 00:00:00 and advance 30 minutes per period; minutes past 59 carry
		// into the hour through Date's lenient setters, so the third row reads 01:00:00.
		Time tm = new Time(0, 0, 0);
		double Psli, Pwti;
		int i, j;


		String out = "\n";
		out += String.format(" -------------+----------+--------------+-------------+\n");
		out += String.format(" |  Periods   | Staffing |   P[sl < q]  |   P[W > w]  |\n");
		out += String.format(" -------------+----------+--------------+-------------+\n");
		for (i = 0; i <= numPeriods; i++) {
			double[] sli = sim.getObs(PerformanceMeasureType.SERVICELEVELREP, 0,
					i);
			double[] wti = sim
					.getObs(PerformanceMeasureType.WAITINGTIMEREP, 0, i);
			N = sli.length;
			int count1 = 0;
			int count2 = 0;
			for (j = 0; j <= N-1; j++) {
				if (sli[j] < sim.getCallCenter().getServiceLevelParams(0)
						.getTarget(0, i))
					count1++;
				if (wti[j] > targetwaitingtime[i]) {
					count2++;
				}
			}

			Psli = (double) count1 / N;
			Pwti = (double) count2 / N;
			PserviceLV[i] = Psli;
			PaverageWT[i] = Pwti;

			if (i < numPeriods) {
				out += String.format(
						" |  %8s  |  %4d    |  %7.3f     |  %7.3f    |\n",
						tm.toString(), staffing[i], Psli, Pwti);
				tm.setHours(0);
				tm.setMinutes((i + 1) * 30);
			} else
				out += String.format(
						" |All periods |  %4d    |  %7.3f     |  %7.3f    |\n",
						allStaff, Psli, Pwti);
		}

		sl = new double[N];
		double[] sli = sim.getObs(PerformanceMeasureType.SERVICELEVELREP, 0,
				numPeriods);
		for (j = 0; j <= N-1; j++) {
			sl[j] = sli[j];
		}

		out += String.format(" -------------+----------+--------------+-------------+");
		out += String.format("\n");
		Nrep = N;
		return out;
	}

	/**
	 * Repeats the feasibility test on every slot without stopping early and prints one verdict:
	 * feasible only when all numPeriods+1 slots pass.
	 */
	public void feasible(CallCenterSim sim) {
		double[] sli;
		double[] wti;
		int count1, count2;
		int i, j;
		int ok = 0;

		for (i = 0; i <= numPeriods; i++) {

			sli = sim.getObs(PerformanceMeasureType.SERVICELEVELREP, 0, i);
			wti = sim.getObs(PerformanceMeasureType.WAITINGTIMEREP, 0, i);
			N = sli.length;

			count1 = 0;
			count2 = 0;
			for (j = 0; j <= N-1; j++) {
				if (sli[j] < sim.getCallCenter().getServiceLevelParams(0)
						.getTarget(0, i))
					count1++;
				if (wti[j] > targetwaitingtime[i]) {
					count2++;
				}
			}
			double Psli = (double) count1 / N;
			double Pwti = (double) count2 / N;
			if (Psli < proservicelevel[i] && Pwti < prowaitingtime[i])
				ok++;

		}
		if (ok == numPeriods+1)
			System.out
					.print(" This solution is feasible for the out of sample simulation");
		else
			System.out
					.print(" This solution is not feasible for the out of sample simulation");
		System.out.print("\n");

	}

	/**
	 * A non-numeric token, including the empty token from two adjacent spaces, makes parseDouble
	 * throw NumberFormatException.
	 */
	public double[] Str_Dou_Transform(String[] str) {
		double[] dou = new double[str.length];
		for (int i = 0; i < str.length; i++) {
			dou[i] = Double.parseDouble(str[i]);
		}
		return dou;
	}

	/**
	 * Loads the XML properties file and the call center and simulation parameter files named in
	 * data, builds the simulator and fills the per-slot threshold arrays. Observations are kept so
	 * the feasibility tests can read per-replication values. Returns null on success, or a message
	 * when a threshold property is absent; by then the simulator and starting staffing are already
	 * set.
	 */
	public String GetInput(StaffingData data) throws FileNotFoundException,
			IOException, CallCenterCreationException {
		Properties props = new Properties();
		
		File f = new File(data.opParams);
		FileInputStream fis = new FileInputStream(f.getPath());
		props.loadFromXML(fis);
		
		
		cnvCC = new CallCenterParamsConverter();
		ccParams = cnvCC.unmarshalOrExit(new File(data.ccsParams));
		
		cnvSim = new SimParamsConverter();
		simParams1 = cnvSim.unmarshalOrExit(new File(data.simParams));
		
		simParams1.setKeepObs(true);
		
		CallCenterSim lcsim = new CallCenterSim(ccParams, simParams1);
		lcsim.getCallCenter();
		
		InitCCS1(lcsim);
	
		// The starting staffing comes either from Erlang C estimates or from the staffing already
		// present in the call center parameters.
		if (data.AutoInitStaffing) {
			staffing_2 = initStaffing();
		} else
			staffing_2 = (int[]) sim.getEvalOption(EvalOptionType.STAFFINGVECTOR);
	
		String pslValue = props.getProperty("proServicelevel");
		String pwtValue = props.getProperty("proWaitingtime");
		String twtValue = props.getProperty("targetWaitingtime");
		if (pslValue == null || pwtValue == null || twtValue == null)
			return "proServicelevel or proWaitingtime or targetWaitingtime are not defined";
		String psl_str[] = pslValue.split(" ");
		String pwt_str[] = pwtValue.split(" ");
		String twt_str[] = twtValue.split(" ");
		double psl[] = Str_Dou_Transform(psl_str);
		double pwt[] = Str_Dou_Transform(pwt_str);
		double twt[] = Str_Dou_Transform(twt_str);
		// One value applies to all periods; two values: per period, then global
		if (psl != null && pwt != null && twt != null) {
			// E.g. "0.1 0.05" gives 0.1 to every main period and 0.05 to the global slot; any
			// other count of values leaves the array as it was, zeros by default.
			if (psl.length == 1)
				for (int i = 0; i <= numPeriods; i++)
					proservicelevel[i] = psl[0];
			if (psl.length == 2) {
				proservicelevel[numPeriods] = psl[1];
				for (int i = 0; i < numPeriods; i++)
					proservicelevel[i] = psl[0];
			}
			if (pwt.length == 1)
				for (int i = 0; i <= numPeriods; i++)
					prowaitingtime[i] = pwt[0];
			if (pwt.length == 2) {
				prowaitingtime[numPeriods] = pwt[1];
				for (int i = 0; i < numPeriods; i++)
					prowaitingtime[i] = pwt[0];
			}
			if (twt.length == 1)
				for (int i = 0; i <= numPeriods; i++)
					targetwaitingtime[i] = twt[0];
			if (twt.length == 2) {
				targetwaitingtime[numPeriods] = twt[1];
				for (int i = 0; i < numPeriods; i++)
					targetwaitingtime[i] = twt[0];
			}
		} else {
			return "proServicelevel or proWaitingtime or targetWaitingtime are not defined";
		}
		
		return null;
	}

	/**
	 * Shows the global per-replication service levels in 80 bins, with axes fixed to 0.93–1.0 and
	 * 0–900.
	 */
	public void DrawSLHistog() {
		if (ServicelevelHisto != null) {
			HistogramChart chart = new HistogramChart(
					"Histogram of service level", "Service level", "Histogram",
					new double[][] { ServicelevelHisto });
			HistogramSeriesCollection collec = chart.getSeriesCollection();
			collec.setBins(0,80);  
			double bounds[]={0.93,1.0,0.0,900.0};
			chart.setManualRange(bounds);
			chart.view(800, 600);
		}
	}

	/**
	 * Plots PserviceLV at x = 0..numPeriods, the last point being the global slot; nothing is
	 * shown until printprobability has filled it.
	 */
	public void DrawProSL() {
		int t;
		if (PserviceLV != null) {
			double[][] points = new double[2][numPeriods + 1];
			for (t = 0; t <= numPeriods; t++) {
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

	/**
	 * Same plot as DrawProSL but for PaverageWT, the waiting-time violation probabilities.
	 */
	public void DrawProAwt() {
		int t;
		if (PaverageWT != null) {
			double[][] points = new double[2][numPeriods + 1];
			for (t = 0; t <= numPeriods; t++) {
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
	 * Out-of-sample check: for each replication count listed in the simulation parameters, sets it
	 * as the minimum, builds a fresh simulator, evaluates staffing_2 and prints feasible's
	 * verdict. simParams1 must be a RepSimParams and keeps the last count afterwards. The
	 * histogram data and Nrep come from the last run; with no counts listed, Nrep becomes 0.
	 */
	public void GetInfo(StaffingData data) throws CallCenterCreationException{
		int n, nrep = 0;
		n = ((RepSimParams) simParams1).getOutReplicationsLength();
		for (int i=0; i<n; i++) {
			nrep = ((RepSimParams) simParams1).getOutReplications(i);
			((RepSimParams) simParams1).setMinReplications(nrep);
			CallCenterSim sim2 = new CallCenterSim(ccParams, simParams1);
			sim2.setEvalOption(EvalOptionType.STAFFINGVECTOR, staffing_2);
			sim2.eval();
			
			// Called for its effects on PserviceLV, PaverageWT, sl and Nrep; the table text is not
			// printed.
			printprobability(sim2, staffing_2, Cost);
			
			feasible(sim2);
			
			ServicelevelHisto = sim2.getObs(
					PerformanceMeasureType.SERVICELEVELREP, 0, numPeriods);			
		}
		Nrep = nrep;
	}

	/**
	 * Runs the full search on the simulator from GetInput. Returns a report with the best
	 * staffing, cost, probability table and CPU time, and saves the staffing to data's output
	 * file. The evaluations between steps refresh the observations each step reads; the one after
	 * decrease replaces results left by a rejected removal.
	 */
	public String RunningEstimation(StaffingData data) throws Exception {
		String OutputStr = "";
		Chrono timer = new Chrono();

		sim.setEvalOption(EvalOptionType.STAFFINGVECTOR, staffing_2);
		sim.eval();
		// The per-replication service-level matrix from this first evaluation is the sort key
		// decrease uses.
		DoubleMatrix2D slm = sim
				.getPerformanceMeasure(PerformanceMeasureType.SERVICELEVELREP);
		increase();
		decrease(slm);
		sim.setEvalOption(EvalOptionType.STAFFINGVECTOR, staffing_2);
		sim.eval();
		
		increaseLast(sim);
		int nrep = ((RepSimParams) simParams1).getMinReplications();
		String name = "The best staffing from " + Integer.toString(nrep)
				+ " replications is:";
		OutputStr += printStaffing(name, staffing_2);

		Cost = getCost(staffing_2);
		OutputStr += String.format("\ncost: " + Cost);
		OutputStr += String
				.format("\nThe probabilities that service levels and waiting times are not satified:");

		// Re-evaluated so the table reflects the final vector rather than the last tried one.
		sim.setEvalOption(EvalOptionType.STAFFINGVECTOR, staffing_2);
		sim.eval();
		OutputStr += printprobability(sim, staffing_2, Cost);

		writeStaffing(ccParams, staffing_2);

		ServicelevelHisto = sim.getObs(PerformanceMeasureType.SERVICELEVELREP,
				0, numPeriods);


		// Writes the call center parameters, now holding the single group set by writeStaffing.
		cnvCC.marshalOrExit(ccParams, new File(data.getOutputFile()));
		
		OutputStr += String.format("CPU time: " + timer.format());
		TimeConsume = timer.format();

		return OutputStr;
	}
}
