/*
 * Reads an event log from text and writes it back out. The first line is a comma-separated list of
 * event names, which becomes a Dictionary. Each following block, from a begin(name) line to a line
 * containing "end(", holds event,time[,extra] rows and becomes one Trace of Events.
 * schemaToBufferedWriter and traceToBufferedWriter write the same layout the reading constructor
 * expects. Static helpers rewrite a log file into a new layout, and split a log into leave-one-out
 * train and test files.
 */
package data;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

/**
 * Take in input a file with this format:
 * 
 * dictionary
 * begin
 * event1,time1
 * ..
 * eventN,timeN
 * end
 * .. 
 * repeat for all trace
 * 
 */

@SuppressWarnings("serial")
public class Log extends LinkedList<Trace> {

	
	/**
	 * Thrown by traceExtraction when no further trace can be read; the reading constructor uses it
	 * to end its loop.
	 */
	class NoTraceException extends Exception{
		private static final long serialVersionUID = 1L;
	}
	private Dictionary dictionary = null; 
	/**
	 * Counts event rows read across all traces; it stays zero for a log built from a dictionary
	 * alone.
	 */
	private int numEvents;
	
	
	public Log(Dictionary dictionary){
		this.dictionary=dictionary;
	}
	
	public int countEvents(){
		return numEvents;
	}
	
	
	/**
	 * Reads the header line first, so the reader must be at the start of the file; traces get ids
	 * 0, 1, 2 in file order.
	 */
	public Log (BufferedReader reader) throws IOException{
		String line = reader.readLine();
		
		
		//extracting schema
		String[] s = line.split(",");
		// The TreeSet drops duplicate names and sorts them, so the dictionary is in alphabetical
		// order, not header order.
		TreeSet<String> dictionary = new TreeSet<String>();
		for (String d:s) dictionary.add(d);
		this.dictionary = new Dictionary(dictionary);
		
		
		
		//extracting trace
		int id = 0;
		// The loop ends only through NoTraceException, raised at end of input or on an empty
		// trace, so nothing after an empty trace is read.
		try{
			while(true){						
					add(traceExtraction(reader,id));
					id++;
				}
		}catch(NoTraceException e){
			
		}
		
	}
	
	/**
	 * The header line with "begin(" and ")" removed is the trace name, e.g. "begin(t1)" gives
	 * "t1"; rows are read until one contains "end(".
	 */
	private Trace traceExtraction(BufferedReader reader, int id) throws NoTraceException, IOException{
		try {
			String line=reader.readLine();
			
			line = line.replace("begin(", "");
			String code = line.replace(")", "");
			String [] s = null;
			
			line = reader.readLine();
				
			Trace accumulator = new Trace(code,id);
			// At end of file readLine returns null, so contains throws NullPointerException, which
			// the outer catch turns into NoTraceException.
			while (!line.contains("end(")){				
				s = line.split(",");
				
				Event e = null;
				
				// A row with only two fields makes s[2] throw, so the event is built without the
				// third field; e.g. "a,5" becomes an Event of "a", its dictionary entry and 5.
				try{
					e=new Event(s[0],dictionary.get(s[0]), new Long(s[1]),s[2]);
				}catch(IndexOutOfBoundsException exc){
					e=new Event(s[0],dictionary.get(s[0]), new Long(s[1]));
				}
				
				accumulator.add(e);
				numEvents++;
				line = reader.readLine();
			}
			
			// An empty begin/end block is treated like end of input.
			if (accumulator.isEmpty() ) throw new NoTraceException();
			return accumulator;
		}catch(NullPointerException e){throw new NoTraceException();}	
	}	
	
	public String toString(){
		String log="Dictionary:"+dictionary.dictionary().toString()+"\n";
		
		for (Trace t:this ){
			// Stored ids start at 0, so the printed trace numbers start at 1.
			log+=(t.getId()+1)+":"+t.toString()+"\n";
		}
		return log;
	}
	
	
	public Dictionary getDictionary(){
		return this.dictionary;
	}
	
	
	
