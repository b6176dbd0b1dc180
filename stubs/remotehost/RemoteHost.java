package remotehost;

import com.rtsp.client.io.RtspChannel;
import com.rtsp.client.message.RtspRequest;
import com.rtsp.client.message.RtspResponse;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Remote VR host program on the PC (another program, not in this tree). On loopback it
 * listens on one of the ports the Remote page probes (7554 or 8554), answers OPTIONS, DESCRIBE (an SDP
 * whose video part carries sprop-parameter-sets, followed by an audio part), SETUP, PLAY,
 * GET_PARAMETER and TEARDOWN, and after each PLAY sends a few RTP packets to that track's client port:
 * video (track1) an H.264 IDR slice as two FU-A fragments plus one single-NAL slice, audio (track2) L16.
 * Started by the test that needs it; requests are kept in {@link #requests}.
 */
public class RemoteHost {
    /** H.264 baseline SPS and PPS, base64 as in the SDP. */
    public static final String SPS = "Z0IAH5WoFAFuQA==";
    public static final String PPS = "aM4G4g==";

    public final List<RtspRequest> requests = Collections.synchronizedList(new ArrayList<RtspRequest>());
    private final Map<String, Integer> clientPorts = new ConcurrentHashMap<String, Integer>();
    private final ServerSocket server;
    private final DatagramSocket rtp;
    private int sequence;

    private RemoteHost(int port) throws IOException {
        server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        rtp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::accept, "RemoteHost");
        thread.setDaemon(true);
        thread.start();
    }

    public static RemoteHost start(int port) throws IOException {
        return new RemoteHost(port);
    }

    public void stop() throws IOException {
        server.close();
        rtp.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                new Thread(() -> serve(socket), "RemoteHost client").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            RtspChannel channel = new RtspChannel(s.getInputStream(), s.getOutputStream());
            while (true) {
                RtspRequest request = (RtspRequest) channel.receive();
                requests.add(request);
                String track = request.getUri().endsWith("/track2") ? "track2" : "track1";
                HashMap<String, String> headers = new HashMap<String, String>();
                String body = null;
                switch (request.getMethod()) {
                    case "OPTIONS":
                        headers.put("Public", "OPTIONS, DESCRIBE, SETUP, PLAY, GET_PARAMETER, TEARDOWN");
                        break;
                    case "DESCRIBE":
                        headers.put("Content-Type", "application/sdp");
                        body = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=Remote VR\r\nt=0 0\r\n"
                                + "m=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\n"
                                + "a=fmtp:96 packetization-mode=1;sprop-parameter-sets=" + SPS + "," + PPS + "\r\n"
                                + "a=control:track1\r\n"
                                + "m=audio 0 RTP/AVP 97\r\na=rtpmap:97 L16/48000/2\r\na=control:track2\r\n";
                        break;
                    case "SETUP":
                        Matcher ports = Pattern.compile("client_port=(\\d+)-(\\d+)").matcher(String.valueOf(request.getHeader("Transport")));
                        if (!ports.find()) {
                            channel.send(new RtspResponse("RTSP/1.0", 461, "Unsupported Transport", request.getCSeq(), headers, null));
                            continue;
                        }
                        clientPorts.put(track, Integer.parseInt(ports.group(1)));
                        headers.put("Transport", "RTP/AVP/UDP;unicast;client_port=" + ports.group(1) + "-" + ports.group(2)
                                + (track.equals("track1") ? ";server_port=6972-6973" : ";server_port=6970-6971"));
                        headers.put("Session", "1A2B3C4D5E6F7081;timeout=60");
                        break;
                    case "PLAY":
                    case "GET_PARAMETER":
                    case "TEARDOWN":
                        headers.put("Session", "1A2B3C4D5E6F7081");
                        break;
                    default:
                        channel.send(new RtspResponse("RTSP/1.0", 501, "Not Implemented", request.getCSeq(), headers, null));
                        continue;
                }
                channel.send(new RtspResponse("RTSP/1.0", 200, "OK", request.getCSeq(), headers, body));
                if (request.getMethod().equals("PLAY") && clientPorts.containsKey(track)) {
                    sendMedia(track, clientPorts.get(track));
                }
            }
        } catch (IOException e) {
            // connection closed by the client
        }
    }

    private void sendMedia(String track, int port) throws IOException {
        if (track.equals("track1")) {
            byte[] idr = new byte[1200];
            idr[0] = 0x65;
            for (int i = 1; i < idr.length; i++) {
                idr[i] = (byte) i;
            }
            // FU-A: indicator (NRI of the NAL, type 28), header (start/end bit, NAL type 5)
            sendRtp(port, 96, 3000, false, concat(new byte[]{0x7C, (byte) 0x85}, idr, 1, 600));
            sendRtp(port, 96, 3000, true, concat(new byte[]{0x7C, 0x45}, idr, 601, idr.length - 601));
            sendRtp(port, 96, 6000, true, new byte[]{0x41, (byte) 0x9A, 0x02, 0x03});
        } else {
            for (int i = 0; i < 3; i++) {
                sendRtp(port, 97, 480 * i, false, new byte[960]);
            }
        }
    }

    private static byte[] concat(byte[] head, byte[] data, int offset, int length) {
        byte[] out = new byte[head.length + length];
        System.arraycopy(head, 0, out, 0, head.length);
        System.arraycopy(data, offset, out, head.length, length);
        return out;
    }

    private synchronized void sendRtp(int port, int payloadType, long timestamp, boolean marker, byte[] payload) throws IOException {
        byte[] packet = new byte[12 + payload.length];
        packet[0] = (byte) 0x80;
        packet[1] = (byte) ((marker ? 0x80 : 0) | payloadType);
        packet[2] = (byte) (sequence >> 8);
        packet[3] = (byte) sequence++;
        for (int i = 0; i < 4; i++) {
            packet[4 + i] = (byte) (timestamp >> (24 - 8 * i));
            packet[8 + i] = (byte) (0x52564852 >> (24 - 8 * i));
        }
        System.arraycopy(payload, 0, packet, 12, payload.length);
        rtp.send(new DatagramPacket(packet, packet.length, InetAddress.getLoopbackAddress(), port));
    }
}
