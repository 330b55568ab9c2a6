package com.galtedex.dianxin;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are alive, in the order they were created; the base activities add
 * themselves in onCreate and remove themselves in onDestroy.
 */
public class ActivityStackManager {

	private final List<Activity> activities = new ArrayList<Activity>();

	public void pushActivity(Activity activity) {
		activities.add(activity);
	}

	public void popActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 最上层的Activity, null when none is alive */
	public Activity currentActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/** 结束除指定类以外的所有Activity */
	public void popAllActivityExceptOne(Class<?> cls) {
		// Loops over a copy, so removing from the list inside the loop cannot throw
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!cls.isInstance(activity)) {
				activity.finish();
				// Removed here at once because the finished activity's own popActivity runs later;
				// removing it twice is harmless.
				activities.remove(activity);
			}
		}
	}
}
