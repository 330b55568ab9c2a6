package com.galtedex.dianxin.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galtedex.dianxin.MainApplication;

/**
 * Base of the screens that host fragments; registers with the application's activity manager.
 * Subclasses look up their views themselves after setContentView.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with popActivity in onDestroy, like BaseActivity does.
		MainApplication.getInstance().getActivityManager().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Without this pop a finished screen would stay listed and could be returned by
		// currentActivity().
		MainApplication.getInstance().getActivityManager().popActivity(this);
		super.onDestroy();
	}
}
