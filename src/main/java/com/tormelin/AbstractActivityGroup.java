/*
 * Hosts child activities inside one container view through the ActivityGroup's
 * LocalActivityManager and records their names on per-id stacks held in a SparseArray.
 * startActivityInGroup names a child, launches it and swaps its view into the container built by
 * createContentContainer; it pushes the child's entry later through GroupLoadTask. popActivity,
 * popToRoot and showTopActivity reopen a stored entry through that same method. A child named in
 * pendingActivityName is finished asynchronously by ActivityDestroyTask during the next launch.
 * ActivityGroupHelper lets a child reach these operations through getParent(), falling back to a
 * plain startActivity when the parent is not a group.
 */
package com.tormelin;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.style.StyleActivity;
import com.fenlevel.pandreader.R;

import java.lang.reflect.Method;
import java.util.Stack;

/**
 * 在同一容器中承载子Activity，并按栈记录其名称
 */
public abstract class AbstractActivityGroup extends ActivityGroup {

	/**
	 * Bundle key that receives the name generated for a child when the caller passes a bundle.
	 */
	public static final String ACTIVITY_NAME_EXTRA = "activity_name";

	/**
	 * Maps a stack id to its name stack; stacks are created lazily by getActivityNameStack, and
	 * every stack operation here works on getCurrentStackId().
	 */
	private SparseArray<Stack<ActivityStackEntry>> activityNameStacks;

	private LocalActivityManager localActivityManager;

	private ViewGroup contentContainer;

	private Animation pushRightOutAnimation = null;

	private Animation inFromRightAnimation = null;

