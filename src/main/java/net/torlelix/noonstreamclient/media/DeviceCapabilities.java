/*
 * Scans every decoder once for a case-insensitive video/avc type and caches the answer; reset()
 * clears it so the next call scans again.
 */
package net.torlelix.noonstreamclient.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * The game stream needs an H.264 (video/avc) decoder; the lookup is kept until reset().
 */
public class DeviceCapabilities {
    private Boolean supported;

    public boolean isSupported() {
        if (supported == null) {
            // Starts false so that a device with no matching decoder caches false rather than
            // rescanning.
            supported = false;
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (!info.isEncoder()) {
                    for (String type : info.getSupportedTypes()) {
                        supported |= type.equalsIgnoreCase("video/avc");
                    }
                }
            }
        }
        return supported;
    }

    public void reset() {
        supported = null;
    }
}
