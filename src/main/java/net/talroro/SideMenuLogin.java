/*
 * Builds the side-menu login header from one of two layouts: one with a nickname and a
 * login/logout text, and one without a nickname. The constructor inflates the layout without
 * attaching it to parent and binds the views that layout has. setLoginState then shows or hides
 * those views, and clicks on the state text or the user-info area go to a SideMenuLoginListener.
 * destroy removes the view from parent and drops all references.
 */
package net.talroro;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.noonplayer.R;

public class SideMenuLogin implements View.OnClickListener {
	
	public static interface SideMenuLoginListener {
		public void onStateClick();
		public void onUserInfoClick();
	}

	private LayoutInflater inflater;
	private ViewGroup parent;
	private View view;
	private TextView stateText;
	private RelativeLayout userInfoLayout;
	private ImageView profileImage;
	private TextView nicknameText;
	private int layoutResId;
	private Context context;
	private SideMenuLoginListener listener;
	
	private final String logTag = "SideMenuLogin";
	
	public SideMenuLogin(Context context, int layoutResId, ViewGroup parent) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.parent = parent;
		inflateLayout();
	}
	
	public View getView() {
		return view;
	}
	
	private void inflateLayout() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot false, so the caller adds getView's result to parent and
		// destroy later removes it. Any other layout binds no views, and setLoginState then does
		// nothing.
		view = inflater.inflate(layoutResId, parent, false);
		switch (layoutResId) {
		case R.layout.layout_sidemenu_login_without_nickname:
			bindNoNicknameViews();
			break;
		case R.layout.layout_sidemenu_loginout:
			bindLoggedOutViews();
			break;
		default:
			break;
		}
	}
	
	private void bindLoggedOutViews() {
		stateText = (TextView) view.findViewById(R.id.tv_online_state);
		userInfoLayout = (RelativeLayout) view.findViewById(R.id.layout_user_info);
		profileImage = (ImageView) view.findViewById(R.id.img_user);
		nicknameText = (TextView) view.findViewById(R.id.tv_user_nickname);
		
		stateText.setOnClickListener(this);
		userInfoLayout.setOnClickListener(this);
	}
	
	/**
	 * This layout has no nickname text, so nicknameText stays null, and setLoginState does not
	 * touch it for this layout.
	 */
	private void bindNoNicknameViews() {
		stateText = (TextView) view.findViewById(R.id.tv_online_state);
		userInfoLayout = (RelativeLayout) view.findViewById(R.id.layout_user_info);
		profileImage = (ImageView) view.findViewById(R.id.img_user);
		
		stateText.setOnClickListener(this);
		userInfoLayout.setOnClickListener(this);
	}
	
	public void setListener(SideMenuLoginListener listener) {
		this.listener = listener;
	}
	
	public void setLoginState(boolean isLoggedIn) {
		setLoginState(isLoggedIn, null, null);
	}
	
	public void setLoginState(boolean isLoggedIn, String nickname, Bitmap userImage) {
		if (isLoggedIn) {
			// In the nickname layout, logging in shows the user area and switches the state text
			// to the logout label; a null nickname shows as empty and a null image as the default
			// profile picture.
			if (layoutResId == R.layout.layout_sidemenu_loginout) {
				userInfoLayout.setVisibility(View.VISIBLE);
				stateText.setText(R.string.menu_logout);
				if (nickname != null) {
					nicknameText.setText(nickname);
				} else {
					nicknameText.setText("");
				}
				if (userImage != null) {
					profileImage.setImageBitmap(userImage);
				} else {
					profileImage.setImageResource(R.drawable.profile01);
				}
			} else if (layoutResId == R.layout.layout_sidemenu_login_without_nickname) {
				// Without a nickname, the state text is hidden while logged in and the user area
				// is shown in its place.
				stateText.setVisibility(View.GONE);
				userInfoLayout.setVisibility(View.VISIBLE);
				if (userImage != null) {
					profileImage.setImageBitmap(userImage);
				} else {
					profileImage.setImageResource(R.drawable.side_profile_default);
				}
			}
		} else {
			if (layoutResId == R.layout.layout_sidemenu_loginout) {
				profileImage.setImageResource(R.drawable.profile01);
				stateText.setText(R.string.menu_login);
				userInfoLayout.setVisibility(View.GONE);
			} else if (layoutResId == R.layout.layout_sidemenu_login_without_nickname) {
				userInfoLayout.setVisibility(View.GONE);
				stateText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatch compares view identity rather than ids, so it serves both layouts.
		if (v.equals(stateText)) {
			Log.i(logTag, "onClick online state.");
			if (listener != null) {
				listener.onStateClick();
			}
		} else if (v.equals(userInfoLayout)) {
			Log.i(logTag, "onClick layout user info.");
			if (listener != null) {
				listener.onUserInfoClick();
			}
		}
	}

	public void destroy() {
		Log.i(logTag, "OnDestroy");	
		inflater = null;
		if (view != null) {
			// parent must still be set here, because the view is removed from it.
			parent.removeView(view);
			view = null;
		}
		if (stateText != null) {
			stateText.setOnClickListener(null);
			stateText = null;
		}
		if (userInfoLayout != null) {
			userInfoLayout.setOnClickListener(null);
			userInfoLayout = null;
		}
		profileImage = null;
		nicknameText = null;
		listener = null;
		parent = null;
		context = null;
	}
}
