package learning;

import weka.core.Instance;
import weka.core.Instances;

/**
 * Base for regressors; the subclasses shown set classifier before calling build.
 */
public class Regressor {
		
	protected weka.classifiers.Classifier classifier;
	
	

	
	protected void build(Instances data) throws Exception{
		// Build classifier
		classifier.buildClassifier(data);
	}

	

	/**
	 * Overwrites the last attribute of the given instance with the prediction, so the caller's
	 * instance is changed. This assumes the target is the last attribute.
	 */
	public double classify(Instance instance) throws Exception {
		//store the prediction as the target value of the instance
		instance.setValue(instance.numAttributes()-1, classifier.classifyInstance(instance));
		
		//return classified value
		return instance.value(instance.numAttributes()-1);
	}
}
