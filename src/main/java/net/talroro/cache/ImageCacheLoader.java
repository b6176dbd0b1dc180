package net.talroro.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL into ImageViews: a memory cache of maxEntries bitmaps over a DiskCache.
 * Downloads run on worker threads (DiskCache refuses the main thread); pause() holds them until
 * resume().
 */
public class ImageCacheLoader {

	public static class Config {
		public int maxEntries = 30;
		public DiskCache.CacheConfig diskOptions;
	}

	private final DiskCache diskCache;
	private final LruCache<String, Bitmap> memory;
	private final ExecutorService workers = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The URL each view should show last; a recycled row gets only its newest image. */
	private final Map<ImageView, String> requested = new WeakHashMap<ImageView, String>();
	private final Object pauseLock = new Object();
	private boolean paused;

	public ImageCacheLoader(Context context, String name, Config config) {
		diskCache = new DiskCache(context, name, config.diskOptions);
		memory = new LruCache<String, Bitmap>(Math.max(1, config.maxEntries));
	}

	public void display(final ImageView view, final String url, final Runnable onLoaded) {
		if (view == null || url == null)
			return;
		synchronized (requested) {
			requested.put(view, url);
		}
		Bitmap cached = memory.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			if (onLoaded != null)
				onLoaded.run();
			return;
		}
		workers.execute(new Runnable() {
			@Override
			public void run() {
				waitWhilePaused();
				String path = diskCache.getFile(url);
				final Bitmap bitmap = path != null ? BitmapFactory.decodeFile(path) : null;
				if (bitmap == null)
					return;
				memory.put(url, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (requested) {
							if (!url.equals(requested.get(view)))
								return;
						}
						view.setImageBitmap(bitmap);
						if (onLoaded != null)
							onLoaded.run();
					}
				});
			}
		});
	}

	private void waitWhilePaused() {
		synchronized (pauseLock) {
			while (paused) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	public void pause() {
		synchronized (pauseLock) {
			paused = true;
		}
	}

	public void resume() {
		synchronized (pauseLock) {
			paused = false;
			pauseLock.notifyAll();
		}
	}

	public void destroy() {
		resume();
		workers.shutdownNow();
		memory.evictAll();
		diskCache.destroy();
	}
}
