/*
 * Base for the app's dialogs that binds each dialog to the Activity found behind its Context.
 * Every constructor resolves that owner right after the platform constructor. The overridden show,
 * cancel and dismiss then act only while isActivityValid accepts the owner, meaning it is present
 * and not finishing.
 */
package com.galtedex.dianxin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import com.galtedex.dianxin.utils.LogFactory;

import org.slf4j.Logger;

public abstract class BaseDialog extends Dialog {
	
	/**
	 * Named after the runtime subclass, because getClass() is evaluated per instance.
	 */
	protected final Logger LOG = LogFactory.getLogger(getClass ());
	
	
	protected BaseDialog(Context context) {
		super(context);
		
		resolveOwnerActivity(context);
	}
	
	protected BaseDialog(Context context, int theme) {
		super(context, theme);
		
		resolveOwnerActivity(context);
	}

	protected BaseDialog(Context context,
			boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		
		resolveOwnerActivity(context);
	}

	/**
	 * With no owner Activity the call is silently skipped, and exceptions from the platform
	 * dismiss are logged rather than rethrown; cancel has no such guard.
	 */
	@Override
	public void dismiss() {
		if (isActivityValid(getOwnerActivity())) {
			try {
				super.dismiss();
			} catch (Exception e) {
				LOG.error ("dismiss dialog fail", e);
			}
		}
	}
	
	@Override
	public void cancel() {
		if (isActivityValid(getOwnerActivity())) {
			super.cancel();
		}
	}
	
	@Override
	public void show() {
		if (isActivityValid(getOwnerActivity())) {
			super.show();
		}
	}

	
	/**
	 * When no Activity is found the owner stays unset, and show, cancel and dismiss all become
	 * no-ops.
	 */
	private void resolveOwnerActivity(Context context) {
		Activity activity = getAssociatedActivity (context);
		if (null != activity) {
			setOwnerActivity(activity);
		}
	}
	
	
	public static boolean isActivityValid(Activity activity) {
		if (activity == null) {
			return false;
		}
		
		if (activity.isFinishing()) {
			return false;
		}
		
		return true;
	}
	
	public static Activity getAssociatedActivity(Context context) {
		Activity activity = null;
		
		// Activity is tested before ContextWrapper because an Activity is itself a ContextWrapper.
		// Example: a ContextThemeWrapper around an Activity resolves after one unwrap, while a
		// chain ending in a base context that is neither returns null.
		while (null == activity && null != context) {
			if (context instanceof Activity) {
				activity = (Activity) context;
			} else if (context instanceof ContextWrapper) {
				ContextWrapper contextWrapper = (ContextWrapper)context;
				context = contextWrapper.getBaseContext ();
			} else {
				context = null;
			}
		}
		
		return activity;
	}
}
