/*
 * Trains and evaluates regressors that predict the value returned by targetData, which is
 * completion time here, from feature tables built out of an event log. learn first trains a model
 * under the key "global" through learnGLOBAL. It then trains one model per dictionary name,
 * reusing the global model, transition matrix and PCA for names with too little data. The predict
 * methods rebuild the same feature columns, using the transition matrix and PCA stored for each
 * name, and collect (real, predicted) pairs into a RegressionVector. main runs k train/test folds
 * twice, once per name and once global only, and prints averaged error measures, including MAE for
 * each prefix length.
 */
package task;

import data.EventView;
import data.EventView.TransitionMatrix;
import data.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import learning.Data;
import learning.DefaultRegression;
import learning.KNNRegressor;
import learning.M5;
import learning.NoClassifierException;
import learning.PCATransformer;
import learning.RegressionVector;
import learning.Regressor;
import learning.SMOReg;
import learning.SMORegPoly;

import matrix.Utilities;

import weka.core.Instance;
import weka.core.Instances;

public class CompletionTimeRegressionModel {
	/**
	 * Regressor for each dictionary name, plus one under the key "global". Filtered names share
	 * the global object itself rather than a retrained copy.
	 */
	protected HashMap<String,Regressor> model;
	/**
	 * Fitted PCA transformer for each name and for "global". It is filled only when usePCA is
	 * true, and predict reads it only under that same flag.
	 */
	protected HashMap<String,PCATransformer> pca;

	/**
	 * Fixed at construction; the same instance must be used for learning and predicting, so that
	 * the stored PCA transformers match the columns they are applied to.
	 */
	protected boolean usePCA=false; 
	/**
	 * Transition matrix that was passed to toTransitionView during training for each name.
	 * Prediction passes the same object back, so that transition columns line up with the columns
	 * the regressor was trained on.
	 */
	protected HashMap<String,TransitionMatrix> transitionMatrixModel;
	/**
	 * Window length for the activity, delta-time and weekday window views. It is static, so a
	 * change made in main affects every instance; it must keep the same value between learn and
	 * predict, or the window schemas differ.
	 */
	protected static int w = 3;

	
	/**
	 * Starts with empty maps; learn or learnGLOBAL must run before the matching predict method,
	 * because prediction only looks up what training stored.
	 */
	public CompletionTimeRegressionModel(boolean usePCA) {
		model = new HashMap<String,Regressor>();
		this.pca = new HashMap<String,PCATransformer>();
		transitionMatrixModel = new HashMap<String,TransitionMatrix>();
		this.usePCA=usePCA;
	}
	/**
	 * Target column used by every learn and predict method through this call, so a subclass that
	 * overrides it changes the target everywhere at once.
	 */
	protected double[] targetData(EventView data) {
		return data.completionTime();
	}
	/**
	 * Name of the target attribute, paired with targetData when the Data table is built.
	 */
	protected String targetSchema(EventView data) {
		return data.completionSchema();
	}

