/*
 * Gate screen that shows sensor calibration until the sensor settings report initialization, then
 * forwards the launching intent to TDPlayerActivity. onCreate builds the action bar. Each onResume
 * registers a static BaseFragment callback and checks GlobalDefine's sensorInitial flag, and
 * onPause clears that callback. Fragments drive the screen only through the callback: onRequest
 * swaps pages, setHeader reconfigures the action bar and onFinished closes the activity.
 */
package net.talroro;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import net.noonplayer.R;
import net.talroro.fragment.BaseFragment;
import net.talroro.fragment.CalibrationFragment;
import net.braranix.device.GlobalDefine;

public class AuthenticationActivity extends Activity {

    private final String tag = "AuthenticationActivity";

    private ActionBarLayout actionBarLayout;

    private RelativeLayout actionBarContainer;

    /**
     * Handles only the close menu. Item clicks and the VR-mode button do nothing on this screen.
     */
    private ActionBarLayout.OnActionBarListener actionBarListener = new ActionBarLayout.OnActionBarListener() {
        @Override
        public void onItemClicked(int item) {

        }

        @Override
        public void onMenuClicked(int menu) {
            // 3 is the close menu
            if(menu == 3) {
                Log.d(tag, "Click close button");
                finish();
            }
        }

        @Override
        public void onVrModeClicked() {

        }
    };

    /**
     * Installed on BaseFragment only between onResume and onPause, so fragment requests reach this
     * activity only while it is in the foreground.
     */
    private BaseFragment.Callback fragmentCallback = new BaseFragment.Callback() {

        @Override
        public void onRequest(int pageType, int fragmentStackOption, Bundle bundle) {
            Log.d(tag,"StartFragment()+ pageType: "+pageType+", fragmentFlag: "+fragmentStackOption);
            startFragment(pageType, fragmentStackOption, bundle);
        }

        @Override
        public void setHeader(int navigation, String title, int split, boolean vr, int actionMenuItem) {
            Log.d(tag,"SetActionBar()+ navigation : "+navigation+", title: "+title+", enableVR: "+vr+", actionItem: "+actionMenuItem);
            if(actionBarLayout != null) {
                actionBarLayout.configure(navigation, title, split, vr, actionMenuItem);
            }
        }

        @Override
        public void onFinished() {
            Log.d(tag,"Finish()+");
            finish();
        }

    };

    private int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(tag, "onCreate");

        setContentView(R.layout.activity_authentication);

        actionBarContainer = (RelativeLayout) findViewById(R.id.layout_actionbar);

        actionBarLayout = new ActionBarLayout(this);

        actionBarContainer.addView(actionBarLayout);

        actionBarLayout.setOnActionBarListener(actionBarListener);

    }

    /**
     * The new fragment replaces whatever is in the container, tagged with its own getName(), and
     * the transaction is never added to the back stack, whatever stackOption holds.
     */
    public void startFragment(int pageType, int stackOption,Bundle b) {
        Fragment f = null;
        String fragmentName = null;
        this.pageType = pageType;

        f = createFragment(pageType, b);
        // createFragment always returns a CalibrationFragment, so this cast succeeds and f is
        // non-null.
        fragmentName = ((BaseFragment) f).getName();

        if (f != null) {
            FragmentManager fmanager = getFragmentManager();
            FragmentTransaction transaction = fmanager.beginTransaction();
            transaction.replace(R.id.layout_fragment_container, f, fragmentName);
            transaction.commit();
        }
    }

    // every page type currently opens the calibration fragment
    private Fragment createFragment(int pageType, Bundle bundle) {
        // The bundle is cleared in place, so a caller that passes one loses all of its extras.
        CalibrationFragment f = new CalibrationFragment(false);
        if(bundle != null) {
            bundle.clear();
        }
        return f;
    }

    /**
     * Copies the launching intent so its extras travel on to the player, and adds the activation
     * extra only when GlobalDefine reports the device as activated.
     */
    private void startPlayerActivity() {
        Intent intent = new Intent(getIntent());
        intent.setClass(ApplicationClass.context, TDPlayerActivity.class);
        if(GlobalDefine.isActivated(this) ){
            intent.putExtra("VRPLAY_EXTRA_IS_ACTIVATED",true);
        }
        // CLEAR_TOP removes activities above an existing player instance. finish() then drops this
        // screen, so Back from the player does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // fragmentCallback is assigned at construction and this class never reassigns it, so Back
        // finishes the activity through onFinished rather than using the default handling.
        if(fragmentCallback != null) {
            fragmentCallback.onFinished();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(tag, "onResume");
        // The callback is set before startFragment, so the calibration fragment can reach this
        // activity as soon as it is attached.
        BaseFragment.setCallback(fragmentCallback);
        // This check repeats on every resume, so after calibration leaves sensorInitial true, the
        // next resume forwards straight to the player. Otherwise page 14 is shown again with stack
        // option 1.
        if(GlobalDefine.getSensorSettings(ApplicationClass.context).sensorInitial) {
            startPlayerActivity();
        }
        else {
            startFragment(14, 1, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(tag, "onPause");
        BaseFragment.setCallback(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(tag, "onDestroy");
        if(actionBarContainer != null) {
            actionBarContainer.removeView(actionBarLayout);
            actionBarContainer = null;
        }
    }


}
