/*
 * Represents one side-menu entry and builds its view on demand. The constructor picks a layout
 * from type and versionCode, and getView inflates it once, caches it and binds the widgets that
 * layout has. Button and banner entries forward clicks to a SideMenuItemListener, and loadBanner
 * sizes a banner image to its bitmap's aspect ratio once an ImageCacheLoader has shown it. recycle
 * drops the view, listener and context references.
 */
package net.talroro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.noonplayer.R;
import net.talroro.cache.ImageCacheLoader;

public class SideMenuItem implements View.OnClickListener {
	
	public static interface SideMenuItemListener {
		public void onSideMenuItemClick(SideMenuItem item);
	}
	
	private Context context;
	private LayoutInflater inflater;
	private View itemView;
	private String text;
	private int type;
	private int iconResId;
	private RadioButton radioButton;
	private ImageView imageView;
	private int layoutResId;
	private SideMenuItemListener listener;
	private int versionCode;
	private int extra;
	
	private final String logTag = "SideMenuItem";
	
	public SideMenuItem(Context context, int type) {
		this(context, null, type, 0, -1);
	}
	
	public SideMenuItem(Context context, String text, int type, int iconResId) {
		this(context, text, type, iconResId, -1);
	}
	
	public SideMenuItem(Context context, String text, int type, int iconResId, int versionCode) {
		this(context, text, type, iconResId, versionCode, 0);
	}
	
	public SideMenuItem(Context context, String text, int type, int iconResId, int versionCode, int extra) {
		this.context = context;
		// A null text is stored as empty, so the bind methods always get a non-null string.
		if(text == null){
			this.text = "";
		}else{
			this.text = text;
		}
		this.type = type;
		// type: 1 separator, 2 button, 3 divider, 4 banner
		switch (type) {
		case 1:
			layoutResId = R.layout.layout_sidemenu_item_separator;
			break;
		case 2:
			// Button entries with versionCode 23 get the layout that also holds a "new" marker
			// image, which bindButtonVersion binds and setVersionNewVisibility toggles.
			if (versionCode == 23) {
				layoutResId = R.layout.layout_sidemenu_item_button_version;
			} else {
				layoutResId = R.layout.layout_sidemenu_item_button;
			}
			break;
		case 3:
			layoutResId = R.layout.layout_sidemenu_item_divider;
			break;
		case 4:
			layoutResId = R.layout.layout_sidemenu_item_banner;
		default:
			break;
		}
		this.iconResId = iconResId;
		this.versionCode = versionCode;
		this.extra = extra;
	}
	
