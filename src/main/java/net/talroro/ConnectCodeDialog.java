/*
 * A dialog that collects a four-character connect code and shows a title, host name, IP address,
 * description and button labels that callers supply through the setters. The constructor builds
 * the view and makes the dialog watch its own input field, starting with the positive button
 * disabled. afterTextChanged turns that button on only while the field holds exactly four
 * characters, and hides the soft keyboard at that moment. Button clicks reach the
 * ConnectCodeListener only after setListener has run, because that call is where both buttons get
 * their click handler.
 */
package net.talroro;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.noonplayer.R;

public class ConnectCodeDialog extends Dialog implements TextWatcher, View.OnClickListener {
    private final String tag = "RemoteVRConnectCodeDialog";
    /**
     * Exact length the input must have for the positive button to be enabled; both shorter and
     * longer input keep it disabled.
     */
    private final int codeLength = 4;

    /**
     * Kept so afterTextChanged can look up the input method service once the code is complete.
     */
    private Context context;

    private TextView titleText;
    private TextView hostnameText;
    private TextView ipAddressText;
    private EditText connectCodeInput;
    private TextView descriptionText;
    private Button negativeButton;
    private Button positiveButton;

    private ConnectCodeListener listener;

    /**
     * 생성자
     * @param context
     */
    public ConnectCodeDialog(Context context) {
        super(context);
        Log.i(tag, "RemoteVRConnectCodeDialog()");

        this.context = context;

        // The title feature has to be requested before setContentView below; Android rejects
        // window feature requests made after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close the dialog, and onClick never dismisses
        // it, so closing depends on the listener.
        setCancelable(false);

        setContentView(R.layout.dialog_remote_vr_connect_code);

        titleText = (TextView) findViewById(R.id.dialog_title_text);
        hostnameText = (TextView)findViewById(R.id.text_hostname);
        ipAddressText = (TextView)findViewById(R.id.text_ipaddress);
        connectCodeInput = (EditText)findViewById(R.id.edit_connect_code);
        descriptionText = (TextView)findViewById(R.id.text_description);
        negativeButton = (Button)findViewById(R.id.dialog_negative);
        positiveButton = (Button)findViewById(R.id.dialog_positive);

        connectCodeInput.addTextChangedListener(this);

        // Starts disabled; only afterTextChanged turns it on, when the field holds codeLength
        // characters.
        positiveButton.setEnabled(false);
    }

    /**
     * 이벤트 리스너 설정
     * @param listener 이벤트 리스너
     */
    public void setListener(ConnectCodeListener listener) {
        // The click handlers are attached here rather than in the constructor, so both buttons do
        // nothing until a listener is set.
        this.listener = listener;

        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    /**
     * 제목을 설정한다.
     * @param text 제목
     */
    public void setTitleText(String text) {
        titleText.setText(text);
    }

    /**
     * 호스트 이름을 설정한다.
     * @param text
     */
    public void setHostname(String text) {
        hostnameText.setText(text);
    }

    /**
     * IP주소를 설정한다.
     * @param text
     */
    public void setIpAddress(String text) {
        ipAddressText.setText(text);
    }

    /**
     * 설명을 설정한다.
     * @param text
     */
    public void setDescription(String text) {
        descriptionText.setText(text);
    }

    /**
     * Negative버튼텍스트를 설정한다.
     * @param text
     */
    public void setNegativeText(String text) {
        negativeButton.setText(text);
    }

    /**
     * Positive버튼텍스트를 설정한다.
     * @param text
     */
    public void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    /**
     * 버튼클릭 처리
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each branch only forwards to the listener, which
        // may be null.
        switch(v.getId()) {
            case R.id.dialog_negative:
                if (listener != null)
                    listener.onCancel();
                break;

            case R.id.dialog_positive:
                if (listener != null)
                    listener.onConfirm();
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing the fourth character, giving "1234", enables the button and hides the keyboard;
        // deleting one, giving "123", or adding a fifth disables it again.
        if (s.toString().length() == codeLength) {
            InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(connectCodeInput.getWindowToken(), 0);

            positiveButton.setEnabled(true);
        } else {
            positiveButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Callbacks fired by the negative and positive buttons respectively.
     */
    public interface ConnectCodeListener {
        void onCancel();
        void onConfirm();
    }
}
