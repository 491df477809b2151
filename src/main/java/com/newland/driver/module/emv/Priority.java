/*
 * Represents priority levels 0 to 7 as objects that compare by level only. defaultPriorities
 * supplies levels 0 and 4, and nextHigher picks the lowest candidate above the current level.
 */
package com.newland.driver.module.emv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 优先级
 */
class Priority{
	
	/**
	 * 最低优先级
	 */
	static Priority LEVEL_0 = new Priority(0);
	
	 static Priority LEVEL_1 = new Priority(1);

	 static Priority LEVEL_2 = new Priority(2);

	 static Priority LEVEL_3 = new Priority(3);
	 
	 static Priority LEVEL_4 = new Priority(4);

	 static Priority LEVEL_5 = new Priority(5);

	 static Priority LEVEL_6 = new Priority(6);

	 static Priority LEVEL_7 = new Priority(7);

	/**
	 * 优先级等级
	 */
	private int level;
	
	Priority(int level){
		this.level = level;
	}
	
	/**
	 * 获取默认优先级
	 */
	public static List<Priority> defaultPriorities(){
		// A new list is built on each call, so a caller that sorts it changes no other caller's
		// list.
		List<Priority> list =  new ArrayList<Priority>();
		list.add(LEVEL_0);
		list.add(LEVEL_4);
		return list;
	}

	/**
	 * 将候选列表按等级升序排序，返回第一个高于当前等级的优先级，没有则返回null
	 */
	public Priority nextHigher(List<Priority> candidates) {
		// Sorts the caller's list in place by ascending level, so the first match is the smallest
		// higher level. From level 0, the list [4, 0] gives 4; from level 4 it gives null.
		Collections.sort(candidates, new Comparator<Priority>() {
			@Override
			public int compare(Priority o1, Priority o2) {
				if(o1.level > o2.level){
					return 1;
				}else if(o1.level < o2.level){
					return -1;
				}else{
					return 0;
				}
			}
		});
		for (Priority priority : candidates) {
			if(priority.level> this.level){
				return priority;
			}
		}
		return null;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj == this){
			return true;
		}else if(!(obj instanceof Priority)){
			return false;
		}
		if(((Priority)obj).level != level){
			return false;
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		// The hash is the level itself, which matches equals comparing only the level.
		return level;
	}
}
