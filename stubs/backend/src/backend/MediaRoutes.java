package backend;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Small media files for the players and the downloader: media/clip.wav is a tone made on request,
 * "seconds" long (1 to 10, default 1) at "hz" (default 440), as 8 kHz mono 16-bit PCM WAV.
 */
final class MediaRoutes {

    private static final int RATE = 8000;

    private MediaRoutes() {
    }

    static void register(BackendServer s) {
        s.route("media/clip.wav", r -> wav(Math.max(1, Math.min(10, r.intParam("seconds", 1))), r.intParam("hz", 440)));
    }

    private static byte[] wav(int seconds, int hz) {
        int samples = RATE * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / RATE)));
        return b.array();
    }
}
