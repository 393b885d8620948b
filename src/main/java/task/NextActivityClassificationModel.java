/*
 * Trains and evaluates classifiers that predict the next activity in an event log, either with one
 * model per activity plus a shared global fallback or with a single global model. Training (learn,
 * learnGLOBAL) and testing (predict, predictGLOBAL and their delta variants) build the same
 * feature table from EventView views, chosen and joined by the names in config, and turn it into
 * Weka Instances through Data. Training fills three maps keyed by activity name or "global":
 * classifiers, transition matrices and PCA transformers. Test time reads those maps back, so the
 * matching learn call must run first on the same instance, with the same config and window size w.
 * main runs this over k train/test file pairs for each classifier type and writes confusion
 * matrices and fold-averaged scores to a report file.
 */
package task;

import data.EventView;
import data.EventView.TransitionMatrix;
import data.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.LinkedList;

import learning.Classifier;
import learning.ConfusionMatrix;
import learning.Data;
import learning.J48;
import learning.Logistic;
import learning.NaiveBayes;
import learning.NoClassifierException;
import learning.PCATransformer;
import learning.RandomForest;
import learning.SVM;
import learning.SVMPoly;
import learning.kNNClassifier;

import matrix.Utilities;

import weka.core.Instance;
import weka.core.Instances;

public class NextActivityClassificationModel {
	/**
	 * Window length passed to every windowed view. It is static, so all instances share one value,
	 * and main overwrites it from args[8] before any model is built. Training and testing must see
	 * the same value, because the window schemas are built from it.
	 */
	protected static int w = 6;
	/**
	 * Trained classifiers keyed by activity name, plus the key "global" for the model trained on
	 * the whole log. Filtered or failed activities map to the same Classifier object as "global".
	 */
	protected HashMap<String, Classifier> localModels = new HashMap<String, Classifier>();
	/**
	 * Transition matrix created while building each key's training features. Prediction passes it
	 * back to toTransitionView, so test rows are encoded against the training matrix and not
	 * against a fresh one.
	 */
	protected HashMap<String, TransitionMatrix> transitionMatrixModel = new HashMap<String, TransitionMatrix>();
	/**
	 * PCA transformer fitted on each key's training set. It is filled only when usePCA is true and
	 * is read back to project test sets into the same space.
	 */
	protected HashMap<String, PCATransformer> pca = new HashMap<String, PCATransformer>();
	protected boolean usePCA = false;
	
	/**
	 * Package-private no-argument constructor; usePCA keeps its default of false.
	 */
	NextActivityClassificationModel() {}

	public NextActivityClassificationModel(boolean usePCA) {
		this.usePCA = usePCA;
	}
	
