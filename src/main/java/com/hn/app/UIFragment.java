package com.hn.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hn.client.driver.R;

/**
 * Base fragment of every screen. The framework lifecycle calls the on...Fragment and
 * on...ContentView hooks, so subclasses override those.
 */
public class UIFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateFragment(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onContentViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onFragmentDestroy();
    }

    public void onCreateFragment(Bundle savedInstanceState) {
    }

    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onContentViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onFragmentResume() {
    }

    public void onFragmentDestroy() {
    }

    public Context getHostContext() {
        return getActivity();
    }

    public Bundle getFragmentArguments() {
        return getArguments();
    }

    /** The id of the view in activity_app that hosts fragments. */
    public int getContainerId() {
        return R.id.fragment_container;
    }

    /** Closes the host activity. */
    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /** Leaves this screen as the back key would. */
    public void goBack() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /** Runs the task on the UI thread; it is dropped once the fragment has left its activity. */
    public void runOnUiThread(Runnable task) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(task);
        }
    }

    /** Called by BaseActivity before its own handling; true consumes the key. */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
