/*
 * Chooses a run mode from the first argument: "-learn" trains and tests once on two logs, while
 * "-eval" runs leave-one-out evaluation over a single log.
 */
package dalviza;

public class MainClass {

	
	public static void main(String[] args) throws Exception {
		 switch (args.length > 0 ? args[0] : "") {
		 	case "-learn":
		 		NextSceneKometaTask task = new NextSceneKometaTask();
				// Drops the mode flag, so each task reads its own arguments from index 0; "-learn"
				// given alone yields an empty array.
				String[] argsCall = new String[args.length - 1];
				for (int c = 0; c < argsCall.length; c++)
					argsCall[c] = args[c + 1];
				task.execute(argsCall);
				break;
		 	case "-eval":
		 		LOOValidationNextSceneKometaTask leaveoneout= new LOOValidationNextSceneKometaTask();
		 		argsCall = new String[args.length - 1];
				for (int c = 0; c < argsCall.length; c++)
					argsCall[c] = args[c + 1];
		 		leaveoneout.execute(argsCall);
		 		break;
			default:
				// Any unknown mode, or none, prints usage only and does nothing else.
				System.out.println(message());
		}

	}
	
	/**
	 * Lists, for each mode, the arguments expected after the flag, in the order the tasks read
	 * them.
	 */
	private static String message() {
		String msg = "Command line:\n" + 
			"-eval "
			+ "<log>"
				+ " <classificationAlgorithms>"
				+ " <schemaList>"
				+ " <reportFile>"
				+ " <Modality(G/L)\n" +
			"-learn "
				+ "<logTrain>"
				+ " <logTest>"
				+ " <classificationAlgorithm>"
				+ " <schemaList>"
				+ " <reportFile>"
				+ " <Modality(G/L)\n";
		return msg;
	}
}
