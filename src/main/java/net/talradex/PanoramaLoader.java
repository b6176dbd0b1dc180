/*
 * Loads a panorama in stages and hands a PanoramaItem to its MeshListener once the player is ready
 * and the thumbnail sheets are textures. The constructor requests video info. onVideoInfo maps the
 * format strings to enums and global AppSettings, blurs the preview on a low-priority thread,
 * creates the player and starts the sheet downloads. Callbacks set readiness flags and call
 * dispatchIfReady, while uploadFaces, reached through PanoramaController.refresh, builds the
 * textures.
 */
package net.talradex;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import net.vr.config.AppSettings;
import net.gl.geometry.GlTexture;
import net.gl.geometry.MeshBuffers;
import net.gl.geometry.TextRenderer;
import net.braranix.mesh.MeshData;
import net.braranix.videodata.VideoApi;

public class PanoramaLoader implements FrameListener, AspectListener, PlayerReadyListener, Cancellable, VideoApi.VideoInfoCallback, VideoApi.MeshCallback {
	private Context context;
	private MeshListener listener;
	private VideoApi.MeshDataTask source;
	private MediaPlayer2 player;
	private ThumbnailLoader thumbnailLoader;
	private MeshBuffers leftMesh, rightMesh;
	private GlTexture[] faceTextures;
	private Bitmap[] faceBitmaps;
	/**
	 * dispatchIfReady needs playerReady, meshReady and facesUploaded; facesReady and previewReady
	 * gate the work in uploadFaces.
	 */
	private boolean playerReady, meshReady, facesReady,facesUploaded, previewReady;
	private String videoId, title, layoutName;
	private Bitmap previewBitmap;


	private Projection projection;
	private StereoMode stereoMode;
	private float aspectRatio;
	private int packing;
	private int faceCount;
	private int rotation;
	private long startTime;
	private boolean skipEnabled;
	private GlTexture previewTexture;
	private boolean cancelled;

	public PanoramaLoader(Context context, String videoId,
			MeshListener listener) {
		// Resets the shared load stage, which uploadFaces raises to 1 once the preview texture
		// exists.
		AppSettings.loadStage=0;
		this.context = context;
		this.listener = listener;
		source = null;
		player = null;
		playerReady = false;
		leftMesh = null;
		rightMesh = null;
		// Starting true means dispatch does not wait for onMeshesLoaded; the meshes passed on are
		// whatever it has set by then, possibly null.
		meshReady = true;
		facesReady = false;
		facesUploaded = false;
		previewReady = false;
		this.videoId = videoId;
		skipEnabled = false;

		startTime = System.nanoTime();
		VideoApi.requestVideoInfo(context, videoId, this);

	}

