/*
 * Tests reading a Log, its main program, convertLog and the leave-one-out fold files. A log text
 * starts with a comma-separated activity dictionary, followed by traces framed by begin(...) and
 * end(...) lines whose events give an activity, a time and an optional weekday.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import task.ProgramRun;

public class LogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String LOG = "A,B,C\nbegin(t1)\nA,0,Mon\nB,5\nend(t1)\nbegin(t2)\nC,7,Tue\nend(t2)\n";

	/**
	 * Package-level helper, also used by EventViewTest to create prom.txt in the working
	 * directory.
	 */
	static File write(File file, String text) throws Exception {
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	@Test
	public void mainPrintsNamesAndTracesOfProm() throws Exception {
		File prom = write(new File("prom.txt"), LOG);
		try {
			String out = ProgramRun.captured(() -> Log.main(new String[0]));
			// Each event prints as its activity, its dictionary index in brackets and its time
			// after the colon; trim drops the trailing whitespace, so one newline is added back
			// before comparing.
			assertEquals("Dictionary:[A, B, C]\n1:[A[0]+:0, B[1]+:5]\n2:[C[2]+:7]\n", out.trim() + "\n");
		} finally {
			prom.delete();
		}
	}

	@Test
	public void readsFramedTracesWithOrWithoutWeekday() throws Exception {
		Log log = new Log(new BufferedReader(new StringReader(LOG)));
		assertEquals(2, log.size());
		// Three events over two traces; B has no weekday, so it reads none.
		assertEquals(3, log.countEvents());
		assertEquals("Mon", log.get(0).get(0).getWeekDay());
		assertEquals("none", log.get(0).get(1).getWeekDay());
		assertEquals(7, log.get(1).get(0).getTime());
	}

	@Test
	public void convertLogSkipsSecondLineAndAddsStart() throws Exception {
		File raw = write(tmp.newFile("k.txt"),
				"S1,S2\nskipped\nbegin(id1).\nscene,S1,10\nexam,3,20\nscene,S2,30\nend(id1).\n");
		String converted = Log.convertLog(raw.getPath());
		assertEquals(raw.getPath() + "New.txt", converted);
		// Scene rows become their scene name, other rows keep their activity and time, exam and
		// start are appended to the dictionary, and a start event is added at the first event's
		// time, 10.
		assertEquals("S1,S2,exam,start\nbegin(id1).\nstart,10\nS1,10\nexam,20\nS2,30\nend(id1).\n",
				ProgramRun.read(new File(converted)));
	}

	@Test
	public void leaveOneOutWritesAFoldPerTraceAndDeletesThem() throws Exception {
		File log = write(tmp.newFile("l.txt"),
				"A,Legend\nbegin(1)\nA,1\nend(1)\nbegin(2)\nLegend,2\nend(2)\nbegin(3)\nA,3\nLegend,4\nend(3)\n");
		// One fold per trace; fold 1 tests the second trace and trains on the first and third, so
		// folds are indexed from 0.
		assertEquals(3, Log.leave_one_out_validation(log.getPath()));
		assertEquals("A,Legend\nbegin(2)\nLegend,2\nend(2)\n", ProgramRun.read(new File(log + "Test1.txt")));
		assertEquals("A,Legend\nbegin(1)\nA,1\nend(1)\nbegin(3)\nA,3\nLegend,4\nend(3)\n",
				ProgramRun.read(new File(log + "Train1.txt")));
		Log.delete_leave_one_out_validation(log.getPath(), 3);
		// Deleting the three folds removes six files, leaving only l.txt.
		assertEquals(1, tmp.getRoot().list().length);
	}
}
