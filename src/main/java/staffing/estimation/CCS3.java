/*
 * Searches for a per-period staffing vector for a simulated call center that meets chance
 * constraints. In each period, and over all periods together, the share of replications whose
 * service level is below target must stay under one given probability, and the share whose waiting
 * time exceeds a target must stay under another. GetInput must run first: it loads the options,
 * call center and simulation files, builds the simulator, reads rates and targets, and sets the
 * starting vector. RunningEstimation then grows the vector period by period, narrows it by
 * bisection, adds agents until the all-periods constraint holds, and writes the result. GetInfo
 * re-checks that result on a fresh simulation, and the Draw methods chart the stored
 * probabilities.
 */
package staffing.estimation;

import cern.colt.matrix.DoubleMatrix2D;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Time;
import java.util.Arrays;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

import umontreal.iro.lecuyer.charts.HistogramChart;
import umontreal.iro.lecuyer.charts.HistogramSeriesCollection;
import umontreal.iro.lecuyer.charts.XYLineChart;
import umontreal.iro.lecuyer.charts.XYListSeriesCollection;
import umontreal.iro.lecuyer.contactcenters.MultiPeriodGen;
import umontreal.iro.lecuyer.contactcenters.app.ContactCenterSimListener;
import umontreal.iro.lecuyer.contactcenters.app.EvalOptionType;
import umontreal.iro.lecuyer.contactcenters.app.PerformanceMeasureFormat;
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
 * A class that finds the good staffing vectors for the call center simulation
 */
public class CCS3 {

   final boolean DETAIL = true;
   /**
    * Capacity of the fixed per-period arrays. Index numPeriods holds the all-periods value, so the
    * model may have at most MAXNUMPER-1 main periods.
    */
   final int MAXNUMPER = 100;

   CallCenterSim sim;

   CallCenterParamsConverter cnvCC;

   CallCenterParams ccParams;
   SimParamsConverter cnvSim;
   SimParams simParams1;

   /**
    * Aggregate service-level observations, one per replication, kept for the histogram. GetInfo
    * stores them sorted; RunningEstimation stores them unsorted.
    */
   public double[] ServicelevelHisto = null;
   /**
    * Filled by printprobability with one entry per period plus one for all periods. DrawProSL and
    * DrawProAwt draw nothing until it has run.
    */
   public double[] PserviceLV = null; // probability that service level per period not satisfied.
   public double[] PaverageWT = null;
   /**
    * Total agents of the final vector, set by RunningEstimation. GetInfo prints it as is, so it is
    * 0 if GetInfo runs first.
    */
   public int Cost;
   public int Nrep;
   public String TimeConsume;

   int numTypes      = 1;  // Number of call types
   int numGroups     = 1;  // Number of agent groups
   int numPeriods    = 0;  // Number of periods

   double[] arrivalRates = null;
   double serviceRate    = 0.0;
   double targetSLGlobal = 0.0; // global target service level (patience = infinite)
   double targetSLPerCall= 0.0; // target service level (fixed patience)
   double[] targetwaitingtime = new double[MAXNUMPER];
   double awt            = 0.0; // average waiting time
   int iteration;
   /**
    * Current upper bounds: once a period is feasible, its entry is a staffing level that passed
    * the check. GetInput replaces this default array.
    */
   int[] staffing_2 = new int[MAXNUMPER];
   /**
    * Lower bounds for bisection; increase sets each entry to the last level seen to fail, or to 1.
    */
   int[] staffingold;
   /**
    * Midpoint vector tried during each bisection pass.
    */
   int[] aux;
   /**
    * Per-period margin left by minindx; the smallest value marks the worst period.
    */
   double[] slack;

