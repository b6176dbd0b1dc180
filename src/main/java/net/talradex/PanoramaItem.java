/*
 * Holds a loaded panorama: left and right meshes, projection, stereo layout, packing, rotation and
 * the thumbnail sheet textures. getProjectionIndex and getStereoIndex turn the enums into 0, 1 or
 * 2 codes. getFaceTexture picks a thumbnail cell from a playback fraction and writes its UV scale
 * and offset into a shared array, which getUvMatrix returns, so that array should be read after
 * getFaceTexture for the same time.
 */
package net.talradex;

import net.gl.geometry.GlTexture;
import net.gl.geometry.MeshBuffers;

public class PanoramaItem extends MediaItem {
	 /**
	  * Scale x, scale y, offset x, offset y of the current cell; the same array is reused, so a
	  * returned reference sees later updates.
	  */
	 private float[] uvMatrix = new float[4];
	 private MeshBuffers leftMesh, rightMesh;
	 private Projection projection;
	 private StereoMode stereoMode;
	 private float aspectRatio;
	 private GlTexture[] faceTextures;
	 private int faceCount,rotation,packing;
	 private String sourceId;
	 private boolean skipEnabled;
	 
	 public PanoramaItem(MediaPlayer2 player, String vId, int rotationVal, String videoName, String layNm, MeshBuffers leftMeshVal, 
		  MeshBuffers rightMeshVal, Projection projectionVal, StereoMode stereoModeVal, 
		  float aspectRatioVal, int stereoPackingVal, GlTexture[] thumbnails, int fCount,boolean sk) {
	  super(player, videoName, layNm);
	  leftMesh = leftMeshVal;
	  rightMesh = rightMeshVal;
	  projection = projectionVal;
	  stereoMode = stereoModeVal;
	  aspectRatio = aspectRatioVal;
	  faceTextures = thumbnails;
	  faceCount = fCount;
	  sourceId = vId;
	  rotation = rotationVal;
	  packing = stereoPackingVal;
	  skipEnabled=sk;
	 }
	 
	 public float getAspectRatio() {
	  return aspectRatio;
	 }
	 
	 public int getPacking() {
	  return packing;
	 }
	 
	 public int getProjectionIndex() {
	  // PLANE and a null projection both give 0.
	  int index = 0;
	  if (projection == Projection.SPHERE) {
	   index = 1;
	  }
	  if (projection == Projection.HEMISPHERE) {
	   index = 2;
	  }
	  return index;
	 }
	 
	 public int getStereoIndex() {
	  // MONO and a null stereo mode both give 0.
	  int index = 0;
	  if (stereoMode == StereoMode.LEFT_RIGHT) {
	   index = 1;
	  }
	  if (stereoMode == StereoMode.TOP_BOTTOM) {
	   index = 2;
	  }
	  return index;
	 }
	 
	 // Each texture is a 10x10 sheet of thumbnails; picks the sheet for the given
	 // playback fraction and stores the matching cell's scale and offset in uvMatrix.
	 public GlTexture getFaceTexture(float currentTime) {
	  long duration = getPlayer().getDuration();
	  // Fraction times duration, then divided by faceCount*1000: with 0.5 of 600000 and faceCount
	  // 5, this gives 300000, and frameIndex is 300000/5000 = 60.
	  int seconds = (int)(currentTime * duration);
	  int frameIndex = seconds / (faceCount * 1000);
	 

	  // Each sheet holds 100 frames, so frame 160 is cell 60 of sheet 1.
	  int textureIndex = frameIndex / 100;
	  int thumbFrame = frameIndex % 100;
	  uvMatrix[0] = 1f/10;
	  uvMatrix[1] = 1f/10;
   
	  // Column from the last digit and row from the tens digit: cell 60 gives an offset of 0
	  // across and 0.6 down.
	  uvMatrix[2] = (thumbFrame%10) * uvMatrix[0];
	  uvMatrix[3] = (thumbFrame/10) * uvMatrix[1];

	  return faceTextures[textureIndex]; 
	 }
	 
	 public float[] getUvMatrix() {
	  return uvMatrix;
	 }

	 public String getSourceId() {
	  return sourceId;
	 }
	 
	 public int getRotation(){
	  return rotation;
	 }
	 
	 public boolean isSkipEnabled(){
		 return skipEnabled;
	}

}
