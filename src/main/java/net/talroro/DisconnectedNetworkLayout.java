/*
 * Custom RelativeLayout that inflates the disconnected-network layout into itself. Its only
 * constructor takes attributes, so instances come from XML layout inflation.
 */
package net.talroro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import net.noonplayer.R;

public class DisconnectedNetworkLayout  extends RelativeLayout {

    public DisconnectedNetworkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {

        inflate(context, R.layout.layout_disconnected_network, this);

    }
}
