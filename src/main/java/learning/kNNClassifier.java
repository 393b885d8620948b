package learning;

import weka.classifiers.lazy.IBk;
import weka.core.Instances;

/**
 * The setup is fixed; unlike the SVM classes, no parameter search runs here.
 */
public class kNNClassifier extends Classifier {
	public kNNClassifier(Instances data) throws Exception {				
		IBk c = new IBk();
		
		// -I Weight by inverse of distance 
		// -K 50  #neigh 50
		// Not Weight by similarity
		String[] options = {"-I", "-K", "50"};
		c.setOptions(options);
		this.c = c;
		
		build(data);	
	}

}