	/**
	 * Fills model, transitionMatrixModel and, with PCA, pca for "global" and then for each
	 * dictionary name. A name whose view has fewer than filtersize rows gets the global entries
	 * instead of its own. For example, with filtersize 50, a name with 30 rows is served by the
	 * global regressor.
	 */
	void learn(Log log, String regressionType, String[] config,int filtersize) throws Exception {
		// First learn the general model
		this.learnGLOBAL(log, regressionType, config);
		// Second learn the specialized models for each dictionary entry
		for(String name : log.getDictionary().dictionary()) {
			System.out.println("Processing training"+name+"...");
			EventView data = new EventView(name, log);
			// Filtered names still receive map entries, so that predict finds a regressor,
			// transition matrix and PCA for them later.
			if(data.size() < filtersize) {
				System.out.println("filtering local model " +data.size());
				// The global model is already in the map at this point, because learnGLOBAL ran
				// before the loop.
				model.put(name, model.get("global"));
				transitionMatrixModel.put(name, this.transitionMatrixModel.get("global"));
				if(usePCA) {
					pca.put(name, pca.get("global"));
				}
				continue;	
			}

			// Every view is computed on each pass, even when config does not select it; only the
			// config switches below decide which columns enter the feature table.
			double[][] activity =  data.toActivityView();
			String[] activitySchema =  data.toActivitySchema();
			double[][] performance =  data.toPerformanceView();
			String[] performanceSchema =  data.toPerformanceSchema();
			// A new matrix is created for each name and handed to both transition calls. The same
			// object is stored at the end of the iteration for use by predict.
			TransitionMatrix transitionMatrix = data.new TransitionMatrix();
			double[][] transition = data.toTransitionView(transitionMatrix);
			String[] transitionSchema = data.toTransitionSchema(transitionMatrix);
			String[][] activityWindow = data.toActivityWindowView(w);
			String[] activityWindowSchema = data.toActivityWindowSchema(w);
			double[][] timeWindow = data.toDeltaTimeWindowView(w);
			String[] timeWindowSchema = data.toDeltaTimeWindowSchema(w);
			
			String[][] weekday = data.toWeekDayView();
			String[] weekSchema = data.toWeekDaySchema();
			String[][] weekdayWindow = data.toWeekdayWindowView(w);
			String[] weekdayWindowSchema = data.toWeekDayWindowSchema(w);

			Object[][] descriptive = null;
			String[] descriptiveSpace = null;
			// config[0] selects the first feature block. Numeric views go through
			// Utilities.convert into Object[][], while string views are used as they are, so
			// numeric and nominal columns can share one table.
			switch(config[0]) {
			case "activity":descriptive = Utilities.convert(activity); descriptiveSpace = activitySchema; break;
			case "performance":descriptive = Utilities.convert(performance); descriptiveSpace = performanceSchema; break;
			case "transition":descriptive = Utilities.convert(transition); descriptiveSpace = transitionSchema; break;
			case "activityWindow":descriptive =  activityWindow; descriptiveSpace = activityWindowSchema; break;
			case "weekday":descriptive =  weekday; descriptiveSpace = weekSchema;break;
			case "weekdayWindow":descriptive =  weekdayWindow; descriptiveSpace = weekdayWindowSchema;
			break;
			case "timeWindow":descriptive =  Utilities.convert(timeWindow); descriptiveSpace = timeWindowSchema; break;
			default: throw new RuntimeException("Invalid option!");
			}
			// Each later config entry appends its columns and schema names to the right, in config
			// order. For example, {"activity","timeWindow"} yields the activity columns followed
			// by the delta-time window columns. predict must receive the same config in the same
			// order, or the columns do not match the trained model.
			for(int i=1;i<config.length;i++) {
				switch(config[i]) {
				case "activity":descriptive =  Utilities.concatenate(descriptive,activity); descriptiveSpace = Utilities.concatenate(descriptiveSpace,activitySchema); break;
				case "performance":descriptive =  Utilities.concatenate(descriptive,performance); descriptiveSpace = Utilities.concatenate(descriptiveSpace,performanceSchema); break;
				case "transition":descriptive =  Utilities.concatenate(descriptive,transition); descriptiveSpace = Utilities.concatenate(descriptiveSpace,transitionSchema); break;
				case "activityWindow":descriptive =  Utilities.concatenate(descriptive,activityWindow); descriptiveSpace = Utilities.concatenate(descriptiveSpace,activityWindowSchema); break;
				case "weekday":descriptive =  Utilities.concatenate(descriptive,weekday); descriptiveSpace = Utilities.concatenate(descriptiveSpace,weekSchema); break;
				case "weekdayWindow":descriptive =  Utilities.concatenate(descriptive,weekdayWindow); descriptiveSpace = Utilities.concatenate(descriptiveSpace,weekdayWindowSchema); break;
				case "timeWindow":descriptive =  Utilities.concatenate(descriptive,timeWindow); descriptiveSpace = Utilities.concatenate(descriptiveSpace,timeWindowSchema); break;
				default:  throw new RuntimeException("Invalid option!");
				}	
			}

			// The table row count must match the target length; both come from the same EventView.
			double[] target = this.targetData(data);
			String targetSchema = this.targetSchema(data);
			Data d = new Data(descriptive,descriptiveSpace,target,targetSchema);
			Instances trainingSet = d.toInstances();

			// The transformer is fitted on this name's training set and stored before the
			// regressor is built. The SMOReg fallback below can therefore overwrite the entry with
			// the global one.
			if(usePCA) {
				PCATransformer pca = new PCATransformer((float)0.99, trainingSet);
				trainingSet = pca.pca(trainingSet);
				this.pca.put(name, pca);
			}
			// The switch is labelled so that each case, including the one inside the try, can
			// leave it with break model and reach the shared map updates below.
			Regressor regressor=null;
			model:
				switch(regressionType) {
				case "M5P":regressor =  new M5(trainingSet);break model;  
				// Only SMOReg building is guarded: if it throws, the name falls back to global
				// entries instead of aborting training. Exceptions from the other regressor types
				// propagate out of learn.
				case "SMOReg":try {
					regressor =  new SMOReg(trainingSet); break model;  
				}catch (Exception e) {
					// All entries a prediction needs are swapped to global together: the
					// regressor, the transition matrix, and, with PCA, the transformer stored just
					// above. This way, test rows for this name are built the way the global model
					// expects.
					regressor = model.get("global");
					System.out.println("filtering local model due to exception in generating the model" + data.size());
					transitionMatrix = this.transitionMatrixModel.get("global");
					if(usePCA) {
						pca.put(name, pca.get("global"));
					}
					break model;
				}  
				case "SMORegPoly":regressor =  new SMORegPoly(trainingSet);break model;  
				case "KNN":regressor =  new KNNRegressor(trainingSet);break model;  
				default:	throw new NoClassifierException("Valid options: M5P,SMOReg,KNN");	
				}			
			// Both maps are written after the switch, so a fallback case stores the global matrix
			// and regressor under this name.
			transitionMatrixModel.put(name, transitionMatrix);
			model.put(name,regressor);
		}
	}




