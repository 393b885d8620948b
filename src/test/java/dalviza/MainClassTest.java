/*
 * Runs the dalviza entry point end to end on copies of the example logs: -learn with a global or
 * local model, -eval over leave-one-out folds, and the usage text for an unknown or missing mode.
 * Each test reads the report file named in the arguments and checks its size line against the
 * number of examples counted from the converted log, which convertLog writes beside the input with
 * the suffix New.txt.
 */
package dalviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import data.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import learning.ConfusionMatrix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import task.ProgramRun;

public class MainClassTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// every event but the last of each trace is an example, since NextScene keeps the first
	private static int examples(File log) throws Exception {
		BufferedReader reader = new BufferedReader(new FileReader(log));
		Log l = new Log(reader);
		reader.close();
		// For example, two traces of three events each give 6 - 2 = 4 examples.
		return l.countEvents() - l.size();
	}

	@Test
	public void learnGlobalReportsMatrixOverTestExamples() throws Exception {
		File dir = ProgramRun.examples(tmp);
		File report = new File(dir, "g.out");
		// After the mode come the training log, the test log, the classifier, the comma-separated
		// profiles, the report path and G, which produces the GLOBAL block checked below.
		ProgramRun.captured(() -> MainClass.main(new String[] { "-learn", dir + "/kometa04_11_2019.txt",
				dir + "/kometaTest.txt", "J48", "activity,weekday", report.getPath(), "G" }));
		String text = ProgramRun.read(report);
		assertTrue(text.contains("Processing J48 GLOBAL"));
		assertTrue(text.contains("Size:" + examples(new File(dir, "kometaTest.txtNew.txt"))));
		assertTrue(text.contains("AvgOA:"));
	}

	@Test
	public void learnLocalReportsAccuracyOfItsMatrix() throws Exception {
		File dir = ProgramRun.examples(tmp);
		File report = new File(dir, "l.out");
		// NextScene is called directly, so the logs are converted here first; the global test
		// instead finds the converted file that MainClass left beside the input.
		String train = Log.convertLog(dir + "/kometa04_11_2019.txt");
		String test = Log.convertLog(dir + "/kometaTest.txt");
		ConfusionMatrix cm = new NextScene()
				.execute(new String[] { train, test, "J48", "activity,weekday", report.getPath(), "L" });
		String text = ProgramRun.read(report);
		assertTrue(text.contains("LOCAL"));
		assertTrue(text.contains("Size:" + examples(new File(test))));
		assertTrue(cm.acc() > 0);
		// The report prints the accuracy in the double's string form, so the exact value read from
		// the returned matrix must appear in the text.
		assertTrue(text.contains("AvgA:" + cm.acc()));
	}

	@Test
	public void evalSumsAllTracesAndDeletesFolds() throws Exception {
		File dir = ProgramRun.examples(tmp);
		File report = new File(dir, "e.out");
		// -eval takes one log instead of a train and test pair, and the size line must cover every
		// example of the whole converted log.
		ProgramRun.captured(() -> MainClass.main(new String[] { "-eval", dir + "/kometa04_11_2019.txt", "J48",
				"activity,transition", report.getPath(), "G" }));
		String text = ProgramRun.read(report);
		assertTrue(text.contains("Size:" + examples(new File(dir, "kometa04_11_2019.txtNew.txt"))));
		// Fold files are named from the log plus Train or Test, an index and .txt, as LogTest
		// shows, so none of them may be left after the run.
		for (String name : dir.list())
			assertFalse(name, name.matches(".*New\\.txt(Train|Test)\\d+\\.txt"));
	}

	@Test
	public void unknownOrNoModePrintsUsage() throws Exception {
		String unknown = ProgramRun.captured(() -> MainClass.main(new String[] { "-x" }));
		String none = ProgramRun.captured(() -> MainClass.main(new String[0]));
		assertTrue(unknown.startsWith("Command line:"));
		// No arguments must print exactly the same usage text as an unknown mode.
		assertEquals(unknown, none);
	}
}
