package net.talroro.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images by URL into ImageViews: a memory cache of maxEntries bitmaps over a DiskCache.
 * Downloads run on the AsyncTask thread pool (DiskCache refuses the main thread); loads asked for
 * after pause() wait for resume(). Call it on the main thread.
 */
public class ImageCacheLoader {

	public static class Config {
		public int maxEntries = 30;
		public DiskCache.CacheConfig diskOptions;
	}

	private final DiskCache diskCache;
	private final LruCache<String, Bitmap> memory;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The URL each view should show last; a recycled row gets only its newest image. */
	private final Map<ImageView, String> requested = new WeakHashMap<ImageView, String>();
	/** Loads asked for while paused; resume() starts them. */
	private final List<Runnable> pending = new ArrayList<Runnable>();
	private boolean paused;
	private volatile boolean destroyed;

	public ImageCacheLoader(Context context, String name, Config config) {
		diskCache = new DiskCache(context, name, config.diskOptions);
		// LruCache counts entries here, not bytes. It rejects a size of 0 or less, hence at least
		// 1.
		memory = new LruCache<String, Bitmap>(Math.max(1, config.maxEntries));
	}

	public void display(final ImageView view, final String url, final Runnable onLoaded) {
		if (view == null || url == null || destroyed)
			return;
		// Recorded before the cache lookup, so an older load still running for this view is
		// dropped when it finishes.
		requested.put(view, url);
		Bitmap cached = memory.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			if (onLoaded != null)
				onLoaded.run();
			return;
		}
		Runnable load = new Runnable() {
			@Override
			public void run() {
				String path = diskCache.getFile(url);
				final Bitmap bitmap = path != null ? BitmapFactory.decodeFile(path) : null;
				// A missing file or a failed decode shows nothing and never calls onLoaded; there
				// is no retry.
				if (bitmap == null || destroyed)
					return;
				// Cached even if the view has since moved on, so the next display() of this URL is
				// a hit.
				memory.put(url, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Main thread. A recycled view now asking for another URL, or one cleared
						// by destroy(), ignores this bitmap.
						if (destroyed || !url.equals(requested.get(view)))
							return;
						view.setImageBitmap(bitmap);
						if (onLoaded != null)
							onLoaded.run();
					}
				});
			}
		};
		// paused and pending are unsynchronized and are touched only here and in pause()/resume(),
		// so all calls belong on the main thread.
		if (paused)
			pending.add(load);
		else
			AsyncTask.THREAD_POOL_EXECUTOR.execute(load);
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		// Loads whose view has moved on still run; the check on the main thread discards their
		// result.
		for (Runnable load : pending)
			AsyncTask.THREAD_POOL_EXECUTOR.execute(load);
		pending.clear();
	}

	public void destroy() {
		destroyed = true;
		pending.clear();
		requested.clear();
		memory.evictAll();
		diskCache.destroy();
	}
}