   double[] proservicelevel= new double[MAXNUMPER]; // probability that service level is not satisfied.
   double[] prowaitingtime = new double[MAXNUMPER]; // probability that average waiting time is not satisfied.
   /**
    * Per-period step size used by increase; it grows by one after each failed check.
    */
   int[]para = new int [MAXNUMPER];
   double[] sl; // save a sample of service level for draw chart latter
   /**
    * Replication count of the most recent check, overwritten as a side effect by every method that
    * counts observations.
    */
   int N; // replication number


/**
 * Initialize all parameters for maiking the staffing
 * @param sim
 */
   public void InitCCS3(CallCenterSim sim) {
      this.sim = sim;
      ServicelevelHisto = null;
      PserviceLV        = null;
      PaverageWT        = null;
      // All per-period arrays sized here depend on numPeriods, so InitCCS3 must run before any
      // staffing method.
      numPeriods    = sim.getCallCenter().getNumMainPeriods();
      staffingold   = new int[numPeriods];
      aux           = new int[numPeriods];
      slack         = new double[numPeriods];
      System.out.println("\nNumber of periods : " + numPeriods);
      arrivalRates = new double[numPeriods];
      // The simulator is queried with 1-based periods 1..numPeriods, and each rate is stored at
      // index p-1. Only call type 0 is read.
      for (int p=1; p<=numPeriods; p++)
         arrivalRates[p-1] = sim.getCallCenter().getArrivalProcess(0).getExpectedArrivalRateB(p);

      // get mean service time
      MultiPeriodGen gen = sim.getCallCenter().getCallFactory(0).getServiceTimeGen();
      if (gen == null)
         throw new IllegalArgumentException ("Service process for call type must be independent from agent groups !");

      if (gen.getMean( 1) <= 0)
         throw new IllegalArgumentException ("Service process for call type must be positive !");

      // Uses the mean service time of call type 0 in period 1 for every period; for example, a
      // mean of 0.5 gives a service rate of 2.
      serviceRate = 1.0/gen.getMean(1);
      // Index numPeriods selects the all-periods target of matrix 0, while index 0 below selects
      // the first period's target.
      targetSLGlobal  = sim.getCallCenter().getServiceLevelParams(0).getTarget(0, numPeriods);
      targetSLPerCall = sim.getCallCenter().getServiceLevelParams(0).getTarget(0, 0);
      awt       = sim.getCallCenter().getServiceLevelParams(0).getAwtDefault(0, numPeriods);

   }

/**
 * Initialize the staffing vector
 * @return
 */
   public int[] initStaffing() {
      int[] staff = new int[numPeriods];

      // Each period takes the largest Erlang C requirement over all service-level matrices. If two
      // matrices need 12 and 15 agents, the period gets 15. Each matrix contributes its
      // all-periods target and default AWT to every period.
      int numSL   = sim.getCallCenter().getNumMatricesOfAWT();
      for (int p = 0; p < numPeriods; p++) {
            int num = 0;
            for (int i=0; i<numSL; i++) {
               double target = sim.getCallCenter().getServiceLevelParams(i).getTarget(0, numPeriods);
               double tawt   = sim.getCallCenter().getServiceLevelParams(i).getAwtDefault(0, numPeriods);
               num = ErlangC.minServer(arrivalRates[p], serviceRate, tawt, target);
               if (num > staff[p]) staff[p] = num;
            }

         }
     return staff;
   }

   public CallCenterSim getCallCenterSim() {
      return sim;
   }


   /***
    * Print the staffing vector
    * @param staffing
    */
   private String printStaffing (String name, int[] staffing) {
      // Builds the label followed by one two-wide field per period plus a newline, and echoes the
      // same values to standard output.
      String out = name;
      for (int i=0; i<numPeriods; i++){
    	  out =out + String.format (" %2d ", staffing[i]);
         System.out.printf (" %2d ", staffing[i]);
      }
         out = out +"\n";
      System.out.println ();
      return out;
   }


   /**
    * check whether the perforcmance measure is satisfied at period i
    * @param sim
    * @param i
    * @return
    */
   public boolean isFeasiblePeriod(CallCenterSim sim, int i){
      // The observations come from the last eval of the whole vector, so a period's verdict
      // reflects that joint run. Index i may equal numPeriods to test the all-periods aggregate.
      double[] sli   = sim.getObs(PerformanceMeasureType.SERVICELEVELREP, 0, i);
      double[] wti   = sim.getObs(PerformanceMeasureType.WAITINGTIMEREP, 0, i);
      N =sli.length;
      int count1=0, count2=0;

      for (int j=0;j<=N-1;j++){

         if (sli[j] < sim.getCallCenter().getServiceLevelParams(0).getTarget(0, i)) count1++;
         if (wti[j]>targetwaitingtime[i]) count2++;
      }

      double Psli=(double) count1/N;
      double Pwti=(double) count2/N;

      // Both tests are strict. With 100 replications and a limit of 0.1, ten replications below
      // target give 0.1 and fail; at most nine may miss.
      if (Psli<proservicelevel[i] && Pwti<prowaitingtime[i])
         return true;
      else return false;
   }

