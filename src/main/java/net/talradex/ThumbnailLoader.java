/*
 * Downloads a fixed number of thumbnail sheets in parallel tasks and passes them to a
 * FrameListener once every slot is filled. The first error stops later reports and forwards its
 * code through onFrameIndex.
 */
package net.talradex;

import android.content.Context;
import android.graphics.Bitmap;
import net.braranix.videodata.VideoApi;

public class ThumbnailLoader implements VideoApi.ThumbnailCallback {
	private FrameListener listener;
	private Bitmap[] thumbnails = null;

	private boolean cancelled = false;

	public ThumbnailLoader(FrameListener listener) {
		this.listener = listener;
	}

	public void loadThumbnails(Context context, int videoId, int imageCount,
			String[] urlFormat) {

		// Tasks get 1-based indices, which onThumbnailLoaded shifts back by one. With a count of
		// zero no task starts, so onFrames is never called.
		for (int i = 0; i < imageCount; i++) {
			new VideoApi.VideoItemThumbnailTask(context, videoId, i + 1, urlFormat[i],
					this).execute();
		}

		thumbnails = new Bitmap[imageCount];
		for (int i = 0; i < thumbnails.length; i++) {
			thumbnails[i] = null;
		}
	}

	@Override
	public void onThumbnailLoaded(int videoId, int index, String urlFormat,
			Bitmap imageUrl) {
		if (cancelled) {
			return;
		}
		// With three sheets, arrivals for 1 and 3 return early on the empty slot, and the arrival
		// for 2 sends the full array.
		thumbnails[index - 1] = imageUrl;
		for (int i = 0; i < thumbnails.length; i++) {
			if (thumbnails[i] == null) {
				return;
			}
		}
		listener.onFrames(thumbnails);
	}

	@Override
	public void onThumbnailError(int errorCode) {
		cancelled = true;
		listener.onFrameIndex(errorCode);
	}

}