	/**
	 * Evaluates per-name models on a log. Each dictionary name's rows are turned into features and
	 * scored by that name's regressor, and every row adds one (real, predicted) pair. Each
	 * non-empty name is expected to have entries from learn.
	 */
	RegressionVector predict(Log log, String[] config) throws Exception {
		LinkedList<ArrayList<Double>> yPredYList= new LinkedList<ArrayList<Double>>();
		for(String name : log.getDictionary().dictionary()) {
			EventView data = new EventView(name, log);
			// Names with no rows in the log are skipped, so they add no pairs and need no stored
			// model.
			if(data.size()==0) continue;
			Regressor regressor = model.get(name);

			Object[][] descriptive = null;
			String[] descriptiveSpace = null;

			double[][] activity =  data.toActivityView();
			String[] activitySchema =  data.toActivitySchema();

			double[][] performance =  data.toPerformanceView();
			String[] performanceSchema =  data.toPerformanceSchema();

			// This uses the stored training matrix rather than a new one, which keeps the
			// transition columns identical to those seen in training.
			TransitionMatrix transitionMatrix = transitionMatrixModel.get(name);
			double[][] transition = data.toTransitionView(transitionMatrix);
			String[] transitionSchema = data.toTransitionSchema(transitionMatrix);

			String[][] activityWindow = data.toActivityWindowView(w);
			String[] activityWindowSchema = data.toActivityWindowSchema(w); 
			double[][] timeWindow = data.toDeltaTimeWindowView(w);
			String[] timeWindowSchema = data.toDeltaTimeWindowSchema(w);
			
			String[][] weekday = data.toWeekDayView();
			String[] weekSchema = data.toWeekDaySchema();
			String[][] weekdayWindow = data.toWeekdayWindowView(w);
			String[] weekdayWindowSchema = data.toWeekDayWindowSchema(w);


			// Builds the feature table exactly as learn did; the config and w must be the same as
			// during training.
			switch(config[0]) {
			case "activity":descriptive = Utilities.convert(activity); descriptiveSpace = activitySchema; break;
			case "performance":descriptive = Utilities.convert(performance); descriptiveSpace = performanceSchema; break;
			case "transition":descriptive = Utilities.convert(transition); descriptiveSpace = transitionSchema; break;
			case "activityWindow":descriptive =  activityWindow; descriptiveSpace = activityWindowSchema; break;
			case "weekday":descriptive =  weekday; descriptiveSpace = weekSchema;break;
			case "weekdayWindow":descriptive =  weekdayWindow; descriptiveSpace = weekdayWindowSchema;
			break;
			case "timeWindow":descriptive =  Utilities.convert(timeWindow); descriptiveSpace = timeWindowSchema; break;
			default: throw new RuntimeException("Invalid option!");
			}
			for(int i=1;i<config.length;i++) {
				switch(config[i]) {
				case "activity":descriptive =  Utilities.concatenate(descriptive,activity); descriptiveSpace = Utilities.concatenate(descriptiveSpace,activitySchema); break;
				case "performance":descriptive =  Utilities.concatenate(descriptive,performance); descriptiveSpace = Utilities.concatenate(descriptiveSpace,performanceSchema); break;
				case "transition":descriptive =  Utilities.concatenate(descriptive,transition); descriptiveSpace = Utilities.concatenate(descriptiveSpace,transitionSchema); break;
				case "activityWindow":descriptive =  Utilities.concatenate(descriptive,activityWindow); descriptiveSpace = Utilities.concatenate(descriptiveSpace,activityWindowSchema); break;
				case "weekday":descriptive =  Utilities.concatenate(descriptive,weekday); descriptiveSpace = Utilities.concatenate(descriptiveSpace,weekSchema); break;
				case "weekdayWindow":descriptive =  Utilities.concatenate(descriptive,weekdayWindow); descriptiveSpace = Utilities.concatenate(descriptiveSpace,weekdayWindowSchema); break;
				case "timeWindow":descriptive =  Utilities.concatenate(descriptive,timeWindow); descriptiveSpace = Utilities.concatenate(descriptiveSpace,timeWindowSchema); break;
				default:  throw new RuntimeException("Invalid option!");
				}	
			}


			double[] target = this.targetData(data);
			String targetSchema = this.targetSchema(data);
			Data d = new Data(descriptive,descriptiveSpace,target,targetSchema);
			Instances testingSet = d.toInstances();
			// This applies the transformer fitted during training, without refitting, so test rows
			// are projected into the training space.
			if(usePCA) {
				testingSet = pca.get(name).pca(testingSet); 
			}
			// Each instance yields a two-element list: the real target first, then the prediction.
			for(int i=0;i< testingSet.numInstances();i++) {
				Instance instance=testingSet.instance(i);
				// The code treats the last attribute as the target, so its current value is read
				// as the real outcome before prediction.
				double real = instance.value(instance.numAttributes()-1);
				double predicted = regressor.classify(instance);
				// Writes the value read before classify back into the target attribute.
				instance.setValue(instance.numAttributes()-1, real);
				ArrayList<Double> yPredY = new ArrayList<Double>();
				yPredY.add(real);
				yPredY.add(predicted);
				yPredYList.add(yPredY);
			}
			
		}
		// Pairs from all names are pooled into one vector, so the error measures are computed over
		// every row rather than averaged per name.
		RegressionVector reg = new RegressionVector(yPredYList);
		return reg;
	}

