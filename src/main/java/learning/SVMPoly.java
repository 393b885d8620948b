/*
 * Trains a multiclass wrapper around an SMO classifier with a polynomial kernel, choosing C and
 * the kernel exponent by a 3-fold cross-validated grid search on accuracy. gridsearchExp returns
 * the exponent and, as a side effect, stores the chosen C in the field C; the constructor then
 * uses both to train on all of the data. If a RuntimeException occurs during the search, the
 * exponent stays 1 and C stays 16.
 */
package learning;

import weka.classifiers.functions.SMO;
import weka.classifiers.functions.supportVector.PolyKernel;
import weka.classifiers.meta.MultiClassClassifier;
import weka.core.Instance;
import weka.core.Instances;

public class SVMPoly extends Classifier {
	private int C = 16;

	public SVMPoly(Instances data) throws Exception {				
		int exp = 1;
		
		try {
			exp = gridsearchExp(C, data);
		} catch(RuntimeException e) {
			// keep the default exponent
		}
		
		System.out.println("BestExp:"+exp+" bestC:"+C);
		System.err.println("BestExp:"+exp+" bestC:"+C);				
		classifier = learnSVMClassifier(C, exp, data);
	}
	
	/**
	 * Trains one wrapper with a fresh SMO and polynomial kernel; it is called for each fold and
	 * for the final model.
	 */
	private MultiClassClassifier learnSVMClassifier(int c, int exp, Instances train) throws Exception {
		MultiClassClassifier svm = new MultiClassClassifier();
		svm.setOptions("-M 0 -R 2.0 -S 1".split(" "));
		
		SMO smo = new SMO();
		String SMOOptions = "weka.classifiers.functions.SMO -C "+c+" -L 0.001 -P 1.0E-12 -N 0 -V -1 -W 1";
		smo.setOptions(SMOOptions.split(" "));
		
		PolyKernel kernel = new PolyKernel();
		kernel.setOptions(("-E "+exp).split(" "));
		
		smo.setKernel(kernel);
		
		svm.setClassifier(smo);
		
		svm.buildClassifier(train);
		
		return  svm;
	}
	
	private int gridsearchExp(int C, Instances data) throws Exception {				
		int[] cvalues = {1, 2, 8, 32, 128};
		int[] expValues = {1, 2, 3, 4};
		
		// Create the training sets
		int nFolds = 3;
		// Reorders the caller's data in place so that the folds below are stratified.
		data.stratify(nFolds);
				

		int bestExp = 0;
		int bestC = C;
		double bestAccuracy = Double.NEGATIVE_INFINITY;
		
		for(int c : cvalues) {
			int bestExpTemp = 0;
			int bestCTemp = C;
			double bestAccuracyTemp = Double.NEGATIVE_INFINITY;
			
			for(int e : expValues) {
				double avgFoldsAccuracy = 0;
					
				for(int fold = 0; fold < nFolds; fold++) {
					Instances trainData = data.trainCV(nFolds, fold);
					Instances testData = data.testCV(nFolds, fold);
						
					weka.classifiers.Classifier svm = learnSVMClassifier(c, e, trainData);
						
					double testAccuracy = 0;
						
					for(int j = 0; j < testData.numInstances(); j++) {
						Instance instance = testData.instance(j);
								
						double predValue = svm.classifyInstance(instance);
						double trueValue = instance.classValue();
						
						if(predValue == trueValue) {
							testAccuracy++;
						}
					}
					// Share of correct predictions in this fold, e.g. 9 out of 12 gives 0.75.
					testAccuracy /= testData.numInstances();

					avgFoldsAccuracy += testAccuracy;
				}
				avgFoldsAccuracy /= nFolds;
				
				System.out.println("C:"+c+" Exp:"+e+" accuracy "+avgFoldsAccuracy);
				System.err.println("C:"+c+" Exp:"+e+" accuracy "+avgFoldsAccuracy);
				
				// Exponents are tried in ascending order, and the first one that does not strictly
				// improve this C's best ends the inner loop, so the lowest of tied exponents is
				// kept.
				if(avgFoldsAccuracy>bestAccuracyTemp) {
					bestAccuracyTemp = avgFoldsAccuracy;
					bestExpTemp = e;
					bestCTemp = c;
				} else {
					break;
				}
			}
			
			// Strict > keeps the earliest C on a tie.
			if(bestAccuracyTemp>bestAccuracy) {
				bestAccuracy = bestAccuracyTemp;
				bestExp = bestExpTemp;
				bestC = bestCTemp;
			}
		}
		this.C = bestC;
		return bestExp;
	}

}
