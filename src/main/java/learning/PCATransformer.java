/*
 * Principal components filter that centers the data, covers the given variance, uses at most 5
 * attributes in component names and keeps any number of components. The constructor fixes the
 * input format from data, and pca then transforms datasets of that format.
 */
package learning;

import weka.core.Instances;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.PrincipalComponents;

public class PCATransformer {
	
	private PrincipalComponents pca;
	
	public PCATransformer(float variance, Instances data) throws Exception {
		pca = new PrincipalComponents();
		pca.setCenterData(true);
		pca.setVarianceCovered(1);
		
		//Set the options
	    String[] options = (
	    	    "-R " + variance +
	    	   " -A 5 " +
	    	   "-M -1 " +
	    	   "-C"
	    	  ).split(" ");
	    
	    // setOptions runs after setVarianceCovered(1), so the -R variance replaces that 1.
	    pca.setOptions(options);
		
		//Use the filter
		pca.setInputFormat(data);
	}
	
	public Instances pca(Instances instances) throws Exception{
		Instances output = Filter.useFilter(instances, pca);
		return output;
	}
}
