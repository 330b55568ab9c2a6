package com.galtedex.dianxin.activity;

import android.app.Activity;
import android.os.Bundle;

import com.galtedex.dianxin.MainApplication;

/**
 * Base of the app's screens: registers with the application's activity manager, and once the
 * content view is set, looks up the views (bindUIViews) and wires their listeners
 * (registerUIAction).
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().getActivityManager().pushActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Views exist only once the layout is inflated, so binding follows super and listeners
		// follow binding.
		super.setContentView(layoutResID);
		// Runs inside setContentView, so any field bindUIViews reads must be set before a subclass
		// calls it.
		bindUIViews();
		registerUIAction();
	}

	@Override
	protected void onDestroy() {
		MainApplication.getInstance().getActivityManager().popActivity(this);
		super.onDestroy();
	}

	abstract void bindUIViews();

	abstract void registerUIAction();
}
