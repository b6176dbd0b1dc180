/*
 * Shows the detail page of one online video: a header with thumbnail, preview player, counters,
 * title, description and action buttons sits as the list header above a paged list of comments.
 * Server work runs through VideoApi tasks whose handles are kept in fields, so a second request is
 * skipped while one is pending, and onDestroy stops them all. Actions that need an account first
 * pass through requestWithLogin, which checks the session and then runs a Runnable. Comment pages
 * return to commentInfoListener, which appends, or commentInfoListenerNext, which replaces; both
 * call setCommentData and then hideLoading. onCreate builds the adapter and preview player that
 * onCreateView attaches, and the proximity listener is set in onResume and cleared in onPause.
 */
package net.talroro.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.noonplayer.R;
import net.talroro.ApplicationClass;
import net.talroro.ConfirmDialog;
import net.talroro.DisconnectedNetworkLayout;
import net.talroro.FXGlobal;
import net.talroro.LoadingDialog;
import net.talroro.MainActivity;
import net.talroro.NetworkManager;
import net.talroro.OnlineVideo;
import net.talroro.SelectComplaintModeDialog;
import net.talroro.VideoPlayer;
import net.talroro.cache.ImageCacheLoader;
import net.talroro.proximity.ProximitySensorManager;
import net.talroro.video.VideoControllerView;
import net.talroro.video.VideoPreviewPlayer;
import net.braranix.device.GlobalDefine;
import net.braranix.drm.DrmContentsProvider;
import net.braranix.videodata.CommentListData;
import net.braranix.videodata.VideoApi;

/**
 * InflateParams is suppressed because headerView is inflated with a null root and only later
 * attached to the list through addHeaderView.
 */
@SuppressLint("InflateParams")
public class DetailPageFragment extends BaseFragment{

	private final String TAG = "DetailPageFragment";

	/*	ImageCache	*/
	private ImageCacheLoader imageLoader;

	/* 	View container */
	private LinearLayout editSectionLayout;
	/**
	 * Shown in place of the comment list and edit section while offline; updateNetworkViews and
	 * reloadComments switch these three views together.
	 */
	private DisconnectedNetworkLayout disconnectedLayout;

	/* 	OnlineVideo Data	*/
	private OnlineVideo videoItem;

	/*	comment	*/
	private final int PAGE_SIZE = 20;
	/**
	 * Modes for requestCommentListWithMode. ADD asks for one more item than the adapter holds,
	 * REMOVE asks for one fewer, and DEFAULT asks for at least PAGE_SIZE.
	 */
	private final int MODE_DEFAULT = 0;
	private final int MODE_ADD = 1;
	private final int MODE_REMOVE = 2;

	/**
	 * Added as the ListView header, so list position 0 is this view and comment i sits at list
	 * position i + 1.
	 */
	private View headerView;
	private ListView listViewComment;
	private CommentAdapter commentAdapter;
	/**
	 * True while the server total exceeds the number of comments held; the scroll listener asks
	 * for another page only while it is set.
	 */
	private boolean isMoreComment;
	/**
	 * Last total reported by the server, written in setCommentData.
	 */
	int totalCommentCount;

	/*	Loading	*/
	private LoadingDialog loadingDialog;

	/*	View	*/
	private FrameLayout previewLayout;
	/**
	 * Created in onCreate and added to previewLayout only while a preview plays;
	 * destroyVideoPreviewPlayer releases it and leaves the field null.
	 */
	private VideoPreviewPlayer videoPreViewPlayer;
	private ImageView thumbnailImage;
	private Button playBig;
	/**
	 * Launches full playback of stored or streamed content; it is hidden together with playBig
	 * while the preview plays.
	 */
	private Button zeroButton;
	private Button watchLater;
	private RelativeLayout likeLayout;
	private ImageView likeImage;
	private TextView likeCount;
	private TextView viewCount;
	private TextView commentCount;
	private Button btnReport;

	/**
	 * Clicking it swaps between the original and translated title and description through
	 * toggleOriginalDescription.
	 */
	private LinearLayout originalDescriptionLayout;
	private TextView originalDescriptionText;
	private TextView title;
	private ImageView uploaderImageView;
	private TextView uploader;
	private TextView uploadTime;
	private TextView description;

	/**
	 * Made visible only when the server reports zero comments.
	 */
	private TextView commentEmpty;
	private TextView runningTime;
	private EditText editComment;
	private Button btnConfirm;

	/*	Proximity sensor	*/
	private ProximitySensorManager connectionMonitor;

	/*
	 *	Task
	 * */
	private VideoApi.CommentInfoTask mGetCommentListTask;
	/**
	 * Handles of pending server requests, together with mGetCommentListTask above. Callers test
	 * them to avoid starting a second request of the same kind, most callbacks set their handle
	 * back to null, and onDestroy stops or cancels every one.
	 */
	private VideoApi.AddCommentTask mAddCommentTask;
	private VideoApi.UpdateCommentTask mDeleteCommentTask;
	private VideoApi.UpdateCommentComplaintTask mComplainCommentTask;
	private VideoApi.VideoLikeTask mVideoLikeTask;
	private VideoApi.VideoPickTask mVideoWatchLaterTask;
	private VideoApi.UpdateVideoComplaintTask mComplainVideoTask;
	private VideoApi.AddViewCountTask mAddViewCountTask;
	/**
	 * Session check started by requestWithLogin; while it is RUNNING, further login-gated actions
	 * are dropped.
	 */
	private NetworkManager.UserStatusTask mUserSessionChecker;

	/**
	 * When true, the translated title and description are shown; starts false, so the original
	 * texts set in onCreateView are shown first.
	 */
	private boolean mIsOrigianlShowing;

	/*
	 *	Constructor
	 * */
	public DetailPageFragment(){
		// Leaves videoItem and imageLoader null, in which case onCreateView inflates no main
		// layout and returns null.
		Log.d(TAG, "DetailPageFragment default constructor");
	}

	/**
	 * Keeps the video model and the shared image loader; both are used from onCreateView onward,
	 * and onDestroy drops the loader reference.
	 */
	public DetailPageFragment(OnlineVideo item, ImageCacheLoader imageLoader){
		Log.d(TAG, "DetailPageFragment videoItem : " + item);
		videoItem = item;
		this.imageLoader = imageLoader;
		totalCommentCount = 0;
	}

