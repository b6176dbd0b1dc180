/*
 * Runs once at process start and sets up shared state in a fixed order. It stores the application
 * context, then initializes GlobalDefine and FXGlobal, loads preferences, copies the saved
 * activation flag and creates the download manager.
 */
package net.talroro;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import net.braranix.device.GlobalDefine;
import net.braranix.download.DownloadManager2;

public class ApplicationClass extends MultiDexApplication {
    /**
     * Static application context that other classes, such as AuthenticationActivity, read for
     * system services.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        GlobalDefine.getNetworkCountryCode(context);
        FXGlobal.init(context);
        FXGlobal.loadPreferences(context);
        // Must come after loadPreferences, because it reads settings.activated, which that call
        // fills in.
        GlobalDefine.setActivated(FXGlobal.settings.activated);
        DownloadManager2.getInstance(context);
    }
}
