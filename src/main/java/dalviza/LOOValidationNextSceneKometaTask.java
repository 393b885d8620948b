package dalviza;

import data.Log;

import java.io.FileOutputStream;
import java.io.PrintStream;

import learning.ConfusionMatrix;

//leave one out validation for dataset kometa
public class LOOValidationNextSceneKometaTask {

	int execute(String[] args) throws Exception {
		//converting each scene of the kometa dataset to an event
		args[0]=Log.convertLog(args[0]);
		//create train-test files and return number of folds
		int folds=Log.leave_one_out_validation(args[0]);
		NextScene task = new NextScene();
		String[] argsTask = new String[6];
		//same argument for each task
		for (int i=2;i<6;i++) {
			// argsTask[2..5] take args[1..4]: classifiers, schema list, report file and modality.
			// Slots 0 and 1 are set per fold.
			argsTask[i]=args[i-1];
		}
		ConfusionMatrix finalCT=null;
		for(int fold=0;fold<folds;fold++) {
			if (fold==33)
				System.out.println("Fold "+fold+"\n");
			argsTask[0] = args[0]+"Train"+fold+".txt";
			argsTask[1] = args[0]+"Test"+fold+".txt";
			ConfusionMatrix ct= task.execute(argsTask);
			try {
			// On the first fold finalCT is null, so the exception path makes that fold's matrix
			// the starting total.
			finalCT=finalCT.sumConfusonMatrix(ct);
			}
			catch (NullPointerException e) {
				finalCT=ct;
			}
			System.out.println(ct.toString());
		}
		Log.delete_leave_one_out_validation(args[0], folds);
		System.out.println("Leave-one-out Validation Confusion Matrix");
		System.out.println(finalCT.toString());
		// Each fold rewrites this report file, so the summed matrix written here replaces the last
		// fold's report.
		PrintStream report = new PrintStream(new FileOutputStream(argsTask[4]));
		PrintStream temp=System.out;
		System.setOut(report);
		System.out.println(finalCT);
		report.close();
		System.setOut(temp);
		return 1;
	}
}
