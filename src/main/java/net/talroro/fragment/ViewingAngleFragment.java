/*
 * Shows two radio options for the viewing angle, stores the chosen one through GlobalDefine and
 * restores it when the view is created. onCreateView sets the header through the callback, styles
 * both option labels, attaches a listener that stores type 0 or 1 on each check change, and then
 * checks the button that matches the stored type. The listener is attached before that initial
 * check, so restoring the selection also fires it and writes the stored value back. onDestroy
 * detaches the listener and drops the group reference.
 */
package net.talroro.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.noonplayer.R;
import net.braranix.device.GlobalDefine;

public class ViewingAngleFragment extends BaseFragment {
    private final String TAG = ViewingAngleFragment.class.getSimpleName();

    private RadioGroup radioGroup;
    /**
     * Passed to RadioGroup.check, where -1 clears the selection, so no option is checked when the
     * stored type is -1.
     */
    private final int noSelection = -1;
    private final String subtitleDelimiter = "(";
    private final float subtitleScale = 1.4f;

    public ViewingAngleFragment() {
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()+");

        if (callback != null) {
            callback.setHeader(1, this.getResources()
                    .getString(R.string.menu_set_viewing_angle),
                    Gravity.LEFT | Gravity.CENTER_VERTICAL, false, 
                    0);
        }

        View rootView = null;
        if (inflater != null) {
            rootView = inflater.inflate(R.layout.fragment_viewing_angle, container, false);
            Resources resources = getResources();

            RadioButton radio = (RadioButton) rootView.findViewById(R.id.radio_viewing_angle_95);
            String text = resources.getString(R.string.viewing_angle_95);
            Spannable str = new SpannableString(text);
            // The part of the label before the first "(" is made bold and 1.4 times larger, and
            // the rest stays at normal size; for a label "Title (sub)" only "Title " is styled.
            int index = text.indexOf(subtitleDelimiter);
            str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            str.setSpan(new RelativeSizeSpan(subtitleScale), 0, index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            radio.setText(str);
            
            radio = (RadioButton) rootView.findViewById(R.id.radio_viewing_angle_101);
            text = resources.getString(R.string.viewing_angle_101);
            str = new SpannableString(text);
            index = text.indexOf(subtitleDelimiter);
            str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            str.setSpan(new RelativeSizeSpan(subtitleScale), 0, index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            radio.setText(str);

            radioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group_viewing_angle);
            radioGroup
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group,
                                int checkedId) {
                            // Maps the checked button to the stored type, with 95 as 0 and 101 as
                            // 1; any other id, including -1 when the group is cleared, stores
                            // nothing.
                            switch (checkedId) {
                            case R.id.radio_viewing_angle_95:
                                GlobalDefine.setViewingAngleType(context, 0);
                                break;
                            case R.id.radio_viewing_angle_101:
                                GlobalDefine.setViewingAngleType(context, 1);
                                break;
                            default:
                                break;
                            }
                        }
                    });

            int viewingAngleType = GlobalDefine.getViewingAngleType(context);
            int selection = noSelection;
            // A stored -1 keeps noSelection; any type other than 0 or 1 falls back to the 95
            // option, and because the listener is already attached, that check then stores 0.
            if (viewingAngleType != -1) {
                switch (viewingAngleType) {
                case 0:
                    selection = R.id.radio_viewing_angle_95;
                    break;
                case 1:
                    selection = R.id.radio_viewing_angle_101;
                    break;
                default:
                    selection = R.id.radio_viewing_angle_95;
                    break;
                }
            }
            radioGroup.check(selection); // proper selection
        }
        
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
        // Removing the listener first stops any later check change from writing the setting after
        // the fragment is gone.
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(null);
            radioGroup = null;
        }
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()+");
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()+");
    }
}
