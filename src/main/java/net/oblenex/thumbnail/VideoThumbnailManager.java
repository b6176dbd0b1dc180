/*
 * Keeps a sliding window of seven pages of video thumbnails (offsets -3 to +3 around the current
 * page) and fills it in the background. loadVideoInfo either uploads finished bitmaps as GL
 * textures and restarts loading, or resets the window and requests the list; the list callback
 * fills slot entries and starts a PageThumbnailTask. That task fetches bitmaps for INITIALIZED
 * slots from a texture cache, a local file, MediaStore or a download. slideNext and slidePrevious
 * rotate the window arrays and refill the exposed edge, and they share the textureTimes lock with
 * the task and the cache.
 */
package net.oblenex.thumbnail;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import net.gl.geometry.GlTexture;
import net.gl.geometry.TextRenderer;
import net.braranix.device.GlobalDefine;
import net.braranix.videodata.VideoApi;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class VideoThumbnailManager {
	private static String TAG = "a";

	/**
	 * When false, logDebug drops its message; the direct Log.e calls in this class print
	 * regardless of this flag.
	 */
	private static boolean debugEnabled = false;
	private static void logDebug(String tag, String msg) {
		if (debugEnabled) {
			Log.e(tag, msg);
		}
	}
	
	/**
	 * Callback for a finished PageThumbnailTask; onPageThumbnailLoaded receives the task's page
	 * index and its items per page, not the number of thumbnails actually loaded.
	 */
	public interface PageThumbnailListener {
		public void onPageThumbnailLoaded(int page, int count);

		public void onError(int error);
	}

	/**
	 * One item of a page: its list entry, the decoded bitmap while it waits for upload, and the GL
	 * texture once uploaded; state tells which of these is valid.
	 */
	public static class ThumbnailSlot {
		public GlTexture texture;
		public VideoApi.VideoItem videoInfo = null;
		public Bitmap bitmap = null;
		public SlotState state = SlotState.EMPTY;
	}

	/**
	 * Slot lifecycle: fillSlots sets INITIALIZED, the task sets DOWNLOADING and then BITMAP or
	 * FAILED, and storeTextures moves BITMAP to TEXTURE. A task cancelled without being stopped,
	 * or a successful fetch that left no bitmap, puts the slot back to INITIALIZED so a later run
	 * retries it; FAILED slots are not retried.
	 */
	public static enum SlotState {
		EMPTY, INITIALIZED, DOWNLOADING, BITMAP, TEXTURE,
		FAILED
	}

	/**
	 * Seven arrays of itemsPerPage slots, one per page offset from -3 to +3; sliding swaps these
	 * array references instead of copying slots, so an array held elsewhere may be reused for a
	 * different page.
	 */
	public static class PageSlots {
		public VideoApi.VideoListData videoInfoBean;
		public ThumbnailSlot[] slotsBack3;
		public ThumbnailSlot[] slotsBack2;
		public ThumbnailSlot[] slotsBack1;
		public ThumbnailSlot[] slotsCurrent;
		public ThumbnailSlot[] slotsAhead1;
		public ThumbnailSlot[] slotsAhead2;
		public ThumbnailSlot[] slotsAhead3;
		
		public LoadStatus status = LoadStatus.NONE;
		public VideoApi.ErrorCode error = VideoApi.ErrorCode.UNKNOWN;
	}

	/**
	 * NONE until the first reset, DOWNLOADING while the list request runs, then DOWNLOADED or
	 * FAILED from the list callback; the slide methods rotate the window only while it is
	 * DOWNLOADED.
	 */
	public static enum LoadStatus {
		NONE, DOWNLOADING, DOWNLOADED, FAILED,
	}
	
	/**
	 * Two instances live in pageStates, indexed by the depth code, so each depth keeps its own
	 * position and counts.
	 */
	public class PageState {
		public int position; // current page
	    
		public int videoCount; // total count reported for the list
		public int pageCount; // pages needed for videoCount
		public int totalItemCount; // items loaded so far
		public int maxPages; // pages needed for totalItemCount
	}

	/**
	 * Background loader for the window: doInBackground fills slot bitmaps on a worker thread, and
	 * onPostExecute reports to the listener on the UI thread.
	 */
	public class PageThumbnailTask extends AsyncTask<String, Integer, Boolean> {
		PageThumbnailListener listener = null;

		/**
		 * Set by stopTask; when true, slots interrupted by cancellation stay DOWNLOADING instead
		 * of returning to INITIALIZED.
		 */
		boolean stopped = false;
		Context context;

		GlobalDefine.FilterOptions currentKey;
		int pageIndex;
		int itemsPerPage;
		/**
		 * Bounds the page-visiting loop; startPageThumbnailTask fills it with the manager's
		 * pageSize.
		 */
		int pageCount;
		int totalItemCount;
		int maxPage;

		PageSlots slots;
		VideoApi.VideoListData videoInfoBean;

		protected Boolean doInBackground(String... params) {
			VideoApi.VideoItem[] items = videoInfoBean.items;
			Log.e(TAG, "[c] VideoCurrentPageThumbnailTask - doInBackground()+" );

			// With pageCount 5 the loop makes seven passes; for pageIndex 5 they give pages 5, 4,
			// 6, 3, 7, 2, 8, covering the whole window. A larger pageCount yields offsets beyond
			// three, which the switch's default skips.
			for (int page = 0; page < pageCount + 2; page++) {
				if (isCancelled()) {
					Log.e(TAG, "[c] doInBackground() - cancelled()");
					break;
				}

				int adjPage = pageIndex
						+ ((page % 2 == 0) ? 1 : -1) * ((page + 1) / 2); // visits 0, -1, +1, -2, +2, ... around the current page
				
				logDebug(TAG, "[c] adjPage:" + adjPage+ ", pageIdx:" + pageIndex );
				
				// maxPage counts only pages of entries already loaded, not the reported total, so
				// pages past the loaded end are skipped too.
				if (adjPage < 0 || adjPage >= maxPage)
				{
					logDebug(TAG, "[c] adjPage continue!");
					continue;
				}
				
 
				boolean NeedDownload = false;
				ThumbnailSlot[] contentSlots = null;
				
				// Maps the offset to its window array; a page is worth loading when at least one
				// of its slots is still INITIALIZED.
				switch(adjPage - pageIndex)
				{
					case -3:
					{
						for( int xx = 0 ; xx < itemsPerPage ; xx++)
						{
							if( slots.slotsBack3[xx].state == SlotState.INITIALIZED)
							{
								NeedDownload = true;
								logDebug(TAG, "[c] lllcontent NeedDownload");
								break;
							}
						}
						contentSlots = slots.slotsBack3;
						break;
					}
					case -2:
					{
						for( int xx = 0 ; xx < itemsPerPage ; xx++)
						{
							if( slots.slotsBack2[xx].state == SlotState.INITIALIZED)
							{
								NeedDownload = true;
								logDebug(TAG, "[c] llcontent NeedDownload");
								break;
							}
						}
						contentSlots = slots.slotsBack2;
						break;
					}
					case -1:
					{
						for( int xx = 0 ; xx < itemsPerPage ; xx++)
						{
							if( slots.slotsBack1[xx].state == SlotState.INITIALIZED)
							{
								NeedDownload = true;
								logDebug(TAG, "[c] lcontent NeedDownload");
								break;
							}
						}
						contentSlots = slots.slotsBack1;
						break;
					}
					case 0:
					{
						for( int xx = 0 ; xx < itemsPerPage ; xx++)
						{
							if( slots.slotsCurrent[xx].state == SlotState.INITIALIZED)
							{
								NeedDownload = true;
								logDebug(TAG, "[c] content NeedDownload");
								break;
							}
						}
						contentSlots = slots.slotsCurrent;
						
						break;
					}
					case 1:
					{
						for( int xx = 0 ; xx < itemsPerPage ; xx++)
						{
							if( slots.slotsAhead1[xx].state == SlotState.INITIALIZED)
							{
								NeedDownload = true;
								logDebug(TAG, "[c] rcontent NeedDownload");
								break;
							}
						}
						contentSlots = slots.slotsAhead1;
						break;
					}
					case 2:
					{
						for( int xx = 0 ; xx < itemsPerPage ; xx++)
						{
							if( slots.slotsAhead2[xx].state == SlotState.INITIALIZED)
							{
								NeedDownload = true;
								logDebug(TAG, "[c] rrcontent NeedDownload");
								break;
							}
						}
						contentSlots = slots.slotsAhead2;
						
						break;
					}
					case 3:
					{
						for( int xx = 0 ; xx < itemsPerPage ; xx++)
						{
							if( slots.slotsAhead3[xx].state == SlotState.INITIALIZED)
							{
								NeedDownload = true;
								logDebug(TAG, "[c] rrrcontent NeedDownload");
								break;
							}
						}
						contentSlots = slots.slotsAhead3;
						break;
					}
					default:
					{
						Log.e(TAG, "[c] doInBackground() - default error!");
						continue;
					}
				}
				
				// Pages whose slots are all EMPTY, in progress, loaded or FAILED are skipped
				// without touching them.
				if( NeedDownload == false ) continue;
				 
				for (int itemInPage = 0; itemInPage < itemsPerPage; itemInPage++) {
					if ( isCancelled()) {
						Log.e(TAG, "[c] doInBackground() - cancelled()");
						break;
					}

					// Example: adjPage 3 with 8 items per page covers list indices 24..31.
					int itemIdx = adjPage * itemsPerPage + itemInPage;
					// A short last page stops here, leaving its remaining slots as fillSlots set
					// them (EMPTY).
					if (itemIdx >= totalItemCount) {
						Log.e(TAG, "[c] doInBackground() - totalItemCount break;");
						break;
					}

					// Marking DOWNLOADING first keeps hasInitialized and later passes from
					// treating this slot as waiting while it is being fetched.
					contentSlots[itemInPage].state = SlotState.DOWNLOADING;
					int videoId = items[itemIdx].videoId;

					// cache에 있는 경우
					synchronized (textureTimes) {
						// Cache hit: the texture is reused and its textureTimes entry is re-keyed
						// to the current time, so eviction in storeTextures treats it as recently
						// used.
						if (textureMap.containsKey(videoId)) {
							logDebug(TAG, "[c] mZeroTextureHashMap.containsKey(videoId) " + videoId);
							contentSlots[itemInPage].videoInfo = items[itemIdx];
							contentSlots[itemInPage].texture = textureMap.get(videoId);
							contentSlots[itemInPage].state = SlotState.TEXTURE;

							// Linear search over the timestamps for this videoId; adding
							// itemInPage spreads keys taken in the same millisecond across the
							// items of the page.
							for (Long key : textureTimes.keySet()) {
								if (textureTimes.get(key) == videoId) {
									textureTimes.remove(key);
									textureTimes.put(System.currentTimeMillis()+ itemInPage, videoId);
									break;
								}
							}
							// The bitmap path is skipped, so this slot goes straight to TEXTURE
							// without ever holding a bitmap.
							continue;
						}
					}

					boolean downloadSuccess = false;
					File file = null;
					// Three sources: for LOCAL with DOWNLOAD scope the thumbnailUrl is read as a
					// file path and decoded; other LOCAL scopes ask MediaStore; non-LOCAL sources
					// are fetched over the network into the data directory.
					if (currentKey.sourceType == GlobalDefine.SourceType.LOCAL) {
						if (currentKey.contentScope == GlobalDefine.ContentScope.DOWNLOAD) {
							try {
								String thumbFilename = items[itemIdx].thumbnailUrl;
								
	                            BitmapFactory.Options options = new BitmapFactory.Options();
	                            // inSampleSize 1 decodes at full resolution.
	                            options.inSampleSize = 1;
	                            Bitmap b = BitmapFactory.decodeFile(thumbFilename, options);

	                            // decodeFile returns null when the file is missing or cannot be
	                            // decoded, which is counted as a failure.
	                            if (b == null) {
									downloadSuccess = false;
								} else {
									contentSlots[itemInPage].bitmap = b;
									downloadSuccess = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
								downloadSuccess = false;
							}
						} else {
							try {
								// media store ids are stored with an offset in the video id
								int id = items[itemIdx].videoId - 1073741823;

								ContentResolver cr = context.getContentResolver();
								
	                            BitmapFactory.Options options = new BitmapFactory.Options();
	 
	                            options.inSampleSize = 1;
								
	                            // MINI_KIND asks MediaStore for its small thumbnail; a null result
	                            // marks the slot FAILED below.
	                            Bitmap b2 = MediaStore.Video.Thumbnails.getThumbnail(cr, id, MediaStore.Video.Thumbnails.MINI_KIND, options);
	                            if ( b2 == null )
	                            {
		                            downloadSuccess = false;
	                            }
	                            else
	                            {
									contentSlots[itemInPage].bitmap = b2;
									downloadSuccess = true;
	                            }
	                                
							} catch (Exception e) {
								e.printStackTrace();
								downloadSuccess = false;
							}
						}
					} else {
						try {
							String thumbFilename = items[itemIdx].thumbnailUrl;
							 
							// The local name is the part after the last '/', so "img/123.jpg"
							// gives "123.jpg"; a URL with no '/' makes substring(-1) throw, which
							// the catch turns into FAILED.
							String filename = thumbFilename.substring(thumbFilename.lastIndexOf("/"));
							filename = filename.substring(1);
							logDebug(TAG, "[c] VideoCurrentPageThumbnailTask thumbFilename: " + thumbFilename);
							file = new File( GlobalDefine.getFxDataPath(VideoThumbnailManager.this.context) + File.separator + filename);

							// Existence is checked again under cacheLock so two task runs reaching
							// the same file do not both download it; the second finds the file and
							// only decodes it.
							if (!file.exists()) {
								synchronized (cacheLock) {
									if (!file.exists()) {
										downloadSuccess = VideoApi.downloadUrlToFile(
												PageThumbnailTask.this, items[itemIdx].thumbnailUrl,
												GlobalDefine.getFxDataPath(VideoThumbnailManager.this.context), filename);
										if (downloadSuccess) {
											contentSlots[itemInPage].bitmap = BitmapFactory.decodeFile(GlobalDefine.getFxDataPath(VideoThumbnailManager.this.context) + File.separator + filename);
										}
									} else {
										contentSlots[itemInPage].bitmap = BitmapFactory.decodeFile(GlobalDefine.getFxDataPath(VideoThumbnailManager.this.context) + File.separator + filename);
										downloadSuccess = true;
									}
								}
							} else {
								contentSlots[itemInPage].bitmap = BitmapFactory.decodeFile(GlobalDefine.getFxDataPath(VideoThumbnailManager.this.context) + File.separator + filename);
								downloadSuccess = true;
							}
							// Deleting after decode means the file exists only between download
							// and decode, so a later load of the same thumbnail that misses the
							// texture cache downloads it again.
							if (file.exists()) {
								// now bitmap in memory.
								file.delete();
							}
						} catch (Exception e) {
							e.printStackTrace();
							downloadSuccess = false;
						}
					}

					// Cancellation after the fetch discards this pass; unless stopTask(true) was
					// used, the slot returns to INITIALIZED for a later task. After cancel,
					// AsyncTask calls onCancelled rather than onPostExecute.
					if (isCancelled()) {
						if( stopped == false ){
							contentSlots[itemInPage].state = SlotState.INITIALIZED;
						}
						return false;
					}

					// Success with a null bitmap, for example a downloaded file that fails to
					// decode, is left INITIALIZED for a retry instead of FAILED.
					if (downloadSuccess) {
						if (contentSlots[itemInPage].bitmap != null) {
							contentSlots[itemInPage].state = SlotState.BITMAP;
						} else {
							contentSlots[itemInPage].state = SlotState.INITIALIZED;
						}
					}
					else
	    			{
	   					contentSlots[itemInPage].state = SlotState.FAILED;
	    			}
					
				}
			}

			Log.e(TAG, "[c] VideoCurrentPageThumbnailTask - doInBackground()- " + true);
			
			return true;
		}
		
		/**
		 * Runs on the UI thread after an uncancelled run; stopTask nulls listener, so nothing is
		 * reported for a stopped task.
		 */
		protected void onPostExecute(final Boolean success) {
			logDebug(TAG, "[c] onPostExecute()+ " + success);
			if (success) {
				if (listener != null) {
					listener.onPageThumbnailLoaded(pageIndex, itemsPerPage);
				}
			} else {
				if (listener != null) {
					listener.onError(0);
				}
			}
		}

		/**
		 * stopStatus decides what happens to a slot interrupted mid-fetch: false sends it back to
		 * INITIALIZED for the next run (used when sliding), true leaves it DOWNLOADING (used
		 * before a reset, which then sets every slot EMPTY, and by release). cancel(true) also
		 * interrupts the worker thread.
		 */
		public void stopTask(boolean stopStatus) {
			Log.e(TAG, "[c] VideoCurrentPageThumbnailTask.stopTask()+ " + stopStatus );

			stopped = stopStatus;
			
			listener = null;

			if (this.getStatus() != android.os.AsyncTask.Status.FINISHED) {
				this.cancel( true );
			}

			return;
		}

		/**
		 * Keeps the PageSlots object and its current list reference; slides rotate arrays inside
		 * that same object, so the task reads whichever array sits at each offset when it reaches
		 * that page.
		 */
		public PageThumbnailTask(Context context, GlobalDefine.FilterOptions key, PageSlots inputSlots,
				int pageIndex, int itemsPerPage, int pageCount, int totalItemCount, int maxPage, PageThumbnailListener listener) {

			this.slots = inputSlots;
			this.videoInfoBean = inputSlots.videoInfoBean;
			this.pageIndex = pageIndex;
			this.itemsPerPage = itemsPerPage;
			this.pageCount = pageCount;
			this.totalItemCount = totalItemCount;
			this.maxPage = maxPage;
			this.listener = listener;
			this.context = context;
			currentKey = key;

			return;
		}
	}

	private Context context;

	/**
	 * List request made by loadVideoInfo; its callback fills the window and starts pageTask.
	 */
	private VideoApi.VideoInfoTask infoTask;
	/**
	 * Request made by loadMoreVideoInfo, which appends list entries; slideNext starts another only
	 * when this one is null or finished.
	 */
	private VideoApi.VideoInfoTask thumbnailTask;
	/**
	 * Current background loader; replaced when a list arrives, or by loadVideoInfo when slots are
	 * still INITIALIZED after it finished.
	 */
	private PageThumbnailTask pageTask;
	private int prefetchPages;
	private int itemsPerPage;
	private int pageSize;

	/**
	 * Index into pageStates chosen from the depth code in setContent, so it must be 0 or 1.
	 */
	private int currentIndex;
	private PageState[] pageStates = new PageState[2];
	
	/**
	 * True when setContent applied a key and the window has not yet been reset for it;
	 * loadVideoInfo clears it during the reset.
	 */
	private boolean dirty = true;

	private int subPage = 0; 
	private GlobalDefine.FilterOptions currentKey = new GlobalDefine.FilterOptions();

	private PageSlots slots = new PageSlots();
	/**
	 * Serializes the check-then-download of thumbnail files between task runs.
	 */
	private Object cacheLock = new Object();

	/**
	 * Maps a recency key in milliseconds to a videoId, oldest first; entries here and in
	 * textureMap are added and evicted together, and this map is also the lock for slot rotation.
	 */
	private TreeMap<Long, Integer> textureTimes = new TreeMap<Long, Integer>();
	/**
	 * videoId to its uploaded texture, looked up by the task before fetching anything.
	 */
	private HashMap<Integer, GlTexture> textureMap = new HashMap<Integer, GlTexture>();

	public PageSlots getSlots() {
		return slots;
	}

	public GlobalDefine.FilterOptions getCurrentKey() {
		return currentKey;
	}

	/**
	 * With checkKey true the key and page are applied only when the key differs from the current
	 * one; with false they are applied unconditionally. Applying sets dirty, so the next
	 * loadVideoInfo resets the window.
	 */
	public void setContent(GlobalDefine.FilterOptions key, int page, int subPage, String ChannelTitle, boolean checkKey)
	{
		// toDepthCode results index pageStates, so they must be 0 or 1.
		int prevDepthCode = GlobalDefine.toDepthCode( currentKey.mainDepth );
		int nextDepthCode = GlobalDefine.toDepthCode( key.mainDepth );
		
		// Entering depth 1 restores depth 0's position from the index the slide methods saved for
		// it.
		if( nextDepthCode == 1) {
			pageStates[0].position = GlobalDefine.getVideoListIndex(0);
		} 
		
		boolean bpageSet = false;
		// Coming back from depth 1 to the NOONSTAR main depth keeps depth 0's restored position
		// instead of taking page.
		if( prevDepthCode == 1 && nextDepthCode == 0 && key.mainDepth == GlobalDefine.MainDepth.NOONSTAR )
		{
			bpageSet = false;
		}
		else
		{
			bpageSet = true;	
		}
		
		//같지 않을때만 update 되어야 하므로.
		if( checkKey ){
			if ( isSameKey(key) == false) {
				dirty = true;
				currentKey = key;
				if( bpageSet )
					pageStates[nextDepthCode].position = page;
				
				currentIndex = nextDepthCode;
			}
		}
		else {
			dirty = true;
			currentKey = key;
			if( bpageSet )
				pageStates[nextDepthCode].position = page;

			currentIndex = nextDepthCode;
		}
			
		// subPage is kept only for NOONSTAR_SUB and is 0 otherwise; it is passed into every list
		// request.
		if ( key.mainDepth == GlobalDefine.MainDepth.NOONSTAR_SUB ) {
			this.subPage = subPage;
		} else {
			this.subPage = 0;
		}
		
		GlobalDefine.setChannelPageChannelIdAndTitle( this.subPage, ChannelTitle );
	}
	
	/**
	 * Moves one page back. Returns true only when the window was rotated; at page 0, or before the
	 * list is DOWNLOADED, it only saves the index and returns false, and a different key returns
	 * false with nothing changed.
	 */
	public synchronized boolean slidePrevious(GlobalDefine.FilterOptions key) {
		
		if (isSameKey(key) == false) {
			logDebug(TAG, "[c] Id diff, Available after must be call getCurrentContents.");
			return false;
		}

		pageStates[currentIndex].position--;

		if (pageStates[currentIndex].position < 0) {
			pageStates[currentIndex].position = 0;
			
		} else if (slots != null && slots.status == LoadStatus.DOWNLOADED) // 이미 받은게 있어야 한다..
		{
			// Stopping with false sends half-fetched slots back to INITIALIZED; no new task starts
			// here, loadVideoInfo does that.
			if (pageTask != null && pageTask.getStatus() != android.os.AsyncTask.Status.FINISHED ) {
				pageTask.stopTask( false  );
			}
			
			synchronized (textureTimes) {

				// The array that held page +3 is reused for the new page -3 and refilled by
				// fillSlots.
				ThumbnailSlot[] backup = slots.slotsAhead3;
				slots.slotsAhead3 = slots.slotsAhead2;
				slots.slotsAhead2 = slots.slotsAhead1;
				slots.slotsAhead1 = slots.slotsCurrent;
				slots.slotsCurrent = slots.slotsBack1;
				slots.slotsBack1 = slots.slotsBack2;
				slots.slotsBack2 = slots.slotsBack3;
				slots.slotsBack3 = backup;
		
				fillSlots(slots.slotsBack3, pageStates[currentIndex].position - 3);
			    
				// fillSlots leaves out-of-range arrays untouched, so offsets before page 0 are
				// cleared here: at position 1, back2 and back3 would be pages -1 and -2 and are
				// set EMPTY.
				if (pageStates[currentIndex].position == 0) {
				    for (int i = 0; i < itemsPerPage; i++) {
				    	slots.slotsBack1[i].state = SlotState.EMPTY;
				    	slots.slotsBack2[i].state = SlotState.EMPTY;
				    	slots.slotsBack3[i].state = SlotState.EMPTY;
				    }
				} 
				else if (pageStates[currentIndex].position == 1) 
				{
				    for (int i = 0; i < itemsPerPage; i++) {
				    	slots.slotsBack2[i].state = SlotState.EMPTY;
				    	slots.slotsBack3[i].state = SlotState.EMPTY;
				    }
				}
				else if (pageStates[currentIndex].position == 2)
				{
				    for (int i = 0; i < itemsPerPage; i++) {
				    	slots.slotsBack3[i].state = SlotState.EMPTY;
				    }
				}
				
				logSlots();
				
				// Saved per depth so setContent and getPageOffset can read the position back.
				GlobalDefine.setVideoListIndex(currentIndex, pageStates[currentIndex].position);
		
				return true;
			} // end lock
		}
		
		GlobalDefine.setVideoListIndex(currentIndex, pageStates[currentIndex].position);
		return false;
	}

	/**
	 * Mirror of slidePrevious toward the end, clamped at the last loaded page (maxPages - 1). For
	 * stream sources it may also start loadMoreVideoInfo, whatever the slide result.
	 */
	public synchronized boolean slideNext(GlobalDefine.FilterOptions key) {
		
		if (isSameKey(key) == false) {
			logDebug(TAG, "[c] Id diff, Available after must be call getCurrentContents.");
			return false; // 기존에 있던게 변경된 경우
		}
		boolean slid = false;
		pageStates[currentIndex].position++;
		if (pageStates[currentIndex].position > pageStates[currentIndex].maxPages - 1) {
			pageStates[currentIndex].position = pageStates[currentIndex].maxPages - 1;
		} else if (slots != null
				&& slots.status == LoadStatus.DOWNLOADED) {

			if (pageTask != null && pageTask.getStatus() != android.os.AsyncTask.Status.FINISHED ) {
				pageTask.stopTask( false  );
			}
			
			synchronized (textureTimes) {

				ThumbnailSlot[] backup = slots.slotsBack3;
				slots.slotsBack3 = slots.slotsBack2;
				slots.slotsBack2 = slots.slotsBack1;
				slots.slotsBack1 = slots.slotsCurrent;
				slots.slotsCurrent = slots.slotsAhead1;
				slots.slotsAhead1 = slots.slotsAhead2;
				slots.slotsAhead2 = slots.slotsAhead3;
				slots.slotsAhead3 = backup;
		
				fillSlots(slots.slotsAhead3, pageStates[currentIndex].position + 3);
			    
				// Example: with maxPages 6 and position 5, ahead1..ahead3 would be pages 6..8 and
				// are set EMPTY.
				if (pageStates[currentIndex].position == pageStates[currentIndex].maxPages - 1) {
				    for (int i = 0; i < itemsPerPage; i++) {
				    	slots.slotsAhead1[i].state = SlotState.EMPTY;
				    	slots.slotsAhead2[i].state = SlotState.EMPTY;
				    	slots.slotsAhead3[i].state = SlotState.EMPTY;
				    }
				} 
				else if (pageStates[currentIndex].position == pageStates[currentIndex].maxPages - 2) {
				    for (int i = 0; i < itemsPerPage; i++) {
				    	slots.slotsAhead2[i].state = SlotState.EMPTY;
				    	slots.slotsAhead3[i].state = SlotState.EMPTY;
				    }
				}
				else if (pageStates[currentIndex].position == pageStates[currentIndex].maxPages - 3) {
				    for (int i = 0; i < itemsPerPage; i++) {
				    	slots.slotsAhead3[i].state = SlotState.EMPTY;
				    }
				}
				
				logSlots();
				
				slid = true;
			} // end lock
		}
			
		if(  currentKey.sourceType == GlobalDefine.SourceType.STREAM )
		{
			// More entries are requested while fewer are loaded than the reported total, the
			// position is within 10 pages of the loaded end, and no follow-up request is running.
			// With 8 per page and 40 loaded, position 0 gives 80 >= 39, so a request starts.
			if (  pageStates[currentIndex].totalItemCount < pageStates[currentIndex].videoCount
					&& (pageStates[currentIndex].position + 10) * itemsPerPage
							>= pageStates[currentIndex].totalItemCount - 1
					&& (thumbnailTask == null || thumbnailTask.getStatus() == android.os.AsyncTask.Status.FINISHED)) {
				Log.e(TAG, "[c] ThumbnailManager GetVideoInfoMore: " + pageStates[currentIndex].position + ", "
						+ (pageStates[currentIndex].totalItemCount - 1) + ", " + pageStates[currentIndex].videoCount);
				loadMoreVideoInfo(context);
			}	
		}
		
		GlobalDefine.setVideoListIndex(currentIndex, pageStates[currentIndex].position);
		return slid;
	}

	/**
	 * Debug dump of every window array, printing each slot's videoId or, for slots without an
	 * entry, its state.
	 */
	private void logSlots() {
		for (int i = 0; i < itemsPerPage; i++) {
			Log.e(TAG, "[c] lll:" + (slots.slotsBack3[i].videoInfo == null ? slots.slotsBack3[i].state : slots.slotsBack3[i].videoInfo.videoId)
					+ ", " + (slots.slotsBack3[i] == null ? null : slots.slotsBack3[i].state));
		}

		for (int i = 0; i < itemsPerPage; i++) {
			Log.e(TAG, "[c] ll:" + (slots.slotsBack2[i].videoInfo == null ? slots.slotsBack2[i].state : slots.slotsBack2[i].videoInfo.videoId)
					+ ", " + (slots.slotsBack2[i] == null ? null : slots.slotsBack2[i].state));
		}

		for (int i = 0; i < itemsPerPage; i++) {
			Log.e(TAG, "[c] l:" + (slots.slotsBack1[i].videoInfo == null ? slots.slotsBack1[i].state : slots.slotsBack1[i].videoInfo.videoId)
					+ ", " + (slots.slotsBack1[i] == null ? null : slots.slotsBack1[i].state));
		}

		for (int i = 0; i < itemsPerPage; i++) {
			Log.e(TAG, "[c] c:" + (slots.slotsCurrent[i].videoInfo == null ? slots.slotsCurrent[i].state : slots.slotsCurrent[i].videoInfo.videoId)
					+ ", " + (slots.slotsCurrent[i] == null ? null : slots.slotsCurrent[i].state));
		}

		for (int i = 0; i < itemsPerPage; i++) {
			Log.e(TAG, "[c] r:" + (slots.slotsAhead1[i].videoInfo == null ? slots.slotsAhead1[i].state : slots.slotsAhead1[i].videoInfo.videoId)
					+ ", " + (slots.slotsAhead1[i] == null ? null : slots.slotsAhead1[i].state));
		}

		for (int i = 0; i < itemsPerPage; i++) {
			Log.e(TAG, "[c] rr:" + (slots.slotsAhead2[i].videoInfo == null ? slots.slotsAhead2[i].state : slots.slotsAhead2[i].videoInfo.videoId)
					+ ", " + (slots.slotsAhead2[i] == null ? null : slots.slotsAhead2[i].state));
		}

		for (int i = 0; i < itemsPerPage; i++) {
			Log.e(TAG, "[c] rrr:" + (slots.slotsAhead3[i].videoInfo == null ? slots.slotsAhead3[i].state : slots.slotsAhead3[i].videoInfo.videoId)
					+ ", " + (slots.slotsAhead3[i] == null ? null : slots.slotsAhead3[i].state));
		}
	}

	/**
	 * True when a page before the current one exists; a different key answers false.
	 */
	public boolean hasLeft(GlobalDefine.FilterOptions key) {
		if (isSameKey(key) == false) {
			logDebug(TAG, "[c] Id diff, Available after must be call getCurrentContents.");
			return false;
		}
		
		if ( pageStates[currentIndex].position > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * LOCAL sources allow moving up to the last loaded page. Stream sources far from the reported
	 * end keep three loaded pages in hand; near the end they allow up to pageCount - 1. Example
	 * with pageCount 10 and maxPages 5: position 0 gives true, position 1 gives false until more
	 * entries load.
	 */
	public boolean hasRight(GlobalDefine.FilterOptions key) {

		if (isSameKey(key) == false) {
			logDebug(TAG, "[c] Id diff, Available after must be call getCurrentContents.");
			return false; //	기존에 있던게 변경된 경우
		}

		if( currentKey.sourceType == GlobalDefine.SourceType.LOCAL) {
			Log.e(TAG, "[c] hasRight Local: " + (pageStates[currentIndex].position < pageStates[currentIndex].maxPages - 1) );
			if (pageStates[currentIndex].position < pageStates[currentIndex].maxPages - 1 ) {
					return true;
			}else {
				return false;
			}
		}
		else {
			if (pageStates[currentIndex].position < pageStates[currentIndex].pageCount - 1 - 3) {
		
				if (pageStates[currentIndex].position < pageStates[currentIndex].maxPages - 1 - 3) {
					Log.e(TAG, "[c] hasRight Stream: #1 true " + pageStates[currentIndex].position + ", " + pageStates[currentIndex].maxPages + ", " + pageStates[currentIndex].pageCount);
					return true;
				} else {
					Log.e(TAG, "[c] hasRight Stream: #2 false " + pageStates[currentIndex].position + ", " + pageStates[currentIndex].maxPages + ", " + pageStates[currentIndex].pageCount);
					return false;
				}
			} else {
				if (pageStates[currentIndex].position < pageStates[currentIndex].pageCount - 1) {
					Log.e(TAG, "[c] hasRight Stream: #3 true " + pageStates[currentIndex].position + ", " + pageStates[currentIndex].maxPages + ", " + pageStates[currentIndex].pageCount);
					return true;
				}
				else {
					Log.e(TAG, "[c] hasRight Stream: #4 false " + pageStates[currentIndex].position + ", " + pageStates[currentIndex].maxPages + ", " + pageStates[currentIndex].pageCount);
					return false;
				}
			}
		}
	}
	
	/**
	 * Returns the state for the current depth, or null when the key differs, so callers must
	 * handle null.
	 */
	public PageState getPageState(GlobalDefine.FilterOptions key) {
		if (isSameKey(key) == false) {
			logDebug(TAG, "[c] Id diff, Available after must be call getCurrentContents.");
			return null; //	기존에 있던게 변경된 경우
		}

		return  pageStates[currentIndex]; 
	}
	
	/**
	 * STREAM keys read the saved index of their depth; other sources read index 0.
	 */
	public int getPageOffset(GlobalDefine.FilterOptions key) {
		return GlobalDefine.getVideoListIndex( (key.sourceType == GlobalDefine.SourceType.STREAM )? GlobalDefine.toDepthCode(key.mainDepth) : 0 );
	}

	/**
	 * itemsPerPage sizes every slot array and pageSize bounds how many pages PageThumbnailTask
	 * visits; both PageStates start with zero counts, so navigation sees an empty list until the
	 * list callback.
	 */
	public VideoThumbnailManager(Context context, int itemsPerPage, int pageSize) {

		this.context = context;
		this.itemsPerPage = itemsPerPage;
		this.pageSize = pageSize;
		prefetchPages = pageSize + 2;
		
		for( int ii = 0 ; ii < 2 ; ii++ )
		{
			pageStates[ii] = new PageState();

			pageStates[ii].position = 0;
			pageStates[ii].videoCount = 0;
			pageStates[ii].pageCount = 0;
			pageStates[ii].totalItemCount = 0;
			pageStates[ii].maxPages = 0;
		}
		
		currentIndex = 0;
	}

	/**
	 * Local lists compare sort, source and content scope; other sources compare sort, source and
	 * main depth. Other fields of the key do not count.
	 */
	private boolean isSameKey(GlobalDefine.FilterOptions key) {
		if (currentKey == null 
				|| currentKey.sortIndex != key.sortIndex
				|| currentKey.sourceType != key.sourceType) {

			return false;
		}

		if (currentKey.sourceType == GlobalDefine.SourceType.LOCAL) {

			if (currentKey.contentScope != key.contentScope) {
				return false;
			}
		} else {

			if (currentKey.mainDepth != key.mainDepth) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Uploads each BITMAP slot as a texture, recycles the bitmap and records the texture in both
	 * cache maps.
	 */
	private void storeTextures(ThumbnailSlot[] slots) {
		synchronized (textureTimes) {
			long adjustTime = 0;
			// Keeps new keys after the newest existing one: if the last key is 1005 and now is
			// 1000, adjustTime is 6 and this page's keys become 1006, 1007 and so on.
			if (textureTimes.size() > 0 && textureTimes.lastKey() >= System.currentTimeMillis()) {
				adjustTime = textureTimes.lastKey() - System.currentTimeMillis() + 1;
				logDebug(TAG, "[c] ConvertBitmapToTexture - adjustTime: " + adjustTime);
			}
			for (int itemInPage = 0; itemInPage < itemsPerPage; itemInPage++) {
				// ConvertBitmapToTexture
				if (slots[itemInPage] != null && slots[itemInPage].state == SlotState.BITMAP) {

					if (slots[itemInPage].bitmap != null) {
						if (!slots[itemInPage].bitmap.isRecycled()) {
							slots[itemInPage].texture = TextRenderer.createTexture(slots[itemInPage].bitmap);
							slots[itemInPage].bitmap.recycle();
							slots[itemInPage].bitmap = null;
							slots[itemInPage].state = SlotState.TEXTURE;

							textureMap.put(slots[itemInPage].videoInfo.videoId, slots[itemInPage].texture);
							textureTimes.put(System.currentTimeMillis() + adjustTime + itemInPage, slots[itemInPage].videoInfo.videoId);
						}
					}
				}
			}

			// The TreeMap iterates oldest key first, so each pass drops the least recently stored
			// or hit entry; removing it from textureMap ends the cache reference, while slots may
			// still hold the texture.
			if (textureTimes.size() > 50) {
				// evict the oldest entries down to 50
				int removeCount = textureTimes.size() - 50;
				for (int i = 0; i < removeCount; i++) {
					Iterator<Long> iter = textureTimes.keySet().iterator();
					if (iter.hasNext()) {
						long key = iter.next();
						logDebug(TAG, "[c] sZeroTextureTreeMap delete key:" + key);
						int videoId = textureTimes.get(key);

						textureMap.remove((int) videoId);
						textureTimes.remove((long) key);
					}
				}
			}
		}
	}

	/**
	 * Recycles pending bitmaps in all seven arrays before a reset; null arrays mean the window was
	 * never created.
	 */
	private void recycleAllSlots() {
		// recycleSlots
		if (slots.slotsBack3 != null) {
			recycleSlots(slots.slotsBack3);
		}

		if (slots.slotsBack2 != null) {
			recycleSlots(slots.slotsBack2);
		}

		if (slots.slotsBack1 != null) {
			recycleSlots(slots.slotsBack1);
		}

		if (slots.slotsCurrent != null) {
			recycleSlots(slots.slotsCurrent);
		}

		if (slots.slotsAhead1 != null) {
			recycleSlots(slots.slotsAhead1);
		}

		if (slots.slotsAhead2 != null) {
			recycleSlots(slots.slotsAhead2);
		}

		if (slots.slotsAhead3 != null) {
			recycleSlots(slots.slotsAhead3);
		}
	}

	/**
	 * Only BITMAP slots are touched and they return to INITIALIZED; TEXTURE slots keep their
	 * texture, which the cache may still share.
	 */
	private void recycleSlots(ThumbnailSlot[] slots) {
		for (int itemInPage = 0; itemInPage < itemsPerPage; itemInPage++) {
			if (slots[itemInPage].state == SlotState.BITMAP) {
				if (slots[itemInPage].bitmap != null) {
					if (!slots[itemInPage].bitmap.isRecycled()) {
						slots[itemInPage].bitmap.recycle();
						slots[itemInPage].bitmap = null;
					}
				}
				slots[itemInPage].state = SlotState.INITIALIZED;
			}
		}
	}

	/**
	 * The first call allocates seven arrays of fresh slots; later calls only set every state to
	 * EMPTY, leaving old entry and texture references until fillSlots or the task overwrite them.
	 */
	private void initSlots(PageSlots slots) {
		if (slots.slotsBack3 == null) {
			slots.slotsBack3 = new ThumbnailSlot[itemsPerPage];
			slots.slotsBack2 = new ThumbnailSlot[itemsPerPage];
			slots.slotsBack1 = new ThumbnailSlot[itemsPerPage];
			slots.slotsCurrent = new ThumbnailSlot[itemsPerPage];
			slots.slotsAhead1 = new ThumbnailSlot[itemsPerPage];
			slots.slotsAhead2 = new ThumbnailSlot[itemsPerPage];
			slots.slotsAhead3 = new ThumbnailSlot[itemsPerPage];

			for (int itemInPage = 0; itemInPage < itemsPerPage; itemInPage++) {
				slots.slotsBack3[itemInPage] = new ThumbnailSlot();
				slots.slotsBack2[itemInPage] = new ThumbnailSlot();
				slots.slotsBack1[itemInPage] = new ThumbnailSlot();
				slots.slotsCurrent[itemInPage] = new ThumbnailSlot();
				slots.slotsAhead1[itemInPage] = new ThumbnailSlot();
				slots.slotsAhead2[itemInPage] = new ThumbnailSlot();
				slots.slotsAhead3[itemInPage] = new ThumbnailSlot();
			}
		} else {
			for (int itemInPage = 0; itemInPage < itemsPerPage; itemInPage++) {
				slots.slotsBack3[itemInPage].state = SlotState.EMPTY;
				slots.slotsBack2[itemInPage].state = SlotState.EMPTY;
				slots.slotsBack1[itemInPage].state = SlotState.EMPTY;
				slots.slotsCurrent[itemInPage].state = SlotState.EMPTY;
				slots.slotsAhead1[itemInPage].state = SlotState.EMPTY;
				slots.slotsAhead2[itemInPage].state = SlotState.EMPTY;
				slots.slotsAhead3[itemInPage].state = SlotState.EMPTY;

			}
		}
	}

	/**
	 * Points a window array at list page pageAdjIdx; out-of-range pages return with the array
	 * unchanged. Example: page 4, 8 per page, 37 loaded: indices 32..36 become INITIALIZED and
	 * slots 5..7 EMPTY.
	 */
	private void fillSlots(ThumbnailSlot[] slots, int pageAdjIdx) {

		if (pageAdjIdx < 0 || pageAdjIdx >= pageStates[currentIndex].maxPages) {
			logDebug(TAG, "[c] UpdateContentVideoInfoBean return:" + pageAdjIdx);
			return;
		}

		int startIndex = pageAdjIdx * itemsPerPage;
		for (int i = 0; i < itemsPerPage; i++) {
			int itemIndex = startIndex + i;
			if (itemIndex < pageStates[currentIndex].totalItemCount) {
				slots[i].videoInfo = this.slots.videoInfoBean.items[itemIndex];
				slots[i].state = SlotState.INITIALIZED;
			} else {
				slots[i].state = SlotState.EMPTY;
				logDebug(TAG, "[c] UpdateContentVideoInfoBean mTotalItemCount return:" + pageStates[currentIndex].totalItemCount);
			}
		}
	}

	/**
	 * True while any window slot still waits for a fetch; loadVideoInfo uses it to decide whether
	 * to start another task.
	 */
	public boolean hasInitialized() {
		for (int slot = 0; slot < itemsPerPage; slot++) {
			if (slots.slotsBack3[slot].state == SlotState.INITIALIZED
					|| slots.slotsBack2[slot].state == SlotState.INITIALIZED
					|| slots.slotsBack1[slot].state == SlotState.INITIALIZED
					|| slots.slotsCurrent[slot].state == SlotState.INITIALIZED
					|| slots.slotsAhead1[slot].state == SlotState.INITIALIZED
					|| slots.slotsAhead2[slot].state == SlotState.INITIALIZED
					|| slots.slotsAhead3[slot].state == SlotState.INITIALIZED
				) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With reload false on an unchanged key, promotes loaded bitmaps to textures and resumes
	 * loading; with reload true, or after setContent changed the key, it stops every task, resets
	 * the window and requests the list again. Returns the shared PageSlots, whose contents fill in
	 * later through callbacks.
	 */
	public PageSlots loadVideoInfo(boolean reload) {

		final GlobalDefine.FilterOptions key = getCurrentKey();
		if( reload == false && dirty == false)
		{
			storeTextures(slots.slotsBack3);
			storeTextures(slots.slotsBack2);
			storeTextures(slots.slotsBack1);
			storeTextures(slots.slotsCurrent);
			storeTextures(slots.slotsAhead1);
			storeTextures(slots.slotsAhead2);
			storeTextures(slots.slotsAhead3);
			// A task still running will reach these slots itself, so a new one starts only after
			// the previous one finished, including after a cancel from sliding.
			if (this.hasInitialized()) {
				if (slots.status == LoadStatus.DOWNLOADED) {
					if (pageTask != null && pageTask.getStatus() == android.os.AsyncTask.Status.FINISHED) {
						pageTask =  startPageThumbnailTask(context, key, slots, pageStates[currentIndex].position, itemsPerPage, pageSize,
								pageStates[currentIndex].totalItemCount, pageStates[currentIndex].maxPages, null);
					}
				} else if( slots.status != LoadStatus.DOWNLOADING ){
					logDebug(TAG, "[c] GetVideoInfo error - maybe: CONTENTS_STATUS.FAILED");
					new Exception().printStackTrace();
				}				
			}
			
			return slots;
		}
		else {
			
			// Running tasks are stopped and dropped before the reset; stopTask(true) leaves
			// interrupted slots DOWNLOADING, and initSlots then sets them EMPTY.
			if (pageTask != null && pageTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
				pageTask.stopTask(true);
				pageTask = null;
			}
			if (infoTask != null && infoTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
				infoTask.stopTask();
				infoTask = null;
			}
			if (thumbnailTask != null && thumbnailTask.getStatus() != android.os.AsyncTask.Status.FINISHED ) {
				thumbnailTask.stopTask();
				thumbnailTask = null;
			}
	
			recycleAllSlots();
			
			currentKey.sortIndex = key.sortIndex;
			currentKey.sourceType = key.sourceType;
			currentKey.contentScope = key.contentScope;
			currentKey.mainDepth = key.mainDepth;
					
			dirty = false;

			slots.videoInfoBean = null;

			initSlots(slots);

			// DOWNLOADING keeps the slide methods from rotating until the list arrives.
			slots.status = LoadStatus.DOWNLOADING;
		}

		// Counts are cleared so navigation treats the list as empty until the callback sets them.
		pageStates[currentIndex].videoCount = 0;
		pageStates[currentIndex].pageCount = 0;
		pageStates[currentIndex].maxPages = 0;
		pageStates[currentIndex].totalItemCount = 0;
		
		
		// request whole blocks of 20 items covering the current position
		int FirstIconNum = ( pageStates[currentIndex].position * itemsPerPage + 10 ) / 20 + 1;
		// Example: position 2 with 8 per page gives (16 + 10) / 20 + 1 = 2 blocks, so 40 entries
		// are requested from offset 0.
		infoTask = VideoApi.requestVideoList(context, key, 0, FirstIconNum * 20, subPage, new VideoApi.VideoInfoLoadCallback() {
			@SuppressWarnings("deprecation")
			@Override
			public void onVideoInfoLoaded(VideoApi.VideoListData videoInfo) {
				if (videoInfo != null && videoInfo.items != null) {
					logDebug(TAG, "[c] OnVideoInfoListener videoInfoBean.items.length:" + videoInfo.items.length);

					pageStates[currentIndex].videoCount = videoInfo.total;
					// Ceiling division: 45 videos at 8 per page give 5 + 1 = 6 pages.
					pageStates[currentIndex].pageCount = pageStates[currentIndex].videoCount / itemsPerPage + ((pageStates[currentIndex].videoCount % itemsPerPage != 0) ? 1 : 0);
					// The loaded count is the smaller of count and total, then clamped to the
					// entries actually returned; count 40, total 45 and 40 entries give 40, and
					// maxPages becomes 5.
					pageStates[currentIndex].totalItemCount = videoInfo.count < videoInfo.total ? videoInfo.count : videoInfo.total;
					pageStates[currentIndex].totalItemCount = Math.max(0, Math.min(pageStates[currentIndex].totalItemCount, videoInfo.items.length));
					pageStates[currentIndex].maxPages = pageStates[currentIndex].totalItemCount / itemsPerPage + ((pageStates[currentIndex].totalItemCount % itemsPerPage != 0) ? 1 : 0);
					slots.videoInfoBean = videoInfo;

					// The arrays are filled around the position kept from setContent; offsets
					// outside the loaded pages stay EMPTY from initSlots.
					fillSlots(slots.slotsBack3,  pageStates[currentIndex].position - 3);
					fillSlots(slots.slotsBack2,  pageStates[currentIndex].position - 2);
					fillSlots(slots.slotsBack1,  pageStates[currentIndex].position - 1);
					fillSlots(slots.slotsCurrent, pageStates[currentIndex].position + 0);
					fillSlots(slots.slotsAhead1,  pageStates[currentIndex].position + 1);
					fillSlots(slots.slotsAhead2,  pageStates[currentIndex].position + 2);
					fillSlots(slots.slotsAhead3,  pageStates[currentIndex].position + 3);

					slots.status = LoadStatus.DOWNLOADED;

					// This listener only logs; the slot states are the real result, read by
					// callers through getSlots.
					pageTask =  startPageThumbnailTask(context, key, slots, pageStates[currentIndex].position, itemsPerPage, pageSize,
							pageStates[currentIndex].totalItemCount, pageStates[currentIndex].maxPages, new PageThumbnailListener() {
								@Override
								public void onPageThumbnailLoaded(int page, int length) {
									logDebug(TAG, "[c] OnVideoCurrentPageThumbnailListener()+ " + page);
								}

								@Override
								public void onError(int error) {
									logDebug(TAG, "[c] getVideoCurrentPageThumbnail - OnErrorListener()+");
								}
							});

				} else {
					// The error field keeps its previous value on this path.
					Log.e(TAG, "[c] OnVideoInfoListener videoInfoBean.items return null");
					slots.status = LoadStatus.FAILED;
				}
			}

			@Override
			public void onError(VideoApi.ErrorCode error) {		
				logDebug(TAG, "[c] getVideoInfoList - OnErrorListener:" + error);
				slots.status = LoadStatus.FAILED;
				slots.error = error;
			}
		}, false, false);

		return slots;
	}

	/**
	 * Appends up to 20 entries starting at totalItemCount, replacing any follow-up request still
	 * running. Only counts and the entry array change in the callback; window slots pick up the
	 * new entries when later slides call fillSlots.
	 */
	public PageSlots loadMoreVideoInfo(Context context) {
		final GlobalDefine.FilterOptions key = getCurrentKey();
		
		if (thumbnailTask != null && thumbnailTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
			thumbnailTask.stopTask();
			thumbnailTask = null;
		}

		int count = 20;

		// append the next block of items after the ones already loaded
		thumbnailTask = VideoApi.requestVideoList(context, key,
				pageStates[currentIndex].totalItemCount,
				count , subPage,
				new VideoApi.VideoInfoLoadCallback() {
					@SuppressWarnings("deprecation")
					@Override
					public void onVideoInfoLoaded(VideoApi.VideoListData videoInfo) {
						logDebug(TAG, "[c] OnVideoInfoListener videoInfoBean.items.length:" + videoInfo.items.length);
						pageStates[currentIndex].videoCount = videoInfo.total;
						pageStates[currentIndex].pageCount = pageStates[currentIndex].videoCount / itemsPerPage + ((pageStates[currentIndex].videoCount % itemsPerPage != 0) ? 1 : 0);

						// + binds tighter than <, so this is min(totalItemCount + count, total).
						// It is then capped by the length of the entry array from the first load,
						// which is not enlarged here, so entries are added only where that array
						// has room; with 40 array slots and 40 loaded, nothing is copied.
						int newCount = pageStates[currentIndex].totalItemCount + videoInfo.count < videoInfo.total ?
								pageStates[currentIndex].totalItemCount + videoInfo.count : videoInfo.total;
						newCount = Math.min(newCount, slots.videoInfoBean.items.length);
						newCount = Math.min(newCount, pageStates[currentIndex].totalItemCount + videoInfo.items.length);
						newCount = Math.max(0, newCount);

				        // New entries are written in place after the loaded ones, so earlier
				        // indices and slots pointing at them stay valid.
				        for (int ii = 0; ii < newCount - pageStates[currentIndex].totalItemCount; ++ii)
				            slots.videoInfoBean.items[pageStates[currentIndex].totalItemCount + ii] = videoInfo.items[ii];

				        pageStates[currentIndex].totalItemCount = newCount;
				        
						pageStates[currentIndex].maxPages = pageStates[currentIndex].totalItemCount / itemsPerPage + ((pageStates[currentIndex].totalItemCount % itemsPerPage != 0) ? 1 : 0);
					}

					@Override
					public void onError(VideoApi.ErrorCode error) {
						logDebug(TAG, "[c] getVideoInfoList - OnErrorListener:" + error);
						slots.status = LoadStatus.FAILED;
						slots.error = error;
					}
				}, false, true);

		return slots;
	}

	/**
	 * Stops the running list and thumbnail tasks, as loadVideoInfo does before a new list.
	 */
	public void release() {
		// Interrupted slots stay DOWNLOADING because stopTask(true) is used; the window itself is
		// not reset here.
		if (pageTask != null && pageTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
			pageTask.stopTask(true);
		}
		if (infoTask != null && infoTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
			infoTask.stopTask();
		}
		if (thumbnailTask != null && thumbnailTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
			thumbnailTask.stopTask();
		}
	}

	/**
	 * pageSize goes into the task's pageCount parameter and so bounds its visiting loop; execute
	 * starts the task at once with no arguments.
	 */
	public PageThumbnailTask startPageThumbnailTask(Context context,
			GlobalDefine.FilterOptions key, PageSlots slots, int pageIndex,
			int itemsPerPage, int pageSize, int totalItemCount, int maxPage,
			PageThumbnailListener listener)
	{
		PageThumbnailTask task = new PageThumbnailTask(context, key, slots,
				pageIndex, itemsPerPage, pageSize, totalItemCount, maxPage,
				listener);

		task.execute();

		return task;
	}
}
