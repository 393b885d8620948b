/*
 * Trains a next-scene classifier on a training log and scores it on a test log, returning the
 * confusion matrix. Arguments are read by position: train file, test file, classifier type,
 * comma-separated profiles, report file and a modality flag. While it runs, System.out is sent to
 * the report file, so the profiles, event counts, matrix and scores land there, and the console is
 * restored before returning. The flag picks either the local or the global learn/predict pair of
 * the same model class.
 */
package dalviza;

import data.EventView;
import data.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.HashMap;

import learning.Classifier;
import learning.ConfusionMatrix;
import learning.PCATransformer;

import task.NextActivityClassificationModel;

public class NextScene {
	protected static int w = 6;
	// local prediction model
	protected HashMap<String, Classifier> localModels = new HashMap<String, Classifier>();
	protected HashMap<String, EventView.TransitionMatrix> transitionMatrixModel = new HashMap<String, EventView.TransitionMatrix>();
	protected HashMap<String, PCATransformer> pca= new HashMap<String,PCATransformer>() ;
	protected boolean usePCA=false;
	 /**
	  * Needs at least six arguments; a shorter array fails with an index error before the report
	  * file is opened, since all six are read first.
	  */
	 ConfusionMatrix execute(String[] args) throws Exception {
		//prepare arguments
		String trainLogFile = args[0];
		System.out.println(trainLogFile);
		String testLogFile = args[1];
		System.out.println(testLogFile);
		boolean usePCA = false;// if PCA is implemented=true
		String classifierType = args[2];
		System.out.println("classifier:"+classifierType);
		String[] config = new String[] { "activity", "performance", "transition","weekday" ,"activityWindow", "timeWindow"};
		// Splitting on commas alone keeps spaces, so "activity, weekday" yields the profile "
		// weekday".
		config = args[3].split(",");
		System.out.println("profiles:"+args[3]);// representations
		String reportFile = args[4];
		System.out.println("Reporte saved on:"+reportFile);
		// Only the exact value "L" selects local mode; anything else, including "l", runs global.
		boolean isGlobal = true;
		if (args[5].equals("L"))
			isGlobal = false;
		EventView.ignoreFirst = false;
		PrintStream report = new PrintStream(new FileOutputStream(reportFile));
		PrintStream tempOut=System.out;
		// System.err is not redirected, so the Processing lines sent there still reach the
		// console.
		System.setOut(report);
		for(String profile:config)
			System.out.println(profile);
		ConfusionMatrix result=null;
		if (!isGlobal) {
			System.out.println("Processing " + classifierType);
			System.out.println("LOCAL");
			System.err.println("Processing " + classifierType + " LOCAL");
			// The training log is read in full and its reader closed before learning starts; the
			// test file is opened only after the model is trained, reusing the same variable.
			BufferedReader reader = new BufferedReader(new FileReader(trainLogFile));
			Log trainingLog = new Log(reader);
			reader.close();
			System.out.println("Training events:" + trainingLog.countEvents());
			NextActivityClassificationModel model = new NextActivityClassificationModel(usePCA);
			model.learn(trainingLog, classifierType, config,0);
			reader = new BufferedReader(new FileReader(testLogFile));
			Log testingLog = new Log(reader);
			reader.close();
			System.out.println("Testing events:" + testingLog.countEvents());
			result = model.predict(testingLog, config);
			System.out.println("TESTING:\n" + result);
			System.out.println("***Number of predicted classes:");
			// Each average holds the value of this single run, since it is added once to zero.
			double avgOA = 0;
			double avgAA = 0;
			double avgk = 0;
			double avgPrec = 0;
			double avgAc = 0;
			avgOA += result.oa();
			avgAA += result.aa();
			avgk += result.k();
			avgPrec += result.prec();
			avgAc += result.acc();
			System.out.println("AvgOA:" + avgOA);
			System.out.println("AvgAA:" + avgAA);
			System.out.println("Avgk:" + avgk);
			System.out.println("AvgPrec:" + avgPrec);
			System.out.println("AvgA:" + avgAc);
		} else {
			System.out.println("Processing " + classifierType + " GLOBAL");
			System.err.println("Processing " + classifierType + " GLOBAL");
			BufferedReader reader = new BufferedReader(new FileReader(trainLogFile));
			Log trainingLog = new Log(reader);
			reader.close();
			System.out.println("Training events:" + trainingLog.countEvents());
			NextActivityClassificationModel model = new NextActivityClassificationModel(usePCA);
			model.learnGLOBAL(trainingLog, classifierType, config);
			reader = new BufferedReader(new FileReader(testLogFile));
			Log testingLog = new Log(reader);
			reader.close();
			System.out.println("Testing events:" + testingLog.countEvents());
			result = model.predictGLOBAL(testingLog, config);
			System.out.println("TESTING:\n" + result);
			// The global branch prints a fixed count of one and no accuracy average, unlike the
			// local branch.
			System.out.println("***Number of predicted classes:1");
			double avgOA = 0;
			double avgAA = 0;
			double avgk = 0;
			double avgPrec = 0;
			avgOA += result.oa();
			avgAA += result.aa();
			avgk += result.k();
			avgPrec += result.prec();
			System.out.println("AvgOA:" + avgOA);
			System.out.println("AvgAA:" + avgAA);
			System.out.println("Avgk:" + avgk);
			System.out.println("AvgPrec:" + avgPrec);

		}
			report.close();
		// Restoring System.out lets the caller print the returned matrix to the console.
		System.setOut(tempOut);
		return result;
	}
}
