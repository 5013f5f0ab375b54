/*
 * Reports the result of the manual check that HomeFragment.checkForUpdate starts. The automatic
 * popup is off there, so this listener shows the update dialog itself when an update exists.
 * Otherwise it shows a toast for no update, for no Wi-Fi or for a timeout.
 */
package com.hn.client.home;

import com.hn.client.ui.ToastHelper;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * Registered by checkForUpdate and cleared when the fragment is destroyed.
 */
class UpdateListener implements UmengUpdateListener {
	  
	final HomeFragment fragment;
	UpdateListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override  
    public void onUpdateReturned(int status, UpdateResponse updateInfo) {  
        // Any status outside 0 to 3 is ignored, and the user sees no feedback for it.
        switch (status) {  
        case 0: // 有更新
            UmengUpdateAgent.showUpdateDialog(fragment.getActivity(), updateInfo);
            break;  
        case 1: // 无更新       	  
            ToastHelper.showToast(fragment.getActivity(), "暂时没有更新");
            break;  
        case 2: // 无wifi连接       	  
        	ToastHelper.showToast(fragment.getActivity(), "没有wifi连接， 只在wifi下更新");
            break;  
        case 3: // 检查超时       	  
        	ToastHelper.showToast(fragment.getActivity(), "检查超时");
            break;  
        }  
    }  
}