   /**
    * check whether the performance measure is satisfied in all periods
    * @param sim
    * @return
    */
   public boolean isFeasible(CallCenterSim sim){
      // The loop runs to numPeriods inclusive, so the all-periods aggregate must also pass.
      for (int i=0;i<=numPeriods;i++){
         if (!isFeasiblePeriod(sim,i))
            return false;
      }
      return true;
   }

   /**
    * Increase staffing vector
    */
   public void increase(){
   int ok=0,i;

   // Steps start at zero, so the first pass only checks the current vector.
   for(i=0;i<numPeriods;i++)
      para[i] =0;
   do {
      ok=0;
      // A pass checks every period against the last evaluation. It then raises each failing period
      // by a step that grows by one on each consecutive failure, re-evaluates, and repeats until
      // all periods pass in the same pass.
      printStaffing("Iteration "+Integer.toString(iteration), staffing_2);

      for(i=0;i<numPeriods;i++){
         if (isFeasiblePeriod(sim,i)){
               if (para[i]!=0){
                  // Takes away the last step to recover the last failing level as the lower bound.
                  // For example, 5 fails and becomes 6, which fails and becomes 8, which fails and
                  // becomes 11, which passes: the lower bound is 11-3=8.
                  staffingold[i]=staffing_2[i]-para[i];
               }
            else
               staffingold[i]=1;
            // Resetting the step freezes a passing period for later passes unless it fails again.
            para[i]=0;
            ok++;
         }
         else{
            para[i]=1+para[i];
         }
      }
      for(i=0;i<numPeriods;i++)
         staffing_2[i] =staffing_2[i]+para[i];
      sim.setEvalOption(EvalOptionType.STAFFINGVECTOR, staffing_2);
      sim.eval();
      iteration++;
   }while(ok<numPeriods);
   printStaffing("Iteration "+Integer.toString(iteration), staffing_2);
   iteration++;
   System.out.print ("  Finish increasing ... \n");
   }

   /**
    *decrease staffing vector base on the bisection method
    */
   public void decrease(){

   boolean ok;
    do {
      ok=true;
      int i;
      // Convergence is decided before this pass's update. One more midpoint is therefore evaluated
      // after every gap is already at most 1, and at that point the midpoint equals the lower
      // bound.
      for (i=0;i<numPeriods;i++)
         if (staffing_2[i]-staffingold[i]>1) ok=false;
      for (i=0;i<numPeriods;i++)
         aux[i]=(staffingold[i]+staffing_2[i])/2;
      sim.setEvalOption(EvalOptionType.STAFFINGVECTOR, aux);
      sim.eval();

      printStaffing ("Iteration "+Integer.toString(iteration),aux);
      iteration++;
      // Each period moves its own bound using the joint evaluation of the midpoint vector.
      for (i=0;i<numPeriods;i++){
         if (isFeasiblePeriod(sim,i))
            staffing_2[i]=aux[i];
         else
            staffingold[i]=aux[i];
      }
    }while(!ok);
    printStaffing ("Iteration "+Integer.toString(iteration),staffing_2);
    iteration++;
    System.out.print ("  Finish decreasing ... \n");

   }

/***
 * calculate the period that violates service level by the largest margin
 * @param slm
 * @return
 */
   public int minindx(DoubleMatrix2D slm)
   {
      int minindx=0,i;

      for(i=0;i<numPeriods;i++){
         // Counts, as in isFeasiblePeriod, only the service-level misses. For each main period it
         // stores the allowed probability minus the observed one; a negative slack means the limit
         // is exceeded.
         double[] sli   = sim.getObs(PerformanceMeasureType.SERVICELEVELREP, 0, i);
         int N =sli.length;
         int count1=0;
         for (int j=0;j<=N-1;j++){
            if (sli[j] < sim.getCallCenter().getServiceLevelParams(0).getTarget(0, i)) count1++;
         }
         double Psli=(double) count1/N;
         slack[i]=proservicelevel[i]-Psli;
      }
      // Strict comparison keeps the earliest period on ties. Only main periods are considered,
      // never the aggregate index.
      for(i=1; i<numPeriods; i++){
         if (slack[i]<slack[minindx])
            minindx=i;
      }
      return minindx;
   }