	/**
	 * Trains one classifier on view and stores it under name, together with its transition matrix
	 * and, when enabled, its PCA. Every feature view is computed up front, even views that config
	 * does not name. config[0] picks the starting block and each later entry appends its columns
	 * and schema, so {"activity","weekday"} gives the activity columns followed by the weekday
	 * columns. An unknown config name throws RuntimeException; an unknown classifierType throws
	 * NoClassifierException.
	 */
	protected void classifier(EventView view, String classifierType, String config[], String name)
			throws Exception {
		double activity[][] = view.toActivityView();
		String activitySchema[] = view.toActivitySchema();
		double performance[][] = view.toPerformanceView();
		String performanceSchema[] = view.toPerformanceSchema();
		
		// The matrix is passed to both transition calls and stored under name at once, before PCA
		// and training. An exception further down therefore still leaves this entry, and any PCA
		// entry, under name for the caller to overwrite.
		EventView.TransitionMatrix transitionMatrix = view.new TransitionMatrix();
		double transition[][] = view.toTransitionView(transitionMatrix);
		String transitionSchema[] = view.toTransitionSchema(transitionMatrix);
		transitionMatrixModel.put(name, transitionMatrix);
		
		String activityWindow[][] = view.toActivityWindowView(w);
		String activityWindowSchema[] = view.toActivityWindowSchema(w);
		double timeWindow[][] = view.toDeltaTimeWindowView(w);
		String timeWindowSchema[] = view.toDeltaTimeWindowSchema(w);
		
		String weekday[][] = view.toWeekDayView();
		String weekSchema[] = view.toWeekDaySchema();
		String weekdayWindow[][] = view.toWeekdayWindowView(w);
		String weekdayWindowSchema[] = view.toWeekDayWindowSchema(w);
		
		Object descriptive[][] = null;
		String descriptiveSpace[] = null;
		
		// Numeric views go through Utilities.convert to become Object rows so they share a type
		// with the String views. The String views are used as they are.
		switch (config[0]) {
		case "activity":
			descriptive = Utilities.convert(activity);
			descriptiveSpace = activitySchema;
			break;
		case "activityWindow":
			descriptive = activityWindow;
			descriptiveSpace = activityWindowSchema;
			break;
		case "timeWindow":
			descriptive = Utilities.convert(timeWindow);
			descriptiveSpace = timeWindowSchema;
			break;
		case "transition":
			descriptive = Utilities.convert(transition);
			descriptiveSpace = transitionSchema;
			break;
		case "performance":
			descriptive = Utilities.convert(performance);
			descriptiveSpace = performanceSchema;
			break;
		case "weekday":
			descriptive = weekday;
			descriptiveSpace = weekSchema;
			break;
		case "weekdayWindow":
			descriptive = weekdayWindow;
			descriptiveSpace = weekdayWindowSchema;
			break;
			default:
				throw new RuntimeException("Invalid option!");
		}
		// The order of config entries sets the column order. The prediction methods rebuild
		// columns in the same order, so the same config array must reach both.
		for (int i = 1; i < config.length; i++) {
			switch (config[i]){
			case "activity":
				descriptive = Utilities.concatenate(descriptive, activity);
				descriptiveSpace = Utilities.concatenate(descriptiveSpace, activitySchema);
				break;
			case "activityWindow":
				descriptive = Utilities.concatenate(descriptive, activityWindow);
				descriptiveSpace = Utilities.concatenate(descriptiveSpace, activityWindowSchema);
				break;
			case "timeWindow":
				descriptive = Utilities.concatenate(descriptive, timeWindow);
				descriptiveSpace = Utilities.concatenate(descriptiveSpace, timeWindowSchema);
				break;
			case "transition":
				descriptive = Utilities.concatenate(descriptive, transition);
				descriptiveSpace = Utilities.concatenate(descriptiveSpace, transitionSchema);
				break;
			case "performance":
				descriptive = Utilities.concatenate(descriptive, performance);
				descriptiveSpace = Utilities.concatenate(descriptiveSpace, performanceSchema);
				break;
			case "weekday":
				descriptive = Utilities.concatenate(descriptive, weekday);
				descriptiveSpace = Utilities.concatenate(descriptiveSpace, weekSchema);
				break;
			case "weekdayWindow":
				descriptive = Utilities.concatenate(descriptive, weekdayWindow);
				descriptiveSpace = Utilities.concatenate(descriptiveSpace, weekdayWindowSchema);
				break;
			default:
					throw new RuntimeException("Invalid option!");
			}
		}

		// The label of each row is the name of the activity that follows it.
		String target[] = view.nextActivityName();
		String targetSchema = view.nextActivitySchema();

		Data d = new Data(descriptive, descriptiveSpace, target, targetSchema);
		Instances trainingSet = d.toInstances();
		
		// PCA is fitted on the training set and stored under name before the set is replaced by
		// its projection, so prediction can apply the same fitted transform.
		if (usePCA) {
			PCATransformer pca = new PCATransformer(1f, trainingSet);
			this.pca.put(name, pca);
			trainingSet = pca.pca(trainingSet);
		}
		
		Classifier c = null;
		// Each case trains on trainingSet, stores the model and returns at once. Only the default
		// case throws, and it leaves localModels without an entry for name.
		switch (classifierType) {
		case "LOG":
			c = new Logistic(trainingSet);
			transitionMatrixModel.put(name, transitionMatrix);
			localModels.put(name, c);
			return;
		case "SVM":
			c = new SVM(trainingSet);
			transitionMatrixModel.put(name, transitionMatrix);
			localModels.put(name, c);
			return;
		case "RF":
			c = new RandomForest(trainingSet);
			transitionMatrixModel.put(name, transitionMatrix);
			localModels.put(name, c);
			return;
		case "NB":
			c = new NaiveBayes(trainingSet);
			transitionMatrixModel.put(name, transitionMatrix);
			localModels.put(name, c);
			return;					
		case "J48":
			c = new J48(trainingSet);
			transitionMatrixModel.put(name, transitionMatrix);
			localModels.put(name, c);
			return;
		case "KNN":
			c = new kNNClassifier(trainingSet);
			transitionMatrixModel.put(name, transitionMatrix);
			localModels.put(name, c);
			return;
		case "SVMPoly":
			c = new SVMPoly(trainingSet);
			transitionMatrixModel.put(name, transitionMatrix);
			localModels.put(name, c);
			return;
		default:
			throw new NoClassifierException("Valid options: RF, NB, LOG, SVM, J48");
		}
	}
	
	
	
	/**
	 * Trains the global model on the whole log first, then one local model per dictionary
	 * activity, built from that activity's own view. Activities with fewer than filtersize events
	 * reuse the global classifier, transition matrix and PCA. For example, with filtersize 50 an
	 * activity with 30 events gets no model of its own, while one with 50 events does. An
	 * exception from the global model is not caught and ends the call.
	 */
	public void learn(Log log, String classifierType, String config[], int filtersize)
			throws Exception {
		EventView view = new EventView(log);
		
		classifier(view, classifierType, config, "global");
		
		for (String name : log.getDictionary().dictionary()) {
			System.out.print("Processing " + name + "...");
			// view is replaced by the per-activity view, so inside the loop the whole-log results
			// are reached only through the "global" map entries.
			view = new EventView(name, log);
			if (view.size() < filtersize) {
				System.out.println("filtering local model " + view.size());
				// The local key now refers to the same objects as "global", so anything done to
				// one is seen through the other.
				localModels.put(name, localModels.get("global"));
				transitionMatrixModel.put(name, transitionMatrixModel.get("global"));
				if (usePCA)
					pca.put(name, pca.get("global"));
				continue;
			}
			// If a local model fails to train, the activity falls back to the global classifier,
			// transition matrix and PCA. The exception propagates only when no global model exists.
			try {
				classifier(view, classifierType, config, name);
			} catch (Exception e) {
				if(localModels.containsKey("global")) {
					transitionMatrixModel.put(name, transitionMatrixModel.get("global"));
					localModels.put(name, localModels.get("global"));
					if (usePCA)
						pca.put(name, pca.get("global"));
					continue;
				} else {
					throw e;
				}
			}
		}
	}

