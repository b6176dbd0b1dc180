/*
 * Turns a ListView into a page list whose header depends on a numeric page type. Type 25 gets a
 * search-result count header, and 9 and 29 get a profile header built from setProfile values.
 * Types 10, 11 and 12 get the signed-in user's header, read from the "ZEROPreference" preferences,
 * with three tabs for uploads, watch later and likes. Tab changes go out through PageTypeListener
 * as the codes 10 to 12, and loadUserCounts fetches the tab counts asynchronously into
 * userCountListener. Taps on the user's own profile picture go to the PageThumbnailListener.
 * setImageLoader and setProfile must come before setPageType, which reads them while building the
 * header.
 */
package net.talroro;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.noonplayer.R;
import net.talroro.cache.ImageCacheLoader;
import net.talroro.fragment.UserPageFragment;
import net.braranix.device.GlobalDefine;
import net.braranix.videodata.VideoApi;

public class VideoListView extends ListView implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	public interface PageTypeListener {
		public void onPageTypeChanged(int pageType);
	}

	/**
	 * Joined to FXGlobal.thumbnailUrlPrefix, it forms the stored thumbnail value for a user with
	 * no picture, which gets the default drawable.
	 */
	private final String nullText = "null";
	private Context context;
	private int pageType;
	private int uploadCount = 0;
	private int watchLaterCount = 0;
	private int likeCount = 0;

	private View headerView;
	private RadioGroup tabGroup;
	private RadioButton uploadTab;
	private RadioButton watchLaterTab;
	private RadioButton likeTab;
	
	private TextView searchResultView;
	
	private ImageView profileImage;
	private TextView nicknameView;
	private TextView emailView;
	
	private UserPageFragment.PageThumbnailListener photoListener;
	private PageTypeListener pageTypeListener;

	private boolean hasContent = false;
	private ImageCacheLoader imageLoader;

	private String nickname = null;
	private String profileUrl = null;

	public VideoListView(Context context) {
		super(context);
		Log.i("VideoListView", "VideoListView(Context context)");
		this.context = context;
	}

	public VideoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.i("VideoListView", "VideoListView(Context context, AttributeSet attrs)");
		this.context = context;
	}

	public VideoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.i("VideoListView", "VideoListView(Context context, AttributeSet attrs, int defStyle)");
		this.context = context;
	}

	public void setPageType(int pageType) {
		// A repeated type returns early, so the same header is not added twice.
		if (this.pageType == pageType)
			return;

		// switching between the user page tabs (10, 11, 12) keeps the current header
		if ((this.pageType != 10 && this.pageType != 11 && this.pageType != 12)
				|| (pageType != 10 && pageType != 11 && pageType != 12)) {

			// Skipping this block between 10, 11 and 12 also skips the assignment below, so the
			// stored type stays at the first of them. For example, at 10 a call to setPageType(11)
			// changes nothing, and a later setPageType(10) returns early.
			setDividerHeight(0);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.pageType = pageType;

			switch (this.pageType) {
			// The search header starts hidden with a count of 0. setSearchResultCount and
			// setHeaderVisible update it later.
			case 25:
				headerView = inflater.inflate(R.layout.layout_search_result_header_item, null);
				headerView.setVisibility(View.GONE);
				if (headerView != null) {
					searchResultView = (TextView) headerView.findViewById(R.id.textview_search_result);
					searchResultView.setText(String.format(getResources().getString(R.string.video_search_result_count), 0));
					addHeaderView(headerView);
				}
				break;
			case 9:
			case 10:
			case 11:
			case 12:
			case 29:
				headerView = inflater.inflate(R.layout.layout_user_page_header_item, null);
				if (headerView != null) {
					profileImage = (ImageView) headerView.findViewById(R.id.user_image);
					nicknameView = (TextView) headerView.findViewById(R.id.user_nickname);
					emailView = (TextView) headerView.findViewById(R.id.user_email);

					// Types 9 and 29 show another user's profile from setProfile. A null or empty
					// URL, or the no-picture value, gets the default drawable. Any other URL is
					// loaded through imageLoader, so setImageLoader must have been called first.
					if (this.pageType == 9 || this.pageType == 29) {
						if (this.profileUrl == null || this.profileUrl.length() == 0 || this.profileUrl.equals(FXGlobal.thumbnailUrlPrefix + nullText)) {
							profileImage.setImageResource(R.drawable.mypage_profile01);
						} else {
							imageLoader.display(profileImage, this.profileUrl, null);
						}
						nicknameView.setText(nickname);
						emailView.setVisibility(View.GONE);
					} else {
						// Types 10, 11 and 12 show the signed-in user from stored preferences. An
						// empty stored thumbnail is not the no-picture value, so it goes to the
						// bitmap branch and gets the default only if MainActivity holds no bitmap.
						SharedPreferences pref = context.getSharedPreferences("ZEROPreference", 0);
						String thumbnailUrl = pref.getString(GlobalDefine.thumbnailUrlPrefKey, "");
						if (thumbnailUrl.equals(FXGlobal.thumbnailUrlPrefix + nullText)) {
							profileImage.setImageResource(R.drawable.mypage_profile01);
						} else {
							Bitmap bitmap = MainActivity.getUserImageBitmap();
							if (bitmap == null) {
								profileImage.setImageResource(R.drawable.mypage_profile01);
							} else {
								// Bitmap.copy with true gives the view its own mutable bitmap
								// instead of the object returned by MainActivity.
								Bitmap bmp = bitmap.copy(bitmap.getConfig(), true);
								profileImage.setImageBitmap(bmp);
							}
						}
						profileImage.setOnClickListener(this);

						tabGroup = (RadioGroup) headerView.findViewById(R.id.radio_group_tab);
						tabGroup.setVisibility(View.VISIBLE);
						tabGroup.setOnCheckedChangeListener(this);
						uploadTab = (RadioButton) headerView.findViewById(R.id.radio_btn_my_upload);
						// Tab labels start at 0 and are refreshed by setUploadCount or the count
						// callback.
						uploadTab.setText(String.format(getResources().getString(R.string.user_page_my_upload), 0));
						watchLaterTab = (RadioButton) headerView.findViewById(R.id.radio_btn_watch_later);
						watchLaterTab.setText(String.format(getResources().getString(R.string.user_page_watch_later), 0));
						likeTab = (RadioButton) headerView.findViewById(R.id.radio_btn_like);
						likeTab.setText(String.format(getResources().getString(R.string.user_page_like), 0));

						
						nicknameView.setText(pref.getString(GlobalDefine.nicknamePrefKey, ""));
						emailView.setText(pref.getString(GlobalDefine.emailPrefKey, ""));		
						
					}
					addHeaderView(headerView);
				}
				break;
			default:
				Log.e("VideoListView", "error : InitListView() with wrong pageType");
				break;
			}

			// Types 0 and 1 reach the default branch and leave hasContent as it was. Any other
			// type sets it true, including one the switch rejected.
			if (this.pageType != 0 && this.pageType != 1)
				hasContent = true;
		}
	}
	
	public void setProfile(String name, String nick, String imgUrl, int userType) {
		// The values are only stored here. The 9/29 header copies them when setPageType builds it,
		// so later calls do not change a header that is already built.
		this.nickname = nick;
		this.profileUrl = imgUrl;
	}

	public void selectTab(int type) {
		// Checking a tab fires onCheckedChanged, which disables the tabs and reports the type. The
		// isChecked tests skip a tab that is already selected, and types outside 10 to 12 do
		// nothing.
		if (type == 10 && !uploadTab.isChecked())
			uploadTab.setChecked(true);
		else if (type == 11 && !watchLaterTab.isChecked())
			watchLaterTab.setChecked(true);
		else if (type == 12 && !likeTab.isChecked())
			likeTab.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		if (v != null && v.getId() == R.id.user_image) {
			Log.i("VideoListView", "my page profile image - onClick()");

			// Signed-out users get no response.
			if (!GlobalDefine.isLoggedIn(context))
				return;

			SharedPreferences pref = context.getSharedPreferences("ZEROPreference", 0);
			String thumbName = pref.getString(GlobalDefine.thumbnailUrlPrefKey, "");
			// With a stored picture, the user picks from a list: position 0 chooses a new picture
			// from the gallery and position 1 deletes the current one. Without a stored picture,
			// the gallery opens directly.
			if (!thumbName.equals(FXGlobal.thumbnailUrlPrefix + nullText) && !thumbName.equals("")) {
				final ListDialog dialog = new ListDialog(context);
				dialog.setDialogTitle(context.getResources().getString(R.string.my_page_title));
				dialog.setOneButtonText(context.getResources().getString(R.string.cancel));
				dialog.setButtonListener(new ListDialog.ButtonClickListener() {

					@Override
					public void onButtonClick() {
						dialog.dismiss();
					}
				});

				dialog.setItems(R.array.profile_list_dialog, new ListDialog.ItemClickListener() {

					@Override
					public void onItemClick(View v, int position) {
						switch (position) {
						case 0:
							Log.i("VideoListView", "Select Gallery - OnListItemClick()");
							photoListener.onSelectFromGallery();
							break;
						case 1:
							Log.i("VideoListView", "Delete Photo - OnListItemClick()");
							photoListener.onDeleteCurrentImage();
							break;
						}
						// Any item tap closes the dialog, whatever its position.
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				photoListener.onSelectFromGallery();
			}
		}
	}

	public void releaseHeader() {
		if (headerView != null)
			removeHeaderView(headerView);

		// Any pending count request is stopped and forgotten, so the next loadUserCounts starts a
		// fresh one. headerView keeps its reference.
		if (userTask != null) {
			userTask.stopTask();
			userTask = null;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// After every change the tabs stay disabled until setTabsEnabled(true) is called.
		setTabsEnabled(false);
		// An unrecognised id is reported as -1.
		int type = -1;
		switch (checkedId) {
		case R.id.radio_btn_my_upload:
			Log.i("VideoListView", "onCheckedChanged() - Uploads");
			type = 10;
			break;
		case R.id.radio_btn_watch_later:
			Log.i("VideoListView", "onCheckedChanged() - Watch Later");
			type = 11;
			break;
		case R.id.radio_btn_like:
			Log.i("VideoListView", "onCheckedChanged() - Like");
			type = 12;
			break;
		}

		pageTypeListener.onPageTypeChanged(type);
	}

	public void setTabsEnabled(boolean bEnable) {
		tabGroup.setEnabled(bEnable);
	}

	public void setHeaderVisible(boolean bViible) {
		if (bViible)
			headerView.setVisibility(View.VISIBLE);
		else
			headerView.setVisibility(View.GONE);
	}

	public void setHasContent(boolean bHasContent) {
		hasContent = bHasContent;
	}

	public boolean getHasContent() {
		return hasContent;
	}

	public void setImageLoader(ImageCacheLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setProfileImage(Bitmap bitmap) {
		SharedPreferences pref = context.getSharedPreferences("ZEROPreference", 0);
		String thumbnailUrl = pref.getString(GlobalDefine.thumbnailUrlPrefKey, "");
		// The no-picture value replaces the given bitmap with the default drawable.
		if (thumbnailUrl.equals(FXGlobal.thumbnailUrlPrefix + nullText))
			profileImage.setImageResource(R.drawable.mypage_profile01);
		else
			profileImage.setImageBitmap(bitmap);
	}
	
	public void setSearchResultCount(int resultCount){
		// Does nothing until a type-25 header exists.
		if( searchResultView!=null ){
			searchResultView.setText(String.format(getResources().getString(R.string.video_search_result_count), resultCount));
		}
	}

	/**
	 * Holds the count request in progress. The callback clears it on success or error, and
	 * releaseHeader stops it.
	 */
	private VideoApi.UserVideoCountTask userTask;

	public void loadUserCounts() {
		if (userCountListener != null) {
			// Only a task in the RUNNING state is stopped. One that has not started yet is simply
			// replaced.
			if (userTask != null && userTask.getStatus() == AsyncTask.Status.RUNNING)
				userTask.stopTask();

			userTask = VideoApi.requestUserVideoCount(context, GlobalDefine.getStoredUuid(context), userCountListener, false);
		}
	}

	public void setUploadCount(int count) {
		// Updates just the upload label and its stored count, and only once the tabbed header
		// exists.
		if (uploadTab != null) {
			uploadCount = count;
			uploadTab.setText(String.format(getResources().getString(R.string.user_page_my_upload), uploadCount));
		}
	}

	private VideoApi.UserVideoCountCallback userCountListener = new VideoApi.UserVideoCountCallback() {

		@Override
		public void onUserVideoCount(VideoApi.UserVideoCount userVideoCount) {
			// Copies all three counts from the response and relabels every tab, then clears
			// userTask so the request counts as finished.
			uploadCount = userVideoCount.videoCount;
			watchLaterCount = userVideoCount.pickCount;
			likeCount = userVideoCount.likeCount;
			Log.i("VideoListView", "OnUserVideoCount() - Upload Count: " + uploadCount + ", Watch Later Count: " + watchLaterCount
					+ ", Like Count: " + likeCount);
			uploadTab.setText(String.format(getResources().getString(R.string.user_page_my_upload), uploadCount));
			watchLaterTab.setText(String.format(getResources().getString(R.string.user_page_watch_later), watchLaterCount));
			likeTab.setText(String.format(getResources().getString(R.string.user_page_like), likeCount));

			userTask = null;
		}

		@Override
		public void onError(VideoApi.ErrorCode errorType) {
			Log.e("VideoListView", "OnErrorListener() - errorType= " + errorType);
			userTask = null;
		}
	};

	public void setPageTypeListener(PageTypeListener pageTypeListener) {
		this.pageTypeListener = pageTypeListener;
	}

	public void setPhotoListener(UserPageFragment.PageThumbnailListener photoListener) {
		this.photoListener = photoListener;
	}

	public View getHeaderView() {
		return headerView;
	}
}
