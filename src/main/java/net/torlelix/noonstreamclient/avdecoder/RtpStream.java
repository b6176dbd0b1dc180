/*
 * setSocket starts a named thread that loops on receive(). Each packet's RTP header is stripped,
 * and the payload is handed to the subclass's onPayload with its 32-bit timestamp and marker bit.
 * The loop runs until stop() closes the socket or the silence limit ends it. Read timeouts drive
 * the silence checks. Errors go to the config's listener with the three codes each subclass passes
 * in, or code 1 for anything unexpected. release() runs on the receiving thread when the loop
 * ends.
 */
package net.torlelix.noonstreamclient.avdecoder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;

import net.torlelix.noonstreamclient.GamePlayer;

/**
 * Receives RTP on one hole-punched UDP socket (read timeout 500 ms) and reports missing data:
 * no first packet within 5 s, a stall of 2 s, and a stall of 10 s, which ends the stream.
 */
abstract class RtpStream {
    private static final int FIRST_PACKET_TIMEOUT = 5000;
    private static final int STALL_TIMEOUT = 2000;
    private static final int STOP_TIMEOUT = 10000;

    protected final GamePlayer.StreamConfig config;
    private final int firstPacketError, stallError, stopError;
    private DatagramSocket socket;
    private volatile boolean stopped;

    RtpStream(GamePlayer.StreamConfig config, int firstPacketError, int stallError, int stopError) {
        this.config = config;
        this.firstPacketError = firstPacketError;
        this.stallError = stallError;
        this.stopError = stopError;
    }

    abstract void onPayload(byte[] data, int offset, int length, long timestamp, boolean marker) throws IOException;

    void release() {
    }

    public void setSocket(DatagramSocket socket) {
        this.socket = socket;
        // Call this once per stream, with the socket already set up; each call starts another
        // receiving thread.
        Thread thread = new Thread(this::receive, getClass().getSimpleName());
        thread.start();
    }

    public void stop() {
        stopped = true;
        if (socket != null) {
            socket.close();
        }
    }

    private void receive() {
        byte[] buf = new byte[65536];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        long last = System.currentTimeMillis();
        // Each silence error is reported once: firstReported for the whole stream, and stalled
        // until the next valid packet clears it.
        boolean received = false, firstReported = false, stalled = false;
        try {
            while (!stopped) {
                try {
                    // receive() shrinks the packet length to the datagram's size, so it is reset
                    // to the full buffer before each read.
                    packet.setLength(buf.length);
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    // Idle time counts from the loop's start or from the last valid packet. With
                    // no packets at all, the first timeout past 5 s reports firstPacketError, and
                    // one past 10 s reports stopError and ends the loop. The stop check comes
                    // first, so it takes precedence.
                    long idle = System.currentTimeMillis() - last;
                    if (idle >= STOP_TIMEOUT) {
                        report(stopError, e);
                        break;
                    } else if (!received && !firstReported && idle >= FIRST_PACKET_TIMEOUT) {
                        firstReported = true;
                        report(firstPacketError, e);
                    } else if (received && !stalled && idle >= STALL_TIMEOUT) {
                        stalled = true;
                        report(stallError, e);
                    }
                    continue;
                }
                int length = packet.getLength();
                // RTP version 2 with its 12-byte header; anything else (e.g. hole-punch echoes) is skipped
                if (length < 12 || (buf[0] & 0xC0) != 0x80) {
                    continue;
                }
                received = true;
                stalled = false;
                last = System.currentTimeMillis();

                // Skips the CSRC list. The low four bits of byte 0 count its 4-byte entries, so a
                // count of 2 gives offset 20.
                int offset = 12 + 4 * (buf[0] & 0x0F);
                if ((buf[0] & 0x10) != 0 && offset + 4 <= length) {
                    // A set extension bit adds the 4-byte extension header plus its length in
                    // 32-bit words; with length 3, offset 20 becomes 20 + 4 + 12 = 36.
                    offset += 4 + 4 * (((buf[offset + 2] & 0xFF) << 8) | (buf[offset + 3] & 0xFF));
                }
                if ((buf[0] & 0x20) != 0) {
                    // With the padding bit set, the last byte gives how many trailing padding
                    // bytes to drop.
                    length -= buf[length - 1] & 0xFF;
                }
                // The first byte is widened to long, so the unsigned 32-bit timestamp never turns
                // negative.
                long timestamp = ((buf[4] & 0xFFL) << 24) | ((buf[5] & 0xFF) << 16) | ((buf[6] & 0xFF) << 8) | (buf[7] & 0xFF);
                // A packet with nothing left after header and padding still counts as received but
                // is not passed on.
                if (offset < length) {
                    onPayload(buf, offset, length - offset, timestamp, (buf[1] & 0x80) != 0);
                }
            }
        } catch (Exception e) {
            // stop() closes the socket, which makes a blocked receive() throw; that exception is
            // not reported as an error.
            if (!stopped) {
                report(1, e);
            }
        } finally {
            release();
        }
    }

    private void report(int which, Exception e) {
        if (config.errorListener != null) {
            config.errorListener.onError(which, e);
        }
    }
}
