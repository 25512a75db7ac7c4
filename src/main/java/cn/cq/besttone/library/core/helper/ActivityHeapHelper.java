/*
 * Keeps a static stack of Activity references that every caller reaches through the lazily created
 * getDefault instance. Activities are pushed with add or placed with insert, looked up by index,
 * instance or exact class, and pruned by clearTop or the remove methods. Both clearTop methods
 * only drop references, while every remove method also calls finish on an activity that is not
 * already finishing. Index 0 is the bottom of the stack and size - 1 is the top.
 */
package cn.cq.besttone.library.core.helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 	管理所有的Activity
 * 
 *
 */
public class ActivityHeapHelper {
	
	
	/**
	 * Static, so it is shared by all callers; the constructor creates it once.
	 */
	private static Stack<Activity> sStacks;
	private static ActivityHeapHelper sInstance;
	
	private ActivityHeapHelper() {
		if(sStacks == null) {
			sStacks = new Stack<Activity>();
		}
	}
	
	public static ActivityHeapHelper getDefault() {	
		if(sInstance == null) {
			sInstance = new ActivityHeapHelper();
		}
		return sInstance;
	}
	
	/**
	 * 	加入堆栈
	 * @param activity
	 */
	public void add(Activity activity) {
		sStacks.add(activity);
	}
	
	/**
	 * 	只保留栈顶一个子项
	 */
	public void clearTop(){
		if(sStacks.size() > 1) {
			// Walks down from just below the top, so removals never shift the indices still to
			// visit. E.g. [A, B, C] removes B, then A, leaving [C].
			for(int i = sStacks.size() - 2; i >= 0; i--) {
				Activity activity = get(i);
				sStacks.remove(activity);
			}
		}
	}
	
	/**
	 *  同一类型只保留最靠近栈顶的一个子项
	 * @param classname
	 */
	@SuppressWarnings("rawtypes")
	public void clearTop(Class classname) {
		boolean hasRetain = false;
		for(int i = sStacks.size() - 1; i >= 0; i--) {
			Activity activity = get(i);
			// Exact class match, so subclasses are not counted. E.g. [A1, B, A2, A3] keeps A3 and
			// drops A2 and A1.
			if(activity.getClass().equals(classname)) {
				if(!hasRetain) { //用来保存
					hasRetain = true;
				} else {
					sStacks.remove(activity); // 删除其余
				}
			}
		}
	}
	
	/**
	 * 	获取子项
	 * @param index
	 * @return
	 */
	public Activity get(int index) {
		return sStacks.get(index);
	}
	
	/**
	 * 	获取数量
	 * @return
	 */
	public int getCount() {
		return sStacks.size();
	}
	
	/**
	 *	获取下标 
	 * @param activity
	 * @return
	 */
	public int indexOf(Activity activity) {
		for(int i=0; i < sStacks.size(); i++) {
			if(get(i).equals(activity)){
				
				return i;
			}
		}
		// -1 when the activity is not in the stack.
		return -1;
	}
	
	/**
	 * 	获取同一类型的下标
	 * @param classname
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public int[] indexOf(Class classname) {
		List<Integer> its = new ArrayList<Integer>();
		for(int i = 0; i < sStacks.size(); i++) {
			if(get(i).getClass().equals(classname)) {
				its.add(i);
			}
		}
		
		int[] ints = new int[its.size()];
		for(int i = 0; i < its.size(); i++) {
			ints[i] = its.get(i);
		}
		
		// Indices are in ascending order; an empty array means no match.
		return ints;
	}
	
	public void insert(Activity activity, int index) {
		sStacks.insertElementAt(activity, index);
	}
	
	/**
	 * 	移除引用
	 * @param index
	 */
	public void remove(int index) {
		Activity activity = sStacks.elementAt(index);
		if(activity != null && !activity.isFinishing()) {
			activity.finish();
		}
		sStacks.remove(index);
	}
	
	public void remove(Activity activity) {
		Activity activitySub = null;
		for(int i = 0; i < sStacks.size(); i++) {
			if(sStacks.elementAt(i).equals(activity)) {
				activitySub = sStacks.elementAt(i);
				break;
			}
		}
		
		if(activitySub != null && !activitySub.isFinishing()){
			activitySub.finish();
		}
		sStacks.remove(activitySub);
	}
	
	@SuppressWarnings("rawtypes")
	public void remove(Class classname) {
		ArrayList<Activity> actis = new ArrayList<Activity>();
		// Matches are gathered first so that the stack isn't modified while it is being iterated.
		for(Activity acti:sStacks) {
			if(acti.getClass().equals(classname)) {
				actis.add(acti);
			}
		}
		
		for(Activity acti:actis) {
			if(acti != null && !acti.isFinishing()) { 
				acti.finish();
			}
			sStacks.remove(acti);
		}
		
	}
	
	public void removeAll(){
		while(sStacks.size() > 0) {
			// Works from the top down, finishing each activity before dropping it.
			Activity acti = sStacks.lastElement();
			if(acti != null && !acti.isFinishing()){
				acti.finish();
			}
			sStacks.remove(acti);
		}
	}
	
	public void removeLast() {
		// lastElement throws NoSuchElementException on an empty stack.
		Activity acti = sStacks.lastElement();
		if(acti != null && !acti.isFinishing()) {
			acti.finish();
		}
		sStacks.remove(acti);
	}
}
