/*
 * Shows one row per download tracked by DownloadManager2, drawing each row as connecting,
 * downloading, completed or failed with a progress bar, title, cancel button and a retry-or-play
 * button. Listener callbacks only post Handler messages, so every row change runs in handleMessage
 * on the handler's thread. Progress is polled by re-posting an update message every 100 ms until
 * the bar is full. startObserving registers the listener and rebuilds rows from the manager,
 * stopObserving undoes that, and release must come last because it nulls the fields the others
 * use. Rows are found through the DownloadItemHolder kept in each row's tag, and a row whose id
 * the manager no longer holds is reused for the next new download.
 */
package net.talroro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.noonplayer.R;
import net.braranix.device.GlobalDefine;
import net.braranix.download.DownloadManager2;
import net.braranix.drm.DrmContentsProvider;
import net.braranix.videodata.VideoApi;

public class DownloadStateLayout extends LinearLayout implements View.OnClickListener
{
    private final String TAG = "DownloadStateLayout";
    private Context context;
    private LayoutInflater inflater;
    private ListView listView;
    private DownloadManager2 downloadManager;
    private ConfirmDialog confirmDialog;
    /**
     * Holds the running view-count request so that a second play tap is ignored while it runs. Its
     * own callbacks clear it, and release stops it.
     */
    private VideoApi.AddViewCountTask playTask;

    /**
     * Message codes routed by handleMessage. Listener callbacks post 2, 3 and 4, progress polling
     * re-posts 1, and adding or removing a row posts 5 to move the list.
     */
    private final int MSG_UPDATE_PROGRESS = 1;
    private final int MSG_ADD_STATE = 2;
    private final int MSG_SHOW_STATE = 3;
    private final int MSG_SHOW_RESULT = 4;
    private final int MSG_SHOW_SCROLL = 5;
    private final boolean autoScroll = false;
    private final boolean scrollEnabled = true;
    /**
     * Duration in milliseconds passed to smoothScrollBy in scrollToItem.
     */
    private final int scrollDuration = 1000;
    /**
     * Bundle key for the video key in MSG_ADD_STATE messages, since arg1 and obj already carry the
     * state and id.
     */
    private final String KEY_FILE_NAME = "fileName";
    /**
     * Both this max and maxProgressValue are 100, so a completed row shows a full bar, and
     * updateProgress stops polling once progress reaches this max.
     */
    private final int progressMax = 100;
    private final int maxProgressValue = 100;
    /**
     * The doubled percent sign prints a literal one; for example, a progress of 42 becomes "42 %".
     */
    private final String percentFormat = "%d %%";
    /**
     * Inflated for each new row. The layout must contain every id that addDownloadStateView looks
     * up.
     */
    private final int itemLayoutRes = R.layout.layout_download_state;

