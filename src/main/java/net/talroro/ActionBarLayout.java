/*
 * Inflates the bar's layout, lets configure() set its buttons and title for the current screen,
 * and passes each click to one listener together with the mode or item that configure() last set.
 */
package net.talroro;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.noonplayer.R;

/**
 * The title bar: navigation button (1 menu, 2 back, 3 close), title, VR button and one action
 * item (0 none, 1 sort, 2 refresh).
 */
public class ActionBarLayout extends RelativeLayout implements View.OnClickListener {

	public interface OnActionBarListener {
		void onMenuClicked(int navMode);

		void onItemClicked(int actionItem);

		void onVrModeClicked();
	}

	private Button menuButton;
	private Button itemButton;
	private Button vrButton;
	private TextView titleText;
	private OnActionBarListener listener;
	/**
	 * The menu mode holds until configure() is called.
	 */
	private int navMode = 1;
	private int actionItem;

	public ActionBarLayout(Context context) {
		super(context);
		inflate(context, R.layout.layout_action_bar, this);
		menuButton = (Button) findViewById(R.id.btn_action_menu);
		itemButton = (Button) findViewById(R.id.btn_action_item);
		vrButton = (Button) findViewById(R.id.btn_action_vr_mode);
		titleText = (TextView) findViewById(R.id.action_title);
		menuButton.setOnClickListener(this);
		itemButton.setOnClickListener(this);
		vrButton.setOnClickListener(this);
	}

	public void setOnActionBarListener(OnActionBarListener listener) {
		this.listener = listener;
	}

	/**
	 * Any navMode other than 2 or 3 shows the menu label, a titleGravity of 0 centres the title,
	 * and any actionItem other than 1 or 2 hides the item button.
	 */
	public void configure(int navMode, String title, int titleGravity, boolean showVrButton, int actionItem) {
		this.navMode = navMode;
		this.actionItem = actionItem;
		menuButton.setText(navMode == 2 ? R.string.actionbar_back
				: navMode == 3 ? R.string.actionbar_close : R.string.actionbar_menu);
		titleText.setText(title);
		titleText.setGravity(titleGravity != 0 ? titleGravity : Gravity.CENTER);
		vrButton.setVisibility(showVrButton ? View.VISIBLE : View.GONE);
		if (actionItem == 1 || actionItem == 2) {
			itemButton.setText(actionItem == 1 ? R.string.actionbar_sort : R.string.actionbar_refresh);
			itemButton.setVisibility(View.VISIBLE);
		} else {
			itemButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks made before a listener is set are dropped.
		if (listener == null)
			return;
		// The stored mode tells the listener whether the button meant menu, back or close.
		if (v == menuButton)
			listener.onMenuClicked(navMode);
		else if (v == itemButton)
			listener.onItemClicked(actionItem);
		else if (v == vrButton)
			listener.onVrModeClicked();
	}
}
