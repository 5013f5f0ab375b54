/*
 * Runs once per process at startup and stores the Application object in a static field. In the
 * process whose name equals the package name, it first installs a crash handler and sets up
 * libraries, the session singletons, the saved auth token and the user id parameter. In every
 * process it then starts CoreService and DaemonService with an intent that carries the process
 * name. Both branches start the same two services; only the main process runs initSdks before
 * them.
 */
package com.hn.client.driver;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.hn.app.crash.CrashHandler;
import com.hn.app.net.LibraryInitializer;
import com.hn.app.util.ProcessUtils;
import com.hn.client.data.AppSession;
import com.hn.client.api.BaseApi;
import com.hn.client.api.Session;
import com.hn.client.appcontext.AppContextHolder;
import com.hn.client.service.CoreService;
import com.hn.client.service.DaemonService;
import com.hn.client.storage.prefs.AuthStore;
import com.hn.client.storage.prefs.UserStore;
import com.hn.client.session.UserSession;

public class ClientApp extends Application {

    /**
     * Set in onCreate; null until the Application object has been created.
     */
    public static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        String processName = ProcessUtils.getProcessName(this);

        // The default process is named after the package, so only that process passes this check;
        // any other process of the app has a different name.
        if (getPackageName().equals(processName)) {

            initSdks();
            startServiceForProcess(processName, CoreService.class);
            startServiceForProcess(processName, DaemonService.class);
        } else {
            startServiceForProcess(processName, CoreService.class);
            startServiceForProcess(processName, DaemonService.class);
        }
    }

    /**
     * Each service gets a fixed action plus the process name extra, so it can tell which process
     * sent the start request.
     */
    private void startServiceForProcess(String processName, Class<? extends Service> service) {
        Intent intent = new Intent(this, service);
        intent.setAction("com.hn.intent.action.ON_APPLICATION_CREATE");
        intent.putExtra("com.hn.intent.extra.PROCESS_NAME", processName);
        startService(intent);
    }

    private void initSdks() {
        // Installed before the other init calls so that a failure in any of them reaches
        // CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        LibraryInitializer.init(this);

        // These init calls must come before AppSession.getInstance() is used below.
        AppSession.init(this);
        UserSession.init(this);
        AppContextHolder.init(this);

        // Restores a saved login: the stored auth token becomes the current Session, and if a user
        // store also exists its uid is added as the common "user_id" parameter. Without an auth
        // store, neither is set.
        AuthStore authStore = AppSession.getInstance().getCurrentAuthStore();
        if (authStore != null) {
            Session.setCurrent(authStore.getAuthToken());

            UserStore userStore = AppSession.getInstance().getCurrentUserStore();
            if (userStore != null) {
                BaseApi.putCommonParam("user_id", userStore.getUid());
            }
        }
    }

}
