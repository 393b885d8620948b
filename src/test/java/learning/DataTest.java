package learning;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import weka.core.Instances;

public class DataTest {

	private static final Object[][] X = { { 0.0 }, { 1.0 }, { 0.1 }, { 0.9 }, { 0.2 }, { 0.8 } };

	@Test
	public void classIndexAndValueFollowTheTargetDomain() {
		Data d = new Data(X, new String[] { "x" }, new String[] { "b", "c", "a", "c", "b", "c" }, "next:[a, b, c]");
		assertEquals(1, d.classIndex("b"));
		assertEquals("c", d.classValue(2));
	}

	@Test
	public void baggingClassifies() throws Exception {
		Instances data = new Data(X, new String[] { "x" }, new String[] { "lo", "hi", "lo", "hi", "lo", "hi" },
				"next:[lo, hi]").toInstances();
		Bagging bagging = new Bagging(data);
		data.instance(1).setValue(1, "lo");
		assertEquals("hi", bagging.classify(data.instance(1)));
	}

	@Test
	public void defaultRegressionPredictsTheTrainingMean() throws Exception {
		Instances data = new Data(X, new String[] { "x" }, new double[] { 1, 2, 3, 4, 5, 9 }, "t").toInstances();
		DefaultRegression regression = new DefaultRegression();
		regression.build(data);
		assertEquals(4.0, regression.classify(data.instance(0)), 1e-9);
	}
}
