/*
 * Keeps a process-wide list of open payment activities so they can be finished by instance, by
 * class or all at once, and so the app can be exited. The list is a static field behind a
 * holder-class singleton. It is created on the first add and set back to null by
 * finishAllActivity.
 */
package com.lanvelix.cyberpay.assist.common.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;

/**
 * <p>
 *   文件名称: PayActivityManager.java
 * </p>
 * <p>
 *   内容摘要: Activity的管理类（集中化Activity释放）
 * </p>
 */
public class PayActivityManager {

	private static ArrayList<Activity> activities;
	
 	private PayActivityManager(){}
 	
 	private static class SinglePayActivityManager {
 		static final PayActivityManager INSTANCE = new PayActivityManager();
 	}
 	
 	public static PayActivityManager getInstance(){
       return SinglePayActivityManager.INSTANCE;
 	}

	// 将打开的Activty放入栈中
	public synchronized void addActivity(Activity activity) {
		 // After finishAllActivity nulls the list, the next add creates a new one.
		 if (activities == null){
			 activities = new ArrayList<Activity>(); 
		 }
		 
		 activities.add(activity);
	}

	/**
	 * 结束指定的Activity
	 *   方法名称：finishActivity
	 *   内容摘要：
	 *   引用参数：activity
	 *   返回值 ：
	 */
	public void finishActivity(Activity activity) {
		 if (activity != null && activities != null && activities.contains(activity)){
			 activities.remove(activity);
			 activity.finish();
		 }
	}

	/**
	 * 结束指定名称的Activity
	 *   方法名称：finishActivity
	 *   内容摘要：
	 *   引用参数：clazz
	 *   返回值 ：
	 */
	@SuppressWarnings("rawtypes")
	public void finishActivity(Class clazz) {
		if (activities == null) {
			return ;
		}
		// 遍历副本，finishActivity会从列表中移除元素
		for (Activity a : new ArrayList<Activity>(activities)) {
			// Only an exact class match counts; instances of subclasses are left open.
			if(a.getClass().equals(clazz)){
				finishActivity(a) ;
			}
		}
	}

	/**
	 * 结束所有Activity
	 *   方法名称：finishAllActivity
	 *   内容摘要：
	 *   引用参数：
	 *   返回值 ：
	 */
	public void finishAllActivity() {
		if(activities == null || activities.size() <= 0) {
			return ;
		}
		
		for (Activity a : activities) {
			if(a!=null) {
				a.finish();
			}
		}
		
		// Clearing and nulling happen only after every tracked activity has been finished.
		activities.clear();
		activities = null ;
	}
	
	/**
	 *   方法名称：AppExit
	 *   内容摘要：退出android软件
	 *   引用参数：context
	 *   返回值 ：
	 */
	public void AppExit(Context context) {
		try {
			finishAllActivity();
			ActivityManager activityMgr = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// All tracked activities are finished first, then the package restart is requested and
			// the process terminates. Any exception on this path is ignored.
			activityMgr.restartPackage(context.getPackageName());
			System.exit(0);

		} catch (Exception e) {
		}
	}
	
}
