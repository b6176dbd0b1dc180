package net.talroro.dev;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: `mvn -B -ntp test-compile exec:java`. Starts the stand-in backend on a free port,
 * points the app's one server setting (vrplayer.server) at it, builds the manifest's LAUNCHER
 * activity under Robolectric, grants what it asks for, follows the started intent to MainActivity
 * and prints the screen (view tree with texts, and a dialog if one is showing).
 * Robolectric sets up its sandbox only through its JUnit runner, so main() hands one nested "test"
 * to JUnitCore. Surefire does not pick it up (no *Test name; nested classes are excluded).
 */
public class LaunchApp {
    /**
     * Started intents are matched against this class name, and MainActivity is loaded by it
     * through reflection.
     */
    private static final String MAIN_ACTIVITY = "net.talroro.MainActivity";

    public static void main(String[] args) {
        backend.StubBackend b = backend.StubBackend.start(0);
        System.setProperty("vrplayer.server", b.url());
        Result result = new JUnitCore().run(Session.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // The backend is stopped before System.exit, because exit skips anything after it.
        b.stop();
        // Robolectric leaves a non-daemon "SDK 35 Main Thread" running: without System.exit the JVM
        // (and `mvn exec:java`, which joins non-daemon threads) never ends.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void launch() {
            Activity activity = startToMain().get();
            System.out.println("Launched " + activity.getClass().getName() + " in "
                    + activity.getApplication().getClass().getName() + ", server " + System.getProperty("vrplayer.server"));
            printScreen(activity);
            // Drains every further activity start, printing each one.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
                System.out.println("MainActivity started " + i);
        }
    }

    /**
     * Builds the LAUNCHER activity, grants the runtime permissions and write-settings access it
     * asks for, waits for its start-up checks and builds the activity it starts (MainActivity).
     */
    public static ActivityController<? extends Activity> startToMain() {
        Application app = RuntimeEnvironment.getApplication();
        // the simulated device has a serial number (the info check's device key) and Wi-Fi on
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "ROBO0001");
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // Permissions are granted before the launcher is built, because its setup() already runs
        // the checks that read them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);

        // The binders must be registered before any activity is set up, since a bindService call
        // made during setup() needs them in place.
        bindServicesAsTheSystemWould(app);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher is resolved from the manifest. If no LAUNCHER activity exists, info is null
        // and the next line throws.
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        ActivityController<? extends Activity> intro = Robolectric.buildActivity(activityClass(info.activityInfo.name), launch).setup();

        Intent next = null;
        // Start-up checks answer on background threads, so the main looper is polled for up to 20
        // s of wall-clock time.
        long deadline = System.currentTimeMillis() + 20000;
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(intro.get()).getNextStartedActivity();
            // The write-settings page is answered by granting the op. pause()/resume() then stands
            // for the user's return, so the launcher checks again, and the wait goes on.
            if (next != null && Settings.ACTION_MANAGE_WRITE_SETTINGS.equals(next.getAction())) {
                // the user allows "modify system settings" and comes back
                AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
                shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
                intro.pause().resume();
                next = null;
            } else if (next != null && !MAIN_ACTIVITY.equals(next.getComponent() != null ? next.getComponent().getClassName() : null)) {
                System.out.println("The launcher also started " + next);
                next = null;
            } else if (next == null) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // On interrupt the wait ends early, and the null check below reports the
                    // failure.
                    break;
                }
            }
        }
        if (next == null)
            throw new IllegalStateException("the launcher did not start MainActivity: " + next);
        // MainActivity is built from the launcher's own intent, so it receives that intent's
        // extras.
        ActivityController<? extends Activity> main = Robolectric.buildActivity(activityClass(MAIN_ACTIVITY), next).setup();
        // The returned controller is returned only after MainActivity's own start-up requests have
        // answered.
        settle();
        return main;
    }

    /** Runs the main looper until the app's background requests (AsyncTasks) have all answered. */
    public static void settle() {
        // The pool is read as a ThreadPoolExecutor so its active count and queue show whether
        // AsyncTasks are still running.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 20000;
        // The loop makes at least one pass, idling before each sleep so posted results run. It
        // stops when no task is active or queued and the looper is idle, or after 20 s.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while ((tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < deadline);
        // A final idle delivers results posted after the last check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric runs no service on bindService: create each service the manifest declares and
     * hand its onBind() binder to the connections that bind it.
     */
    private static void bindServicesAsTheSystemWould(Application app) {
        try {
            PackageInfo pkg = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
            // services is null when the manifest declares no service.
            if (pkg.services == null)
                return;
            for (ServiceInfo info : pkg.services) {
                Class<? extends Service> cls = Class.forName(info.name).asSubclass(Service.class);
                ComponentName name = new ComponentName(app, cls);
                // setupService creates the service and runs its onCreate. onBind is then given an
                // intent naming the service's component.
                IBinder binder = Robolectric.setupService(cls).onBind(new Intent().setComponent(name));
                // A later bindService for this component from the app receives this binder.
                shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<? extends Activity> activityClass(String name) {
        try {
            // asSubclass throws ClassCastException if the class is not an Activity.
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void printScreen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The view tree is laid out at a fixed 480×800 before dumping, so the printed sizes are
        // not all zero.
        layout(root);
        dump(activity.findViewById(android.R.id.content), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is printed, and only while it is showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog " + dialog.getClass().getSimpleName() + ":");
            View d = dialog.getWindow().getDecorView();
            layout(d);
            dump(d, "  ");
        }
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static void dump(View v, String indent) {
        // GONE subtrees are left out entirely; INVISIBLE views are printed with a mark.
        if (v.getVisibility() == View.GONE)
            return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String extra = v instanceof ListView && ((ListView) v).getAdapter() != null ? " items=" + ((ListView) v).getAdapter().getCount()
                : v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null
                ? " items=" + ((RecyclerView) v).getAdapter().getItemCount() : "";
        // Only positive ids are looked up as resource names.
        String id = v.getId() != View.NO_ID && v.getId() > 0 ? " #" + idName(v) : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + extra
                + (v.getVisibility() == View.INVISIBLE ? " (invisible)" : "")
                + " [" + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }
}