	/**
	 * Same as predict, except that each EventView is built with prefix passed through. main calls
	 * this once for each prefix length to get an error for each length.
	 */
	RegressionVector predict(Log log, String[] config, int prefix) throws Exception {
		LinkedList<ArrayList<Double>> yPredYList= new LinkedList<ArrayList<Double>>();
		for(String name : log.getDictionary().dictionary()) {
			// Empty views are skipped below, so prefix lengths that leave a name with no rows
			// contribute nothing.
			EventView data = new EventView(name, log,prefix);
			if(data.size()==0) continue;
			Regressor regressor = model.get(name);

			Object[][] descriptive = null;
			String[] descriptiveSpace = null;

			double[][] activity =  data.toActivityView();
			String[] activitySchema =  data.toActivitySchema();

			double[][] performance =  data.toPerformanceView();
			String[] performanceSchema =  data.toPerformanceSchema();

			TransitionMatrix transitionMatrix = transitionMatrixModel.get(name);
			double[][] transition = data.toTransitionView(transitionMatrix);
			String[] transitionSchema = data.toTransitionSchema(transitionMatrix);
			String[][] activityWindow = data.toActivityWindowView(w);
			String[] activityWindowSchema = data.toActivityWindowSchema(w);
			double[][] timeWindow = data.toDeltaTimeWindowView(w);
			String[] timeWindowSchema = data.toDeltaTimeWindowSchema(w);
			
			String[][] weekday = data.toWeekDayView();
			String[] weekSchema = data.toWeekDaySchema();
			String[][] weekdayWindow = data.toWeekdayWindowView(w);
			String[] weekdayWindowSchema = data.toWeekDayWindowSchema(w);

			switch(config[0]) {
			case "activity":descriptive = Utilities.convert(activity); descriptiveSpace = activitySchema; break;
			case "performance":descriptive = Utilities.convert(performance); descriptiveSpace = performanceSchema; break;
			case "transition":descriptive = Utilities.convert(transition); descriptiveSpace = transitionSchema; break;
			case "activityWindow":descriptive =  activityWindow; descriptiveSpace = activityWindowSchema; break;
			case "weekday":descriptive =  weekday; descriptiveSpace = weekSchema;break;
			case "weekdayWindow":descriptive =  weekdayWindow; descriptiveSpace = weekdayWindowSchema;
			break;
			case "timeWindow":descriptive =  Utilities.convert(timeWindow); descriptiveSpace = timeWindowSchema; break;
			default: throw new RuntimeException("Invalid option!");
			}
			for(int i=1;i<config.length;i++) {
				switch(config[i]) {
				case "activity":descriptive =  Utilities.concatenate(descriptive,activity); descriptiveSpace = Utilities.concatenate(descriptiveSpace,activitySchema); break;
				case "performance":descriptive =  Utilities.concatenate(descriptive,performance); descriptiveSpace = Utilities.concatenate(descriptiveSpace,performanceSchema); break;
				case "transition":descriptive =  Utilities.concatenate(descriptive,transition); descriptiveSpace = Utilities.concatenate(descriptiveSpace,transitionSchema); break;
				case "activityWindow":descriptive =  Utilities.concatenate(descriptive,activityWindow); descriptiveSpace = Utilities.concatenate(descriptiveSpace,activityWindowSchema); break;
				case "weekday":descriptive =  Utilities.concatenate(descriptive,weekday); descriptiveSpace = Utilities.concatenate(descriptiveSpace,weekSchema); break;
				case "weekdayWindow":descriptive =  Utilities.concatenate(descriptive,weekdayWindow); descriptiveSpace = Utilities.concatenate(descriptiveSpace,weekdayWindowSchema); break;
				case "timeWindow":descriptive =  Utilities.concatenate(descriptive,timeWindow); descriptiveSpace = Utilities.concatenate(descriptiveSpace,timeWindowSchema); break;
				default:  throw new RuntimeException("Invalid option!");
				}	
			}

			double[] target = this.targetData(data);
			String targetSchema = this.targetSchema(data);
			Data d = new Data(descriptive,descriptiveSpace,target,targetSchema);
			Instances testingSet = d.toInstances();
			if(usePCA) {
				testingSet = pca.get(name).pca(testingSet); 
			}
			for(int i=0;i< testingSet.numInstances();i++) {
				Instance instance=testingSet.instance(i);
				double real = instance.value(instance.numAttributes()-1);
				double predicted = regressor.classify(instance);
				instance.setValue(instance.numAttributes()-1, real);
				ArrayList<Double> yPredY = new ArrayList<Double>();
				yPredY.add(real);
				yPredY.add(predicted);
				yPredYList.add(yPredY);
			}
		}
		RegressionVector reg = new RegressionVector(yPredYList);
		return reg;
	}

	
	
