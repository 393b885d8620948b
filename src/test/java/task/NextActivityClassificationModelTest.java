/*
 * Tests NextActivityClassificationModel on the example train and test split: the main program's
 * report, each classifier type, the fall back to global models for activities without a local one,
 * the delta threshold for a second predicted class, and how profile names choose the feature
 * columns. setUp resets the static window size and EventView.ignoreFirst, which are shared with
 * other tests, and reads the same logs that the regression tests use.
 */
package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import data.EventView;
import data.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;

import learning.ConfusionMatrix;
import learning.NoClassifierException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NextActivityClassificationModelTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Log train;
	private Log test;
	private String[] config = { "activity", "performance", "transition" };

	/**
	 * Package-level helper, also used by CompletionTimeRegressionModelTest; the reader is closed
	 * once Log has read it.
	 */
	static Log log(String file) throws Exception {
		BufferedReader reader = new BufferedReader(new FileReader(file));
		Log log = new Log(reader);
		reader.close();
		return log;
	}

	@Before
	public void setUp() throws Exception {
		EventView.ignoreFirst = true;
		NextActivityClassificationModel.w = 3;
		train = log("examples/processTrain1.txt");
		test = log("examples/processTest1.txt");
	}

	// the LOCAL block comes first, then the GLOBAL one, each with one and two predicted classes
	private static void assertBothPasses(String report, String type) {
		String[] passes = report.split("Processing " + type + " GLOBAL");
		// Two parts mean the GLOBAL heading appears exactly once, and both parts then get the same
		// checks.
		assertEquals(2, passes.length);
		assertTrue(passes[0].contains("LOCAL"));
		for (String pass : passes) {
			assertTrue(pass.contains("***Number of predicted classes:1"));
			assertTrue(pass.contains("***Number of predicted classes:2"));
			assertTrue(pass.contains("AvgA:"));
		}
		assertFalse(report.contains("AvgOA:NaN"));
	}

	@Test
	public void mainReportsLocalAndGlobalForOneAndTwoClasses() throws Exception {
		File dir = ProgramRun.examples(tmp);
		String base = dir + "/process";
		ProgramRun.captured(() -> NextActivityClassificationModel.main(new String[] { base, "J48",
				"activity,performance,transition", "T", "1", "true", "false", "0.3", "3", "5" }));
		assertBothPasses(ProgramRun.read(new File(base + "PCAfalseTNextActivity.out")), "J48");
	}

	// the first activity only starts traces, so its local PCA fails and it takes the global one
	@Test
	public void pcaRunTakesGlobalModelWhereLocalFails() throws Exception {
		File dir = ProgramRun.examples(tmp);
		String base = dir + "/process";
		// PCA is on here, and the last argument is 0 instead of 5; the report must still hold both
		// passes.
		ProgramRun.captured(() -> NextActivityClassificationModel.main(new String[] { base, "J48",
				"activity,performance", "P", "1", "false", "true", "0.3", "3", "0" }));
		assertBothPasses(ProgramRun.read(new File(base + "PCAtruePNextActivity.out")), "J48");
	}

	@Test
	public void everyClassifierTypeTrainsAndPredicts() throws Exception {
		// The example count of the test log, with ignoreFirst true, is the size that every global
		// confusion matrix must report.
		int examples = new EventView(test).size();
		for (String type : new String[] { "LOG", "SVM", "RF", "NB", "J48", "KNN", "SVMPoly" }) {
			NextActivityClassificationModel model = new NextActivityClassificationModel(false);
			ConfusionMatrix[] cm = new ConfusionMatrix[1];
			ProgramRun.captured(() -> {
				// Each type trains and predicts through the global path only, so all of them are
				// checked on the same examples.
				model.learnGLOBAL(train, type, config);
				cm[0] = model.predictGLOBAL(test, config);
			});
			assertTrue(type, cm[0].toString().contains("Size:" + examples));
		}
	}

	// D is not in the training log, so it takes the global classifier, transition matrix and PCA
	@Test
	public void activityUnseenInTrainingTakesTheGlobalModel() throws Exception {
		Log seen = new Log(new BufferedReader(new StringReader("A,B,C\nbegin(1)\nA,0\nB,1\nC,2\nend(1)\n")));
		// With ignoreFirst, the unseen trace A, D, B yields one example, D, so each report has
		// Size 1.
		Log unseen = new Log(new BufferedReader(new StringReader("A,B,D\nbegin(1)\nA,0\nD,1\nB,2\nend(1)\n")));
		NextActivityClassificationModel model = new NextActivityClassificationModel(false);
		ProgramRun.captured(() -> {
			model.learn(seen, "J48", config, 5);
			assertTrue(model.predict(unseen, config).toString().contains("Size:1\n"));
			// The three-argument predict with delta 0.3 must take the same fall back.
			assertTrue(model.predict(unseen, config, 0.3).toString().contains("Size:1\n"));
		});
	}

	@Test(expected = NoClassifierException.class)
	public void unknownClassifierTypeIsRefused() throws Exception {
		// C45 is not an accepted name, while J48 is.
		new NextActivityClassificationModel(false).learnGLOBAL(train, "C45", config);
	}

	@Test
	public void secondChoiceCountsOnlyWhenRealAndReachingDelta() throws Exception {
		NextActivityClassificationModel model = new NextActivityClassificationModel(false);
		ProgramRun.captured(() -> {
			model.learn(train, "NB", config, 5);
			double local = model.predict(test, config).oa();
			// With delta 1.01 no second choice reaches the threshold, so oa equals the
			// single-choice result; with 0 second choices count and oa must rise, for the local
			// and the global model alike.
			assertEquals(local, model.predict(test, config, 1.01).oa(), 0);
			assertTrue(model.predict(test, config, 0).oa() > local);
			double global = model.predictGLOBAL(test, config).oa();
			assertEquals(global, model.predictGLOBAL(test, config, 1.01).oa(), 0);
			assertTrue(model.predictGLOBAL(test, config, 0).oa() > global);
		});
	}

	@Test
	public void profilesNameTheColumns() throws Exception {
		// A misspelled profile is refused whether it stands alone or follows a valid one.
		for (String[] profiles : new String[][] { { "activty" }, { "activity", "activty" } }) {
			try {
				new NextActivityClassificationModel(false).learnGLOBAL(train, "NB", profiles);
				fail(String.join(",", profiles));
			} catch (RuntimeException e) {
				assertEquals("Invalid option!", e.getMessage());
			}
		}
		// J48 writes its training set to train.arff
		File arff = new File("train.arff");
		try {
			ProgramRun.captured(() -> new NextActivityClassificationModel(false).learnGLOBAL(train, "J48",
					new String[] { "weekdayWindow" }));
			String header = ProgramRun.read(arff);
			// w = 3 from setUp makes WeakDay3 the last weekday window attribute, with the seven
			// day names and none as its values.
			assertTrue(header.contains("@attribute WeakDay3 {Sun,Mon,Tue,Wed,Thu,Fri,Sat,none}"));
			// Only the requested profile's columns are written, so no Size attribute appears.
			assertFalse(header.contains("@attribute Size"));
		} finally {
			// train.arff is written in the working directory, so it is removed even if an
			// assertion fails.
			arff.delete();
		}
	}
}
