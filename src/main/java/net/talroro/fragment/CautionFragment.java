/*
 * Shows the cautions layout under a header set through the host callback. Unless
 * setLandscape(true) was called first, it holds the activity in portrait while the page's view
 * exists.
 */
package net.talroro.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.noonplayer.R;

/** The safety cautions page (menu "Cautions", page 26). */
public class CautionFragment extends BaseFragment {

	private boolean landscape;

	public CautionFragment() {
		super();
	}

	@Override
	public String getName() {
		return CautionFragment.class.getSimpleName();
	}

	/** Whether the page may also be shown in landscape. */
	public void setLandscape(boolean landscape) {
		// Both onCreateView and onDestroyView read this flag, so set it before the view is created
		// and keep it until the view is destroyed, or a portrait lock may never be lifted.
		this.landscape = landscape;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (callback != null)
			callback.setHeader(1, getString(R.string.guide_cautions_title), Gravity.LEFT | Gravity.CENTER_VERTICAL, false, 0);
		Activity activity = getActivity();
		if (activity != null && !landscape)
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		return inflater.inflate(R.layout.fragment_caution, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Activity activity = getActivity();
		// Returns the activity to unspecified orientation only when this page was the one that
		// locked it.
		if (activity != null && !landscape)
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
}