	@Override
	public String getName() {
		return DetailPageFragment.class.getSimpleName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

		// The monitor is obtained only when both flags are set; onResume and onPause test the same
		// flags and also a non-null monitor.
		if(FXGlobal.FEATURES.DETECT_SCREEN_FALLING_ENABLED && FXGlobal.CURRENT_API_VERSION ){		
			connectionMonitor = ProximitySensorManager.getInstance(getActivity());
		}

		// requestWithLogin may dismiss this dialog and null it, after which showLoading and
		// hideLoading skip it until a later session check creates a new one.
		loadingDialog = new LoadingDialog(getActivity(), 0);

		// Built in onCreate, before any view exists, so onCreateView can attach it; its count is
		// also the paging offset.
		commentAdapter = new CommentAdapter(context);

		mIsOrigianlShowing = false;

		videoPreViewPlayer = new VideoPreviewPlayer(context);
		videoPreViewPlayer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Hides the big play button and the play button while the preview plays, and shows them
		// again when it pauses.
		videoPreViewPlayer.setOnVideoControllerListener(new VideoControllerView.ControllerListener() {
			@Override
			public void onPlay() {
				playBig.setVisibility(View.GONE);
				zeroButton.setVisibility(View.GONE);
			}
			@Override
			public void onPause() {
				playBig.setVisibility(View.VISIBLE);
				zeroButton.setVisibility(View.VISIBLE);
			}
		});
		videoPreViewPlayer.setOnPlayListener(new VideoPlayer.PlayListener() {
			@Override
			public void onPrepared() {
				Log.i(TAG, "mVideoPreViewPlayer.OnEndMediaBuffering()");
				// Turns off the buffering indicator that the play_big handler switches on before
				// starting the preview.
				videoPreViewPlayer.setProgressVisible(false);
			}
			@Override
			public void onComplete() {
				// Detaches the finished preview so the thumbnail, buttons and duration label
				// return.
				resetVideoPreviewPlayer();
			}
			@Override
			public void onError() {
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The header bar is configured only when a host callback is attached.
		if(callback != null)
			callback.setHeader(2, "", Gravity.CENTER, false, 2);

		View rootView = null;

		if(inflater != null){
			// Inflated with no parent because the list adopts it as its header further down; the
			// ids below are looked up inside it, not in rootView.
			headerView = inflater.inflate(R.layout.layout_detail_header, null);
			previewLayout = (FrameLayout)headerView.findViewById(R.id.framelayout_video);
			thumbnailImage = (ImageView) headerView.findViewById(R.id.image_thumbnail);
			playBig = (Button) headerView.findViewById(R.id.btn_onlinevideo_play_big);
			zeroButton = (Button) headerView.findViewById(R.id.btn_onlinevideo_zero);
			watchLater = (Button) headerView.findViewById(R.id.btn_onlinevideo_watchlater);
			likeLayout = (RelativeLayout) headerView.findViewById(R.id.layout_like_view);
			likeImage = (ImageView) headerView.findViewById(R.id.detail_like_view);
			likeCount = (TextView) headerView.findViewById(R.id.count_of_like);
			viewCount = (TextView) headerView.findViewById(R.id.count_of_view);
			commentCount = (TextView) headerView.findViewById(R.id.count_of_comment);
			btnReport = (Button) headerView.findViewById(R.id.detail_btn_report);

			originalDescriptionLayout = (LinearLayout) headerView.findViewById(R.id.layout_original_description);
			originalDescriptionText = (TextView) headerView.findViewById(R.id.text_original_description);
			title = (TextView) headerView.findViewById(R.id.detail_text_title);
			uploaderImageView = (ImageView) headerView.findViewById(R.id.image_onlinevideo_uploader);
			uploader = (TextView) headerView.findViewById(R.id.detail_text_uploader);
			uploadTime = (TextView) headerView.findViewById(R.id.text_onlinevideo_upload_time);
			description = (TextView) headerView.findViewById(R.id.detail_description);
			commentEmpty = (TextView) headerView.findViewById(R.id.detail_comment_empty);
			runningTime = (TextView) headerView.findViewById(R.id.text_onlinevideo_time);

			// Everything from here depends on videoItem, including inflating the main layout.
			// Without it, rootView stays null and the method returns null.
			if(videoItem != null){
				likeCount.setText(String.valueOf(videoItem.getLikeCount()));
				// The view count goes through formatCount, while the like and comment counts are
				// shown raw here. Later like changes in toggleLikeWithData also use formatCount.
				viewCount.setText(FXGlobal.formatCount(videoItem.getViewCount()));
				commentCount.setText(String.valueOf(videoItem.getCommentCount()));

				title.setText(videoItem.getTitle());
				uploader.setText(videoItem.getUploaderName());
				uploadTime.setText(FXGlobal.formatDate(context, videoItem.getUploadDate()));
				// A null description shows the placeholder string instead of an empty field.
				if(videoItem.getDescription() != null){
					description.setText(videoItem.getDescription());
				}else{
					description.setText(R.string.description_empty);
				}

				// All header buttons share one listener, which picks its action by view id.
				zeroButton.setOnClickListener(btnActionClickListener);
				likeLayout.setOnClickListener(btnActionClickListener);
				watchLater.setOnClickListener(btnActionClickListener);
				btnReport.setOnClickListener(btnActionClickListener);
				playBig.setOnClickListener(btnActionClickListener);
				originalDescriptionLayout.setOnClickListener(btnActionClickListener);

				// The thumbnail always goes through the image loader; the uploader image falls
				// back to a bundled drawable when there is no URL.
				imageLoader.display(thumbnailImage, videoItem.getThumbnailUrl(), null);
				if(videoItem.getUploaderImageUrl() != null){
					imageLoader.display(uploaderImageView, videoItem.getUploaderImageUrl(), null);
				}else{
					uploaderImageView.setImageResource(R.drawable.online_profile01);
				}

				if(videoItem.isLiked()){
					likeImage.setBackgroundResource(R.drawable.thumbnail_info_like_on);
				}else{
					likeImage.setBackgroundResource(R.drawable.thumbnail_info_like_off);
				}

				if(videoItem.isWatchLater()){
					watchLater.setBackgroundResource(R.drawable.video_player_watchlater_sel);
				}else{
					watchLater.setBackgroundResource(R.drawable.video_player_watchlater_nor);
				}

				// create main view
				rootView = inflater.inflate(R.layout.fragment_detail_page, container, false);			

				// These views live in the main layout, unlike the header views above;
				// updateNetworkViews null-checks them because they stay unset when videoItem is
				// null.
				editSectionLayout = (LinearLayout) rootView.findViewById(R.id.layout_edit_section);
				disconnectedLayout = (DisconnectedNetworkLayout) rootView.findViewById(R.id.layout_disconnected_network);
				btnConfirm = (Button)rootView.findViewById(R.id.detail_confirm_button);
				editComment = (EditText)rootView.findViewById(R.id.deatil_edit_comment);
				listViewComment = (ListView)rootView.findViewById(R.id.list_comment);

				listViewComment.setOnItemClickListener(commentItemClickListener);
				listViewComment.setOnScrollListener(scrollListener);				
				// The header is added before the adapter is set, which makes every list position
				// one higher than its adapter position.
				listViewComment.addHeaderView(headerView);
				listViewComment.setAdapter(commentAdapter);

				btnConfirm.setOnClickListener(confirmButtonClickListener);
				editComment.addTextChangedListener(commentTextWatcher);
				editComment.setOnEditorActionListener(editorActionListener);

				// A logged-out user cannot focus the field, so tapping it only reaches the click
				// listener below, which shows the login toast.
				if(!GlobalDefine.isLoggedIn(context)){
					editComment.setFocusable(false);
				}else{
					editComment.setFocusable(true);
				}

				editComment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!GlobalDefine.isLoggedIn(context)){
							Toast.makeText(context, getResources().getString(R.string.toast_login_first), Toast.LENGTH_SHORT).show();
						}
					}
				});

				runningTime.setText(FXGlobal.formatDuration(videoItem.getDuration()));

				// Reporting is disabled only when a logged-in user is viewing their own upload,
				// found by matching the uploader uuid against the stored uuid.
				if(GlobalDefine.isLoggedIn(context)){
					if(videoItem.getUploaderUuid() != null && videoItem.getUploaderUuid().equals(GlobalDefine.getStoredUuid(context))){
						btnReport.setEnabled(false);
					}else{
						btnReport.setEnabled(true);
					}
				}else{
					btnReport.setEnabled(true);
				}

				// The report icon reflects whether this user has already reported the video;
				// showComplainVideoDialog switches it after each successful request.
				if(videoItem.isReported()){
					btnReport.setBackgroundResource(R.drawable.btn_video_player_btm_report_active);
				}else{
					btnReport.setBackgroundResource(R.drawable.btn_video_player_btm_report);
				}

				// the comment list loading task
				requestCommentList();
			}
		}else{
			// With no inflater, the base class supplies the view and none of the fields above are
			// set.
			Log.e(TAG, "ERROR :: inflater is null.");
			rootView = super.onCreateView(inflater, container, savedInstanceState);
		}

