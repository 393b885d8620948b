/*
 * Trains Weka's random forest with -I 100, which sets 100 trees, in the constructor.
 */
package learning;

import weka.core.Instances;

public class RandomForest extends Classifier {
	
	public RandomForest(Instances data) throws Exception {
		c = new weka.classifiers.trees.RandomForest();
		
		String[] config = new String[2];
		config [0] = "-I"; 
		config [1] = "100";         
	     
		c.setOptions(config);
		build(data);
	}
	
}
