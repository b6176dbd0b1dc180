/*
 * Rebuilds RTP payloads as start-code-prefixed NAL units in a buffer kept across packets. When the
 * marker bit ends a picture, the whole buffer goes to decode() as one access unit. The decoder is
 * built on the first unit, fed one unit per call and drained of ready frames each time; release()
 * drops it.
 */
package net.torlelix.noonstreamclient.avdecoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import net.torlelix.noonstreamclient.GamePlayer;

/**
 * H.264 over RTP (RFC 6184: single NAL units, STAP-A, FU-A) into MediaCodec, which renders on the
 * config's Surface. SPS/PPS from the SDP are the decoder's csd-0/csd-1.
 */
public class VideoStream extends RtpStream {
    private static final byte[] START_CODE = {0, 0, 0, 1};

    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private MediaCodec decoder;

    public VideoStream(GamePlayer.StreamConfig config) {
        super(config, 6, 4, 8);
    }

    @Override
    void onPayload(byte[] data, int offset, int length, long timestamp, boolean marker) throws IOException {
        // The low five bits of the first byte give the NAL type: 24 is STAP-A, 28 is FU-A, and
        // anything else is a whole unit.
        int type = data[offset] & 0x1F;
        if (type == 24) {
            for (int p = offset + 1; p + 2 <= offset + length; ) {
                int size = ((data[p] & 0xFF) << 8) | (data[p + 1] & 0xFF);
                addNal(data, p + 2, size);
                p += 2 + size;
            }
        } else if (type == 28) {
            // Only the first fragment (start bit 0x80) opens a unit. Its header joins F and NRI
            // from the indicator with the FU header's type: for example, 0x7C and 0x85 give 0x65.
            if ((data[offset + 1] & 0x80) != 0) {
                frame.write(START_CODE);
                frame.write((data[offset] & 0xE0) | (data[offset + 1] & 0x1F));
            }
            frame.write(data, offset + 2, length - 2);
        } else {
            addNal(data, offset, length);
        }
        if (marker) {
            // RTP video time runs at 90 kHz, so 180000 ticks become 2000000 µs.
            decode(frame.toByteArray(), timestamp * 1000000L / 90000);
            frame.reset();
        }
    }

    private void addNal(byte[] data, int offset, int length) {
        frame.write(START_CODE, 0, START_CODE.length);
        frame.write(data, offset, length);
    }

    private void decode(byte[] accessUnit, long timeUs) throws IOException {
        if (decoder == null) {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
            if (config.sps != null) {
                format.setByteBuffer("csd-0", withStartCode(config.sps));
            }
            if (config.pps != null) {
                format.setByteBuffer("csd-1", withStartCode(config.pps));
            }
            decoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            decoder.configure(format, config.surface, null, 0);
            decoder.start();
        }
        // Waits up to 10 ms for an input buffer; if none is free, the access unit is dropped.
        int index = decoder.dequeueInputBuffer(10000);
        if (index >= 0) {
            ByteBuffer input = decoder.getInputBuffer(index);
            input.clear();
            input.put(accessUnit);
            decoder.queueInputBuffer(index, 0, accessUnit.length, timeUs, 0);
        }
        // Drains until nothing is ready, skipping other negative status codes and rendering each
        // frame to the surface.
        for (int out = decoder.dequeueOutputBuffer(info, 0); out != MediaCodec.INFO_TRY_AGAIN_LATER; out = decoder.dequeueOutputBuffer(info, 0)) {
            if (out >= 0) {
                decoder.releaseOutputBuffer(out, true);
            }
        }
    }

    private static ByteBuffer withStartCode(String base64) {
        byte[] nal = Base64.decode(base64, Base64.DEFAULT);
        ByteBuffer buffer = ByteBuffer.allocate(START_CODE.length + nal.length);
        buffer.put(START_CODE).put(nal);
        // flip sets position 0 and the limit to the end, so the codec reads every byte.
        buffer.flip();
        return buffer;
    }

    @Override
    void release() {
        if (decoder != null) {
            decoder.stop();
            decoder.release();
            decoder = null;
        }
    }
}