		// Runs on both paths so the disconnected layout matches the network state when the page
		// first appears.
		updateNetworkViews();

		return rootView;
	}

	@Override
	public void onResume(){
		super.onResume();
		Log.i(TAG, "onResume");

		updateNetworkViews();

		// register proximity sensor if this feature is enabled
		if(FXGlobal.FEATURES.DETECT_SCREEN_FALLING_ENABLED && FXGlobal.CURRENT_API_VERSION && (connectionMonitor != null)){
			// A fresh listener is set on every resume and cleared in onPause, so proximity events
			// act only while this page is in front.
			connectionMonitor.setListener(new ProximitySensorManager.ProximityListener() {
				@Override
				public void onStateChanged(boolean near) {
					// The list's height must reach one list item's height. The navigation bar
					// height is added when the device has no hardware keys and the bar is showing,
					// and a shorter list blocks autoplay.
					boolean listItemHeightIsTooShort = false;
					if(listViewComment != null){
						int listViewHeight = listViewComment.getHeight();
						if(!FXGlobal.hasHardwareKeys(getActivity()) && !FXGlobal.isNavigationBarHidden(getActivity())){
							listViewHeight += FXGlobal.getNavigationBarHeight(getActivity());
						}

						if(listViewHeight < getResources().getDimensionPixelSize(R.dimen.online_video_list_item_layout_height)){
							listItemHeightIsTooShort = true;						
						}
					}

					TelephonyManager telephonyManager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
					// A missing TelephonyManager counts as not idle, which blocks the launch.
					boolean isIdleCall = telephonyManager != null ? telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE : false;

					// Playback starts only when the sensor reports near, no call is active, the
					// list is tall enough and the device is none of the three excluded model
					// kinds.
					if(near && isIdleCall && !listItemHeightIsTooShort 
							&& (!FXGlobal.VENDOR_MODEL && !FXGlobal.LOW_END_MODEL && !FXGlobal.TABLET_MODEL)){
						// start playing the video
						Intent intent = new Intent();
						intent.putExtra("VRPLAY_URL_TYPE", "VRPLAY_URL_TYPE_STREAM");
						intent.putExtra("VRPLAY_EXTRA_UUID", videoItem.getUuid());
						intent.putExtra("VRPLAY_EXTRA_CURRENT_INDEX", videoItem.getListIndex());

						// Slot 0 gets the list index and slot 1 is reset to 0. This matches the
						// stream path of the zero button when lastIndexOfPageType(29) returns -1.
						GlobalDefine.setVideoListIndex(0, videoItem.getListIndex());
						GlobalDefine.setVideoListIndex(1, 0);

						intent.putExtra("VRPLAY_EXTRA_VIDEO_FORMAT", videoItem.getVideoFormat());
						intent.putExtra("VRPLAY_EXTRA_CAMERA_TYPE", videoItem.getCameraType());
						intent.putExtra("VRPLAY_EXTRA_DURATION", videoItem.getDuration());

						FXGlobal.startVrPlayer(getActivity(), intent);
					}
				}
			});
		}
	}

	/**
	 * Gates an action behind a live session. A logged-out user gets a toast and an offline one
	 * gets an error dialog. Otherwise a status check runs, and afterProcess runs only when it
	 * reports code -2 with a Boolean true in extra. A check still RUNNING makes the call return at
	 * once, so rapid taps do not queue work. Because afterProcess runs in onComplete, it reads
	 * fields such as the comment text at that later time, not at the tap.
	 */
	private void requestWithLogin(final Runnable afterProcess){
		if(GlobalDefine.isLoggedIn(context)){
			if(!FXGlobal.isNetworkConnected(context)){
				showErrorDialog(getResources().getString(R.string.disconnected_network_text));
				return;
			}

			if(mUserSessionChecker != null && mUserSessionChecker.getStatus() == AsyncTask.Status.RUNNING){
				Log.d(TAG, "mUserSessionChecker is running");
				return;
			}

			mUserSessionChecker = NetworkManager.startUserStatusCheck(context, new NetworkManager.TaskListener() {
				@Override
				public void onStart() {
					// The dialog may have been nulled by an earlier check, so a new one is created
					// here.
					if(loadingDialog == null){
						loadingDialog = new LoadingDialog(getActivity(), 0);
					}
					if(!loadingDialog.isShowing()){
						loadingDialog.show();
					}
				}
				@Override
				public void onComplete(int errorCode, Object extra) {
					if(loadingDialog != null){
						loadingDialog.dismiss();
						// Nulling the dialog makes showLoading and hideLoading, which act only on
						// a non-null dialog, skip it until onStart creates a new one.
						loadingDialog = null;
					}

					// The fragment may be detached by the time the check returns, and getResources
					// would throw on a detached fragment.
					if(getActivity() == null)
						return;

					Resources res = getResources();
					String message = null;

					// Only code -2 carries a Boolean. True runs the action, and false asks
					// MainActivity to refresh the session and shows a login toast. Code 2 shows
					// the disconnected text, and every other code shows the unknown-error text
					// with the number appended.
					if(errorCode == -2){
						if(extra != null && extra instanceof Boolean){
							boolean isLoggedIn = (Boolean)extra;
							if(isLoggedIn){
								if(afterProcess != null){
									afterProcess.run();
								}
							}else{
								Activity activity = getActivity();
								if(activity != null && activity instanceof MainActivity){
									((MainActivity)activity).refreshSession();
								}
								Toast.makeText(context, R.string.toast_login_first, Toast.LENGTH_SHORT).show();
							}
						}else{
							Log.e(TAG, "[ERROR] :: extra is wrong");
							message = String.format("%s, errorCode: %d", res.getString(R.string.dialog_unknown_error), errorCode);		
							showErrorDialog(message);
						}		
					}else if(errorCode == 2){
						message = res.getString(R.string.disconnected_network_text);
						showErrorDialog(message);
					}else{
						message = String.format("%s, errorCode: %d", res.getString(R.string.dialog_unknown_error), errorCode);
						showErrorDialog(message);
					}

					// Cleared after the result is handled so the next action can start a new
					// check; the early return for a detached fragment skips this line.
					mUserSessionChecker = null;
				}
			});
		}else{
			Toast.makeText(context, R.string.toast_login_first, Toast.LENGTH_SHORT).show();
		}
	}	

	/**
	 * Shows a one-button alert whose OK handler only dismisses it; network and session failures in
	 * requestWithLogin use it.
	 */
	private void showErrorDialog(String message){
		final Resources res = getResources();
		final ConfirmDialog dialog = new ConfirmDialog(getActivity(), 1);
		dialog.setDialogTitle(res.getString(R.string.dialog_alert_title));
		dialog.setMessage(message);
		dialog.setPositiveText(res.getString(R.string.ok));
		dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				if(dialog != null){
					dialog.dismiss();
				}	
			}
			@Override
			public void onCancel() {
			}			
		});
		dialog.show();
	}	

	/**
	 * Offline, it shows the disconnected layout and hides the edit section and list; online, it
	 * does the reverse. Visibility changes only when it differs, and each view is null-checked
	 * because the main layout is never inflated when videoItem is null.
	 */
	private void updateNetworkViews(){
		if(FXGlobal.isNetworkConnected(context)){
			if(disconnectedLayout != null && disconnectedLayout.getVisibility() == View.VISIBLE){
				disconnectedLayout.setVisibility(View.GONE);
			}
			
			if(editSectionLayout != null && editSectionLayout.getVisibility() == View.GONE){
				editSectionLayout.setVisibility(View.VISIBLE);
			}
	
			if(listViewComment != null && listViewComment.getVisibility() == View.GONE){
				listViewComment.setVisibility(View.VISIBLE);
			}
		}else{
			if(disconnectedLayout != null && disconnectedLayout.getVisibility() == View.GONE){
				disconnectedLayout.setVisibility(View.VISIBLE);
			}
			
			if(editSectionLayout != null && editSectionLayout.getVisibility() == View.VISIBLE){
				editSectionLayout.setVisibility(View.GONE);
			}
	
			if(listViewComment != null && listViewComment.getVisibility() == View.VISIBLE){
				listViewComment.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Public refresh entry. It stops any preview and applies the same visibility switching as
	 * updateNetworkViews. When online, it refetches from the start through
	 * requestCommentListWithMode, so the adapter is replaced rather than appended.
	 */
	public void reloadComments(){
		resetVideoPreviewPlayer();
		
		if(FXGlobal.isNetworkConnected(context)){
			if(disconnectedLayout != null && disconnectedLayout.getVisibility() == View.VISIBLE){
				disconnectedLayout.setVisibility(View.GONE);
			}
			
			if(editSectionLayout != null && editSectionLayout.getVisibility() == View.GONE){
				editSectionLayout.setVisibility(View.VISIBLE);
			}
	
			if(listViewComment != null && listViewComment.getVisibility() == View.GONE){
				listViewComment.setVisibility(View.VISIBLE);
			}
	
			requestCommentListWithMode(MODE_DEFAULT);
		}else{
			if(disconnectedLayout != null && disconnectedLayout.getVisibility() == View.GONE){
				disconnectedLayout.setVisibility(View.VISIBLE);
			}
			
			if(editSectionLayout != null && editSectionLayout.getVisibility() == View.VISIBLE){
				editSectionLayout.setVisibility(View.GONE);
			}
	
			if(listViewComment != null && listViewComment.getVisibility() == View.VISIBLE){
				listViewComment.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Loads the next page, passing the adapter's count as the start and PAGE_SIZE as the size, so
	 * with 40 comments held it asks from 40 for 20, and commentInfoListener appends them. Offline,
	 * it only shows a toast. While mGetCommentListTask is non-null it does nothing, which absorbs
	 * the burst of onScroll calls near the end of the list.
	 */
	private void requestCommentList(){
		Log.d(TAG, "RequestCommentList");

		if (!FXGlobal.isNetworkConnected(context)){
			Toast.makeText(context, R.string.disconnected_network_text, Toast.LENGTH_LONG).show();
			return;
		}

		if (mGetCommentListTask == null) {
			showLoading();
			mGetCommentListTask = VideoApi.requestCommentList(
					context, videoItem.getUuid(), commentAdapter.getCount(), PAGE_SIZE, true, commentInfoListener);
		} else {
			Log.d(TAG, "Working GetCommentList");
		}
	}

	/**
	 * Refetches from start 0 with a size that covers what the adapter shows, and
	 * commentInfoListenerNext replaces the list. With 35 held, ADD asks for 36, REMOVE for 34 and
	 * DEFAULT for 35; with 8 held, DEFAULT rises to 20. With 0 held, REMOVE gives -1, which the
	 * check below turns into 20.
	 */
	private void requestCommentListWithMode(final int mode) {
		Log.d(TAG, "RequestCommentListWithMode mode : " + mode);

		if (mGetCommentListTask == null) {
			int count = commentAdapter.getCount();

			if (mode == MODE_ADD) {
				count++;
			} else if (mode == MODE_REMOVE) {
				count--;
			} else {
				if (count <= PAGE_SIZE) {
					count = PAGE_SIZE;
				}
			}

			if (count <= 0) {
				count = PAGE_SIZE;
			}

			showLoading();
			mGetCommentListTask = VideoApi.requestCommentList(
					context, videoItem.getUuid(), 0, count, false, commentInfoListenerNext);
		} else {
			Log.d(TAG, "Working GetCommentList");
		}
	}

	/**
	 * Only shows the dialog; hideLoading, the matching call, also stops and clears the list task.
	 */
	private void showLoading() {

		Log.d(TAG, "PrepareRequsetCommentList");

		if ((loadingDialog != null) && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Both comment-list callbacks call this. Clearing mGetCommentListTask here is what allows the
	 * next requestCommentList or requestCommentListWithMode to start.
	 */
	private void hideLoading() {

		Log.d(TAG, "StopRequsetCommentList");

		if (mGetCommentListTask != null) {
			mGetCommentListTask.stopTask();
			mGetCommentListTask = null;
		}

		if ((loadingDialog != null) && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Applies one server page. It converts non-null server items to CommentItem, appends or
	 * replaces according to refresh, then sets isMoreComment to whether the total exceeds the
	 * adapter count. With a total of 45, pages of 20 leave 20, then 40 (more still true), then 45
	 * (false). A total of zero or less clears the adapter and shows the empty label.
	 */
	private void setCommentData(CommentListData data, boolean refresh) {

		Log.d(TAG, "SetCommentDataList");

		totalCommentCount = data.getTotal();

		if (totalCommentCount > 0) {
			if (commentEmpty.getVisibility() != View.GONE) {
				commentEmpty.setVisibility(View.GONE);
			}

			ArrayList<CommentItem> commentItemList = new ArrayList<CommentItem>();

			for (CommentListData.CommentItem item : data.items) {
				if (item != null) {
					commentItemList.add(new CommentItem(item.userUuid,
							item.nickname,
							item.thumbnailPath,
							item.commentId,
							item.comment,
							item.regDate,
							item.updateDate,
							item.cntLike,
							item.cntComplaint,
							item.myLike,
							item.myComplaint));
				}
			}

			if (refresh == true) {
				commentAdapter.replaceComments(commentItemList);
			} else {
				commentAdapter.addComments(commentItemList);
			}

			if (totalCommentCount > commentAdapter.getCount()) {
				isMoreComment = true;
			} else {
				isMoreComment = false;
			}

			// The counter updated at the end of this method shows this server total, not the
			// number of comments loaded so far.
			videoItem.setCommentCount(totalCommentCount);
		} else {
			commentAdapter.clearComments();
			if (commentEmpty.getVisibility() != View.VISIBLE) {
				commentEmpty.setVisibility(View.VISIBLE);
			}
			isMoreComment = false;
			videoItem.setCommentCount(0);
		}

		commentCount.setText(String.valueOf(videoItem.getCommentCount()));
	}

	/**
	 * Posts the field's text once the session check passes. Empty text is ignored, and an add task
	 * not yet FINISHED blocks a second post. On success, the list is refetched with one more item
	 * and the field is cleared. Clearing the field also fires the TextWatcher, which makes the
	 * send button inactive again.
	 */
	private void submitComment(){
		requestWithLogin(new Runnable(){
			@Override
			public void run(){
				final String s = editComment.getText().toString();
				if(s.length() > 0){
					if(mAddCommentTask != null && mAddCommentTask.getStatus() != AsyncTask.Status.FINISHED){
						Log.e(TAG, "mAddCommentTask is running!");
						return;
					}
					mAddCommentTask = VideoApi.addComment(context, videoItem.getUuid(), s, new VideoApi.VideoActionCallback() {
						@Override
						public void onSuccess() {
							requestCommentListWithMode(MODE_ADD);
							editComment.setText("");
							btnConfirm.setBackgroundResource(R.drawable.comment_btn_default);

							mAddCommentTask = null;
						}
						@Override
						public void onError(VideoApi.ErrorCode errorCode) {							
							Log.e(TAG, "OnError " + errorCode.toString());
							mAddCommentTask = null;
						}
					});
				}
			}
		});
	}	

	/**
	 * Called only from the like request's onSuccess. It flips the local flag and moves the count
	 * one step the same way, so 12 unliked becomes 13 liked and 13 liked becomes 12 unliked.
	 */
	private void toggleLikeWithData() {
		Log.d(TAG, "ToggleVideoLikeWithSetData");

		boolean prevLike = videoItem.isLiked();
		videoItem.setLiked(!prevLike);

		int currentLikeCount = videoItem.getLikeCount();

		if(videoItem.isLiked()){
			likeImage.setBackgroundResource(R.drawable.thumbnail_info_like_on);
			currentLikeCount++;
		}else{
			likeImage.setBackgroundResource(R.drawable.thumbnail_info_like_off);
			currentLikeCount--;
		}
		videoItem.setLikeCount(currentLikeCount);

		likeCount.setText(FXGlobal.formatCount(currentLikeCount));
	}

	/**
	 * Called only after the server accepts the change; it flips the local flag and swaps the
	 * button image to match.
	 */
	private void toggleWatchLaterWithData() {
		Log.d(TAG, "ToggleVideoWatchLaterWithSetData");

		boolean prevWatchLater = videoItem.isWatchLater();
		videoItem.setWatchLater(!prevWatchLater);

		if(videoItem.isWatchLater()){
			watchLater.setBackgroundResource(R.drawable.video_player_watchlater_sel);
		}else{
			watchLater.setBackgroundResource(R.drawable.video_player_watchlater_nor);
		}
	}

	/**
	 * Confirms deletion of the user's own comment by calling updateComment with the value 1 and no
	 * text. The dialog stays open while the request runs. Success refetches with MODE_REMOVE and
	 * shows a toast, and either result dismisses the dialog.
	 */
	private void showDeleteCommentDialog(final CommentItem item){
		Log.d(TAG, "ShowDeleteCommentDialog");

		final ConfirmDialog dialog = new ConfirmDialog(getActivity(), 2);
		dialog.setDialogTitle(getResources().getString(R.string.delete_comment_dialog_title));
		dialog.setMessage(getResources().getString(R.string.delete_comment_dialog_message));
		dialog.setPositiveText(getResources().getString(R.string.delete_comment_dialog_ok));
		dialog.setNegativeText(getResources().getString(R.string.cancel));
		dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				mDeleteCommentTask = VideoApi.updateComment(context, item.commentId, 1, null, new VideoApi.VideoActionCallback() {
					@Override
					public void onSuccess() {
						Log.d(TAG, "UpdateComment OnFinishSuccess");
						requestCommentListWithMode(MODE_REMOVE);
						dialog.dismiss();
						Toast.makeText(context, getResources().getString(R.string.toast_success_delete), Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onError(VideoApi.ErrorCode errorCode) {
						Log.e(TAG, "OnError " + errorCode.toString());
						dialog.dismiss();
					}
				});
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Reports another user's comment. If the item is already marked complained, the user only gets
	 * a toast. A successful request sets the flag on the in-memory item, so a second report is
	 * caught without a server call until a refetch rebuilds the items from the server's
	 * myComplaint value.
	 */
	private void showComplainCommentDialog(final CommentItem item){
		Log.d(TAG, "ShowComplainCommentDialog");

		final ConfirmDialog dialog = new ConfirmDialog(getActivity(), 2);
		dialog.setDialogTitle(getResources().getString(R.string.complain_comment_dialog_title));
		dialog.setMessage(getResources().getString(R.string.complain_comment_dialog_message));
		dialog.setPositiveText(getResources().getString(R.string.complain_comment_dialog_ok));
		dialog.setNegativeText(getResources().getString(R.string.cancel));
		dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {					
				if(item.complained){
					dialog.dismiss();
					Toast.makeText(context, R.string.toast_already_complain, Toast.LENGTH_SHORT).show();
				}else{
					mComplainCommentTask = VideoApi.updateCommentComplaint(context, item.commentId, 1, new VideoApi.VideoActionCallback() {
						@Override
						public void onSuccess() {
							Log.d(TAG, "UpdateComment OnFinishSuccess");
							item.complained = true;
							dialog.dismiss();
							Toast.makeText(context, R.string.toast_success_report, Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onError(VideoApi.ErrorCode errorCode) {
							Log.e(TAG, "OnError " + errorCode.toString());
							dialog.dismiss();
						}
					});
				}
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * The dialog depends on isReported. A reported video gets a confirm that withdraws the report
	 * (value 2, no mode or text). An unreported one gets the mode picker, which files a report
	 * (value 1 with the chosen mode key). Either success updates videoItem and the report button
	 * image. If a request is already RUNNING, no new one starts, but the dialog still closes.
	 */
	private void showComplainVideoDialog(){	
		Log.d(TAG, "ShowComplainVideoDialog");

		// The uuid is captured once, so the callbacks below keep using it.
		final String uuid = videoItem.getUuid();

		if(videoItem.isReported()){
			final ConfirmDialog dialog = new ConfirmDialog(getActivity(), 2);	
			dialog.setDialogTitle(getResources().getString(R.string.dialog_complaint_cancel_title));
			dialog.setMessage(getResources().getString(R.string.dialog_complaint_cancel_message));
			dialog.setPositiveText(getResources().getString(R.string.ok));
			dialog.setNegativeText(getResources().getString(R.string.cancel));
			dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
				@Override
				public void onConfirm() {	
					if(mComplainVideoTask == null || mComplainVideoTask.getStatus() != AsyncTask.Status.RUNNING){
						mComplainVideoTask = VideoApi.updateVideoComplaint(
								ApplicationClass.context, uuid, null, null,
								2,
								new VideoApi.VideoActionCallback() {
									@Override
									public void onSuccess() {
										Log.i(TAG, "Complaint button - OnFinishSuccess(), complaint cancel");
										if(videoItem != null){
											videoItem.setReported(false);
										}
										if(btnReport != null){
											btnReport.setBackgroundResource(R.drawable.btn_video_player_btm_report);
										}
										mComplainVideoTask = null;
									}
									@Override
									public void onError(VideoApi.ErrorCode errorCode) {
										Log.i(TAG, "Complaint button - complaint cancel, OnError() : "
												+ errorCode.toString());
										mComplainVideoTask = null;
									}
								}
								);
					}
					dialog.dismiss();
				}
				@Override
				public void onCancel() {		
					dialog.dismiss();									
				}
			});
			dialog.show();
		}else{
			final SelectComplaintModeDialog modeDialog = new SelectComplaintModeDialog(getActivity(), 2);
			modeDialog.setListener(new SelectComplaintModeDialog.ComplaintDialogListener() {
				@Override
				public void onConfirm() {
					String modeKey = modeDialog.getModeKey();
					String contents = null;

					// Only the "etc" mode sends free text; every other mode sends null contents.
					if(modeKey.equals("etc")){
						contents = modeDialog.getComment();
					}

					if((mComplainVideoTask == null) || (mComplainVideoTask.getStatus() != AsyncTask.Status.RUNNING)){
						// an "etc" complaint needs a comment; keep the dialog open
						if(modeKey.equals("etc") && (contents == null || contents.length() <= 0)){
							return;
						}
						mComplainVideoTask = VideoApi.updateVideoComplaint(
								ApplicationClass.context, uuid, modeKey, contents,
								1,
								new VideoApi.VideoActionCallback() {
									@Override
									public void onSuccess() {
										Log.i(TAG, "Complaint button - OnFinishSuccess(), complaint");
										if(videoItem != null){
											videoItem.setReported(true);
										}
										if(btnReport != null){
											btnReport.setBackgroundResource(R.drawable.btn_video_player_btm_report_active);
										}
										mComplainVideoTask = null;
									}
									@Override
									public void onError(VideoApi.ErrorCode errorCode) {
										Log.i(TAG, "Watch Later Button - complaint, OnError : "
												+ errorCode.toString());
										mComplainVideoTask = null;
									}
								}
								);
					}
					// Reached as well when a request is already running, so that tap closes the
					// picker without a new request.
					modeDialog.dismiss();					
				}
				@Override
				public void onCancel() {
					modeDialog.dismiss();
				}
			});
			modeDialog.showComplaintDialog();
		}
	}

	/*	
	 *	VideoPreviewPlayer
	 * */

	public void resetVideoPreviewPlayer(){
		// Acts only when previewLayout holds a child: it detaches and hides the preview, restores
		// the buttons and duration label, and stops playback. With no child it does nothing, so
		// onPause, reloadComments and the play handler can all call it freely.
		Log.d(TAG, "ResetVideoPreviewPlayer");

		if(previewLayout.getChildCount() != 0){
			previewLayout.removeView(videoPreViewPlayer);
			previewLayout.setVisibility(View.GONE);
			playBig.setVisibility(View.VISIBLE);
			zeroButton.setVisibility(View.VISIBLE);
			runningTime.setVisibility(View.VISIBLE);	
			videoPreViewPlayer.stop();
		}
	}

	/**
	 * Final teardown from onDestroy: it detaches the player if present, releases it, and leaves
	 * the field null.
	 */
	public void destroyVideoPreviewPlayer(){
		Log.d(TAG, "DestroyVideoPreviewPlayer");

		if(videoPreViewPlayer != null){
			if(previewLayout != null){
				if(previewLayout.getChildCount() != 0){
					previewLayout.removeView(videoPreViewPlayer);
				}
			}

			videoPreViewPlayer.release();
			videoPreViewPlayer = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
		// Stops the preview whenever the page leaves the foreground, and the listener is cleared
		// so near events cannot launch the VR player while paused.
		resetVideoPreviewPlayer();		

		// unregister proximity sensor if this feature is enabled
		if(FXGlobal.FEATURES.DETECT_SCREEN_FALLING_ENABLED && FXGlobal.CURRENT_API_VERSION && (connectionMonitor != null)){
			connectionMonitor.setListener(null);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");

		// Stops every request that could still call back into this fragment and drops the loader
		// and sensor references; the session checker is ended with cancelTask instead of stopTask.
		destroyVideoPreviewPlayer();

		if (mGetCommentListTask != null) {
			mGetCommentListTask.stopTask();
			mGetCommentListTask = null;
		}

		if (mAddCommentTask != null) {
			mAddCommentTask.stopTask();
			mAddCommentTask = null;
		}

		// Dismissed before being nulled so no loading dialog is left on screen.
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}

		if(mAddViewCountTask != null){
			mAddViewCountTask.stopTask();
			mAddViewCountTask = null;
		}

		if(mVideoLikeTask != null){
			mVideoLikeTask.stopTask();
			mVideoLikeTask = null;
		}

		if(mVideoWatchLaterTask != null){
			mVideoWatchLaterTask.stopTask();
			mVideoWatchLaterTask = null;
		}

		if(mDeleteCommentTask != null){
			mDeleteCommentTask.stopTask();
			mDeleteCommentTask = null;
		}

		if(mComplainCommentTask != null){
			mComplainCommentTask.stopTask();
			mComplainCommentTask = null;
		}

		if(mComplainVideoTask != null){
			mComplainVideoTask.stopTask();
			mComplainVideoTask = null;
		}

		if(mUserSessionChecker != null){
			mUserSessionChecker.cancelTask();
			mUserSessionChecker = null;
		}

		if(connectionMonitor != null){
			connectionMonitor = null;
		}

		if(imageLoader != null){
			imageLoader = null;
		}
	}

	/*
	 * onClickListener
	 * */
	private View.OnClickListener confirmButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The keyboard action in editorActionListener uses the same path, so both routes share
			// the empty-text and running-task checks.
			submitComment();						
		}
	};	

	/**
	 * One handler for every header button, chosen by view id. Like, watch-later and report go
	 * through requestWithLogin; preview play, full play and the description toggle do not.
	 */
	private View.OnClickListener btnActionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_onlinevideo_like:
			case R.id.layout_like_view:{
				requestWithLogin(new Runnable(){
					@Override
					public void run() {
						// The server is asked for the opposite of the current flag, and the local
						// state flips only in onSuccess, so a failed request leaves the display as
						// it was.
						if(mVideoLikeTask == null || mVideoLikeTask.getStatus() != AsyncTask.Status.RUNNING){		
							final boolean prevLike = videoItem.isLiked();		
							mVideoLikeTask = VideoApi.setVideoLike(context, videoItem.getUuid(), !prevLike, new VideoApi.VideoActionCallback() {
								@Override
								public void onSuccess() {
									Log.d(TAG, "SetVideoLike OnFinishSuccess");
									toggleLikeWithData();
									likeLayout.setClickable(true);
									mVideoLikeTask = null;
								}
								@Override
								public void onError(VideoApi.ErrorCode errorCode) {
									Log.e(TAG, "OnError " + errorCode.toString());
									likeLayout.setClickable(true);
									mVideoLikeTask = null;
								}
							});
						}
					}
				});
				break;
			}
			case R.id.btn_onlinevideo_watchlater:{
				requestWithLogin(new Runnable(){
					@Override
					public void run() {
						// Same pattern as the like case: request the opposite value and flip the
						// local flag only after success.
						if (mVideoWatchLaterTask == null || mVideoWatchLaterTask.getStatus() != AsyncTask.Status.RUNNING) {
							final boolean prevWatchLater = videoItem.isWatchLater();
							mVideoWatchLaterTask = VideoApi.setVideoPick(context, videoItem.getUuid(), !prevWatchLater, new VideoApi.VideoActionCallback() {
								@Override
								public void onSuccess() {
									Log.d(TAG, "SetVideoPick OnFinishSuccess");
									toggleWatchLaterWithData();
									watchLater.setClickable(true);
									mVideoWatchLaterTask = null;
								}
								@Override
								public void onError(VideoApi.ErrorCode errorCode) {
									Log.e(TAG, "OnError " + errorCode.toString());
									watchLater.setClickable(true);
									mVideoWatchLaterTask = null;
								}
							});
						}
					}
				});
				break;
			}
			case R.id.btn_onlinevideo_play_big:{
				// The buttons and duration label are hidden first; the controller's onPause and
				// resetVideoPreviewPlayer bring them back.
				playBig.setVisibility(View.GONE);
				zeroButton.setVisibility(View.GONE);
				runningTime.setVisibility(View.GONE);

				// A tap while the preview is playing goes to togglePlayback. Otherwise, any old
				// preview is detached and the player is re-added and started from the preview URL,
				// with the buffering indicator on until onPrepared.
				if(videoPreViewPlayer != null
						&& videoPreViewPlayer.getCurrentPlayerStatus() == VideoPreviewPlayer.PlayerStatus.Playing){
					videoPreViewPlayer.togglePlayback();
				}else{
					resetVideoPreviewPlayer();

					previewLayout.addView(videoPreViewPlayer);
					previewLayout.setVisibility(View.VISIBLE);
					videoPreViewPlayer.setProgressVisible(true);
					videoPreViewPlayer.play(VideoPreviewPlayer.VideoType.Online, videoItem.getUuid(), videoItem.getPreviewUrl());
				}
				break;
			}
			case R.id.btn_onlinevideo_zero:{
				// A view-count request still RUNNING makes the whole tap a no-op, which prevents
				// launching the player twice in quick succession.
				if(mAddViewCountTask != null && mAddViewCountTask.getStatus() == AsyncTask.Status.RUNNING){
					return;
				}

				String uuid = videoItem.getUuid();	

				DrmContentsProvider provider = DrmContentsProvider.getInstance(ApplicationClass.context);

				// Content the provider holds for this uuid is played from its stored file;
				// otherwise the stream URL is used.
				if(provider.hasContents(uuid)){
					// drm playback
					ArrayList<String> drmUuidList = provider.getSortedUuidList(
							GlobalDefine.getLocalSortKey(), GlobalDefine.isLocalSortDescending()
							);

					// Position of this uuid in the provider's list sorted by the local sort key
					// and direction; it stays 0 when the uuid is not found.
					int currentIndex = 0;
					for(int i=0; i<drmUuidList.size(); i++){
						String tmpUuid = drmUuidList.get(i);

						if(uuid.equals(tmpUuid)){
							currentIndex = i;
							break;
						}
					}

					DrmContentsProvider.DrmContentsItem drmItem = provider.getContents(uuid);

					if(drmItem != null){

						// request image count
						VideoApi.requestThumbnailCount(getActivity(), uuid, drmItem.skipTrial);

						Intent intent = new Intent();
						intent.putExtra("VRPLAY_URL_TYPE",
								"VRPLAY_URL_TYPE_LOCAL");
						intent.putExtra("VRPLAY_EXTRA_UUID", uuid);
						intent.putExtra("VRPLAY_EXTRA_HEADER_SIZE", drmItem.headerSize);
						intent.putExtra("VRPLAY_EXTRA_TITLE", drmItem.title);
						intent.putExtra("VRPLAY_EXTRA_URL", drmItem.videoUrl);
						intent.putExtra("VRPLAY_EXTRA_CURRENT_INDEX", currentIndex);

						// When lastIndexOfPageType(29) finds an entry, only slot 1 receives the
						// list index; otherwise slot 0 receives it and slot 1 is reset to 0.
						if(GlobalDefine.lastIndexOfPageType(29) != -1){
							GlobalDefine.setVideoListIndex(1, videoItem.getListIndex());
						}else{
							GlobalDefine.setVideoListIndex(0, videoItem.getListIndex());
							GlobalDefine.setVideoListIndex(1, 0);
						}

						FXGlobal.startVrPlayer(getActivity(), intent, true);							

						// send add view counts
						mAddViewCountTask = VideoApi.addViewCount("streaming", uuid, new VideoApi.VideoActionCallback() {
									@Override
									public void onSuccess() {
										// The view count on screen rises only after the server
										// accepts the increment.
										Log.i(TAG, "OnFinishSuccess");
										if(videoItem != null){
											videoItem.increaseViewCount();

											if (viewCount != null){
												viewCount.setText(FXGlobal.formatCount(videoItem.getViewCount()));
											}
										}

										mAddViewCountTask = null;
									}

									@Override
									public void onError(VideoApi.ErrorCode errorCode) {
										Log.i(TAG, "OnError(), " + errorCode);
										mAddViewCountTask = null;
									}
								});

						// Sent right after launch, whatever the view-count request returns.
						VideoApi.sendActionLog(
								context,
								"streamingView",
								"etc",
								uuid,
								(List) null
								);
					}		
				}else{
					// online playback
					String url = videoItem.getStreamUrl();

					// A null or empty stream URL ends the tap with nothing launched and no count
					// or log sent.
					if (url != null && url.length() > 0) {
						Intent intent = new Intent();
						intent.putExtra("VRPLAY_URL_TYPE", "VRPLAY_URL_TYPE_STREAM");
						intent.putExtra("VRPLAY_EXTRA_UUID", videoItem.getUuid());
						intent.putExtra("VRPLAY_EXTRA_CURRENT_INDEX", videoItem.getListIndex());

						if(GlobalDefine.lastIndexOfPageType(29) != -1){
							GlobalDefine.setVideoListIndex(1, videoItem.getListIndex());
						}else{
							GlobalDefine.setVideoListIndex(0, videoItem.getListIndex());
							GlobalDefine.setVideoListIndex(1, 0);
						}

						intent.putExtra("VRPLAY_EXTRA_VIDEO_FORMAT", videoItem.getVideoFormat());
						intent.putExtra("VRPLAY_EXTRA_CAMERA_TYPE", videoItem.getCameraType());
						intent.putExtra("VRPLAY_EXTRA_DURATION", videoItem.getDuration());

						FXGlobal.startVrPlayer(getActivity(), intent, true);

						// send add view counts
						mAddViewCountTask = VideoApi.addViewCount("streaming", uuid, new VideoApi.VideoActionCallback() {
							@Override
							public void onSuccess() {	
								Log.i(TAG, "OnFinishSuccess");
								// Same local increment of the view count as the stored-content
								// branch.
								videoItem.increaseViewCount();
								viewCount.setText(FXGlobal.formatCount(videoItem.getViewCount()));
								mAddViewCountTask = null;
							}
							@Override
							public void onError(VideoApi.ErrorCode errorCode) {							
								Log.i(TAG, "OnError(), " + errorCode);
								mAddViewCountTask = null;
							}
						});

						VideoApi.sendActionLog(
								context,
								"streamingView",
								"etc",
								uuid,
								(List) null
								);
					}
				}						
				break;
			}
			case R.id.detail_btn_report:{
				requestWithLogin(new Runnable(){
					@Override
					public void run() {
						// Dropped while a video report request is running; showComplainVideoDialog
						// checks the same task again before sending.
						if(mComplainVideoTask == null || mComplainVideoTask.getStatus() != AsyncTask.Status.RUNNING){
							showComplainVideoDialog();
						}
					}
				});
				break;
			}			
			case R.id.layout_original_description:{
				toggleOriginalDescription();
				break;
			}
			default:{
			}
			}
		}
	};	

	private ListView.OnItemClickListener commentItemClickListener = new ListView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// Runs after the session check. Own comments, matched by stored uuid against the
			// writer id, open the delete dialog, and others open the report dialog. Nothing
			// happens for the header row, a comment without a writer id, or a video without an
			// uploader uuid.
			requestWithLogin(new Runnable(){
				@Override
				public void run(){
					// position 0 is the header view
					if (position < 1) {
						return;
					}

					// List positions include the header, so list position 3 is adapter item 2.
					CommentItem item = (CommentItem)commentAdapter.getItem(position - 1);

					if(item != null){
						String writerId = item.writerId;
						String myid = GlobalDefine.getStoredUuid(context);

						if(videoItem.getUploaderUuid() == null || writerId == null){
							return;
						}

						if (myid.equals(writerId)) {
							showDeleteCommentDialog(item);
						} else {
							showComplainCommentDialog(item);
						}
					}
				}
			});		
		}
	};

	/**
	 * The first tap shows the translated title and description, because onCreateView starts with
	 * the originals and the flag false; each later tap swaps back and sets the matching label.
	 */
	private void toggleOriginalDescription(){
		mIsOrigianlShowing = !mIsOrigianlShowing;

		if(mIsOrigianlShowing){
			title.setText(videoItem.getTranslatedTitle());
			description.setText(videoItem.getTranslatedDescription());
			originalDescriptionText.setText(R.string.view_translated);
		}else{
			title.setText(videoItem.getTitle());
			description.setText(videoItem.getDescription());
			originalDescriptionText.setText(R.string.view_original);
		}
	}

	/*
	 * Task Listener
	 * */
	private VideoApi.CommentInfoCallback commentInfoListener = new VideoApi.CommentInfoCallback() {
		@Override
		public void onCommentInfo(CommentListData data) {
			// Append path for requestCommentList. A null result skips the data step but still
			// reaches hideLoading, which frees the task slot for the next page.
			if (data != null) {
				Log.d(TAG, "OnCommentInfoListener start : " + data.getStart() + ", count : " + data.getCount() + ", total : " + data.getTotal());
				setCommentData(data, false);
			}
			hideLoading();
		}

		@Override
		public void onError(VideoApi.ErrorCode error) {
			Log.e(TAG, "OnErrorListener error_type : " + error.toString());
			hideLoading();
		}
	};

	/**
	 * Replace path for requestCommentListWithMode. Its range always starts at 0, so setCommentData
	 * is told to replace the adapter rather than append.
	 */
	private VideoApi.CommentInfoCallback commentInfoListenerNext = new VideoApi.CommentInfoCallback() {
		@Override
		public void onCommentInfo(CommentListData data) {
			Log.d(TAG, "OnCommentInfoListener start : " + data.getStart() + ", count : " + data.getCount() + ", total : " + data.getTotal());

			if (data != null) {
				setCommentData(data, true);
			}
			hideLoading();
		}

		@Override
		public void onError(VideoApi.ErrorCode error) {
			Log.e(TAG, "OnErrorListener error_type : " + error.toString());
			hideLoading();
		}
	};

	/**
	 * Ties the send button's image and clickability to the field having text while logged in; an
	 * empty field or a logged-out user leaves it inactive.
	 */
	private TextWatcher commentTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(!GlobalDefine.isLoggedIn(context)
					|| s ==  null
					|| s.length()<= 0){
				btnConfirm.setBackgroundResource(R.drawable.comment_btn_default);
				btnConfirm.setClickable(false);
			}else{
				btnConfirm.setBackgroundResource(R.drawable.comment_btn_active);
				btnConfirm.setClickable(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only action id 6 submits, returning true to consume it; any other action returns
			// false and keeps the default handling.
			if (actionId == 6) {
				submitComment();
				return true;
			}
			return false;
		}
	};

	/**
	 * Loads more comments as the list nears its end. totalItemCount includes the header, so with
	 * 20 comments (21 rows) and 8 rows visible, any first visible row from 13 triggers
	 * requestCommentList. Repeated calls while a page is pending are absorbed there.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {					
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (commentAdapter == null) {
				return;
			}

			if (isMoreComment == false) {
				return;
			}

			if (firstVisibleItem >= totalItemCount - visibleItemCount) {
				// Skips the call made before the list has any rows.
				if (totalItemCount != 0) {
					requestCommentList();
				}
			}
		}
	};

	/**
	 * Child views cached on the row as its tag, so recycled rows skip findViewById.
	 */
	private class CommentViewHolder {

		TextView contentsText;
		TextView dateText;
		ImageView userImage;

		public CommentViewHolder() {
		}
	}

	/**
	 * Row model. The constructor also receives like counts and like and complaint counts, but
	 * keeps only the writer, name, image, id, text, registration date and complaint flag.
	 */
	private class CommentItem {

		private String writerId;
		private String nickname;
		private String profileImageUrl;
		private String commentId;
		private String contents;
		private String date;
		private boolean complained;

		public CommentItem(String writerId, String nickname, String thumbnailUrl, String commentId, String contents, String regDate, String updDate, int likeCount,int complaintCount, boolean like, boolean complained) {

			this.writerId = writerId;
			this.nickname = nickname;
			this.profileImageUrl = thumbnailUrl;
			this.commentId = commentId;
			this.contents = contents;
			this.date = regDate;
			this.complained = complained;
		}
	}

	/**
	 * Backs the comment list; its count is the paging offset in requestCommentList and the base
	 * size in requestCommentListWithMode.
	 */
	private class CommentAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<CommentItem> items;

		public CommentAdapter(Context context) {
			if (context != null) {
				inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			items = new ArrayList<CommentItem>();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions here exclude the header; callers holding list positions subtract one
			// first.
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}				

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentViewHolder holder;

			// A recycled row reuses the holder from its tag; a new row is inflated and given a
			// fresh holder.
			if (convertView == null) {
				holder = new CommentViewHolder();

				convertView = inflater.inflate(R.layout.layout_comment_list_item, parent, false);

				if (convertView != null) {
					holder.userImage = (ImageView)convertView.findViewById(R.id.comment_item_user_image);
					holder.contentsText = (TextView)convertView.findViewById(R.id.comment_item_contents);
					holder.dateText = (TextView)convertView.findViewById(R.id.comment_item_date);

					convertView.setTag(holder);
				}
			} else {
				holder = (CommentViewHolder)convertView.getTag();
			}

			if (holder != null) {
				CommentItem item = items.get(position);

				if(item != null){
					// The nickname and comment text are joined by a fixed separator, and the three
					// spans below style only the nickname range, from 0 to its length, in bold, at
					// 14 dip and in the nickname color.
					String comment = item.nickname + "\u0010\u0010" + item.contents;
					SpannableString spannableString = new SpannableString(comment);
					spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, item.nickname.length(), 0);
					spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, item.nickname.length(), 0);
					spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_comment_nickname)), 0, item.nickname.length(), 0);

					holder.contentsText.setText(spannableString);
					holder.dateText.setText(FXGlobal.formatDate(context, item.date));

					// The default profile image is set explicitly when there is no loader or no
					// URL, so a recycled row does not keep the previous user's image.
					if (imageLoader != null && item.profileImageUrl != null) {
						imageLoader.display(holder.userImage, item.profileImageUrl, null);
					} else {
						holder.userImage.setImageResource(R.drawable.online_profile01);
					}
				}								
			}
			return convertView;
		}

		/**
		 * Appends a page and notifies the list; used on the requestCommentList path.
		 */
		public void addComments(ArrayList<CommentItem> items) {
			Log.d(TAG, "AddCommentList");
			if (this.items != null) {
				this.items.addAll(items);
				notifyDataSetChanged();
			}
		}

		/**
		 * Clears and refills before a single notification; used when the list was fetched from the
		 * start.
		 */
		public void replaceComments(ArrayList<CommentItem> items) {
			Log.d(TAG, "AddCommentList");
			if (this.items != null) {
				this.items.clear();
				this.items.addAll(items);
				notifyDataSetChanged();
			}
		}

		/**
		 * Used when the server total is zero, leaving only the header and its empty label.
		 */
		public void clearComments() {
			if (items != null) {
				items.clear();
				notifyDataSetChanged();
			}
		}
	}
}