	/**
	 * Scores each activity's test rows with that activity's model and counts them in a confusion
	 * matrix: rows are real next activities and columns are predicted ones. Rows and columns
	 * follow the iteration order of the test log's dictionary. Every real and predicted label must
	 * be in that dictionary; otherwise indexMap.get returns null and unboxing it throws
	 * NullPointerException.
	 */
	public ConfusionMatrix predict(Log log, String config[])
			throws Exception {
		int confusionMatrix[][] = new int[log.getDictionary().dictionary().size()][log.getDictionary().dictionary()
				.size()];

		// Maps each activity name to its position. With dictionary order A, B, C, a real B
		// predicted as C adds one to cell [1][2].
		HashMap<String, Integer> indexMap = new HashMap<>();

		int index = 0;
		for (String entry : log.getDictionary().dictionary()) {
			indexMap.put(entry, index++);
		}

		for (String name : log.getDictionary().dictionary()) {
			System.out.println("Processing testing" + name + "...");
			EventView view = new EventView(name, log);
			// Activities with no events in the test log add nothing to the matrix.
			if (view.size() == 0)
				continue;

			// An activity never seen in training uses the global classifier, transition matrix and
			// PCA.
			Classifier c = localModels.get(name);
			if (c == null) {
				c = localModels.get("global");
				// Reassigning name is what redirects the transitionMatrixModel and pca lookups
				// below. It changes only the local variable, not the dictionary being iterated.
				name = "global";
			}
			
			Object descriptive[][] = null;
			String descriptiveSpace[] = null;
			double activity[][] = view.toActivityView();
			String activitySchema[] = view.toActivitySchema();
			double performance[][] = view.toPerformanceView();
			String performanceSchema[] = view.toPerformanceSchema();
			// The stored training matrix is reused, so the transition columns match the schema the
			// classifier was trained on.
			TransitionMatrix transitionMatrix = transitionMatrixModel.get(name);
			double transition[][] = view.toTransitionView(transitionMatrix);
			String transitionSchema[] = view.toTransitionSchema(transitionMatrix);
			
			String activityWindow[][] = view.toActivityWindowView(w);
			String activityWindowSchema[] = view.toActivityWindowSchema(w);
			double timeWindow[][] = view.toDeltaTimeWindowView(w);
			String timeWindowSchema[] = view.toDeltaTimeWindowSchema(w);
			
			String weekday[][] = view.toWeekDayView();
			String weekSchema[] = view.toWeekDaySchema();
			String weekdayWindow[][] = view.toWeekdayWindowView(w);
			String weekdayWindowSchema[] = view.toWeekDayWindowSchema(w);
			
			// Feature assembly mirrors classifier(). Any difference in the chosen views, their
			// order or w would give test rows a schema the model was not trained on.
			switch (config[0]) {
			case "activity":
				descriptive = Utilities.convert(activity);
				descriptiveSpace = activitySchema;
				break;
			case "activityWindow":
				descriptive = activityWindow;
				descriptiveSpace = activityWindowSchema;
				break;
			case "timeWindow":
				descriptive = Utilities.convert(timeWindow);
				descriptiveSpace = timeWindowSchema;
				break;
			case "transition":
				descriptive = Utilities.convert(transition);
				descriptiveSpace = transitionSchema;
				break;
			case "performance":
				descriptive = Utilities.convert(performance);
				descriptiveSpace = performanceSchema;
				break;
			case "weekday":
				descriptive = weekday;
				descriptiveSpace = weekSchema;
				break;
			case "weekdayWindow":
				descriptive = weekdayWindow;
				descriptiveSpace = weekdayWindowSchema;
				break;
				default:
					throw new RuntimeException("Invalid option!");
			}
			for (int i = 1; i < config.length; i++) {
				switch (config[i]){
				case "activity":
					descriptive = Utilities.concatenate(descriptive, activity);
					descriptiveSpace = Utilities.concatenate(descriptiveSpace, activitySchema);
					break;
				case "activityWindow":
					descriptive = Utilities.concatenate(descriptive, activityWindow);
					descriptiveSpace = Utilities.concatenate(descriptiveSpace, activityWindowSchema);
					break;
				case "timeWindow":
					descriptive = Utilities.concatenate(descriptive, timeWindow);
					descriptiveSpace = Utilities.concatenate(descriptiveSpace, timeWindowSchema);
					break;
				case "transition":
					descriptive = Utilities.concatenate(descriptive, transition);
					descriptiveSpace = Utilities.concatenate(descriptiveSpace, transitionSchema);
					break;
				case "performance":
					descriptive = Utilities.concatenate(descriptive, performance);
					descriptiveSpace = Utilities.concatenate(descriptiveSpace, performanceSchema);
					break;
				case "weekday":
					descriptive = Utilities.concatenate(descriptive, weekday);
					descriptiveSpace = Utilities.concatenate(descriptiveSpace, weekSchema);
					break;
				case "weekdayWindow":
					descriptive = Utilities.concatenate(descriptive, weekdayWindow);
					descriptiveSpace = Utilities.concatenate(descriptiveSpace, weekdayWindowSchema);
					break;
				default:
						throw new RuntimeException("Invalid option!");
				}
			}
			
			String target[] = view.nextActivityName();
			String targetSchema = view.nextActivitySchema();

			Data d = new Data(descriptive, descriptiveSpace, target, targetSchema);
			Instances testingSet = d.toInstances();
			
			// The transformer fitted at training time is applied, not refitted, so test rows land
			// in the trained component space.
			if (usePCA) {
				PCATransformer pca = this.pca.get(name);
				testingSet = pca.pca(testingSet);
			}
			
			// The class is the last attribute of each instance, which is read at numAttributes() -
			// 1.
			for (int i = 0; i < testingSet.numInstances(); i++) {
				Instance instance = testingSet.instance(i);
				String real = instance.stringValue(instance.numAttributes() - 1);
				String predicted = c.classify(instance);
				// Writes the label read before classification back into the class attribute, so
				// the instance holds its true label after classify has run.
				instance.setValue(instance.numAttributes() - 1, real);
				confusionMatrix[indexMap.get(real)][indexMap.get(predicted)]++;
			}
		}

		// The labels list is filled from the same dictionary in the same order as indexMap, so
		// matrix rows and columns line up with these names.
		LinkedList<String> schemaCM = new LinkedList<>();
		schemaCM.addAll(log.getDictionary().dictionary());
		ConfusionMatrix cM = new ConfusionMatrix(confusionMatrix, schemaCM);

		return cM;

	}
	
