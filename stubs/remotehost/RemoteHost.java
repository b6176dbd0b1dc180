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
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Remote VR host program on the PC (another program, not in this tree). On loopback it
 * listens on one of the ports the Remote page probes (7554 or 8554), answers OPTIONS, DESCRIBE (an SDP
 * whose video part carries sprop-parameter-sets, followed by an audio part with no comma, so the set
 * runs to the body's end as the client's pattern wants), SETUP, PLAY, GET_PARAMETER and TEARDOWN.
 * Each session gets its own 8-character id (the client keeps the first 8 characters of the Session
 * header); PLAY, GET_PARAMETER and TEARDOWN of an unknown id get 454. After PLAY the session streams
 * to the address that set it up, every 40 ms, a video frame (track1: H.264, an IDR slice as two FU-A
 * fragments every 50 frames, single-NAL slices between) and 40 ms of L16 audio (track2), with rising
 * sequence numbers and timestamps, until TEARDOWN, the host's stop, 60 s without a request of the
 * session (the timeout its Session header gives) or 10 minutes. Started by the test that needs it;
 * requests are kept in {@link #requests}.
 */
public class RemoteHost {
    /** H.264 baseline SPS and PPS, base64 as in the SDP. */
    public static final String SPS = "Z0IAH5WoFAFuQA==";
    public static final String PPS = "aM4G4g==";
    private static final int FRAME_MS = 40;
    private static final int SESSION_TIMEOUT_MS = 60000;
    private static final long STREAM_CAP_MS = 600000;

    public final List<RtspRequest> requests = Collections.synchronizedList(new ArrayList<RtspRequest>());
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final Random random = new Random();
    private final ServerSocket server;
    private final DatagramSocket rtp;

    private static class Session {
        final String id;
        final InetAddress client;
        final Map<String, Integer> clientPorts = new ConcurrentHashMap<String, Integer>();
        final Set<String> playing = ConcurrentHashMap.newKeySet();
        volatile long lastRequest = System.currentTimeMillis();
        boolean streaming;
        int videoSequence, audioSequence;

        Session(String id, InetAddress client) {
            this.id = id;
            this.client = client;
        }
    }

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
        sessions.clear();
    }

    /** Ids of the sessions set up and not yet torn down or timed out. */
    public Set<String> sessions() {
        return sessions.keySet();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread thread = new Thread(() -> serve(socket), "RemoteHost client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(SESSION_TIMEOUT_MS);
            RtspChannel channel = new RtspChannel(s.getInputStream(), s.getOutputStream());
            while (true) {
                RtspRequest request = (RtspRequest) channel.receive();
                requests.add(request);
                String track = request.getUri().endsWith("/track2") ? "track2" : "track1";
                String sessionHeader = request.getHeader("Session");
                Session session = sessionHeader == null ? null : sessions.get(sessionHeader.split(";")[0].trim());
                HashMap<String, String> headers = new HashMap<String, String>();
                String body = null;
                if (session != null) {
                    session.lastRequest = System.currentTimeMillis();
                    headers.put("Session", session.id + ";timeout=" + SESSION_TIMEOUT_MS / 1000);
                } else if (sessionHeader != null || request.getMethod().matches("PLAY|GET_PARAMETER|TEARDOWN")) {
                    channel.send(new RtspResponse("RTSP/1.0", 454, "Session Not Found", request.getCSeq(), headers, null));
                    continue;
                }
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
                        if (session == null) {
                            session = newSession(s.getInetAddress());
                            headers.put("Session", session.id + ";timeout=" + SESSION_TIMEOUT_MS / 1000);
                        }
                        session.clientPorts.put(track, Integer.parseInt(ports.group(1)));
                        headers.put("Transport", "RTP/AVP/UDP;unicast;client_port=" + ports.group(1) + "-" + ports.group(2)
                                + (track.equals("track1") ? ";server_port=6972-6973" : ";server_port=6970-6971"));
                        break;
                    case "PLAY":
                        if (session.clientPorts.containsKey(track)) {
                            session.playing.add(track);
                            startStreaming(session);
                        }
                        break;
                    case "GET_PARAMETER":
                        break;
                    case "TEARDOWN":
                        sessions.remove(session.id);
                        break;
                    default:
                        channel.send(new RtspResponse("RTSP/1.0", 501, "Not Implemented", request.getCSeq(), headers, null));
                        continue;
                }
                channel.send(new RtspResponse("RTSP/1.0", 200, "OK", request.getCSeq(), headers, body));
            }
        } catch (IOException e) {
            // connection closed by the client, or silent past the session timeout
        }
    }

    private synchronized Session newSession(InetAddress client) {
        String id;
        do {
            id = String.format("%08X", random.nextInt());
        } while (sessions.containsKey(id));
        Session session = new Session(id, client);
        sessions.put(id, session);
        return session;
    }

    private synchronized void startStreaming(Session session) {
        if (!session.streaming) {
            session.streaming = true;
            Thread thread = new Thread(() -> stream(session), "RemoteHost stream " + session.id);
            thread.setDaemon(true);
            thread.start();
        }
    }

    private void stream(Session session) {
        long started = System.currentTimeMillis();
        byte[] idr = new byte[1200];
        idr[0] = 0x65;
        for (int i = 1; i < idr.length; i++) {
            idr[i] = (byte) i;
        }
        try {
            for (int frame = 0; sessions.get(session.id) == session && !rtp.isClosed()
                    && System.currentTimeMillis() - session.lastRequest < SESSION_TIMEOUT_MS
                    && System.currentTimeMillis() - started < STREAM_CAP_MS; frame++) {
                Integer video = session.playing.contains("track1") ? session.clientPorts.get("track1") : null;
                if (video != null) {
                    long timestamp = 90L * FRAME_MS * frame;
                    if (frame % 50 == 0) {
                        // FU-A: indicator (NRI of the NAL, type 28), header (start/end bit, NAL type 5)
                        sendRtp(session, video, 96, session.videoSequence++, timestamp, false, concat(new byte[]{0x7C, (byte) 0x85}, idr, 1, 600));
                        sendRtp(session, video, 96, session.videoSequence++, timestamp, true, concat(new byte[]{0x7C, 0x45}, idr, 601, idr.length - 601));
                    } else {
                        sendRtp(session, video, 96, session.videoSequence++, timestamp, true, new byte[]{0x41, (byte) 0x9A, (byte) frame, 0x03});
                    }
                }
                Integer audio = session.playing.contains("track2") ? session.clientPorts.get("track2") : null;
                if (audio != null) {
                    // 40 ms of 48 kHz stereo 16-bit samples
                    sendRtp(session, audio, 97, session.audioSequence++, 48L * FRAME_MS * frame, false, new byte[48 * FRAME_MS * 4]);
                }
                Thread.sleep(FRAME_MS);
            }
        } catch (IOException | InterruptedException e) {
            // the host was stopped
        }
        sessions.remove(session.id, session);
    }

    private static byte[] concat(byte[] head, byte[] data, int offset, int length) {
        byte[] out = new byte[head.length + length];
        System.arraycopy(head, 0, out, 0, head.length);
        System.arraycopy(data, offset, out, head.length, length);
        return out;
    }

    private void sendRtp(Session session, int port, int payloadType, int sequence, long timestamp, boolean marker, byte[] payload) throws IOException {
        byte[] packet = new byte[12 + payload.length];
        packet[0] = (byte) 0x80;
        packet[1] = (byte) ((marker ? 0x80 : 0) | payloadType);
        packet[2] = (byte) (sequence >> 8);
        packet[3] = (byte) sequence;
        int ssrc = session.id.hashCode() + payloadType;
        for (int i = 0; i < 4; i++) {
            packet[4 + i] = (byte) (timestamp >> (24 - 8 * i));
            packet[8 + i] = (byte) (ssrc >> (24 - 8 * i));
        }
        System.arraycopy(payload, 0, packet, 12, payload.length);
        rtp.send(new DatagramPacket(packet, packet.length, session.client, port));
    }
}
