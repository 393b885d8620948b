/*
 * Tests how EventView turns a Log into learning examples: which events count under the static
 * ignoreFirst flag, an activity filter and a prefix length, and how the performance, window,
 * weekday and transition views are built from them. ignoreFirst is static state shared by every
 * view, so restore sets it back to true after each test.
 */
package data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;

import org.junit.After;
import org.junit.Test;

import task.ProgramRun;

public class EventViewTest {

	private static Log log(String text) throws Exception {
		return new Log(new BufferedReader(new StringReader(text)));
	}

	/**
	 * One trace of five events at times 0, 5, 7, 17 and 20 with no weekday column.
	 */
	private static final String TRACE = "A,B,C,D,E\nbegin(1)\nA,0\nB,5\nC,7\nD,17\nE,20\nend(1)\n";

	@After
	public void restore() {
		EventView.ignoreFirst = true;
	}

	@Test
	public void mainRunsToTheEndWithOneNamePerColumn() throws Exception {
		File prom = LogTest.write(new File("prom.txt"), "A,B,C\nbegin(1)\nA,0\nB,5\nC,9\nend(1)\n"
				+ "begin(2)\nA,1\nB,3\nB,4\nC,8\nend(2)\n");
		try {
			String[] out = ProgramRun.captured(() -> EventView.main(new String[0])).split("\n");
			assertEquals("Processing C...", out[out.length - 1]);
			// A only starts traces and C only ends them, so neither has examples
			assertEquals("Processing B...", out[1]);
			// After the processing lines come a row of tab-separated activity names and a row with
			// one value per name.
			assertEquals("A\tB\tC\t", out[2]);
			assertEquals(3, out[3].split("\t").length);
		} finally {
			prom.delete();
		}
	}

	@Test
	public void ignoreFirstAndPrefixChooseTheExamples() throws Exception {
		Log log = log(TRACE);
		EventView.ignoreFirst = false;
		// With the first event kept there are 4 examples, every event but the last, E; with
		// ignoreFirst true, A is dropped as well, leaving 3.
		assertEquals(4, new EventView(log).size());
		EventView.ignoreFirst = true;
		assertEquals(3, new EventView(log).size());
		// A is only ever the first event, which ignoreFirst skips, so filtering by A leaves
		// nothing.
		assertEquals(0, new EventView("A", log).size());
		assertEquals(1, new EventView(log, 3).size());
		// The single example at prefix 3 belongs to C, so filtering by C keeps it and filtering by
		// B drops it.
		assertEquals(1, new EventView("C", log, 3).size());
		assertEquals(0, new EventView("B", log, 3).size());
	}

	@Test
	public void performanceOfTimes0_5_7_17() throws Exception {
		double[][] performance = new EventView("D", log(TRACE)).toPerformanceView();
		// The expected row matches D's prefix A, B, C, D at times 0, 5, 7 and 17: 4 events, 17
		// elapsed, and over the gaps 5, 2 and 10 a minimum of 2, a maximum of 10, a mean of 17/3
		// and a median of 5.
		assertArrayEquals(new double[] { 4, 17, 2, 10, 17.0 / 3, 5 }, performance[0], 1e-9);
	}

	@Test
	public void windowsArePaddedWithNoneAndZero() throws Exception {
		EventView.ignoreFirst = false;
		EventView view = new EventView(log(TRACE));
		// With ignoreFirst off the first example is A itself, so a window of 3 holds two none pads
		// before A; the second example, B, has deltas 0, 0 and 5, since B came 5 after A.
		assertArrayEquals(new String[] { "none", "none", "A" }, view.toActivityWindowView(3)[0]);
		assertArrayEquals(new double[] { 0, 0, 5 }, view.toDeltaTimeWindowView(3)[1], 0);
		assertArrayEquals(new String[] { "none", "none", "none" }, view.toWeekdayWindowView(3)[0]);
		// The first weekday schema entry ends with none, the value used for pads and for events
		// without a weekday.
		assertTrue(view.toWeekDaySchema()[0].endsWith(",none"));
	}

	@Test
	public void transitionColumnsFollowTheStoredMatrix() throws Exception {
		EventView train = new EventView(log("A,B,C,D\nbegin(1)\nA,0\nB,1\nC,2\nD,3\nend(1)\n"));
		// TransitionMatrix is an inner class, so it is built on train's events through train.new
		// and then fixes the columns the test view uses.
		EventView.TransitionMatrix matrix = train.new TransitionMatrix();
		EventView test = new EventView("C", log("A,B,C,D\nbegin(1)\nA,0\nC,1\nB,2\nC,3\nD,4\nend(1)\n"));
		assertArrayEquals(new String[] { "AB", "BC" }, test.toTransitionSchema(matrix));
		double[][] transition = test.toTransitionView(matrix);
		// The first C has the prefix A, C whose only transition AC has no column, giving 0, 0; the
		// second C has AC, CB and BC, so only BC counts, giving 0, 1.
		assertArrayEquals(new double[] { 0, 0 }, transition[0], 0);
		assertArrayEquals(new double[] { 0, 1 }, transition[1], 0);
	}
}
