/*
 * Trains Weka's naive Bayes classifier on the given data in the constructor.
 */
package learning;

import weka.core.Instances;

public class NaiveBayes extends Classifier {
	
	public NaiveBayes(Instances data) throws Exception {
		c = new weka.classifiers.bayes.NaiveBayes();
		build(data);
	}
}