   /**
    * increase the last staffing until the perfomance measure are satisfied
    * @param sim
    */
   public void increaseLast(CallCenterSim sim){
      System.out.print ("Increas last ....\n");
      // Adds one agent at a time to the period with the least slack until the all-periods check
      // passes. The loop tests the given simulator but evaluates this.sim, so both must be the
      // same object; RunningEstimation passes sim.
      while(!isFeasiblePeriod(sim,numPeriods)){
         DoubleMatrix2D slm = sim.getPerformanceMeasure(PerformanceMeasureType.SERVICELEVEL);
         int min=minindx(slm);
         staffing_2[min]++;

         System.out.print("Iteration "+iteration+" \nPeriod "+min+" increase\n");
         for(int j=0;j<numPeriods;j++){
            System.out.print(staffing_2[j]+" ");
         }
         System.out.print("\n");
         iteration++;

         this.sim.setEvalOption(EvalOptionType.STAFFINGVECTOR, staffing_2);
         this.sim.eval();
         }
      }

   /**
    * rewrite the staffing in a new object
    * @param ccParams
    * @param staffing
    */
   public void writeStaffing(CallCenterParams ccParams, int[] staffing) {
      // Replaces every agent group with one new group that holds only the staffing vector, so
      // other group settings in ccParams are discarded.
      ccParams.getAgentGroups().clear();
      AgentGroupParams gpar = new AgentGroupParams();
      ccParams.getAgentGroups().add(gpar);
      gpar.setStaffing(staffing);
   }

  /**
    * calculate the total staffs
    * @param staffing
    * @return
    */
   public int getCost(int[] staffing){
      int sum=0;
      // Cost is the plain sum of agents over all periods; an empty vector costs 0.
      for (int i=0;i<staffing.length;i++) sum+=staffing[i];
      return sum;
   }

   /**
    * Return the output results
    * @param sim
    * @param staffing
    * @param allStaff
    * @return
    */
   public String printprobability(CallCenterSim sim, int[] staffing, int allStaff){
      // Sized numPeriods+2, but only indices 0..numPeriods are written below.
      PserviceLV = new double[numPeriods+2];
      PaverageWT = new double[numPeriods+2];
      // Row labels are clock times that start at midnight and advance 30 minutes per period. The
      // lenient Date fields roll minutes into hours, so period 3 reads 01:30:00.
      Time tm = new Time(0, 0, 0); // Set the dispaly Time format
      String out="\n";
      out =out+ String.format(" -------------+----------+--------------+-------------+\n");
      out =out+ String.format(" |  Periods   | Staffing |   P[sl < q]  |   P[W > w]  |\n");
      out =out+ String.format(" -------------+----------+--------------+-------------+\n");
      // Same miss counting as isFeasiblePeriod, including the aggregate at index numPeriods. Both
      // probabilities are stored for the charts.
      for (int i=0;i<=numPeriods;i++){
         double[] sli      = sim.getObs(PerformanceMeasureType.SERVICELEVELREP, 0, i);
         double[] wti      = sim.getObs(PerformanceMeasureType.WAITINGTIMEREP, 0, i);
         N = sli.length;
         int count1=0,count2=0;
         for (int j=0;j<=N-1;j++){
            if (sli[j] < sim.getCallCenter().getServiceLevelParams(0).getTarget(0, i)) count1++;
            if (wti[j]>targetwaitingtime[i]) count2++;
         }
         double Psli=(double) count1/N;
         double Pwti=(double) count2/N;
         PserviceLV[i]=Psli;
         PaverageWT[i]=Pwti;

            if (i<numPeriods){
                out =out+ String.format(" |  %8s  |  %4d    |  %7.3f     |  %7.3f    |\n",tm.toString(), staffing[i], Psli, Pwti);
                tm.setHours(0);
                tm.setMinutes((i+1)*30);
            }
         else
                out =out+   String.format(" |All periods |  %4d    |  %7.3f     |  %7.3f    |\n", allStaff, Psli, Pwti);
      }
         // Keeps a copy of the aggregate service-level observations. N here is the count from the
         // last loop pass, which is the aggregate.
         sl = new double[N];
         double[] sli      = sim.getObs(PerformanceMeasureType.SERVICELEVELREP, 0, numPeriods);
         for (int j=0;j<=N-1;j++) {
            sl[j]=sli[j];
         }
         out = out +String.format(" -------------+----------+--------------+-------------+");
         out = out +String.format("\n");
         Nrep=N;
         return out;
   }

