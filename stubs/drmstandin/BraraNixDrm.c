/*
 * Stand-in for the native library BraraNixDrm (libBraraNixDrm.so), which is not in the tree.
 * It hands net.braranix.drm.JniBraraNixDrm.getBraraNixDrmValue() the constants DrmVideoLoader
 * reads; the stand-in backend encrypts downloads with the same values (stubs/backend/Media.java,
 * DRM_TRANSFORMATION, DRM_MARKER, DRM_IV):
 *   [0] cipher transformation (takes an IV, keeps the length): "AES/CTR/NoPadding"
 *   [1] 4-byte marker compared with MP4 bytes 4..7: "ftyp"
 *   [2] unused (null)
 *   [3] 16-byte IV: the ASCII bytes of "NoonDrmStubIv-16"
 * Key: the video uuid without dashes (32 ASCII bytes, AES-256).
 * The Maven build compiles it with gcc into target/native (see pom.xml).
 */
#include <jni.h>

JNIEXPORT jobjectArray JNICALL
Java_net_braranix_drm_JniBraraNixDrm_getBraraNixDrmValue(JNIEnv *env, jclass cls)
{
	static const jbyte marker[4] = { 'f', 't', 'y', 'p' };
	static const char iv[16] = "NoonDrmStubIv-16";
	jobjectArray values = (*env)->NewObjectArray(env, 4, (*env)->FindClass(env, "java/lang/Object"), NULL);
	jbyteArray markerArray = (*env)->NewByteArray(env, 4);
	jbyteArray ivArray = (*env)->NewByteArray(env, 16);

	(*env)->SetByteArrayRegion(env, markerArray, 0, 4, marker);
	(*env)->SetByteArrayRegion(env, ivArray, 0, 16, (const jbyte *) iv);

	(*env)->SetObjectArrayElement(env, values, 0, (*env)->NewStringUTF(env, "AES/CTR/NoPadding"));
	(*env)->SetObjectArrayElement(env, values, 1, markerArray);
	(*env)->SetObjectArrayElement(env, values, 3, ivArray);
	return values;
}
