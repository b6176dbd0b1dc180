/*
 * Shows a paged list of online videos for a channel or for the signed-in user's own tabs, chosen
 * by pageType, and lets the user replace or delete their profile thumbnail. onCreateView builds
 * the list and adapter and starts the first load. It either calls requestVideoList directly or,
 * for pageType 29 without a channel id, calls requestChannelInfo, whose callback works out how
 * many rows to load and then calls requestVideoList. Results arrive in videoListListener, which
 * rebuilds or extends videoItems and hands them to the adapter; onScroll asks for the next 20 rows
 * when the end is reached. The thumbnail flow runs gallery pick, crop, UploadTask upload, a
 * message to uiHandler and finally VideoApi.updateUserThumbnail, and loadingDialog is shared
 * across all of these steps. The scroll position is kept across pauses in savedPosition and across
 * pages through GlobalDefine's video list index, keyed 1 for pageType 29 and 0 otherwise.
 */
package net.talroro.fragment;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import net.noonplayer.R;
import net.talroro.ConfirmDialog;
import net.talroro.DisconnectedNetworkLayout;
import net.talroro.DownloadStateLayout;
import net.talroro.FXGlobal;
import net.talroro.LoadingDialog;
import net.talroro.MainActivity;
import net.talroro.NetworkManager;
import net.talroro.OnlineVideo;
import net.talroro.OnlineVideoListAdapter;
import net.talroro.UploadTask;
import net.talroro.UserImageDownloadTask;
import net.talroro.VideoListView;
import net.talroro.cache.ImageCacheLoader;
import net.talroro.proximity.ProximitySensorManager;
import net.braranix.device.GlobalDefine;
import net.braranix.download.DownloadManager2;
import net.braranix.videodata.VideoApi;

public class UserPageFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, VideoListView.PageTypeListener
{
	/**
	 * Bundle key under which onSaveInstanceState stores pageType; onCreateView reads it back
	 * whenever a saved state exists.
	 */
	private final String categoryExtraKey = "extra_user_page_category";
	/**
	 * File name of the crop output, placed in the external DCIM folder by requestCropImage and
	 * later decoded and uploaded by uploadUserImage.
	 */
	private final String cropImageFileName = "crop_image.jpg";
	/**
	 * Width and height passed to VideoApi.updateUserThumbnail for both the upload and the delete
	 * request.
	 */
	private final int thumbnailWidth = 200;
	private final int thumbnailHeight = 200;
	
	/**
	 * Selects the list shown. 10, 11 and 12 are the tabbed user pages that need a login, while 9
	 * and 29 are channel pages queried with channelId and channelSeq. It can change at runtime
	 * through reloadPage and onPageTypeChanged.
	 */
	private int pageType;
	/**
	 * Rows currently loaded. It stays null until the first response with start 0 and is cleared on
	 * reload or destroy; each OnlineVideo is released before the list is dropped.
	 */
	private ArrayList<OnlineVideo> videoItems;
	private OnlineVideoListAdapter videoAdapter;
	private VideoListView videoList;
	private ImageCacheLoader pageListener;
	/**
	 * totalCount is the server's total for the current query; loadedCount is the index that the
	 * next parsed row receives.
	 */
	private int totalCount;
	private int loadedCount;
	private String channelName;
	private String channelSubtitle;
	/**
	 * Decoded crop result, kept until the thumbnail update succeeds and then shown as the profile
	 * image; recycled in onDestroy.
	 */
	private Bitmap croppedBitmap;
	/**
	 * Row index captured in onPause from getCurrentPosition and used once by the next load to size
	 * its request; -1 means nothing is pending.
	 */
	private int savedPosition;
	private VideoApi.VideoInfoTask videoListTask;
	private VideoApi.UpdateUserThumbnailTask thumbnailTask;
	private ProximitySensorManager vrChecker;

	private DownloadStateLayout downloadStateLayout;
	
	private DisconnectedNetworkLayout disconnectedLayout;
	private RelativeLayout emptyLayout;
	
	// 채널의 채널 ID 채널 이름
	private String channelId;
	/**
	 * channelSeq is the numeric channel id sent in queries and stored in GlobalDefine.
	 * channelIndex is the position in the channel list response that is read while channelId is
	 * still null.
	 */
	private int channelSeq;
	private int channelIndex;
	
	// uuid refresh를 체크
	private NetworkManager.UserStatusTask userSessionChecker;
	/**
	 * Single progress dialog shared by loading, session checks and uploads; each dismiss also sets
	 * it to null so the next step creates a fresh one.
	 */
	private LoadingDialog loadingDialog;
	private VideoApi.ChannelListTask channelInfoTask;
	
	// 환경설정에서 저장되는 이미지 파일 명
	private String uploadedImageName;
	/**
	 * Current image upload; uploadFile refuses to start another while this one reports
	 * isUploading.
	 */
	private UploadTask uploadTask;
	/**
	 * Output file of the crop activity. It is read again when an upload is retried on error code 4
	 * and deleted when the crop is cancelled.
	 */
	private Uri cropImageUri;
	
	/**
	 * Message codes posted by the UploadTask callbacks in uploadFile and dispatched by uiHandler.
	 */
	private final int msgUploadFinished = 1;
	private final int msgUploadCanceled = 2;
	private final int msgUploadError = 3;
	
