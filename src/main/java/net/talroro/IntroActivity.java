/*
 * Runs start-up as a small state machine: nextStep() acts on the current step, moves on, and
 * either calls itself again or waits for a system screen to return. onResume re-enters it, which
 * is how the flow moves on after the settings screen, and the permission callback moves it on from
 * the waiting step. The info check runs in parallel from onCreate. MainActivity starts only once
 * the check has answered and the steps have reached the launch step, whichever happens last.
 */
package net.talroro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;

import net.noonplayer.R;

/**
 * The launcher: asks for the runtime permissions, then for system-settings write access, runs the
 * start-up info check (version, activation) and then starts MainActivity.
 */
public class IntroActivity extends Activity {

	public enum IntroStep {
		REQUEST_PERMISSION,
		ALREADY_REQUEST_PERMISSION,
		REQUEST_WRITE_SETTINGS,
		ALREADY_REQUEST_WRITE_SETTINGS,
		LAUNCH_MAIN,
		ALREADY_LAUNCHED,
	}

	private static final String TAG = "IntroActivity";
	private static final int REQUEST_CODE_PERMISSION = 1;

	private IntroStep step = IntroStep.REQUEST_PERMISSION;
	/**
	 * Set by the info check listener; the launch step waits for it.
	 */
	private boolean infoChecked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);

		InfoCheckTask infoCheckTask = new InfoCheckTask(this, 0);
		infoCheckTask.setListener(new InfoCheckTask.InfoCheckListener() {
			@Override
			public void onResult(boolean result) {
				Log.i(TAG, "info check: " + result);
				infoChecked = true;
				// If the steps are already waiting at launch, this answer starts MainActivity;
				// otherwise the launch step later finds infoChecked set.
				if (step == IntroStep.LAUNCH_MAIN)
					nextStep();
			}
		});
		infoCheckTask.execute();
		// The side menu's game banner (menu item 34) shows this image.
		new NetworkManager.BannerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the settings screen re-runs the current step;
		// the waiting step ignores it.
		nextStep();
	}

	private String[] missingPermissions() {
		ArrayList<String> wanted = new ArrayList<String>();
		wanted.add(Manifest.permission.READ_PHONE_STATE);
		// the manifest's target (25) reads videos with the storage permission on every system
		wanted.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		ArrayList<String> missing = new ArrayList<String>();
		for (String p : wanted) {
			if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED)
				missing.add(p);
		}
		return missing.toArray(new String[0]);
	}

	private void nextStep() {
		switch (IntroStepSwitchMap.$SwitchMap$net$player$IntroActivity$IntroStep[step.ordinal()]) {
		case 1: {
			String[] missing = missingPermissions();
			if (missing.length > 0) {
				step = IntroStep.ALREADY_REQUEST_PERMISSION;
				// The step moves to waiting first, so the resume after the dialog does not ask
				// again.
				requestPermissions(missing, REQUEST_CODE_PERMISSION);
			} else {
				step = IntroStep.REQUEST_WRITE_SETTINGS;
				nextStep();
			}
			break;
		}
		case 2:
			// waiting for onRequestPermissionsResult
			break;
		case 3:
			if (Settings.System.canWrite(this)) {
				step = IntroStep.LAUNCH_MAIN;
				nextStep();
			} else {
				step = IntroStep.ALREADY_REQUEST_WRITE_SETTINGS;
				startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
						Uri.parse("package:" + getPackageName())));
			}
			break;
		// Returning from the settings screen moves on whether or not write access was given.
		case 4:
			// back from the system settings screen (granted or not)
			step = IntroStep.LAUNCH_MAIN;
			nextStep();
			break;
		case 5:
			// Nothing happens until the info check has answered, nor when the activity is already
			// finishing.
			if (infoChecked && !isFinishing()) {
				// ALREADY_LAUNCHED falls to the default case, so later calls do nothing.
				step = IntroStep.ALREADY_LAUNCHED;
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Grant results are not read: the flow moves on whether or not the permissions were given.
		if (requestCode == REQUEST_CODE_PERMISSION && step == IntroStep.ALREADY_REQUEST_PERMISSION) {
			step = IntroStep.REQUEST_WRITE_SETTINGS;
			nextStep();
		}
	}
}
