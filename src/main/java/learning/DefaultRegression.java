/*
 * Regressor that predicts the mean of the last attribute over its training instances for every
 * input, and predicts 0 before build runs.
 */
package learning;

import weka.core.Instance;
import weka.core.Instances;

public class DefaultRegression extends Regressor {
	
	private double defaultPrediticion;
	
	public DefaultRegression() throws Exception {
		this.defaultPrediticion = 0;
	}
	
	@Override
	protected void build(Instances data) throws Exception {
		//compute average
		double avg = 0;
		int targetIndex = data.numAttributes() - 1;
        for(int i=0; i<data.numInstances(); i++){
            avg += data.instance(i).value(targetIndex);
        }
        // With no instances this computes 0/0, which gives NaN.
        avg = avg / data.numInstances();
        defaultPrediticion = avg;
	}

	@Override
	public double classify(Instance instance) throws Exception {
		return defaultPrediticion;
	}
	
	

}
