package net.torlelix.noonstreamclient.rtsp;

import static org.junit.Assert.assertThrows;

import com.rtsp.client.io.RtspChannel;
import com.rtsp.client.message.RtspRequest;
import com.rtsp.client.message.RtspResponse;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;

import net.torlelix.noonstreamclient.GamePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RtspConnectionTest {

    /** A SETUP reply without a Session header is a malformed reply (IOException), not a crash. */
    @Test
    public void setupReplyWithoutSessionIsMalformed() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            Thread host = new Thread(() -> {
                while (true) {
                    try (Socket s = server.accept()) {
                        RtspChannel channel = new RtspChannel(s.getInputStream(), s.getOutputStream());
                        RtspRequest request = (RtspRequest) channel.receive();
                        channel.send(new RtspResponse("RTSP/1.0", 200, "OK", request.getCSeq(), new HashMap<String, String>(), "v=0\r\n"));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            host.start();

            GamePlayer.StreamConfig config = new GamePlayer.StreamConfig();
            config.host = "127.0.0.1:" + server.getLocalPort() + "/desktop";
            config.port = server.getLocalPort();
            RtspConnection connection = new RtspConnection(config);
            assertThrows(IOException.class, connection::describe);
            connection.stop();
        }
    }
}
