/*
 * Checks the ConfusionMatrix figures on one 2x2 matrix and the RegressionVector errors on two
 * known pairs.
 */
package learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;

public class ConfusionMatrixTest {

	private static ConfusionMatrix example(String... schema) {
		// Rows {2, 0} and {1, 1} hold four examples, three of them on the diagonal.
		return new ConfusionMatrix(new int[][] { { 2, 0 }, { 1, 1 } }, Arrays.asList(schema));
	}

	@Test
	public void figuresOfTwoByTwo() {
		ConfusionMatrix cm = example("a", "b");
		// oa is 3/4; aa averages the per-row recalls 2/2 and 1/2 to 0.75; kappa takes the expected
		// agreement (2*3 + 2*1)/16 = 0.5 and gives (0.75 - 0.5)/(1 - 0.5) = 0.5.
		assertEquals(0.75, cm.oa(), 1e-9);
		assertEquals(0.75, cm.aa(), 1e-9);
		assertEquals(0.5, cm.k(), 1e-9);
		// Precision per column, 2/3 for a and 1 for b, each weighted by its row total of 2.
		assertEquals((2.0 / 3 * 2 + 1 * 2) / 4, cm.prec(), 1e-9);
		// per class (TP + TN) / N: 3/4 for a and for b
		assertEquals(0.75, cm.acc(), 1e-9);
	}

	@Test
	public void sumAddsMatricesOfOneSchemaOnly() throws Exception {
		ConfusionMatrix left = example("a", "b");
		ConfusionMatrix sum = left.sumConfusonMatrix(example("a", "b"));
		// The sum doubles every cell to 8 examples while oa stays 0.75, and left itself is left
		// unchanged.
		assertTrue(sum.toString().contains("Size:8\n"));
		assertEquals(left.toString(), example("a", "b").toString());
		assertEquals(0.75, sum.oa(), 1e-9);
		assertEquals(1.0, sum.conformanceChecking(), 0);
		try {
			// Schemas that differ in one class name must not be summed.
			example("a", "b").sumConfusonMatrix(example("a", "c"));
			throw new AssertionError("summed another schema");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("Error summing"));
		}
	}

	@Test
	public void regressionErrorsOfKnownPairs() {
		LinkedList<ArrayList<Double>> pairs = new LinkedList<ArrayList<Double>>();
		// Values are in milliseconds, and 7200000 is two hours: one pair is off by two hours and
		// the other exact, so mae is 1 hour or 1/24 day and rmse is 7200000/sqrt(2).
		pairs.add(new ArrayList<Double>(Arrays.asList(0.0, 7200000.0)));
		pairs.add(new ArrayList<Double>(Arrays.asList(7200000.0, 7200000.0)));
		RegressionVector v = new RegressionVector(pairs);
		assertEquals(1.0, v.mae(), 1e-9);
		assertEquals(1.0 / 24, v.maeDays(), 1e-9);
		assertEquals(7200000 / Math.sqrt(2), v.rmse(), 1e-6);
		assertEquals(1.0 / 3, v.smape(), 1e-9);
		assertEquals(Math.sqrt(2), v.rrmse(), 1e-9);
	}
}
