/*
 * Runs task.MainClass with NB as the classifier on copies of the example logs and checks which of
 * the three reports, next activity, next time and completion time, get written.
 */
package task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainClassTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File run(String regressors) throws Exception {
		File dir = ProgramRun.examples(tmp);
		// The third argument lists the regressors; each report name joins the base, PCAfalse from
		// the seventh argument and the tag M.
		ProgramRun.captured(() -> MainClass.main(new String[] { dir + "/process", "NB", regressors, "activity",
				"M", "1", "true", "false", "0.3", "3", "5" }));
		return dir;
	}

	@Test
	public void writesTheThreeReports() throws Exception {
		File dir = run("M5P");
		assertTrue(new File(dir, "processPCAfalseMNextActivity.out").exists());
		assertTrue(new File(dir, "processPCAfalseMNextTime.out").exists());
		assertTrue(new File(dir, "processaaPCAfalseMCompletionTime.out").exists());
	}

	@Test
	public void emptyRegressionListWritesClassificationOnly() throws Exception {
		// An empty regressor list skips both regression reports while the classification report is
		// still written.
		File dir = run("");
		assertTrue(new File(dir, "processPCAfalseMNextActivity.out").exists());
		assertFalse(new File(dir, "processPCAfalseMNextTime.out").exists());
		assertFalse(new File(dir, "processaaPCAfalseMCompletionTime.out").exists());
	}
}