   /**
    * check whether the staffing vector are feasible for the perfromance measure
    * @param sim
    */
   public void feasible(CallCenterSim sim){
      int ok=0;
      // Tests the main periods and the aggregate; the solution counts as feasible only if all
      // numPeriods+1 pass.
      for (int i=0;i<=numPeriods;i++){
         double[] sli      = sim.getObs(PerformanceMeasureType.SERVICELEVELREP, 0, i);
         double[] wti      = sim.getObs(PerformanceMeasureType.WAITINGTIMEREP, 0, i);
         N = sli.length;
         int count1=0,count2=0;
         for (int j=0;j<=N-1;j++){
            if (sli[j] < sim.getCallCenter().getServiceLevelParams(0).getTarget(0, i)) count1++;
            if (wti[j]>targetwaitingtime[i]) count2++;
         }
         double Psli=(double) count1/N;
         double Pwti=(double) count2/N;

         if (Psli<proservicelevel[i] && Pwti<prowaitingtime[i]) ok++;
      }
      if (ok==numPeriods+1)
         System.out.print(" This solution is feasible for the out of sample simulation");
      else
         System.out.print(" This solution is not feasible for the out of sample simulation");
         System.out.print("\n");
   }
   /**
    * Transform the string to double datatype
    * @param str
    * @return
    */
   public double[] Str_Dou_Transform(String[] str){
      double[] dou = new double[str.length];
      for (int i=0;i<str.length;i++) {
         // A token that is not a number makes parseDouble throw NumberFormatException, which this
         // method does not catch.
         dou[i]= Double.parseDouble(str[i]);
      }
      return dou;
   }

   /**
    * Initialize the input parameters
    * @param data
    * @return
    * @throws FileNotFoundException
    * @throws IOException
    * @throws CallCenterCreationException
    */
   public String GetInput(StaffingData data) throws FileNotFoundException, IOException, CallCenterCreationException{

      // Returns null on success and an error message otherwise. The options file is XML properties
      // with space-separated values.
      Properties props = new Properties();
      File f  = new File(data.opParams);
      FileInputStream fis = new FileInputStream(f.getPath());
      props.loadFromXML(fis);

      cnvCC = new CallCenterParamsConverter();
      ccParams = cnvCC.unmarshalOrExit(new File(data.ccsParams));
      cnvSim = new SimParamsConverter();
      simParams1 = cnvSim.unmarshalOrExit(new File(data.simParams));
      // Keeping per-replication observations is required: every feasibility check reads them
      // through getObs.
      simParams1.setKeepObs(true);

      CallCenterSim lcsim = new CallCenterSim(ccParams, simParams1);
      lcsim.getCallCenter();
      InitCCS3(lcsim);

      // Either computes an Erlang C starting vector, or takes the staffing already stored in the
      // simulator's parameters.
      if (data.AutoInitStaffing)
         staffing_2=initStaffing();
      else
   		staffing_2 = (int[]) sim.getEvalOption(EvalOptionType.STAFFINGVECTOR);


      if (props.getProperty("proServicelevel")==null || props.getProperty("proWaitingtime")==null
            || props.getProperty("targetWaitingtime")==null)
         return "proServicelevel or proWaitingtime or targetWaitingtime are not defined";
      // Missing keys are caught above, so getProperty cannot return null here.
      String[] psl_str = props.getProperty("proServicelevel").split(" ");
      String[] pwt_str = props.getProperty("proWaitingtime").split(" ");
      String[] twt_str = props.getProperty("targetWaitingtime").split(" ");

      double[] psl = Str_Dou_Transform(psl_str);
      double[] pwt = Str_Dou_Transform(pwt_str);
      double[] twt  = Str_Dou_Transform(twt_str);
      if (psl!=null && pwt!=null && twt!=null){
          // One value applies to every period and to the aggregate. Two values give the main
          // periods the first value and the aggregate the second. Any other count leaves the
          // entries unchanged.
          if(psl.length==1)
          {
             for(int i=0;i<=numPeriods;i++){
                proservicelevel[i]=psl[0];
             }
          }
          if(psl.length==2)
          {

             proservicelevel[numPeriods]=psl[1];
             for(int i=0;i<numPeriods;i++){
                proservicelevel[i]=psl[0];
             }
          }

           if(pwt.length==1)
          {
             for(int i=0;i<=numPeriods;i++){
                prowaitingtime[i]=pwt[0];
             }
          }
          if(pwt.length==2)
          {
             prowaitingtime[numPeriods]=pwt[1];
             for(int i=0;i<numPeriods;i++){
                prowaitingtime[i]=pwt[0];
             }
          }

          if(twt.length==1)
          {
             for(int i=0;i<=numPeriods;i++){
                targetwaitingtime[i]=twt[0];
             }
          }
          if(twt.length==2)
          {
             targetwaitingtime[numPeriods]=twt[1];
             for(int i=0;i<numPeriods;i++){
                targetwaitingtime[i]=twt[0];
             }
          }
          return null;
    }
    else
       return "proServicelevel or proWaitingtime or targetWaitingtime are not defined";
   }


