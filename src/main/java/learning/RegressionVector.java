package learning;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Vector de valores de regresión (real y predicción).
 */
public class RegressionVector {
    /**
     * Each entry is a pair: get(0) is the actual value and get(1) the prediction. rrmse averages
     * get(0).
     */
    LinkedList<ArrayList<Double>> yPredYList;

    public RegressionVector(LinkedList<ArrayList<Double>> yPredYList) {
        this.yPredYList = yPredYList;
    }
    
    /**
     * Compute the Mean Absolute Error (MAE) in hours
     * @return MAE
     */
    public double mae(){
        double mae = 0;
        
        for(ArrayList<Double> couple: yPredYList){
            mae += Math.abs(couple.get(0) - couple.get(1));
        }
        
        // Values are taken as milliseconds, with 3,600,000 ms per hour. A total error of 7,200,000
        // is 2 hours before averaging. An empty list gives NaN.
        mae = mae/(1000*60*60);
        
        mae = mae / yPredYList.size();
        
        return mae;
    }
    
    /**
     * Compute the Mean Absolute Error (MAE) in days
     * @return MAE
     */
    public double maeDays(){
        double mae = 0;
        
        for(ArrayList<Double> couple: yPredYList){
            mae += Math.abs(couple.get(0) - couple.get(1));
        }
        
        // 86,400,000 ms per day.
        mae = mae/(1000*60*60*24);
        
        mae = mae / yPredYList.size();
        
        return mae;
    }
    
    /**
     * Compute the Root Mean Squared Error (RMSE)
     * @return RMSE
     */
    public double rmse(){
        double rmse = 0;
        
        for(ArrayList<Double> couple: yPredYList){
            double d = (couple.get(0) - couple.get(1));
            rmse += Math.pow(d, 2);
        }
        
        // Unlike mae, there is no unit conversion, so RMSE is in the raw units of the values.
        rmse = rmse / yPredYList.size();
        
        return Math.sqrt(rmse);
    }
    
    /**
     * Compute the Symmetric Mean Absolute Percentage Error (SMAPE)
     * @return SMAPE
     */
    public double smape(){
        double smape = 0;
        double sum1 = 0;
        double sum2 = 0;
        
        for(ArrayList<Double> couple: yPredYList){
            double d = (couple.get(0) - couple.get(1));
            sum1 += Math.abs(d);
            d = (couple.get(0) + couple.get(1));
            sum2 += Math.abs(d);
        }
        
        // Ratio of summed absolute errors to summed absolute sums, with no per-pair division. For
        // example, actual 10 and predicted 6 gives 4/16 = 0.25. The result is NaN if all sums are
        // zero.
        smape = sum1 / sum2;
        
        return smape;
    }
    
    /**
     * Compute the relative average error (relative RMSE)
     * @return rRMSE
     */
    public double rrmse(){
        double avgy = 0;
        for(ArrayList<Double> couple: yPredYList){
            avgy += couple.get(0);
        }
        avgy = avgy / yPredYList.size();
        
        double sum1 = 0;
        double sum2 = 0;
        for(ArrayList<Double> couple: yPredYList){
            sum1 += Math.pow((couple.get(0) - couple.get(1)),2);
            sum2 += Math.pow((avgy - couple.get(0)),2);
        }
        
        // A value of 1 means no better than always predicting the mean of the actual values.
        // Constant actual values make sum2 zero.
        double rrmse = Math.sqrt(sum1 / sum2);
        
        return rrmse;
    }
    
    
    @Override
    public String toString(){
        String str="";
        str += "Size:" + yPredYList.size() + "\n" +
        		"mae in days:" + maeDays() + "\n" +
        		"mae in hours:" + mae() + "\n" +
                "rmse:" + rmse() + "\n" +
                "smape:" + smape() + "\n" +
                "rrmse:" + rrmse();
        return str;
    }
}
