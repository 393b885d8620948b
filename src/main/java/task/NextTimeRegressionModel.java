/*
 * Trains and tests a regression model whose target is the time until the next event, reusing
 * everything else from CompletionTimeRegressionModel. The only change is the target values and
 * their schema, supplied by the two overrides. main reads a base file name and options from the
 * arguments and sends System.out to a report file. For each regression type it runs every fold
 * twice, once with learn/predict and once with learnGLOBAL/predictGLOBAL, then prints the metrics
 * averaged over the folds.
 */
package task;

import data.EventView;
import data.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;

import learning.RegressionVector;

public class NextTimeRegressionModel extends CompletionTimeRegressionModel {
    NextTimeRegressionModel(boolean usePCA) {
        super(usePCA);
    }

    /**
     * The parent's learn and predict take their target values from here, so the model is fitted to
     * the view's next-event time instead of the parent's target.
     */
    @Override
    protected double[] targetData(EventView data) {
        return data.nextTime();
    }

    /**
     * Must describe the same values that targetData returns.
     */
    @Override
    protected String targetSchema(EventView data) {
        return data.nextTimeSchema();
    }

    /**
     * args[0] and args[1] are read outside any try, so both are required. The later indices are
     * optional: a missing index or an unparsable value is caught and leaves the default.
     */
    public static void main(String[] args) throws Exception  {

        boolean usePca = true;
        String base = "bpm13Incidents";
        base = args[0];
        System.out.println(base);
        // Each fold reads its own pair of files, for example base "x" and fold index 0 give
        // "xTrain1.txt" and "xTest1.txt".
        String trainLogFile = base + "Train";
        String testLogFile = base + "Test";
        String[] regressionTypeList = args[1].split(",");
        String[] config = {"activity","performance","transition","activityWindow","timeWindow"};
        try {
            config = args[2].split(",");
        }catch(Exception e){}
        String variant = "APAwT";
        try {
            variant = args[3];
        }catch(Exception e){}
        int folds = 1;
        try {
            folds = new Integer(args[4]);
        }catch(Exception e){}
        try {
            // new Boolean gives true only for "true" in any letter case, so any other text sets
            // false rather than keeping the default.
            EventView.ignoreFirst = new Boolean(args[5]);
        }catch(Exception e){}
        try {
            usePca = new Boolean(args[6]);
        }catch(Exception e){}
        try {
            w = new Integer(args[8]);
        }catch(Exception e){}
        int filterSize = 50;
        try {
            filterSize = new Integer(args[9]);
        }catch(Exception e){}
        // For example, base "x", usePca true and variant "APAwT" give "xPCAtrueAPAwTNextTime.out".
        // After setOut, all System.out output goes to this file, while the System.err progress
        // lines still reach the console.
        PrintStream report = new PrintStream(new FileOutputStream(base+"PCA"+usePca+variant+"NextTime.out"));
        System.setOut(report);

        for (String regressionType : regressionTypeList) {
            RegressionVector[] localResults = new RegressionVector[folds];
            System.err.println("Processing "+regressionType+" LOCAL");
            System.out.println("Processing "+regressionType+" LOCAL");
            for (int fold = 0; fold < folds; fold++) {
                System.out.println("Processing " + regressionType + " fold " + (fold + 1));
                // load training data
                BufferedReader br = new BufferedReader(new FileReader(trainLogFile + (fold + 1) + ".txt"));
                Log trainingLog = new Log(br);
                br.close();
                System.out.println("Training events:" + trainingLog.countEvents());
                // learn
                NextTimeRegressionModel pT = new NextTimeRegressionModel(usePca);
                // The local pass passes filterSize, but the global pass below does not.
                pT.learn(trainingLog, regressionType, config,filterSize);
                // testing: for this step we will load new (testing) data
                br = new BufferedReader(new FileReader(testLogFile + (fold + 1) + ".txt"));
                Log testingLog = new Log(br);
                br.close();
                System.out.println("Testing events:" + testingLog.countEvents());
                RegressionVector result = pT.predict(testingLog, config);
                System.out.println("TESTING:\n" + result);
                localResults[fold] = result;
            }
            // show average results
            double avgRmse = 0.0, avgSmape = 0.0, avgRrmse = 0.0, avgMae = 0.0;
            for (int fold = 0; fold < folds; fold++) {
                avgRmse += localResults[fold].rmse();
                avgSmape += localResults[fold].smape();
                avgRrmse += localResults[fold].rrmse();
                avgMae += localResults[fold].maeDays();
            }
            avgRmse /= folds;
            avgSmape /= folds;
            avgRrmse /= folds;
            avgMae /= folds;
            System.out.println("AvgMAE (days):" + avgMae);
            System.out.println("AvgRMSE:" + avgRmse);
            System.out.println("AvgSmape:" + avgSmape);
            System.out.println("AvgRRmse:" + avgRrmse);

            System.err.println("Processing "+regressionType+" GLOBAL");
            System.out.println("Processing "+regressionType+" GLOBAL");
            RegressionVector[] globalResults = new RegressionVector[folds];
            System.err.println("Processing " + regressionType);
            System.err.println("Processing " + regressionType);
            // Same fold loop and files as the local pass, so the local and global results are
            // computed on the same splits.
            for (int fold = 0; fold < folds; fold++) {
                System.out.println("Processing " + regressionType + " fold " + (fold + 1));
                // load training data
                BufferedReader br = new BufferedReader(new FileReader(trainLogFile + (fold + 1) + ".txt"));
                Log trainingLog = new Log(br);
                br.close();
                System.out.println("Training events:" + trainingLog.countEvents());
                // learn
                NextTimeRegressionModel pT = new NextTimeRegressionModel(usePca);
                pT.learnGLOBAL(trainingLog, regressionType, config);
                // testing:
                br = new BufferedReader(new FileReader(testLogFile + (fold + 1) + ".txt"));
                Log testingLog = new Log(br);
                br.close();
                System.out.println("Testing events:" + testingLog.countEvents());
                RegressionVector result = pT.predictGLOBAL(testingLog, config);
                System.out.println("TESTING:\n" + result);
                globalResults[fold] = result;
            }
            // show average results
            double avgRmseGlobal = 0.0, avgSmapeGlobal = 0.0, avgRrmseGlobal = 0.0, avgMaeGlobal = 0.0;
            for (int fold = 0; fold < folds; fold++) {
                avgRmseGlobal += globalResults[fold].rmse();
                avgSmapeGlobal += globalResults[fold].smape();
                avgRrmseGlobal += globalResults[fold].rrmse();
                avgMaeGlobal += globalResults[fold].maeDays();
            }
            avgRmseGlobal /= folds;
            avgSmapeGlobal /= folds;
            avgRrmseGlobal /= folds;
            avgMaeGlobal /= folds;
            System.out.println("AvgMAE (days):" + avgMaeGlobal);
            System.out.println("AvgRMSE:" + avgRmseGlobal);
            System.out.println("AvgSmape:" + avgSmapeGlobal);
            System.out.println("AvgRRmse:" + avgRrmseGlobal);
        }
        // Closing the report flushes the buffered output to the file.
        report.close();
    }
}