	@Override
	public void onVideoInfo(final VideoApi.VideoItem item) {
		// Info arriving after cancel is ignored, so no player or downloads start.
		if (cancelled) {
			return;
		}

		title = item.title;
		layoutName = item.streamInfo != null ? item.streamInfo.nickname : null;
		rotation = item.rotation;



		String proj0=item.projectionType;
		String sm=item.stereoType;

		float width=item.resolutionWidth;
		float height=item.resolutionHeight;


		// Width over height: 3840 by 1920 gives 2.0, kept as aspectRatio and in
		// AppSettings.aspectRatios[0].
		final float ar = width / height;
		// An unmatched projection string leaves projection unchanged, null on first use, so every
		// AppSettings.projectionMode branch below is skipped.
		if(proj0.equals("standard")||proj0.equals("fisheye")){
			projection=Projection.PLANE;
		}else if(proj0.equals("spherical")){
			projection=Projection.SPHERE;
		}else if(proj0.equals("hemisphere")){
			projection=Projection.HEMISPHERE;
		}
		// Only "standard" counts as flat; "fisheye" also maps to PLANE but clears
		// standardProjection.
		boolean flat=proj0.equals("standard");

		if(flat){
			AppSettings.standardProjection=true;
		}else{
			AppSettings.standardProjection=false;
		}
		// An unmatched stereo string leaves stereoMode as it was.
		if(sm.equals("mono")){
			stereoMode=StereoMode.MONO;
		}else if(sm.equals("stereo|left_right")){
			stereoMode=StereoMode.LEFT_RIGHT;
		}else if(sm.equals("stereo|top_bottom")){
			stereoMode=StereoMode.TOP_BOTTOM;
		}
		aspectRatio = ar;

		// Stays -1 when the origin type is neither merged (1) nor separated (0).
		packing = -1;
		if(item.originType.equals("merged")){
			packing = 1;
		}else if(item.originType.equals("separated")){
			packing = 0;
		}


		// Any non-zero skipTrial enables skipping.
		if(item.skipTrial==0){
			skipEnabled=false;
		}else{
			skipEnabled=true;
		}
		Log.v("","##########  SERVER SKIP  "+item.skipTrial);
		if(item.offsetFlag==0){
			AppSettings.offsetEnabled=false;
		}else{
			AppSettings.offsetEnabled=true;
		}
		// Reset first so that a zero flag leaves offset at 0, whatever an earlier load stored.
		AppSettings.offset=0f;
		if(AppSettings.offsetEnabled){
			AppSettings.offset=(float)item.offsetInfo.value;
		}

		AppSettings.aspectRatios[0]=aspectRatio;

		AppSettings.packing=packing;

		if(projection==Projection.PLANE){
			AppSettings.projectionMode=0;
		}
		if(projection==Projection.SPHERE){
			AppSettings.projectionMode=1;
		}
		if(projection==Projection.HEMISPHERE){
			AppSettings.projectionMode=2;
		}
		if(stereoMode==StereoMode.MONO){
			AppSettings.stereoLayout=0;
		}
		if(stereoMode==StereoMode.LEFT_RIGHT){
			AppSettings.stereoLayout=1;
		}
		if(stereoMode==StereoMode.TOP_BOTTOM){
			AppSettings.stereoLayout=2;
		}


		// Nanoseconds to seconds: 2.4e9 gives 2.4.
		double endTime = System.nanoTime() - startTime;
		endTime = endTime * 1.0e-9;

		Log.v("", "########  PREVIEW INFO LOADING TIME "+ endTime);


		VideoApi.loadBitmap(item.thumbnailUrl, new VideoApi.BitmapCallback() {
			@Override
			public void onBitmapLoaded(String url, Bitmap bmp) {


				final Bitmap bitmap = bmp;
				Thread th=new Thread(new Runnable() {
					@Override
					public void run() {
						// Spherical previews get blur radius 4, all others 12.
						float blurLevel = projection == Projection.SPHERE ? 4f : 12f;

						// The mutable copy receives the blur output; at or below the version check
						// it stays an unblurred copy, and the source bitmap is recycled either
						// way.
						previewBitmap = bitmap.copy(bitmap.getConfig(), true);
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
							RenderScript rs = RenderScript.create(context);

							Allocation overlayAlloc = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
							Allocation outAlloc = Allocation.createTyped(rs, overlayAlloc.getType());
							ScriptIntrinsicBlur blurInstance = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
							blurInstance.setRadius(blurLevel);
							blurInstance.setInput(overlayAlloc);
							blurInstance.forEach(outAlloc);

							outAlloc.copyTo(previewBitmap);


							overlayAlloc.destroy();
							outAlloc.destroy();
						}
						bitmap.recycle();
						// Set last, so uploadFaces only picks up a finished bitmap.
						previewReady=true;

					}
				});
				th.setPriority(Thread.MIN_PRIORITY);
				th.start();


			}

			@Override
			public void onBitmapError(int errorType) {
				Log.v("","##########  PREVIEW THUMBNAIL NOT LOADED ");
			}
		});


		String uri = item.streamUrl;
		// Any exception from the player constructor is printed and leaves player null, a case
		// cancel checks for.
		try {
			player = new MediaVideoImpl(context,uri,null,this,this,item.uuid,null);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		thumbnailLoader = new ThumbnailLoader(this);
		int thCount = 0;

		// Without thumbnail data the count stays 0 and faceCount keeps its prior value, 0 for a
		// new loader; interval becomes the divisor PanoramaItem uses to pick frames.
		String[] furls = null;
		if (item.thumbnails != null) {
			thCount = item.thumbnails.count;
			furls = item.thumbnails.urls;
			faceCount = item.thumbnails.interval;
		}
		thumbnailLoader.loadThumbnails(context, item.videoId, thCount, furls);

	}

