/*
 * Holds one log entry: a scene name, its index, a time and a weekday, which stays "none" when the
 * three-argument constructor is used.
 */
package data;

import java.io.BufferedWriter;
import java.io.IOException;

public class Event {
	private String name;//scene
	private int index;//number
	private long time;
	private String weekday="none";
	
	Event(String n, int ID, long time, String weekday){
		name = n;
		index = ID;
		this.time = time;
		this.weekday=weekday;
	}
	Event(String n, int ID, long time){
		name = n;
		index = ID;
		this.time = time;
	}
	/**
	 * Leaves out the weekday.
	 */
	public String toString(){
		return name + "[" + index + "]+" +":"+time;
	}
	public String getName(){
		return name;
	}
	public long getTime(){
		return time;
	}
	public String getWeekDay(){
		return weekday;
	}
	int getIndex(){
		return index;
	}
	boolean isEvent(String name){
		return this.name.equals(name);
	}
	/**
	 * Writes name, time and weekday as one comma-separated line, without the index.
	 */
	public void toBufferedWriter(BufferedWriter writer) throws IOException{
		writer.write(name+","+time+","+weekday+"\n");
	}
}
