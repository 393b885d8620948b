package dalviza;

import data.Log;

import learning.ConfusionMatrix;

public class NextSceneKometaTask {

	public int execute(String[] args) throws Exception {
		//converting each scene of the kometa dataset to an event
		args[0]=Log.convertLog(args[0]);
		args[1]=Log.convertLog(args[1]);
		NextScene task = new NextScene();
		ConfusionMatrix cm= task.execute(args);
		System.out.println(cm.toString());
		return 1;
	}
}
