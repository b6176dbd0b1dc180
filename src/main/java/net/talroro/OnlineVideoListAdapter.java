/*
 * Backs a list of online videos and optionally inserts one horizontal promotion row at list
 * position 5. It turns taps on row controls into preview playback, VR playback, downloads, likes,
 * watch-later marks, reports and deletions. getView builds or reuses row holders and stores the
 * raw list position in each one; bindViewHolder and the click handlers turn that position back
 * into a video index through getVideoPosition before they read videos. One VideoPreviewPlayer is
 * moved between rows, and playingHolder records which row hosts it, so stopPreview must run before
 * the list changes or another row plays. The like, watch-later and report actions first go through
 * checkLoginAndRun, which confirms the session on the server. The view-count, like, watch-later,
 * report, delete and session requests each keep their task in a field and skip a new request while
 * the previous one is running.
 */
package net.talroro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.noonplayer.R;
import net.talroro.cache.ImageCacheLoader;
import net.talroro.video.VideoControllerView;
import net.talroro.video.VideoPreviewPlayer;
import net.braranix.device.GlobalDefine;
import net.braranix.download.DownloadManager2;
import net.braranix.drm.DrmContentsProvider;
import net.braranix.drm.DrmContentsProvider.DrmContentsItem;
import net.braranix.videodata.VideoApi;
import net.braranix.videodata.VideoApi.AddViewCountTask;
import net.braranix.videodata.VideoApi.ChangeVideoStatusTask;
import net.braranix.videodata.VideoApi.ErrorCode;
import net.braranix.videodata.VideoApi.UpdateVideoComplaintTask;
import net.braranix.videodata.VideoApi.VideoActionCallback;
import net.braranix.videodata.VideoApi.VideoLikeTask;
import net.braranix.videodata.VideoApi.VideoPickTask;

public class OnlineVideoListAdapter extends BaseAdapter
{
	private final String logTag = "OnlineVideoListAdapter";
	
	/**
	 * Row kinds told apart in getView: the promotion row reports 1 and every other row reports 0.
	 */
	private final int viewTypeNormal = 0;
	private final int viewTypePromotion = 1;
	
	/**
	 * Taken from the application context rather than the activity, so dialog and toast strings
	 * still resolve after release drops the activity.
	 */
	private Resources resources;
	
	private Activity activity;
		
	private LayoutInflater inflater;
	private int layoutResId;
	/**
	 * Held by reference, not copied; refreshData swaps in a new list, and click handlers index it
	 * with positions from getVideoPosition.
	 */
	private ArrayList<OnlineVideo> videos;
	private ImageCacheLoader imageLoader;
	/**
	 * Compared with 10 to show the delete button and with 29 to choose which video list index slot
	 * is written before VR playback; also passed to getPageTypeName and to onItemAction after a
	 * delete.
	 */
	private int category;
	/**
	 * Read only when a row holder is created, to decide whether the uploader area gets the click
	 * listener.
	 */
	private boolean showUploaderClick;
	
	/**
	 * Must be non-empty, together with more than five videos, for the promotion row to appear.
	 */
	private ArrayList<NetworkManager.GameListTask.GameItem> promotionItems;
	
	/**
	 * The single preview player shared by all rows; release sets it to null.
	 */
	private VideoPreviewPlayer videoPlayer;
	
	/**
	 * Holder whose playerContainer currently holds videoPlayer, or null when no preview is shown;
	 * bindViewHolder skips the static fields of this row so a rebind does not reset it mid-play.
	 */
	private VideoItemHolder playingHolder;
	
	private LoadingDialog progressDialog;	// 로딩 다이얼로그
	/**
	 * Set from the delete confirmation, read by changeStatusCallback, and reset to -1 once the
	 * request ends or fails to start. It holds a video index, not a raw list position.
	 */
	private int pendingPosition; // 처리중인 비디오 아이템의 인덱스
	private NetworkManager.UserStatusTask sessionTask;	// 사용자의 세션 상태를 점검하는 TASK
	
	/**
	 * One field per request kind. A handler checks its field's status before starting another
	 * request, and each callback sets the field back to null.
	 */
	private AddViewCountTask streamingTask;
	private VideoLikeTask likeTask;
	private VideoPickTask watchLaterTask;
	private UpdateVideoComplaintTask reportTask;
	private ChangeVideoStatusTask changeStatusTask;
	
	/**
	 * Host that receives numeric action codes with an optional Bundle; when it is null, title,
	 * uploader, comment and promotion taps do nothing.
	 */
	private OnVideoActionListener itemListener;
	
