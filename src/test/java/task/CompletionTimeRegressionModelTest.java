/*
 * Tests the next-time and completion-time regression models on the example process logs: the
 * report files of both main programs, local training and prediction for each regressor type, and
 * the refusal of unknown types and profiles. setUp resets the static window size and
 * EventView.ignoreFirst, which other tests also change, and then reads the fixed train and test
 * split from examples/.
 */
package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import data.EventView;
import data.Log;

import java.io.File;

import learning.NoClassifierException;
import learning.RegressionVector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompletionTimeRegressionModelTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Log train;
	private Log test;
	private String[] config = { "activity", "performance" };

	@Before
	public void setUp() throws Exception {
		EventView.ignoreFirst = true;
		// w is static and shared by every model instance, so it is reset before each test.
		CompletionTimeRegressionModel.w = 3;
		train = NextActivityClassificationModelTest.log("examples/processTrain1.txt");
		test = NextActivityClassificationModelTest.log("examples/processTest1.txt");
	}

	@Test
	public void completionTimeMainReportsAveragesAndPrefixes() throws Exception {
		File dir = ProgramRun.examples(tmp);
		String base = dir + "/process";
		ProgramRun.captured(() -> CompletionTimeRegressionModel.main(
				new String[] { base, "M5P", "activity,performance", "C", "1", "true", "false", "0.3", "3", "5" }));
		String[] passes = ProgramRun.read(new File(base + "aaPCAfalseCCompletionTime.out"))
				.split("Processing M5P GLOBAL");
		// Two parts mean the GLOBAL heading appears exactly once, and both parts are then checked
		// alike.
		assertEquals(2, passes.length);
		for (String pass : passes) {
			assertTrue(pass.contains("AvgMAE (hours):"));
			// No prefix-2 average may be NaN, and the averages run up to prefix 20.
			assertFalse(pass.contains("Prefix 2:NaN"));
			assertTrue(pass.contains("AvgMae (hours) Prefix 20:"));
		}
	}

	@Test
	public void nextTimeMainWithPcaReportsAverages() throws Exception {
		File dir = ProgramRun.examples(tmp);
		String base = dir + "/process";
		ProgramRun.captured(() -> NextTimeRegressionModel.main(
				new String[] { base, "KNN", "activity,performance", "N", "1", "true", "true", "0.3", "3", "5" }));
		// The seventh argument is true here, so the report name carries PCAtrue and the tag N.
		String[] passes = ProgramRun.read(new File(base + "PCAtrueNNextTime.out")).split("Processing KNN GLOBAL");
		assertEquals(2, passes.length);
		for (String pass : passes) {
			assertTrue(pass.contains("AvgMAE (days):"));
			// Next-time reports give their error in days, where completion-time ones use hours,
			// and no figure may be NaN.
			assertFalse(pass.contains("NaN"));
		}
	}

	@Test
	public void everyRegressionTypeTrainsLocallyAndPredicts() throws Exception {
		// With ignoreFirst true, each test event except the first and last of its trace is one
		// prediction.
		int examples = new EventView(test).size();
		for (String type : new String[] { "M5P", "SMOReg", "SMORegPoly", "KNN" }) {
			CompletionTimeRegressionModel model = new CompletionTimeRegressionModel(false);
			RegressionVector[] result = new RegressionVector[1];
			// Training and prediction run inside captured, so their console output stays out of
			// the test output.
			ProgramRun.captured(() -> {
				model.learn(train, type, config, 5);
				result[0] = model.predict(test, config);
			});
			// Every type must predict once per example, and the vector's text opens with its size.
			assertTrue(type, result[0].toString().startsWith("Size:" + examples + "\n"));
		}
	}

	@Test(expected = NoClassifierException.class)
	public void unknownRegressionTypeIsRefused() throws Exception {
		// M5 is not an accepted name, unlike M5P.
		ProgramRun.captured(() -> new CompletionTimeRegressionModel(false).learn(train, "M5", config, 5));
	}

	@Test
	public void invalidProfileStopsTheRun() throws Exception {
		// A bad profile is refused whether it stands alone or follows a valid one.
		for (String[] profiles : new String[][] { { "bogus" }, { "activity", "bogus" } }) {
			try {
				ProgramRun.captured(() -> new CompletionTimeRegressionModel(false).learnGLOBAL(train, "M5P", profiles));
				fail(String.join(",", profiles));
			} catch (RuntimeException e) {
				assertEquals("Invalid option!", e.getMessage());
			}
		}
	}
}
