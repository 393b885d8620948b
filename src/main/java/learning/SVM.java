/*
 * Trains a multiclass wrapper around an SMO classifier with an RBF kernel, choosing C and gamma by
 * a 3-fold cross-validated grid search on accuracy. The constructor calls gridsearchG, which
 * returns gamma and, as a side effect, stores the chosen C in the field C; the final model is then
 * trained on all of the data with that pair. If the search throws a RuntimeException, gamma stays
 * 0.5 and C stays 16, because C is written only at the end of the search.
 */
package learning;

import weka.classifiers.functions.SMO;
import weka.classifiers.functions.supportVector.RBFKernel;
import weka.classifiers.meta.MultiClassClassifier;
import weka.core.Instance;
import weka.core.Instances;

public class SVM extends Classifier {
	private int C = 16;

	public SVM(Instances data) throws Exception {
		double gamma = 0.5;	
		
		try {
			gamma = gridsearchG(C, data);
		} catch(RuntimeException e) {
			// keep the default gamma
		}
		
		System.out.println("BestGamma:"+gamma+" bestC:"+C);
		System.err.println("BestGamma:"+gamma+" bestC:"+C);				
		classifier = learnSVMClassifier(C, gamma, data);
	}
	
	/**
	 * Builds and trains a wrapper with SMO as its base learner; it is used both for each fold and
	 * for the final model.
	 */
	private MultiClassClassifier learnSVMClassifier(int c, double gamma, Instances train) throws Exception {
		MultiClassClassifier svm = new MultiClassClassifier();
		svm.setOptions("-M 0 -R 2.0 -S 1".split(" "));
		
		SMO smo = new SMO();
		String SMOoptions = "-C "+c+" -L 0.001 -P 1.0E-12 -N 0 -V -1 -W 1";
		smo.setOptions(SMOoptions.split(" "));
		
		RBFKernel kernel = new RBFKernel();
		kernel.setOptions(("-C 250007 -G "+gamma).split(" "));
		
		smo.setKernel(kernel);
		
		svm.setClassifier(smo);
		
		svm.buildClassifier(train);
		
		return  svm;
	}
	
	/**
	 * The C argument only seeds bestC; the grid itself comes from cvalues.
	 */
	private double gridsearchG(int C, Instances data) throws Exception {
				
		int[] cvalues = {2, 8, 32, 128};
		double[] gammaValues = {Math.pow(2, -2), Math.pow(2, -1), Math.pow(2, 0), 
								 Math.pow(2, 1) , Math.pow(2, 2),  Math.pow(2, 3)};
				
		// Create the training sets
		int nFolds = 3;
		// stratify reorders the caller's data in place, so the trainCV and testCV calls below see
		// stratified folds.
		data.stratify(nFolds);
				

		double bestGamma = 0;
		int bestC = C;
		double bestAccuracy = Double.NEGATIVE_INFINITY;
		
		for(int c : cvalues) {
			double bestGammaTemp = 0;
			int bestCTemp = C;
			double bestAccuracyTemp = Double.NEGATIVE_INFINITY;
			
			for(double gamma : gammaValues) {
				double avgFoldsAccuracy = 0;
					
				for(int fold = 0; fold < nFolds; fold++) {
					Instances trainData = data.trainCV(nFolds, fold);
					Instances testData = data.testCV(nFolds, fold);
						
					weka.classifiers.Classifier svm = learnSVMClassifier(c, gamma, trainData);
						
					double testAccuracy = 0;
						
					for(int j = 0; j < testData.numInstances(); j++) {
						Instance instance = testData.instance(j);
								
						double predValue = svm.classifyInstance(instance);
						double trueValue = instance.classValue();
						
						if(predValue == trueValue) {
							testAccuracy++;
						}
					}
					// Fraction of correct predictions, e.g. 7 matching labels out of 10 gives 0.7.
					testAccuracy /= testData.numInstances();

					avgFoldsAccuracy += testAccuracy;
				}
				avgFoldsAccuracy /= nFolds;
				
				System.out.println("C:"+c+" Gamma:"+gamma+" accuracy "+avgFoldsAccuracy);
				System.err.println("C:"+c+" Gamma:"+gamma+" accuracy "+avgFoldsAccuracy);
				
				// Gammas rise in order, and the first one that fails to strictly beat this C's
				// best ends the inner loop, so among tied gammas the smaller is kept.
				if(avgFoldsAccuracy>bestAccuracyTemp) {
					bestAccuracyTemp = avgFoldsAccuracy;
					bestGammaTemp = gamma;
					bestCTemp = c;
				} else {
					break;
				}
			}
			
			// Strict > keeps the earliest C on a tie.
			if(bestAccuracyTemp>bestAccuracy) {
				bestAccuracy = bestAccuracyTemp;
				bestGamma = bestGammaTemp;
				bestC = bestCTemp;
			}
		}
		this.C = bestC;
		return bestGamma;
	}
}
