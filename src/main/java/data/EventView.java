/*
 * Turns a Log of traces into tabular examples for predicting what follows a trace prefix. Each
 * constructor walks every trace and records an Example for chosen end positions. An Example holds
 * the prefix, its last event, the event after it and the trace's final event. Positions with no
 * following event are dropped. The to*View methods turn each prefix into one row of features, in
 * view order, and the matching to*Schema methods name those columns, while nextActivityName,
 * nextTime and completionTime give the targets. Transition features need a TransitionMatrix built
 * from a populated view.
 */
package data;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class EventView {
	
	/**
	 * Read by every populate method at construction time. When true, the trace's first event is
	 * never an end position, so each prefix holds at least two events.
	 */
	public static boolean ignoreFirst=true;
	
	private String name;
	private Log log;
	

	
	
	/**
	 * A prefix of one trace: events 0 through idEndingEvent of log trace idTrace. The start is
	 * fixed at 0, so every feature covers the whole prefix, and the trace is reread from the log
	 * on each call.
	 */
	private class SubTrace
	{
		private int idTrace;
		private static final int idStartingEvent = 0;
		private int idEndingEvent;
		
		
		SubTrace(int idTrace, int idEndingEvent)
		{
			this.idTrace=idTrace;
			this.idEndingEvent=idEndingEvent;
		}
		
		/**
		 * Counts how often each activity occurs in the prefix, by dictionary index; e.g. prefix
		 * A,B,A with A at 0 and B at 1 gives [2,1].
		 */
		double[] toActivitySpace()
		{
			double[] features = new double[log.getDictionary().size()];
			Trace trace = log.get(idTrace);
			for (int i=0; i<=idEndingEvent; i++)
			{
				features[trace.get(i).getIndex()]++;
			}
			
			return features;
		}
		
		double [] toPerformanceSpace()
		{
			double[] features = new double[6];
			Trace trace = log.get(idTrace);
			
			//Number of activity
			int size = idEndingEvent-idStartingEvent+1;
			features[0] = size;
			
			//Total case duration
			long duration = trace.get(idEndingEvent).getTime()-trace.get(idStartingEvent).getTime();
			features[1] = duration;
			
			
			long[] timeDelta = new long[idEndingEvent-idStartingEvent];
			long start=trace.get(idStartingEvent).getTime();
			long end=-1;
			for (int i= idStartingEvent+1, j=0; i<=idEndingEvent; i++, j++)
			{
				end = trace.get(i).getTime();
				timeDelta[j] = end-start;
				start=end;
				
			}
			// Sorting lets min, max and median be read by position. E.g. times 0,5,7,17 give gaps
			// 5,2,10, sorted to 2,5,10: min 2, max 10, mean 17/3, median 5.
			Arrays.sort(timeDelta);
			
			try
			{
				features[2] = timeDelta[0];
				features[3] = timeDelta[timeDelta.length-1];
				double mean = 0;
				for (double time : timeDelta)
					mean += time;
				mean /= timeDelta.length;
				features[4] = mean;
				// For an even count this takes the upper middle element, e.g. index 2 of four
				// gaps.
				long median = timeDelta[timeDelta.length/2];
				features[5]= median;
			}
			catch (IndexOutOfBoundsException ex)
			{
				// A one-event prefix has no gaps, so reading timeDelta[0] throws and all four gap
				// statistics become 0.
				for (int i=2; i<=5; i++)
					features[i] = 0;
			}
			
			return features;
		}
		
		String[] toWeekDaySpace()
		{
			String[] features = new String[2];
			Trace trace = log.get(idTrace);
			Event start = trace.get(idStartingEvent);
			features[0] = start.getWeekDay();
			Event end = trace.get(idEndingEvent);
			features[1] = end.getWeekDay();
			
			return features;
		}
		
		/**
		 * Counts each consecutive pair of the prefix in a full activity table, then keeps only the
		 * pairs in transitionMatrix, in its iteration order, so column i matches
		 * toTransitionSchema entry i; other pairs are dropped.
		 */
		double[] toTransitionSpace(TransitionMatrix transitionMatrix)
		{
			double[] features = new double[transitionMatrix.size()];
			
			int [][] exampleTransitionMatrix = new int[log.getDictionary().size()][log.getDictionary().size()];
			
			Trace trace = log.get(idTrace);
			Event first = trace.get(0);
			for (int i=idStartingEvent+1; i<=idEndingEvent; i++)
			{
				Event second = trace.get(i);
				exampleTransitionMatrix[first.getIndex()][second.getIndex()]++;
				first=second;
			}
			
			int i=0;
			for (Couple c : transitionMatrix)
			{
				features[i] = exampleTransitionMatrix[c.row][c.col];
				i++;
			}
			
			return features;
		}
		
		/**
		 * Names of the last w events, oldest first; a slot whose trace.get throws
		 * IndexOutOfBoundsException becomes "none". With idEndingEvent 1 and w 3, positions -1, 0
		 * and 1 are read.
		 */
		String[] toActivityWindowSpace(int w)
		{
			String[] data = new String[w];
			Trace trace = log.get(idTrace);
			for (int i=idEndingEvent-w+1, k=0; i<=idEndingEvent; i++, k++)
			{
				try
				{
					data[k]=trace.get(i).getName();
				}
				catch (IndexOutOfBoundsException ex)
				{
					data[k]="none";
				}
			}
			return data;
		}
		
		/**
		 * Same window and padding rule as toActivityWindowSpace, with weekdays in place of names.
		 */
		String[] toWeekDayWindowSpace(int w)
		{
			String[] data = new String[w];
			Trace trace = log.get(idTrace);
			for (int i=idEndingEvent-w+1, k=0; i<=idEndingEvent; i++, k++)
			{
				try
				{
					data[k]=trace.get(i).getWeekDay();
				}
				catch (IndexOutOfBoundsException ex)
				{
					data[k]="none";
				}
			}
			
			return data;
		}
		
		/**
		 * Time since the preceding event for each of the last w positions; a slot whose lookup
		 * throws is 0. E.g. times 0,5,7 with idEndingEvent 2 and w 2 give [5,2].
		 */
		double[] toDeltaTimeWindowSpace(int w)
		{
			double[] data = new double[w];
			Trace trace = log.get(idTrace);
			for (int i=idEndingEvent-w+1, k=0; i<=idEndingEvent; i++, k++)
			{
				try
				{
					data[k]=trace.get(i).getTime()-trace.get(i-1).getTime();
				}
				catch (IndexOutOfBoundsException ex)
				{
					data[k]=0;
				}
			}
			return data;
		}
		
		public String toString()
		{
			String output = idTrace+":";
			Trace trace = log.get(idTrace);
			output+=trace.get(0);
			for (int i=idStartingEvent+1; i<=idEndingEvent; i++)
			{
				output+=","+trace.get(i);
			}
			
			return output;
		}
	}
	
	
	/**
	 * The event at the prefix end, the one right after it and the trace's final event supply the
	 * nextTime, completionTime and nextActivityName targets.
	 */
	private class Example
	{
		private SubTrace descriptive;
		private Event lastEvent;
		private Event nextEvent;
		private Event endEvent;
		
		Example(SubTrace descriptive, Event lastEvent, Event nextEvent, Event endEvent)
		{
			this.descriptive=descriptive;
			this.lastEvent=lastEvent;
			this.nextEvent=nextEvent;
			this.endEvent=endEvent;
		}

		
		public String toString()
		{
			return ""+this.descriptive+"next:"+nextEvent+" completion:"+endEvent+"\n";
		}
	}
	
	public class Couple
	{
		int row;
		int col;
		
		Couple(int row, int col)
		{
			this.row=row;
			this.col=col;
		}
		
		/**
		 * Column name for the pair: both activity names concatenated with no separator.
		 */
		String getName()
		{
			return ""+ log.getDictionary().get(row)+log.getDictionary().get(col);
		}
		
		public String toString()
		{
			return ""+ log.getDictionary().get(row)+"["+row+"]"+"-"+log.getDictionary().get(col)+"["+col+"]";
		}
	}
	
	/**
	 * Holds the consecutive activity pairs seen in any prefix of this view and fixes the
	 * transition columns. It reads the view once, when constructed, so examples must be added
	 * before it is created.
	 */
	public class TransitionMatrix implements Iterable<Couple>
	{
		private List<Couple> validTransitions = new LinkedList<Couple>();
		
		public TransitionMatrix()
		{
			int size=log.getDictionary().size();
			boolean[][] transitions = new boolean[size][size];
			for (Example e : view)
			{
				SubTrace subtrace = e.descriptive;
				Trace trace = log.get(subtrace.idTrace);
				Event first = trace.get(subtrace.idStartingEvent);
				for (int i=subtrace.idStartingEvent+1; i<=subtrace.idEndingEvent; i++)
				{
					Event second = trace.get(i);
					transitions[first.getIndex()][second.getIndex()]=true;
					first=second;
				}
			}
			
			// Row-major collection sets the column order shared by toTransitionSpace and
			// toTransitionSchema; each pair appears once however often it was seen.
			for (int r=0; r<size; r++)
				for (int c=0; c<size; c++)
					if (transitions[r][c])
						validTransitions.add(new Couple(r, c));
					
		}


		public Iterator<Couple> iterator() {
			return validTransitions.iterator();
		}
		
		int size()
		{
			return validTransitions.size();
		}
		
	}

	
	/**
	 * Examples in the order traces and positions were visited; every view and target method emits
	 * rows in this order, so they line up by index.
	 */
	private List<Example> view = new LinkedList<Example>();
	
	public EventView(String name, Log log)
	{
		this.name=name;
		this.log=log;
		for (Trace trace : this.log)
			populate(trace);
	}
	
	/**
	 * Uses every end position that has a following event; name stays null because populateALL
	 * never reads it.
	 */
	public EventView(Log log)
	{
		this.name=null;
		this.log=log;
		for (Trace trace : this.log)
			populateALL(trace);
	}
	
	
	
	/**
	 * At most one example per trace: the prefix of length prefix, kept only if its last event
	 * matches name.
	 */
	public EventView(String name, Log log, int prefix)
	{
		this.name=name;
		this.log=log;
		for (Trace trace : this.log)
			populate(trace, prefix);		
	}
	

	public EventView(Log log, int prefix)
	{
		this.name=null;
		this.log=log;
		for (Trace trace : this.log)
			populateALL(trace, prefix);		
	}
	
	/**
	 * end is the index of the event just returned by the iterator. E.g. with ignoreFirst and
	 * events A,B,C,D it takes 1,2,3; 3 has no following event, so at most two examples come from
	 * this trace.
	 */
	private void populate(Trace trace) {
		
		// The final event is the completion target for every example of this trace.
		Event endEvent = trace.get(trace.size()-1);
		
		//macerate all subtraces
		int end=-1;
		Iterator<Event> it = trace.iterator();
		if (ignoreFirst)
		{
			it.next();
			end++;
		}
		while (it.hasNext())
		{
			Event e = it.next();
			end++;
			if (e.isEvent(name))
			{
				SubTrace subtrace = new SubTrace(trace.getId(), end);
				try
				{
					// When trace.get(end+1) throws past the last event, the catch drops that
					// position, so no stored prefix ends at the final event.
					Example example = new Example(subtrace, trace.get(end), trace.get(end+1), endEvent);
					view.add(example);
				}
				catch (IndexOutOfBoundsException ex) //subtrace is at the end of the trace
				{
				}
			}
		}
		
		
	}
	
	/**
	 * Stops once end reaches prefix-1, matched or not. With ignoreFirst, end is already 1 at the
	 * first test, so prefix 1 yields nothing.
	 */
	private void populate(Trace trace, int prefix)
	{
		Event endEvent = trace.get(trace.size()-1);
		//macerate all subtraces
		int end=-1;
		
		Iterator<Event> it = trace.iterator();
		if (ignoreFirst)
		{
			it.next();
			end++;
		}
		while (it.hasNext())
		{
			Event e = it.next();
			end++;
			if (end != prefix-1)
				continue;
			if (e.isEvent(name))
			{
				SubTrace subtrace = new SubTrace(trace.getId(), end);
				try
				{
					Example example = new Example(subtrace, trace.get(end), trace.get(end+1), endEvent);
					view.add(example);
				}
				catch (IndexOutOfBoundsException ex) //subtrace is at the end of the trace
				{
				}
			}
			break;
		}
	}
	

	/**
	 * Same scan as populate(trace, prefix) without the name test.
	 */
	private void populateALL(Trace trace, int prefix) {
		Event endEvent = trace.get(trace.size()-1);
		//macerate all subtraces
		int end=-1;
		
		Iterator<Event> it = trace.iterator();
		if (ignoreFirst)
		{
			it.next();
			end++;
		}
		while (it.hasNext())
		{
			it.next();
			end++;
			if (end != prefix-1)
				continue;
			SubTrace subtrace = new SubTrace(trace.getId(), end);
				try
				{
					Example example = new Example(subtrace, trace.get(end), trace.get(end+1), endEvent);
					view.add(example);
				}
				catch (IndexOutOfBoundsException ex) //subtrace is at the end of the trace
				{
				}
			
			break;
		}
		
	}
	
	
	private void populateALL(Trace trace) {
		Event endEvent = trace.get(trace.size()-1);
		//macerate all subtraces
		int end=-1;
		
		Iterator<Event> it = trace.iterator();
		if (ignoreFirst)
		{
			it.next();
			end++;
		}
		while (it.hasNext())
		{
			it.next();
			end++;
			SubTrace subtrace = new SubTrace(trace.getId(), end);
			try
			{
				Example example = new Example(subtrace, trace.get(end), trace.get(end+1), endEvent);
				view.add(example);
			}
			catch (IndexOutOfBoundsException ex) //subtrace is at the end of the trace
			{
			}
		}
		
	}
	
	public String toString()
	{
		String output="";
		
		for (Example example : view)
		{
			output += example + "\n";
		}
	
		return output;
	}
	
	/**
	 * One row of activity counts per example; column j is dictionary index j.
	 */
	public double[][] toActivityView()
	{
		double[][] data = new double[view.size()][log.getDictionary().size()];
		int i=0;
		for (Example e : view)
		{
			data[i]=e.descriptive.toActivitySpace();
			i++;
		}
		
		return data;
	}
	
	/**
	 * One entry listing every dictionary name followed by a comma, e.g. A,B gives
	 * nextActivity:A,B,.
	 */
	public String[] toNextActivitySchema()
	{
		String[] schema = new String[1];		
		
		String domain ="";
		for (String s : log.getDictionary().dictionary())
			domain+=s+",";
		schema[0]="nextActivity:"+domain;
		
		return schema;
	}
	
	public String[] toActivitySchema()
	{
		String[] schema = new String[log.getDictionary().size()];
		for (int j=0; j<schema.length; j++)
			schema[j] = log.getDictionary().get(j);
		
		return schema;
	}
	
	public double[][] toPerformanceView()
	{
		double[][] data = new double[view.size()][6];
		int i=0;
		for (Example e : view)
		{
			data[i]=e.descriptive.toPerformanceSpace();
			i++;
		}
		
		return data;
	}
	
	/**
	 * Names in the order toPerformanceSpace fills its six slots.
	 */
	public String[] toPerformanceSchema()
	{
		String[] schema = {"Size", "Duration", "TimeDifferenceMin",  "TimeDifferenceMax", "TimeDifferenceMean", "TimeDifferenceMedian"};
		return schema;
	}
	
	/**
	 * Pass the same matrix given to toTransitionSchema so values and names agree.
	 */
	public double[][] toTransitionView(TransitionMatrix transitionMatrix)
	{
		double[][] data = new double[view.size()][transitionMatrix.size()];
		int i=0;
		for (Example e : view)
		{
			data[i]=e.descriptive.toTransitionSpace(transitionMatrix);
			i++;
		}
		
		return data;
	}
	
	public String[] toTransitionSchema(TransitionMatrix transitionMatrix)
	{
		String[] schema = new String[transitionMatrix.size()];
		int i=0;
		for (Couple c : transitionMatrix)
		{
			schema[i] = c.getName();
			i++;
		}
		
		return schema;
	}
	
	public String[][] toWeekDayView()
	{
		String[][] data = new String[view.size()][2];
		int i=0;
		for (Example e : view)
		{
			data[i]=e.descriptive.toWeekDaySpace();
			i++;
		}
		
		return data;
	}
	
	public String[] toWeekDaySchema()
	{
		String[] schema= {"Startday:Sun,Mon,Tue,Wed,Thu,Fri,Sat,none", "Endday:Sun,Mon,Tue,Wed,Thu,Fri,Sat,none"};
		return schema;
	}
	
	
	public String[][] toActivityWindowView(int w)
	{
		String[][] data = new String[view.size()][w];
		int i=0;
		for (Example e : view)
		{
			data[i]=e.descriptive.toActivityWindowSpace(w);
			i++;
		}
		
		return data;
	}
	
	/**
	 * Each slot's domain is the dictionary plus "none"; e.g. dictionary A,B and w 2 give
	 * Feature1:A,B,none and Feature2:A,B,none.
	 */
	public String[] toActivityWindowSchema(int w)
	{
		String[] schema = new String[w];
		
		String domain ="";
		for (String s : log.getDictionary().dictionary())
			domain+=s+",";
		domain+="none";
		

		for (int i=1; i<=w; i++)
		{
			schema[i-1]="Feature"+i;
			schema[i-1]+=":"+domain;
		}
		
		return schema;
	}
	
	public String[][] toWeekdayWindowView(int w)
	{
		String[][] data = new String[view.size()][w];
		int i=0;
		for (Example e : view)
		{
			data[i]=e.descriptive.toWeekDayWindowSpace(w);
			i++;
		}
		
		return data;
	}
	
	public String[] toWeekDayWindowSchema(int w)
	{
		// The domain includes "none" for the padding slots in toWeekDayWindowSpace.
		String[] schema = new String[w];
		String domain = "Sun,Mon,Tue,Wed,Thu,Fri,Sat,none";

		for (int i=1; i<=w; i++)
		{
			schema[i-1]="WeakDay"+i;
			schema[i-1]+=":"+domain;
		}
		
		return schema;
	}
	
	public double[][] toDeltaTimeWindowView(int w)
	{
		double[][] data = new double[view.size()][w];
		int i=0;
		for (Example e : view)
		{
			data[i]=e.descriptive.toDeltaTimeWindowSpace(w);
			i++;
		}
		
		return data;
	}
	
	public String[] toDeltaTimeWindowSchema(int w)
	{
		String[] schema = new String[w];
		for (int i=1; i<=w; i++)
			schema[i-1]="Time"+i;
		
		return schema;
	}
	
	public String[] nextActivityName()
	{
		String [] output = new String[view.size()];
		int i=0;
		for (Example e : view)
		{
			output[i]=e.nextEvent.getName();
			i++;
		}
		
		return output;
	}
	
	public String nextActivitySchema()
	{
		String output="next:"+log.getDictionary().dictionary().toString();
		return output;
	}

	/**
	 * Remaining time from the prefix's last event to the trace's final event; with times 0,5,7,17
	 * and a prefix ending at 5 this is 12.
	 */
	public double[] completionTime()
	{
		double[] output = new double[view.size()];
		int i=0;
		for (Example e : view)
		{
			output[i]=e.endEvent.getTime()-e.lastEvent.getTime();
			i++;
		}
		
		return output;
	}
	
	public String completionSchema()
	{
		return "completionTime";
	}

	/**
	 * Time until the next event; in the same example 7 minus 5 gives 2.
	 */
	public double[] nextTime()
	{
		double[] output = new double[view.size()];
		int i=0;
		for (Example e : view)
		{
			output[i]=e.nextEvent.getTime()-e.lastEvent.getTime();
			i++;
		}
		
		return output;
	}
	
	public String nextTimeSchema()
	{
		return "nextTime";
	}
	
	public int size()
	{
		return view.size();
	}
	
	/**
	 * Reads prom.txt and, for each activity, prints the activity, performance and transition
	 * tables of its view.
	 */
	public static void main(String[] args) throws IOException
	{
		BufferedReader reader = new BufferedReader(new FileReader("prom.txt"));
		Log log = new Log(reader);
		reader.close();
		
		for (String name : log.getDictionary().dictionary())
		{
			System.out.println("Processing "+ name+"...");
			EventView eventView = new EventView(name, log);
			// Empty views are skipped because the header loop reads activity[0].
			if (eventView.size() == 0)
				continue;
			double[][] activity = eventView.toActivityView();
			for (int j=0; j<activity[0].length; j++)
				System.out.print(log.getDictionary().get(j)+"\t");
			System.out.println("");
			for (int i=0; i<activity.length; i++)
			{
				for (int j=0; j<activity[0].length; j++)
				{
					System.out.print(activity[i][j]+"\t");
				}
				System.out.println("");
			}
			
			double [][] performance=eventView.toPerformanceView();
			System.out.println("Size \t Duration \t Time DifferenceMin \t Time DifferenceMax \t Time DifferenceMean \t Time DifferenceMedian\n");
			for (int i=0; i<performance.length; i++)
			{
				for (int j=0; j<performance[0].length; j++)
				{
					System.out.print(performance[i][j]+"\t");
				}
				System.out.println("");
			}
			
			TransitionMatrix transitionMatrix = eventView.new TransitionMatrix();
			double[][] transition = eventView.toTransitionView(transitionMatrix);
			for (Couple c : transitionMatrix)
				System.out.print(c.toString()+"\t");
			System.out.println("");
			for (int i=0; i<transition.length; i++)
			{
				for (int j=0; j<transition[0].length; j++)
				{
					System.out.print(transition[i][j]+"\t");
				}
				System.out.println("");
			}

		}
		
		

	}

}