	/**
	 * Counts the same rows as predict, but a miss can still count as correct. main calls this
	 * right after predict, with the same trained model and test log, so the two matrices can
	 * differ only where this rule moves a row.
	 */
	ConfusionMatrix predict(Log log, String config[], double delta)
			throws Exception {
		int confusionMatrix[][] = new int[log.getDictionary().dictionary().size()][log.getDictionary().dictionary()
				.size()];

		HashMap<String, Integer> indexMap = new HashMap<>();

		int index = 0;
		for (String entry : log.getDictionary().dictionary()) {
			indexMap.put(entry, index++);
		}
		
		
		for (String name : log.getDictionary().dictionary()) {
			System.out.println("Processing testing" + name + "...");
			EventView view = new EventView(name, log);
			if (view.size() == 0)
				continue;
			
			Classifier c = localModels.get(name);
			if (c == null) {
				c = localModels.get("global");
				name = "global";
			}
			
			Object descriptive[][] = null;
			String descriptiveSpace[] = null;
			double activity[][] = view.toActivityView();
			String activitySchema[] = view.toActivitySchema();
			double performance[][] = view.toPerformanceView();
			String performanceSchema[] = view.toPerformanceSchema();
			TransitionMatrix transitionMatrix = transitionMatrixModel.get(name);
			double transition[][] = view.toTransitionView(transitionMatrix);
			String transitionSchema[] = view.toTransitionSchema(transitionMatrix);
			
			String activityWindow[][] = view.toActivityWindowView(w);
			String activityWindowSchema[] = view.toActivityWindowSchema(w);
			double timeWindow[][] = view.toDeltaTimeWindowView(w);
			String timeWindowSchema[] = view.toDeltaTimeWindowSchema(w);
			
			String weekday[][] = view.toWeekDayView();
			String weekSchema[] = view.toWeekDaySchema();
			String weekdayWindow[][] = view.toWeekdayWindowView(w);
			String weekdayWindowSchema[] = view.toWeekDayWindowSchema(w);
			
			switch (config[0]) {
			case "activity":
				descriptive = Utilities.convert(activity);
				descriptiveSpace = activitySchema;
				break;
			case "activityWindow":
				descriptive = activityWindow;
				descriptiveSpace = activityWindowSchema;
				break;
			case "timeWindow":
				descriptive = Utilities.convert(timeWindow);
				descriptiveSpace = timeWindowSchema;
				break;
			case "transition":
				descriptive = Utilities.convert(transition);
				descriptiveSpace = transitionSchema;
				break;
			case "performance":
				descriptive = Utilities.convert(performance);
				descriptiveSpace = performanceSchema;
				break;
			case "weekday":
				descriptive = weekday;
				descriptiveSpace = weekSchema;
				break;
			case "weekdayWindow":
				descriptive = weekdayWindow;
				descriptiveSpace = weekdayWindowSchema;
				break;
				default:
					throw new RuntimeException("Invalid option!");
			}
			for (int i = 1; i < config.length; i++) {
				switch (config[i]){
				case "activity":
					descriptive = Utilities.concatenate(descriptive, activity);
					descriptiveSpace = Utilities.concatenate(descriptiveSpace, activitySchema);
					break;
				case "activityWindow":
					descriptive = Utilities.concatenate(descriptive, activityWindow);
					descriptiveSpace = Utilities.concatenate(descriptiveSpace, activityWindowSchema);
					break;
				case "timeWindow":
					descriptive = Utilities.concatenate(descriptive, timeWindow);
					descriptiveSpace = Utilities.concatenate(descriptiveSpace, timeWindowSchema);
					break;
				case "transition":
					descriptive = Utilities.concatenate(descriptive, transition);
					descriptiveSpace = Utilities.concatenate(descriptiveSpace, transitionSchema);
					break;
				case "performance":
					descriptive = Utilities.concatenate(descriptive, performance);
					descriptiveSpace = Utilities.concatenate(descriptiveSpace, performanceSchema);
					break;
				case "weekday":
					descriptive = Utilities.concatenate(descriptive, weekday);
					descriptiveSpace = Utilities.concatenate(descriptiveSpace, weekSchema);
					break;
				case "weekdayWindow":
					descriptive = Utilities.concatenate(descriptive, weekdayWindow);
					descriptiveSpace = Utilities.concatenate(descriptiveSpace, weekdayWindowSchema);
					break;
				default:
						throw new RuntimeException("Invalid option!");
				}
			}
			
			String target[] = view.nextActivityName();
			String targetSchema = view.nextActivitySchema();

			Data d = new Data(descriptive, descriptiveSpace, target, targetSchema);
			Instances testingSet = d.toInstances();
			
			if (usePCA) {
				PCATransformer pca = this.pca.get(name);
				testingSet = pca.pca(testingSet);
			}
			
			for (int i = 0; i < testingSet.numInstances(); i++) {
				Instance instance = testingSet.instance(i);
				String real = instance.stringValue(instance.numAttributes() - 1);
				String predicted = c.classify(instance);
				
				String predictedCFMatrix = predicted;
				
				// on a miss, the second most probable class counts as a hit if its probability reaches delta
				if (!real.equals(predicted)) {
					// The distribution is requested only on a miss, so each hit costs a single
					// classify call.
					double distribution[] = c.distribution(instance);
					// Starting secondMAX at -1 makes the first entry other than the top class win
					// the first comparison. If no such entry exists, secondMAXI stays -1 and, for
					// any delta above -1, the check below skips classValue.
					int secondMAXI = -1;
					double secondMAX = -1;
					// The top index comes from d's class order, and the runner-up index is turned
					// back into a label with d.classValue. So d's order must agree with the order
					// of the classifier's distribution.
					int maxIndex = d.classIndex(predicted);
					// The strict > keeps the first index on ties. For example, distribution {0.5,
					// 0.3, 0.2} with top index 0 gives secondMAX 0.3 at index 1.
					for (int j = 0; j < distribution.length; j++) {
						if(j!=maxIndex && distribution[j]>secondMAX) {
							secondMAX=distribution[j];
							secondMAXI = j;
						}
					}
					// With delta 0.25 that runner-up passes, and if its label is the real one the
					// row moves from the predicted column to the diagonal cell; with delta 0.35
					// the miss stands. A runner-up that passes but is not the real label leaves
					// the original prediction counted.
					if (secondMAX>=delta) {
						String predicted2 = d.classValue(secondMAXI);
						if(real.equals(predicted2))
							predictedCFMatrix = predicted2;
					}
					
				}
				
				instance.setValue(instance.numAttributes() - 1, real);
				confusionMatrix[indexMap.get(real)][indexMap.get(predictedCFMatrix)]++;
			}
		}

		LinkedList<String> schemaCM = new LinkedList<>();
		schemaCM.addAll(log.getDictionary().dictionary());
		ConfusionMatrix cM = new ConfusionMatrix(confusionMatrix, schemaCM);

		return cM;

	}
	
