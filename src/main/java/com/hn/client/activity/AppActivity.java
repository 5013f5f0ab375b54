/*
 * A single host activity that shows whichever UIFragment the launching intent names, both on
 * create and when a new intent arrives. On resume it registers with ActivityResultBridge, so a
 * type-8 event, which AuthErrors posts for an authentication failure, reaches onEvent and shows a
 * login-expired dialog. It unregisters only in onDestroy. logout clears the user session, finishes
 * this activity and launches another AppActivity that shows the login fragment.
 */
package com.hn.client.activity;

import android.content.Intent;
import android.os.Bundle;

import com.hn.app.BaseActivity;
import com.hn.app.UIFragment;
import com.hn.app.dialog.AlertDialog;
import com.hn.app.dialog.AlertDialogBuilder;
import com.hn.app.event.ActivityResultBridge;
import com.hn.client.session.UserSession;
import com.hn.client.driver.R;
import com.hn.client.home.LoginFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class AppActivity extends BaseActivity {
	
	/**
	 * Created on the first expired-login event and reused after that, so repeated events show the
	 * same dialog instance.
	 */
	private AlertDialog loginDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置主视图
		setContentView(R.layout.activity_app);
		// Shows the fragment named by the launch intent, if it names one.
		handleIntent(getIntent());
        UmengUpdateAgent.forceUpdate(this);
        MobclickAgent.updateOnlineConfig(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存任何状态
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(getIntent());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Subscribes to bridge events so that onEvent receives type-8 posts; the activity stays
		// subscribed while paused and until onDestroy.
		ActivityResultBridge.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityResultBridge.getInstance().unregister(this);
	}

	/** 事件处理 */
	@Subscribe(threadMode = ThreadMode.MainThread, types = 8)
	public void onEvent(String data, int code) {
		// Both arguments are ignored: any type-8 event just shows the login dialog, on the main
		// thread as the annotation requests.
		showLoginDialog();
	}

	/** 显示登录对话框 */
	private void showLoginDialog() {
		AlertDialog dialog = buildLoginDialog();
		dialog.show();
	}

	/** 构建登录提示对话框 */
	private AlertDialog buildLoginDialog() {
		if (loginDialog == null) {
			// The dialog cannot be dismissed by touching outside it, so the user has to press its
			// button.
			loginDialog = new AlertDialogBuilder(this).setTitle("提醒")
					.setMessage("登录信息已超过有效期,请重新登录!").setPositiveButton("确定", new LoginExpiredListener(this))
					.setCanceledOnTouchOutside(false).create();

		}
		return loginDialog;
	}

	/** 处理Intent */
	private void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		// Clearing the stored intent means the extras are used only once; a later
		// handleIntent(getIntent()) gets null and returns at once.
		setIntent(null);
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		// 通过intent参数传入的Fragment类名
		String fragmentClass = bundle.getString("fragment_class");
		
		// 通过intent参数传入的fragment initial arguments
		Bundle fragmentArgs = bundle
				.getParcelable("fragment_args");
		UIFragment f = null;
		try {
			// The class name comes from the extras. A missing or invalid name throws here and is
			// logged, and f stays null, so nothing is shown.
			f = (UIFragment) UIFragment.instantiate(this, fragmentClass, fragmentArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (f != null) {
			// Each fragment supplies its own container id.
			getFragmentStack().show(f.getContainerId(), f);
		}
	}

	/** 注销并返回登录界面 */
	final void logout() {
		UserSession.getInstance().logout();
		// The current host is finished first, and then the login screen opens through a new
		// AppActivity launch.
		finish();
		ActivityLauncher.startFragmentActivity(this, LoginFragment.class);
	}
}