	/**
	 * Writes the names on one comma-separated line ending in a newline, the header shape the
	 * reading constructor expects.
	 */
	public void schemaToBufferedWriter(BufferedWriter writer) throws IOException{
		Iterator<String> it = dictionary.dictionary().iterator();
		while (it.hasNext()){
			writer.write(it.next());
			if (it.hasNext()) writer.write(","); else writer.write("\n");
		}
	}
	
	public void traceToBufferedWriter(BufferedWriter writer) throws IOException{
		for (Trace trace:this){
			trace.toBufferedWriter(writer);
		}
	}
	


	public static void main(String [] args) throws IOException{ 
		BufferedReader reader = new BufferedReader(new FileReader("prom.txt"));

		Log log = new Log(reader);
		System.out.println(log);
		reader.close();
	}

	/**
	 * Writes to log+"New.txt" and returns that name. The header gets ",exam,start" appended and
	 * the two lines after it are skipped. "scene" rows keep fields 1 and 2, "exam" rows keep
	 * fields 0 and 2, and any other line is copied unchanged.
	 */
	public static String convertLog(String log) throws Exception{
		BufferedReader reader = new BufferedReader(new FileReader(log));
		PrintStream tempOut = new PrintStream(new FileOutputStream(log+"New"+".txt"));


		String line = reader.readLine();
		tempOut.print(line+",exam,start\n");

		line = reader.readLine();
		line = reader.readLine();

		while( line != null) {
			String [] s1 = line.split(",");
			if (s1[0].equals("scene")){
				tempOut.print(s1[1]+","+s1[2]+"\n");
			}
			else if (s1[0].equals("exam")){
				tempOut.print(s1[0]+","+s1[2]+"\n");
			}
			else
				tempOut.print(line+"\n");


			line = reader.readLine();
			// Right after a begin line, the first row's third field is also written as a "start"
			// row.
			if(s1[0].contains("begin") && !line.contains("end(")){
				String [] news = line.split(",");
				tempOut.print("start,");

				if (news[0].equals("scene")){
					tempOut.print(news[2]+"\n");
				}else{
					tempOut.print(news[2]+"\n");
				}

			}   

		}
		tempOut.close();
		reader.close();
		return log+"New"+".txt";

	}

	/**
	 * Returns the trace count n, and for each y below n writes log+"Test"+y+".txt" and
	 * log+"Train"+y+".txt".
	 */
	public static int leave_one_out_validation(String log) throws Exception {
		//for each trace, write a test file holding only that trace and a train file holding all the others

		BufferedReader reader = new BufferedReader(new FileReader(log));
		ArrayList<String> traceList = new ArrayList <String>() ;
		// The header line is copied into every output file, so each can be read by the reading
		// constructor.
		String startline = reader.readLine()+"\n";
		String trace ="";
		String line1 = reader.readLine();
		while( line1 != null) {
			trace = line1+"\n";
			String line2 = reader.readLine();
			
			// A trace runs from its header to the first line containing "end(", and that line is
			// kept.
			while(!line2.contains("end(")){
				trace+= line2+"\n";
				 line2 = reader.readLine();
			}
			
			trace+= line2+"\n";
			
			traceList.add(trace);
			line1=reader.readLine();
			trace="";
		}
		
		reader.close();
		
		// With 3 traces this writes 6 files, e.g. Train1 holds traces 0 and 2 and Test1 holds
		// trace 1.
		for (int y = 0; y<traceList.size();y++){
			PrintStream tempOut = new PrintStream(new FileOutputStream(log+"Test"+y+".txt"));
			tempOut.print(startline);
			tempOut.print(traceList.get(y));
			
			tempOut.close();
			
			tempOut = new PrintStream(new FileOutputStream(log+"Train"+y+".txt"));
			tempOut.print(startline);
			for (int i=0; i<traceList.size();i++){
				if(i!=y)
					tempOut.print(traceList.get(i));
			}
			tempOut.close();
			
		}
		
		
		return traceList.size();
	}
	
	/**
	 * Pass the count returned by leave_one_out_validation, so that every file it created is
	 * deleted.
	 */
	public static void delete_leave_one_out_validation(String log, int nTraceLog) throws Exception{
		for (int y=0; y<nTraceLog;y++){
			File f = new File(log+"Train"+y+".txt");
			f.delete();
			f= new File(log+"Test"+y+".txt");
			f.delete();
		}
	}

}