	/**
	 * Trains only the "global" entry on the whole log, with no per-activity models; predictGLOBAL
	 * reads the same entry.
	 */
	public void learnGLOBAL(Log log, String classifierType, String config[])
			throws Exception {
		EventView view = new EventView(log);
		
		classifier(view, classifierType, config, "global");
	}
	

	/**
	 * Scores the whole test log with the "global" classifier alone, using one whole-log view and
	 * not per-activity views. Matrix indexing follows the test dictionary, as in predict.
	 */
	public ConfusionMatrix predictGLOBAL(Log log, String config[])
			throws Exception {
		int confusionMatrix[][] = new int[log.getDictionary().dictionary().size()][log.getDictionary().dictionary()
				.size()];

		HashMap<String, Integer> indexMap = new HashMap<>();

		int index = 0;
		for (String entry : log.getDictionary().dictionary()) {
			indexMap.put(entry, index++);
		}

		String name = "global"; 
		System.out.println("Processing testing" + name + "...");
		// Unlike predict, this view covers every event, so no activity is skipped or routed to a
		// local model.
		EventView view = new EventView(log);
		

		// c is null when no "global" model was trained, and the first classify call below then
		// throws NullPointerException.
		Classifier c = localModels.get(name);
		
		Object descriptive[][] = null;
		String descriptiveSpace[] = null;
		double activity[][] = view.toActivityView();
		String activitySchema[] = view.toActivitySchema();
		double performance[][] = view.toPerformanceView();
		String performanceSchema[] = view.toPerformanceSchema();
		TransitionMatrix transitionMatrix = transitionMatrixModel.get(name);
		double transition[][] = view.toTransitionView(transitionMatrix);
		String transitionSchema[] = view.toTransitionSchema(transitionMatrix);
		
		String activityWindow[][] = view.toActivityWindowView(w);
		String activityWindowSchema[] = view.toActivityWindowSchema(w);
		double timeWindow[][] = view.toDeltaTimeWindowView(w);
		String timeWindowSchema[] = view.toDeltaTimeWindowSchema(w);
		
		String weekday[][] = view.toWeekDayView();
		String weekSchema[] = view.toWeekDaySchema();
		String weekdayWindow[][] = view.toWeekdayWindowView(w);
		String weekdayWindowSchema[] = view.toWeekDayWindowSchema(w);
		
		switch (config[0]) {
		case "activity":
			descriptive = Utilities.convert(activity);
			descriptiveSpace = activitySchema;
			break;
		case "activityWindow":
			descriptive = activityWindow;
			descriptiveSpace = activityWindowSchema;
			break;
		case "timeWindow":
			descriptive = Utilities.convert(timeWindow);
			descriptiveSpace = timeWindowSchema;
			break;
		case "transition":
			descriptive = Utilities.convert(transition);
			descriptiveSpace = transitionSchema;
			break;
		case "performance":
			descriptive = Utilities.convert(performance);
			descriptiveSpace = performanceSchema;
			break;
		case "weekday":
			descriptive = weekday;
			descriptiveSpace = weekSchema;
			break;
		case "weekdayWindow":
			descriptive = weekdayWindow;
			descriptiveSpace = weekdayWindowSchema;
			break;
			default:
				throw new RuntimeException("Invalid option!");
		}
		for (int i = 1; i < config.length; i++) {
			switch (config[i]){
			case "activity":
				descriptive = Utilities.concatenate(descriptive, activity);
				descriptiveSpace = Utilities.concatenate(descriptiveSpace, activitySchema);
				break;
			case "activityWindow":
				descriptive = Utilities.concatenate(descriptive, activityWindow);
				descriptiveSpace = Utilities.concatenate(descriptiveSpace, activityWindowSchema);
				break;
			case "timeWindow":
				descriptive = Utilities.concatenate(descriptive, timeWindow);
				descriptiveSpace = Utilities.concatenate(descriptiveSpace, timeWindowSchema);
				break;
			case "transition":
				descriptive = Utilities.concatenate(descriptive, transition);
				descriptiveSpace = Utilities.concatenate(descriptiveSpace, transitionSchema);
				break;
			case "performance":
				descriptive = Utilities.concatenate(descriptive, performance);
				descriptiveSpace = Utilities.concatenate(descriptiveSpace, performanceSchema);
				break;
			case "weekday":
				descriptive = Utilities.concatenate(descriptive, weekday);
				descriptiveSpace = Utilities.concatenate(descriptiveSpace, weekSchema);
				break;
			case "weekdayWindow":
				descriptive = Utilities.concatenate(descriptive, weekdayWindow);
				descriptiveSpace = Utilities.concatenate(descriptiveSpace, weekdayWindowSchema);
				break;
			default:
					throw new RuntimeException("Invalid option!");
			}
		}
		
		String target[] = view.nextActivityName();
		String targetSchema = view.nextActivitySchema();

		Data d = new Data(descriptive, descriptiveSpace, target, targetSchema);
		Instances testingSet = d.toInstances();
		
		// Projects with the transformer fitted on the global training set.
		if (usePCA) {
			PCATransformer pca = this.pca.get(name);
			testingSet = pca.pca(testingSet);
		}
		for (int i = 0; i < testingSet.numInstances(); i++) {
			Instance instance = testingSet.instance(i);
			String real = instance.stringValue(instance.numAttributes() - 1);
			String predicted = c.classify(instance);
			instance.setValue(instance.numAttributes() - 1, real);
			confusionMatrix[indexMap.get(real)][indexMap.get(predicted)]++;
		}

		LinkedList<String> schemaCM = new LinkedList<>();
		schemaCM.addAll(log.getDictionary().dictionary());
		ConfusionMatrix cM = new ConfusionMatrix(confusionMatrix, schemaCM);

		return cM;

	}
	
