/*
 * Picks a soft-margin constant C and a polynomial exponent for an SMOreg regressor by
 * cross-validated grid search, then trains the model on the full data. gridsearchEC must run
 * first: it writes the chosen pair into the fields C and exp, and the constructor then reads those
 * fields to configure the kernel.
 */
package learning;

import weka.classifiers.Evaluation;
import weka.classifiers.functions.SMOreg;
import weka.classifiers.functions.supportVector.PolyKernel;
import weka.core.Instances;

public class SMORegPoly extends Regressor {
	private double C = 64;
	private int exp = 1;
	private int nFolds = 3;
	
	/**
	 * Trains a fresh SMOreg for one grid cell on one fold's training data.
	 */
	private SMOreg learnSMOReg(double c, int exp, Instances train) throws Exception {
		SMOreg smo = new SMOreg();
		smo.setOptions(("-C "+c).split(" "));
				
		PolyKernel kernel = new PolyKernel();
		kernel.setOptions(("-C 250007 -E "+exp).split(" "));
		
		smo.setKernel(kernel);
		
		smo.buildClassifier(train);
		
		return smo;
	}
	
	private void gridsearchEC(Instances trainingSet) throws Exception {
		int[] cvalues = {1, 2, 8, 32, 128};
		int[] expValues = {1, 2, 3, 4};
		
		// Copy, so that stratifying does not reorder the caller's data.
		Instances training = new Instances(trainingSet);
				
		int tempNFolds = nFolds;
		// Each fold needs at least one instance; with 2 instances nFolds drops to 2, and the saved
		// value is restored at the end.
		if(nFolds>training.numInstances()) {
			nFolds = training.numInstances();
		}
		
		training.stratify(nFolds);
				
		int bestE = 0;
		int bestC = 0;
		// errorRate is an error, so the smallest average wins.
		double bestAccuracy = Double.POSITIVE_INFINITY;
		
		for(int C : cvalues) {
			double bestAccuracyC = Double.POSITIVE_INFINITY;
			int bestEC = 0;
			int bestCC = 0;
		
			for(int e : expValues) {
				double avgFoldsAccuracy = 0;
					
				for(int fold = 0; fold < nFolds; fold++) {
					Instances trainData = training.trainCV(nFolds, fold);
					Instances testData = training.testCV(nFolds, fold);
						
					SMOreg svr = learnSMOReg(C, e, trainData);
					
					Evaluation eval = new Evaluation(testData);
					eval.evaluateModel(svr, testData);
					double ev = eval.errorRate();
	
					avgFoldsAccuracy += ev;
				}
				avgFoldsAccuracy /= nFolds;
				
				System.out.println("Exp:"+e+" C:"+C+" accuracy:"+avgFoldsAccuracy);
						
				// Exponents are tried in ascending order, and the first one whose error exceeds
				// this C's best ends the inner loop; ties continue, so the larger of tied
				// exponents is kept.
				if(avgFoldsAccuracy<=bestAccuracyC) {
					bestAccuracyC = avgFoldsAccuracy;
					bestEC = e;
					bestCC = C;
				} else {
					break;
				}
			}
			
			// With <=, a later C wins a tie.
			if(bestAccuracyC<=bestAccuracy) {
				bestAccuracy = bestAccuracyC;
				bestE = bestEC;
				bestC = bestCC;
			}
		}
		
		C = bestC;
		this.exp = bestE;
		
		System.out.println("BestE:"+exp+" BestC:"+C+" with accuracy "+bestAccuracy);
		
		nFolds = tempNFolds;
	}
	
	public SMORegPoly(Instances data) throws Exception {
		classifier = new SMOreg();
		
		// The search must run first so that C and exp are set before the model is configured.
		gridsearchEC(data);

		// As in the search: the searched C is set before the kernel, since setOptions resets it.
		classifier.setOptions(("-C "+C).split(" "));
		PolyKernel kernel = new PolyKernel();
		kernel.setOptions(("-C 250007 -E "+exp).split(" "));
		
		((SMOreg) classifier).setKernel(kernel);
		
		build(data);
	}
}