	@Override
	public void onMeshesLoaded(String[] thumbUrl, MeshData[] data) {
		// flip the V texture coordinate and turn 1-based indices into 0-based ones
		float[] uv0 = new float[data[0].texCoords.length];
		for (int i = 0; i < uv0.length; i += 2) {
			uv0[i] = data[0].texCoords[i];
			// A V of 0.25 becomes 0.75.
			uv0[i + 1] = 1f - data[0].texCoords[i + 1];
		}
		short[] is0 = new short[data[0].indices.length];
		for (int i = 0; i < is0.length; i++) {
			// Index 1 becomes 0; the shifted values have to fit in a short to survive the cast.
			is0[i] = (short) (data[0].indices[i] - 1);
		}
		// data[0] makes the left mesh and data[1] the right, converted the same way.
		leftMesh = new MeshBuffers(data[0].positions, uv0, is0);
		float[] uv1 = new float[data[1].texCoords.length];
		for (int i = 0; i < uv1.length; i += 2) {
			uv1[i] = data[1].texCoords[i];
			uv1[i + 1] = 1f - data[1].texCoords[i + 1];
		}
		short[] is1 = new short[data[1].indices.length];
		for (int i = 0; i < is1.length; i++) {
			is1[i] = (short) (data[1].indices[i] - 1);
		}
		rightMesh = new MeshBuffers(data[1].positions, uv1, is1);
		meshReady = true;
		dispatchIfReady();
	}

	

	@Override
	public void onAspectRatio(float aspectRatio) {

		
		
	}

	@Override
	public void onError(int status) {
		// Only flags the error globally; this loader's state is unchanged.
		AppSettings.errorShown = true;
	}

	@Override
	public void onFrameIndex(int index) {
	}



	@Override
	public void cancel() {
		cancelled = true;
		if (player != null) {
			player.release();
			Log.v("","############## ---------------------- CANCEL -> exo player released");
		}else {
			Log.v("", "############## ---------------------- CANCEL -> exo player null");
		}

	}

	@Override
	public void onPlayerReady(MediaPlayer2 player) {
		// The argument is not used; the item gets the player made in onVideoInfo.
		playerReady = true;
		dispatchIfReady();
	}

	@Override
	public void onFrames(Bitmap[] thumbUrl) {
		// Kept until uploadFaces turns them into textures.
		this.faceBitmaps = thumbUrl;
		facesReady = true;
		dispatchIfReady();
	}


	public void uploadFaces(Context context) {

		// facesUploaded makes this run once; each bitmap is recycled and cleared right after its
		// texture is made.
		if(facesReady&&!facesUploaded){
			faceTextures = new GlTexture[faceBitmaps.length];


			for (int i = 0; i < faceTextures.length; i++) {
				faceTextures[i] = TextRenderer.createTexture(faceBitmaps[i]);
				faceBitmaps[i].recycle();
				faceBitmaps[i] = null;
			}
			facesUploaded = true;
			// The player may have become ready before the upload, so the item is handed on here too.
			dispatchIfReady();
		}
		// Also one-shot: previewReady is cleared and the bitmap dropped.
		if (previewReady&&previewBitmap!=null) {
			previewTexture = TextRenderer.createTexture(previewBitmap);
			previewBitmap.recycle();
			previewBitmap = null;
			AppSettings.loadStage = 1;
			previewReady = false;


			double endTime = System.nanoTime() - startTime;
			endTime = endTime * 1.0e-9;
			Log.v("", "########  PREVIEW THUMBNAIL LOADING TIME " + endTime);
		}
	}

	public GlTexture getPreviewTexture() {
		return previewTexture;
	}

	private void dispatchIfReady() {
		// Each call that finds all three flags set sends a new PanoramaItem, so a later callback
		// can deliver another.
		if (playerReady && meshReady && facesUploaded) {
			listener.onMeshData(new PanoramaItem(player, videoId, rotation, title, layoutName, leftMesh, rightMesh, projection, stereoMode,
					aspectRatio, packing, faceTextures, faceCount,skipEnabled));


		}
	}

}
