package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.view.View;

/**
 * Base of the chat screens: the title bar's back button (android:onClick="back") closes the
 * screen.
 */
public class BaseActivity_hx extends Activity {

	/**
	 * Referenced by name from layout XML, so it must stay public, named back and take one View.
	 */
	public void back(View view) {
		finish();
	}
}
