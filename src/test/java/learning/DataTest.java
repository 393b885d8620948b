/*
 * Builds small Weka datasets through Data and checks class lookup, Bagging, DefaultRegression and
 * SMORegPoly on them.
 */
package learning;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import weka.classifiers.functions.SMOreg;
import weka.core.Instances;

import task.ProgramRun;

public class DataTest {

	/**
	 * Six one-attribute rows, small x at even positions and large x at odd ones, so labels that
	 * alternate by position can be learned.
	 */
	private static final Object[][] X = { { 0.0 }, { 1.0 }, { 0.1 }, { 0.9 }, { 0.2 }, { 0.8 } };

	@Test
	public void classIndexAndValueFollowTheTargetDomain() {
		Data d = new Data(X, new String[] { "x" }, new String[] { "b", "c", "a", "c", "b", "c" }, "next:[a, b, c]");
		// The bracket list [a, b, c] in the header fixes the class order, so b is index 1 and
		// index 2 is c whatever order the labels come in.
		assertEquals(1, d.classIndex("b"));
		assertEquals("c", d.classValue(2));
	}

	@Test
	public void baggingClassifies() throws Exception {
		Instances data = new Data(X, new String[] { "x" }, new String[] { "lo", "hi", "lo", "hi", "lo", "hi" },
				"next:[lo, hi]").toInstances();
		Bagging bagging = new Bagging(data);
		// The row's class is overwritten with lo, so the hi answer cannot come from the stored
		// label.
		data.instance(1).setValue(1, "lo");
		assertEquals("hi", bagging.classify(data.instance(1)));
	}

	@Test
	public void defaultRegressionPredictsTheTrainingMean() throws Exception {
		Instances data = new Data(X, new String[] { "x" }, new double[] { 1, 2, 3, 4, 5, 9 }, "t").toInstances();
		DefaultRegression regression = new DefaultRegression();
		regression.build(data);
		// The targets 1, 2, 3, 4, 5 and 9 sum to 24, so the mean is 4 for every row.
		assertEquals(4.0, regression.classify(data.instance(0)), 1e-9);
	}

	@Test
	public void smoRegPolyTrainsWithTheSearchedComplexity() throws Exception {
		Object[][] x = new Object[20][];
		double[] y = new double[20];
		for (int i = 0; i < 20; i++) {
			// Twenty points with x from 0 to 1 and y equal to i squared.
			x[i] = new Object[] { i / 19.0 };
			y[i] = i * i;
		}
		Instances data = new Data(x, new String[] { "x" }, y, "t").toInstances();
		SMORegPoly[] regressor = new SMORegPoly[1];
		String out = ProgramRun.captured(() -> regressor[0] = new SMORegPoly(data));
		// The constructor prints BestC: followed by the chosen value, which is parsed from the
		// captured output and must equal the trained SMOreg's C.
		double searched = Double.parseDouble(out.replaceAll("(?s).*BestC:(\\S+) .*", "$1"));
		assertEquals(searched, ((SMOreg) regressor[0].classifier).getC(), 0);
	}
}
