/*
 * Gives each string of a set a consecutive id from 0 in the set's iteration order, keeping both
 * directions for lookup.
 */
package data;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Dictionary {
	private Map<String, Integer> map1;
	private Map<Integer, String> map2;
	public Dictionary(Set<String> dict){
		map1 = new HashMap<>();
		map2 = new HashMap<>();
		int id = 0;
		for(String d: dict){
			map1.put(d, id);
			map2.put(id, d);
			id ++;
		}
	}
	public String get(int id){
		return map2.get(id);
	}
	public Integer get(String key){
		return map1.get(key);
	}
	int size(){
		return map1.size();
	}
	/**
	 * Returns a new sorted copy of the keys.
	 */
	public TreeSet<String> dictionary(){
		return new TreeSet<>(map1.keySet());
	}
}
