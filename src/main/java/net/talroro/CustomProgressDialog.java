/*
 * Shows a title-less dialog with a percentage label, a progress bar and one cancel button. The
 * caller pushes values through setProgress and learns of cancel taps through a
 * ProgressCancelListener. Tapping the button does not close the dialog by itself.
 */
package net.talroro;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.noonplayer.R;

public class CustomProgressDialog extends Dialog implements View.OnClickListener {

	public interface ProgressCancelListener {
		public void onCancel();
	}

	private final String tag = "CustomProgressDialog";
	private final String percentSuffix = "%";

	private TextView titleText;
	private TextView progressValueText;
	private ProgressBar progressBar;
	private Button cancelButton;

	private ProgressCancelListener listener;

	public CustomProgressDialog(Context context) {
		super(context);

		Log.i(tag, "CustomProgressDialog()");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_progress);

		titleText = (TextView) findViewById(R.id.dialog_title_text);

		progressValueText = (TextView) findViewById(R.id.dialog_progressvalue_text);
		progressBar = (ProgressBar) findViewById(R.id.dialog_progressbar);
		cancelButton = (Button) findViewById(R.id.dialog_one_button);
		cancelButton.setOnClickListener(this);
	}

	public void setDialogTitle(String title) {

		titleText.setText(title);
	}

	public void setCancelListener(ProgressCancelListener listener) {
		this.listener = listener;
		// The constructor already made this dialog the button's click listener, so in effect only
		// the stored listener changes.
		cancelButton.setOnClickListener(this);
	}

	public void setProgress(int progress) {
		// Both views get the same number: 42 shows "42%" and moves the bar to 42 on the bar's own
		// scale.
		progressValueText.setText(progress + percentSuffix);
		progressBar.setProgress(progress);
	}

	public void setCancelText(String text) {
		cancelButton.setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_one_button:
			if (listener != null)
				listener.onCancel();
			break;
		}
	}
}
