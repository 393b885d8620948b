/*
 * Classifier that ignores its training data and answers "unavailable" for every instance.
 */
package learning;

import weka.core.Instance;
import weka.core.Instances;

public class DefaultClassifier extends Classifier {
	
	public static final String defaultPrediticion = "unavailable";
	
	@Override
	protected void build(Instances data) throws Exception {
		// Do nothing
	}
	
	
	@Override
	public String classify(Instance instance) throws Exception {
		return defaultPrediticion;
	}

}
