package learning;

import weka.classifiers.functions.SMOreg;
import weka.core.Instances;

public class SMOReg extends Regressor {
	
	/**
	 * Weka SMOreg support vector regression with default options, trained as soon as it is
	 * constructed.
	 */
	public SMOReg(Instances data) throws Exception {
		
		classifier = new SMOreg();
		
		build(data);
	}
}