	/**
	 * Trains the single model on the whole log and stores it, together with its transition matrix
	 * and PCA, under "global". learn depends on these entries for filtered names and for the
	 * SMOReg fallback.
	 */
	void learnGLOBAL(Log log, String regressionType, String[] config) throws Exception {
		String name = "global";
		System.out.println("Processing training"+name+"...");
		// Built without a name, so the view spans the whole log rather than one dictionary entry.
		EventView data = new EventView(log);

		double[][] activity =  data.toActivityView();
		String[] activitySchema =  data.toActivitySchema();
		double[][] performance =  data.toPerformanceView();
		String[] performanceSchema =  data.toPerformanceSchema();
		TransitionMatrix transitionMatrix = data.new TransitionMatrix();
		double[][] transition = data.toTransitionView(transitionMatrix);
		String[] transitionSchema = data.toTransitionSchema(transitionMatrix);
		String[][] activityWindow = data.toActivityWindowView(w);
		String[] activityWindowSchema = data.toActivityWindowSchema(w);
		double[][] timeWindow = data.toDeltaTimeWindowView(w);
		String[] timeWindowSchema = data.toDeltaTimeWindowSchema(w);
		
		String[][] weekday = data.toWeekDayView();
		String[] weekSchema = data.toWeekDaySchema();
		String[][] weekdayWindow = data.toWeekdayWindowView(w);
		String[] weekdayWindowSchema = data.toWeekDayWindowSchema(w);

		Object[][] descriptive = null;
		String[] descriptiveSpace = null;
		switch(config[0]) {
		case "activity":descriptive = Utilities.convert(activity); descriptiveSpace = activitySchema; break;
		case "performance":descriptive = Utilities.convert(performance); descriptiveSpace = performanceSchema; break;
		case "transition":descriptive = Utilities.convert(transition); descriptiveSpace = transitionSchema; break;
		case "activityWindow":descriptive =  activityWindow; descriptiveSpace = activityWindowSchema; break;
		case "weekday":descriptive =  weekday; descriptiveSpace = weekSchema;break;
		case "weekdayWindow":descriptive =  weekdayWindow; descriptiveSpace = weekdayWindowSchema;
		break;
		case "timeWindow":descriptive =  Utilities.convert(timeWindow); descriptiveSpace = timeWindowSchema; break;
		default: throw new RuntimeException("Invalid option!");
		}
		for(int i=1;i<config.length;i++) {
			switch(config[i]) {
			case "activity":descriptive =  Utilities.concatenate(descriptive,activity); descriptiveSpace = Utilities.concatenate(descriptiveSpace,activitySchema); break;
			case "performance":descriptive =  Utilities.concatenate(descriptive,performance); descriptiveSpace = Utilities.concatenate(descriptiveSpace,performanceSchema); break;
			case "transition":descriptive =  Utilities.concatenate(descriptive,transition); descriptiveSpace = Utilities.concatenate(descriptiveSpace,transitionSchema); break;
			case "activityWindow":descriptive =  Utilities.concatenate(descriptive,activityWindow); descriptiveSpace = Utilities.concatenate(descriptiveSpace,activityWindowSchema); break;
			case "weekday":descriptive =  Utilities.concatenate(descriptive,weekday); descriptiveSpace = Utilities.concatenate(descriptiveSpace,weekSchema); break;
			case "weekdayWindow":descriptive =  Utilities.concatenate(descriptive,weekdayWindow); descriptiveSpace = Utilities.concatenate(descriptiveSpace,weekdayWindowSchema); break;
			case "timeWindow":descriptive =  Utilities.concatenate(descriptive,timeWindow); descriptiveSpace = Utilities.concatenate(descriptiveSpace,timeWindowSchema); break;
			default:  throw new RuntimeException("Invalid option!");
			}	
		}

		double[] target = this.targetData(data);
		String targetSchema = this.targetSchema(data);
		Data d = new Data(descriptive,descriptiveSpace,target,targetSchema);
		Instances trainingSet = d.toInstances();

		// Fitted on the global training set and stored under "global". Filtered names and the
		// SMOReg fallback share this object.
		if(usePCA) {
			PCATransformer pca = new PCATransformer((float)0.99, trainingSet);
			trainingSet = pca.pca(trainingSet);
			this.pca.put(name, pca);
		}
		Regressor regressor=null;
		// Each case stores the matrix and regressor and returns only after the regressor was
		// built, so a failure leaves no global entries behind. Unlike learn, a failing SMOReg here
		// propagates its exception.
		switch(regressionType) {
		case "M5P":regressor =  new M5(trainingSet); this.transitionMatrixModel.put(name, transitionMatrix); model.put(name,regressor); return;  
		case "SMOReg":regressor =  new SMOReg(trainingSet);  this.transitionMatrixModel.put(name, transitionMatrix);model.put(name,regressor); return;
		case "SMORegPoly":regressor =  new SMORegPoly(trainingSet);  this.transitionMatrixModel.put(name, transitionMatrix);model.put(name,regressor); return; 
		case "KNN":regressor =  new KNNRegressor(trainingSet); this.transitionMatrixModel.put(name, transitionMatrix); model.put(name,regressor); return; 
		default:	throw new NoClassifierException("Valid options: M5P,SMOReg,KNN");	
		}			

	}