	// 업로드 후 Handler를 통해 전송.
	private Handler uiHandler = new Handler()
	{
		// The Handler is built with no Looper argument, so it runs on the thread whose Looper was
		// current when this fragment was constructed; upload callbacks post here so that dialogs
		// and toasts are handled on that thread.
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case msgUploadCanceled:
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				
				break;

			case msgUploadError:
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				
				// 에러 코드 4이면 다시 업로드한다.
				if (msg.arg1 == 4)
				{
					// The retry reuses cropImageUri, so it decodes the same cropped file again and
					// opens a new loading dialog.
					uploadUserImage(cropImageUri);
				}
				else
				{
					Toast.makeText(context, getString(R.string.error_change_user_thumbnail)
							+ ", ErrorCode : " + msg.arg1, Toast.LENGTH_SHORT).show();
				}
				
				break;

			case msgUploadFinished:
				// A thumbnail update that is already running turns this message into a no-op.
				// Otherwise the uploaded name is sent with 2, whereas the delete path sends 1 with
				// a null name; thumbnailUploadListener finishes both.
				if (thumbnailTask != null
						&& thumbnailTask.getStatus() == AsyncTask.Status.RUNNING)
				{
					return;
				}
				
				thumbnailTask = VideoApi.updateUserThumbnail(context, 2,
						uploadedImageName, thumbnailWidth, thumbnailHeight,
						thumbnailUploadListener);
				break;

			default:
				Log.e("UserPageFragment", "mHandler - receive wrong message.");
				break;
			}
		}
	};
	
	// 스트리밍 파일 캐시 다운로드 관리
	private DownloadManager2.DownloadListener2 downloadStateListener = new DownloadManager2.DownloadListener2()
	{
		@Override
		public void onDownloadStart(String videoId)
		{
			Log.e("UserPageFragment", "OnDownloadStart");
			
			// Nothing is updated before the list and its items exist. Every attached child row is
			// offered to the adapter together with the visible range, so only the row for videoId
			// changes; here that row is disabled while its download runs.
			if (videoList == null || videoAdapter == null || videoItems == null || videoItems.isEmpty())
				return;
			
			int itemCount = videoList.getChildCount();
			int firstPos = videoList.getFirstVisiblePosition();
			int lastPos = videoList.getLastVisiblePosition();
			
			for (int i = 0; i < itemCount; i++)
			{
				View itemView = videoList.getChildAt(i);
				videoAdapter.updateItemEnabled(firstPos, lastPos, itemView, videoId, false);
			}
		}

		@Override
		public void onDownloadFinish(String videoId, int errorCode)
		{
			Log.e("UserPageFragment", "OnDownloadFinish - result: " + errorCode);
			
			if (videoList == null || videoAdapter == null || videoItems == null || videoItems.isEmpty())
				return;
			
			int itemCount = videoList.getChildCount();
			int firstPos = videoList.getFirstVisiblePosition();
			int lastPos = videoList.getLastVisiblePosition();
			
			// An errorCode of -1 passes View.GONE for the matching row; any other code re-enables
			// the row that onDownloadStart disabled.
			if (errorCode == -1)
			{
				for (int i = 0; i < itemCount; i++)
				{
					View itemView = videoList.getChildAt(i);
					videoAdapter.updateItemVisibility(firstPos, lastPos, itemView, videoId, View.GONE);
				}
			}
			else
			{
				for (int i = 0; i < itemCount; i++)
				{
					View itemView = videoList.getChildAt(i);
					videoAdapter.updateItemEnabled(firstPos, lastPos, itemView, videoId, true);
				}
			}
		}

		@Override
		public void onDownloadStateChanged(String videoId, int state, String dataType)
		{
			// State changes are only logged.
			Log.e("UserPageFragment", "OnDownloadStateChanged");
		}
		
	};
	
	private VideoApi.VideoInfoLoadCallback videoListListener = new VideoApi.VideoInfoLoadCallback()
	{
		@Override
		public void onVideoInfoLoaded(VideoApi.VideoListData data)
		{
			// A null response skips the list update but still dismisses the loading dialog and
			// re-enables the tabs below.
			if (data != null)
			{
				// loadedCount starts at the response offset and grows by one per row, so each
				// OnlineVideo gets its absolute index. With start 20 and 20 rows the indices run
				// from 20 to 39 and loadedCount ends at 40.
				loadedCount = data.start;
				totalCount = data.total;
				
				// Start 0 means a fresh first page, so the old rows are released and replaced by a
				// new list; later pages append to the existing list.
				if (data.start == 0)
				{
					if (videoItems != null)
					{
						int count = videoItems.size();
						
						for (int i = 0; i < count; i++)
						{
							videoItems.get(i).release();
						}
						
						videoItems.clear();
						videoItems = null;
					}

					videoItems = new ArrayList<OnlineVideo>();
				}

				VideoApi.VideoItem[] video = data.items;
				
				for (int i = 0; i < video.length; i++)
				{
					// Items are read up to the first null entry, and anything after it is ignored.
					if (video[i] == null)
						break;

					final String videoId = video[i].uuid;
					final String videoTitle = video[i].title;
					final String videoThumbnailUrl = video[i].thumbnailUrl;
					final boolean isStreaming = video[i].liked == 1;
					final boolean isOldVer = video[i].isPick == 1;
					final int state = video[i].viewCount;
					final String description = video[i].description;
					final String userId = video[i].translatedTitle;
					final String userSeq = video[i].stereoType;
					final String userThumbnailUrl = video[i].projectionType;
					final String genre = video[i].translatedDescription;
					final int grade = video[i].likeCount;
					final int playTime = video[i].commentCount;
					final int depth = video[i].duration;
					final int depth2 = video[i].channelId;
					final boolean channelYN = video[i].complained != 0;
					final String homePageUrl = video[i].downloadUrl;
					final int filesize = video[i].streamFileSize;
					final String tags = video[i].shareUrl;
					final String country = video[i].previewUrl;
					final String privacy = video[i].streamUrl;
					// The three channel fields stay null when the item has no streamInfo.
					String channelPageSeq = null;
					String channelPageUrl = null;
					String channelPageName = null;
					
					// 추가 정보 삽입
					if (video[i].streamInfo != null)
					{
						channelPageSeq = video[i].streamInfo.uuid;
						channelPageUrl = video[i].streamInfo.nickname;
						channelPageName = video[i].streamInfo.thumbnailUrl;
					}
					
					final String ut = video[i].regDate;
					
					OnlineVideo onlineVideo = new OnlineVideo(videoId, videoTitle, videoThumbnailUrl,
							isStreaming, isOldVer, state, description, userId, userSeq, userThumbnailUrl, genre,
							grade, playTime, depth, depth2, channelYN, homePageUrl, filesize, tags,
							country, loadedCount, privacy, channelPageSeq, channelPageUrl, channelPageName, ut);
					videoItems.add(onlineVideo);

					loadedCount++;
				}

				// Shows the empty layout only when the list ended up with zero rows.
				updateEmptyView();

				if (videoList != null && videoAdapter != null)
				{
					videoAdapter.refreshData(pageType, videoItems);

					// Paging stops once every row the server reported is held. For example, a
					// total of 35 with 35 rows clears the content flag, and onScroll then stops
					// requesting.
					if (totalCount <= videoItems.size())
					{
						videoList.setHasContent(false);
					}
					else
					{
						videoList.setHasContent(true);
					}
				}
				
				// Resets the stored list index for this page's key now that the restored count is
				// loaded; pages other than 29 reset both keys.
				if (pageType == 29)
				{
					GlobalDefine.getVideoListIndex(1);
					GlobalDefine.setVideoListIndex(1, 0);
				}
				else
				{
					GlobalDefine.getVideoListIndex(0);
					GlobalDefine.setVideoListIndex(0, 0);
					GlobalDefine.setVideoListIndex(1, 0);
				}
				
				savedPosition = -1;
			}

			// 프로그래스바 해제
			if (loadingDialog != null && loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			
			// 업로드, like, watchlater탭을 엑티브 시킨다.
			if (pageType == 12 ||
					pageType == 10 ||
					pageType == 11)
			{
				// The tabs of pages 10, 11 and 12 are enabled after each completed load, including
				// a null response; the error callback leaves them as they are.
				videoList.setTabsEnabled(true);
			}
		}

		@Override
		public void onError(VideoApi.ErrorCode error)
		{
			// An error only drops the loading dialog; videoItems and the paging counters stay
			// unchanged.
			if (loadingDialog != null && loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	};
	
	private VideoApi.VideoActionCallback thumbnailUploadListener = new VideoApi.VideoActionCallback()
	{
		@Override
		public void onSuccess()
		{
			// Stores the full image URL in the preferences with commit, which writes
			// synchronously, then starts its download and shows the locally cropped bitmap at
			// once.
			Log.d("UserPageFragment", "OnFinishSuccess()");
			String imageUrl = FXGlobal.imageUrlPrefix + uploadedImageName;
			
			// Preference Data 업데이트
			SharedPreferences pref = context.getSharedPreferences("ZEROPreference", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(GlobalDefine.thumbnailUrlPrefKey, imageUrl);
			editor.commit();
			
			// 이미지 파일 다운로드 시작
			UserImageDownloadTask.startDownload(imageUrl);
			
			if (videoList != null && croppedBitmap != null)
			{
				videoList.setProfileImage(croppedBitmap);
			}
			
			// 프로그래스바 해제
			if (loadingDialog != null && loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			
			// Clearing the task lets the next upload or delete start.
			thumbnailTask = null;
		}

		@Override
		public void onError(VideoApi.ErrorCode error)
		{
			Log.e("UserPageFragment", "OnFinishSuccess() - error type: " + error);

			// 프로그래스바 해제
			if (loadingDialog != null && loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			
			Toast.makeText(context, getString(R.string.error_change_user_thumbnail), Toast.LENGTH_SHORT).show();
			thumbnailTask = null;
		}
	};
	
	// 채널 리스트 정보 모음 콜백
	private VideoApi.ChannelListCallback channelInfoListener = new VideoApi.ChannelListCallback()
	{
		@Override
		public void onChannelList(VideoApi.VideoListResponse data)
		{
			// Reads results[channelIndex]; requestChannelInfo passed channelIndex + 1 as its third
			// argument, so index 3 goes with 4.
			if (data != null)
			{
				VideoApi.ChannelData channelData = data.results[channelIndex];
				channelId = channelData.user != null ? channelData.user.uuid : "";
				channelName = channelData.title;
				channelSubtitle = channelData.thumbnailUrl;
				channelSeq = channelData.channelId;

				if (pageType == 29)
				{
					GlobalDefine.setChannelPageChannelIdAndTitle(channelSeq, channelName);
				}
				
				videoList.setProfile(channelId, channelName, channelSubtitle, channelSeq);
				videoList.setPageType(pageType);
				
				// key selects the GlobalDefine list index slot, and offset is the tab value passed
				// to setHeader; both split on pageType 29 the same way updateActionBar does.
				int key, offset;
				
				if (pageType == 29)
				{
					key = 1;
					offset = 19;
				}
				else
				{
					key = 0;
					offset = 17;
				}

				// A stored index is rounded up to whole 20-row pages so the restored row gets
				// loaded. An index of 45 is 2 pages plus a remainder, giving 60 rows, while 40
				// gives exactly 40. Indices below 20 fall through to savedPosition.
				int position = GlobalDefine.getVideoListIndex(key);
				int loadingCount = 20;
				
				if (position >= -1 && position >= 20)
				{
					loadingCount = position / 20;
					
					if (position % 20 > 0)
					{
						loadingCount++;
					}
					
					loadingCount *= 20;
				}
				else
				{
					// Only a saved position above 0 is rounded up the same way. None (-1) or 0
					// keeps loadingCount at 20.
					if (savedPosition > 0)
					{
						// A savedPosition of 7 is 0 whole pages plus a remainder, giving 20 rows;
						// the value is also written to GlobalDefine under key.
						loadingCount = savedPosition / 20;
						
						if (savedPosition % 20 > 0)
						{
							loadingCount++;
						}
						
						loadingCount *= 20;
						GlobalDefine.setVideoListIndex(key, savedPosition);
					}
				}
				
				// savedPosition is used up by this load, whichever branch ran.
				savedPosition = -1;
				
				callback.setHeader(2, channelName, offset, true, 2);
				requestVideoList(pageType, 0, loadingCount);
			}
			
			channelInfoTask = null;
		}

		@Override
		public void onError(VideoApi.ErrorCode error)
		{
			// A channel error shows the disconnected layout and leaves the loading dialog as it
			// is.
			Log.e("UserPageFragment", "OnError()+, errorType: " + error);
			
			if (disconnectedLayout != null && disconnectedLayout.getVisibility() != View.VISIBLE)
			{
				disconnectedLayout.setVisibility(View.VISIBLE);
			}
			
			channelInfoTask = null;
		}
	};

	/**
	 * Leaves pageType at 0 and pageListener null; onCreateView then takes pageType from the saved
	 * Bundle when one exists.
	 */
	public UserPageFragment()
	{
		Log.i("UserPageFragment", "UserPageFragment()");
	}
	
	public UserPageFragment(int pageType, ImageCacheLoader pageListener)
	{
		Log.i("UserPageFragment", "UserPageFragment() - requestPage");
		
		this.pageType = pageType;
		this.pageListener = pageListener;
	}
	
	/**
	 * Prefills the channel fields from the video, so onCreateView sets the profile directly
	 * instead of calling requestChannelInfo.
	 */
	public UserPageFragment(int pageType, ImageCacheLoader pageListener, OnlineVideo video)
	{
		Log.i("UserPageFragment", "UserPageFragment() - requestPage");
		
		this.pageType = pageType;
		this.pageListener = pageListener;
		channelId = video.getChannelId();
		channelName = video.getChannelName();
		channelSubtitle = video.getChannelSubtitle();
		channelSeq = video.getChannelSeq();
		
		if (pageType == 29)
		{
			GlobalDefine.setChannelPageChannelIdAndTitle(channelSeq, channelName);
		}
	}
	
	/**
	 * Leaves channelId null, so for pageType 29 onCreateView fetches the channel at channelIndex
	 * first.
	 */
	public UserPageFragment(int channelType, ImageCacheLoader pageListener, int channelIndex)
	{
		Log.i("UserPageFragment", "UserPageFragment() - requestPage");
		
		this.pageType = channelType;
		this.pageListener = pageListener;
		this.channelIndex = channelIndex;
	}
	
	@Override
	public String getName()
	{
		return UserPageFragment.class.getSimpleName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.e("UserPageFragment", "onCreate()");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.i("UserPageFragment", "onCreateView()");
		
		// Restores the pageType saved by onSaveInstanceState, overriding the constructor value.
		if (savedInstanceState != null)
		{
			pageType = savedInstanceState.getInt(categoryExtraKey);
		}
		
		// The tabbed pages need a login; without one, the callback is asked for page 0 and no view
		// is created.
		if (pageType == 12 ||
				pageType == 10 ||
				pageType == 11)
		{
			if (!GlobalDefine.isLoggedIn(context))
			{
				if (callback != null)
				{
					callback.onRequest(0, 1, null);
				}
				
				return null;
			}
		}

		// vr상태 체크
		if (FXGlobal.settings.proximityPlayEnabled && FXGlobal.hasProximitySensor &&
				(pageType == 12 ||
				pageType == 10 ||
				pageType == 11 ||
				pageType == 29))
		{
			// Only the tabbed pages and pageType 29 get the proximity manager; onResume and
			// onPause attach and detach its listener.
			vrChecker = ProximitySensorManager.getInstance(getActivity());
		}

		View view = null;

		if (inflater != null)
		{
			view = inflater.inflate(R.layout.fragment_user_page, container, false);
			
			if (view != null)
			{
				// Data is fetched only when no rows are held, so a view recreated while videoItems
				// still exists reuses the rows without a request.
				if (videoItems == null)
				{
					loadedCount = 0;
					totalCount = 0;
					
					// 플로팅 프로그래스바 생성
					if (loadingDialog == null)
					{
						loadingDialog = new LoadingDialog(getActivity(), 0);
					}
					
					if (loadingDialog != null && !loadingDialog.isShowing())
					{
						loadingDialog.show();
					}
					
					// pageType 29 with no channel id goes through requestChannelInfo, which
					// chooses the row count; every other case loads the first 20 rows.
					if (pageType == 29 && channelId == null && channelIndex >= 0)
					{
						requestChannelInfo();
					}
					else
					{
						// 마지막 스크롤 상태 값을 가져온다.
						int index = pageType == 29 ? 1 : 0;
						GlobalDefine.getVideoListIndex(index);
						requestVideoList(pageType, 0, 20);
					}
				}

				disconnectedLayout = (DisconnectedNetworkLayout) view.findViewById(R.id.disconnectednetworklayout_userpage);

				emptyLayout = (RelativeLayout) view.findViewById(R.id.layout_video_empty);

				videoList = (VideoListView) view.findViewById(R.id.videolistview_userpage);
				videoList.setOnItemClickListener(this);
				videoList.setOnScrollListener(this);
				videoList.setPageTypeListener(this);
				videoList.setImageLoader(pageListener);

				// Cleared so that a value from an earlier view does not resize a later load;
				// onPause sets it again.
				savedPosition = -1;
				boolean hasHeader = false;
				
				// pageType 9 sets its profile from constructor data; 29 does so only once
				// channelId is known, and otherwise channelInfoListener sets it later.
				if (pageType == 9)
				{
					pageType = 9;
					videoList.setProfile(channelId, channelName, channelSubtitle, channelSeq);
					videoList.setPageType(pageType);
				}
				else if (pageType == 29)
				{
					pageType = 29;
					
					if (channelId != null)
					{
						videoList.setProfile(channelId, channelName, channelSubtitle, channelSeq);
						videoList.setPageType(pageType);
					}
				}
				else if (pageType == 12 ||
						pageType == 10 ||
						pageType == 11)
				{
					videoList.setPageType(pageType);
					videoList.loadUserCounts();
					videoList.selectTab(pageType);
					
					// Both photo actions go through runWithSession, so they run only after the
					// session check confirms a valid uuid.
					videoList.setPhotoListener(new PageThumbnailListener()
					{
						@Override
						public void onSelectFromGallery()
						{
							Log.i("UserPageFragment", "OnSelectFromGallery()");
							
							runWithSession(new Runnable()
							{
								@Override
								public void run()
								{
									Intent intent = new Intent(Intent.ACTION_PICK);
									intent.setType("image/*");
									intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
									// Request code 0 is matched in onActivityResult, which starts
									// the crop with the picked image.
									startActivityForResult(intent, 0);
								}
							});
						}
						
						@Override
						public void onDeleteCurrentImage()
						{
							Log.i("UserPageFragment", "OnDeleteCurrentImage()");
							
							runWithSession(new Runnable()
							{
								@Override
								public void run()
								{
									// Skips while a thumbnail update runs; a delete sends 1 with a
									// null name and ends in thumbnailUploadListener, just like an
									// upload.
									if (thumbnailTask != null
											&& thumbnailTask.getStatus() == AsyncTask.Status.RUNNING)
									{
										return;
									}
									
									// 이미지 삭제에 대한 API
									uploadedImageName = null;
									thumbnailTask = VideoApi.updateUserThumbnail(context, 1,
											uploadedImageName, thumbnailWidth, thumbnailHeight,
											thumbnailUploadListener);
								}
							});
						}
					});

					// hasHeader is true only for the tabbed pages and is handed to the adapter.
					hasHeader = true;
				}
				else
				{
					Log.e("UserPageFragment", "error : onCreateView() with wrong pageType");
				}
				
				// An adapter from an earlier view is released before a new one is built around the
				// current videoItems, which may still be null until the first response calls
				// refreshData.
				if (videoAdapter != null)
				{
					videoAdapter.release();
					videoAdapter = null;
				}
				
				videoAdapter = new OnlineVideoListAdapter(getActivity(),
						R.layout.layout_onlinevideo_list_item, videoItems, pageListener, pageType,
						hasHeader);
				videoList.setAdapter(videoAdapter);
				videoAdapter.setOnVideoActionListener(new OnlineVideoListAdapter.OnVideoActionListener()
				{
					@Override
					public void onItemActionWithData(int targetFragment, int actionBarIndex, Bundle data)
					{
						if (callback != null)
						{
							callback.onRequest(targetFragment, actionBarIndex, data);
						}
					}

					@Override
					public void onItemAction(int pageType, int deleteIndex)
					{
						Log.d("UserPageFragment", "OnDeleteVideo()+ pageType: " + pageType + ", videoIndex: " + deleteIndex);
						
						// Only pageType 10 removes rows locally. The index is bounds-checked
						// first, then the empty view, the adapter and the upload count are updated
						// from the shortened list.
						if (pageType == 10 &&
							videoItems != null && videoAdapter != null && videoList != null)
						{
							if (deleteIndex < 0 || deleteIndex >= videoItems.size())
							{
								Log.e("UserPageFragment", "videoIndex is wrong");
								return;
							}

							videoItems.remove(deleteIndex);
							updateEmptyView();
							videoAdapter.refreshData(pageType, videoItems);
							videoList.setUploadCount(videoItems.size());
						}
					}
					
				});

				downloadStateLayout = (DownloadStateLayout) view.findViewById(R.id.download_state_layout);
				
				// Enables CHANGING animations on the download layout and its parent so that bound
				// changes inside them animate, then hands it the list.
				if (downloadStateLayout != null)
				{
					downloadStateLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
					((ViewGroup) downloadStateLayout.getParent()).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
					
					// DownloadStateLayout에 리스트 넣어준다.
					downloadStateLayout.setListView(videoList);
				}
			}
		}
		
		// Runs even when no view was inflated, toggling whichever layouts are set and updating the
		// action bar.
		refreshLayoutByNetwork();
		
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		if (outState != null)
		{
			outState.putInt(categoryExtraKey, pageType);
		}
		
		Log.i("UserPageFragment", "onSaveInstanceState()+ mUserPageCategory: " + pageType);

		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onResume()
	{
		Log.i("UserPageFragment", "onResume()");
		
		super.onResume();
		
		// 다운로드 상황 체크
		DownloadManager2.getInstance(context).addListener(downloadStateListener);
		
		// Observing starts here and stops in onPause, matching the listener registration just
		// above.
		if (downloadStateLayout != null)
		{
			downloadStateLayout.startObserving();
		}
		
		// vr상태 체크
		if (FXGlobal.settings.proximityPlayEnabled && FXGlobal.hasProximitySensor && vrChecker != null)
		{
			// The VR player is launched only when the sensor reports near, no call is active, and
			// no player or dialog is running or launching.
			vrChecker.setListener(new ProximitySensorManager.ProximityListener()
			{
				@Override
				public void onStateChanged(boolean isNear)
				{
					TelephonyManager tm = (TelephonyManager) getActivity()
							.getSystemService(Context.TELEPHONY_SERVICE);

					boolean isCallIdle = (tm != null && tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) ? true : false;
					
					if (isNear && isCallIdle && !FXGlobal.isPlayerRunning && !FXGlobal.isDialogShowing && !FXGlobal.isPlayerLaunching)
					{
						Intent intent = new Intent();
						
						// Stores the current row so the player and the list can resume there. It
						// uses key 1 for pageType 29; otherwise it uses key 0, resets key 1 and
						// replaces the page type history with this page.
						int position = getCurrentPosition();
						intent.putExtra("VRPLAY_EXTRA_CURRENT_INDEX", position);
						
						if (pageType == 29)
						{
							GlobalDefine.setVideoListIndex(1, position);
						}
						else
						{
							GlobalDefine.clearAllPageType();
							GlobalDefine.addPageType(pageType);

							intent.putExtra("VRPLAY_EXTRA_CURRENT_INDEX", position);
							GlobalDefine.setVideoListIndex(0, position);
							GlobalDefine.setVideoListIndex(1, 0);
						}
						
						FXGlobal.startVrPlayer(getActivity(), intent);
					}
				}
			});
		}
	}
	
	@Override
	public void onPause()
	{
		Log.i("UserPageFragment", "onPause()");
		
		super.onPause();
		
		// Stops any preview and captures the visible row into savedPosition, which the next
		// loadPage or channel load turns into a row count.
		if (videoAdapter != null)
		{
			videoAdapter.stopPreview();
		}
		
		int position = getCurrentPosition();
		savedPosition = position;
		
		// 다운로드 상황 체크
		DownloadManager2.getInstance(context).removeListener(downloadStateListener);
		
		if (downloadStateLayout != null)
		{
			downloadStateLayout.stopObserving();
		}
		
		// vr상태 체크
		if (FXGlobal.settings.proximityPlayEnabled && FXGlobal.hasProximitySensor && vrChecker != null)
		{
			// Detaching the listener stops VR launches while the fragment is paused.
			vrChecker.setListener(null);
		}
	}

	@Override
	public void onDestroy()
	{
		Log.i("UserPageFragment", "onDestroy()");
		
		super.onDestroy();
		
		// Releases the bitmap, rows, adapter and list header and stops each pending request; the
		// upload task is stopped only while it reports uploading.
		if (croppedBitmap != null)
		{
			croppedBitmap.recycle();
			croppedBitmap = null;
		}
		
		if (videoItems != null)
		{
			int size = videoItems.size();
			
			for (int i = 0; i < size; i++)
			{
				videoItems.get(i).release();
			}
			
			videoItems.clear();
			videoItems = null;
		}

		if (videoAdapter != null)
		{
			videoAdapter.release();
			videoAdapter = null;
		}
		
		if (videoList != null)
		{
			videoList.releaseHeader();
			videoList = null;
		}
		
		if (videoListTask != null)
		{
			videoListTask.stopTask();
			videoListTask = null;
		}
		
		if (thumbnailTask != null)
		{
			thumbnailTask.stopTask();
			thumbnailTask = null;
		}
		
		if (channelInfoTask != null)
		{
			channelInfoTask.stopTask();
			channelInfoTask = null;
		}
		
		if (uploadTask != null && uploadTask.isUploading())
		{
			uploadTask.stopTask();
			uploadTask = null;
		}
		
		if (downloadStateLayout != null)
		{
			downloadStateLayout.release();
			downloadStateLayout = null;
		}
		
		if (downloadStateListener != null)
		{
			downloadStateListener = null;
		}

		if (vrChecker != null)
		{
			vrChecker = null;
		}
		
		if (pageListener != null)
		{
			pageListener = null;
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount)
	{
		if (videoAdapter != null)
		{
			// 플레이하던 것이 스크롤을 통해서 View를 넘어가면 중지 처리 
			int playingItemPos = videoAdapter.getPlayingPosition();

			if (playingItemPos >= 0)
			{
				playingItemPos += videoList.getHeaderViewsCount();
				
				if (playingItemPos < firstVisibleItem || playingItemPos >= firstVisibleItem + visibleItemCount)
				{
					videoAdapter.stopPreview();
				}
			}
			
			// 컨텐츠가 있을때만 스크롤 처리
			if (videoItems != null && videoList.getHasContent() &&
					firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0 &&
					(videoListTask == null || videoListTask.getStatus() != AsyncTask.Status.RUNNING))
			{
				refreshLayoutByNetwork();
				
				// 네트워크가 켜진 상태에서만 추가 로딩
				if (FXGlobal.isNetworkConnected(context))
				{
					requestVideoList(pageType, videoItems.size(), 20);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	public int getPageType()
	{
		return pageType;
	}

	public int getChannelSeq()
	{
		return channelSeq;
	}
	
	public String getChannelName()
	{
		return channelName;
	}

	@Override
	public void onPageTypeChanged(int changedPageType)
	{
		Log.i("UserPageFragment", "OnSelectChanged - pageType: " + changedPageType);
		
		// No load happens here: it stops previews and adapter tasks, then asks the callback for
		// the new page with action bar index 1.
		if (pageType == changedPageType)
			return;
		
		videoAdapter.stopPreview();
		
		videoAdapter.cancelTasks();
		
		pageType = changedPageType;
		
		if (callback != null)
		{
			callback.onRequest(pageType, 1, null);
		}
	}

	public void refreshLayoutByNetwork()
	{
		// Online shows the list and offline shows the disconnected layout. The empty layout is
		// hidden in both cases, and only updateEmptyView shows it again; the action bar's edit
		// button follows connectivity.
		if (FXGlobal.isNetworkConnected(context))
		{
			if (disconnectedLayout != null && disconnectedLayout.getVisibility() == View.VISIBLE)
			{
				disconnectedLayout.setVisibility(View.GONE);
			}
			
			if (videoList != null && videoList.getVisibility() == View.GONE)
			{
				videoList.setVisibility(View.VISIBLE);
			}

			if (emptyLayout != null && emptyLayout.getVisibility() == View.VISIBLE)
			{
				emptyLayout.setVisibility(View.GONE);
			}
			
			updateActionBar(pageType, true);
		}
		else
		{
			if (disconnectedLayout != null && disconnectedLayout.getVisibility() == View.GONE)
			{
				disconnectedLayout.setVisibility(View.VISIBLE);
			}
			
			if (videoList != null && videoList.getVisibility() == View.VISIBLE)
			{
				videoList.setVisibility(View.GONE);
			}
			
			if (emptyLayout != null && emptyLayout.getVisibility() == View.VISIBLE)
			{
				emptyLayout.setVisibility(View.GONE);
			}
			
			updateActionBar(pageType, false);
		}
	}
	
	public void reloadPage(int pageType)
	{
		// The rows are released and cleared but the list object is kept, so notifyDataSetChanged
		// shows it empty until the new first page arrives.
		this.pageType = pageType;
		
		// 이전 데이터를 모두 지운다.
		if (videoItems != null)
		{
			int count = videoItems.size();
		
			for (int index = 0; index < count; index++)
			{
				videoItems.get(index).release();
			}
			
			videoItems.clear();
		}
		
		if (videoAdapter != null)
		{
			videoAdapter.notifyDataSetChanged();
		}
		
		videoAdapter.stopPreview();
		refreshLayoutByNetwork();
		
		// When offline, the reload stops after clearing, with the disconnected layout already
		// shown.
		if (FXGlobal.isNetworkConnected(context))
		{
			loadPage(this.pageType);
		}
	}
	
	private void requestVideoList(final int pageType, final int offset, final int limit)
	{
		Log.d("UserPageFragment", "RequestVideoList");

		// mainDepth 설정
		final GlobalDefine.FilterOptions filter = new GlobalDefine.FilterOptions();
		// pageType 11 and 12 pick WATCHLATER and LIKE, and any other page picks UPLOADS; channel
		// pages 9 and 29 also pass channelId and channelSeq.
		filter.sourceType = GlobalDefine.SourceType.STREAM;
		
		if (pageType == 11)
		{
			filter.mainDepth = GlobalDefine.MainDepth.WATCHLATER;
		}
		else if (pageType == 12)
		{
			filter.mainDepth = GlobalDefine.MainDepth.LIKE;
		}
		else
		{
			filter.mainDepth = GlobalDefine.MainDepth.UPLOADS;
		}
		
		if (pageType == 9 ||
			pageType == 29)
		{
			// A running list request is stopped before the new one is started.
			if (videoListTask != null && videoListTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				videoListTask.stopTask();
			}

			videoListTask = VideoApi.requestVideoListWithQuery(context, filter, offset, limit,
					channelId, channelSeq, "", videoListListener, false, false);
		}
		else
		{
			if (videoListTask != null && videoListTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				videoListTask.stopTask();
			}

			// The user's own lists go through runWithSession, so the request starts only after the
			// session check confirms the uuid.
			runWithSession(new Runnable()
			{
				@Override
				public void run()
				{
					videoListTask = VideoApi.requestVideoListDefault(context, filter, offset, limit, videoListListener, false, false);
				}
			});
		}
	}
	
	public void loadPage(int pageType)
	{
		Log.i("UserPageFragment", "RequestLoadPage() - pageType: " + pageType);
		
		// Paging restarts at zero; the tabbed pages also reselect their tab and refresh the user
		// counts.
		loadedCount = 0;
		totalCount = 0;
		
		videoList.setPageType(pageType);
		
		if (pageType == 12 ||
				pageType == 10 ||
				pageType == 11)
		{
			videoList.selectTab(pageType);
			videoList.loadUserCounts();
		}

		// 플로팅 프로그래스바 생성
		if (loadingDialog == null)
		{
			loadingDialog = new LoadingDialog(getActivity(), 0);
		}
		
		if (loadingDialog != null && !loadingDialog.isShowing())
		{
			loadingDialog.show();
		}
		
		// 마지막 스크롤 상태 값을 가져온다.
		int index = this.pageType == 29 ? 1 : 0;
		int position = GlobalDefine.getVideoListIndex(index);
		int loadingCount = 20;
		
		// Rounds up with one extra page: position 45 gives (2 + 1) * 20 = 60 rows, and 40 also
		// gives 60. Otherwise savedPosition -1 or 0 gives 20 rows, since -1 / 20 is 0 in Java, and
		// 25 gives 40; savedPosition is also written to GlobalDefine.
		if (position >= -1 && position >= 20)
		{
			loadingCount = (position / 20 + 1) * 20;
		}
		else
		{
			if (savedPosition >= -1)
			{
			    loadingCount = (savedPosition / 20 + 1) * 20;
			    GlobalDefine.setVideoListIndex(index, savedPosition);
			}
		}
		
		savedPosition = -1;
		requestVideoList(pageType, 0, loadingCount);
	}
	
	// 비디오 리스트 체크 후 empty 관리
	private void updateEmptyView()
	{
		// A null list counts as not empty, so the empty layout stays hidden before the first
		// response.
		if (videoItems != null && videoItems.size() == 0)
		{
			if (emptyLayout != null && !emptyLayout.isShown())
			{
				emptyLayout.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if (emptyLayout != null && emptyLayout.isShown())
			{
				emptyLayout.setVisibility(View.GONE);
			}
		}
	}
	
	private void updateActionBar(int pageType, boolean hasImageButton)
	{
		if (callback != null)
		{
			String title;
			int targetFragment, tabIndex;
			boolean hasEditButton;
			
			// pageType 9 never shows the edit button and uses tab 17. Page 29 and the user's pages
			// use tab 19 with the button following hasImageButton, and only the user's pages use
			// the my page title and target 1.
			if (pageType == 9)
			{
				title = channelName;
				targetFragment = 2;
				tabIndex = 17;
				hasEditButton = false;
			}
			else if (pageType == 29)
			{
				title = channelName;
				targetFragment = 2;
				tabIndex = 19;
				hasEditButton = hasImageButton;
			}
			else
			{
				title = getResources().getString(R.string.my_page);
				targetFragment = 1;
				tabIndex = 19;
				hasEditButton = hasImageButton;
			}

			callback.setHeader(targetFragment, title, tabIndex, hasEditButton, 2);
		}
	}

	/**
	 * Row clicks are ignored; row actions reach the fragment through the adapter's
	 * OnVideoActionListener set in onCreateView.
	 */
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id)
	{
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any non-OK result ends the flow; a cancelled crop also deletes its output file if it
		// exists and forgets cropImageUri.
		if (resultCode != Activity.RESULT_OK)
		{
			// 크롭 이미지 데이터 삭제
			if (requestCode == 2 && cropImageUri != null)
			{
				File file = new File(cropImageUri.getPath());

				if (file.exists())
				{
					file.delete();
				}

				cropImageUri = null;
			}

			return;
		}

		// 이미지 가져오기
		Log.i("UserPageFragment", "onActivityResult() - requestCode=" + requestCode);
		
		// Code 0 is the gallery pick and starts the crop; code 2 is the crop and starts the upload
		// of cropImageUri.
		if (requestCode == 0)
		{
			if (data != null && data.getData() != null)
				requestCropImage(data.getData());
			else
				Toast.makeText(context, getString(R.string.error_change_user_thumbnail)+ ", Wrong data", Toast.LENGTH_SHORT).show();
		}
		else if (requestCode == 2)
		{
			if (cropImageUri != null)
				uploadUserImage(cropImageUri);
			else
				Toast.makeText(context, getString(R.string.error_change_user_thumbnail) + ", Wrong data", Toast.LENGTH_SHORT).show();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 이미지 크롭 요청
	private void requestCropImage(Uri imageUri)
	{
		Log.i("UserPageFragment", "RequestCropImage() - uri : " + imageUri);

		if (imageUri == null)
		{
			Log.e("UserPageFragment", "imageUri is null");
			Toast.makeText(context, getString(R.string.error_change_user_thumbnail)
					+ ", Wrong data", Toast.LENGTH_SHORT).show();
			
			return;
		}

		// 크랍 이미지 파일 생성 경로
		String envPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + Environment.DIRECTORY_DCIM;
		// The DCIM folder is created if missing; the output name is constant, so each crop
		// overwrites the previous file.
		File folder = new File(envPath);

		if (!folder.exists())
		{
			folder.mkdirs();
		}

		String filePath = envPath + File.separator + cropImageFileName;
		cropImageUri = Uri.fromFile(new File(filePath));
		int requestCode = 2;
		
		// Crop 환경 구성 조합
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks the crop activity for a 200 by 200 JPEG at a 1:1 aspect, written to cropImageUri
		// and answered with request code 2.
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("output", cropImageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("scale", true);

		startActivityForResult(intent, requestCode);
	}
	
	// 유저 썸네일 이미지 업로드
	private void uploadUserImage(Uri imageUri)
	{
		Log.d("UserPageFragment", "UploadUserImage() - uri: " + imageUri);

		// Checks the path, the file and the decoded bitmap in turn; each failure shows a toast and
		// returns before any dialog or upload.
		String imageFilePath = imageUri.getPath();

		if (imageFilePath != null)
		{
			File uploadFile = new File(imageFilePath);

			if (!uploadFile.exists())
			{
				Log.e("UserPageFragment", "UploadUserImage, upload file is not exists");
				Toast.makeText(context, getString(R.string.error_change_user_thumbnail)
						+ ", Wrong data", Toast.LENGTH_SHORT).show();
				
				return;
			}

			// 비트맵을 생성하여 저장.
			croppedBitmap = BitmapFactory.decodeFile(imageFilePath);

			if (croppedBitmap == null)
			{
				Log.e("UserPageFragment", "UploadUserImage, bitmap is null");
				Toast.makeText(context, getString(R.string.error_change_user_thumbnail)
						+ ", Wrong data", Toast.LENGTH_SHORT).show();
				
				return;
			}
			
			// A dialog still showing is replaced by a fresh one that stays up until uiHandler or
			// thumbnailUploadListener dismisses it.
			if (loadingDialog != null && loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
				loadingDialog = null;
			}

			loadingDialog = new LoadingDialog(getActivity(), 0);

			if (loadingDialog != null && !loadingDialog.isShowing())
			{
				loadingDialog.show();
			}
			
			uploadFile(uploadFile);
		}
		else
		{
			Log.e("UserPageFragment", "UploadUserImage, imageFilePath is null");
			Toast.makeText(context, getString(R.string.error_change_user_thumbnail) + ", Wrong data", Toast.LENGTH_SHORT).show();
		}
	}
	
	// 업로드 기능 시작
	private void uploadFile(File uploadFile)
	{
		// A second upload is ignored while one runs, and the loading dialog shown by
		// uploadUserImage stays up.
		if (uploadTask != null && uploadTask.isUploading())
		{
			Log.d("UserPageFragment", "mUploadTask is working.");
			return;
		}
		
		SharedPreferences pref = context.getSharedPreferences("ZEROPreference", Context.MODE_PRIVATE);
		// The session uuid is read from the same preferences file that later stores the thumbnail
		// URL and goes with the upload; it is empty when never stored.
		String uuid = pref.getString(GlobalDefine.uuidPrefKey, "");
		
		uploadTask = new UploadTask(context);
		uploadTask.uploadImage(uploadFile, uuid, new UploadTask.UploadTaskListener()
		{
			@Override
			public void onUploadComplete(String uploadUrl)
			{
				Log.e("UserPageFragment", "[c] OnUploadFinish - mUploadImageName(key): " + uploadUrl);
				// The returned key is stored before the message is posted because the handler
				// reads uploadedImageName when it builds the thumbnail request.
				uploadedImageName = uploadUrl;
				uiHandler.obtainMessage(msgUploadFinished).sendToTarget();
			}
			
			@Override
			public void onUploadError(int errorCode)
			{
				// The error code travels in arg1 so the handler can retry on 4.
				uiHandler.obtainMessage(msgUploadError, errorCode, 0).sendToTarget();
			}
			
			@Override
			public void onUploadCanceled()
			{
				Log.e("UserPageFragment", "OnProgressCancel()+");
				uiHandler.obtainMessage(msgUploadCanceled).sendToTarget();
			}
			
			@Override
			public void onUploadProgress(File uploadFile, long transferredBytes)
			{
			}
		});
	}
	
	// 헤더를 제외하고 가장 많이 보이는 리스트 항목의 위치를 돌려준다.
    public int getCurrentPosition() {
    	// Picks the non-header child with the most on-screen height, clipping top to 0 and bottom
    	// to the list height. The index subtracts 1 for the header: with firstPosition 3 and the
    	// tallest child at i 2, the result is 4. With no list or no candidate, it returns 0.
    	int position = 0;
    	
    	if (videoList != null)
    	{
    		int listHeight = videoList.getHeight();
    		int firstPosition = videoList.getFirstVisiblePosition();
        	int lastPosition = videoList.getLastVisiblePosition();
        	int curMaxHeight = 0;
        	position = -1;
        	
        	for (int i = 0; i < lastPosition - firstPosition + 1; i++) {
        		View v = videoList.getChildAt(i);
        		
        		if (v != null && !videoList.getHeaderView().equals(v))
        		{
        			int top = v.getTop();
                	if (top < 0) top = 0;
                	
                	int bottom = v.getBottom();
                	if (bottom > listHeight) bottom = listHeight;
                	
                	int visibleHeight = bottom - top;
                	
                	if (position == -1) 
                	{
                		position = firstPosition + i - 1;
                		curMaxHeight = visibleHeight;
                	}
                	else if (curMaxHeight < visibleHeight) 
                	{
                		position = firstPosition + i - 1;
                		curMaxHeight = visibleHeight;
                	}
        		}
        	}
    	}
    	
    	return position > -1 ? position : 0; 
    }
    
    // 채널 인포를 별도로 가져오기 위한 요청 메서드
    private void requestChannelInfo()
    {
    	Log.d("UserPageFragment", "RequestChannelInfo()+");
    	
    	// A running channel request is not duplicated, and the loading dialog is shown only if
    	// onCreateView already created it.
    	if (channelInfoTask != null && channelInfoTask.getStatus() == AsyncTask.Status.RUNNING)
		{
    		Log.d("UserPageFragment", "Task working..");
    		return;
		}
    	
    	if (loadingDialog != null && !loadingDialog.isShowing())
		{
			loadingDialog.show();
		}
    	
    	channelInfoTask = VideoApi.requestChannelList(1, 0, channelIndex + 1, channelInfoListener);
    }
    
    /**
     * Runs the action only after the server confirms the session. errorCode -2 with Boolean true
     * runs it, and -2 with false sends the user to the login page. A non-Boolean extra and other
     * codes show a message, with 2 shown as a network message. Being offline or having a check
     * already running drops the action.
     */
    private void runWithSession(final Runnable runnable)
    {
		// refresh user session을 요청
		if (GlobalDefine.isLoggedIn(getActivity()))
		{
			if (!FXGlobal.isNetworkConnected(context))
			{
				showMessageDialog(getResources().getString(R.string.disconnected_network_text));
				return;
			}
			
			if (userSessionChecker != null && userSessionChecker.getStatus() == AsyncTask.Status.RUNNING)
			{
				Log.d("UserPageFragment", "mUserSessionChecker is running");
				return;
			}
			
			userSessionChecker = NetworkManager.startUserStatusCheck(context, new NetworkManager.TaskListener()
			{
				@Override
				public void onStart()
				{
					// onStart shows the shared dialog, and onComplete dismisses and clears it
					// whenever it is set, even when the runnable then starts its own request.
					if (loadingDialog == null)
					{
						loadingDialog = new LoadingDialog(getActivity(), 0);
					}
					
					if (!loadingDialog.isShowing())
					{
						loadingDialog.show();
					}
				}
				
				@Override
				public void onComplete(int errorCode, Object extra)
				{
					if (loadingDialog != null)
					{
						loadingDialog.dismiss();
						loadingDialog = null;
					}

					if (getActivity() == null)
						return;

					Resources resource = getResources();
					String message = null;
					
					if (errorCode == -2)
					{
						if (extra == null || !(extra instanceof Boolean))
						{
							Log.e("UserPageFragment", "[ERROR] :: extra is wrong");
							
							message = String.format("%s, errorCode: %d",
									resource.getString(R.string.dialog_unknown_error), errorCode);
							showMessageDialog(message);
							userSessionChecker = null;
							return;
						}
						
						boolean isUUIDValid = (Boolean) extra;
						
						if (isUUIDValid)
						{
							if (runnable != null)
							{
								runnable.run();
							}
						}
						else
						{
							Activity activity = getActivity();
							
							if (activity != null)
							{
								if (activity instanceof MainActivity)
								{
									MainActivity mainActivity = (MainActivity) activity;
									mainActivity.refreshSession();
								}
							}
							
							Toast.makeText(context, R.string.toast_login_first, Toast.LENGTH_SHORT).show();
							
							if (callback != null)
							{
								callback.onRequest(FXGlobal.Config.loginPage, 1, null);
							}
						}
					}
					else
					{
						if (errorCode == 2)
						{
							message = resource.getString(R.string.disconnected_network_text);
						}
						else
						{
							message = String.format("%s, errorCode: %d",
									resource.getString(R.string.dialog_unknown_error), errorCode);
						}
						
						showMessageDialog(message);
					}
					
					userSessionChecker = null;
				}
			});
		}
		else
		{
			// When not logged in, it refreshes the session on MainActivity, shows the login toast
			// and asks the callback for the login page.
			Activity activity = getActivity();
			
			if (activity != null)
			{
				if (activity instanceof MainActivity)
				{
					MainActivity mainActivity = (MainActivity) activity;
					mainActivity.refreshSession();
				}
			}
			
			Toast.makeText(context, R.string.toast_login_first, Toast.LENGTH_SHORT).show();
			
			if (callback != null)
			{
				callback.onRequest(FXGlobal.Config.loginPage, 1, null);
			}
		}
    }
    
    private void showMessageDialog(String message)
    {
    	final Resources resource = getResources();
		// The confirm button only dismisses the dialog; cancel does nothing.
		final ConfirmDialog dialog = new ConfirmDialog(getActivity(), 1);
		dialog.setDialogTitle(resource.getString(R.string.dialog_alert_title));
		dialog.setMessage(message);
		dialog.setPositiveText(resource.getString(R.string.ok));
		dialog.setConfirmListener(new ConfirmDialog.ConfirmListener()
		{
			@Override
			public void onConfirm()
			{
				if (dialog != null)
				{
					dialog.dismiss();
				}
			}
			
			@Override
			public void onCancel()
			{
				
			}
		});
		dialog.show();
    }
    
    /**
     * Callbacks from the profile header of the user pages; onCreateView implements both and passes
     * them to videoList.setPhotoListener.
     */
    public interface PageThumbnailListener
    {
    	void onSelectFromGallery();
    	
    	void onDeleteCurrentImage();
    }
    
}
