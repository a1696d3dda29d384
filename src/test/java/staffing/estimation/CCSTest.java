/*
 * JUnit tests that load the data folder's options, call-center and simulation files into CCS1,
 * CCS2 and CCS3. They check how GetInput reads the targets and picks the starting staffing, and
 * that each search ends feasible and writes its staffing. Edge cases run on temporary copies of
 * those files with one piece of text replaced. Every output goes under a fresh temporary folder.
 */
package staffing.estimation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import umontreal.iro.lecuyer.contactcenters.app.EvalOptionType;
import umontreal.iro.lecuyer.contactcenters.msk.CallCenterParamsConverter;

public class CCSTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StaffingData data(boolean autoInitStaffing) {
		StaffingData data = new StaffingData();
		data.opParams = "data/options.xml";
		data.ccsParams = "data/callcenter.xml";
		data.simParams = "data/simparams.xml";
		// getOutputFile creates this folder, so it need not exist beforehand.
		data.OutputFolder = new File(tmp.getRoot(), "out").getPath();
		data.AutoInitStaffing = autoInitStaffing;
		return data;
	}

	/**
	 * String.replace changes every occurrence. If from does not occur, the copy equals the
	 * original and the test runs on unchanged data.
	 */
	private String copy(String path, String from, String to) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), new String(Files.readAllBytes(new File(path).toPath()), "UTF-8")
				.replace(from, to).getBytes("UTF-8"));
		return f.getPath();
	}

	private void assertFoundAndWritten(boolean feasible, int[] staffing, StaffingData data) {
		assertTrue(feasible);
		// Reads the first agent group's staffing back from getOutputFile, so this also checks that
		// the search wrote that file.
		assertArrayEquals(staffing, new CallCenterParamsConverter()
				.unmarshalOrExit(new File(data.getOutputFile())).getAgentGroups().get(0)
				.getStaffing());
	}

	@Test
	public void getInputGivesTheFirstValueToEveryPeriodAndTheSecondToAllPeriods() throws Exception {
		CCS1 ccs = new CCS1();
		assertNull(ccs.GetInput(data(false)));
		// Four periods give arrays of five: indexes 0 to 3 hold per-period values and index 4 the
		// all-periods one. Only the service-level probability differs there (0.05 instead of 0.1).
		assertEquals(4, ccs.numPeriods);
		for (int i = 0; i < 4; i++)
			assertEquals(0.1, ccs.proservicelevel[i], 0);
		assertEquals(0.05, ccs.proservicelevel[4], 0);
		for (int i = 0; i <= 4; i++) {
			assertEquals(0.1, ccs.prowaitingtime[i], 0);
			assertEquals(0.5, ccs.targetwaitingtime[i], 0);
		}
	}

	@Test
	public void getInputReportsAMissingProperty() throws Exception {
		StaffingData data = data(false);
		// Renaming the key leaves proWaitingtime undefined, which is one of the three required
		// properties.
		data.opParams = copy(data.opParams, "proWaitingtime", "otherKey");
		assertEquals("proServicelevel or proWaitingtime or targetWaitingtime are not defined",
				new CCS2().GetInput(data));
	}

	@Test
	public void getInputStartsFromErlangCOrFromTheFile() throws Exception {
		CCS2 fromFile = new CCS2();
		fromFile.GetInput(data(false));
		assertArrayEquals(new int[] { 12, 17, 22, 17 }, fromFile.staffing_2);

		CCS2 erlang = new CCS2();
		erlang.GetInput(data(true));
		int[] expected = new int[4];
		double[] rates = { 2, 3, 4, 3 };
		// The expected vector reruns minServer for each period with these arrival rates, service
		// rate 0.2, awt 1/3 and target 0.8. Any change in what GetInput feeds to Erlang C breaks
		// this test.
		for (int p = 0; p < 4; p++)
			expected[p] = ErlangC.minServer(rates[p], 0.2, 1.0 / 3, 0.8);
		assertArrayEquals(expected, erlang.staffing_2);
	}

	@Test
	public void ccs1FindsAFeasibleStaffingAndWritesIt() throws Exception {
		StaffingData data = data(false);
		CCS1 ccs = new CCS1();
		ccs.GetInput(data);
		String out = ccs.RunningEstimation(data);
		assertFoundAndWritten(ccs.isFeasible(ccs.sim), ccs.staffing_2, data);
		assertTrue(out.contains("cost: " + ccs.Cost));
		// The cost is the total number of agents over all periods.
		assertEquals(Arrays.stream(ccs.staffing_2).sum(), ccs.Cost);
	}

	@Test
	public void ccs2FindsAFeasibleStaffingAndWritesIt() throws Exception {
		StaffingData data = data(true);
		CCS2 ccs = new CCS2();
		ccs.GetInput(data);
		ccs.RunningEstimation(data);
		assertFoundAndWritten(ccs.isFeasible(ccs.sim), ccs.staffing_2, data);
	}

	@Test
	public void ccs3FindsAFeasibleStaffingAndWritesIt() throws Exception {
		StaffingData data = data(false);
		CCS3 ccs = new CCS3();
		ccs.GetInput(data);
		ccs.RunningEstimation(data);
		assertFoundAndWritten(ccs.isFeasible(ccs.sim), ccs.staffing_2, data);
	}

	@Test
	public void ccs3IncreaseGoesOnUntilEveryPeriodIsFeasible() throws Exception {
		StaffingData data = data(false);
		// Periods 0 and 1 start at 30 instead of 12 and 17, while periods 2 and 3 keep the file's
		// values.
		data.ccsParams = copy(data.ccsParams, "12 17 22 17", "30 30 22 17");
		CCS3 ccs = new CCS3();
		ccs.GetInput(data);
		// The simulation is evaluated at the starting staffing before increase is called.
		ccs.sim.setEvalOption(EvalOptionType.STAFFINGVECTOR, ccs.staffing_2);
		ccs.sim.eval();
		ccs.increase();
		for (int i = 0; i < 4; i++)
			assertTrue("period " + i, ccs.isFeasiblePeriod(ccs.sim, i));
	}

	@Test
	public void ccs2DecreaseGoesOnWhenAFrozenPeriodTurnsInfeasibleAgain() throws Exception {
		StaffingData data = data(false);
		// Shorter periods and a first period of 40 agents. After increase and decrease, one agent
		// fewer in period 0 must make it infeasible, so decrease may not leave period 0 above its
		// minimum.
		data.ccsParams = copy(copy(data.ccsParams, "12 17 22 17", "40 21 27 22"),
				"<periodDuration>30", "<periodDuration>10");
		CCS2 ccs = new CCS2();
		ccs.GetInput(data);
		ccs.sim.setEvalOption(EvalOptionType.STAFFINGVECTOR, ccs.staffing_2);
		ccs.sim.eval();
		ccs.increase();
		ccs.decrease();
		ccs.staffing_2[0]--;
		ccs.sim.setEvalOption(EvalOptionType.STAFFINGVECTOR, ccs.staffing_2);
		ccs.sim.eval();
		assertFalse(ccs.isFeasiblePeriod(ccs.sim, 0));
	}

	@Test
	public void getInfoRunsTheOutOfSampleCounts() throws Exception {
		StaffingData data = data(false);
		// outReplications becomes the list 200 300. CCS1's GetInfo(data) is expected to use 300,
		// and CCS3's three-argument GetInfo is expected to use 200.
		data.simParams = copy(data.simParams, "<outReplications>1000", "<outReplications>200 300");

		CCS1 ccs1 = new CCS1();
		ccs1.GetInput(data);
		ccs1.RunningEstimation(data);
		ccs1.GetInfo(data);
		assertEquals(300, ccs1.Nrep);
		assertEquals(300, ccs1.ServicelevelHisto.length);

		CCS3 ccs3 = new CCS3();
		ccs3.GetInput(data);
		ccs3.RunningEstimation(data);
		File export = new File(tmp.getRoot(), "export.xml");
		ccs3.GetInfo(data, export.getPath(), null);
		assertEquals(200, ccs3.Nrep);
		// The export records the replication count in the replications attribute of its results
		// element.
		assertTrue(new String(Files.readAllBytes(export.toPath()), "UTF-8")
				.contains("replications=\"200\""));
	}

	@Test
	public void chartsOpenAWindowAfterARun() throws Exception {
		StaffingData data = data(false);
		CCS3 ccs = new CCS3();
		ccs.GetInput(data);
		ccs.RunningEstimation(data);
		// Each Draw call should leave a visible window whose title contains one of these texts.
		// This needs a display, since AWT frames cannot open in headless mode.
		ccs.DrawSLHistog();
		ccs.DrawProSL();
		ccs.DrawProAwt();
		for (String title : new String[] { "Histogram of service level",
				"Probabilities that the service level are not satisfied",
				"Probabilities that the average waitting time are not satisfied" })
			assertTrue(title, Arrays.stream(Frame.getFrames())
					.anyMatch(f -> f.isVisible() && f.getTitle().contains(title)));
	}
}
