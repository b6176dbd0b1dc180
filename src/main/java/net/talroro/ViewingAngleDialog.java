/*
 * Lets the user choose one of two viewing angles with a radio group and stores the choice through
 * GlobalDefine. The constructor preselects the saved angle, and the confirm button is enabled only
 * while one of the two radios is checked. Confirm writes 1 for the 101 radio and 0 otherwise, then
 * calls onAngleConfirmed; cancel only notifies the listener. show and dismiss keep
 * FXGlobal.isDialogShowing in step with the dialog.
 */
package net.talroro;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

import net.noonplayer.R;
import net.braranix.device.GlobalDefine;

public class ViewingAngleDialog extends Dialog implements View.OnClickListener{
	
	private Activity activity;
	private ViewingAngleDialogListener listener;

	private Button positiveButton;
	private RadioGroup angleGroup;
	private final int selectedAngle = -1;

	public static interface ViewingAngleDialogListener {
		public void onAngleConfirmed(ViewingAngleDialog angleDialog);
		public void onAngleCancelled(ViewingAngleDialog angleDialog);
	}

	public ViewingAngleDialog(Activity activity, ViewingAngleDialogListener listener) {
		super(activity);
		this.activity = activity;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_select_viewing_angle);
		
		setCanceledOnTouchOutside(false);
		
		Button negativeButton = (Button) findViewById(R.id.dialog_negative);
		negativeButton.setText(R.string.cancel);
		negativeButton.setOnClickListener(this);

		positiveButton = (Button) findViewById(R.id.dialog_positive);
		positiveButton.setText(R.string.ok);
		positiveButton.setOnClickListener(this);
		
		angleGroup = (RadioGroup) findViewById(R.id.dialog_radio_group_viewing_angle);
		angleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId) {
				case R.id.dialog_radio_viewing_angle_101:
				case R.id.dialog_radio_viewing_angle_95:
					if (positiveButton != null)
						positiveButton.setEnabled(true);
					break;
				default:
					if (positiveButton != null)
						positiveButton.setEnabled(false);
					break;
				}
			}
		});
		
		int savedAngle = GlobalDefine.getViewingAngleType(ApplicationClass.context);
		// A saved value of -1 checks nothing, 1 checks the 101 radio, and any other value checks
		// the 95 radio.
		int checkedAngle = (savedAngle == -1 ? -1 :
							(savedAngle == 1 ? R.id.dialog_radio_viewing_angle_101 :
							R.id.dialog_radio_viewing_angle_95));
		
		// Checking a radio here fires the change listener above, so a saved angle opens the dialog
		// with confirm enabled.
		angleGroup.check(checkedAngle);
		
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		FXGlobal.isDialogShowing = true;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		FXGlobal.isDialogShowing = false;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.dialog_negative:
			if (listener != null)
				listener.onAngleCancelled(this);
			break;
		case R.id.dialog_positive:
			// Maps the checked radio back to the stored value: the 101 radio gives 1 and any other
			// gives 0, matching how the constructor reads it.
			int angleType = (angleGroup.getCheckedRadioButtonId() == R.id.dialog_radio_viewing_angle_101 ? 1 : 0);
			GlobalDefine.setViewingAngleType(ApplicationClass.context, angleType);
			
			if (listener != null)
				listener.onAngleConfirmed(this); 
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, the owning activity is also finished when FXGlobal.b is
		// true.
		if (FXGlobal.b) {
			if (activity != null)
				activity.finish();
		}
	}
}
