/*
 * Builds a Weka bagging ensemble of 50 J48 trees, stores it in the inherited field c and trains it
 * on data at construction.
 */
package learning;

import weka.core.Instances;

public class Bagging extends Classifier{
	public Bagging(Instances data) throws Exception{

		weka.classifiers.meta.Bagging c = new weka.classifiers.meta.Bagging();
		weka.classifiers.trees.J48 j48 = new weka.classifiers.trees.J48();
		c.setNumIterations(50);
		c.setClassifier(j48);
		this.c = c;
		build(data);
		
	
	}
}
