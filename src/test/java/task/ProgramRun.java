package task;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.rules.TemporaryFolder;

/**
 * Runs the programs, which write beside their input and redirect System.out, on copies of
 * examples/ and gives back what they wrote.
 */
public class ProgramRun {

	public interface Call {
		void run() throws Exception;
	}

	public static File examples(TemporaryFolder tmp) throws Exception {
		File dir = tmp.newFolder();
		for (File f : new File("examples").listFiles())
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		return dir;
	}

	/**
	 * What the call prints to System.out while it is still the console; System.out is restored.
	 */
	public static String captured(Call call) throws Exception {
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			call.run();
		} finally {
			System.setOut(saved);
		}
		return out.toString();
	}

	public static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}
}