	/**
	 * Scores the whole log with the global model only. Unlike predict, it does not skip an empty
	 * view.
	 */
	RegressionVector predictGLOBAL(Log log, String[] config) throws Exception {
		LinkedList<ArrayList<Double>> yPredYList= new LinkedList<ArrayList<Double>>();
		String name = "global";
		EventView data = new EventView(log);
		Regressor regressor = model.get(name);

		Object[][] descriptive = null;
		String[] descriptiveSpace = null;

		double[][] activity =  data.toActivityView();
		String[] activitySchema =  data.toActivitySchema();
		double[][] performance =  data.toPerformanceView();
		String[] performanceSchema =  data.toPerformanceSchema();
		// This reuses the matrix from learnGLOBAL, keeping the transition columns aligned with the
		// global training set.
		TransitionMatrix transitionMatrix = this.transitionMatrixModel.get(name);
		double[][] transition = data.toTransitionView(transitionMatrix);
		String[] transitionSchema = data.toTransitionSchema(transitionMatrix);
		String[][] activityWindow = data.toActivityWindowView(w);
		String[] activityWindowSchema = data.toActivityWindowSchema(w);
		double[][] timeWindow = data.toDeltaTimeWindowView(w);
		String[] timeWindowSchema = data.toDeltaTimeWindowSchema(w);
		
		String[][] weekday = data.toWeekDayView();
		String[] weekSchema = data.toWeekDaySchema();
		String[][] weekdayWindow = data.toWeekdayWindowView(w);
		String[] weekdayWindowSchema = data.toWeekDayWindowSchema(w);
		
		switch(config[0]) {
		case "activity":descriptive = Utilities.convert(activity); descriptiveSpace = activitySchema; break;
		case "performance":descriptive = Utilities.convert(performance); descriptiveSpace = performanceSchema; break;
		case "transition":descriptive = Utilities.convert(transition); descriptiveSpace = transitionSchema; break;
		case "activityWindow":descriptive =  activityWindow; descriptiveSpace = activityWindowSchema; break;
		case "weekday":descriptive =  weekday; descriptiveSpace = weekSchema;break;
		case "weekdayWindow":descriptive =  weekdayWindow; descriptiveSpace = weekdayWindowSchema;
		break;
		case "timeWindow":descriptive =  Utilities.convert(timeWindow); descriptiveSpace = timeWindowSchema; break;
		default: throw new RuntimeException("Invalid option!");
		}
		for(int i=1;i<config.length;i++) {
			switch(config[i]) {
			case "activity":descriptive =  Utilities.concatenate(descriptive,activity); descriptiveSpace = Utilities.concatenate(descriptiveSpace,activitySchema); break;
			case "performance":descriptive =  Utilities.concatenate(descriptive,performance); descriptiveSpace = Utilities.concatenate(descriptiveSpace,performanceSchema); break;
			case "transition":descriptive =  Utilities.concatenate(descriptive,transition); descriptiveSpace = Utilities.concatenate(descriptiveSpace,transitionSchema); break;
			case "activityWindow":descriptive =  Utilities.concatenate(descriptive,activityWindow); descriptiveSpace = Utilities.concatenate(descriptiveSpace,activityWindowSchema); break;
			case "weekday":descriptive =  Utilities.concatenate(descriptive,weekday); descriptiveSpace = Utilities.concatenate(descriptiveSpace,weekSchema); break;
			case "weekdayWindow":descriptive =  Utilities.concatenate(descriptive,weekdayWindow); descriptiveSpace = Utilities.concatenate(descriptiveSpace,weekdayWindowSchema); break;
			case "timeWindow":descriptive =  Utilities.concatenate(descriptive,timeWindow); descriptiveSpace = Utilities.concatenate(descriptiveSpace,timeWindowSchema); break;
			default:  throw new RuntimeException("Invalid option!");
			}	
		}

		double[] target = this.targetData(data);
		String targetSchema = this.targetSchema(data);
		Data d = new Data(descriptive,descriptiveSpace,target,targetSchema);
		Instances testingSet = d.toInstances();
		if(usePCA) {
			testingSet = pca.get(name).pca(testingSet); 
		}

		for(int i=0;i< testingSet.numInstances();i++) {
			Instance instance=testingSet.instance(i);
			double real = instance.value(instance.numAttributes()-1);
			double predicted = regressor.classify(instance);
			instance.setValue(instance.numAttributes()-1, real);
			ArrayList<Double> yPredY = new ArrayList<Double>();
			yPredY.add(real);
			yPredY.add(predicted);
			yPredYList.add(yPredY);
		}
			
		RegressionVector reg = new RegressionVector(yPredYList);
		return reg;
	}

