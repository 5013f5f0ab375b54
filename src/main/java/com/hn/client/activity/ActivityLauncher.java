/*
 * Starts AppActivity as a host for one UIFragment. It passes the fragment's class name and an
 * optional argument bundle as intent extras, which AppActivity.handleIntent reads back. A failure
 * comes back as a false return instead of an exception.
 */
package com.hn.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hn.app.UIFragment;

public class ActivityLauncher {

	/**
	 * 在AppActivity中打开使用指定的Fragment
	 */
	public static boolean startFragmentActivity(Context context,
			Class<? extends UIFragment> fragmentClass) {
		return startFragmentActivity(context, fragmentClass, null);
	}

	/**
	 * 在AppActivity中打开使用指定的Fragment
	 */
	public static boolean startFragmentActivity(Context context,
			Class<? extends UIFragment> fragmentClass, Bundle fragmentArgs) {
		boolean ok = true;
		try {
			Intent intent = new Intent(context, AppActivity.class);
			// NEW_TASK lets a non-activity Context, such as an application context, start the
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// The keys fragment_class and fragment_args must match the ones
			// AppActivity.handleIntent reads.
			intent.putExtra("fragment_class", fragmentClass.getName());
			intent.putExtra("fragment_args", fragmentArgs);
			context.startActivity(intent);
		} catch (Exception e) {
			// Any exception here, such as the one a null fragmentClass raises at getName, gives
			// false and does not propagate.
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}
}
