/*
 * Runs a game stream end to end under Robolectric against a local RTSP host. A shadow AVC decoder
 * records every input buffer it is handed and the format it was configured with. The test waits
 * for the first decoded unit, waits past the stall limit, and checks that units keep arriving with
 * no stream error. After release it checks the recorded RTSP exchange, the session header, the
 * decoder's SPS/PPS and the first two units.
 */
package net.talradex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.util.Base64;
import android.view.Surface;

import com.rtsp.client.message.RtspRequest;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.vr.config.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import remotehost.RemoteHost;

@RunWith(RobolectricTestRunner.class)
public class GameModeImplTest {

    /** Game stream: RTSP exchange with the host, SPS/PPS from its SDP to the decoder, its RTP decoded past the 10 s stall limit until the player closes it. */
    @Test
    public void gameStreamRunsRtspExchangeAndDecodesRtpUntilClosed() throws Exception {
        // The codec callback appends while the test thread polls size() and reads elements; a
        // copy-on-write list gives each read a consistent snapshot without extra locking.
        List<byte[]> units = new CopyOnWriteArrayList<>();
        // One-element array so the anonymous callback can store the configured format; a captured
        // local must be effectively final and could not be reassigned.
        MediaFormat[] format = new MediaFormat[1];
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(65536, 65536,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        // Copies exactly the remaining bytes, so a unit's length is what the
                        // decoder was given, e.g. 4 + 1200 for the reassembled IDR slice.
                        byte[] unit = new byte[in.remaining()];
                        in.get(unit);
                        units.add(unit);
                    }

                    @Override
                    public void onConfigured(MediaFormat f, Surface s, MediaCrypto c, int flags) {
                        // Keeps the format passed at configure time; its csd-0 and csd-1 buffers
                        // are compared with the host's SPS and PPS after release.
                        format[0] = f;
                    }
                }));
        // Lists an AVC decoder (1920x1080, flexible YUV420) in the codec list, so a search for an
        // AVC decoder finds one; the shadow configured above handles its buffers.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        // streamError is a static flag that lives across tests in the process; it is cleared so
        // the later check sees only this run.
        AppSettings.streamError = false;

        // The host listens on the same port that the game URL names; the finally block stops it
        // even when an assertion fails.
        RemoteHost host = RemoteHost.start(8554);
        try {
            GameModeImpl game = new GameModeImpl(RuntimeEnvironment.getApplication(), "game://127.0.0.1:8554/desktop", 8554, p -> { }, r -> { });
            Surface surface = new Surface(new SurfaceTexture(0));
            game.setSurface(surface);
            game.play();
            // Polls at most 100 times at 50 ms (about 5 s) and stops at the first unit; a timeout
            // does not fail here, the later size checks do.
            for (int i = 0; i < 100 && units.isEmpty(); i++) {
                Thread.sleep(50);
            }
            Thread.sleep(11000); // past the 10 s after which a silent stream ends in the stream error
            int decoded = units.size();
            Thread.sleep(500);
            assertTrue(units.size() > decoded);
            assertTrue(game.isPlaying());
            assertFalse(AppSettings.streamError);
            // Index 3 is the fourth request, the second SETUP in the method list checked below,
            // which is also why its CSeq is 4.
            RtspRequest setupVideo = host.requests.get(3);
            assertEquals(Collections.singleton(setupVideo.getHeader("Session")), host.sessions());
            // Release comes before the method check so the TEARDOWN is already in the host's
            // request list.
            game.release();
            surface.release();

            assertEquals(Arrays.asList("OPTIONS", "DESCRIBE", "SETUP", "SETUP", "PLAY", "PLAY", "GET_PARAMETER", "TEARDOWN"), methods(host));
            assertTrue(setupVideo.getUri().endsWith("/track1"));
            assertEquals(8, setupVideo.getHeader("Session").length());
            assertEquals("10", setupVideo.getHeader("X-GS-ClientVersion"));
            assertEquals(4, setupVideo.getCSeq());
            assertEquals(setupVideo.getHeader("Session"), host.requests.get(7).getHeader("Session"));
            assertTrue(host.sessions().isEmpty()); // the host took the TEARDOWN and stopped streaming

            // annexB prefixes the base64-decoded parameter set with 00 00 00 01, so this checks
            // the SDP's SPS was passed in Annex B form.
            assertArrayEquals(annexB(RemoteHost.SPS), bytes(format[0].getByteBuffer("csd-0")));
            assertArrayEquals(annexB(RemoteHost.PPS), bytes(format[0].getByteBuffer("csd-1")));
            // the IDR slice came as two FU-A fragments and is decoded whole, then the single-NAL slices
            assertEquals(4 + 1200, units.get(0).length);
            // 0x65 has nal_unit_type 5 (IDR) in its low five bits, right after the 4-byte start
            // code.
            assertEquals(0x65, units.get(0)[4]);
            // 0x41 has nal_unit_type 1, a non-IDR slice, passed through with only the start code
            // added.
            assertArrayEquals(new byte[]{0, 0, 0, 1, 0x41, (byte) 0x9A, 1, 3}, units.get(1));
        } finally {
            host.stop();
        }
    }

    /**
     * Request methods in the order the host received them.
     */
    private static List<String> methods(RemoteHost host) {
        List<String> methods = new ArrayList<>();
        for (RtspRequest r : host.requests) {
            methods.add(r.getMethod());
        }
        return methods;
    }

    /**
     * out[0..2] stay zero from allocation and out[3] is set to 1, so a 10-byte NAL gives 14 bytes:
     * 00 00 00 01 then the NAL.
     */
    private static byte[] annexB(String base64) {
        byte[] nal = Base64.decode(base64, Base64.DEFAULT);
        byte[] out = new byte[4 + nal.length];
        out[3] = 1;
        System.arraycopy(nal, 0, out, 4, nal.length);
        return out;
    }

    private static byte[] bytes(ByteBuffer buffer) {
        byte[] out = new byte[buffer.remaining()];
        // Reads through a duplicate so the format's buffer keeps its position and reading it again
        // gives the same bytes.
        buffer.duplicate().get(out);
        return out;
    }
}