   /**
    * The view is fixed to service levels between 0.93 and 1.0 and counts up to 900, so values
    * outside that window are not shown.
    */
   public void DrawSLHistog(){
        if(ServicelevelHisto!=null){
            HistogramChart chart = new HistogramChart ("Histogram of service level",
            "Service level", "Histogram", new double[][] {ServicelevelHisto});
            HistogramSeriesCollection collec = chart.getSeriesCollection ();
            // Splits series 0 into 80 bins.
            collec.setBins (0, 80);
            double[] bounds = { 0.93, 1.0, 0, 900};
            chart.setManualRange(bounds);
            chart.view(800, 600);
     }
   }
   /***
    * Draw the chart of probabilities that the service level are not satisfied
    */
    public void DrawProSL(){
        // Plots period index against miss probability. The final point, at x = numPeriods, is the
        // all-periods value.
        if(this.PserviceLV!=null)
        {
        	// numPeriods+1 points: the last one is the all-periods probability.
        	double [][] points = new double[2][numPeriods + 1];
        	for (int t = 0; t <= numPeriods; t++){
            	points[0][t] = t;
            	points[1][t] = this.PserviceLV[t];
        	}	
			XYLineChart chart = new XYLineChart ("Probabilities that the service level are not satisfied",
				"Periods", "Probabilities", new double [][][] {points});
    
			chart.getXAxis ();
			chart.getYAxis ();
			XYListSeriesCollection collec = chart.getSeriesCollection ();
			collec.setColor (0, Color.GREEN);
			collec.setPlotStyle (0, "ycomb,very thick");
			collec.setMarksType (0, "*");
			chart.view (800, 500);
        }
    }

   /***
    * Draw the chart of probability that average waiting times are not satisfied
    */
    public void DrawProAwt(){
        if(this.PaverageWT!=null)
        {
        	// Same layout as DrawProSL: the last point, at x = numPeriods, is the all-periods
        	// waiting-time probability.
        	double [][] points = new double[2][numPeriods + 1];
			for (int t = 0; t <= numPeriods; t++)
				{
				points[0][t] = t;
				points[1][t] = PaverageWT[t];
			}	
			XYLineChart chart = new XYLineChart ("Probabilities that the average waitting time are not satisfied",
				"Periods", "Probabilities", new double [][][] {points});
    
			chart.getXAxis ();
			chart.getYAxis ();
			XYListSeriesCollection collec = chart.getSeriesCollection ();
			collec.setColor (0, Color.RED);
			collec.setPlotStyle (0, "ycomb,very thick");
			collec.setMarksType (0, "*");
			chart.view (800, 500);
        }
    }

/**
 * Out of sample simulation for the staffing vector,
 * getinfo will compute information such as P[sl < q], and so on.
 * @param data
 * @param exportFilename
 * @param simListener
 * @throws CallCenterCreationException
 */
   public void GetInfo(StaffingData data, String exportFilename, ContactCenterSimListener simListener)
			throws CallCenterCreationException{
       int nrep=0;
       // Only the first outReplications entry is used.
       int n = ((RepSimParams) simParams1).getOutReplicationsLength();
       if (n < 1)
			throw new IllegalArgumentException(
					"outReplication simulation parameter must contain at least one number!");

       // Writes the count into the shared simParams1, so later reads of the minimum replications
       // return this value.
       nrep = ((RepSimParams) simParams1).getOutReplications(0);
       ((RepSimParams) simParams1).setMinReplications(nrep);

       // A fresh simulator on the same parameters, so the check uses new replications. ccParams
       // may already hold the single-group staffing written by RunningEstimation.
       CallCenterSim sim2 = new CallCenterSim(ccParams, simParams1);
       if (simListener != null)
			sim2.addContactCenterSimListener(simListener);
       sim2.setEvalOption (EvalOptionType.STAFFINGVECTOR, staffing_2);
       sim2.eval ();
       System.out.println (sim2.formatStatistics ());
       // The returned table is discarded; the call is kept because it fills PserviceLV,
       // PaverageWT, sl and Nrep.
       printprobability(sim2, staffing_2, Cost);
       feasible(sim2);

       ServicelevelHisto = sim2.getObs(PerformanceMeasureType.SERVICELEVELREP, 0, numPeriods);
       // Sorts the array getObs returned and keeps it for DrawSLHistog.
       Arrays.sort(ServicelevelHisto);

       Nrep=nrep;

       // Export runs only for a non-blank file name. Failures are printed and logged, not
       // rethrown.
       if (exportFilename != null && exportFilename.trim().length() > 0) {
			try {
				PerformanceMeasureFormat.formatResults(sim2, exportFilename);
			} catch (IOException ex) {
				ex.printStackTrace();
				Logger.getLogger(GuiFrame.class.getName()).log(Level.SEVERE,
						null, ex);
			} catch (JAXBException ex) {
				ex.printStackTrace();
				Logger.getLogger(GuiFrame.class.getName()).log(Level.SEVERE,
						null, ex);
			}
		}
   }


