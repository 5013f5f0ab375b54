/*
 * Click handlers for the activity_main layout. The login button opens LoginFragment, three buttons
 * open WebViewFragment on the same bundled HTML page with different titles, and the dialog button
 * shows two dialogs built with AlertDialogBuilder. Fragments are started through ActivityLauncher,
 * either without arguments or with an arguments bundle.
 */
package com.hn.client.driver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.hn.app.UIFragment;
import com.hn.app.dialog.AlertDialogBuilder;
import com.hn.client.activity.ActivityLauncher;
import com.hn.client.home.LoginFragment;
import com.hn.client.home.WebViewFragment;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

    }

    /**
     * Each handler takes a single View parameter, which is the signature Android requires for
     * methods named in a layout's android:onClick attribute.
     */
    public void onLoginButtonClick(View view) {
        startFragment(LoginFragment.class);
    }

    public void onHomeButtonClick(View view) {
    }

    public void onNewOrderButtonClick(View view) {
    }

    public void onOrderHistoryButtonClick(View view) {
    }

    public void onHomePageButtonClick(View view) {
    }

    public void onProfileButtonClick(View view) {
    }

    public void onCompanyChoiceButtonClick(View view) {
    }

    public void onDocumentButtonClick(View view) {
    }

    public void onMoreButtonClick(View view) {
    }

    public void onProtocolButtonClick(View view) {
        // "url" and "title" are the keys that WebViewFragment reads from its arguments to load the
        // page and set the header.
        Bundle data = new Bundle();
        data.putString("url", "file:///android_asset/html/protocol/index.html");
        data.putString("title", "服务协议");
        startFragmentWithArgs(WebViewFragment.class, data);
    }

    public void onUserGuideButtonClick(View view) {
        Bundle data = new Bundle();
        data.putString("url", "file:///android_asset/html/protocol/index.html");
        data.putString("title", "使用指南");
        startFragmentWithArgs(WebViewFragment.class, data);
    }

    public void onAboutUsButtonClick(View view) {
        Bundle data = new Bundle();
        data.putString("url", "file:///android_asset/html/protocol/index.html");
        data.putString("title", "关于我们");
        startFragmentWithArgs(WebViewFragment.class, data);
    }

    public void onDialogButtonClick(View view) {

        AlertDialogBuilder builder = new AlertDialogBuilder(this);

        // Single-choice list with item 1 preselected and no selection listener; because it is
        // cancelable, Back or a tap outside dismisses it.
        builder.setCancelable(true).setTitle("请选择")
                .setSingleChoiceItems(new String[]{"纸", "泡", "木", "桶", "纤", "其他", "木", "桶", "纤", "其他"}, 1, null).create()
                .show();

        // Shown immediately after the first dialog, so it appears on top of it.
        new AlertDialogBuilder(this).setCancelable(true)
                .setTitle("setTitle").setMessage("set \r\n Message")
                .setPositiveButton("btn1", null)
                .create().show();

    }

    private void startFragment(Class<? extends UIFragment> fragmentClass) {
        ActivityLauncher.startFragmentActivity(this, fragmentClass);
    }

    private void startFragmentWithArgs(Class<? extends UIFragment> fragmentClass, Bundle args) {
        ActivityLauncher.startFragmentActivity(this, fragmentClass, args);
    }

}