	/**
	 * Global-model counterpart of the delta variant of predict. A miss counts as a hit when the
	 * real label is the runner-up with probability at least delta, with the same tie and index
	 * rules.
	 */
	ConfusionMatrix predictGLOBAL(Log log, String config[], double delta)
			throws Exception {
		int confusionMatrix[][] = new int[log.getDictionary().dictionary().size()][log.getDictionary().dictionary()
				.size()];

		HashMap<String, Integer> indexMap = new HashMap<>();

		int index = 0;
		for (String entry : log.getDictionary().dictionary()) {
			indexMap.put(entry, index++);
		}
		
		String name = "global"; 
		System.out.println("Processing testing" + name + "...");
		EventView view = new EventView(log);
		
		Classifier c = localModels.get(name);
		
		Object descriptive[][] = null;
		String descriptiveSpace[] = null;
		double activity[][] = view.toActivityView();
		String activitySchema[] = view.toActivitySchema();
		double performance[][] = view.toPerformanceView();
		String performanceSchema[] = view.toPerformanceSchema();
		TransitionMatrix transitionMatrix = transitionMatrixModel.get(name);
		double transition[][] = view.toTransitionView(transitionMatrix);
		String transitionSchema[] = view.toTransitionSchema(transitionMatrix);
		
		String activityWindow[][] = view.toActivityWindowView(w);
		String activityWindowSchema[] = view.toActivityWindowSchema(w);
		double timeWindow[][] = view.toDeltaTimeWindowView(w);
		String timeWindowSchema[] = view.toDeltaTimeWindowSchema(w);
		
		String weekday[][] = view.toWeekDayView();
		String weekSchema[] = view.toWeekDaySchema();
		String weekdayWindow[][] = view.toWeekdayWindowView(w);
		String weekdayWindowSchema[] = view.toWeekDayWindowSchema(w);
		
		
		switch (config[0]) {
		case "activity":
			descriptive = Utilities.convert(activity);
			descriptiveSpace = activitySchema;
			break;
		case "activityWindow":
			descriptive = activityWindow;
			descriptiveSpace = activityWindowSchema;
			break;
		case "timeWindow":
			descriptive = Utilities.convert(timeWindow);
			descriptiveSpace = timeWindowSchema;
			break;
		case "transition":
			descriptive = Utilities.convert(transition);
			descriptiveSpace = transitionSchema;
			break;
		case "performance":
			descriptive = Utilities.convert(performance);
			descriptiveSpace = performanceSchema;
			break;
		case "weekday":
			descriptive = weekday;
			descriptiveSpace = weekSchema;
			break;
		case "weekdayWindow":
			descriptive = weekdayWindow;
			descriptiveSpace = weekdayWindowSchema;
			break;
			default:
				throw new RuntimeException("Invalid option!");
		}
		for (int i = 1; i < config.length; i++) {
			switch (config[i]){
			case "activity":
				descriptive = Utilities.concatenate(descriptive, activity);
				descriptiveSpace = Utilities.concatenate(descriptiveSpace, activitySchema);
				break;
			case "activityWindow":
				descriptive = Utilities.concatenate(descriptive, activityWindow);
				descriptiveSpace = Utilities.concatenate(descriptiveSpace, activityWindowSchema);
				break;
			case "timeWindow":
				descriptive = Utilities.concatenate(descriptive, timeWindow);
				descriptiveSpace = Utilities.concatenate(descriptiveSpace, timeWindowSchema);
				break;
			case "transition":
				descriptive = Utilities.concatenate(descriptive, transition);
				descriptiveSpace = Utilities.concatenate(descriptiveSpace, transitionSchema);
				break;
			case "performance":
				descriptive = Utilities.concatenate(descriptive, performance);
				descriptiveSpace = Utilities.concatenate(descriptiveSpace, performanceSchema);
				break;
			case "weekday":
				descriptive = Utilities.concatenate(descriptive, weekday);
				descriptiveSpace = Utilities.concatenate(descriptiveSpace, weekSchema);
				break;
			case "weekdayWindow":
				descriptive = Utilities.concatenate(descriptive, weekdayWindow);
				descriptiveSpace = Utilities.concatenate(descriptiveSpace, weekdayWindowSchema);
				break;
			default:
					throw new RuntimeException("Invalid option!");
			}
		}
		
		String target[] = view.nextActivityName();
		String targetSchema = view.nextActivitySchema();

		Data d = new Data(descriptive, descriptiveSpace, target, targetSchema);
		Instances testingSet = d.toInstances();
		
		if (usePCA) {
			PCATransformer pca = this.pca.get(name);
			testingSet = pca.pca(testingSet);
		}
		for (int i = 0; i < testingSet.numInstances(); i++) {
			Instance instance = testingSet.instance(i);
			String real = instance.stringValue(instance.numAttributes() - 1);
			String predicted = c.classify(instance);
			
			String predictedCFMatrix = predicted;
			
			// on a miss, the second most probable class counts as a hit if its probability reaches delta
			if (!real.equals(predicted)) {
				// The top index comes from d.classIndex and the runner-up label from d.classValue,
				// which ties the search to d's class order as in the per-activity variant.
				double distribution[] = c.distribution(instance);
				int secondMAXI = -1;
				double secondMAX = -1;
				int maxIndex = d.classIndex(predicted);
				for (int j = 0; j < distribution.length; j++) {
					if(j!=maxIndex && distribution[j]>secondMAX) {
						secondMAX=distribution[j];
						secondMAXI = j;
					}
				}
				if (secondMAX>=delta) {
					String predicted2 = d.classValue(secondMAXI);
					if(real.equals(predicted2))
						predictedCFMatrix = predicted2;
				}
				
			}
			
			instance.setValue(instance.numAttributes() - 1, real);
			confusionMatrix[indexMap.get(real)][indexMap.get(predictedCFMatrix)]++;
		}
		

		LinkedList<String> schemaCM = new LinkedList<>();
		schemaCM.addAll(log.getDictionary().dictionary());
		ConfusionMatrix cM = new ConfusionMatrix(confusionMatrix, schemaCM);

		return cM;

	}
	