	/**
	 * Name of a child waiting to be finished. It is set by popActivity or setParentCurrentNameFrom
	 * and consumed and cleared by the next startActivityInGroup.
	 */
	String pendingActivityName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityNameStacks = new SparseArray<Stack<ActivityStackEntry>>();
		ToastUtil.init();
		applyEnterTransition();
	}

	@Override
	public void startActivity(Intent intent) {
		// Exceptions from starting an activity are printed instead of propagating to the caller.
		try {
			super.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation is chosen right after finish, which is when overridePendingTransition
		// applies to the closing transition.
		applyExitTransition();
	}

	protected abstract ViewGroup createContentContainer();

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// The manager is fetched once and cached; pause and resume are forwarded to the hosted
			// children, and any exception from that is ignored.
			if (localActivityManager == null) {
				localActivityManager = getLocalActivityManager();
			}
			localActivityManager.dispatchPause(isFinishing());
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (localActivityManager == null) {
				localActivityManager = getLocalActivityManager();
			}
			localActivityManager.dispatchResume();
		} catch (Exception e) {
		}
	}

	public void onPageSwitch(boolean push, int baseStackId) {
	}

	public int getBaseStackId() {
		return 0;
	}

	public int getCurrentStackId() {
		// With the default base id 0 the current stack id is 1000; a subclass returning base 2
		// works on stack 1002.
		return getBaseStackId() + 1000;
	}

	/**
	 * Returns the stack for id, storing a new empty one on first use; the result is null only
	 * before onCreate has built the map.
	 */
	public Stack<ActivityStackEntry> getActivityNameStack(int id) {
		Stack<ActivityStackEntry> result = null;
		if (this.activityNameStacks != null) {
			result = this.activityNameStacks.get(id);
			if (result == null) {
				result = new Stack<ActivityStackEntry>();
				this.activityNameStacks.put(id, result);
			}
		}
		return result;
	}

	public String startActivityByClass(Class<? extends Activity> clas, Bundle b, int flags) {
		return startActivityInGroup(null, clas, b, flags, false);
	}

	public String startActivityInGroup(String name, Class<? extends Activity> activityClass, Bundle b, int flags,
			boolean isLoadTop) {
		if (activityClass == null) {
			return null;
		}
		String result = name;

		// Without a given name, the class name is used; with FLAG_ACTIVITY_NEW_TASK the
		// millisecond clock value is appended, so repeated launches of one class get distinct
		// names. The generated name is also written into the bundle when there is one.
		if (TextUtils.isEmpty(result)) {
			result = activityClass.getName();

			if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK) {
				result += System.currentTimeMillis();
			}
			if (b != null) {
				b.putString(ACTIVITY_NAME_EXTRA, result);
			}
		}

		if (localActivityManager == null) {
			localActivityManager = getLocalActivityManager();
		}
		if (contentContainer == null) {
			contentContainer = createContentContainer();

		}

		// Without a manager or a container nothing is launched and null is returned.
		if (localActivityManager == null || contentContainer == null) {
			return null;
		}

		// Only a name not yet on the current stack gets an entry. GroupLoadTask pushes it in
		// onPostExecute after this call returns, so the stack lacks the new entry for the rest of
		// this method.
		if (!hasActivityOnStack(result)) {
			GroupLoadTask task = new GroupLoadTask(this, result, activityClass);
			task.execute();
		}

		// GroupRefreshTask removes the pending name from the stack in onPreExecute, which runs
		// inside execute() on this thread. The child's view is then detached and the child
		// destroyed by ActivityDestroyTask after this call returns. Clearing the field makes each
		// pending name handled once.
		if (!TextUtils.isEmpty(pendingActivityName)) {
			GroupRefreshTask task = new GroupRefreshTask(this);
			task.execute();
			ActivityGroupHelper.finishLocalActivity(localActivityManager, pendingActivityName, true);
			pendingActivityName = null;
		}

		View currentView = getActivityView(getCurrentActivity());

		// When reopening a stored entry, the current view slides out and is removed. For the
		// store, shelf and text viewer the container is cleared entirely. Otherwise all children
		// but the last are removed, e.g. three children leave only the newest.
		if (currentView != null) {
			if (isLoadTop) {
				animateOut(currentView);
				contentContainer.removeView(currentView);
			} else {
				if (activityClass.getName().equals(BookStoreActivity.class.getName())
						|| activityClass.getName().equals(BookShelfActivity.class.getName())
						|| activityClass.getName().equals(TextViewerActivity.class.getName())) {
					contentContainer.removeAllViews();
				} else {
					int count = contentContainer.getChildCount();
					if (count > 1) {
						contentContainer.removeViews(0, count - 1);
					}
				}
			}
		}

		// StyleActivity gets start_with_animation only when the caller supplied a bundle.
		if (activityClass.getName().equals(StyleActivity.class.getName()) && b != null) {
			b.putBoolean("start_with_animation", true);
		}
		View view = launchActivityView(result, activityClass, b);
		// The slide-in runs only for a view not yet attached and never for the store or shelf; an
		// attached view is neither animated nor added again.
		if (!activityClass.getName().equals(BookStoreActivity.class.getName())
				&& !activityClass.getName().equals(BookShelfActivity.class.getName()) && view.getParent() == null) {
			animateIn(view);
		}
		if (view.getParent() == null) {
			contentContainer.addView(view);
		}
		contentContainer.setFocusable(true);
		contentContainer.requestFocus();
		return result;
	}

	private View launchActivityView(String name, Class<? extends Activity> clas, Bundle b) {
		// The manager starts the child under name or brings back the one already registered. Its
		// view comes from a public getRootView method when the class has one, otherwise from the
		// window's decor view.
		Intent i = ActivityGroupHelper.createLaunchIntent(this, clas, b);
		localActivityManager.startActivity(name, i);
		View content_view;
		Activity activity = localActivityManager.getActivity(name);
		if (hasRootView(activity)) {
			content_view = getActivityView(activity);
		} else {
			content_view = activity.getWindow().getDecorView();
		}
		return content_view;
	}

	private void animateOut(View view) {
		// Each animation is loaded once from the application context and reused on later calls.
		if (this.pushRightOutAnimation == null) {
			this.pushRightOutAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(),
					R.anim.push_right_out);
		}
		view.startAnimation(pushRightOutAnimation);
	}

	private void animateIn(View view) {
		if (this.inFromRightAnimation == null) {
			this.inFromRightAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.in_from_right);
		}
		view.startAnimation(inFromRightAnimation);
	}

	/**
	 * Linear search by name over the current stack; an empty name always counts as absent.
	 */
	private boolean hasActivityOnStack(String name) {
		if (!TextUtils.isEmpty(name)) {
			Stack<ActivityStackEntry> stack = getActivityNameStack(getCurrentStackId());
			if (stack != null) {
				int size = stack.size();
				for (int i = 0; i < size; i++) {
					String activityName = stack.get(i).name;
					if (name.equals(activityName)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * An entry is added unless the name equals the stack's first element; an empty name adds
	 * nothing.
	 */
	private void pushActivityName(String name, Class<? extends Activity> clas) {
		if (!TextUtils.isEmpty(name)) {
			Stack<ActivityStackEntry> stack = getActivityNameStack(getCurrentStackId());
			if (stack != null) {
				ActivityStackEntry topEntry = null;
				if (!stack.isEmpty()) {
					topEntry = stack.firstElement();
				}
				if (topEntry == null || !name.equals(topEntry.name)) {
					stack.push(new ActivityStackEntry(name, clas));
				}
			}
		}
	}

	private boolean removeActivityFromStack(String name) {
		Stack<ActivityStackEntry> stack = getActivityNameStack(getCurrentStackId());
		// Removes only the first entry whose name matches, then stops.
		if (!TextUtils.isEmpty(name) && stack != null && !stack.isEmpty()) {
			int size = stack.size();
			for (int i = 0; i < size; i++) {
				String activityName = stack.get(i).name;
				if (name.equals(activityName)) {
					stack.remove(i);
					break;
				}
			}
		}

		return false;
	}

	/**
	 * getMethod finds only a public no-argument getRootView, inherited ones included; when it is
	 * missing the exception leaves the result false.
	 */
	private boolean hasRootView(Activity activity) {
		boolean b = false;
		if (activity != null) {
			Class<?> cls = activity.getClass();
			try {
				Method m = cls.getMethod("getRootView");
				if (m != null) {
					b = true;
				}
			} catch (Exception e) {
			}
		}
		return b;
	}

	private View getActivityView(Activity activity) {
		View content_view = null;
		// Returns the getRootView result only if it is a View, else null. Activities without the
		// method use their decor view, and a null activity yields null because the exception is
		// caught.
		if (hasRootView(activity)) {
			if (activity != null) {
				Class<?> cls = activity.getClass();
				try {
					Method m = cls.getMethod("getRootView");
					if (m != null) {
						Object result = m.invoke(activity);
						if (result != null && result instanceof View) {
							content_view = (View) result;
						}
					}
				} catch (Exception e) {
				}
			}
		} else {
			try {
				content_view = activity.getWindow().getDecorView();
			} catch (Exception e) {
			}
		}
		return content_view;
	}

	protected void showTopActivity() {
		Stack<ActivityStackEntry> stack = getActivityNameStack(getCurrentStackId());
		if (stack != null && !stack.isEmpty()) {
			// Reopens the top entry without popping it.
			ActivityStackEntry entry = stack.peek();
			startStackActivity(entry);
		}
	}

	protected void popActivity() {
		Stack<ActivityStackEntry> stack = getActivityNameStack(getCurrentStackId());
		// At least two entries are needed, so the root is never popped. The popped name becomes
		// pending and is finished during the reopen of the new top inside startStackActivity.
		if (hasMultipleEntries(stack)) {
			ActivityStackEntry entry = stack.pop();
			if (entry != null) {
				pendingActivityName = entry.name;
			}
			if (!stack.isEmpty()) {
				ActivityStackEntry cur = stack.peek();
				startStackActivity(cur);
			}
		}
	}

	public void popToRoot() {
		Stack<ActivityStackEntry> stack = getActivityNameStack(getCurrentStackId());
		if (stack != null) {
			int size = stack.size();
			if (size > 0) {
				// Pops down to a single entry, finishing each popped child asynchronously, then
				// reopens the root; e.g. a stack of four finishes three. An empty stack is left
				// untouched.
				for (int i = size - 1; i > 0; i--) {
					ActivityStackEntry entry = stack.pop();
					if (entry != null) {
						ActivityGroupHelper.finishLocalActivity(localActivityManager, entry.name, true);
					}
				}
				ActivityStackEntry cur = stack.firstElement();
				startStackActivity(cur);
			}
		}
	}

	private void startStackActivity(ActivityStackEntry entry) {
		if (entry != null) {
			// Reopens with load-top set and no bundle or flags, then reports a backward page
			// switch for the base stack.
			startActivityInGroup(entry.name, entry.activityClass, null, 0, true);
			onPageSwitch(false, getBaseStackId());
		}
	}

	public boolean canGoBack() {
		Stack<ActivityStackEntry> stack = getActivityNameStack(getCurrentStackId());
		// Back is possible only with more than one entry, because the root entry always stays.
		return hasMultipleEntries(stack);
	}

	protected boolean hasMultipleEntries(Stack<ActivityStackEntry> stack) {
		return stack != null && stack.size() > 1;
	}

	protected void applyEnterTransition() {
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	protected void applyExitTransition() {
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	protected boolean isActivityRunning(Class<? extends Activity> clas) {
		// Looks up by the plain class name, so children whose names carry a time suffix are not
		// found; localActivityManager must already have been fetched.
		Activity activity = localActivityManager.getActivity(clas.getName());

		return activity != null;
	}

	/**
	 * Static entry points for child activities. Each reaches the group through getParent(); when
	 * the parent is not an AbstractActivityGroup, the start methods launch normally and the others
	 * do nothing.
	 */
	public static class ActivityGroupHelper {
		public static void startActivityFromGroup(Activity activity, Class<? extends Activity> activityClass,
				int flags) {
			startActivityInParentGroup(activity, activityClass, null, flags);
		}

		public static String startActivityInParentGroup(Activity activity, Class<? extends Activity> activityClass,
				Bundle b, int flags) {
			String result = null;
			if (activity != null) {
				final Activity parent = activity.getParent();
				if (parent != null && (parent instanceof AbstractActivityGroup)) {
					AbstractActivityGroup actGroup = (AbstractActivityGroup) parent;
					result = actGroup.startActivityInGroup(null, activityClass, b, flags, false);
				} else {
					Intent i = createLaunchIntent(activity, activityClass, b);
					activity.startActivity(i);
				}
			}
			return result;
		}

		private static Intent createLaunchIntent(Activity activity, Class<? extends Activity> activityClass, Bundle b) {
			Intent i = null;

			// Returns null if either argument is null; otherwise adds FLAG_ACTIVITY_SINGLE_TOP and
			// copies the bundle's extras.
			if (activity != null && activityClass != null) {
				i = new Intent(activity, activityClass);
				i = i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				if (b != null) {
					i.putExtras(b);
				}
			}
			return i;

		}

		public static int getDefaultDuration(Activity activity) {
			// The same value is returned for every activity.
			return 120;
		}

		public static void setParentCurrentName(Activity activity) {
			if (activity != null) {
				String name = activity.getClass().getName();
				// Marks the child's class name as pending in the parent, so the group finishes it
				// on its next launch.
				setParentCurrentNameFrom(activity, name);
			}
		}

		public static void setParentCurrentNameFrom(Activity activity, String name) {
			if (!TextUtils.isEmpty(name) && activity != null) {
				final Activity parent = activity.getParent();
				if (parent != null && (parent instanceof AbstractActivityGroup)) {
					AbstractActivityGroup actGroup = (AbstractActivityGroup) parent;
					actGroup.pendingActivityName = name;
				}
			}
		}

		public static void popParentActivity(Activity activity) {
			if (activity != null) {
				final Activity parent = activity.getParent();
				if (parent != null && (parent instanceof AbstractActivityGroup)) {
					AbstractActivityGroup actGroup = (AbstractActivityGroup) parent;
					actGroup.popActivity();
				}
			}
		}

		public static boolean canParentGoBack(Activity activity) {
			if (activity != null) {
				final Activity parent = activity.getParent();
				if (parent != null && (parent instanceof AbstractActivityGroup)) {
					AbstractActivityGroup actGroup = (AbstractActivityGroup) parent;
					return actGroup.canGoBack();
				}
			}
			// Outside a group this reports true.
			return true;
		}

		public static void popToParentRoot(Activity activity) {
			if (activity != null) {
				final Activity parent = activity.getParent();
				if (parent != null && (parent instanceof AbstractActivityGroup)) {
					AbstractActivityGroup actGroup = (AbstractActivityGroup) parent;
					actGroup.popToRoot();
				}
			}
		}

		public static void showParentTop(Activity activity) {
			if (activity != null) {
				final Activity parent = activity.getParent();
				if (parent != null && (parent instanceof AbstractActivityGroup)) {
					AbstractActivityGroup actGroup = (AbstractActivityGroup) parent;
					actGroup.showTopActivity();
				}
			}
		}

		public static void finishLocalActivity(LocalActivityManager lam, String name, boolean removeFromContainer) {
			// The destroy step is deferred to the task's onPostExecute on the UI thread.
			ActivityDestroyTask destroyTask = new ActivityDestroyTask(lam, name, removeFromContainer);
			destroyTask.execute();
		}
	}

	public static class ActivityStackEntry {
		public String name;

		public Class<? extends Activity> activityClass;

		public ActivityStackEntry(String n, Class<? extends Activity> c) {
			name = n;
			activityClass = c;
		}
	}

	/**
	 * The background step does nothing; the task's only effect is pushing the entry in
	 * onPostExecute, on the UI thread, after the launching call has finished.
	 */
	static class GroupLoadTask extends AsyncTask<Void, Void, Void> {
		private String aName;
		private AbstractActivityGroup aAbstractActivityGroup;
		private Class<?> aClass;

		public GroupLoadTask(AbstractActivityGroup activity, final String name, Class<?> className) {
			// 指定上下文
			this.aAbstractActivityGroup = activity;
			aName = name;
			aClass = className;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			aAbstractActivityGroup.pushActivityName(aName, (Class<? extends Activity>) aClass);// 加入索引
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
	}

	static class GroupRefreshTask extends AsyncTask<Void, Void, Boolean> {

		private AbstractActivityGroup aAbstractActivityGroup;

		private boolean removed;

		public GroupRefreshTask(AbstractActivityGroup activity) {
			this.aAbstractActivityGroup = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This runs synchronously inside execute(); its result travels through doInBackground
			// to onPostExecute, where a true value clears the pending name and reshows the top
			// entry.
			removed = aAbstractActivityGroup.removeActivityFromStack(aAbstractActivityGroup.pendingActivityName);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (aAbstractActivityGroup == null) {
				return;
			}
			if (result) {
				aAbstractActivityGroup.pendingActivityName = null;
				aAbstractActivityGroup.showTopActivity();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return removed;
		}

	}

	static class ActivityDestroyTask extends AsyncTask<Void, Void, Boolean> {
		private LocalActivityManager lam;

		private String name;

		private boolean removeFromContainer;

		public ActivityDestroyTask(LocalActivityManager manager, String n, boolean remove) {
			lam = manager;
			name = n;
			removeFromContainer = remove;
		}

		/**
		 * Does no view work on the worker thread; the child is detached and destroyed in
		 * onPostExecute on the UI thread.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The child's decor view is removed from its parent container if asked, then the child
			// is destroyed through the manager.
			try {
				View view = null;
				Activity activity = lam.getActivity(name);
				if (activity != null) {
					final Window window = activity.getWindow();
					if (window != null) {
						view = window.getDecorView();
					}
				}
				if (view != null) {
					if (removeFromContainer) {
						final ViewParent parent = view.getParent();
						if (parent != null && parent instanceof ViewGroup) {
							ViewGroup viewGroup = (ViewGroup) parent;
							viewGroup.removeView(view);
						}
					}
				}

			} catch (Throwable ex) {
			}
			// The destroy call runs even if detaching threw, with its finish argument false; the
			// manager reference is dropped afterwards.
			lam.destroyActivity(name, false);
			lam = null;
		}
	}
}
