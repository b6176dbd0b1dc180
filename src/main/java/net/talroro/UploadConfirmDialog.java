/*
 * Shows an untitled confirmation dialog before an upload, with a message, a "don't show again"
 * checkbox and confirm and cancel buttons. The constructor inflates the layout and wires up the
 * views. Button clicks go through onClick to an optional UploadConfirmListener, and callers read
 * the checkbox afterwards through isNotShowAgain. show and dismiss also keep the shared
 * FXGlobal.isDialogShowing flag in step with the dialog's visibility.
 */
package net.talroro;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import net.noonplayer.R;

public class UploadConfirmDialog extends Dialog implements android.view.View.OnClickListener {
    
    public interface UploadConfirmListener {
        void onConfirm();
        void onCancel();
    }
    
    private final String logTag = "UploadConfirmDialog";
    
    private TextView messageView;
    private CheckBox notShowCheckBox;
    
    private Button positiveButton;
    private Button negativeButton;
    
    private Activity activity;

    private UploadConfirmListener listener;
    
    public UploadConfirmDialog(Activity activity) {
        super(activity);
        
        this.activity = activity;
        
        // The no-title feature has to be requested before setContentView adds content, because a
        // window feature cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upload_confirm);
        
        // Runs after setContentView because the findViewById lookups need the inflated layout.
        initViews();
    }
    
    private void initViews() {
        Log.i(logTag, "InitializeDialog");
        messageView = (TextView) findViewById(R.id.dialog_message);
        positiveButton = (Button) findViewById(R.id.dialog_positive);
        positiveButton.setOnClickListener(this);
        negativeButton = (Button) findViewById(R.id.dialog_negative);
        negativeButton.setOnClickListener(this);
        notShowCheckBox = (CheckBox) findViewById(R.id.check_next_not_show);
        // The box starts unchecked on every new dialog, so isNotShowAgain returns false unless the
        // user ticks it.
        notShowCheckBox.setChecked(false);

        messageView.setText(R.string.dialog_upload_message);
        notShowCheckBox.setText(R.string.dialog_check_not_show_dialog);
        positiveButton.setText(activity.getString(R.string.dialog_upload_title));
        negativeButton.setText(activity.getString(R.string.cancel));
        
    }
    
    public void setConfirmListener(UploadConfirmListener listener) {
        Log.i(logTag, "SetUploadConfirmButtonListener()");
        this.listener = listener;
        // The dialog itself stays the click handler for both buttons. The listener set here only
        // decides what onClick forwards to.
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }
    
    public boolean isNotShowAgain() {
        return notShowCheckBox.isChecked();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing. Neither branch dismisses the dialog, so closing
        // it is left to the listener's side.
        if( v != null) {
                int id = v.getId();
                switch(id) {
                    case R.id.dialog_positive:
                        if(listener != null) {
                            listener.onConfirm();
                        }
                        break;
                    case R.id.dialog_negative:
                        if(listener != null) {
                            listener.onCancel();
                        }
                        break;
                }
            }
    }
    
    @Override
    public void show() {
        super.show();
        // This shared flag is cleared only in dismiss below, so it stays true until dismiss is
        // called.
        FXGlobal.isDialogShowing = true;
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
        FXGlobal.isDialogShowing = false;
    }
}
