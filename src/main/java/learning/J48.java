/*
 * Trains Weka's J48 tree on the given data through build, then writes that data as ARFF text to
 * train.arff in the working directory and ignores any write error.
 */
package learning;

import java.io.BufferedWriter;
import java.io.FileWriter;

import weka.core.Instances;

public class J48 extends Classifier {
	
	public J48(Instances data) throws Exception {
		c = new weka.classifiers.trees.J48();

		build(data);
		try (BufferedWriter ficheroArff = new BufferedWriter(new FileWriter("train.arff"))) {
			ficheroArff.write(data.toString());
		} catch (Exception ignored) {}
	}
}
