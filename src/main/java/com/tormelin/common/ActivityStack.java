/*
 * Keeps a singleton Stack of BaseActivity instances, oldest at index 0 and newest on top, beside a
 * count that activityCount tracks. The methods that change or read the stack are synchronized on
 * the instance, so pushes, removals and lookups from different threads do not interleave. It also
 * holds a mode flag, which refresh resets, and a static check of whether the app's process is in
 * the foreground.
 */
package com.tormelin.common;

import android.app.ActivityManager;
import android.content.Context;

import com.tormelin.BaseActivity;
import com.tormelin.changdulib.util.LibInitializer;

import java.util.List;
import java.util.Stack;

/**
 * The stack of the app's open screens: each BaseActivity registers itself when created and
 * unregisters when destroyed.
 */
public class ActivityStack {

	/** Picks activities out of the stack. */
	public interface ActivityFilter {
		boolean accept(BaseActivity activity);
	}

	/** A task that changes or reads the stack. */
	public abstract class RequestTask {
		/**
		 * RequestTask and PopTask are inner (non-static) classes, so creating one needs an
		 * ActivityStack instance.
		 */
		public abstract Object execute();
	}

	/** A task that takes an activity off the stack. */
	public abstract class PopTask {
		public abstract Object obtain();
	}

	/** mode of the reader while the eye-rest screen lies over it: pages are not drawn */
	public static final int MODE_SIMPLE = 1;

	private static ActivityStack instance;

	/**
	 * Package-private so that the task classes it hands itself to can reach it.
	 */
	final Stack<BaseActivity> activityStack = new Stack<BaseActivity>();
	/**
	 * Kept in step with activityStack by every add and removal here; getActivityCount reads it
	 * without the lock.
	 */
	int activityCount;
	private int mode;

	/** set while the app closes all its screens */
	public boolean exiting;

	/**
	 * Synchronized, so two threads that call first cannot create two instances.
	 */
	public static synchronized ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	/** @return whether the app's process is the one in the foreground */
	public static boolean isAppForeground() {
		Context context = LibInitializer.getContext();
		if (context == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Either a missing ActivityManager or a null process list counts as not in the foreground.
		List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
		if (list == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : list) {
			// The app's process is matched by its name equal to the package name. A process with
			// another name (such as a ":remote" one) is not matched.
			if (info.processName.equals(context.getPackageName())) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	public static boolean isSimpleMode() {
		return getInstance().mode == MODE_SIMPLE;
	}

	public synchronized void setMode(int mode) {
		this.mode = mode;
	}

	/** Back to the normal mode, and drops the screens that have finished from the stack. */
	public synchronized void refresh() {
		mode = 0;
		// Walks from the top down, so removing index i does not shift the indexes still to be
		// visited.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).isFinishing()) {
				activityStack.remove(i);
				activityCount--;
			}
		}
	}

	/** Takes an activity already on the stack off it, so that it is pushed once. */
	void prepare(BaseActivity activity) {
		// Stack.remove(Object) removes the first equal entry only and returns false if there is
		// none, so the count drops only on a real removal.
		if (activityStack.remove(activity)) {
			activityCount--;
		}
	}

	public synchronized void registerActivity(BaseActivity activity) {
		// The push is delegated to ActivityPushTask, which receives this stack; execute is called
		// while this method holds the stack's lock.
		new ActivityPushTask(this, this, activity).execute();
	}

	public synchronized void unregisterActivity(BaseActivity activity) {
		if (activityStack.remove(activity)) {
			activityCount--;
		}
	}

	/** @return the most recent activity, taken off the stack, or null */
	public synchronized BaseActivity pop() {
		return (BaseActivity) new ActivityStackSource(this, this).obtain();
	}

	/** @return the most recent activity that the filter accepts, or null */
	public synchronized BaseActivity findActivity(ActivityFilter filter) {
		// Searches from the newest down, so the most recent match wins.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			BaseActivity a = activityStack.get(i);
			if (filter.accept(a)) {
				return a;
			}
		}
		return null;
	}

	public boolean hasActivity(ActivityFilter filter) {
		return findActivity(filter) != null;
	}

	public synchronized BaseActivity getTopActivity() {
		// peek on an empty Stack throws EmptyStackException, so the empty case returns null
		// instead.
		return activityStack.isEmpty() ? null : activityStack.peek();
	}

	/** @return the activity at the index (0 is the oldest), or null */
	public synchronized BaseActivity getActivity(int index) {
		return index >= 0 && index < activityStack.size() ? activityStack.get(index) : null;
	}

	public synchronized int size() {
		return activityStack.size();
	}

	public int getActivityCount() {
		return activityCount;
	}

	/**
	 * Empties the stack without finishing any of the activities.
	 */
	public synchronized void clear() {
		activityStack.clear();
		activityCount = 0;
	}
}
