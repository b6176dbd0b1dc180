/*
 * Drives loading of a streamed video or a panorama through three states. load, loadVideo and
 * loadPanorama set LOADING and create a loader, and that loader's callback, onVideoInfo or
 * onMeshData, stores the finished item and sets LOADED. play and pause reach the item's player
 * only once LOADED, and release undoes whichever stage is active and returns to IDLE. refresh and
 * getTexture forward to the current loader by its class.
 */
package net.talradex;

import android.content.Context;
import android.net.Uri;
import net.gl.geometry.GlTexture;

public class PanoramaController implements VideoInfoListener, MeshListener {
	private LoadState state;
	private Cancellable loader;
	private MediaItem item;

	public PanoramaController() {
		this.state = LoadState.IDLE;
		loader = null;
		item = null;
	}

	public void refresh(Context context) {
           
		// Texture creation is pushed here from outside; the loaders keep their pending bitmaps
		// until this is called.
		if (loader instanceof PanoramaLoader) {
			((PanoramaLoader) loader).uploadFaces(context);
		} else if (loader instanceof VideoController) {
			((VideoController) loader).prepareTracks(context);
		}
	}

	public GlTexture getTexture() {
		if (loader instanceof PanoramaLoader) {
			return ((PanoramaLoader) loader).getPreviewTexture();
		}
		// No texture exists for a video loader or before any load.
		return null;
	}

	public void play() {
		if (state == LoadState.LOADED) {
			item.getPlayer().play();
		}
	}

	public void pause() {
		if (state == LoadState.LOADED) {
			item.getPlayer().pause();
		}
	}

	public void load(Context context, MediaSource source) {
		// A source of any other class leaves state and loader unchanged.
		if (source instanceof StreamInfo) {
			// Local StreamInfo that shadows the item field; the field is only set by the
			// callbacks.
			StreamInfo item = ((StreamInfo) source);
			loadVideo(context, item.getTitle(), item.getStreamId(),
					item.getThumbnailUri(),item.getAuthToken(),item.getServerAddress());
		} else if (source instanceof PathSource) {
			loadPanorama(context, ((PathSource) source).getName());
		}
	}

	public void loadVideo(Context context, String layName,
			String videoId, Uri thUri,String tk,String host) {
		
		state = LoadState.LOADING;
		loader = new VideoController(context,layName,videoId,thUri,this,tk,host);
	}

	public void loadPanorama(Context context, String videoId) {
		state = LoadState.LOADING;
		loader = new PanoramaLoader(context, videoId, this);
	}

	public boolean isLoaded() {
		return state == LoadState.LOADED;
	}

	public MediaItem getItem() {
		return item;
	}

	public void release() {
	
		// While loading, only the loader is cancelled; once loaded, only the item's player is
		// released. Loader and item are dropped in every case.
		switch (state) {
		case LOADING:
			loader.cancel();
			break;
		case LOADED:
			item.getPlayer().release();
			break;
		case IDLE:
			break;
		}
		state = LoadState.IDLE;
		loader = null;
		item = null;
	}

	@Override
	public void onVideoInfo(VideoConfig video) {
		state = LoadState.LOADED;
		item = video;
	}

	@Override
	public void onMeshData(PanoramaItem panoItem) {
		state = LoadState.LOADED;
		item = panoItem;
	}

	public enum LoadState {
		IDLE, LOADING, LOADED
	}

}
