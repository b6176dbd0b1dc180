/*
 * Client for a single RTSP streaming session over TCP, whose media arrives on UDP sockets opened
 * in advance. The constructor picks random client ports and hole-punches both streams. describe()
 * then sends OPTIONS, DESCRIBE, SETUP audio and SETUP video, records the SPS/PPS and the session
 * id. play() hands the punched sockets to the video and audio streams, issues PLAY for both tracks
 * and starts a keep-alive thread. stop() shuts the streams and the keep-alive threads. The calls
 * must run in that order, because PLAY and the keep-alive reuse the session id set during
 * describe().
 */
package net.torlelix.noonstreamclient.rtsp;

import android.util.Log;

import com.rtsp.client.message.RtspMessage;
import com.rtsp.client.message.RtspRequest;
import com.rtsp.client.message.RtspResponse;
import com.rtsp.client.io.RtspChannel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.torlelix.noonstreamclient.GamePlayer;
import net.torlelix.noonstreamclient.avdecoder.AudioStream;
import net.torlelix.noonstreamclient.avdecoder.VideoStream;

public class RtspConnection {

    private VideoStream videoStream;
    private AudioStream audioStream;

    /**
     * CSeq counter, incremented by each newRequest, so every request in this session carries a
     * distinct sequence number starting at 1.
     */
    private int cseq = 1;
    private String sessionId = "";
    private static Random random = new Random();

    /**
     * Keep-alive threads, interrupted and joined by stop(). Each play() call adds one.
     */
    private LinkedList<Thread> keepAliveThreads = new LinkedList<Thread>();
    private GamePlayer.StreamConfig config;
    private boolean stopped = false;
    private String tag = "RtspConnection";

    private String serverHost = null;
    private int videoClientPort, audioClientPort;
    private DatagramSocket videoSocket, audioSocket;

    public RtspConnection(GamePlayer.StreamConfig config) {
        this.config = config;

        // extract the IPv4 address from the configured host
        final Pattern pattern = Pattern.compile(
                "(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}" +
                        "(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)");
        final Matcher matcher = pattern.matcher(config.host);
        if (!matcher.find()) {
            throw new RuntimeException("mHostIP is null");
        }
        serverHost = matcher.group();
        Log.i(tag, "host addr :"+ config.host);

        // holepunch
        videoClientPort = 35000 + (int)(30000 * random.nextDouble());
        audioClientPort = 35000 + (int)(30000 * random.nextDouble());
        videoSocket = holePunch(1);
        audioSocket = holePunch(2);
        if (videoSocket == null || audioSocket == null)
            throw new RuntimeException("RTSPConnection error");
    }

    private RtspRequest newRequest(String method, String uri) {
        // The Session header is added per method by the callers, not here. Every request gets the
        // client-version header, whose value is always "10" because getPayloadType returns 0x0a.
        RtspRequest request = new RtspRequest(method, uri, "RTSP/1.0", cseq++, new HashMap<String,String>(),null);
        request.addHeader("X-GS-ClientVersion",""+getPayloadType(config));

        return request;
    }

    /**
     * Opens a new TCP connection for each request, with a 3-second connect timeout and a 3-second
     * read timeout. It sends one message, reads one response, then closes the channel and the
     * socket, even on failure.
     */
    private RtspResponse exchangeOverTcp(RtspMessage request) throws IOException  {
        Log.i(tag,"sending rtsp meesage tcp :"+request.toString());

        Socket tcpSocket = new Socket();
        try {
            tcpSocket.setTcpNoDelay(true);
            tcpSocket.connect(new InetSocketAddress(serverHost, config.port), 3000);
            tcpSocket.setSoTimeout(3000);
            RtspChannel channel = new RtspChannel(tcpSocket.getInputStream(), tcpSocket.getOutputStream());
            try {
                channel.send(request);
                RtspResponse response = (RtspResponse) channel.receive();
                return response;
            } finally {
                channel.close();
            }
        } finally {
            tcpSocket.close();
        }
    }

    private RtspResponse sendRequest(RtspMessage request) throws IOException {
        return exchangeOverTcp(request);
    }


    private RtspResponse sendTeardown() throws IOException {

        RtspRequest request = newRequest("TEARDOWN", "rtsp://" + config.host);

        // TEARDOWN carries the Session header only once describe() has stored a session id.
        if (sessionId != "") {
            request.addHeader("Session", "" + sessionId);
        }
        return sendRequest(request);
    }

    private RtspResponse sendGetParameter() throws IOException {
        RtspRequest request = newRequest("GET_PARAMETER", "rtsp://" + config.host);
        if (sessionId != "") {
            request.addHeader("Session", "" + sessionId);
        }
        RtspResponse response = sendRequest(request);
        return response;
    }

    private RtspResponse sendOptions() throws IOException {
        RtspRequest request = newRequest("OPTIONS", "rtsp://" + config.host);
        RtspResponse response = sendRequest(request);
        return response;
    }

