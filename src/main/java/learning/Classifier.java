/*
 * Wraps a Weka model. A subclass sets c or classifier and then calls build. build, classify and
 * distribution use c, and fall back to classifier when c is null and the call throws
 * NullPointerException.
 */
package learning;

import weka.classifiers.meta.MultiClassClassifier;
import weka.core.Instance;
import weka.core.Instances;

public abstract class Classifier {
	
	protected MultiClassClassifier classifier;
	protected weka.classifiers.Classifier c;
	
	protected void build(Instances data)throws Exception{
		
		try {
			c.buildClassifier(data);
			System.out.println(c);
		}catch(NullPointerException e){
			classifier.buildClassifier(data);
		}
		
	}
	
	public String classify(Instance instance)throws Exception{
		
		try{
			instance.setClassValue(c.classifyInstance(instance));
		}catch(NullPointerException e){
			instance.setClassValue( classifier.classifyInstance(instance));
		}
		// The predicted label is read from the last attribute, so the class attribute must come
		// last.
		return instance.stringValue((instance.numAttributes()-1));
		
	}
	
	public double[] distribution (Instance instance) throws Exception{
		
		try{
			return c.distributionForInstance(instance);
		}catch(NullPointerException e){
			return classifier.distributionForInstance(instance);
		}
	}
}
