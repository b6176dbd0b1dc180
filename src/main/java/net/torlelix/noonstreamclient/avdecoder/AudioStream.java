package net.torlelix.noonstreamclient.avdecoder;

import net.torlelix.noonstreamclient.GamePlayer;

/**
 * Audio over RTP as 16-bit PCM (L16), handed to the config's AudioOutput.
 */
public class AudioStream extends RtpStream {

    public AudioStream(GamePlayer.StreamConfig config) {
        // The error codes are 7 for no first audio packet, 5 for a stall and 9 for a stall long
        // enough to end the stream.
        super(config, 7, 5, 9);
    }

    @Override
    void onPayload(byte[] data, int offset, int length, long timestamp, boolean marker) {
        if (config.audioOutput != null) {
            config.audioOutput.write(data, offset, length);
        }
    }
}
