/*
 * Regression model tree built on Weka M5P and trained in the constructor.
 */
package learning;

import weka.classifiers.trees.M5P;
import weka.core.Instances;

public class M5 extends Regressor {
	
	public M5(Instances data) throws Exception {
		
		//Escoger M5
		classifier = new M5P();
		
		build(data);
	}
}
