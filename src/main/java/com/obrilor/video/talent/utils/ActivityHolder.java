/*
 * Keeps a process-wide, ordered list of open BaseActivity instances behind a lazily created
 * singleton. Activities are appended in arrival order, so the end of the list holds the most
 * recent one, and the lookup methods read from that end. Every access to the list is synchronized
 * on the holder. finishAllActivity copies and clears the list under the lock, then finishes the
 * activities outside it.
 */
package com.obrilor.video.talent.utils;

import com.obrilor.video.talent.BaseActivity;

import java.util.ArrayList;

/**
 * 功能简述:已打开的Activity队列
 */
public class ActivityHolder {
	private static final String TAG = "ActivityHolder";

	private ArrayList<BaseActivity> activityList;

	private static ActivityHolder activityHolder;

	private ActivityHolder() {
		activityList = new ArrayList<BaseActivity>();
	}

	/**
	 * Created lazily once; synchronized so concurrent first calls share one list.
	 */
	public static synchronized ActivityHolder getInstance() {
		if (activityHolder == null) {
			activityHolder = new ActivityHolder();
		}
		return activityHolder;
	}

	/**
	 * 功能简述:添加Activity（同一个Activity可以加入多次）
	 * 
	 * @param activity
	 */
	public synchronized void addActivity(BaseActivity activity) {
		if (activity == null)
			return;
		activityList.add(activity);
	}

	/**
	 * 功能简述:移除Activity，加入多次的也全部移除
	 * 
	 * @param activity
	 */
	public synchronized void removeActivity(BaseActivity activity) {
		// ArrayList.remove drops one matching element per call, so looping until it returns false
		// removes every duplicate; an activity not in the list leaves it unchanged.
		while (activityList.remove(activity)) {
		}
	}

	/**
	 * 功能简述:关闭所有的Activity。HandlerError 会在非UI线程调用
	 */
	public void finishAllActivity() {
		ArrayList<BaseActivity> list;
		synchronized (this) {
			// Working on a copy keeps the loop below independent of later add or remove calls on
			// the shared list, and the lock is not held while activities finish.
			list = new ArrayList<BaseActivity>(activityList);
			activityList.clear();
		}
		// Finished from the newest to the oldest.
		for (int i = list.size() - 1; i >= 0; i--) {
			BaseActivity activity = list.get(i);
			try {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			} catch (Exception e) {
				// If one activity fails to finish, the error is logged and the loop goes on to the
				// rest.
				LogUtil.e(TAG, "" + e.getMessage());
			}
		}
	}

	/**
	 * 功能简述:当前队列中Activity的个数
	 */
	public synchronized int getActivityNumber() {
		return activityList.size();
	}

	/**
	 * 功能简述:最后加入的Activity，没有时返回null
	 */
	public synchronized BaseActivity getLastActivity() {
		int size = activityList.size();
		return size > 0 ? activityList.get(size - 1) : null;
	}

	/**
	 * 功能简述:倒数第二个加入的Activity，没有时返回null
	 */
	public synchronized BaseActivity getPenultimatetActivity() {
		int size = activityList.size();
		return size > 1 ? activityList.get(size - 2) : null;
	}
}
