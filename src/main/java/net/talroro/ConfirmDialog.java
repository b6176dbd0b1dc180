/*
 * Shows a title-less confirmation dialog and forwards button clicks to a ConfirmListener as
 * onConfirm or onCancel. The count passed to the constructor picks a row of one button or two. No
 * click closes the dialog by itself, so the listener or the caller must call dismiss. show and
 * dismiss also keep the shared flag FXGlobal.isDialogShowing in step with this dialog.
 */
package net.talroro;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.noonplayer.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
	private final String tag = "ConfirmDialog";

	public interface ConfirmListener {
		public void onConfirm();

		public void onCancel();
	}

	private RelativeLayout titleLayout;
	private RelativeLayout buttonLayout;
	private TextView titleText;
	private TextView messageText;
	private Button positiveButton;
	private Button negativeButton;

	private ConfirmListener listener;

	public ConfirmDialog(Activity context, int buttonCount) {
		super(context);

		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm);

		initViews(buttonCount);
	}

	private void initViews(int buttonCount) {
		Log.i(tag, "InitializeDialog");

		titleLayout = (RelativeLayout) findViewById(R.id.dialog_title_layout);
		titleText = (TextView) findViewById(R.id.dialog_title_text);
		messageText = (TextView) findViewById(R.id.dialog_message);

		// Only counts 1 and 2 are handled. Any other count reveals no button row and leaves both
		// button fields null, so setPositiveText needs a count of 1 or 2 and setNegativeText needs
		// a count of 2.
		if (buttonCount == 1) {
			buttonLayout = (RelativeLayout) findViewById(R.id.layout_one_button);
			buttonLayout.setVisibility(View.VISIBLE);
			positiveButton = (Button) findViewById(R.id.dialog_one_button);
			positiveButton.setOnClickListener(this);
		} else if (buttonCount == 2) {
			buttonLayout = (RelativeLayout) findViewById(R.id.layout_two_button);
			buttonLayout.setVisibility(View.VISIBLE);
			negativeButton = (Button) findViewById(R.id.dialog_negative);
			negativeButton.setOnClickListener(this);
			positiveButton = (Button) findViewById(R.id.dialog_positive);
			positiveButton.setOnClickListener(this);
		}
	}

	public void setTitleVisible(boolean bVisible) {
		if (bVisible)
			titleLayout.setVisibility(View.VISIBLE);
		else
			titleLayout.setVisibility(View.GONE);
	}

	public void setDialogTitle(String title) {

		Log.i(tag, "SetTitle, title : " + title);
		titleText.setText(title);
	}

	public void setConfirmListener(ConfirmListener listener) {
		Log.i(tag, "SetConfirmButtonListener()");
		this.listener = listener;
	}

	public void setMessage(String message) {
		Log.i(tag, "SetMessage, message : " + message);
		messageText.setText(message);
	}

	public void setPositiveText(String text) {
		positiveButton.setText(text);
	}

	public void setNegativeText(String text) {
		negativeButton.setText(text);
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
		switch (v.getId()) {
		// The lone button and the positive button both confirm. If no listener is set, clicks do
		// nothing.
		case R.id.dialog_one_button:
		case R.id.dialog_positive:
			if (listener != null)
				listener.onConfirm();
			break;
		case R.id.dialog_negative:
			if (listener != null)
				listener.onCancel();
			break;
		}
	}
}
