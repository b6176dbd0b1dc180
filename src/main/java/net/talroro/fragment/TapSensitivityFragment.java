/*
 * Shows a three-choice radio group for tap sensitivity and keeps it in step with the level stored
 * through GlobalDefine. onCreateView reads the stored level, checks the matching button, then
 * installs a listener that writes level 0, 1 or 2 back on every change; onDestroy removes that
 * listener.
 */
package net.talroro.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import net.noonplayer.R;
import net.braranix.device.GlobalDefine;

public class TapSensitivityFragment extends BaseFragment {

	private String logTag = "TapSensitivityFragment";
	private RadioGroup radioGroup;

	private int tapLevel;

	public TapSensitivityFragment() { }

	@Override
	public String getName() {
		return TapSensitivityFragment.class.getSimpleName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.i(logTag, "onCreateView()");

		if (callback != null) {
			callback.setHeader(1, getResources().getString(R.string.menu_tap_sensitivity), 19, false, 0);
		}

		// view stays null when no inflater is passed, and then no listener is installed.
		View view = null;
		if (inflater != null) {
			view = inflater.inflate(R.layout.fragment_tap_sensitivity, container, false);

			radioGroup = (RadioGroup) view.findViewById(R.id.radio_group_tap_sensitivity);
			tapLevel = GlobalDefine.getSensorLevel(context);

			int checkedId = R.id.tap_sensitivity_regular;
			// A stored level other than 0, 1 or 2 checks the regular button but leaves tapLevel
			// unchanged until the user picks one.
			switch (tapLevel) {
				case 0:
					checkedId = R.id.tap_sensitivity_low;
					break;
				case 1:
					checkedId = R.id.tap_sensitivity_regular;
					break;
				case 2:
					checkedId = R.id.tap_sensitivity_high;
					break;
				default:
					break;
			}
			radioGroup.check(checkedId);

			// The listener is set after check() so the initial selection does not write the stored
			// level back.
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
						case R.id.tap_sensitivity_low:	tapLevel = 0;	break;
						case R.id.tap_sensitivity_regular:	tapLevel = 1;	break;
						case R.id.tap_sensitivity_high:	tapLevel = 2;	break;
					}
					Log.d(logTag, "onCheckedChanged() - mTapLevel: " + tapLevel);
					GlobalDefine.setSensorLevel(context, tapLevel);
				}
			});
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.i(logTag, "onDestroy()");

		if(radioGroup != null) {
			radioGroup.setOnCheckedChangeListener(null);
			radioGroup = null;
		}
	}
	
	@Override	
	public void onPause() {
		
		super.onPause();
		
		Log.i(logTag, "onPause()");	
	}
	
	@Override	
	public void onResume() {
		
		super.onResume();
		
		Log.i(logTag, "onResume()");	
	}
}
