package task;

/**
 * Class that calls other classes with some parameters to perform a classification and a regression task
 */
public class MainClass {

    public static void main(String[] args) throws Exception {
        // Args 1 and 2 are the classification and regression lists, and slot 1 carries each in
        // turn; e.g. {b,c,r,x} becomes {b,c,x}.
        String[] argsCall = new String[args.length-1];
        argsCall[0] = args[0];
        int iCall=2;
        for(int i=3; i<args.length; i++){
            argsCall[iCall++] = args[i];
        }
        argsCall[1] = args[1];
        // An empty list skips that task.
        if(!argsCall[1].equals("")) NextActivityClassificationModel.main(argsCall);
        argsCall[1] = args[2];
        if(!argsCall[1].equals("")) {
            NextTimeRegressionModel.main(argsCall);
            CompletionTimeRegressionModel.main(argsCall);
        }

    }


}
