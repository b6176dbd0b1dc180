/*
 * Creates a streaming AudioTrack on the first write, sized to at least 4096 bytes, then swaps each
 * sample's bytes from big- to little-endian before writing; it is synchronized so only one track
 * is made.
 */
package net.torlelix.noonstreamclient.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the game stream's audio: 16-bit PCM, 48 kHz stereo, given in network byte order (RTP L16).
 */
public class AudioOutput {
    private static final int SAMPLE_RATE = 48000;
    private AudioTrack track;

    public synchronized void write(byte[] data, int offset, int length) {
        if (track == null) {
            int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096), AudioTrack.MODE_STREAM);
            track.play();
        }
        // An odd trailing byte is dropped; for example, bytes 0x12 0x34 are written as 0x34 0x12.
        byte[] pcm = new byte[length & ~1];
        for (int i = 0; i < pcm.length; i += 2) {
            pcm[i] = data[offset + i + 1];
            pcm[i + 1] = data[offset + i];
        }
        track.write(pcm, 0, pcm.length);
    }
}
