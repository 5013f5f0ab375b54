// Stand-in for the Umeng update SDK's result listener.
package com.umeng.update;

/** Told the result of an update check. */
public interface UmengUpdateListener {

    /**
     * Status 0 = update available (updateInfo set), 1 = no update, 2 = not on Wi-Fi while
     * only-Wi-Fi is set; updateInfo is null unless status is 0.
     */
    void onUpdateReturned(int status, UpdateResponse updateInfo);
}