	public View getView() {
		if (inflater == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// Inflation and binding happen only on the first call, and later calls return the same
		// view. The divider layout has no case below, so it is shown just as inflated.
		if (itemView == null) {
			itemView = inflater.inflate(layoutResId, null);
			switch (layoutResId) {
			case R.layout.layout_sidemenu_item_banner:
				bindBanner();
				break;
			case R.layout.layout_sidemenu_item_button:
				bindButton();
				break;
			case R.layout.layout_sidemenu_item_button_version:
				bindButtonVersion();
				break;
			case R.layout.layout_sidemenu_item_separator:
				bindSeparator();
				break;
			default:
				break;
			}
		}
		return itemView;
	}
	
	private void bindSeparator() {
		ImageView sideMenuSeperatorImage = (ImageView) itemView.findViewById(R.id.sidemenu_seperator_image);
		TextView sideMenuSeperatorText = (TextView) itemView.findViewById(R.id.sidemenu_seperator_text);
		if(iconResId == 0){
			sideMenuSeperatorImage.setVisibility(View.GONE);
		}else{
			sideMenuSeperatorImage.setImageResource(iconResId);
			// With an icon, the text's left padding is set to zero and the other three paddings
			// are kept.
			sideMenuSeperatorText.setPadding(0, sideMenuSeperatorText.getPaddingTop(), sideMenuSeperatorText.getPaddingRight(), sideMenuSeperatorText.getPaddingBottom());
		}
		sideMenuSeperatorText.setText(text);
	}
	
	private void bindButton() {
		radioButton = (RadioButton) itemView.findViewById(R.id.sidemenu_button);
		if (iconResId != 0) {
			radioButton.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		}
		radioButton.setText(text);
		// Turning off state saving stops the framework from restoring a checked state, so only
		// setChecked and onClick change it.
		radioButton.setSaveEnabled(false);
		radioButton.setOnClickListener(this);
	}
	
	
	private void bindButtonVersion() {
		radioButton = (RadioButton) itemView.findViewById(R.id.sidemenu_button);
		if (iconResId != 0) {
			radioButton.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		}
		radioButton.setText(text);
		radioButton.setSaveEnabled(false);
		radioButton.setOnClickListener(this);
		
		imageView = (ImageView)itemView.findViewById(R.id.sidemenu_version_new);
	}
	
	private void bindBanner() {
		imageView = (ImageView) itemView.findViewById(R.id.sidemenu_banner_img);
		imageView.setOnClickListener(this);
	}
	
	public void loadBanner(final ImageCacheLoader loader, final String url) {
		if (type == 4) {
			if (imageView != null) {
				if (loader != null) {
					if (url != null) {
						// Posting waits until the image view has been laid out, so getWidth in the
						// callback returns the real width.
						imageView.post(new Runnable() {
							@Override
							public void run() {
								loader.display(imageView, url, new Runnable() {
									@Override
									public void run() {
										if (imageView != null) {
											BitmapDrawable bd = (BitmapDrawable)imageView.getDrawable();
											if (bd != null) {
												Bitmap bg = bd.getBitmap();
												// Keeps the bitmap's aspect ratio at the view's
												// width: a 720-pixel-wide view with a 600x200 bitmap
												// gets 720*200/600 = 240. Multiplying first keeps
												// integer division from losing precision.
												int bannerHeight = imageView.getWidth() * bg.getHeight() / bg.getWidth();
												RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeight);
												imageView.setLayoutParams(lp);
												imageView.setScaleType(ImageView.ScaleType.FIT_XY);
											}
										}
									}
								});
							}
						});
					} else {
						// Without a url here, or without a loader in the branch below, the banner
						// gets the fixed height from side_menu_banner_height.
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.side_menu_banner_height));
						imageView.setLayoutParams(lp);
					}
				} else {
					RelativeLayout.LayoutParams lp =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.side_menu_banner_height));
					imageView.setLayoutParams(lp);
				}
			}
		} else {
			Log.e(logTag, "wrong type: " + type);
		}
	}
	
	public void setChecked(boolean isChecked) {
		// Only type 2 entries have a radio button, and only after getView has bound it; otherwise
		// this does nothing.
		if ((type == 2) && (radioButton != null)) {
			radioButton.setChecked(isChecked);
		}
	}
	
	public void setButtonEnabled(boolean isEnabled) {
		if ((type == 2) && (radioButton != null)) {
			radioButton.setEnabled(isEnabled);
		}
	}
	
	public void setVersionNewVisibility(int visibility) {
		// imageView is bound only when getView runs for this layout, so getView must be called
		// before this.
		if (layoutResId == R.layout.layout_sidemenu_item_button_version) {			
			imageView.setVisibility(visibility);
		}
	}
	
	public String getText() {
		return text;
	}
	
	public int getType() {
		return type;
	}
	
	public int getVersionCode() {
		return versionCode;
	}
	
	public int getExtra() {
		return extra;
	}
	
	public void setListener(SideMenuItemListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Button and banner clicks both notify the listener. The radio is unchecked first so a
		// click alone does not leave it checked; the listener can then set the state through
		// setChecked.
		if (((type == 2) || (type == 4)) && (listener != null)) {
			if (radioButton != null) {
				radioButton.setChecked(false);
			}
			listener.onSideMenuItemClick(this);
		}
	}
	
	/**
	 * Clears every reference, including context, so the item cannot be used afterwards, because
	 * getView would need the context again.
	 */
	public void recycle() {
		text = null;
		inflater = null;
		itemView = null;
		if (radioButton != null) {
			radioButton.setOnClickListener(null);
			radioButton = null;
		}
		imageView = null;
		listener = null;
		context = null;
	}
}