	/**
	 * Global counterpart of the prefixed predict; the log is viewed with prefix and scored by the
	 * "global" entries.
	 */
	RegressionVector predictGLOBAL(Log log, String[] config, int prefix) throws Exception {
		LinkedList<ArrayList<Double>> yPredYList= new LinkedList<ArrayList<Double>>();
		String name = "global";
		// The loop runs exactly once, with j only 0; it exists so that continue can skip an empty
		// view and fall through to return an empty RegressionVector.
		for(int j=0;j<=0;j++){
			EventView data = new EventView(log,prefix);
			if(data.size()==0) continue;
			Regressor regressor = model.get(name);

			Object[][] descriptive = null;
			String[] descriptiveSpace = null;

			double[][] activity =  data.toActivityView();
			String[] activitySchema =  data.toActivitySchema();
			double[][] performance =  data.toPerformanceView();
			String[] performanceSchema =  data.toPerformanceSchema();
			TransitionMatrix transitionMatrix = this.transitionMatrixModel.get(name);
			double[][] transition = data.toTransitionView(transitionMatrix);
			String[] transitionSchema = data.toTransitionSchema(transitionMatrix);
			String[][] activityWindow = data.toActivityWindowView(w);
			String[] activityWindowSchema = data.toActivityWindowSchema(w);
			double[][] timeWindow = data.toDeltaTimeWindowView(w);
			String[] timeWindowSchema = data.toDeltaTimeWindowSchema(w);
			
			String[][] weekday = data.toWeekDayView();
			String[] weekSchema = data.toWeekDaySchema();
			String[][] weekdayWindow = data.toWeekdayWindowView(w);
			String[] weekdayWindowSchema = data.toWeekDayWindowSchema(w);

			switch(config[0]) {
			case "activity":descriptive = Utilities.convert(activity); descriptiveSpace = activitySchema; break;
			case "performance":descriptive = Utilities.convert(performance); descriptiveSpace = performanceSchema; break;
			case "transition":descriptive = Utilities.convert(transition); descriptiveSpace = transitionSchema; break;
			case "activityWindow":descriptive =  activityWindow; descriptiveSpace = activityWindowSchema; break;
			case "weekday":descriptive =  weekday; descriptiveSpace = weekSchema;break;
			case "weekdayWindow":descriptive =  weekdayWindow; descriptiveSpace = weekdayWindowSchema;
			break;
			case "timeWindow":descriptive =  Utilities.convert(timeWindow); descriptiveSpace = timeWindowSchema; break;
			default: throw new RuntimeException("Invalid option!");
			}
			for(int i=1;i<config.length;i++) {
				switch(config[i]) {
				case "activity":descriptive =  Utilities.concatenate(descriptive,activity); descriptiveSpace = Utilities.concatenate(descriptiveSpace,activitySchema); break;
				case "performance":descriptive =  Utilities.concatenate(descriptive,performance); descriptiveSpace = Utilities.concatenate(descriptiveSpace,performanceSchema); break;
				case "transition":descriptive =  Utilities.concatenate(descriptive,transition); descriptiveSpace = Utilities.concatenate(descriptiveSpace,transitionSchema); break;
				case "activityWindow":descriptive =  Utilities.concatenate(descriptive,activityWindow); descriptiveSpace = Utilities.concatenate(descriptiveSpace,activityWindowSchema); break;
				case "weekday":descriptive =  Utilities.concatenate(descriptive,weekday); descriptiveSpace = Utilities.concatenate(descriptiveSpace,weekSchema); break;
				case "weekdayWindow":descriptive =  Utilities.concatenate(descriptive,weekdayWindow); descriptiveSpace = Utilities.concatenate(descriptiveSpace,weekdayWindowSchema); break;
				case "timeWindow":descriptive =  Utilities.concatenate(descriptive,timeWindow); descriptiveSpace = Utilities.concatenate(descriptiveSpace,timeWindowSchema); break;
				default:  throw new RuntimeException("Invalid option!");
				}	
			}

			double[] target = this.targetData(data);
			String targetSchema = this.targetSchema(data);
			Data d = new Data(descriptive,descriptiveSpace,target,targetSchema);
			Instances testingSet = d.toInstances();
			// When the regressor is a DefaultRegression, PCA is not applied even if usePCA is
			// true, and the raw feature columns are passed to classify.
			if(!(regressor instanceof DefaultRegression)) {
				if(usePCA) {
					testingSet = pca.get(name).pca(testingSet); 
				}
			}

			for(int i=0;i< testingSet.numInstances();i++) {
				Instance instance=testingSet.instance(i);
				double real = instance.value(instance.numAttributes()-1);
				double predicted = regressor.classify(instance);
				instance.setValue(instance.numAttributes()-1, real);
				ArrayList<Double> yPredY = new ArrayList<Double>();
				yPredY.add(real);
				yPredY.add(predicted);
				yPredYList.add(yPredY);
			}
		}
		RegressionVector reg = new RegressionVector(yPredYList);
		return reg;
	}