    private RtspResponse sendDescribe() throws IOException {
        RtspRequest request = newRequest("DESCRIBE", "rtsp://" + config.host);
        request.addHeader("Accept", "application/sdp");
        request.addHeader("If-Modified-Since", "Thu, 01 Jan 1970 00:00:00 GMT");

        RtspResponse response = sendRequest(request);
        return response;
    }

    private RtspResponse sendSetup(String trackname) throws IOException {
        RtspRequest request = newRequest("SETUP", "rtsp://" + config.host + "/" + trackname);
        if (sessionId != "") {
            request.addHeader("Session", "" + sessionId);
        }

        // The branches match because callers pass the very literal that audioTrackName or
        // videoTrackName returns. A track name built any other way falls to the last branch and
        // gets a Transport header holding one space.
        if (trackname == audioTrackName()) {
            // Announces the RTP/RTCP port pair punched earlier, for example
            // "client_port=50000-50001".
            request.addHeader("Transport", "RTP/AVP/UDP;unicast;client_port=" + audioClientPort + "-" + (audioClientPort+1));
            Log.e(tag,"try setup track2 : " + audioClientPort);
        } else if (trackname == videoTrackName()) {
            request.addHeader("Transport", "RTP/AVP/UDP;unicast;client_port=" + videoClientPort + "-" + (videoClientPort+1));
            Log.e(tag,"try setup track1 : " + videoClientPort);
        } else {
            request.addHeader("Transport", " ");
        }
        request.addHeader("If-Modified-Since", "Thu, 01 Jan 1970 00:00:00 GMT");
        RtspResponse response = sendRequest(request);
        return response;
    }

    private RtspResponse sendPlay(String trackname) throws IOException {
        RtspRequest request = newRequest("PLAY", "rtsp://" + config.host + "/" + trackname);
        // Session is sent unconditionally, so PLAY needs the id that describe() stored.
        request.addHeader("Session", "" + sessionId);
        request.addHeader("Range", "npt=0.000");

        RtspResponse response = sendRequest(request);
        return response;
    }

    private void extractParameterSets(RtspResponse response) {
        String body = response.getBody();
        String spsHeaderLine = null;

        // The sprop-parameter-sets attribute must end the SDP body, because $ anchors the match at
        // the end of input. If the attribute is missing, sps and pps are left untouched.
        Pattern pattern = Pattern.compile("sprop[-]parameter[-]sets[=][^,]+,[^,]+$");
        Matcher matcher = pattern.matcher(body);
        if (matcher.find()) {
            // Skips the 21-character "sprop-parameter-sets=" prefix. The base64-character pattern
            // then picks the two comma-separated values in order, so "AAA,BBB" gives sps "AAA" and
            // pps "BBB".
            spsHeaderLine = matcher.group().substring(21);
            pattern = Pattern.compile("[A-Za-z0-9+/=]+");
            matcher = pattern.matcher(spsHeaderLine);
            if (matcher.find()) {
                // The values are written into the shared config, the same object play() later
                // passes to VideoStream.
                this.config.sps = (matcher.group());
                Log.i(tag,"SPS : "+ this.config.sps);
                if (matcher.find()) {
                    this.config.pps = (matcher.group());
                    Log.i(tag,"PPS : "+ this.config.pps);
                }
            }
        }
    }