	/**
	 * Runs k-fold evaluation from the command line. args[0] is the base file name, args[1] a
	 * comma-separated classifier list, args[2] the comma-separated config and args[3] a tag for
	 * the report name. These four are read without guards, so fewer arguments throw
	 * ArrayIndexOutOfBoundsException. For each classifier it evaluates the local-model setup
	 * first, then the global-only one, each over all folds.
	 */
	public static void main(String[] args) throws Exception {

		// Each literal here is overwritten from args on a following line, so only the args values
		// take effect.
		String base = "bpm13Incidents";
		base = args[0];
		System.out.println(base);
		String trainLogFile = base + "Train";
		String testLogFile = base + "Test";
		boolean usePCA = false;
		
		String[] classifierTypeList = args[1].split(",");
		String[] config = { "activity", "performance", "transition", "weekday", "activityWindow", "timeWindow" };
		config = args[2].split(",");
		String c = "APAwT";
		c = args[3];

		// Optional args[4] to args[9] are each read in their own try block, so a missing or
		// unparsable value keeps its default: k 1, ignoreFirst unchanged, usePCA false, delta 1, w
		// 6 and filterSize 50.
		int k = 1;
		try {
			k = new Integer(args[4]);
		} catch (Exception e) {
		}
		try {
			// ignoreFirst is a static setting on EventView, so it affects every view built later
			// in this run.
			EventView.ignoreFirst = new Boolean(args[5]);
		} catch (Exception e) {
		}
		try {
			usePCA = new Boolean(args[6]);
		} catch (Exception e) {
		}
		double delta = 1;
		try {
			delta = new Double(args[7]);
		} catch (Exception e) {
		}
		try {
			// w is set before any model is built, so training and testing in all folds share one
			// window length.
			w = new Integer(args[8]);
		} catch (Exception e) {
		}
		int filterSize = 50;
		try {
			filterSize = new Integer(args[9]);
		} catch (Exception e) {
		}

		System.out.println("profiles:" + args[2]);
		System.out.println("classifiers:" + args[1]);
		System.out.println("delta:" + delta);
		System.out.println("neglect first:" + EventView.ignoreFirst);
		System.out.println("w:" + w);
		System.out.println("pca:" + usePCA);
		System.out.println("filter size (to replace a local model with the global one):"+filterSize);

		// The report name is built from base, usePCA and c; for example, base "X", usePCA false
		// and c "run1" give "XPCAfalserun1NextActivity.out". After setOut, every System.out line
		// goes to this file while System.err progress lines stay on the console. The settings
		// printed above went to the console.
		PrintStream report = new PrintStream(
				new FileOutputStream(base + "PCA" + usePCA + c + "NextActivity.out"));
		System.setOut(report);

		for (String cString : config) {
			System.out.println(cString);
		}

		for (String classifierType : classifierTypeList) {
			System.out.println("Processing " + classifierType);
			System.out.println("LOCAL");
			System.err.println("Processing " + classifierType + " LOCAL");

			// One slot per fold: the first array holds plain predictions, the second the
			// delta-adjusted ones.
			ConfusionMatrix cMarray1Class[] = new ConfusionMatrix[k];
			ConfusionMatrix cMarray2Classes[] = new ConfusionMatrix[k];

			// Fold f reads base + "Train" + (f + 1) + ".txt" and base + "Test" + (f + 1) + ".txt";
			// with base "X" the first fold reads "XTrain1.txt" and "XTest1.txt". A new model is
			// built for each fold, so no trained state carries over between folds.
			for (int fold = 0; fold < k; fold++) {
				System.out.println("Processing " + classifierType + " fold " + (fold + 1));

				BufferedReader reader = new BufferedReader(new FileReader(trainLogFile + (fold + 1) + ".txt"));

				Log trainingLog = new Log(reader);
				// The reader is closed once Log has consumed it, and a new reader is opened for
				// the test file.
				reader.close();
				System.out.println("Training events:" + trainingLog.countEvents());

				NextActivityClassificationModel pT = new NextActivityClassificationModel(usePCA);

				pT.learn(trainingLog, classifierType, config, filterSize);

				reader = new BufferedReader(new FileReader(testLogFile + (fold + 1) + ".txt"));

				Log testingLog = new Log(reader);
				reader.close();
				System.out.println("Testing events:" + testingLog.countEvents());

				ConfusionMatrix cT = pT.predict(testingLog, config);
				System.out.println("TESTING:\n" + cT);
				cMarray1Class[fold] = cT;
				// Reuses the model and test log from the line above, so the two matrices differ
				// only in rows where the runner-up rule moved a miss to the diagonal.
				cT = pT.predict(testingLog, config, delta);
				System.out.println("TESTING:\n" + cT);
				cMarray2Classes[fold] = cT;
			}

			System.out.println("***Number of predicted classes:1");
			double avgOA = 0;
			double avgAA = 0;
			double avgk = 0;
			double avgPrec = 0;
			double avgAc = 0;

			// Each score is summed over folds and divided by k. For k 5 with oa values summing to
			// 4.0, the printed average is 0.8. With k 0 the sums stay 0, and 0.0 / 0 prints NaN.
			for (int fold = 0; fold < k; fold++) {
				avgOA += cMarray1Class[fold].oa();
				avgAA += cMarray1Class[fold].aa();
				avgk += cMarray1Class[fold].k();
				avgPrec += cMarray1Class[fold].prec();
				avgAc += cMarray1Class[fold].acc();
			}
			avgOA /= k;
			avgAA /= k;
			avgk /= k;
			avgPrec /= k;
			avgAc /= k;

			System.out.println("AvgOA:" + avgOA);
			System.out.println("AvgAA:" + avgAA);
			System.out.println("Avgk:" + avgk);
			System.out.println("AvgPrec:" + avgPrec);
			System.out.println("AvgA:" + avgAc);

			System.out.println("***Number of predicted classes:2");

			avgOA = 0;
			avgAA = 0;
			avgk = 0;
			avgPrec = 0;
			avgAc = 0;

			// Same averaging, over the delta-adjusted matrices.
			for (int fold = 0; fold < k; fold++) {
				avgOA += cMarray2Classes[fold].oa();
				avgAA += cMarray2Classes[fold].aa();
				avgk += cMarray2Classes[fold].k();
				avgPrec += cMarray2Classes[fold].prec();
				avgAc += cMarray2Classes[fold].acc();
			}
			avgOA /= k;
			avgAA /= k;
			avgk /= k;
			avgPrec /= k;
			avgAc /= k;

			System.out.println("AvgOA:" + avgOA);
			System.out.println("AvgAA:" + avgAA);
			System.out.println("Avgk:" + avgk);
			System.out.println("AvgPrec:" + avgPrec);
			System.out.println("AvgA:" + avgAc);
			
			
			
			
			
			// The global-only evaluation repeats the fold loop with learnGLOBAL and predictGLOBAL
			// on the same files, so both setups are measured on identical splits.
			System.out.println("Processing " + classifierType + " GLOBAL");
			System.err.println("Processing " + classifierType + " GLOBAL");

			ConfusionMatrix cMarray1Class1[] = new ConfusionMatrix[k];
			ConfusionMatrix cMarray2Classes1[] = new ConfusionMatrix[k];

			for (int fold = 0; fold < k; fold++) {
				System.out.println("Processing " + classifierType + " fold " + (fold + 1));

				BufferedReader reader = new BufferedReader(new FileReader(trainLogFile + (fold + 1) + ".txt"));

				Log trainingLog = new Log(reader);
				reader.close();
				System.out.println("Training events:" + trainingLog.countEvents());

				NextActivityClassificationModel pT = new NextActivityClassificationModel(usePCA);

				pT.learnGLOBAL(trainingLog, classifierType, config);

				reader = new BufferedReader(new FileReader(testLogFile + (fold + 1) + ".txt"));

				Log testingLog = new Log(reader);
				reader.close();
				System.out.println("Testing events:" + testingLog.countEvents());

				ConfusionMatrix cT = pT.predictGLOBAL(testingLog, config);
				System.out.println("TESTING:\n" + cT);
				cMarray1Class1[fold]=cT;
				cT = pT.predictGLOBAL(testingLog, config, delta);
				System.out.println("TESTING:\n" + cT);
				cMarray2Classes1[fold]=cT;
			}

			System.out.println("***Number of predicted classes:1");
			avgOA = 0;
			avgAA = 0;
			avgk = 0;
			avgPrec = 0;
			avgAc = 0;

			for (int fold = 0; fold < k; fold++) {
				avgOA += cMarray1Class1[fold].oa();
				avgAA += cMarray1Class1[fold].aa();
				avgk += cMarray1Class1[fold].k();
				avgPrec += cMarray1Class1[fold].prec();
				avgAc += cMarray1Class1[fold].acc();
			}
			avgOA /= k;
			avgAA /= k;
			avgk /= k;
			avgPrec /= k;
			avgAc /= k;

			System.out.println("AvgOA:" + avgOA);
			System.out.println("AvgAA:" + avgAA);
			System.out.println("Avgk:" + avgk);
			System.out.println("AvgPrec:" + avgPrec);
			System.out.println("AvgA:" + avgAc);

			System.out.println("***Number of predicted classes:2");

			avgOA = 0;
			avgAA = 0;
			avgk = 0;
			avgPrec = 0;
			avgAc = 0;

			for (int fold = 0; fold < k; fold++) {
				avgOA += cMarray2Classes1[fold].oa();
				avgAA += cMarray2Classes1[fold].aa();
				avgk += cMarray2Classes1[fold].k();
				avgPrec += cMarray2Classes1[fold].prec();
				avgAc += cMarray2Classes1[fold].acc();
			}
			avgOA /= k;
			avgAA /= k;
			avgk /= k;
			avgPrec /= k;
			avgAc /= k;

			System.out.println("AvgOA:" + avgOA);
			System.out.println("AvgAA:" + avgAA);
			System.out.println("Avgk:" + avgk);
			System.out.println("AvgPrec:" + avgPrec);
			System.out.println("AvgA:" + avgAc);
		}
		// Closing the report flushes it. System.out still refers to this stream afterwards, so
		// nothing printed later reaches the file.
		report.close();
	}
	
}
