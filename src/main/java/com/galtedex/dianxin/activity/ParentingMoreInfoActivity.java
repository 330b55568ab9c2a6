/*
 * Calls only the base onCreate: it sets no layout, and both view hooks are empty.
 */
package com.galtedex.dianxin.activity;

import android.os.Bundle;

/***
 * 育儿课堂具体信息
 */
public class ParentingMoreInfoActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	void bindUIViews() {

	}

	@Override
	void registerUIAction() {

	}
}
