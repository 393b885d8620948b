/*
 * Multiclass logistic regression: Weka Logistic wrapped in MultiClassClassifier, with the ridge
 * chosen by a 3-fold cross-validated grid search before final training on all the data. If the
 * search throws, its message is printed and the ridge stays 1e-5. The search stratifies the same
 * Instances in place, so build then sees reordered rows.
 */
package learning;

import weka.classifiers.meta.MultiClassClassifier;
import weka.core.Instance;
import weka.core.Instances;

public class Logistic extends Classifier {

	public Logistic(Instances data) throws Exception {

		classifier = new MultiClassClassifier();
		// Create instance of base
		weka.classifiers.functions.Logistic logistic = new weka.classifiers.functions.Logistic();


		//set best ridge (find with grid search)
		double R = 1e-5;
		try {
			R = gridsearchR(data);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		logistic.setRidge(R);

		//set parameters and build
		classifier.setClassifier(logistic);
		build(data);
	}
	
	private double gridsearchR(Instances data) throws Exception{

		double[] RValues = {1e-12, 1e-11, 1e-10, 1e-9, 1e-8, 1e-7, 1e-6, 1e-5, 1e-4, 1e-3, 1e-2, 1e-1, 1, 10, 3};		
		int nFolds = 3;
		// stratify reorders the rows in place so each fold keeps similar class proportions; it
		// needs a nominal class.
		data.stratify(nFolds);
		
		//variables
		double bestR = 1e-8,
		bestAccuracy = Double.NEGATIVE_INFINITY;

		//for each R
		for (double r : RValues) {
			double avgFoldsAccuracy = 0;

			//for each fold
			for (int fold = 0; fold < nFolds; fold++) {

				//cross validation
				Instances trainData = data.trainCV(nFolds, fold),
						testData = data.testCV(nFolds, fold);

				//training classifier
				weka.classifiers.Classifier log = learnLogisticClassifier(r, trainData);
				// learnLogisticClassifier always returns a new object, so a failed training shows
				// up as its own exception rather than as null.
				if (log == null)
					throw new RuntimeException();

				//test classifier and compute accuracy
				double testAccuracy = 0;
				for (int j = 0; j < testData.numInstances(); j++) {
					Instance instance = testData.instance(j);
					double predValue = log.classifyInstance(instance);
					double trueValue = instance.classValue();
					// Exact equality works because predictions on a nominal class are value
					// indexes such as 0.0 or 2.0.
					if (predValue == trueValue) {
						testAccuracy++;
					}
				}
				testAccuracy = testAccuracy / testData.numInstances();

				//compute overall accuracy
				avgFoldsAccuracy += testAccuracy;
			}
			// save if accuracy is better
			avgFoldsAccuracy = avgFoldsAccuracy / nFolds;
			// Strict > keeps the earliest R among ties; if 1e-3 and 1 both average 0.9, 1e-3 is
			// kept.
			if (avgFoldsAccuracy > bestAccuracy) {
				bestAccuracy = avgFoldsAccuracy;
				bestR = r;
			}
		}
		return bestR;
	}

	private MultiClassClassifier learnLogisticClassifier(double R, Instances train) throws Exception {
		MultiClassClassifier log = new MultiClassClassifier();
		weka.classifiers.functions.Logistic logistic = new weka.classifiers.functions.Logistic();

		logistic.setRidge(R);
		log.setClassifier(logistic);
		log.buildClassifier(train);

		return log;
	}
}