	/**
	 * Stores the inputs and builds the shared preview player with its controller and play
	 * listeners. The inflater is only fetched when activity is non-null, so getView depends on a
	 * non-null activity.
	 */
	public OnlineVideoListAdapter(Activity activity, int layoutResId, ArrayList<OnlineVideo> videos, ImageCacheLoader imageCacheLoader,
			int category, boolean showUploaderClick)
	{
		Log.i(logTag, "OnlineVideoListAdapter()");
			
		this.resources = ApplicationClass.context.getResources();
		
		this.activity = activity;
		this.layoutResId = layoutResId;
		this.videos = videos;
		this.imageLoader = imageCacheLoader;
		this.category = category;
		this.showUploaderClick = showUploaderClick;
		
		if (this.activity != null)
			this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// For Preview Player
		videoPlayer = new VideoPreviewPlayer(ApplicationClass.context);
		
		// MATCH_PARENT makes the player fill whichever row container it is later added to.
		FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		videoPlayer.setLayoutParams(videoLayoutParams);
		// Hides the big play and 3D overlays while the preview plays and shows them again on
		// pause. It acts on playingHolder, so it has no effect when no row hosts the player.
		videoPlayer.setOnVideoControllerListener(new VideoControllerView.ControllerListener() {
			
			@Override
			public void onPlay() {
				if (playingHolder != null)
				{
					playingHolder.btnPlayBig.setVisibility(View.GONE);
					playingHolder.btnThreeD.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPause() {
				if (playingHolder != null)
				{
					playingHolder.btnPlayBig.setVisibility(View.VISIBLE);
					playingHolder.btnThreeD.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// When playback completes, stopPreview puts the row back into its thumbnail state.
		// onPrepared hides the progress indicator that the play click turned on; errors are
		// ignored.
		videoPlayer.setOnPlayListener(new VideoPlayer.PlayListener() {
			
			@Override
			public void onComplete() {
				stopPreview();
			}
			
			@Override
			public void onError() {
			}
			
			@Override
			public void onPrepared() {
				Log.i(logTag, "mVideoPreViewPlayer.OnEndMediaBuffering()");
				videoPlayer.setProgressVisible(false);
			}
		});
	}
	
	/**
	 * stopPreview runs first so the player is detached from its row before positions are rebound
	 * against the new list and category.
	 */
	public void refreshData(int category, ArrayList<OnlineVideo> videos) {
		Log.i(logTag, "RefreshListOnlineVideoData()");
		
		stopPreview();
		
		this.category = category;
		this.videos = videos;
		
		notifyDataSetChanged();
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the promotion row only appears or disappears on the
	 * next refresh of the list.
	 */
	public void setPromotionItems(ArrayList<NetworkManager.GameListTask.GameItem> promotionItems)
	{
		this.promotionItems = promotionItems;
	}
	
	/**
	 * With 6 or more videos and at least one promotion item this is true, so position 5 always has
	 * videos before and after it; with exactly 5 videos it is false and no promotion row is shown.
	 */
	public boolean hasPromotion()
	{
		if (promotionItems != null && promotionItems.size() > 0 &&
				videos != null && videos.size() > 5)
			return true;
		
		return false;
	}
	
	@Override
	public int getItemViewType(int pos)
	{
		if (hasPromotion())
		{
			// The promotion row always sits at raw position 5, right after the fifth video.
			if (pos == 5)
			{
				return viewTypePromotion;
			}
		}
		
		return viewTypeNormal;
	}
	
	/**
	 * Example: with 10 videos and a promotion the count is 11; without a promotion, or with 5
	 * videos, it is the video count; with a null list it is 0.
	 */
	@Override
	public int getCount() {
		if (videos != null) {
			if (hasPromotion())
				return videos.size() + 1;
			
			return videos.size();
		}
		
		return 0;
    }
	
	/**
	 * Maps a raw list position to a video. With a promotion, position 5 yields null and later
	 * positions shift down one, so position 8 returns videos.get(7); a position past the end also
	 * yields null.
	 */
	@Override
	public Object getItem(int pos) {	
		if (hasPromotion())
		{
			if (pos == 5)
				return null;
			else if (pos > 5)
				pos--;
		}
		
		if (videos != null && videos.size() > pos) {
			return videos.get(pos);
		}
		
		return null;
	}
	
	@Override
	public long getItemId(int pos) {
		// Returns the raw position, so ids of rows after the promotion row are one higher than
		// their video index.
		return pos;
	}
	
	@Override
	public View getView(int pos, View convertview, ViewGroup parent) {
		if (getItemViewType(pos) == viewTypePromotion)
		{
			VrPromotionHolder holder;
			
			// A recycled view is reused only when its tag holds a promotion holder; otherwise a
			// fresh promotion row is inflated and tagged.
			if (convertview == null || !(convertview.getTag() instanceof VrPromotionHolder))
			{
				convertview = inflater.inflate(R.layout.layout_vr_game_promotion, parent, false);
				
				holder = new VrPromotionHolder();
				holder.promotionMoreButton = (Button)convertview.findViewById(R.id.vr_game_promotion_more_btn);
				holder.promotionMoreButton.setOnClickListener(promotionMoreListener);
				
				holder.promotionRecycler = (VrGamePromotionRecyclerView)convertview.findViewById(R.id.vr_game_promotion_recycler_view);
				
				holder.promotionRecycler.setItemViewCacheSize(0);
				
				LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
				
				layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
				holder.promotionRecycler.setLayoutManager(layoutManager);
				// Spacing for the horizontal strip: the first item gets the outer left padding,
				// the last gets a divider on the left and the outer padding on the right, and the
				// rest get only the divider. With a single item, position 0 takes the first
				// branch, so no right padding is added.
				holder.promotionRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
					@Override
					public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
						if (outRect == null || view == null || parent == null || activity == null || promotionItems == null)
							return;
						
						Resources resources = activity.getResources();

						int pos = parent.getChildAdapterPosition(view);
						
						if (pos == 0)
						{
							outRect.left = (int) resources.getDimension(R.dimen.vr_game_promotion_layout_padding_left_right);
						}
						else if (pos == promotionItems.size() - 1)
						{
							outRect.left = (int) resources.getDimension(R.dimen.vr_game_promotion_item_divider_width);
							outRect.right = (int) resources.getDimension(R.dimen.vr_game_promotion_layout_padding_left_right);
						}
						else
						{
							outRect.left = (int) resources.getDimension(R.dimen.vr_game_promotion_item_divider_width);
						}						
					}
				});
				
				convertview.setTag(holder);
			}
			else
			{
				holder = (VrPromotionHolder)convertview.getTag();
			}
			
			if (holder != null)
			{
				// Rebinds the whole promotion item list on every getView, whether or not the view
				// was recycled.
				holder.position = pos;
				holder.promotionRecycler.setGameItems(imageLoader, promotionItems);
			}
		}
		else
		{
			VideoItemHolder holder;
			
			// Reuses the view only when its tag holds a video holder; otherwise the layout passed
			// to the constructor is inflated and all of its controls share itemClickListener.
			if (convertview == null || !(convertview.getTag() instanceof VideoItemHolder))
			{
				convertview = inflater.inflate(layoutResId, parent, false);
				
				holder = new VideoItemHolder();
				
				holder.thumbnail = (ImageView)convertview.findViewById(R.id.image_online_thumbnail);
				holder.thumbnailLogo = (ImageView)convertview.findViewById(R.id.image_online_thumbnaillogo);
				holder.playerContainer = (FrameLayout) convertview.findViewById(R.id.framelayout_online_video);
				holder.durationText = (TextView)convertview.findViewById(R.id.text_online_video_time);
				
				holder.btnThreeD = (Button)convertview.findViewById(R.id.btn_online_video_3d);
				holder.btnThreeD.setOnClickListener(itemClickListener);
				
				holder.btnWatchLater = (Button)convertview.findViewById(R.id.btn_online_video_watchlater);
				holder.btnWatchLater.setOnClickListener(itemClickListener);
				
				holder.btnPlayBig = (Button)convertview.findViewById(R.id.btn_online_video_play_big);
				holder.btnPlayBig.setOnClickListener(itemClickListener);
				
				holder.titleText = (TextView)convertview.findViewById(R.id.text_online_video_title);
				holder.titleText.setOnClickListener(itemClickListener);

				holder.uploaderLayout = (RelativeLayout)convertview.findViewById(R.id.layout_online_video_uploader);
				// The flag is read only here, at holder creation, so the uploader area of an
				// existing row keeps whatever listener it was built with.
				if(showUploaderClick) holder.uploaderLayout.setOnClickListener(itemClickListener);
				holder.uploaderImage = (ImageView)convertview.findViewById(R.id.image_online_video_uploader);
				holder.uploaderName = (TextView)convertview.findViewById(R.id.text_online_video_uploader);
				holder.uploadTime = (TextView)convertview.findViewById(R.id.text_online_video_upload_time);
				
				holder.likeCountText = (TextView)convertview.findViewById(R.id.count_of_like);
				holder.viewCountText = (TextView)convertview.findViewById(R.id.count_of_view);
				holder.commentCountText = (TextView)convertview.findViewById(R.id.count_of_comment);
				
				holder.likeImage = (ImageView)convertview.findViewById(R.id.image_like);
				
				holder.likeLayout = (LinearLayout)convertview.findViewById(R.id.layout_like_view);
				holder.likeLayout.setOnClickListener(itemClickListener);
				holder.commentLayout = (LinearLayout)convertview.findViewById(R.id.layout_comment_view);
				holder.commentLayout.setOnClickListener(itemClickListener);
				
				holder.btnDelete = (Button)convertview.findViewById(R.id.btn_online_video_delete);
				holder.btnDelete.setOnClickListener(itemClickListener);
				
				holder.btnComments = (Button)convertview.findViewById(R.id.btn_online_video_comments);
				holder.btnComments.setOnClickListener(itemClickListener);
				
				holder.btnReport = (Button)convertview.findViewById(R.id.btn_online_video_report);
				holder.btnReport.setOnClickListener(itemClickListener);
				
				holder.btnDownload = (Button)convertview.findViewById(R.id.btn_online_video_download);
				holder.btnDownload.setOnClickListener(itemClickListener);
				
				holder.divider = (View)convertview.findViewById(R.id.divider_view);
				
				convertview.setTag(holder);
			}
			else
			{
				holder = (VideoItemHolder)convertview.getTag();
			}
			
			if (holder != null)
			{
				// Stores the raw list position, which includes the promotion row; handlers convert
				// it with getVideoPosition before indexing videos.
				holder.position = pos;
				
				if (hasPromotion())
				{
					Resources resources = activity.getResources();
					int dividerHeight;
					
					// Row 4 sits just above the promotion row, so its divider takes the promotion
					// spacing height; every other video row uses the normal divider height.
					if (pos == 4)
						dividerHeight = (int) resources.getDimension(R.dimen.vr_game_promotion_view_divider_height);
					else
						dividerHeight = (int) resources.getDimension(R.dimen.online_video_list_item_divider_height);
					
					ViewGroup.LayoutParams layoutParams = holder.divider.getLayoutParams();
					layoutParams.height = dividerHeight;
					holder.divider.setLayoutParams(layoutParams);
				}
				
				// bindViewHolder indexes videos directly, so it is skipped when the list is null
				// or empty.
				if (videos != null && videos.size() > 0)
					bindViewHolder(holder);
			}
		}
		
		return convertview;
    }
	
	/**
	 * The only handled id sends action 34 with position 0 and no extras to the host.
	 */
	private View.OnClickListener promotionMoreListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == null)
				return;
			
			int id = v.getId();
			
			switch (id)
			{
			case R.id.vr_game_promotion_more_btn:
				if (itemListener != null)
					itemListener.onItemActionWithData(34, 0, null);
				
				break;
			}
		}
	};
	
	/**
	 * 클릭 이벤트 리스너
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			if (v == null)
				return;
			
			VideoItemHolder onlinevideoHolder = null;
			// Buttons sit at different depths in the row layout, so the holder is looked for on
			// the view three levels up and, when that has no tag, four levels up. Whatever tag is
			// found is cast to VideoItemHolder.
			Object tag = ((View) v.getParent().getParent().getParent()).getTag();
			if (tag != null) {
				onlinevideoHolder = (VideoItemHolder)tag;
			}
			else {
				tag = ((View) v.getParent().getParent().getParent().getParent()).getTag();
				if (tag != null) {
					onlinevideoHolder = (VideoItemHolder)tag;
				}
			}
			
			if (onlinevideoHolder == null)
				return; // 대상 아이템 정보가 없음.
			
			// A video index, not a raw list position; for example, a holder at raw position 7 with
			// a promotion gives index 6.
			final int currentpos = getVideoPosition(onlinevideoHolder);
			
			int id = v.getId();
			switch (id) {
			// The title, comment area and comment button all send action 24 with the tapped video
			// under the key video_data_info.
			case R.id.layout_comment_view: // 타이틀과 코멘트 클릭 시 
			case R.id.text_online_video_title:
			{
				Log.i(logTag, "onClick() video Title or comment view, videoItemIndex = " + currentpos);
				if (itemListener != null)
				{
					Bundle extras = new Bundle();
					extras.putSerializable("video_data_info", (Serializable) videos.get(currentpos));
					itemListener.onItemActionWithData(24, 0, extras);
				}
			}
				break;
			// The uploader area sends action 9 with the same video extra.
			case R.id.layout_online_video_uploader:
			{
				Log.i(logTag, "Publisher Layout - onClick(), videoItemIndex = " + currentpos);
				if (itemListener != null)	{
					Bundle extras = new Bundle();
					extras.putSerializable("video_data_info", (Serializable) videos.get(currentpos));
					itemListener.onItemActionWithData(9, 0, extras);
				}
			}
				break;
			case R.id.btn_online_video_watchlater:
			{
				Log.i(logTag, "Watch Later button  - onClick(), videoItemIndex = " + currentpos);
				
				// Captured for the runnable, which only runs after the asynchronous session check
				// completes.
				final VideoItemHolder holder = onlinevideoHolder;
				
				checkLoginAndRun(new Runnable() {
					@Override
					public void run() {
						if (watchLaterTask != null && watchLaterTask.getStatus() == AsyncTask.Status.RUNNING)
							return;
						
						final OnlineVideo onlineVideoData = videos.get(currentpos);
						final String uuid = onlineVideoData.getUuid();
						// The request asks for the opposite of the current flag; the local flag
						// flips only after the server confirms.
						final boolean on = onlineVideoData.isWatchLater();
						final Button watchLaterButton = holder.btnWatchLater;
						final int itemIndex = currentpos;
						
						watchLaterTask = VideoApi.setVideoPick(ApplicationClass.context, uuid, !on, new VideoActionCallback() {
							
							@Override
							public void onSuccess() {
								Log.i(logTag, "Watch Later Button - OnFinishSuccess()");
								
								if (videos != null && watchLaterButton != null) {
									// The video was captured at tap time, so a replaced list does
									// not change which video is updated.
									
									boolean changed = !onlineVideoData.isWatchLater();
									onlineVideoData.setWatchLater(changed);
									
									if (changed) {
										watchLaterButton.setBackgroundResource(R.drawable.video_player_watchlater_sel);
									}
									else {
										watchLaterButton.setBackgroundResource(R.drawable.video_player_watchlater_nor);
									}
									
									watchLaterButton.setClickable(true);
								} else {
									Log.i(logTag, "close fragment !!!!");
								}
								
								watchLaterTask = null;
							}
							
							@Override
							public void onError(ErrorCode errorCode) {
								Log.i(logTag, "Watch Later Button - OnError : " + errorCode.toString());
								watchLaterButton.setClickable(true);
								
								watchLaterTask = null;
							}
						});
					}
				});
				
				break;
			}
			// Same action and extra as a title tap.
			case R.id.btn_online_video_comments:
			{
				Log.i(logTag, "onClick() comment Butotn, videoItemIndex = " + currentpos);
				if (itemListener != null)
				{
					Bundle extras = new Bundle();
					extras.putSerializable("video_data_info", (Serializable) videos.get(currentpos));
					itemListener.onItemActionWithData(24, 0, extras);
				}
				
				break;
			}
			case R.id.btn_online_video_report:
			{
				Log.i(logTag, "report button - onClick(), videoItemIndex = " + currentpos);
				
				// The report dialog opens only after the session check passes and no report
				// request is running.
				final VideoItemHolder holder = onlinevideoHolder;
				checkLoginAndRun(new Runnable() {
					@Override
					public void run() {
						if (reportTask != null && reportTask.getStatus() == AsyncTask.Status.RUNNING)
							return;
						
						toggleComplaint(currentpos, holder);
					}
				});
				
			}
			break;
			case R.id.btn_online_video_3d:
			{
				// Chooses one of three paths: play a copy already held by DrmContentsProvider,
				// stream through the stream URL, or else queue a download when a download URL
				// exists.
				Log.i(logTag, "VR button - onClick(), videoItemIndex = " + currentpos);
				
				final OnlineVideo onlineVideoData = videos.get(currentpos);
				// 3D 로 Play
				final String uuid = onlineVideoData.getUuid();

				// A tap while a view-count request is still running is ignored entirely, including
				// playback.
				if (streamingTask != null && streamingTask.getStatus() == AsyncTask.Status.RUNNING)
					return;
				
				DrmContentsProvider cp = DrmContentsProvider.getInstance(ApplicationClass.context);
				if (cp.hasContents(uuid) == true) {
					ArrayList<String> uuidList = cp.getSortedUuidList(GlobalDefine.getLocalSortKey(), GlobalDefine.isLocalSortDescending());
					
					// The current index is the video's place in the locally sorted uuid list, or 0
					// if it is not found; for example, with sorted uuids [a, b, c] and uuid c the
					// index is 2.
					int currentIndex = 0;
					for (int i = 0; i < uuidList.size(); i++) {
						if (uuid.equals(uuidList.get(i))) {
							currentIndex = i;
							break;
						}
					}
					
					DrmContentsItem contentsItem = cp.getContents(uuid);
					if (contentsItem != null) {
						// 스트리밍. UUID 를 통해 카운트 올림.
						final OnlineVideo video = onlineVideoData;
						final VideoItemHolder holder = onlinevideoHolder;
						
						// Counts the view on the server, then increases the local count and
						// updates the text of the holder captured at tap time.
						streamingTask = VideoApi.addViewCount("streaming", uuid, new VideoActionCallback() {
							@Override
							public void onSuccess() {
								Log.i(logTag, "OnFinishSuccess");
								
								if (video != null)
								{
									video.increaseViewCount();
									
									if (holder != null)
									{
										holder.viewCountText.setText(FXGlobal.formatCount(video.getViewCount()));
									}
								}
								
								streamingTask = null;
							}
							
							@Override
							public void onError(ErrorCode errorCode) {
								Log.i(logTag, "OnError(), " + errorCode);
								streamingTask = null;
							}
						});
						
						String pagetype = GlobalDefine.getPageTypeName(category);
						VideoApi.sendActionLog(ApplicationClass.context, "streamingView", pagetype, uuid, (List<String>) null);
						
						// Passes the stored skipTrial flag along with the uuid for this locally
						// held video.
						VideoApi.requestThumbnailCount(activity, uuid, contentsItem.skipTrial);
						
						Intent intent = new Intent();
						intent.putExtra("VRPLAY_URL_TYPE", "VRPLAY_URL_TYPE_LOCAL");
						intent.putExtra("VRPLAY_EXTRA_UUID", uuid);
						intent.putExtra("VRPLAY_EXTRA_HEADER_SIZE", contentsItem.headerSize);
						intent.putExtra("VRPLAY_EXTRA_TITLE", contentsItem.title);
						intent.putExtra("VRPLAY_EXTRA_URL", contentsItem.videoUrl);
						intent.putExtra("VRPLAY_EXTRA_CURRENT_INDEX", currentIndex);
						
						// For category 29 only slot 1 is set to the video index; for any other
						// category slot 0 takes the index and slot 1 is reset to 0.
						if(category == 29)
						{
							GlobalDefine.setVideoListIndex(1, currentpos);
							
						}																					
						else
						{
							GlobalDefine.setVideoListIndex(0, currentpos);
							GlobalDefine.setVideoListIndex(1, 0);
						}
						
						FXGlobal.startVrPlayer(activity, intent, true);
					}
				}
				else
				{
					String streamUrl = onlineVideoData.getStreamUrl();
					
					if (streamUrl != null && streamUrl.length() > 0)
					{
						if (streamingTask != null && streamingTask.getStatus() == AsyncTask.Status.RUNNING)
							return;
						
						// 스트리밍. UUID 를 통해 카운트 올림.
						final OnlineVideo video = onlineVideoData;
						final VideoItemHolder holder = onlinevideoHolder;
						
						streamingTask = VideoApi.addViewCount("streaming", uuid, new VideoActionCallback() {
							@Override
							public void onSuccess() {
								Log.i(logTag, "OnFinishSuccess");
								
								if (video != null)
								{
									video.increaseViewCount();
									
									if (holder != null)
									{
										holder.viewCountText.setText(FXGlobal.formatCount(video.getViewCount()));
									}
								}
								
								streamingTask = null;
							}
							
							@Override
							public void onError(ErrorCode errorCode) {
								Log.i(logTag, "OnError(), " + errorCode);
								streamingTask = null;
							}
						});
						
						String pagetype = GlobalDefine.getPageTypeName(category);
						VideoApi.sendActionLog(ApplicationClass.context, "streamingView", pagetype, uuid, (List<String>) null);

						String videoFormat = onlineVideoData.getVideoFormat();
						String cameraType = onlineVideoData.getCameraType();
						int duration = onlineVideoData.getDuration();
						
						// Unlike the local path, the current index here is the position in this
						// adapter's video list, not in the sorted local list.
						Intent intent = new Intent();
						intent.putExtra("VRPLAY_URL_TYPE", "VRPLAY_URL_TYPE_STREAM");
						intent.putExtra("VRPLAY_EXTRA_UUID", uuid);
						intent.putExtra("VRPLAY_EXTRA_CURRENT_INDEX", currentpos);
						
						if(category == 29)
						{
							GlobalDefine.setVideoListIndex(1, currentpos);
						}																					
						else
						{
							GlobalDefine.setVideoListIndex(0, currentpos);
							GlobalDefine.setVideoListIndex(1, 0);
						}				
						
						intent.putExtra("VRPLAY_EXTRA_VIDEO_FORMAT", videoFormat);
						intent.putExtra("VRPLAY_EXTRA_CAMERA_TYPE", cameraType);
						intent.putExtra("VRPLAY_EXTRA_DURATION", duration);
						
						FXGlobal.startVrPlayer(activity, intent, true);
					}
					else if (onlineVideoData.getDownloadUrl() != null && onlineVideoData.getDownloadUrl().length() > 0)
					{
						DownloadManager2 downloadManager = DownloadManager2.getInstance(ApplicationClass.context);
						
						// Walks the download queue from the last entry down, so if a removal
						// shortens the queue the entries still to be visited keep their indices.
						// State 4 entries are removed. A state 5 entry for this uuid is retried
						// and ends the handler, while other state 5 entries are removed. Any state
						// 2 or 3 entry ends the handler without adding anything. Only when the
						// walk finishes is the video queued.
						for (int i = downloadManager.getCount() - 1; i >= 0; --i)
						{
							int state = downloadManager.getState(i);

							if (state == 4)
							{
								downloadManager.removeDownload(downloadManager.getVideoId(i));
							}
							else if (state == 5)
							{
								if (downloadManager.getVideoId(i).equals(uuid))
								{
									downloadManager.retryDownload(uuid);
									return;
								}
								else
								{
									downloadManager.removeDownload(downloadManager.getVideoId(i));
								}
							}
							else if (state == 2 || state == 3)
							{
								return;
							}
						}
						
						downloadManager.addDownload(uuid, onlineVideoData.getTitle(), null);
					}
				}
				
				break;
			}
			case R.id.btn_online_video_download:
			{
				OnlineVideo onlineVideoData = videos.get(currentpos);
				final String uuid = onlineVideoData.getUuid();
				final String title = onlineVideoData.getTitle();
				
				// Only videos with a non-empty download URL are passed on; downloadVideo repeats
				// the queue walk but without the state 2 and 3 early return.
				if (onlineVideoData.getDownloadUrl() != null && onlineVideoData.getDownloadUrl().length() > 0)
				{
					downloadVideo(uuid, title);
				}
				
				break;
			}
			case R.id.btn_online_video_delete:
			{
				Log.i(logTag, "delete button - onClick(), videoItemIndex = " + currentpos);
				
				final int position = currentpos;
				
				final ConfirmDialog dialog = new ConfirmDialog(activity, 2);
				dialog.setDialogTitle(resources.getString(R.string.dialog_title_delete));
				dialog.setMessage(resources.getString(R.string.dialog_message_delete));
				
				dialog.setPositiveText(resources.getString(R.string.delete_video_file_dialog_ok));
				dialog.setNegativeText(resources.getString(R.string.cancel));
				
				dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
					@Override
					public void onConfirm() {
						// 다이얼로그 창 닫기
						if (dialog != null)
							dialog.dismiss();
						
						// Stricter than the other guards: any task that has not finished,
						// including one still pending, blocks a second delete.
						if (changeStatusTask != null &&
								changeStatusTask.getStatus() != AsyncTask.Status.FINISHED)
						{
							Log.e(logTag, "mChangeVideoStatusTask is running");
							return; // 이미 수정이 진행중.
						}
						
						if (progressDialog == null)
						{
							// 다이얼로그 생성
							progressDialog = new LoadingDialog(activity, 0);
						}
						
						if (progressDialog.isShowing() == false) {
							progressDialog.show();
						}
						
						// Recorded before the request starts so changeStatusCallback can report
						// which video was deleted.
						pendingPosition = position;
						
						// 선택된 항목
						OnlineVideo onlineVideo = videos.get(pendingPosition);
						changeStatusTask = VideoApi.changeVideoStatus(ApplicationClass.context, onlineVideo.getUuid(), "deleted", changeStatusCallback);
						// A null task means no request was started, so the loading dialog and
						// pending position are undone here because no callback will arrive.
						if (changeStatusTask == null) {
							Log.e(logTag, "mChangeVideoStatusTask is null");
							
							if (progressDialog != null) {
								if (progressDialog.isShowing())
									progressDialog.dismiss();
								progressDialog = null;
							}
							
							pendingPosition = -1;
						}
					}
					
					@Override
					public void onCancel() {
						// 다이얼로그 창 닫기
						if (dialog != null)
							dialog.dismiss();
					}
				});
				
				dialog.show();
	
				break;
			}
			case R.id.btn_online_video_share:
			{
				// Only logs; no share action is performed.
				Log.i(logTag, "share button - onClick(), videoItemIndex= " + currentpos);
				break;
			}
			case R.id.layout_like_view:
			case R.id.btn_online_video_like: // 좋아요
			{
				Log.i(logTag, "Like button - onClick(), videoItemIndex = " + currentpos);
				
				final VideoItemHolder holder = onlinevideoHolder;
				
				checkLoginAndRun(new Runnable() {
					@Override
					public void run() {
						if (likeTask != null && likeTask.getStatus() == AsyncTask.Status.RUNNING)
							return;
						
						// Example: a video that is not liked with 7 likes sends like=true; on
						// success the flag becomes true, the icon switches on and the count shows
						// 8. Unliking lowers the count by one in the same way.
						final OnlineVideo onlineVideoData = videos.get(currentpos);
						final String uuid = onlineVideoData.getUuid();
						final boolean on = onlineVideoData.isLiked();
						final LinearLayout likeLayout = holder.likeLayout;
						final ImageView likeImage = holder.likeImage;
						final TextView likeCountText = holder.likeCountText;
						final int itemIndex= currentpos;
						
						likeTask = VideoApi.setVideoLike(ApplicationClass.context, uuid, !on, new VideoActionCallback() {
							
							@Override
							public void onSuccess() {
								Log.i(logTag, "Like Button - OnFinishSuccess()");
								
								if (videos != null && likeLayout != null) {
									
									boolean like = !onlineVideoData.isLiked();
									int likeCnt = onlineVideoData.getLikeCount();
									
									onlineVideoData.setLiked(like);
									
									if (like) {
										likeImage.setBackgroundResource(R.drawable.thumbnail_info_like_on);
										++likeCnt;
									}
									else {
										likeImage.setBackgroundResource(R.drawable.thumbnail_info_like_off);
										--likeCnt;
									}
									
									onlineVideoData.setLikeCount(likeCnt);
									likeCountText.setText(FXGlobal.formatCount(likeCnt));
									likeLayout.setClickable(true);
								} else {
									Log.i(logTag, "close fragment !!!!");
								}
								
								likeTask = null;
							}
							
							@Override
							public void onError(ErrorCode errorCode) {
								Log.i(logTag, "Like Button - OnError : " + errorCode.toString());
								likeLayout.setClickable(true);
								
								likeTask = null;
							}
						});
					}
				});
				
				break;
			}
			case R.id.btn_online_video_play_big:
			{
				Log.i(logTag, "Play button - onClick(), videoItemIndex = " + currentpos);
				
				VideoItemHolder holder = onlinevideoHolder;
				// The overlays and duration text are hidden before playback starts; stopPreview
				// shows them again.
				holder.btnPlayBig.setVisibility(View.GONE);
				holder.btnThreeD.setVisibility(View.GONE);
				holder.durationText.setVisibility(View.GONE);
				
				// A new preview starts when no row is playing, the tapped row is different, or the
				// player is not in the Playing state. A paused preview on the same row therefore
				// goes through stopPreview and play again, while a playing one is paused with
				// togglePlayback.
				if (playingHolder == null || playingHolder.equals(holder) == false ||
						videoPlayer == null || videoPlayer.getCurrentPlayerStatus() != VideoPreviewPlayer.PlayerStatus.Playing)	// 다른 비디오 재생
				{
					// 기존 플레이어 제거 
					stopPreview();
					
					holder.playerContainer.addView(videoPlayer);	// 화면의 플레이어 추가
					holder.playerContainer.setVisibility(View.VISIBLE);	// 화면의 플레이어가 보이도록
					
					videoPlayer.setProgressVisible(true);

					// The preview URL is played, not the stream URL used for VR playback.
					String uuid = videos.get(currentpos).getUuid();
					String playurl= videos.get(currentpos).getPreviewUrl();
					
					videoPlayer.play(VideoPreviewPlayer.VideoType.Online, uuid, playurl);
					
					// 현재 홀더에 코드 추가. 다른 위치의 뷰에 재사용될 수 있음.
					playingHolder = holder;
				} else {	// 같은 비디오 재생
					videoPlayer.togglePlayback();
				}
				
				break;
			}
			}
		}
	};

	/**
	 * On success the loading dialog closes and the host gets the category and pending video index;
	 * pendingPosition is reset only when a listener is set. On error the dialog closes and the
	 * position is cleared.
	 */
	private VideoActionCallback changeStatusCallback = new VideoActionCallback() {
		
		@Override
		public void onSuccess()
		{
			Log.i(logTag, "mChangeVideoStatusTask, OnFinishSuccess");
			
			if (progressDialog != null) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				progressDialog = null;
			}
			
			if (itemListener != null) {
				itemListener.onItemAction(category, pendingPosition);
				pendingPosition = -1;
			}
			changeStatusTask = null;
		}
		
		@Override
		public void onError(ErrorCode errorCode)
		{
			Log.e(logTag, "mChangeVideoStatusTask, OnError(), " + errorCode);
			
			if (progressDialog != null) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				progressDialog = null;
			}
			
			pendingPosition = -1;
			changeStatusTask = null;
		}
	};

	/**
	 * Shows a success toast, or on failure a duplicate-entry or generic error toast, and clears
	 * the report task field.
	 */
	private VideoActionCallback reportCallback = new VideoActionCallback() {
		@Override
		public void onSuccess() {
			Log.d(logTag, "OnFinishSuccess()");
			
			String toast_message = resources.getString(R.string.toast_success_report);
			Toast.makeText(ApplicationClass.context, toast_message, Toast.LENGTH_SHORT).show();
			
			reportTask = null;
		}

		@Override
		public void onError(ErrorCode error) {
			Log.e(logTag, "OnFinishSuccess() - error type: " + error);
			
			String toast_message;
			switch (error) {
			case ER_DUP_ENTRY:
				toast_message = resources.getString(R.string.toast_already_complain);
				break;
			default:
				toast_message = resources.getString(R.string.vrmode_unknown_error);
				break;
			}
			Toast.makeText(ApplicationClass.context, toast_message, Toast.LENGTH_SHORT).show();
			
			reportTask = null;
		}
	};
	
	/**
	 * 인터페이스 정의
	 */
	public interface OnVideoActionListener {
		/**
		 * actionType carries a numeric code (for example 24, 9 or 34 from the click handlers, or
		 * the category after a delete).
		 */
		public void onItemAction(int actionType, int position);
		public void onItemActionWithData(int actionType, int position, Bundle param);
	}
	
	/**
	 * 인터페이스 정의 초기화
	 */
	public void setOnVideoActionListener(OnVideoActionListener itemClickListener) {
		itemListener = itemClickListener;
	}
	
	/**
	 * Turns a raw list position into a video index. Positions 0 to 4 are unchanged and later ones
	 * drop by one when a promotion is shown, so 6 becomes 5; a null holder gives -1.
	 */
	private int getVideoPosition(BaseHolder baseHolder)
	{
		if (baseHolder == null)
			return -1;
		
		if (hasPromotion() == false || baseHolder.position < 5)
			return baseHolder.position;
		
		return baseHolder.position - 1;
	}

	@SuppressLint({ "SimpleDateFormat" })
	private void bindViewHolder(BaseHolder baseHolder) {
		if (baseHolder == null || baseHolder instanceof VideoItemHolder == false)
			return;
		
		VideoItemHolder listHolder = (VideoItemHolder) baseHolder ;
		
		int position = getVideoPosition(baseHolder);
		
		OnlineVideo onlineVideoData = videos.get(position);
		
		// Title, uploader, duration, thumbnail and upload time are rewritten only for rows that
		// are not hosting the preview, so a rebind during playback leaves the player's overlays
		// alone; counts, icons and buttons below are refreshed for every row.
		if (playingHolder == null || playingHolder.equals(baseHolder) == false) {	// 다른 아이템 
			listHolder.titleText.setText(onlineVideoData.getTitle());
			listHolder.uploaderName.setText(onlineVideoData.getUploaderName());
			listHolder.durationText.setText(FXGlobal.formatDuration(onlineVideoData.getDuration()));
			
			String imageurl = onlineVideoData.getThumbnailUrl();
			// The loader is called even with a null URL; the branch below then puts the
			// placeholder background and logo over it and hides the play and 3D buttons.
			imageLoader.display(listHolder.thumbnail, imageurl, null);
			if (imageurl == null) {
				listHolder.thumbnail.setImageBitmap(null);
				listHolder.thumbnail.setBackgroundResource(R.color.onlinevideo_item_thumbnail_loading_background);
				listHolder.thumbnailLogo.setVisibility(View.VISIBLE);
				listHolder.btnPlayBig.setVisibility(View.GONE);
				listHolder.btnThreeD.setVisibility(View.GONE);
			}
			else {
				listHolder.thumbnail.setBackgroundColor(Color.BLACK);
				listHolder.thumbnailLogo.setVisibility(View.GONE);
				listHolder.btnPlayBig.setVisibility(View.VISIBLE);
				listHolder.btnThreeD.setVisibility(View.VISIBLE);
			}
			
			if (listHolder.uploaderImage != null && onlineVideoData.getUploaderImageUrl() != null) {
				String uploaderImageUrl = onlineVideoData.getUploaderImageUrl();
				imageLoader.display(listHolder.uploaderImage, uploaderImageUrl, null);
			} else {
				// Falls back to the default profile drawable when there is no uploader image URL.
				listHolder.uploaderImage.setImageResource(R.drawable.online_profile01);
			}
			
			listHolder.uploadTime.setText(FXGlobal.formatDate(ApplicationClass.context, onlineVideoData.getUploadDate()));
		}
		
		listHolder.viewCountText.setText(FXGlobal.formatCount(onlineVideoData.getViewCount()));
		listHolder.likeCountText.setText(FXGlobal.formatCount(onlineVideoData.getLikeCount()));
		listHolder.commentCountText.setText(FXGlobal.formatCount(onlineVideoData.getCommentCount()));
		
		if (onlineVideoData.isLiked()) {
			listHolder.likeImage.setBackgroundResource(R.drawable.thumbnail_info_like_on);
		}
		else {
			listHolder.likeImage.setBackgroundResource(R.drawable.thumbnail_info_like_off);
		}
		
		if(onlineVideoData.isWatchLater()) {
			listHolder.btnWatchLater.setBackgroundResource(R.drawable.video_player_watchlater_sel);
		}
		else {
			listHolder.btnWatchLater.setBackgroundResource(R.drawable.video_player_watchlater_nor);
		}
		
		DrmContentsProvider cp = DrmContentsProvider.getInstance(ApplicationClass.context);
		// A video already held by DrmContentsProvider never shows a download button. Otherwise the
		// button is visible only with a non-empty download URL, and it is disabled while any
		// download is running.
		if (cp.hasContents(onlineVideoData.getUuid()) == true) {
			listHolder.btnDownload.setVisibility(View.GONE);
		} else {
			if (onlineVideoData.getDownloadUrl() != null && onlineVideoData.getDownloadUrl().length() > 0) {
				listHolder.btnDownload.setVisibility(View.VISIBLE);
				
				DownloadManager2 downloadManager = DownloadManager2.getInstance(ApplicationClass.context);
				if (downloadManager.isDownloading()) {
					listHolder.btnDownload.setEnabled(false);
				} else {
					listHolder.btnDownload.setEnabled(true);
				}
			} else {
				listHolder.btnDownload.setVisibility(View.GONE);
			}
		}
		
		// The report button is disabled when the logged-in user uploaded the video.
		if (GlobalDefine.isLoggedIn(ApplicationClass.context) &&
				onlineVideoData.getUploaderUuid().equals(GlobalDefine.getStoredUuid(ApplicationClass.context))) {
			listHolder.btnReport.setEnabled(false);
		} else {
			listHolder.btnReport.setEnabled(true);
		}
		
		// Only category 10 shows the delete button.
		if (category == 10) {
			listHolder.btnDelete.setVisibility(View.VISIBLE);
		} else {
			listHolder.btnDelete.setVisibility(View.GONE);
			listHolder.btnReport.setVisibility(View.VISIBLE);
		}
		
		// 신고 버튼은 항상 숨긴다.
		listHolder.btnReport.setVisibility(View.GONE);
		
		// The background still tracks the reported flag so toggleComplaint's change shows if the
		// button is made visible.
		if (onlineVideoData.isReported()) {
			listHolder.btnReport.setBackgroundResource(R.drawable.btn_video_player_btm_report_active);
		} else {
			listHolder.btnReport.setBackgroundResource(R.drawable.btn_video_player_btm_report);
		}
	}

	/**
	 * Runs action only after a server session check. It is not run when the user is logged out
	 * (toast), when there is no network (error dialog), or when a session check is already running
	 * (the tap is dropped silently). progressDialog is shared with the delete flow, and onComplete
	 * dismisses and clears it.
	 */
	private void checkLoginAndRun(final Runnable action)
	{
		if (GlobalDefine.isLoggedIn(ApplicationClass.context))
		{
			// 네트워크 체크
			if (FXGlobal.isNetworkConnected(ApplicationClass.context) == false) {
				showErrorDialog(activity.getResources().getString(R.string.disconnected_network_text));
				return;
			}
			
			// 서버에 유저 정보 물어보고, 사용여부 판단!
			if (sessionTask != null && sessionTask.getStatus() == AsyncTask.Status.RUNNING) {
				Log.d(logTag, "mUserSessionChecker is running");
				return;
			}
			
			sessionTask = NetworkManager.startUserStatusCheck(ApplicationClass.context, new NetworkManager.TaskListener() {
				
				@Override
				public void onStart() {
					// 다이얼로그 생성
					if (progressDialog == null) {
						progressDialog = new LoadingDialog(activity, 0);
					}
					
					if (progressDialog.isShowing() == false) {
						progressDialog.show();
					}
				}
				
				@Override
				public void onComplete(int errorCode, Object extra) {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}

					Resources resources = activity.getResources();
					
					// Only errorCode -2 with a Boolean extra of true runs the action. A false
					// extra asks MainActivity to refresh the session and shows a login toast; a
					// missing or non-Boolean extra is reported as an unknown error.
					if (errorCode == -2) {
						if (extra == null || (extra instanceof Boolean) == false) {
							Log.e(logTag, "[ERROR] :: extra is wrong");
							// The message combines the generic error text and the code, for
							// example "<unknown error text>, errorCode: 7".
							String msg = String.format("%s, errorCode: %d", resources.getString(R.string.dialog_unknown_error), errorCode);
							showErrorDialog(msg);
						} else {
							boolean status = (Boolean)extra;
							if (status) {
								if (action != null)
									action.run();
							} else {
								if (activity != null && activity instanceof MainActivity)
									((MainActivity)(activity)).refreshSession();
								String msg = resources.getString(R.string.toast_login_first);
								Toast.makeText(ApplicationClass.context, msg, Toast.LENGTH_SHORT).show();
							}
						}
					} else if (errorCode == 2) {
						String msg = resources.getString(R.string.disconnected_network_text);
						showErrorDialog(msg);
					} else {
						String msg = String.format("%s, errorCode: %d", resources.getString(R.string.dialog_unknown_error), errorCode);
						showErrorDialog(msg);
					}
					sessionTask = null;
				}
			});
		}
		else
		{
			String msg = resources.getString(R.string.toast_login_first);
			Toast.makeText(ApplicationClass.context, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 간단 에러 메세지 다이얼로그를 보여준다~!
	 * @param msg
	 */
	private void showErrorDialog(String msg)
	{
		// Does nothing once release has cleared the activity.
		if (activity != null)
		{
			Resources resources = activity.getResources();
			
			final ConfirmDialog dialog = new ConfirmDialog(activity, 1);
			dialog.setDialogTitle(resources.getString(R.string.dialog_alert_title));
			dialog.setMessage(msg);
			
			dialog.setPositiveText(resources.getString(R.string.ok));
			
			dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {				
				@Override
				public void onConfirm() {
					// 다이얼로그 창 닫기
					if (dialog != null)
						dialog.dismiss();
				}
				
				@Override
				public void onCancel() {
				}
			});
			
			dialog.show();
		}
	}

	/**
	 * 비디오 프리뷰 동작을 정지한다.
	 */
	public void stopPreview() {
		// 플레이어 제거
		if (playingHolder != null) {
			// Reverses the play click: it detaches the player, hides the container, restores the
			// overlays and duration, and stops playback. It has no effect when no row hosts the
			// player, which is why refreshData and onComplete can call it at any time.
			playingHolder.playerContainer.removeView(videoPlayer);	// 화면의 플레이어 제거
			playingHolder.playerContainer.setVisibility(View.GONE);	// 플레이어 영역 숨김
			playingHolder.btnPlayBig.setVisibility(View.VISIBLE);
			playingHolder.btnThreeD.setVisibility(View.VISIBLE);
			playingHolder.durationText.setVisibility(View.VISIBLE);	// 재생중 숨겨졌던 durationText 표시
			playingHolder = null;
			
			videoPlayer.stop();
		}
	}
	
	/**
	 * 비디오 프리뷰 및 진행중인 작업을 정지한다.
	 */
	public void release() {
		// 플레이어 제거 및 동작 정지
		if (videoPlayer != null)
		{
			// Detaches the player without restoring the row's overlays, then releases it and
			// cancels every stored task.
			if (playingHolder != null) {
				playingHolder.playerContainer.removeView(videoPlayer);
				playingHolder = null;
			}
			
			videoPlayer.release();
			videoPlayer = null;
		}
		
		cancelTasks();
		
		if (activity != null)
			activity = null;
	}
	
	public void cancelTasks()
	{
		// API tasks are stopped with stopTask and the session task with cancelTask; each field is
		// set to null so a later tap can start a fresh request.
		if (streamingTask != null) {
			streamingTask.stopTask();
			streamingTask = null;
		}
		
		if (likeTask != null) {
			likeTask.stopTask();
			likeTask = null;
		}
		
		if (watchLaterTask != null) {
			watchLaterTask.stopTask();
			watchLaterTask = null;
		}
		
		if (reportTask != null) {
			reportTask.stopTask();
			reportTask = null;
		}
		
		if (changeStatusTask != null) {
			changeStatusTask.stopTask();
			changeStatusTask = null;
		}
		
		if (sessionTask != null) {
			sessionTask.cancelTask();
			sessionTask = null;
		}
	}

	/**
	 * 비디오 신고 또는 신고 취소 다이얼로그를 표시한다
	 * @param position 비디오 리스트 내의 선택된 항목의 인덱스
	 */
	private void toggleComplaint(final int position, final VideoItemHolder holder) {
		final OnlineVideo onlineVideoData = videos.get(position);
		final String uuid = onlineVideoData.getUuid();
		
		// A reported video gets a cancel confirmation that sends mode 2 with no reason; an
		// unreported one gets the reason picker, which sends mode 1 with the chosen key.
		if (onlineVideoData.isReported()) {
			final ConfirmDialog dialog = new ConfirmDialog(activity, 2);
			dialog.setDialogTitle(resources.getString(R.string.dialog_complaint_cancel_title));
			dialog.setMessage(resources.getString(R.string.dialog_complaint_cancel_message));
			
			dialog.setPositiveText(resources.getString(R.string.ok));
			dialog.setNegativeText(resources.getString(R.string.cancel));
			
			dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
				
				@Override
				public void onConfirm() {
					
					// When a report request is already running, no new one starts but the dialog
					// is still closed.
					if (reportTask == null || reportTask.getStatus() != AsyncTask.Status.RUNNING) {
						reportTask = VideoApi.updateVideoComplaint(ApplicationClass.context, uuid, null, null, 2, new VideoActionCallback() {
							@Override
							public void onSuccess() {
								Log.i(logTag, "Complaint button - OnFinishSuccess(), complaint cancel");
								
								// The video is looked up again by index when the response arrives,
								// so the lookup uses the list current at that time.
								OnlineVideo onlineVideoData = videos.get(position);
								onlineVideoData.setReported(false);
								
								if (holder != null && holder.btnReport != null) {
									holder.btnReport.setBackgroundResource(R.drawable.btn_video_player_btm_report);
								}
								
								reportTask = null;
							}

							@Override
							public void onError(ErrorCode error) {
								Log.i(logTag, "Complaint button - complaint cancel, OnError() : " + error.toString());
								
								reportTask = null;
							}
						});
					}
					
					// 다이얼로그 창 닫기
					dialog.dismiss();
				}
				
				@Override
				public void onCancel() {
					// 다이얼로그 창 닫기
					dialog.dismiss();
				}
			});
			
			dialog.show();
		} else {
			final SelectComplaintModeDialog modeDialog = new SelectComplaintModeDialog(activity, 2);
			modeDialog.setListener(new SelectComplaintModeDialog.ComplaintDialogListener() {
				@Override
				public void onConfirm() {
					String complaintMode = modeDialog.getModeKey();
					String complaintMsg = null;
					
					if (complaintMode.equals("etc"))
						complaintMsg = modeDialog.getComment();
					
					if (reportTask == null || reportTask.getStatus() != AsyncTask.Status.RUNNING) {
						if (complaintMode.equals("etc")) {
							
							// The etc reason needs a non-empty comment; without one it returns
							// before dismiss, so the picker stays open.
							if (complaintMsg == null || complaintMsg.length() <= 0)
								return;
						}
						
						reportTask = VideoApi.updateVideoComplaint(ApplicationClass.context, uuid, complaintMode, complaintMsg, 1, new VideoActionCallback() {
							@Override
							public void onSuccess() {
								Log.i(logTag, "Complaint button - OnFinishSuccess(), complaint");
								
								OnlineVideo onlineVideoData = videos.get(position);
								onlineVideoData.setReported(true);
								
								if (holder != null && holder.btnReport != null)	{
									holder.btnReport.setBackgroundResource(R.drawable.btn_video_player_btm_report_active);
								}
								
								reportTask = null;
							}

							@Override
							public void onError(ErrorCode error) {
								Log.i(logTag, "Complaint button - complaint, OnError : " + error.toString());
								
								reportTask = null;
							}
						});
					}
					
					// 다이얼로그 창 닫기
					modeDialog.dismiss();
				}
				
				@Override
				public void onCancel() {
					// 다이얼로그 창 닫기
					modeDialog.dismiss();
				}
			});
			modeDialog.showComplaintDialog();
		}
	}
	
	/**
	 * 영상 다운로드를 요청한다.
	 * @param uuid : 비디오 아이디
	 * @param title : 비디오 제목
	 */
	private void downloadVideo(String uuid, String title) {
		Log.d(logTag, "DownloadVideo()+");
		
		// 이미 다운로드된 데이터 베이스가 있다면 실패
		if (DrmContentsProvider.getInstance(ApplicationClass.context).hasContents(uuid) == true)
			Log.e(logTag, "ERROR[DownloadVideo] :: video is exist in DB!! - uuid: " + uuid);
		else
		{
			DownloadManager2 downloadManager = DownloadManager2.getInstance(ApplicationClass.context);
			
			// Same reverse walk as the 3D path: state 4 entries are removed, a state 5 entry for
			// this uuid is retried and returns, and other state 5 entries are removed; entries in
			// other states are left alone before the video is queued.
			for (int i = downloadManager.getCount() - 1; i >= 0; --i)
			{
				int state = downloadManager.getState(i);

				if (state == 4)
				{
					downloadManager.removeDownload(downloadManager.getVideoId(i));
				}
				else if (state == 5)
				{
					if (downloadManager.getVideoId(i).equals(uuid))
					{
						downloadManager.retryDownload(uuid);
						return;
					}
					else
					{
						downloadManager.removeDownload(downloadManager.getVideoId(i));
					}
				}
			}
			
			downloadManager.addDownload(uuid, title, null);
		}
	}
	
	public void updateItemState(int startItem, int endItem, View v, String uuid, Object param) 
	{
        if(v == null) {
        	Log.e(logTag, "VIEW NULL");
            return;
        }

        // The view's tag is cast to BaseHolder, and only video rows pass the check below.
        BaseHolder baseholder = (BaseHolder)v.getTag();
        
        if (baseholder == null || baseholder instanceof VideoItemHolder == false) {
        	Log.e(logTag, "holder is wrong");
        	return;
        }

		VideoItemHolder holder = (VideoItemHolder)baseholder;
        
        // getItem maps the holder's raw position, so the promotion offset is applied here.
        OnlineVideo onlineVideoData = (OnlineVideo)getItem(baseholder.position);
		if (onlineVideoData == null) {
			Log.e(logTag, "onlineVideoData is null");
			return;
		}
            
        // For the matching uuid, a Boolean sets the download button's enabled state and an Integer
        // sets its visibility directly.
        if(onlineVideoData.getUuid().equals(uuid)) {
            if(param instanceof Boolean) {
                boolean enabled = (Boolean)param;
                holder.btnDownload.setEnabled(enabled);
            } else if(param instanceof Integer) {
                int visibility = (Integer)param;
                holder.btnDownload.setVisibility(visibility);
            }
        } else if(holder.position >= startItem || baseholder.position <= endItem) {
            if(param instanceof Boolean) {
                boolean enabled = (Boolean)param;
                if (onlineVideoData.getDownloadUrl() != null && onlineVideoData.getDownloadUrl().length() > 0) {
                    holder.btnDownload.setEnabled(enabled);
                } else {
                    holder.btnDownload.setVisibility(View.GONE);
                }
            } else if(param instanceof Integer) {
                if (onlineVideoData.getDownloadUrl() != null && onlineVideoData.getDownloadUrl().length() > 0) {
                    holder.btnDownload.setEnabled(true);
                } else {
                    holder.btnDownload.setVisibility(View.GONE);
                }
            }
        }
	}
	
    /**
     * Autoboxing turns the boolean into a Boolean, which selects the enabled branch of
     * updateItemState.
     */
    public void updateItemEnabled(int startItem, int endItem, View v, String uuid, boolean enabled) {
        updateItemState(startItem, endItem, v, uuid, enabled);
    }
    
    /**
     * Autoboxing turns the int into an Integer, which selects the visibility branch of
     * updateItemState.
     */
    public void updateItemVisibility(int startItem, int endItem, View v, String uuid, int visibility) {
        updateItemState(startItem, endItem, v, uuid, visibility);
    }
    
    /**
     * Returns the raw list position of the previewing row, including the promotion offset, or -1
     * when nothing is previewing.
     */
    public int getPlayingPosition() {
    	
    	if (playingHolder == null) {
    		return -1;
    	}
    	
    	return playingHolder.position;
    }
    
    /**
     * position is rewritten on every getView, so it always matches the row's current place in the
     * list.
     */
    private class BaseHolder
    {
    	// 리스트 내 위치
    	public int position;
    	public View divider;
    }
    
	/**
	 * Caches the row's views and is stored as the row view's tag; click handling finds it again by
	 * walking up from the tapped control.
	 */
	private class VideoItemHolder extends BaseHolder {
		// 썸네일 영역
		public ImageView thumbnail;
		public ImageView thumbnailLogo;
		public FrameLayout playerContainer;// 플레이어를 담는 부모 레이아웃
		public Button btnThreeD;
		public Button btnWatchLater;
		public Button btnPlayBig;
		public TextView durationText;
		
		// 제목 영역
		public RelativeLayout uploaderLayout;
		public TextView titleText;
		
		// 배급사 및 업로드 정보 영역
		public ImageView uploaderImage;
		public TextView uploaderName;
		public TextView uploadTime;
		
		// 비디오 정보 영역
		public TextView viewCountText;
		public TextView likeCountText;
		public TextView commentCountText;
		
		// 좋아요, 공유, 다운로드 버튼 영역
		public ImageView likeImage;
		public LinearLayout likeLayout;
		public LinearLayout commentLayout;
		public Button btnDelete;
		public Button btnComments;
		public Button btnReport;
		public Button btnDownload;
	}
	
	/**
	 * Its divider field stays unset; only video rows adjust a divider.
	 */
	private class VrPromotionHolder extends BaseHolder {
		private Button promotionMoreButton;
		private VrGamePromotionRecyclerView promotionRecycler;
	}
}
