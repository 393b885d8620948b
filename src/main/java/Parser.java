import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;

public class Parser {

	/*
	 * Copies the kometa log, replacing each begin/end line with
	 * begin(id). and end(id). where id counts the scenes from 1
	 * */
	public static void main(String[] args) throws Exception {
		// Each line containing "begin" becomes begin(idN). and each containing "end" becomes
		// end(idN).; all other lines are copied unchanged.
		BufferedReader reader = new BufferedReader(new FileReader("kometa04_11_2019.txt"));
		PrintStream writer = new PrintStream(new FileOutputStream("Anonimokometa04_11_2019.txt"));
		 // reading first line
	    String line = reader.readLine();
	    int id=1;
	    while (line != null) {
        	//print must end with \n, so everyline will have only one print
        	if (line.contains("begin"))
        		writer.print("begin(id"+id+").\n");
        	else if (line.contains("end")){
        		writer.print("end(id"+id+").\n");
        		// The id advances only after an end, so a begin and its end share one id.
        		id++;
        	}
        	else
        		writer.print(line+"\n");
        	
        	line = reader.readLine();
	    }
	    reader.close();
        writer.close();

	}
}
