/*
 * Nearest-neighbour regressor on Weka IBk with K = 50 and -I, which weights each neighbour by
 * inverse distance; it is trained in the constructor, and predictions go through the inherited
 * classify.
 */
package learning;

import weka.classifiers.lazy.IBk;
import weka.core.Instances;

public class KNNRegressor extends Regressor {
	
	public KNNRegressor(Instances data) throws Exception {
		
		//Escoger KNN
		classifier = new IBk();

		// Define options
        String[] options = new String[3];
        options[0] = "-I"; 
        options[1] = "-K";   
        options[2] = "50";         
        
        classifier.setOptions(options);
		build(data);
	}
}
