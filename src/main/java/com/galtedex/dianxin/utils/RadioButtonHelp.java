/*
 * Sizes tab radio buttons and their underline images to equal shares of the screen width, for
 * six-tab or three-tab layouts. One lazily created instance reads the display size from
 * MainApplication.applicationContext once and keeps it, so later changes in screen width are not
 * seen. The button methods also store the width they computed, which getSixWidht and getThreeWidht
 * return; both return 0 until those methods run.
 */
package com.galtedex.dianxin.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.galtedex.dianxin.MainApplication;

public class RadioButtonHelp {
	int width = 0;
	int height = 0;

	int sixWidht = 0;
	int threeWidht = 0;

	public RadioButtonHelp() {
		WindowManager wm = (WindowManager) MainApplication.applicationContext
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

	}

	static RadioButtonHelp radioButtonHelp = null;

	public static RadioButtonHelp getInstance() {
		if (radioButtonHelp == null) {
			radioButtonHelp = new RadioButtonHelp();
		}
		return radioButtonHelp;
	}

	/**
	 * 六个菜单的RadioButton 根据屏幕的宽度适应
	 */
	public ViewGroup.LayoutParams getSixRadioButtonLayoutParams(RadioButton radioButton) {
		ViewGroup.LayoutParams params = radioButton.getLayoutParams();
		// One pixel less than a sixth, so a width of 1080 gives 179; the view's own params object
		// is changed and returned.
		int tempWidth = width / 6 - 1;
		params.width = tempWidth;
		setSixWidht(tempWidth);
		return params;
	}

	/**
	 * 六个菜单的RadioButton下面的线 根据屏幕的宽度适应
	 */
	public RelativeLayout.LayoutParams getSixRadioButtonXianLayoutParams(
			ImageView imageView) {
		// The cast requires the ImageView to sit in a RelativeLayout; the underline is fixed at 3
		// pixels high.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView
				.getLayoutParams();
		int tempWidth = width / 6 - 1;
		params.width = tempWidth;
		params.height = 3;

		return params;
	}

	/**
	 * 三个菜单的RadioButton 根据屏幕的宽度适应
	 */
	public ViewGroup.LayoutParams getThreeRadioButtonLayoutParams(RadioButton radioButton) {
		ViewGroup.LayoutParams params = radioButton.getLayoutParams();
		// A full third with no pixel taken off, so a width of 1080 gives 360.
		int tempWidth = width / 3;
		params.width = tempWidth;
		setThreeWidht(tempWidth);
		return params;
	}

	/**
	 * 三个菜单的RadioButton下面的线 根据屏幕的宽度适应
	 */
	public RelativeLayout.LayoutParams getThreeRadioButtonXianLayoutParams(
			ImageView imageView) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView
				.getLayoutParams();
		int tempWidth = width / 3;
		params.width = tempWidth;
		params.height = 3;

		return params;
	}

	public int getThreeWidht() {
		return threeWidht;
	}

	public void setThreeWidht(int threeWidht) {
		this.threeWidht = threeWidht;
	}

	public int getSixWidht() {
		return sixWidht;
	}

	public void setSixWidht(int sixWidht) {
		this.sixWidht = sixWidht;
	}

}