	/**
	 * Arguments: args[0] is the log base name and args[1] is a comma-separated list of regressor
	 * types. From args[2] on, the arguments are optional overrides: config, the variant tag, the
	 * fold count k, EventView.ignoreFirst, usePCA, then w at args[8] and filterSize at args[9].
	 */
	public static void main(String[] args) throws Exception {
		String base="bpm13Incidents";
		// Overwritten right away, so args[0] is required; without it, main throws before doing
		// anything.
		base=args[0];
		System.out.println(base);
		String trainLogFile = base+"Train";
		String testLogFile = base+"Test";
		boolean usePCA=false;


		String[] regressionTypeList = args[1].split(",");
		String[] config = {"activity","performance","transition","activityWindow","timeWindow"};
		// Each optional argument is parsed in its own try. A missing index or an unparsable value
		// leaves its default, such as config, k = 1 or filterSize = 50.
		try {
			config = args[2].split(",");
		}catch(Exception e) {};
		String variant = "APAwT";
		try {
			variant = args[3];
		}catch(Exception e) {};
		int k = 1;
		try {
			k=new Integer(args[4]);
		}catch(Exception e) {};
		try {
		EventView.ignoreFirst = new Boolean(args[5]);
		}catch(Exception e) {};
		try {
			usePCA = new Boolean(args[6]);
		}catch(Exception e) {};
		// Prefix errors are collected for lengths 2 through PrefixSize.
		int PrefixSize = 20;
		int filterSize = 50;
		try {
			w = new Integer(args[8]);
		}catch(Exception e) {};
		try {
			filterSize = new Integer(args[9]);
		}catch(Exception e) {};
		
		// From here on, all System.out output goes to this file, whose name combines the base, the
		// PCA flag and the variant. Only the System.err lines reach the console.
		PrintStream report = new PrintStream(new FileOutputStream(base+"aaPCA"+usePCA+variant+"CompletionTime.out"));
		System.setOut(report);
		for (String regressionType : regressionTypeList) {
			RegressionVector[] cMarray = new RegressionVector[k];
			System.err.println("Processing "+regressionType + " LOCAL");
			System.out.println("Processing "+regressionType + " LOCAL");
			// Indexed by fold and prefix length. Slots 0 and 1 are never filled and never read.
			RegressionVector[][] cmPrefixArray = new RegressionVector[k][PrefixSize+1];
			for(int i=0;i<k;i++) {
				System.out.println("Processing "+regressionType + " fold "+ (i+1));
				// Fold i reads files named base + "Train" + (i+1) + ".txt" and base + "Test" +
				// (i+1) + ".txt", so the files for folds 1 through k must exist.
				BufferedReader reader = new BufferedReader(new FileReader(trainLogFile+(i+1)+".txt"));
				Log trainingLog = new Log (reader);
				reader.close();
				System.out.println("Training events:"+trainingLog.countEvents());
				// A new model for each fold keeps the maps of one fold from leaking into the next.
				CompletionTimeRegressionModel pT = new CompletionTimeRegressionModel(usePCA);
				pT.learn(trainingLog,regressionType,config,filterSize);
				reader = new BufferedReader(new FileReader(testLogFile+(i+1)+".txt"));
				Log testingLog= new Log (reader);
				reader.close();
				System.out.println("Testing events:"+testingLog.countEvents());
				RegressionVector cT = pT.predict(testingLog,config);
				System.out.println("TESTING:\n"+cT);
				cMarray[i] = cT;
				// Each prefix length re-scores the same test log with the model of the current
				// fold.
				for(int j=2;j<=PrefixSize;j++){
					RegressionVector ctPrefix = pT.predict(testingLog,config,j);
					cmPrefixArray[i][j]=ctPrefix;
				}
			}
			double avgrmse = 0;
			double avgsmape = 0;
			double avgrrmse = 0;
			double avgmae = 0;
			// Plain means over the folds. For example, three folds with MAE values 2, 4 and 6 give
			// an AvgMAE of 4.
			for(int i=0;i<k;i++) {
				avgrmse+=cMarray[i].rmse();
				avgsmape+=cMarray[i].smape();
				avgrrmse+=cMarray[i].rrmse();
				avgmae+=cMarray[i].mae();
			}
			avgrmse/=k;
			avgsmape/=k;
			avgrrmse/=k;
			avgmae/=k;
			System.out.println("AvgMAE (hours):"+avgmae);
			System.out.println("AvgRMSE (days):"+avgrmse);
			System.out.println("AvgSmape:"+avgsmape);
			System.out.println("AvgRRmse:"+avgrrmse);
			// For each prefix length, the MAE is averaged over the k folds; index j holds length
			// j.
			double[] avgmaePrefix = new double[PrefixSize+1];
			for(int j=2;j<=PrefixSize;j++){
				for(int i=0;i<k;i++) {
					avgmaePrefix[j]+=cmPrefixArray[i][j].mae();
				}
				avgmaePrefix[j]/=k; 
				System.out.println("AvgMae (hours) Prefix " + j +":"+avgmaePrefix[j]);
			}
			
			//Global
			cMarray = new RegressionVector[k];
			// The second pass repeats the fold loop using only the global model, so the two sets
			// of printed averages can be compared directly.
			System.err.println("Processing "+regressionType + " GLOBAL");
			System.err.println("Processing "+regressionType + " GLOBAL");
			System.out.println("Processing "+regressionType + " GLOBAL");

			// Freshly allocated, so the global prefix results do not mix with the local ones.
			cmPrefixArray = new RegressionVector[k][PrefixSize+1];

			for(int i=0;i<k;i++) {
				System.out.println("Processing "+regressionType + " fold "+ (i+1));
				BufferedReader reader = new BufferedReader(new FileReader(trainLogFile+(i+1)+".txt"));
				Log trainingLog = new Log (reader);
				reader.close();
				System.out.println("Training events:"+trainingLog.countEvents());
				CompletionTimeRegressionModel pT = new CompletionTimeRegressionModel(usePCA);

				// Only learnGLOBAL is called here.
				pT.learnGLOBAL(trainingLog,regressionType,config);
				reader = new BufferedReader(new FileReader(testLogFile+(i+1)+".txt"));
				Log testingLog= new Log (reader);
				reader.close();
				System.out.println("Testing events:"+testingLog.countEvents());
				// predictGLOBAL reads only the "global" entries, which is all that learnGLOBAL
				// stores.
				RegressionVector cT = pT.predictGLOBAL(testingLog,config);
				System.out.println("TESTING:\n"+cT);
				cMarray[i] = cT;
				for(int j=2;j<=PrefixSize;j++){
					RegressionVector ctPrefix = pT.predictGLOBAL(testingLog,config,j);
					cmPrefixArray[i][j]=ctPrefix;
				}
			}
			avgrmse = 0;
			avgsmape = 0;
			avgrrmse = 0;
			avgmae = 0;
			for(int i=0;i<k;i++) {
				avgrmse+=cMarray[i].rmse();
				avgsmape+=cMarray[i].smape();
				avgrrmse+=cMarray[i].rrmse();
				avgmae+=cMarray[i].mae();
			}
			avgrmse/=k;
			avgsmape/=k;
			avgrrmse/=k;
			avgmae/=k;
			System.out.println("AvgMAE (hours):"+avgmae);
			System.out.println("AvgRMSE (days):"+avgrmse);
			System.out.println("AvgSmape:"+avgsmape);
			System.out.println("AvgRRmse:"+avgrrmse);
			avgmaePrefix = new double[PrefixSize+1];
			for(int j=2;j<=PrefixSize;j++){
				for(int i=0;i<k;i++) {
					avgmaePrefix[j]+=cmPrefixArray[i][j].mae();
				}
				avgmaePrefix[j]/=k; 
				System.out.println("AvgMae (hours) Prefix " + j +":"+avgmaePrefix[j]);
			}
		}
		// Closing the report flushes the redirected output to the file.
		report.close();
	}

}
