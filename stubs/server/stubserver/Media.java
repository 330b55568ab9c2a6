package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's server (written from the client's calls): makes the media
 * files it serves under /dianxin/media/ in code, so no binary file is kept in the repository.
 */
final class Media {

    /** One served file: its Content-Type and bytes. */
    record Blob(String type, byte[] bytes) {
    }

    private Media() {
    }

    /** A solid-colour PNG image, rgb like 0xE57373. */
    static Blob png(int rgb, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Blob("image/png", out.toByteArray());
    }

    /** A sine tone as a WAV file: 8 kHz, mono, 16-bit PCM. */
    static Blob wav(double hertz, int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        int dataLength = samples * 2;
        ByteBuffer buf = ByteBuffer.allocate(44 + dataLength).order(ByteOrder.LITTLE_ENDIAN);
        buf.put(ascii("RIFF")).putInt(36 + dataLength).put(ascii("WAVE"));
        buf.put(ascii("fmt ")).putInt(16)
                .putShort((short) 1)        // PCM
                .putShort((short) 1)        // mono
                .putInt(rate)
                .putInt(rate * 2)           // bytes per second
                .putShort((short) 2)        // bytes per frame
                .putShort((short) 16);      // bits per sample
        buf.put(ascii("data")).putInt(dataLength);
        for (int i = 0; i < samples; i++) {
            buf.putShort((short) (Math.sin(2 * Math.PI * hertz * i / rate) * 8000));
        }
        return new Blob("audio/wav", buf.array());
    }

    /** A small HTML page, for notice links and the download link. */
    static Blob html(String title, String text) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h2>" + title + "</h2><p>" + text + "</p></body></html>";
        return new Blob("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