    /***
    * Running the call center simulation
    * @param data
    * @return the result of the staffing problem
    * @throws Exception
    */
   public String RunningEstimation(StaffingData data) throws Exception {
      // Requires GetInput to have built sim, simParams1, cnvCC and staffing_2.
      iteration=1;
      String OutputStr="";
      Chrono timer = new Chrono();
      // Evaluates the starting vector because increase checks feasibility from the last evaluation
      // before changing anything.
      sim.setEvalOption (EvalOptionType.STAFFINGVECTOR, staffing_2);
      sim.eval ();
      sim.getPerformanceMeasure(PerformanceMeasureType.SERVICELEVELREP);

      increase();
      decrease();

      // Re-evaluates the bisection result because decrease leaves the simulator on its last
      // midpoint vector, not on staffing_2.
      sim.setEvalOption (EvalOptionType.STAFFINGVECTOR, staffing_2);
      sim.eval ();

      // Per-period checks do not ensure the aggregate passes, so agents are added until it does.
      increaseLast(sim);

      int nrep=((RepSimParams) simParams1).getMinReplications();

      String name="The best staffing from "+Integer.toString(nrep)+" replications is:";
      OutputStr=OutputStr + printStaffing(name,staffing_2);
      Cost=getCost(staffing_2);
      OutputStr =OutputStr+String.format("\ncost: "+Cost);
      OutputStr =OutputStr+String.format("\nThe probabilities that service levels and waiting times are not satified:");
      // increaseLast may have exited right after an eval, but re-evaluating here makes sure the
      // printed table matches the final vector.
      sim.setEvalOption (EvalOptionType.STAFFINGVECTOR, staffing_2);
      sim.eval ();
      OutputStr =  OutputStr + printprobability(sim, staffing_2, Cost);

        // The final vector replaces the agent groups in ccParams before it is written to the
        // output file.
        writeStaffing( ccParams, staffing_2);
        File folder = new File(data.OutputFolder);
        // mkdir creates only the last folder level, so the parent must already exist.
        if (!folder.exists()){
              folder.mkdir();
              OutputStr = OutputStr + "\nCreating output folder: " + folder.getAbsolutePath();
        }
        File outputFile = new File(data.getOutputFile());
        cnvCC.marshalOrExit(ccParams, outputFile);
        OutputStr = OutputStr + "\nCreating output file: " + outputFile.getAbsolutePath();

        ServicelevelHisto =sim.getObs(PerformanceMeasureType.SERVICELEVELREP, 0, numPeriods);

      // Chrono reports CPU time measured from its creation at the start of this method.
      OutputStr =OutputStr + String.format("CPU time: "+timer.format());
      TimeConsume=timer.format();
   return OutputStr;
   }
}