    /**
     * Keeps the context for the inflater, resources and dialogs. Clicks cast it to Activity, so it
     * must be one when dialogs or the player are opened.
     */
    public DownloadStateLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public DownloadStateLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * A Handler created without a Looper binds to the thread that constructs the layout, so all
     * row updates run there.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // msg.obj is a String id for codes 1 to 4 and a Boolean for code 5, matching what each
            // sender puts in.
            switch (msg.what)
            {
                case MSG_UPDATE_PROGRESS:
                    updateProgress((String)msg.obj);
                    break;

                case MSG_ADD_STATE:
                    // The row takes the state from arg1, but applyStateWithName always draws the
                    // downloading look, titled with the bundled video key.
                    applyStateWithName((String)msg.obj, msg.arg1, msg.getData().getString(KEY_FILE_NAME));
                    break;

                case MSG_SHOW_STATE:
                    // Passes -3 as the result code and isSyncing false, so a freshly inflated row
                    // also triggers a downward scroll.
                    addDownloadStateView((String)msg.obj, msg.arg1, -3, false);
                    break;

                case MSG_SHOW_RESULT:
                    handleResultCode((String)msg.obj, msg.arg1);
                    break;

                case MSG_SHOW_SCROLL:
                    boolean imageSelected = (Boolean)msg.obj;
                    scrollToItem(imageSelected);
                    break;
            }
        }
    };

    /**
     * Each callback only copies its arguments into a Message and posts it. No view is touched
     * here, whichever thread the manager calls from.
     */
    private DownloadManager2.DownloadListener2 downloadListener = new DownloadManager2.DownloadListener2()
    {
        @Override
        public void onDownloadStateChanged(String uuid, int state, String videoKey)
        {
            // Message.obtain takes a message from the shared pool instead of allocating a new one.
            Message msg = Message.obtain();
            msg.what = MSG_ADD_STATE;
            msg.arg1 = state;
            msg.obj = uuid;

            Bundle bundle = new Bundle();
            bundle.putString(KEY_FILE_NAME, videoKey);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void onDownloadStart(String id)
        {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_STATE;
            // A started worker is shown as state 2, the connecting look, until a later result
            // message moves the row to completed or failed.
            msg.arg1 = 2;
            msg.obj = id;
            handler.sendMessage(msg);
        }

        // handleResultCode maps the code: -2 removes the row, -1 shows it completed, and any other
        // value shows it failed.
        @Override
        public void onDownloadFinish(String id, int code)
        {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_RESULT;
            msg.arg1 = code;
            msg.obj = id;
            handler.sendMessage(msg);
        }
    };

    /**
     * Per-row data stored as the row's view tag. fileName is the download id used for lookups,
     * state follows the 2 to 5 looks, and resultCode decides what the retry button does.
     */
    private class DownloadItemHolder
    {
        String fileName;
        int state;
        int resultCode;
        ProgressBar progressBar;
        TextView titleView;
        TextView progressText;
        TextView centerText;
        ImageView prepareImage;
        ImageView cancelButton;
        ImageView retryButton;
    }

    /**
     * Rebuilds rows from the manager. If nothing is downloading and no finished workers remain,
     * all rows are dropped. Otherwise every entry in states 2 to 5 is added or redrawn without
     * scrolling, and rows left over for ids the manager no longer has are removed.
     */
    private void syncDownloadStates()
    {
        if (!downloadManager.isDownloading() && !downloadManager.hasFinishedWorkers())
        {
            removeAllViews();
        }
        else
        {
            Log.i(TAG, "DownloadManager exist");
            int downloadCount = downloadManager.getCount();
            for (int i = 0; i < downloadCount; i++)
            {
                String videoId = downloadManager.getVideoId(i);
                int state = downloadManager.getState(i);
                int resultCode = downloadManager.getResultCode(i);
                // Only these four states get a row. For example, an entry in state 1 is skipped,
                // and an existing row for it may later be reused or removed.
                if (state == 2 || state == 3 || state == 4 || state == 5)
                {
                    // addDownloadStateView reuses rows whose id the manager no longer holds, so
                    // stale rows are refilled here before the cleanup below removes any still
                    // left.
                    addDownloadStateView(videoId, state, resultCode, true);
                }
            }

            // DownloadManager 에서 삭제된 항목의 View는 남을수 있으므로 삭제 처리를 해준다.
            if (downloadCount < getChildCount())
            {
                // Removes one stale row per pass and scans again, because removeView shifts child
                // indexes. For example, three rows with one held id take two removals, and the
                // third scan returns null.
                while (true)
                {
                    View view = findRecycledView();
                    if (null == view)
                    {
                        break;
                    }
                    removeView(view);
                }
            }
        }
    }

    /**
     * Fetches the manager singleton on first use, registers the listener, then syncs, so events
     * that arrive after registration update the rebuilt rows.
     */
    public void startObserving()
    {
        if (null == downloadManager)
        {
            downloadManager = DownloadManager2.getInstance(context);
        }
        downloadManager.addListener(downloadListener);
        syncDownloadStates();
    }

    /**
     * Also fetches the manager if needed, so removeListener has a target. Clearing every pending
     * message also ends each 100 ms progress loop before the rows are removed.
     */
    public void stopObserving()
    {
        if (null == downloadManager)
        {
            downloadManager = DownloadManager2.getInstance(context);
        }
        downloadManager.removeListener(downloadListener);
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    /**
     * Finds the row for an id in this order: an existing row with that id, then a row whose id the
     * manager dropped, then a newly inflated row. For an existing row the holder's fields are
     * kept; only showCompletedState and showFailedState write state and resultCode here.
     */
    private void addDownloadStateView(String newVideoId, int newState, int newResultCode, boolean isSyncing)
    {
        Log.i(TAG, "[L] AddDownloadStateView() :: s : " + newState + ", r : " + newResultCode);
        DownloadItemHolder holder = null;
        boolean isNewlyAdded = false;
        if (null == inflater)
        {
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        View view = findStateView(newVideoId);
        if (null == view)
        {
            View recycledView = findRecycledView();
            if (null == recycledView)
            {
                // Inflating with attachToRoot false returns the row itself instead of this layout,
                // so it can be tagged before addView.
                view = inflater.inflate(itemLayoutRes, this, false);
                holder = new DownloadItemHolder();
                holder.fileName = newVideoId;
                holder.state = newState;
                holder.resultCode = newResultCode;
                holder.progressBar = (ProgressBar)view.findViewById(R.id.download_progress_bar);
                holder.progressBar.setMax(progressMax);
                holder.titleView = (TextView)view.findViewById(R.id.download_title);
                holder.progressText = (TextView)view.findViewById(R.id.download_progress_text);
                holder.centerText = (TextView)view.findViewById(R.id.download_center_text);
                holder.prepareImage = (ImageView)view.findViewById(R.id.download_prepare_image);
                holder.retryButton = (ImageView)view.findViewById(R.id.download_vr_or_retry);
                // Both buttons share this listener. onClick tells them apart by comparing against
                // the holder fields, and it reads the holder from the button's parent, so the
                // buttons must be direct children of the row root.
                holder.retryButton.setOnClickListener(this);
                holder.cancelButton = (ImageView)view.findViewById(R.id.download_cancel);
                holder.cancelButton.setOnClickListener(this);
                // The tag is the only link from a row to its holder, used by findStateView,
                // findRecycledView and onClick.
                view.setTag(holder);
                addView(view);
                isNewlyAdded = true;
            }
            else
            {
                // A reused row keeps its child views and click listeners; only the holder data is
                // replaced, and the switch below redraws it.
                view = recycledView;
                holder = (DownloadItemHolder)view.getTag();
                holder.fileName = newVideoId;
                holder.state = newState;
                holder.resultCode = newResultCode;
            }
        }
        else
        {
            holder = (DownloadItemHolder)view.getTag();
        }

        switch (newState)
        {
            case 2:
                holder.progressBar.setProgress(0);
                holder.titleView.setVisibility(View.INVISIBLE);
                holder.progressText.setVisibility(View.INVISIBLE);
                holder.centerText.setVisibility(VISIBLE);
                holder.centerText.setText(context.getResources().getString(R.string.download_video_connecting));
                holder.prepareImage.setVisibility(VISIBLE);
                // The cast requires the prepare image's drawable to be an AnimationDrawable; any
                // other drawable throws a ClassCastException here.
                AnimationDrawable imageAnim = (AnimationDrawable)holder.prepareImage.getDrawable();
                imageAnim.start();
                holder.retryButton.setVisibility(View.INVISIBLE);
                break;
            case 3:
                showDownloadingState(holder, getDisplayTitle(newVideoId));
                break;
            case 4:
                showCompletedState(holder);
                break;
            case 5:
                showFailedState(holder, newResultCode);
                break;
            default:
                // Any other state leaves the row as it is, even a newly inflated one, and skips
                // the scroll.
                return;
        }

        // Scrolls only for live events that inflated a new row, not during sync and not for found
        // or reused rows.
        if (!isSyncing && isNewlyAdded)
        {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_SCROLL;
            msg.obj = true;
            handler.sendMessage(msg);
        }
    }

    /**
     * Drops the event if no row has that id. The state is stored as given, while the drawing
     * always uses the downloading look and the supplied title rather than getDisplayTitle.
     */
    private void applyStateWithName(String fileName, int state, String downloadTitle)
    {
        View view = findStateView(fileName);
        if (null == view)
        {
            return;
        }

        DownloadItemHolder holder = (DownloadItemHolder)view.getTag();
        holder.state = state;
        showDownloadingState(holder, downloadTitle);
    }

    /**
     * Shows the current percent at once and then posts one progress update, which starts the
     * polling loop in updateProgress. The retry button is hidden and disabled while downloading.
     */
    private void showDownloadingState(DownloadItemHolder holder, String downloadTitle)
    {
        holder.titleView.setVisibility(VISIBLE);
        holder.titleView.setText(downloadTitle);
        holder.progressText.setVisibility(VISIBLE);
        holder.progressText.setText(String.format(percentFormat, downloadManager.getProgress(holder.fileName)));
        holder.centerText.setVisibility(View.INVISIBLE);
        holder.prepareImage.setVisibility(View.INVISIBLE);
        holder.retryButton.setVisibility(View.INVISIBLE);
        holder.retryButton.setImageResource(R.drawable.btm_down_vr);
        holder.retryButton.setEnabled(false);

        /**	Progress Updating	*/
        Message msg = Message.obtain();
        msg.what = MSG_UPDATE_PROGRESS;
        msg.obj = holder.fileName;
        handler.sendMessage(msg);
    }

    /**
     * Drops the result if the row is gone. If the cancel dialog is open for this same row, it is
     * closed first, so a finished download cannot then be cancelled through it.
     */
    private void handleResultCode(String id, int code)
    {
        View view = findStateView(id);
        if (null == view)
        {
            return;
        }

        DownloadItemHolder holder = (DownloadItemHolder)view.getTag();
        if (null != confirmDialog && confirmDialog.isShowing() && pendingItem.equals(holder))
        {
            confirmDialog.dismiss();
            pendingItem = null;
        }

        holder.resultCode = code;
        switch (code)
        {
            // A cancelled download leaves the manager and the view through removeDownloadState,
            // which also scrolls the list back up.
            case -2:
                View canceledView = findStateView(id);
                if (canceledView != null)
                {
                    removeDownloadState(canceledView, id);
                }
                break;

            case -1:
                /**	completed state	*/
                showCompletedState(holder);
                break;

            // Every other code, including 3, goes to showFailedState, which chooses the look for
            // that code.
            default:
                showFailedState(holder, code);
                break;
        }
    }

    /**
     * Sets state 4 and a full bar, and turns the retry button into an enabled play button.
     * resultCode is not set here; a tap plays the file only if the holder's resultCode is already
     * -1.
     */
    private void showCompletedState(DownloadItemHolder holder)
    {
        holder.state = 4;
        holder.titleView.setVisibility(VISIBLE);
        holder.titleView.setText(getDisplayTitle(holder.fileName));
        holder.progressBar.setProgress(maxProgressValue);
        holder.progressText.setVisibility(VISIBLE);
        holder.progressText.setText(context.getResources().getString(R.string.download_video_completed));
        holder.centerText.setVisibility(View.INVISIBLE);
        holder.prepareImage.setVisibility(View.INVISIBLE);
        holder.retryButton.setVisibility(VISIBLE);
        holder.retryButton.setImageResource(R.drawable.btm_down_vr);
        holder.retryButton.setEnabled(true);
    }

    /**
     * Sets state 5, stores the code and empties the bar before choosing the look. Code 3 shows the
     * low-storage message with no button. Other codes, except -1, show the failed text with an
     * enabled refresh button that retries on tap.
     */
    private void showFailedState(DownloadItemHolder holder, int resultCode)
    {
        holder.state = 5;
        holder.resultCode = resultCode;
        holder.progressBar.setProgress(0);

        switch (resultCode)
        {
            // Code -1 keeps the current texts and visibility; only the holder fields and the bar
            // change.
            case -1:
                break;

            case 3:
                holder.titleView.setVisibility(View.INVISIBLE);
                holder.progressText.setVisibility(View.INVISIBLE);
                holder.centerText.setVisibility(VISIBLE);
                holder.centerText.setText(context.getResources().getString(R.string.download_video_low_storage));
                holder.prepareImage.setVisibility(View.INVISIBLE);
                holder.retryButton.setVisibility(View.INVISIBLE);
                break;

            default:
                holder.titleView.setVisibility(VISIBLE);
                holder.titleView.setText(getDisplayTitle(holder.fileName));
                holder.progressText.setVisibility(VISIBLE);
                holder.progressText.setText(context.getResources().getString(R.string.download_video_failed));
                holder.centerText.setVisibility(View.INVISIBLE);
                holder.prepareImage.setVisibility(View.INVISIBLE);
                holder.retryButton.setVisibility(VISIBLE);
                holder.retryButton.setImageResource(R.drawable.btm_down_refresh);
                holder.retryButton.setEnabled(true);
                break;
        }
    }

    /**
     * Falls back to the id plus an extension when the manager has no title; for example, "abc"
     * becomes "abc.mp4".
     */
    private String getDisplayTitle(String fileName)
    {
        String displayTitle = downloadManager.getTitle(fileName);
        if (null == displayTitle)
        {
            displayTitle = fileName + ".mp4";
        }
        return displayTitle;
    }

    /**
     * One step of the polling loop. It stops if the row is gone, if the row is in state 5 (its bar
     * is emptied), or once progress reaches the bar max. For example, 40 sets the bar and "40 %"
     * and polls again, while 100 fills the bar, shows the completed text if the result code is -1,
     * and stops.
     */
    private void updateProgress(String currentPlayId)
    {
        View view = findStateView(currentPlayId);
        if (null == view)
        {
            return;
        }

        DownloadItemHolder holder = (DownloadItemHolder)view.getTag();
        if (holder.state == 5)
        {
            holder.progressBar.setProgress(0);
            return;
        }

        int progress = downloadManager.getProgress(currentPlayId);
        holder.progressBar.setProgress(progress);
        holder.progressText.setText(String.format(percentFormat, progress));
        // The >= check also catches values above the max, which are clamped to a full bar.
        if (progress >= holder.progressBar.getMax())
        {
            holder.progressBar.setProgress(holder.progressBar.getMax());
            if (downloadManager.getResultCodeById(currentPlayId) == -1)
            {
                holder.progressText.setText(context.getResources().getString(R.string.download_video_completed));
            }
            // 다운로드 완료되면 종료
            return;
        }

        /**	Progress Updating	*/
        Message msg = Message.obtain();
        msg.what = MSG_UPDATE_PROGRESS;
        msg.obj = holder.fileName;
        // A 100 ms delay gives about ten reads per second for each row. removeCallbacksAndMessages
        // in stopObserving ends the loop.
        handler.sendMessageDelayed(msg, 100);
    }

    /**
     * The row whose cancel dialog is open. It is cleared when the dialog is confirmed or
     * cancelled, or when handleResultCode closes it.
     */
    private DownloadItemHolder pendingItem = null;

    /**
     * The holder is read from the clicked button's parent row, and then the button is matched
     * against the holder's two buttons.
     */
    @Override
    public void onClick(View view)
    {
        ViewGroup row = (ViewGroup)view.getParent();
        final DownloadItemHolder holder = (DownloadItemHolder)row.getTag();

        if (view.equals(holder.cancelButton))
        {
            // Only a row in state 3 asks for confirmation; any other row is removed from the
            // manager and the view at once.
            if (holder.state == 3)
            {
                /**	downloading일 때 동작	*/
                pendingItem = holder;
                confirmDialog = new ConfirmDialog((Activity)context, 2);
                confirmDialog.setDialogTitle(context.getResources().getString(R.string.download_video_canceled));
                confirmDialog.setMessage(context.getResources().getString(R.string.download_video_cancel_msg));
                confirmDialog.setPositiveText(context.getResources().getString(R.string.download_video_yes));
                confirmDialog.setNegativeText(context.getResources().getString(R.string.download_video_no));
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener()
                {
                    @Override
                    public void onConfirm()
                    {
                        confirmDialog.dismiss();
                        pendingItem = null;
                        // Confirming removes the download from the manager and its row, the same
                        // path as a direct cancel.
                        removeDownloadState(row, holder.fileName);
                    }

                    @Override
                    public void onCancel()
                    {
                        confirmDialog.dismiss();
                        pendingItem = null;
                    }
                });
                confirmDialog.show();
            }
            else
            {
                removeDownloadState(row, holder.fileName);
            }
        }
        else if (view.equals(holder.retryButton))
        {
            Log.i(TAG, "onClick Image VR Retry");
            // A resultCode of -1 means the file is finished, so it is played. Any other code, such
            // as a failure or the -3 given to started rows, asks the manager to retry.
            if (holder.resultCode == -1)
            {
                playDownloadedVideo(holder.fileName);
            }
            else
            {
                downloadManager.retryDownload(holder.fileName);
            }
        }
    }

    /**
     * Plays only if the DRM content store has the id. It finds the id's position in the locally
     * sorted list, logs a view count and an action, then starts the player with the item's header
     * size, title and URL. If the id is missing, an error dialog offers to remove the row and its
     * download.
     */
    private void playDownloadedVideo(String uuid)
    {
        Log.d(TAG, "ClickVR()+");
        DrmContentsProvider drmManager = DrmContentsProvider.getInstance(context);

        if (drmManager.hasContents(uuid))
        {
            // If the id is not found in the sorted list, the player starts at position 0.
            int currentIndex = 0;
            ArrayList<String> contentsUuids = drmManager.getSortedUuidList(GlobalDefine.getLocalSortKey(), GlobalDefine.isLocalSortDescending());
            for (int j = 0; j < contentsUuids.size(); j++)
            {
                if (uuid.equals(contentsUuids.get(j)))
                {
                    currentIndex = j;
                    break;
                }
            }
            DrmContentsProvider.DrmContentsItem item = drmManager.getContents(uuid);
            if (item != null)
            {
                // 이전 요청이 진행 중이면 재생하지 않는다
                if (playTask != null && playTask.getStatus() == AsyncTask.Status.RUNNING)
                {
                    return;
                }

                // The callbacks clear playTask on both success and error, so the next tap can
                // start a new request.
                playTask = VideoApi.addViewCount("streaming", uuid, new VideoApi.VideoActionCallback()
                {
                    @Override
                    public void onSuccess()
                    {
                        Log.i(TAG, "OnFinishSuccess");
                        playTask = null;
                    }

                    @Override
                    public void onError(VideoApi.ErrorCode code)
                    {
                        Log.i(TAG, "OnError(), " + code);
                        playTask = null;
                    }
                });
                VideoApi.sendActionLog(context, "finishDownloadView", "etc", uuid, (List)null);

                Intent intent = new Intent();
                intent.putExtra("VRPLAY_URL_TYPE", "VRPLAY_URL_TYPE_LOCAL");
                intent.putExtra("VRPLAY_EXTRA_UUID", uuid);
                intent.putExtra("VRPLAY_EXTRA_HEADER_SIZE", item.headerSize);
                intent.putExtra("VRPLAY_EXTRA_TITLE", item.title);
                intent.putExtra("VRPLAY_EXTRA_URL", item.videoUrl);
                intent.putExtra("VRPLAY_EXTRA_CURRENT_INDEX", currentIndex);

                // The player is started after the list indexes are stored, with the current index
                // in slot 0 and slot 1 reset to 0.
                GlobalDefine.setVideoListIndex(0, currentIndex);
                GlobalDefine.setVideoListIndex(1, 0);
                FXGlobal.startVrPlayer((Activity)context, intent, true);
            }
        }
        else
        {
            Log.e(TAG, "video doesn't exist in DB!");
            final ConfirmDialog noDBDialog = new ConfirmDialog((Activity)context, 1);
            noDBDialog.setTitleVisible(false);
            noDBDialog.setMessage(context.getResources().getString(R.string.dialog_video_error));
            noDBDialog.setPositiveText(context.getResources().getString(R.string.error_file_dialog_ok));
            noDBDialog.setConfirmListener(new ConfirmDialog.ConfirmListener()
            {
                @Override
                public void onConfirm()
                {
                    // The row is looked up again at confirm time, because it may have been removed
                    // while the dialog was open.
                    View canceledView = findStateView(uuid);
                    if (canceledView != null)
                    {
                        removeDownloadState(canceledView, uuid);
                    }
                    noDBDialog.dismiss();
                }

                @Override
                public void onCancel()
                {
                }
            });
            noDBDialog.show();
        }
    }

    /**
     * The manager entry is removed first, so hasDownload no longer reports the id, and then the
     * row is removed. The false scroll request pulls the list up by one bar height.
     */
    private void removeDownloadState(View view, String videoId)
    {
        downloadManager.removeDownload(videoId);

        removeView(view);
        Message msg = Message.obtain();
        msg.what = MSG_SHOW_SCROLL;
        msg.obj = false;
        handler.sendMessage(msg);
    }

    /**
     * The list that holds this layout; until it is set, scrollToItem does nothing.
     */
    public void setListView(ListView view)
    {
        listView = view;
    }

    /**
     * true scrolls down by one bar height. false scrolls up by the same amount only if content
     * continues below the view. For example, with 10 items, last visible position 9 and a last
     * child bottom of 800 within a height of 900, nothing moves.
     */
    private void scrollToItem(boolean imageSelected)
    {
        if (listView != null && listView.getAdapter() != null && listView.getChildCount() > 0)
        {
            if (imageSelected)
            {
                int moveHeight = getResources().getDimensionPixelSize(R.dimen.download_progress_bar_height);
                listView.smoothScrollBy(moveHeight, scrollDuration);
            }
            else
            {
                int lastVisiblePos = listView.getLastVisiblePosition();
                if (lastVisiblePos != listView.getAdapter().getCount() - 1
                        || listView.getChildAt(listView.getChildCount() - 1).getBottom() > listView.getHeight())
                {
                    int moveHeight = getResources().getDimensionPixelSize(R.dimen.download_progress_bar_height);
                    listView.smoothScrollBy(-moveHeight, scrollDuration);
                }
            }
        }
    }

    /**
     * Linear scan that returns the first row whose holder id equals the given id, or null.
     * Untagged children are skipped.
     */
    private View findStateView(String fileName)
    {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++)
        {
            View view = this.getChildAt(i);
            DownloadItemHolder holder = (DownloadItemHolder)view.getTag();
            if (holder != null && holder.fileName.equals(fileName))
            {
                return view;
            }
        }
        return null;
    }

    /**
     * Returns the first row whose id the manager no longer holds. It serves both for reuse when
     * adding a row and for removal during sync.
     */
    private View findRecycledView()
    {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++)
        {
            View view = this.getChildAt(i);
            DownloadItemHolder holder = (DownloadItemHolder)view.getTag();
            if (holder != null && !downloadManager.hasDownload(holder.fileName))
            {
                return view;
            }
        }
        return null;
    }

    /**
     * stopObserving runs first because it still needs the manager and the handler. Afterwards the
     * layout cannot observe again, since the handler, context and manager are null.
     */
    public void release()
    {
        stopObserving();
        downloadListener = null;
        context = null;
        downloadManager = null;
        inflater = null;
        handler = null;
        confirmDialog = null;
        pendingItem = null;
        listView = null;
        if (playTask != null)
        {
            // A running view-count request is stopped so its callback does not fire after release.
            playTask.stopTask();
            playTask = null;
        }
    }
}
