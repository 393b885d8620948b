/*
 * Checks that Parser.main, run with no arguments, reads a fixed log name from the working
 * directory and writes a copy in which each trace name becomes id1, id2 in order of appearance
 * while every other line stays as it was.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

public class ParserTest {

	@Test
	public void numbersTheTracesInTheAnonymousCopy() throws Exception {
		File raw = new File("kometa04_11_2019.txt");
		File anonymous = new File("Anonimokometa04_11_2019.txt");
		FileWriter writer = new FileWriter(raw);
		writer.write("S1,S2\nx\nbegin(anna).\nscene,S1,10\nend(anna).\nbegin(bob).\nscene,S2,20\nend(bob).\n");
		writer.close();
		try {
			Parser.main(new String[0]);
			assertEquals("S1,S2\nx\nbegin(id1).\nscene,S1,10\nend(id1).\nbegin(id2).\nscene,S2,20\nend(id2).\n",
					new String(Files.readAllBytes(anonymous.toPath())));
		} finally {
			// Both files live in the working directory, so they are removed even when the
			// assertion fails.
			raw.delete();
			anonymous.delete();
		}
	}
}
