/*
 * Gives every subclass a shared application Context and a host Callback for setting the header,
 * finishing the screen or forwarding requests, and requires each subclass to report a name. Both
 * fields are static, so setCallback replaces the callback for all fragments at once. The lifecycle
 * overrides only log.
 */
package net.talroro.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import net.talroro.ApplicationClass;

public abstract class BaseFragment extends Fragment {
    private final String logTag = BaseFragment.class.getSimpleName();

    /**
     * Read once from ApplicationClass.context when this class is initialized.
     */
    protected static Context context = ApplicationClass.context;
    protected static Callback callback;

    public abstract String getName();

    public interface Callback {
        void setHeader(int type, String name, int code, boolean isFocused, int colorId);

        void onFinished();
        void onRequest(int code, int action, Bundle bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate()");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "onDestroy");
    }

    public static void setCallback(Callback callback_) {
        callback = callback_;
    }
}
