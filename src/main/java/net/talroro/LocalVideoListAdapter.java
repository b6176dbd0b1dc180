/*
 * Backs a list of videos drawn from one of three sources, chosen by the page type: DRM download
 * UUIDs (type 1), video files found on a USB mass-storage device (type 35), or MediaStore videos
 * otherwise. loadData fills the list for the current type, getCount and getItem read whichever
 * list that type selects, and getView recycles rows through ViewHolder and bindView, with
 * ThumbnailLoadTask painting MediaStore thumbnails off the UI thread. One shared
 * VideoPreviewPlayer is moved into whichever row last pressed play, tracked by selectedHolder, and
 * hidePlayer detaches it again. A single click listener serves all row buttons: it finds the row's
 * holder from the view tree and then launches the VR player, cycles mesh and stereo options kept
 * in VrOptionStore, deletes files, or starts an upload through UploadRequestListener. release is
 * meant to be the final call, since it drops the lists, the player and the Activity.
 */
package net.talroro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.noonplayer.R;
import net.talroro.video.VideoPreviewPlayer;
import net.braranix.device.GlobalDefine;
import net.braranix.device.VrOptionStore;
import net.braranix.videodata.VideoApi;

public class LocalVideoListAdapter extends BaseAdapter {
	// 1. Member class definition
	private class ThumbnailOptions {
        /**
         * All fields hold resource IDs rather than drawables or color values; applyDrawableOptions
         * resets them, while bindView and the mesh and stereo click cases overwrite meshRes and
         * stereoRes as a scratch value for whatever row they are handling at that moment.
         */
        int thumbnailLogoRes;
        int playBigRes;
        int threeDRes;
        int meshRes;
        int stereoRes;
        int deleteRes;
        int uploadRes;
        /**
         * A color resource ID, not an ARGB value, so every use goes through resources.getColor
         * first; the same holds for textColor.
         */
        int loadingBgColor;
        int textColor;
    }

	/**
	 * Cached child views of one row, stored as the row root's tag so getView and the click
	 * listener can find them again without another findViewById pass.
	 */
	private class ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView thumbnail;
        public ImageView thumbnailLogo;
        public TextView errorText;
        public FrameLayout videoFrame;

        public TextView timeText;
        public Button threeDButton;
        public Button playBigButton;

        public TextView titleText;
        public TextView sizeText;
        public TextView dateText;

        public RelativeLayout optionLayout;
        public Button meshButton;
        public TextView meshText;
        public Button stereoButton;
        public TextView stereoText;
        public Button deleteButton;
        public Button uploadButton;
        
        /**
         * Adapter position this row was last bound to; getView rewrites it on every call, and the
         * click listener and hideIfOutOfRange read it, so it is only meaningful while the row
         * still shows that position.
         */
        public int position;