    public void startKeepAlive() {
        Log.i(tag,"start Keep Alive thread !!!!!!!!!!!!");
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Sends GET_PARAMETER every 30 seconds. A failed or non-200 probe is only printed,
                // and the loop keeps going.
                while (!isInterrupted()) {
                    try {
                        RtspResponse response = sendGetParameter();
                        if (response.getStatusCode() != 200) {
                            throw new IOException("RTSP GET_PARAMETER request failed: " + response.getStatusCode());
                        }
                        logResponse("GET_PARAMETER", response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        try {
                            RtspResponse response = sendTeardown();
                            logResponse("TEARDOWN", response);
                            if (response.getStatusCode() != 200) {
                                throw new IOException("RTSP TEARDOWN request failed: " + response.getStatusCode());
                            }
                        } catch (IOException ie) {
                            Log.i(tag,"RTSP TEARDOWN IOException "+ ie.toString());
                        }
                        break;
                    }
                }
            }
        };
        keepAliveThreads.add(thread);
        thread.setName("RTP Keep Alive");
        // Priority 1 is Thread.MIN_PRIORITY, which keeps the keep-alive below the media threads.
        thread.setPriority(1);
        thread.start();
    }

    public void stop() {
        // Repeated calls return at once, so the streams and threads are stopped only once.
        if (stopped) {
            return;
        }
        stopped = true;
        if (audioStream != null) {
            audioStream.stop();
        }

        if (videoStream != null) {
            videoStream.stop();
        }

        // All threads are interrupted before any join, so their TEARDOWN requests run in parallel.
        // Each join can wait for the socket timeouts of that final request.
        for (Thread thread : keepAliveThreads) {
            thread.interrupt();
        }
        for (Thread thread : keepAliveThreads) {
            try {
                thread.join();
            } catch (InterruptedException e) {
            }
        }
        keepAliveThreads.clear();
    }

    private void logResponse(String cmd, RtspResponse response) {
        HashMap<String,String> headers = response.getHeaders();
        Log.i(tag,"RTSP " + cmd + " response :" + headers.toString());
    }

    public void play() throws IOException {

        // use holepunched socket
        videoStream = new VideoStream(config);
        videoStream.setSocket(videoSocket);

        audioStream = new AudioStream(config);
        audioStream.setSocket(audioSocket);

        // Video is played before audio. If either PLAY fails, the exception skips the keep-alive,
        // but stop() still stops the streams created above.
        RtspResponse response = sendPlay(videoTrackName());
        if (response.getStatusCode() != 200) {
            Log.i(tag, "playStream failed :" + response.getReason());
            throw new IOException("RTSP PLAY VIDEO request failed: " + response.getStatusCode());
        }
        logResponse("PLAY VIDEO", response);

        response = sendPlay(audioTrackName());
        if (response.getStatusCode() != 200) {
            throw new IOException("RTSP PLAY AUDIO request failed: " + response.getStatusCode());
        }
        logResponse("PLAY AUDIO", response);

        //send keep alive signal
        startKeepAlive();
    }

    public void describe() throws IOException {
        RtspResponse response = sendOptions();
        if (response.getStatusCode() != 200) {
            throw new IOException("RTSP OPTIONS request failed: " + response.getStatusCode());
        }
        logResponse("OPTION", response);
        response = sendDescribe();
        if (response.getStatusCode() != 200) {
            throw new IOException("RTSP DESCRIBE request failed: " + response.getStatusCode());
        }

        Log.i(tag,"requestDescribe response :"+response.getBody());
        extractParameterSets(response);

        // Audio is set up first because its response supplies the session id, which the later
        // video SETUP sends back.
        response = sendSetup(audioTrackName());
        if (response.getStatusCode() != 200) {
            Log.i(tag,"setupStream failed :" + response.getReason());
            throw new IOException("RTSP SETUP request failed: " + response.getStatusCode());
        }
        logResponse("SETUP AUDIO", response);
        try {
            // keep only the first 8 characters of the Session header
            sessionId = response.getHeader("Session").substring(0,8);
            Log.i(tag,"sessionId : "+sessionId);
        } catch (NumberFormatException e) {
            throw new IOException("RTSP SETUP response was malformed");
        }

        response = sendSetup(videoTrackName());
        if (response.getStatusCode() != 200) {
            Log.i(tag,"setupStream getRtspVideoStreamName" + response.getReason());
            throw new IOException("RTSP SETUP request failed: " + response.getStatusCode());
        }
        logResponse("SETUP VIDEO", response);
    }

    private DatagramSocket holePunch(int stream) {

        int serverPort;
        int clientPort;
        int receiveBufferSize;

        // Stream 1 is video: server port 6972, 256 KiB receive buffer. Stream 2 is audio: server
        // port 6970, 64 KiB buffer. Any other value returns null.
        if (stream == 1) {
            serverPort = 6972;
            clientPort = videoClientPort;
            receiveBufferSize = 0x40000;
            Log.e(tag, "try holepunching video : " + clientPort);
        } else if (stream == 2) {
            serverPort = 6970;
            clientPort = audioClientPort;
            receiveBufferSize = 0x10000;
            Log.e(tag, "try holepunching audio : " + clientPort);
        } else {
            return null;
        }

        byte[] helloPacket = new byte[]{119,120,121,121};
        DatagramPacket packet = new DatagramPacket(helloPacket, helloPacket.length);
        packet.setSocketAddress(new InetSocketAddress(serverHost, serverPort));

        DatagramSocket socket = null;

        try {
            socket = new DatagramSocket(clientPort);
            socket.setReceiveBufferSize(receiveBufferSize);
            // The 500 ms read timeout stays on the returned socket, so later reads on it time out
            // at that interval.
            socket.setSoTimeout(500);

            // Five copies are sent 10 ms apart from the client port, so at least one reaches the
            // server. A bind or send failure is reported to the error listener with code 1 and
            // returns null, which makes the constructor throw.
            for (int i = 0; i < 5; i++) {
                socket.send(packet);
                Thread.sleep(10);
            }
        } catch (Exception e) {
            this.config.errorListener.onError(1, e);
            if (socket != null) {
                socket.close();
            }
            return null;
        }
        //RTCP socket can fail.
        DatagramSocket socket2 = null;
        try {
            // Repeats the punch from the RTCP port one above. Any failure here is ignored, and
            // this socket is always closed, so only the RTP socket is returned.
            socket2 = new DatagramSocket(clientPort+1);
            socket2.setReceiveBufferSize(receiveBufferSize);
            socket2.setSoTimeout(500);
            for (int i = 0; i < 5; i++) {
                socket2.send(packet);
                Thread.sleep(10);
            }
        } catch (Exception e) {

        } finally {
            if (socket2 != null) {
                socket2.close();
            }
        }
        return socket;
    }

    /**
     * Ignores its argument and always returns 0x0a.
     */
    public static int getPayloadType(GamePlayer.StreamConfig config) {
        return 0x0a;
    }

    private String videoTrackName() {
        return "track1";
    }

    private String audioTrackName() {
        return "track2";
    }
}
