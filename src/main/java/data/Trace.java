/*
 * A named, numbered list of events that writes itself as a begin(name) ... end(name) block, the
 * layout Log reads back.
 */
package data;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class Trace extends ArrayList<Event>{
	private String name;
	private int id;
	
	Trace (String name, int id){
		this.id=id;
		this.name = name;
	}
	
	int getId(){
		return id;
	}
	
	public void toBufferedWriter(BufferedWriter writer) throws IOException{
		writer.write("begin("+name+")\n");
		for (Event e:this) e.toBufferedWriter(writer);
		writer.write("end("+name+")\n");
		
	}
	
	
}