        /**
         * Thumbnail task last started for this row; bindView cancels it before starting a new one,
         * so a late result for an earlier position cannot land in a recycled row.
         */
        public ThumbnailLoadTask loadTask;
    }

	/**
	 * Fetches a MediaStore mini thumbnail for one local video on a worker thread, then updates the
	 * row on the UI thread with either the loaded look or the error look. The row views are held
	 * through weak references, so a running task does not keep discarded rows alive, and each
	 * get() is checked for null before use.
	 */
	public class ThumbnailLoadTask extends AsyncTask<Context, Void, Bitmap> {

	    // load thumbnail with weakReference
	    private final WeakReference<ImageView> imageRef;
	    private final WeakReference<ImageView> logoRef;
	    private final WeakReference<TextView> errorRef;
	    private final WeakReference<Button> playRef;
	    private final WeakReference<Button> threeDRef;
	    private final WeakReference<TextView> timeRef;
	    private final WeakReference<Button> uploadRef;

	    /**
	     * MediaStore _ID of the video, passed to the thumbnail query.
	     */
	    private long videoId;
	    private LocalVideoData videoData;

	    /**
	     * The views are captured at construction, so the task always updates the row it was
	     * created for, even if that holder is rebound later; bindView's cancel is what stops a
	     * stale update.
	     */
	    public ThumbnailLoadTask(long id, LocalVideoData video, ViewHolder holder) {
	        videoData = video;
	        videoId = id;
	        imageRef = new WeakReference<>(holder.thumbnail);
	        logoRef = new WeakReference<>(holder.thumbnailLogo);
	        errorRef = new WeakReference<>(holder.errorText);
	        playRef = new WeakReference<>(holder.playBigButton);
	        threeDRef = new WeakReference<>(holder.threeDButton);
	        timeRef = new WeakReference<>(holder.timeText);
	        uploadRef = new WeakReference<>(holder.uploadButton);
	    }

	    // Decode image in background.
	    @Override
	    protected Bitmap doInBackground(Context... params) {
	        // Runs on the AsyncTask worker thread; the Context given to executeOnExecutor arrives
	        // here as params.
	        return loadThumbnail(params);
	    }

	    // Once complete, see if ImageView is still around and show.
	    @Override
	    protected void onPostExecute(Bitmap bitmap) {
	        // Runs on the UI thread and only when the task was not cancelled; after cancel
	        // AsyncTask calls onCancelled instead.
	        showThumbnail(bitmap);
	    }

	    /**
	     * Returns null when no context array was passed or the MediaStore query yields no bitmap;
	     * only contexts[0] is used, so the caller must pass at least one Context.
	     */
	    protected Bitmap loadThumbnail(Context... contexts) {
	        Bitmap thumbnail = null;
	        if (contexts != null && videoData.getId() == videoId) {
	            thumbnail = MediaStore.Video.Thumbnails.getThumbnail(contexts[0].getContentResolver(),
	                    videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
	        }
	        return thumbnail;
	    }

        /**
         * Mirrors setLoadingState through the weak references: a bitmap is shown on black and the
         * play, 3D and time views appear, while null brings back the loading background,
         * placeholder logo and error text and hides the controls.
         */
        protected void showThumbnail(Bitmap bitmap) {
	        ImageView image;
	        ImageView logo;
	        TextView error;
	        Button play;
	        Button threeD;
	        TextView time;
	        Button upload;
            if (bitmap != null) {
        		image = imageRef.get();
        		if (image != null) {
		            image.setImageBitmap(bitmap);
		            // resources is the outer adapter's field, reachable because this is an inner,
		            // non-static class.
		            image.setBackgroundColor(resources.getColor(R.color.color_black));
        		}

        		logo = logoRef.get();
        		if (logo != null) {
		            logo.setVisibility(View.GONE);
        		}

        		error = errorRef.get();
        		if (error != null && error.getVisibility() != View.GONE) {
		            error.setVisibility(View.GONE);
        		}

		        play = playRef.get();
        		if (play != null && play.getVisibility() != View.VISIBLE) {
		            play.setVisibility(View.VISIBLE);
        		}

        		threeD = threeDRef.get();
        		if (threeD != null && threeD.getVisibility() != View.VISIBLE) {
		            threeD.setVisibility(View.VISIBLE);
        		}

        		time = timeRef.get();
        		if (time != null && time.getVisibility() != View.VISIBLE) {
		            time.setVisibility(View.VISIBLE);
        		}

        		// The upload button is touched only when uploads are enabled in config; otherwise
        		// its visibility stays as getView set it.
        		if(FXGlobal.config.uploadEnabled) {
                    upload = uploadRef.get();
                    if (upload != null && upload.getVisibility() != View.VISIBLE) {
                        upload.setVisibility(View.VISIBLE);
                    }
        		}
            } else {
                Log.e(logTag, "ERROR:: thumbnail is null!");
                image = imageRef.get();
        		if (image != null) {
                    // Passing the null bitmap clears any image left from the row's previous
                    // position.
                    image.setImageBitmap(bitmap);
                    image.setBackgroundColor(resources.getColor(thumbnailOptions.loadingBgColor));
        		}

        		logo = logoRef.get();
        		if (logo != null && logo.getVisibility() != View.VISIBLE) {
                    logo.setVisibility(View.VISIBLE);
        		}

        		error = errorRef.get();
        		if (error != null && error.getVisibility() != View.VISIBLE) {
                    error.setVisibility(View.VISIBLE);
        		}

		        play = playRef.get();
        		if (play != null && play.getVisibility() != View.GONE) {
                    play.setVisibility(View.GONE);
        		}

        		threeD = threeDRef.get();
        		if (threeD != null && threeD.getVisibility() != View.GONE) {
                    threeD.setVisibility(View.GONE);
        		}

        		time = timeRef.get();
        		if (time != null && time.getVisibility() != View.GONE) {
                    time.setVisibility(View.GONE);
        		}

        		if(FXGlobal.config.uploadEnabled) {
                    upload = uploadRef.get();
                    if (upload != null && upload.getVisibility() != View.GONE) {
                        upload.setVisibility(View.GONE);
                    }
        		}
            }

            // Runs after both branches, so on unsupported devices the upload button ends hidden
            // whatever the thumbnail result was.
            if(!GlobalDefine.isSupported()) {
        		upload = uploadRef.get();
                upload.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * Lets the host open another page; requestUpload passes a page number, a sub type of 0 and a
	 * Bundle describing the file to upload.
	 */
	public interface UploadRequestListener {
		public void onPageRequest(int pageType, int subType, Bundle args);
	}

	// 2. Constant
	private final String logTag = "LocalVideoListAdpter";
	/**
	 * Suffix appended in bindView for sizes below 1024 bytes.
	 */
	private final String unitByte = "byte";

	private final String emptyText1 = "";
	private final String emptyText2 = "";
	private final String emptyText3 = "";
	
	private final int invalidPosition = -1;
	
	// 3. Variable
	private Activity activity;
	/**
	 * Only set when an Activity was given to the constructor; getView inflates every new row with
	 * it.
	 */
	private LayoutInflater inflater;
	/**
	 * Selects the data source: 1 reads downloadUuidList, 35 reads usbVideoList, other values read
	 * videoDataList; checks throughout the class compare against these same literals.
	 */
	private int pageType;

	/**
	 * Row layout resource; it must contain every ID getView looks up, and each clickable button
	 * must sit three levels below the root that carries the ViewHolder tag.
	 */
	private int itemLayoutRes;

	/**
	 * MediaStore videos, filled by loadData for page types other than 1 and 35.
	 */
	private ArrayList<LocalVideoData> videoDataList;
	/**
	 * DRM content UUIDs; details for each one are fetched from DrmContentsProvider whenever a row
	 * is bound or clicked.
	 */
	private ArrayList<String> downloadUuidList;
	/**
	 * Video files found on the USB device, with paths relative to the scanned root folder.
	 */
	private ArrayList<VideoFileInfo> usbVideoList;

	/**
	 * Supplies the USB device, the current folder and the root path prefix used for playback;
	 * nulled by release.
	 */
	private UsbStorageCallback usbCallback;
	/**
	 * Read from the SECONDARY_STORAGE environment variable in the constructor; null when that
	 * variable is not set.
	 */
	private String secondaryStoragePath = null;
	/**
	 * Single preview player shared by all rows; at most one row hosts it at a time.
	 */
	private net.talroro.video.VideoPreviewPlayer playerView;
	/**
	 * Row currently hosting playerView, or null when no preview is shown; getView skips rebinding
	 * this row.
	 */
	private ViewHolder selectedHolder;

	/**
	 * View-count request for a DRM video; while it is running, further VR launches of downloads
	 * return early, and its callbacks set it back to null.
	 */
	private VideoApi.AddViewCountTask streamTask; 

	/**
	 * Initialized before the constructor body runs, from the application context rather than the
	 * Activity.
	 */
	private Resources resources = ApplicationClass.context.getResources();

	private ThumbnailOptions thumbnailOptions;

	private UploadRequestListener uploadListener;
	/**
	 * Created on first use and reused; each showPermissionDialog call replaces its listener.
	 */
	private UploadConfirmDialog usbDialog;

	// 4. Create(onCreate ...)
	public LocalVideoListAdapter (Activity activity, int initialType, int layoutIdListItem, UsbStorageCallback usbCallback) {
		// Field assignments come first because loadData's USB branch needs usbCallback, and
		// getView later needs the inflater.
		super();
		
    	Log.i(logTag, "LocalVideoListAdpter()");

    	this.activity = activity;
    	this.pageType = initialType;
    	this.itemLayoutRes = layoutIdListItem;
    	this.usbCallback = usbCallback;
    	
    	// Data is loaded here, so the list for initialType is filled before the adapter is
    	// attached to a list view.
    	applyDrawableOptions(this.pageType);
    	loadData(this.pageType);
    	
    	// Without an Activity the inflater stays null and getView cannot create rows.
    	if(this.activity != null) {
        	inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    	
    	// Built with the application context and full-size layout parameters so it fills a row's
    	// video frame once added there.
    	playerView =new net.talroro.video.VideoPreviewPlayer(ApplicationClass.context);
    	playerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
    			, FrameLayout.LayoutParams.MATCH_PARENT));
    	// Keeps the selected row's big play and 3D buttons in step with the player's own controls:
    	// hidden while playing, shown while paused.
    	playerView.setOnVideoControllerListener(new net.talroro.video.VideoControllerView.ControllerListener() {
			@Override
			public void onPlay() {
				if(selectedHolder != null) {
					selectedHolder.playBigButton.setVisibility(View.GONE);
					selectedHolder.threeDButton.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPause() {
				if(selectedHolder != null) {
					selectedHolder.playBigButton.setVisibility(View.VISIBLE);
					selectedHolder.threeDButton.setVisibility(View.VISIBLE);
				}
			}
		});
    	playerView.setOnPlayListener(new VideoPlayer.PlayListener() {
			@Override
			public void onComplete() {
				// A finished preview is removed from its row, which restores that row's buttons.
				hidePlayer();
			}
			
			@Override
			public void onPrepared() {
				// Hides the progress indicator that the USB play path turns on just before play().
				playerView.setProgressVisible(false);
			}

			@Override
			public void onError() {
				Log.e(logTag, "onPlayError()");
				// Built with the outer Activity; confirming it also detaches the player from its
				// row.
				final ConfirmDialog dialog = new ConfirmDialog(LocalVideoListAdapter.this.activity, 1);
				dialog.setTitleVisible(false);
				dialog.setMessage(resources.getString(R.string.dialog_unknown_error));
				dialog.setPositiveText(resources.getString(R.string.error_file_dialog_ok));
				dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
					@Override
					public void onConfirm() {
						dialog.dismiss();
                        hidePlayer();
					}
                    @Override
                    public void onCancel() {}
				});
				dialog.show();
			}
		});
    	
    	// Read once here and not refreshed later.
    	secondaryStoragePath = System.getenv("SECONDARY_STORAGE");
	}

	/**
	 * Resets every row resource to its default; the page type parameter is not read, so all page
	 * types share these values. It also discards any meshRes or stereoRes left behind by bindView
	 * or a click.
	 */
	private void applyDrawableOptions(int initialType) {
		thumbnailOptions = new ThumbnailOptions();
	    thumbnailOptions.thumbnailLogoRes = R.drawable.thumbnail_logo;
	    thumbnailOptions.playBigRes = R.drawable.video_player_play_big;
	    thumbnailOptions.threeDRes = R.drawable.video_player_3d_nor;
	    thumbnailOptions.meshRes = R.drawable.btn_video_player_plane;
	    thumbnailOptions.stereoRes = R.drawable.btn_video_player_2dmono;
	    thumbnailOptions.deleteRes = R.drawable.btn_video_player_delete;
	    thumbnailOptions.uploadRes = R.drawable.btn_video_player_upload;
	    thumbnailOptions.loadingBgColor = R.color.localvideo_item_thumbnail_loading_background;
	    thumbnailOptions.textColor = R.color.dialog_btn_text;
	}

	// 5. Application logic
	public void setPageType(int pageType) {
		// Resources are reset only on a real change, but the player is hidden and the data
		// reloaded on every call; the missing-file dialog relies on this by calling setPageType
		// with the current type to reload the list.
		if(this.pageType != pageType) {
			this.pageType = pageType;
			applyDrawableOptions(this.pageType);
		}

		Log.e(logTag, "RefreshListVideoData()+ mPageType: " + this.pageType);
		// Hiding first means selectedHolder never points at a row whose position refers to
		// something else after the reload.
		hidePlayer();
		loadData(this.pageType);
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Each list may be null (never loaded, or dropped by release), which counts as empty.
		if(this.pageType == 1) {
			if(downloadUuidList != null) {
				return downloadUuidList.size();
			} else {
				return 0;
			}
		} else if (this.pageType == 35){
            if(usbVideoList != null) {
                return usbVideoList.size();
            } else {
                return 0;
            }
        } else {
            if(videoDataList != null) {
                return videoDataList.size();
            } else {
                return 0;
            }
        }
	}

	@Override
	public Object getItem(int position) {
		// The returned type depends on pageType: a UUID String, a VideoFileInfo or a
		// LocalVideoData, so callers must cast to match.
		if(pageType == 1) {
			return downloadUuidList.get(position);
		} else if (pageType == 35) {
            return usbVideoList.get(position);
        } else {
			return videoDataList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the ID, so IDs are not stable across reloads or reordering.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        // Inflates and caches views only when no recycled view is offered; a recycled view brings
        // its ViewHolder back through its tag.
        if (convertView == null) {
        	convertView = inflater.inflate(itemLayoutRes, parent, false);
            holder = new ViewHolder();

            if (convertView != null) {
            	holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_local_video);

            	holder.thumbnail = (ImageView)convertView.findViewById(R.id.image_thumbnail);
            	holder.thumbnailLogo = (ImageView)convertView.findViewById(R.id.image_thumbnaillogo);
            	holder.errorText = (TextView)convertView.findViewById(R.id.error_play_video_text);
                holder.videoFrame = (FrameLayout)convertView.findViewById(R.id.framelayout_video);

                holder.timeText = (TextView)convertView.findViewById(R.id.text_localvideo_time);

                holder.threeDButton = (Button)convertView.findViewById(R.id.btn_localvideo_3d);
                // All row buttons share itemClickListener, which tells them apart by view ID.
                holder.threeDButton.setOnClickListener(itemClickListener);

                holder.playBigButton = (Button)convertView.findViewById(R.id.btn_localvideo_play_big);
                holder.playBigButton.setOnClickListener(itemClickListener);

            	holder.titleText = (TextView)convertView.findViewById(R.id.text_localvideo_title);
                holder.sizeText = (TextView)convertView.findViewById(R.id.text_localvideo_size);
                holder.dateText = (TextView)convertView.findViewById(R.id.text_localvideo_data_added);

            	holder.optionLayout = (RelativeLayout)convertView.findViewById(R.id.layout_option);
            	holder.meshButton = (Button)convertView.findViewById(R.id.btn_localvideo_option_mesh);
            	holder.meshButton.setOnClickListener(itemClickListener);
            	holder.meshText = (TextView)convertView.findViewById(R.id.text_localvideo_option_mesh);

            	holder.stereoButton = (Button)convertView.findViewById(R.id.btn_localvideo_option_stereo);
            	holder.stereoButton.setOnClickListener(itemClickListener);
            	holder.stereoText = (TextView)convertView.findViewById(R.id.text_localvideo_option_stereo);

            	holder.deleteButton = (Button)convertView.findViewById(R.id.btn_localvideo_delete);
            	holder.deleteButton.setOnClickListener(itemClickListener);

            	holder.uploadButton = (Button)convertView.findViewById(R.id.btn_localvideo_upload);
            	holder.uploadButton.setOnClickListener(itemClickListener);

            	// The tag goes on the inflated root, the view the click listener reaches by
            	// walking three parents up from a button.
            	convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(holder != null) {
    		// Set before binding so the click listener, which reads holder.position, acts on the
    		// row's current item.
    		holder.position = position;
            
        	holder.thumbnail.setBackgroundColor(resources.getColor(thumbnailOptions.loadingBgColor));
        	holder.thumbnailLogo.setBackgroundResource(thumbnailOptions.thumbnailLogoRes);

        	holder.threeDButton.setBackgroundResource(thumbnailOptions.threeDRes);
        	holder.playBigButton.setBackgroundResource(thumbnailOptions.playBigRes);

            holder.sizeText.setTextColor(resources.getColor(thumbnailOptions.textColor));
        	holder.dateText.setTextColor(resources.getColor(thumbnailOptions.textColor));

        	// At this point meshRes and stereoRes hold whatever the last bound or clicked row
        	// left; bindView then applies this row's own values, except for the selected row,
        	// which is not rebound.
        	holder.meshButton.setBackgroundResource(thumbnailOptions.meshRes);
        	holder.stereoButton.setBackgroundResource(thumbnailOptions.stereoRes);
        	holder.deleteButton.setBackgroundResource(thumbnailOptions.deleteRes);

        	holder.uploadButton.setBackgroundResource(thumbnailOptions.uploadRes);

        	// USB rows hide the option strip and shrink by its height, e.g. with heights of 300
        	// and 80 px the row becomes 220 px; other pages use the full height and show the
        	// strip.
        	int listItemHeight = (int)ApplicationClass.context.getResources().getDimension(R.dimen.local_video_list_item_layout_height);
        	if(pageType == 35) {
        	    holder.optionLayout.setVisibility(View.GONE);

        	    listItemHeight = listItemHeight - (int)ApplicationClass.context.getResources().getDimension(R.dimen.local_video_list_item_option_height);

                RelativeLayout.LayoutParams selectedLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, listItemHeight);
                holder.itemLayout.setLayoutParams(selectedLayoutParams);
            } else {
                holder.optionLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams selectedLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, listItemHeight);
                holder.itemLayout.setLayoutParams(selectedLayoutParams);

                // The upload button shows only when uploads are enabled in config, the device is
                // supported and the page is not the DRM download page.
                if(FXGlobal.config.uploadEnabled) {
                    if (GlobalDefine.isSupported() && pageType != 1) {
                        holder.uploadButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.uploadButton.setVisibility(View.GONE);
                    }
                } else {
                    holder.uploadButton.setVisibility(View.GONE);
                }
            }
        }

        // Binding happens only for page types 35, 0 and 1 with their list loaded; any other type
        // gets styled rows without content.
        if(((pageType == 35 && usbVideoList != null)
                || (pageType == 0 && videoDataList != null)
                || (pageType == 1 && downloadUuidList != null))) {
            // The row hosting the preview player is skipped, because bindView would clear its
            // thumbnail and reset its buttons under the running video.
            if (!holder.equals(selectedHolder)) {
                bindView(holder, position);
            }
        }

        return convertView;
	}

    @SuppressLint("SimpleDateFormat")
	private void bindView(ViewHolder viewHolder, int position) {
    	LocalVideoData localVideoData = null;
		net.braranix.drm.DrmContentsProvider drmProvider = null;
		net.braranix.drm.DrmContentsProvider.DrmContentsItem downloadVideoData = null;
        String displayName = null;
        String videoPath = null;
        long videoDuration = 0;
        long videoSize = 0;
        long videoTime = 0;
        String strSize = null;

    	if(viewHolder != null) {
            // Starting from the loading look ensures nothing from the row's previous item stays
            // visible while the new thumbnail is pending.
            viewHolder.thumbnailLogo.setVisibility(View.VISIBLE);
            viewHolder.thumbnail.setImageBitmap(null);
            viewHolder.thumbnail.setBackgroundColor(resources.getColor(thumbnailOptions.loadingBgColor));
            viewHolder.playBigButton.setVisibility(View.GONE);
            viewHolder.threeDButton.setVisibility(View.GONE);
            viewHolder.timeText.setVisibility(View.GONE);

            // DRM thumbnails are decoded synchronously on the calling thread from the stored file
            // path, unlike local videos, which use ThumbnailLoadTask.
            if (pageType == 1) { 				//Get DRM download video
    			drmProvider = net.braranix.drm.DrmContentsProvider.getInstance(ApplicationClass.context);
                String uuid = downloadUuidList.get(position);
                downloadVideoData = drmProvider.getContents(uuid);

                //set Thumbnail
                if(downloadVideoData != null) {
                	String videoThumbnail = downloadVideoData.thumbnailUrl;
	                if(videoThumbnail != null) {
	                    Bitmap bmThumbnail = BitmapFactory.decodeFile(videoThumbnail);
	                    if(bmThumbnail != null) {
                        	// setLoadingState(true) shows the play, 3D and time views; each
                        	// failure branch shows the logo and error text instead and also hides
                        	// the upload button when uploads are enabled.
                        	setLoadingState(true, viewHolder);
	                        viewHolder.thumbnail.setImageBitmap(bmThumbnail);
	                    } else {
	                    	Log.e(logTag, "downloadVideoData videoThumbnail bitmap is null");
	                    	setLoadingState(false, viewHolder);
	                    	if(FXGlobal.config.uploadEnabled) {
	                    		viewHolder.uploadButton.setVisibility(View.GONE);
	                    	}
	                    }
	                } else {
	                	Log.e(logTag, "downloadVideoData videoThumbnail url is null");
                    	setLoadingState(false, viewHolder);
	                	if(FXGlobal.config.uploadEnabled) {
	                		viewHolder.uploadButton.setVisibility(View.GONE);
	                	}
	                }
                } else {
                	Log.e(logTag, "downloadVideoData is null");

                	setLoadingState(false, viewHolder);
                	if(FXGlobal.config.uploadEnabled) {
                		viewHolder.uploadButton.setVisibility(View.GONE);
                	}
                }
                
                if(downloadVideoData != null) {
                    // DRM duration is used as stored, without the division by 1000 applied to
                    // MediaStore durations below.
                    videoDuration =  downloadVideoData.duration;
                    displayName = downloadVideoData.title;
                    videoSize = downloadVideoData.videoFileSize;
                    // downloadedDate is stored as a string and must hold a decimal number, or
                    // Long.parseLong throws NumberFormatException; the result is handed to Date
                    // below as milliseconds.
                    videoTime = Long.parseLong(downloadVideoData.downloadedDate);
                    videoPath = downloadVideoData.videoUrl;
                }
    		} else if(pageType == 35) { //Usb connected
    		    // USB rows get no thumbnail: they take the loaded look but keep the loading
    		    // background and placeholder logo, and the time text is INVISIBLE because
    		    // videoDuration stays 0, while still holding its space.
    		    VideoFileInfo videoInfo = usbVideoList.get(position);
    		    if(videoInfo != null) {
    		        videoPath = videoInfo.getPath();
    		        // The display name is the text after the last '/', e.g. 'movies/trip/a.mp4'
    		        // gives 'a.mp4'; a path without '/' gives lastIndexOf -1 and so the whole
    		        // path.
    		        int idx = videoPath.lastIndexOf("/");
    		        displayName = videoPath.substring(idx + 1);

                    videoSize = videoInfo.getSize();
                    videoTime = videoInfo.getLastModified();

                    setLoadingState(true, viewHolder);
                    viewHolder.thumbnail.setBackgroundColor(resources.getColor(thumbnailOptions.loadingBgColor));
                    viewHolder.thumbnailLogo.setVisibility(View.VISIBLE);
    		        viewHolder.timeText.setVisibility(View.INVISIBLE);
    		    }
            } else {		//Get local video
    			localVideoData = videoDataList.get(position);
                if(localVideoData != null) {
                	// The holder is recycled, so a task still running for its earlier item is
                	// cancelled; a cancelled task never reaches onPostExecute.
                	if (viewHolder.loadTask != null) {
                        viewHolder.loadTask.cancel(true);
                	}

                	viewHolder.loadTask = new ThumbnailLoadTask(localVideoData.getId(), localVideoData, viewHolder);
                	// THREAD_POOL_EXECUTOR lets several row thumbnails load in parallel instead of
                	// queueing on AsyncTask's default serial executor.
                	viewHolder.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ApplicationClass.context);

                    // MediaStore DURATION is in milliseconds, so e.g. 125000 becomes 125 seconds
                    // before formatting.
                    videoDuration =  (int)(localVideoData.getDuration()/1000);
                    displayName = localVideoData.getDisplayName();
                    if(displayName == null) {
                    	Log.e(logTag, "localVideoData displayName is null");
                    }
                    videoSize = localVideoData.getSize();
                    // MediaStore DATE_MODIFIED is in seconds; multiplying by 1000 gives the
                    // milliseconds Date expects, e.g. 1500000000 becomes 1500000000000. The cast
                    // to long comes before the multiplication, so an int-sized value cannot
                    // overflow.
                    videoTime = ((long)localVideoData.getDateModified())*1000;
                    videoPath = localVideoData.getPath();
                } else {
                	Log.e(logTag, "localVideoData is null");
                	setLoadingState(false, viewHolder);
                	if(FXGlobal.config.uploadEnabled) {
                		viewHolder.uploadButton.setVisibility(View.GONE);
                	}
                }
            }

    		// For a failed item the values keep their defaults: duration 0, a null title and date
    		// 0.
    		viewHolder.timeText.setText(FXGlobal.formatDuration((int) videoDuration));
    		viewHolder.titleText.setText(displayName);

    		// Sizes are reduced by integer division, e.g. 5000000 bytes gives 5000000/1024 = 4882
    		// and then 4882/1024 = 4 in the third branch. Sizes of 1024^4 bytes or more match no
    		// branch, so strSize stays null.
    		if ( videoSize < 1024) {
    			strSize = videoSize + unitByte;
    		} else if ( videoSize < Math.pow(1024, 2)) {
    			strSize = videoSize/1024 + emptyText1;
    		} else if (videoSize < Math.pow(1024, 3)) {
    			strSize = (videoSize/1024)/1024 + emptyText2;
    		} else if (videoSize < Math.pow(1024,4)){
    			strSize = String.format(emptyText3, (double)(((videoSize/1024.0)/1024.0)/1024.0)) + emptyText1;
    		}
    		viewHolder.sizeText.setText(strSize);

    		Date videoDate = new Date(videoTime);
    		// SimpleDateFormat uses the default locale and time zone here; the lint warning about
    		// that is suppressed on the method.
    		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy.MM.dd");
    		viewHolder.dateText.setText(sdfDate.format(videoDate));

    		// Flat mesh and 2D mono labels are the defaults, replaced below when the stored
    		// options say otherwise.
    		int meshStringRes = R.string.localvideo_mesh_flat;
    		int stereoStrRes = R.string.localvideo_stereo_2d_mono;
    		// DRM contents of special type 1 get fixed sphere and left-right options with both
    		// buttons disabled and their labels at half opacity; every other row re-enables the
    		// controls, because a recycled row may still carry that disabled state.
    		if((pageType == 1) && (downloadUuidList != null)) {
    			if(downloadVideoData != null && downloadVideoData.specialType == 1) {
                    viewHolder.meshButton.setBackgroundResource(R.drawable.btn_video_player_sphere);
                    viewHolder.meshButton.setEnabled(false);
                    viewHolder.meshText.setText(R.string.localvideo_mesh_sphere);
                    viewHolder.meshText.setAlpha(0.5f);

                    viewHolder.stereoButton.setBackgroundResource(R.drawable.btn_video_player_3dleft);
    				viewHolder.stereoButton.setEnabled(false);
                    viewHolder.stereoText.setText(R.string.localvideo_stereo_3d_leftright);
                    viewHolder.stereoText.setAlpha(0.5f);
    	    	} else {
                    viewHolder.meshText.setAlpha(1.0f);
                    viewHolder.stereoText.setAlpha(1.0f);
                    viewHolder.meshText.setEnabled(true);
                    viewHolder.meshButton.setEnabled(true);
                    viewHolder.stereoText.setEnabled(true);
                    viewHolder.stereoButton.setEnabled(true);

                    VrOptionStore.OptionValues valueStore = VrOptionStore
                            .loadOptionData(ApplicationClass.context, videoPath);

                    // A video with no stored options is given plane and mono, and both are written
                    // back so later reads, such as the mesh and stereo click cases, have a value
                    // to cycle from.
                    if(valueStore == null) {
                        thumbnailOptions.meshRes = R.drawable.btn_video_player_plane;
                        thumbnailOptions.stereoRes = R.drawable.btn_video_player_2dmono;

                        VrOptionStore.setStringOption(ApplicationClass.context,
                                videoPath, 0, "plane");
                        VrOptionStore.setStringOption(ApplicationClass.context,
                                videoPath, 1, "mono");
                    } else {
                    	if (valueStore.mesh == null) {
                            thumbnailOptions.meshRes = R.drawable.btn_video_player_plane;
                            VrOptionStore.setStringOption(ApplicationClass.context,
                                    videoPath, 0, "plane");
                        } else {
                        	// A stored value other than the three known ones changes neither the
                        	// label nor thumbnailOptions.meshRes, so the button keeps whatever
                        	// drawable that field last held; the stereo checks below behave the
                        	// same way.
                        	if(valueStore.mesh.equals("sphere")) {
                                thumbnailOptions.meshRes = R.drawable.btn_video_player_sphere;
                                meshStringRes = R.string.localvideo_mesh_sphere;
                            } else if(valueStore.mesh.equals("hemisphere")) {
                                thumbnailOptions.meshRes = R.drawable.btn_video_player_hemisphere;
                                meshStringRes = R.string.localvideo_mesh_hemisphere;
                            } else if(valueStore.mesh.equals("plane")){
                                thumbnailOptions.meshRes = R.drawable.btn_video_player_plane;
                            }
                        }

                        if (valueStore.stereo == null) {
                            thumbnailOptions.stereoRes = R.drawable.btn_video_player_2dmono;
                            VrOptionStore.setStringOption(ApplicationClass.context,
                                    videoPath, 1, "mono");
                        } else {
                            if(valueStore.stereo.equals("mono")) {
                                thumbnailOptions.stereoRes = R.drawable.btn_video_player_2dmono;
                            } else if(valueStore.stereo.equals("left-right")) {
                                thumbnailOptions.stereoRes = R.drawable.btn_video_player_3dleft;
                                stereoStrRes = R.string.localvideo_stereo_3d_leftright;
                            } else if(valueStore.stereo.equals("top-bottom")) {
                                thumbnailOptions.stereoRes = R.drawable.btn_video_player_3dtop;
                                stereoStrRes = R.string.localvideo_stereo_3d_topbottom;
                            }
                        }
                    }

                    viewHolder.meshText.setText(meshStringRes);
                    viewHolder.meshButton.setBackgroundResource(thumbnailOptions.meshRes);

                    viewHolder.stereoText.setText(stereoStrRes);
                    viewHolder.stereoButton.setBackgroundResource(thumbnailOptions.stereoRes);
                }
    		} else {
                // Same option lookup as the DRM branch, used for MediaStore and USB rows; for a
                // USB row videoPath is the path relative to the device root.
                viewHolder.meshText.setAlpha(1.0f);
                viewHolder.stereoText.setAlpha(1.0f);
                viewHolder.meshText.setEnabled(true);
                viewHolder.meshButton.setEnabled(true);
                viewHolder.stereoText.setEnabled(true);
                viewHolder.stereoButton.setEnabled(true);

                VrOptionStore.OptionValues valueStore = VrOptionStore
                        .loadOptionData(ApplicationClass.context, videoPath);

                if(valueStore == null) {
                    thumbnailOptions.meshRes = R.drawable.btn_video_player_plane;
                    thumbnailOptions.stereoRes = R.drawable.btn_video_player_2dmono;

                    VrOptionStore.setStringOption(ApplicationClass.context, videoPath,
                            0, "plane");
                    VrOptionStore.setStringOption(ApplicationClass.context,
                            videoPath, 1, "mono");
                } else {
                	if (valueStore.mesh == null) {
                        thumbnailOptions.meshRes = R.drawable.btn_video_player_plane;
                        VrOptionStore.setStringOption(ApplicationClass.context, videoPath,
                                0, "plane");
                    } else {
                    	if(valueStore.mesh.equals("sphere")) {
                            thumbnailOptions.meshRes = R.drawable.btn_video_player_sphere;
                            meshStringRes = R.string.localvideo_mesh_sphere;
                        } else if(valueStore.mesh.equals("hemisphere")) {
                            thumbnailOptions.meshRes = R.drawable.btn_video_player_hemisphere;
                            meshStringRes = R.string.localvideo_mesh_hemisphere;
                        } else if(valueStore.mesh.equals("plane")){
                            thumbnailOptions.meshRes = R.drawable.btn_video_player_plane;
                        }
                    }

                    if (valueStore.stereo == null) {
                        thumbnailOptions.stereoRes = R.drawable.btn_video_player_2dmono;
                        VrOptionStore.setStringOption(ApplicationClass.context, videoPath,
                                1, "mono");
                    } else {
                        if(valueStore.stereo.equals("mono")) {
                            thumbnailOptions.stereoRes = R.drawable.btn_video_player_2dmono;
                        } else if(valueStore.stereo.equals("left-right")) {
                            thumbnailOptions.stereoRes = R.drawable.btn_video_player_3dleft;
                            stereoStrRes = R.string.localvideo_stereo_3d_leftright;
                        } else if(valueStore.stereo.equals("top-bottom")) {
                            thumbnailOptions.stereoRes = R.drawable.btn_video_player_3dtop;
                            stereoStrRes = R.string.localvideo_stereo_3d_topbottom;
                        }
                    }
                }

                viewHolder.meshText.setText(meshStringRes);
                viewHolder.meshButton.setBackgroundResource(thumbnailOptions.meshRes);

                viewHolder.stereoText.setText(stereoStrRes);
                viewHolder.stereoButton.setBackgroundResource(thumbnailOptions.stereoRes);
    		}
        }
    }

	/**
	 * Switches a row between the loaded look (black background; play, 3D and time shown; logo and
	 * error hidden) and the placeholder look (loading color; logo and error shown; the rest
	 * hidden). Each visibility is changed only when it differs from the target.
	 */
	private void setLoadingState(boolean isLoaded, ViewHolder viewHolder) {
		if(viewHolder != null) {
			if(isLoaded) {
				viewHolder.thumbnail.setBackgroundColor(Color.BLACK);
	            if(viewHolder.thumbnailLogo.getVisibility() != View.GONE) {
					viewHolder.thumbnailLogo.setVisibility(View.GONE);
            	}
	            if(viewHolder.playBigButton.getVisibility() != View.VISIBLE) {
	            	viewHolder.playBigButton.setVisibility(View.VISIBLE);
            	}
	            if(viewHolder.threeDButton.getVisibility() != View.VISIBLE) {
	            	viewHolder.threeDButton.setVisibility(View.VISIBLE);
            	}
                if(viewHolder.errorText.getVisibility() != View.GONE) {
                    viewHolder.errorText.setVisibility(View.GONE);
                }
	            if(viewHolder.timeText.getVisibility() != View.VISIBLE) {
	            	viewHolder.timeText.setVisibility(View.VISIBLE);
            	}
			} else {
	            viewHolder.thumbnail.setBackgroundColor(resources.getColor(thumbnailOptions.loadingBgColor));
	            if(viewHolder.thumbnailLogo.getVisibility() != View.VISIBLE) {
					viewHolder.thumbnailLogo.setVisibility(View.VISIBLE);
            	}
	            if(viewHolder.playBigButton.getVisibility() != View.GONE) {
	            	viewHolder.playBigButton.setVisibility(View.GONE);
            	}
	            if(viewHolder.threeDButton.getVisibility() != View.GONE) {
	            	viewHolder.threeDButton.setVisibility(View.GONE);
            	}
	            if(viewHolder.errorText.getVisibility() != View.VISIBLE) {
	            	viewHolder.errorText.setVisibility(View.VISIBLE);
            	}
	            if(viewHolder.timeText.getVisibility() != View.GONE) {
	            	viewHolder.timeText.setVisibility(View.GONE);
            	}
			}
        }
	}

	/**
	 * Reorders videoDataList to follow the given id order through a nested search costing ids
	 * times videos comparisons. Ids without a matching video and videos whose id is not listed are
	 * left out, and only the first video with a given id is taken.
	 */
	public void sortByIds(ArrayList<Long> videoIdArrayList) {
		if(videoIdArrayList != null) {  
			int videoIdsizeInt = videoIdArrayList.size();
			int videoDatasizeInt = videoDataList.size();
			long sortedVideoId = 0;
			ArrayList<LocalVideoData> arraylistFinalData = new ArrayList<LocalVideoData>();
			for (int videoIdArrayPos = 0; videoIdArrayPos < videoIdsizeInt; videoIdArrayPos++) {
				sortedVideoId = videoIdArrayList.get(videoIdArrayPos);
				for (int i = 0 ; i < videoDatasizeInt; i++ ) {
					if ( sortedVideoId == videoDataList.get(i).getId()) {
						arraylistFinalData.add(videoDataList.get(i));
						break;
					}
				}
    		}
			// The old list object is emptied before being replaced, so any code still holding that
			// reference sees it empty.
			videoDataList.clear();
			videoDataList = arraylistFinalData;
			notifyDataSetChanged();
		} else {
			Log.e(logTag, "SortLocalVideoDataList - videoIdArrayList is null");
		}
	}

	/**
	 * Reorders downloadUuidList to the given UUID order. Unlike sortByIds the inner loop does not
	 * stop at the first match, so every equal entry is copied; UUIDs not in the argument are
	 * dropped.
	 */
	public void sortByUuids(ArrayList<String> videoUUIDArrayList) {
		if(videoUUIDArrayList != null) {  
			int videoUUIDsizeInt = videoUUIDArrayList.size();
			int videoDatasizeInt = downloadUuidList.size();
			String sortedVideoUUID = "";
			ArrayList<String> arraylistFinalData = new ArrayList<String>();
			for (int videoUUIDArrayPos = 0; videoUUIDArrayPos < videoUUIDsizeInt; videoUUIDArrayPos++) {
				sortedVideoUUID = videoUUIDArrayList.get(videoUUIDArrayPos);
				for (int i = 0 ; i < videoDatasizeInt; i++) {
					if (sortedVideoUUID.equals(downloadUuidList.get(i))) {
						arraylistFinalData.add(downloadUuidList.get(i));
					}
				}
    		}
			downloadUuidList.clear();
			downloadUuidList = arraylistFinalData;
			notifyDataSetChanged();
		} else {
			Log.e(logTag, "SortDownloadVideoDataList()- videoUUIDArrayList is null");
		}
	}

	/**
	 * Sorts usbVideoList in place, whatever the page type, by last-modified value ('latest'), file
	 * name ('name') or size ('size'), reversed when isDescending is true; any other option returns
	 * without sorting or refreshing.
	 */
	public void sortList(String sortOption, final boolean isDescending) {
		Comparator comparator = null;

		if(sortOption.equals("latest")) {
			comparator = new Comparator() {
				public int compare( Object o1, Object o2 )	{
	                // Raw Comparator: the list elements must be VideoFileInfo, or these casts
	                // throw ClassCastException.
	                return compareByDate((VideoFileInfo)o1, (VideoFileInfo)o2);
	            }
	            public int compareByDate(VideoFileInfo a, VideoFileInfo b) {
	                Long acomp = a.getLastModified();
	                // Boxed Long values provide compareTo; swapping the operands gives the
	                // descending order.
	                Long bcomp = b.getLastModified();
	                if(isDescending) {
	                    return bcomp.compareTo( acomp );
	                } else {
	                    return acomp.compareTo( bcomp );            
	                }
	            }
			};
		} else if(sortOption.equals("name")) {
			comparator = new Comparator() {
				public int compare( Object o1, Object o2 )	{
	                return compareByName((VideoFileInfo)o1, (VideoFileInfo)o2);
	            }
	            public int compareByName(VideoFileInfo a, VideoFileInfo b) {
	                // Compares only the text after the last '/' with String.compareTo, which is
	                // case-sensitive, so e.g. 'Zoo.mp4' sorts before 'apple.mp4' in ascending
	                // order.
	                String acomp = a.getPath().substring(a.getPath().lastIndexOf("/")+1);
	                String bcomp = b.getPath().substring(b.getPath().lastIndexOf("/")+1);
	                if(isDescending) {
	                    return bcomp.compareTo( acomp );
	                } else {
	                    return acomp.compareTo( bcomp );            
	                }
	            }
			};
		} else if(sortOption.equals("size")) {
			comparator = new Comparator() {
				public int compare( Object o1, Object o2 )	{
	                return compareBySize((VideoFileInfo)o1, (VideoFileInfo)o2);
	            }
	            public int compareBySize(VideoFileInfo a, VideoFileInfo b) {
	                Long acomp = a.getSize();
	                Long bcomp = b.getSize();
	                if(isDescending) {
	                    return bcomp.compareTo( acomp );
	                } else {
	                    return acomp.compareTo( bcomp );            
	                }
	            }
			};
		} else {
			return;
		}
		
        Collections.sort(usbVideoList, comparator);

		notifyDataSetChanged();
	}
	
	/**
	 * Detaches the shared player from the selected row, hides its frame and restores its buttons;
	 * USB rows get their time text back as INVISIBLE to match bindView, others as VISIBLE. Does
	 * nothing when no row is selected.
	 */
	public void hidePlayer() {
		if(selectedHolder != null) {
			selectedHolder.videoFrame.removeView(playerView);
			selectedHolder.videoFrame.setVisibility(View.GONE);
	        selectedHolder.playBigButton.setVisibility(View.VISIBLE);
			selectedHolder.threeDButton.setVisibility(View.VISIBLE);
	        if(pageType == 35) {
	            selectedHolder.timeText.setVisibility(View.INVISIBLE);
            } else {
                selectedHolder.timeText.setVisibility(View.VISIBLE);
            }
			// Clearing selectedHolder lets getView bind this row normally again.
			selectedHolder = null;
			
			playerView.stop();
		}
	}
	
	/**
	 * Hides the preview when its row's position lies outside [firstIndex, firstIndex +
	 * loadDataCount); e.g. firstIndex 10 and loadDataCount 5 keep positions 10 to 14, so a preview
	 * at position 15 is hidden.
	 */
	public void hideIfOutOfRange(int firstIndex, int loadDataCount) {
    	if(selectedHolder != null) {
            int selectedPosition = selectedHolder.position;
    		if(selectedPosition < firstIndex || selectedPosition >= firstIndex + loadDataCount) {
    			hidePlayer();
        	}
        }
	}

	/**
	 * Frees everything the adapter holds: each LocalVideoData is released, the lists are nulled so
	 * getCount returns 0, the player is detached and released, a pending view-count task is
	 * stopped, and the Activity and USB callback references are dropped. selectedHolder ends null,
	 * so a later hidePlayer does nothing.
	 */
	public void release() {
		if(videoDataList != null) {
			int count = videoDataList.size();
			for(int i = 0; i < count; i++) {
				LocalVideoData data = videoDataList.get(i);
				data.release();
			}
			
			videoDataList.clear();
			videoDataList = null;
		}
		
		if(downloadUuidList != null) {
			downloadUuidList.clear();
			downloadUuidList = null;
		}

        if(usbVideoList != null) {
            usbVideoList.clear();
            usbVideoList = null;
        }

        if(playerView != null) {
			if(selectedHolder != null) {
				selectedHolder.videoFrame.removeView(playerView);
				selectedHolder = null;
			}
			
			playerView.release();
			playerView = null;

		}

		if(streamTask != null) {
			streamTask.stopTask();
			streamTask = null;
		}
		
		if(activity != null) {
			activity = null;
		}

        usbCallback = null;
	}

	/**
	 * Replaces only the list for the given page type; the other two lists keep their contents.
	 */
	private void loadData(int initialType) {
		if(initialType == 1) {
			//Download tab
			if(downloadUuidList != null) {
				downloadUuidList.clear();
				downloadUuidList = null;
			}
			downloadUuidList = new ArrayList<String>();
			// The provider returns the UUIDs already ordered by the stored sort key and direction,
			// replacing the empty list created just above.
			downloadUuidList = net.braranix.drm.DrmContentsProvider.getInstance(ApplicationClass.context).getSortedUuidList(GlobalDefine.getLocalSortKey(), GlobalDefine.isLocalSortDescending());

			if(FXGlobal.config.debugLog) {
				for(int i = 0; i < downloadUuidList.size(); i++) {
					Log.e(logTag, "mArrayListDownloadVideoUUID (" + i + ") - " + downloadUuidList.get(i));
				}
			}
		} else if(initialType == 35) {
            // Without a callback or a connected device, usbVideoList keeps its previous contents.
            if(usbCallback != null) {
                com.github.quaveto.libaums.UsbMassStorageDevice root = usbCallback.getUsbRoot();
                if(root != null) {
                    // Only the first partition of the device is scanned, so getPartitions() must
                    // not be empty.
                    com.github.quaveto.libaums.partition.Partition partition = (com.github.quaveto.libaums.partition.Partition) root.getPartitions().get(0);
                    com.github.quaveto.libaums.fs.UsbFile usbRootFolder = partition.getFileSystem().getRootDirectory();

                    // The callback learns the root folder before the scan begins.
                    usbCallback.setCurrentFolder(usbRootFolder);

                    // The empty prefix makes stored paths relative to the root, e.g.
                    // 'movies/a.mp4'; the play and VR cases URL-encode such a path and put the
                    // callback's root path in front.
                    usbVideoList = scanUsbVideos(usbRootFolder, "");

                    // sortList orders the new list and also calls notifyDataSetChanged.
                    sortList(GlobalDefine.getLocalSortKey(), GlobalDefine.isLocalSortDescending());
                }
            }
        } else {
			// Previous entries are released before the list is replaced.
			if(videoDataList != null) {
				int count = videoDataList.size();
				
				for(int i = 0; i < count; i++) {
					LocalVideoData data = videoDataList.get(i);
					data.release();
				}
				
				videoDataList.clear();
				videoDataList = null;
			}
			
			videoDataList = new ArrayList<LocalVideoData>();
			
			// Passed as the ORDER BY clause of the MediaStore query.
			String sortOption = GlobalDefine.getLocalSortOption();

			// A null projection returns every column, and null selection and arguments return all
			// external videos.
			final String[] projection = null;
            final String selectVideoPost = null;
            final String[] selectVideoArgs = null;
			CursorLoader cloader = new CursorLoader(ApplicationClass.context,
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					projection, selectVideoPost, selectVideoArgs, sortOption);
			// loadInBackground runs the query synchronously on the calling thread; the
			// CursorLoader serves only as a query wrapper and is never started.
			Cursor cursor = cloader.loadInBackground();
			
			if (cursor != null) {
				// On an empty cursor moveToFirst leaves it after the last row, so the loop body
				// never runs.
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
					String url = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
					String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    // When DISPLAY_NAME is missing the name comes from the DATA path, e.g.
                    // '/storage/Movies/a.mp4' gives 'a.mp4'.
                    if(title == null) {
                        title = new File(url).getName();
                    }
					long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
					long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
					long dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));

					LocalVideoData videoDataObject = new LocalVideoData(id, title, url,
					        duration, size, dateModified, null, null);
					videoDataList.add(videoDataObject);
					
					cursor.moveToNext();
				}
				cursor.close();
			} else {
				Log.d("getFileList", "No Data");
			}

			cloader.cancelLoad();
		}
	}

	/**
	 * Walks the folder tree depth-first and returns each file whose extension maps to a 'video/'
	 * MIME type, with its path relative to the scan root, its length and its last-modified value.
	 */
	private ArrayList<VideoFileInfo> scanUsbVideos(com.github.quaveto.libaums.fs.UsbFile root, String path) {
	    ArrayList<VideoFileInfo> resultList = new ArrayList<>();

	    try {
            for (com.github.quaveto.libaums.fs.UsbFile child : root.listFiles()) {
                if (child.isDirectory()) {
                    // Each level appends its folder name and '/', so a file two folders down gets
                    // 'a/b/name'.
                    resultList.addAll(scanUsbVideos(child, path + child.getName() + "/"));
                } else {
                    String fileName = child.getName();

                    // Skip hidden files (names starting with '.')
                    if(fileName.startsWith(".")) {
                        // Only files are checked, so folders whose names start with '.' are still
                        // descended.
                        continue;
                    }
                    String mimeType = null;

                    // getFileExtensionFromUrl returns an empty string for names with characters it
                    // does not accept, such as spaces, which triggers the fallback; when the name
                    // has no '.', lastIndexOf gives -1 and the whole name is used.
                    String eName = MimeTypeMap.getFileExtensionFromUrl(fileName).toLowerCase();
                    if(eName == null || eName.isEmpty()) {
                        // Fall back to the text after the last '.'
                        eName = fileName.substring(fileName.lastIndexOf(".")+1);
                    }

                    if(eName != null) {
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(eName);
                    }

                    // E.g. 'clip.mp4' gives 'mp4', which maps to 'video/mp4', so the file is kept;
                    // 'notes.txt' maps to a text type and is skipped.
                    if(mimeType != null && mimeType.startsWith("video/")) {
                        String filePath = path + child.getName();
                        VideoFileInfo videoFileInfo = new VideoFileInfo(filePath,
                                child.getLength(), child.lastModified());

                        resultList.add(videoFileInfo);
                    }
                }
            }
        } catch (IOException e) {
            // An IOException ends the scan of this folder only; files already collected at this
            // level are returned, and a failing subfolder is handled inside its own call.
            e.printStackTrace();
        }

	    return resultList;
    }

	/**
	 * Shows the upload notice before an upload. The dialog object is reused, but its listener is
	 * replaced on every call, so confirming uploads the row from the latest call.
	 */
	private void showPermissionDialog(final int position) {
    	if(usbDialog == null) {
    		usbDialog = new UploadConfirmDialog(activity);
    	}
    	
    	usbDialog.setConfirmListener(new UploadConfirmDialog.UploadConfirmListener() {
			@Override
			public void onConfirm() {
				// Ticking not-show-again stores the choice, so later upload clicks call
				// requestUpload directly.
				if(usbDialog.isNotShowAgain()) {
					FXGlobal.setUploadNoticeDisabled(activity, true);
				}

                if(usbDialog != null) {
                    usbDialog.dismiss();
                }

                requestUpload(position);
			}

			@Override
			public void onCancel() {
                if(usbDialog != null) {
                    usbDialog.dismiss();
                }
			}
		});
    	
    	usbDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return false;
			}
		});
    	
    	usbDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {}
		});
    	usbDialog.show();
    }

    /**
     * Builds the upload Bundle from the local video at position, with mesh and stereo defaulting
     * to plane and mono. A logged-in user goes straight to page request 31; otherwise a login
     * dialog appears, and its confirm sends page request 6 with the same Bundle plus 31 under a
     * separate key.
     */
    private void requestUpload(final int position) {
        if(GlobalDefine.isLoggedIn(ApplicationClass.context)) {
            LocalVideoData uploadVideo = null;

            // Only videoDataList is consulted, whatever the page type.
            if(videoDataList != null) {
                uploadVideo = videoDataList.get(position);
            }

            if(uploadVideo != null && uploadListener != null) {
                String videoPath = uploadVideo.getPath();
                VrOptionStore.OptionValues options = VrOptionStore
                        .loadOptionData(ApplicationClass.context, videoPath);

                String meshOption = options.mesh;
                if (meshOption == null) {
                    meshOption = "plane";
                }
                String stereoOption = options.stereo;
                if (stereoOption == null) {
                    stereoOption = "mono";
                }

                Bundle args = new Bundle();
                args.putString("upload_filepath", uploadVideo.getPath());
                args.putString("upload_mesh", meshOption);
                args.putString("upload_stereo", stereoOption);

                uploadListener.onPageRequest(31, 0, args);
            }
        } else {
            // Built with activity, so this path needs an adapter that has not been released.
            final ConfirmDialog dialog = new ConfirmDialog(activity, 2);
            dialog.setDialogTitle(activity.getString(R.string.dialog_login_title));
            dialog.setMessage(activity.getString(R.string.dialog_login_message));
            dialog.setPositiveText(activity.getString(R.string.ok));
            dialog.setNegativeText(activity.getString(R.string.cancel));

            dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

                @Override
                public void onConfirm() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    LocalVideoData uploadVideo = null;

                    if(videoDataList != null) {
                        uploadVideo = videoDataList.get(position);
                    }

                    if(uploadVideo != null && uploadListener != null) {
                        String videoPath = uploadVideo.getPath();
                        VrOptionStore.OptionValues options = VrOptionStore
                                .loadOptionData(ApplicationClass.context, videoPath);

                        String meshOption = options.mesh;
                        if (meshOption == null) {
                            meshOption = "plane";
                        }
                        String stereoOption = options.stereo;
                        if (stereoOption == null) {
                            stereoOption = "mono";
                        }

                        Bundle args = new Bundle();
                        args.putInt("reqeust_page_type_after_login", 31);
                        args.putString("upload_filepath", uploadVideo.getPath());
                        args.putString("upload_mesh", meshOption);
                        args.putString("upload_stereo", stereoOption);

                        uploadListener.onPageRequest(6, 0, args);
                    }
                }

                @Override
                public void onCancel() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
    }

	/**
	 * Without a listener, requestUpload sends no request in either branch.
	 */
	public void setUploadListener(UploadRequestListener uploadListener) {
		this.uploadListener = uploadListener;
	}

    /**
     * Single handler for all row buttons: it recovers the row's ViewHolder from the view tree,
     * checks that the item's file still exists (except on the USB page), then dispatches on the
     * button ID.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            if (v != null) {
                // Relies on the row layout: each button sits three levels below the root view that
                // carries the ViewHolder tag.
                View fullParent = (View)v.getParent().getParent().getParent();
                final ViewHolder viewHolder = (ViewHolder) fullParent.getTag();
                if (viewHolder != null) {
                    final File file;
                    // Read once at click time; the dialogs below capture it and act on the
                    // position the row showed when clicked.
                    final int position = viewHolder.position;
                    net.braranix.drm.DrmContentsProvider drmProvider = net.braranix.drm.DrmContentsProvider.getInstance(ApplicationClass.context);
                    if (pageType == 1) { //Get DRM download video
                        String uuid = downloadUuidList.get(position);
                        if (drmProvider.hasContents(uuid)) {
                            net.braranix.drm.DrmContentsProvider.DrmContentsItem contents = drmProvider.getContents(uuid);
                            if (contents != null) {
                                File tmpFile = new File(contents.videoUrl);
                                // DB entry exists but the file is gone: remove the stale entry
                                if (!tmpFile.isFile()) {
                                    Log.e(logTag, "ERROR:: DB has, but file doesn't exist!");
                                    // Removal is retried once while the provider still reports the
                                    // UUID; the UUID leaves downloadUuidList only after a
                                    // successful removal, and file stays null so the error dialog
                                    // below appears.
                                    if (!drmProvider.removeContents(uuid)) {
                                        Log.e(logTag, "delete video from DB is failed!");
                                        if (drmProvider.hasContents(uuid)) {
                                            if (!drmProvider.removeContents(uuid)) {
                                                Log.e(logTag, "retry to delete video from DB failed!");
                                            } else {
                                                Log.e(logTag, "success to delete from DB!");
                                                downloadUuidList.remove(position);
                                            }
                                        }
                                    } else {
                                        Log.e(logTag, "success to delete from DB!");
                                        downloadUuidList.remove(position);
                                    }
                                    file = null;
                                } else {
                                    file = tmpFile;
                                }
                            } else {
                                file = null;
                            }
                        } else {
                            Log.e(logTag, "video doesn't exist in DB!");
                            file = null;
                        }
                    } else if (pageType == 35) { //Usb connected
                        // USB items are not local Files, so the existence check below is skipped
                        // for this page.
                        file = null;
                    } else { //Get local video
                        file = new File(videoDataList.get(position).getPath());
                    }
                    // Confirming the error dialog calls setPageType with the current type, which
                    // reloads the list and refreshes the view.
                    if (pageType != 35 && (file == null || !file.isFile())) {
                        Log.e(logTag, "file doesn't exist!");

                        final ConfirmDialog dialog = new ConfirmDialog(activity, 1);
                        dialog.setTitleVisible(false);
                        dialog.setMessage(resources.getString(R.string.dialog_video_error));
                        dialog.setPositiveText(resources.getString(R.string.error_file_dialog_ok));
                        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                setPageType(pageType);
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        dialog.show();

                    } else {
                        switch (v.getId()) {
                        // Launches the VR player for this row's video.
                        case R.id.btn_localvideo_3d: {
                        	Log.i(logTag, "VR button - onClick(), position = " + position);

                        	String videoFilePath = null;
                            String uuid = null;
                            String headerSize = null;
                            String title = null;
                            boolean isDownloadVideo = false;

            				if (pageType == 1) {
            					uuid = downloadUuidList.get(position);
                                net.braranix.drm.DrmContentsProvider.DrmContentsItem contents =  drmProvider.getContents(uuid);
                            	if (contents != null) {
            						videoFilePath = contents.videoUrl;
            						headerSize = contents.headerSize;
            						title = contents.title;
                                    isDownloadVideo = true;
            					}

            					// Passes 1 when the DRM contents were found and 0 otherwise.
            					VideoApi.requestThumbnailCount(activity, uuid, (isDownloadVideo ? 1 : 0));
            				} else if (pageType == 35) {
            				    if(usbCallback != null) {
                                    String rootPath = usbCallback.getRootPath();
                                    String filePath = usbVideoList.get(position).getPath();
                                    try {
                                        // URLEncoder encodes '/' as '%2F' and spaces as '+', e.g.
                                        // 'movies/a b.mp4' becomes 'movies%2Fa+b.mp4' before the
                                        // root path is put in front; the one-argument encode is
                                        // only the fallback.
                                        filePath = URLEncoder.encode(filePath, "utf-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                        filePath = URLEncoder.encode(filePath);
                                    }
                                    videoFilePath = rootPath + filePath;

                                    Intent selectedIntent = new Intent("INTENT_ACTION_USB_STORAGE_VR_PLAY");
                                    selectedIntent.setDataAndType(Uri.parse(videoFilePath),"video/*");
                                    FXGlobal.startVrPlayer(activity, selectedIntent, false);

                                    GlobalDefine.setVideoListIndex(0, position);
                                    GlobalDefine.setVideoListIndex(1, 0);
                                }
                                // The USB path returns here, skipping the option lookup,
                                // hidePlayer and the extras built below.
                                return;
            				} else {
            					LocalVideoData localVideoObj = videoDataList.get(position);
                                if (localVideoObj != null) {
                                    videoFilePath = localVideoObj.getPath();
                                    title = localVideoObj.getDisplayName();
                                }
                            }

                            // In this case the stored options are only logged; the VR intent below
                            // does not carry them.
                            VrOptionStore.OptionValues valueStore = VrOptionStore.loadOptionData(ApplicationClass.context, videoFilePath);
                            String mesh = valueStore.mesh;
                            String stereo = valueStore.stereo;

                            Log.i(logTag, "3D Button click");

                            if (FXGlobal.config.debugLog) {
                                Log.i(logTag, "videoFilePath : " + videoFilePath);
                                Log.i(logTag, "mesh : " + mesh + ", stereo : " + stereo);
                            }

                            // The inline preview is stopped before the VR player starts.
                            hidePlayer();

                            if (pageType == 1 && uuid != null) {
                                // While an earlier view-count request is still running, the click
                                // returns before launching, so a repeated tap on a download does
                                // nothing.
                                if ( streamTask != null && streamTask.getStatus() == AsyncTask.Status.RUNNING) {
                                    return;
                                }

                                streamTask = VideoApi.addViewCount("streaming", uuid,
                                        new VideoApi.VideoActionCallback() {
                                            @Override
                                            public void onSuccess() {
                                                Log.i(logTag, "OnFinishSuccess");
                                                streamTask = null;
                                            }

                                            @Override
                                            public void onError(VideoApi.ErrorCode error) {
                                                Log.i(logTag, "OnError(), " + error);
                                                streamTask = null;
                                            }
                                        });

                                List otherInfo = null;
                                String vCate = GlobalDefine.getPageTypeName(pageType);

                                VideoApi.sendActionLog(ApplicationClass.context, "downloadView", vCate, uuid, otherInfo);
                            }

                            // uuid, header size and title stay null for local videos; the current
                            // position is also stored in GlobalDefine index slot 0, with slot 1
                            // set to 0.
                            Intent vrIntent = new Intent();
							vrIntent.putExtra("VRPLAY_URL_TYPE"
									, "VRPLAY_URL_TYPE_LOCAL");
							vrIntent.putExtra("VRPLAY_EXTRA_UUID", uuid);
							vrIntent.putExtra("VRPLAY_EXTRA_HEADER_SIZE", headerSize);
							vrIntent.putExtra("VRPLAY_EXTRA_TITLE", title);
							vrIntent.putExtra("VRPLAY_EXTRA_URL", videoFilePath);

                            vrIntent.putExtra("VRPLAY_EXTRA_CURRENT_INDEX", position);
                            GlobalDefine.setVideoListIndex(0, position);
                            GlobalDefine.setVideoListIndex(1, 0);

                            FXGlobal.startVrPlayer(activity, vrIntent, isDownloadVideo);
                        break;
                        }
                        // Cycles the mesh option plane to hemisphere to sphere to plane, saving it
                        // in VrOptionStore and updating only this row's label and button without a
                        // list refresh. A null stored value does nothing; an unknown one only
                        // reapplies the drawable last left in thumbnailOptions.meshRes.
                        case R.id.btn_localvideo_option_mesh: {
                        	Log.i(logTag, "screen type button - onClick(), position = " + position);
                        	String selectVideoPath = null;

                            if (pageType == 1) {
                                net.braranix.drm.DrmContentsProvider.DrmContentsItem contents =  drmProvider.getContents(downloadUuidList.get(position));
                            	if (contents != null) {
            						selectVideoPath = contents.videoUrl;
            					}
            				} else {
            					LocalVideoData localVideoObj = videoDataList.get(position);
                                if (localVideoObj != null) {
                                    selectVideoPath = localVideoObj.getPath();
                                }
                            }

            				VrOptionStore.OptionValues valueStore = VrOptionStore.loadOptionData(ApplicationClass.context, selectVideoPath);
            				String mesh = valueStore.mesh;
            				if(mesh != null) {
            					boolean result = false;
	                			if(mesh.equals("plane")) {
	                				thumbnailOptions.meshRes = R.drawable.btn_video_player_hemisphere;
	                				viewHolder.meshText.setText(R.string.localvideo_mesh_hemisphere);

                                    result = VrOptionStore.setStringOption(ApplicationClass.context,
                                            selectVideoPath, 0, "hemisphere");
	                			} else if(mesh.equals("hemisphere")) {
	                				thumbnailOptions.meshRes = R.drawable.btn_video_player_sphere;
	                				viewHolder.meshText.setText(R.string.localvideo_mesh_sphere);

                                    result = VrOptionStore.setStringOption(ApplicationClass.context,
                                            selectVideoPath, 0, "sphere");
	                			} else if(mesh.equals("sphere")) {
	                				thumbnailOptions.meshRes = R.drawable.btn_video_player_plane;
	                				viewHolder.meshText.setText(R.string.localvideo_mesh_flat);

                                    result = VrOptionStore.setStringOption(ApplicationClass.context,
                                            selectVideoPath, 0, "plane");
	                			}

                                viewHolder.meshButton.setBackgroundResource(thumbnailOptions.meshRes);
	                			Log.i(logTag, "Mesh value change is " + result);
                            }
                            break;
                        }
                        // Cycles the stereo option mono to left-right to top-bottom to mono, in
                        // the same way as the mesh case.
                        case R.id.btn_localvideo_option_stereo: {
                        	Log.i(logTag, "stereo type button - onClick(), position= " + position);

                        	String videoPath = null;
                            if (pageType == 1) {
                                net.braranix.drm.DrmContentsProvider.DrmContentsItem contents =  drmProvider.getContents(downloadUuidList.get(position));
                            	if (contents != null) {
            						videoPath = contents.videoUrl;
            					}
            				} else {
            					LocalVideoData localVideoObj = videoDataList.get(position);
                                if (localVideoObj != null) {
                                    videoPath = localVideoObj.getPath();
                                }
                            }
                            VrOptionStore.OptionValues valueStore = VrOptionStore.loadOptionData(ApplicationClass.context, videoPath);
            				String stereo = valueStore.stereo;
            				if(stereo != null) {
            					boolean result = false;
	                			if(stereo.equals("mono")) {
	                				thumbnailOptions.stereoRes = R.drawable.btn_video_player_3dleft;
                                    viewHolder.stereoText.setText(R.string.localvideo_stereo_3d_leftright);

                                    result = VrOptionStore.setStringOption(ApplicationClass.context,
                                            videoPath, 1, "left-right");
	                			} else if(stereo.equals("left-right")) {
	                				thumbnailOptions.stereoRes = R.drawable.btn_video_player_3dtop;
                                    viewHolder.stereoText.setText(R.string.localvideo_stereo_3d_topbottom);

                                    result = VrOptionStore.setStringOption(ApplicationClass.context,
                                            videoPath, 1, "top-bottom");
	                			} else if(stereo.equals("top-bottom")) {
	                				thumbnailOptions.stereoRes = R.drawable.btn_video_player_2dmono;
	                				viewHolder.stereoText.setText(R.string.localvideo_stereo_2d_mono);

                                    result = VrOptionStore.setStringOption(ApplicationClass.context,
                                            videoPath, 1, "mono");
	                			}

                                viewHolder.stereoButton.setBackgroundResource(thumbnailOptions.stereoRes);
	                			Log.i(logTag, "Stereo value change is " + result);
                            }
                            break;
                        }
                        // Starts an inline preview inside this row.
                        case R.id.btn_localvideo_play_big: {
                            Log.i(logTag, "Play button - onClick(), position= " + position);

                            viewHolder.playBigButton.setVisibility(View.GONE);
                            viewHolder.threeDButton.setVisibility(View.GONE);
                            viewHolder.timeText.setVisibility(View.GONE);

                            // Tapping the row that is already playing only toggles playback,
                            // pausing it. A paused preview on the same row falls through, so
                            // hidePlayer stops it and play starts it again.
                            if(selectedHolder != null && selectedHolder.equals(viewHolder)) {
                                if(playerView != null) {
                                    if(playerView.getCurrentPlayerStatus() == VideoPreviewPlayer.PlayerStatus.Playing) {
                                        playerView.togglePlayback();
                                        return;
                                    }
                                }
                            }

                            // Detaches the player from any previous row first; a View can have
                            // only one parent, so addView would throw otherwise.
                            hidePlayer();

                            viewHolder.videoFrame.addView(playerView);
                            viewHolder.videoFrame.setVisibility(View.VISIBLE);

                            selectedHolder = viewHolder;

                            VideoPreviewPlayer.VideoType videoType = null;
                            String playUUID = null;
                            String playUrl = null;
                            if (pageType == 1) {
                                videoType = VideoPreviewPlayer.VideoType.Download;
                                playUUID = downloadUuidList.get(position);
                                net.braranix.drm.DrmContentsProvider.DrmContentsItem contents =  drmProvider.getContents(playUUID);
                                if(contents != null) {
                                    playUrl = contents.videoUrl;
                                }
                            } else if (pageType == 35) {
                                // USB files play as the Online type from the encoded root-path
                                // URL, with the progress indicator shown until onPrepared.
                                playerView.setProgressVisible(true);
                                videoType = VideoPreviewPlayer.VideoType.Online;
                                playUUID = emptyText2;
                                playUrl = emptyText3;

                                if(usbCallback != null) {
                                    String rootPath = usbCallback.getRootPath();
                                    String filePath = usbVideoList.get(position).getPath();
                                    try {
                                        filePath = URLEncoder.encode(filePath, "utf-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                        filePath = URLEncoder.encode(filePath);
                                    }
                                    playUrl = rootPath + filePath;
                                }
                            } else {
                                videoType = VideoPreviewPlayer.VideoType.Local;
                                playUUID = "local";
                                playUrl = videoDataList.get(position).getPath();
                            }

                            // play returns false when it cannot start; confirming the dialog then
                            // detaches the player.
                            boolean isReady = playerView.play(videoType, playUUID, playUrl);
                            if (!isReady) {
                                if (FXGlobal.config.debugLog) Log.e(logTag, "ERROR[ChangeVideoURL] videoPath : " + playUrl);
                                final ConfirmDialog dialog = new ConfirmDialog(activity, 1);
                                dialog.setTitleVisible(false);
                                dialog.setMessage(resources.getString(R.string.dialog_unknown_error));
                                dialog.setPositiveText(resources.getString(R.string.error_file_dialog_ok));
                                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        dialog.dismiss();
                                        hidePlayer();
                                    }
                                    @Override
                                    public void onCancel() {}
                                });
                                dialog.show();
                            }

                        break;
                        }
                        // Deletes this row's video after the user confirms.
                        case R.id.btn_localvideo_delete: {
                            Log.i(logTag, "delete button - onClick(), position= " + position);

                            // On KitKat and later, a MediaStore video whose path does not contain
                            // FXGlobal.internalStoragePath only gets an explanatory dialog and is
                            // not deleted.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && pageType == 0) {
    							String localVideoPath = videoDataList.get(position).getPath();
    							if(localVideoPath != null && localVideoPath.indexOf(FXGlobal.internalStoragePath) == -1) {
                                    final ConfirmDialog dialog = new ConfirmDialog(activity, 1);
            						dialog.setDialogTitle(resources.getString(R.string.dialog_title_delete));
            						dialog.setMessage(resources.getString(R.string.dialog_msg_delete_authority));
            						dialog.setPositiveText(resources.getString(R.string.ok));

            						dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            							@Override
            							public void onConfirm() {
            								if(dialog != null) {
            									dialog.dismiss();
            								}
            							}
            							@Override
            							public void onCancel() {}
            						});

            						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            							@Override
            							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            								return false;
            							}
            						});

            						dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            							@Override
            							public void onShow(DialogInterface dialog) {
            							}
            						});
            						dialog.show();
                                    return;
            					}
                            }

                            final ConfirmDialog dialog = new ConfirmDialog(activity, 2);
                            dialog.setDialogTitle(resources.getString(R.string.dialog_title_delete));
                            dialog.setMessage(resources.getString(R.string.dialog_message_delete));
                            dialog.setPositiveText(resources.getString(R.string.delete_video_file_dialog_ok));
                            dialog.setNegativeText(resources.getString(R.string.cancel));

                            dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
									if(pageType == 1) {
										String uuid = downloadUuidList.get(position);
										net.braranix.drm.DrmContentsProvider drmProvider = net.braranix.drm.DrmContentsProvider.getInstance(ApplicationClass.context);
                                        net.braranix.drm.DrmContentsProvider.DrmContentsItem contents = drmProvider.getContents(uuid);
                                        if(contents != null) {
                                            File videoFile = new File(contents.videoUrl);
                                        	// Companion files are deleted only after the video
                                        	// file itself is gone; their delete results are not
                                        	// checked.
                                        	if(videoFile.delete()) {
                                        		File thumbFile = new File(contents.thumbnailUrl);
                                        		thumbFile.delete();

                                        		File meshFile01 = new File(contents.meshObj01);
                                        		meshFile01.delete();

                                        		File meshFile02 = new File(contents.meshObj02);
                                        		meshFile02.delete();
                                        		File specialFile = null;

                                        		// Special type 1 contents also own two extra mesh
                                        		// files and a left and right background file for
                                        		// each entry in bgSets.
                                        		if(contents.specialType == 1) {
                                                    specialFile = new File(contents.special.meshObj01);
                                        			specialFile.delete();
                                        			specialFile = new File(contents.special.meshObj02);
                                        			specialFile.delete();

                                        			int size = contents.special.bgSets.length;
                                        			net.braranix.videodata.VideoApi.MeshInfo.MeshEntry specialPackage = null;
                                        			for(int i = 0; i < size; i++) {
                                        				specialPackage = contents.special.bgSets[i];
                                        				specialFile = new File(specialPackage.bgLeft);
                                                		specialFile.delete();
                                                		specialFile = new File(specialPackage.bgRight);
                                                		specialFile.delete();
                                                	}
                                        		}

                                        		// The DB entry is removed with one retry while the
                                        		// provider still reports it; the UUID leaves the
                                        		// list only when a removal succeeds.
                                        		boolean drmDbDeleted = drmProvider.removeContents(uuid);
                                        		if (!drmDbDeleted) {
                                        			Log.e(logTag, "delete downloaded video from DB is failed!");
                                        			if (drmProvider.hasContents(uuid)) {
                                        				drmDbDeleted = drmProvider.removeContents(uuid);
                                            			if (!drmDbDeleted) {
                                            				Log.e(logTag, "retry to delete video from DB failed!");
                                            			} else {
                                            				Log.e(logTag, "success to delete from DB!");
                                            				downloadUuidList.remove(position);
                                            			}
                                        			}
                                        		} else {
                                        			Log.e(logTag, "success to delete from DB!");
                                        			downloadUuidList.remove(position);
                                        		}
                                        	} else {
                                        		Log.e(logTag, "Download: Delete opertaion is fail");
                                        	}
                                        }
									} else {
										String videoPath = videoDataList.get(position).getPath();
                                		File file = new File(videoPath);

                                		if(file.delete()) {
                                			String videoId = "" + videoDataList.get(position).getId();
                                            ContentResolver resolver = ApplicationClass.context.getContentResolver();
                                            // Once the file is gone, its MediaStore row is deleted
                                            // by _ID so the video does not return on the next
                                            // query.
                                            resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=?", new String[]{videoId});
                                            videoDataList.remove(position);
                                    	} else {
                                    		Log.e(logTag, "Local: Delete opertaion is fail");
                                    	}
                                	}
									// If the deleted row was hosting the preview, the player is
									// detached before the refresh.
									if(viewHolder != null && viewHolder.videoFrame.getVisibility() == View.VISIBLE) {
										hidePlayer();
									}
                                	notifyDataSetChanged();

                                	if(dialog != null) {
                                		dialog.dismiss();
                                	}
                                }

								@Override
                                public void onCancel() {
                                	if(dialog != null) {
                                		dialog.dismiss();
                                	}
                                }
                            });

                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									return false;
								}
							});

                            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
								@Override
								public void onShow(DialogInterface dialog) {}
							});
                            dialog.show();
                        break;
                        }
                        // Checks size and notice state before handing the local video to
                        // requestUpload.
                        case R.id.btn_localvideo_upload: {
                            LocalVideoData localVideoData = videoDataList.get(position);
                            long videoSize = localVideoData.getSize();
                            // 5368709120 is 5 × 1024³ bytes; larger files get the size-error
                            // dialog and no upload.
                            long videoByteSize = 5368709120L;
                            if (videoSize > videoByteSize) {
                                final ConfirmDialog dialog = new ConfirmDialog(activity, 1);
                                dialog.setDialogTitle(resources.getString(R.string.dialog_alert_title));
                                dialog.setMessage(String.format(resources.getString(R.string.dialog_upload_size_error_message), ""));
                                dialog.setPositiveText(resources.getString(R.string.error_file_dialog_ok));

                                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

                                    @Override
                                    public void onConfirm() {
                                        if(dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {}
                                });

                                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        return false;
                                    }
                                });

                                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {}
                                });
                                dialog.show();
                                break;
                            }

                            // Until the user turns it off, the notice dialog comes first and its
                            // confirm calls requestUpload.
                            if(!FXGlobal.isUploadNoticeDisabled(activity)) {
                                showPermissionDialog(position);
                                break;
                            }

                            requestUpload(position);
                            break;
                        }
                        default:
                            break;
                        }
                    }
                }
            }
		}
	};

	/**
	 * Implemented by the host to give the adapter USB access: the device for loadData, a place to
	 * record the current folder, and the root path put in front of encoded file paths for
	 * playback.
	 */
	public interface UsbStorageCallback {
        com.github.quaveto.libaums.UsbMassStorageDevice getUsbRoot();
        void setCurrentFolder(com.github.quaveto.libaums.fs.UsbFile folder);
        String getRootPath();
    }
}
