package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Random;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Media files the stand-in backend serves, made in code so that nothing binary is kept: JPEG/PNG
 * images, OBJ meshes, subtitles and small MP4 files, the downloadable one with its header encrypted
 * as net.braranix.drm.DrmVideoLoader decrypts it.
 */
final class Media {
    // The DRM constants. They must equal what JniBraraNixDrm.getBraraNixDrmValue() returns from the
    // BraraNixDrm native stand-in: [0] = DRM_TRANSFORMATION, [1] = DRM_MARKER (MP4 bytes 4..7),
    // [3] = DRM_IV. The key is the video uuid without dashes (32 ASCII bytes, AES-256).
    static final String DRM_TRANSFORMATION = "AES/CTR/NoPadding";
    static final byte[] DRM_MARKER = {'f', 't', 'y', 'p'};
    static final byte[] DRM_IV = "NoonDrmStubIv-16".getBytes(StandardCharsets.US_ASCII);
    /** Encrypted header length; a multiple of 16 so that block modes without padding also work. */
    static final int HEADER_SIZE = 1024;
    static final int MP4_SIZE = 4096;

    private Media() {}

    /** A small file with MP4 boxes (ftyp, free, mdat); its bytes 4..7 are "ftyp". */
    static byte[] mp4(String uuid) {
        ByteBuffer b = ByteBuffer.allocate(MP4_SIZE);
        b.putInt(24).put(ascii("ftypisom")).putInt(0x200).put(ascii("isommp41"));
        byte[] note = ascii(String.format("%-32s", uuid));
        b.putInt(8 + note.length).put(ascii("free")).put(note);
        b.putInt(b.remaining()).put(ascii("mdat"));
        byte[] data = new byte[b.remaining()];
        new Random(uuid.hashCode()).nextBytes(data);
        return b.put(data).array();
    }

    /** The download: a copy of the video's file with its first HEADER_SIZE bytes encrypted. */
    static byte[] drmMp4(String uuid, byte[] mp4) {
        byte[] file = mp4.clone();
        byte[] header = cipher(uuid, java.util.Arrays.copyOf(file, HEADER_SIZE));
        System.arraycopy(header, 0, file, 0, Math.min(HEADER_SIZE, file.length));
        return file;
    }

    /** down.len_enc: the header size as text ("0x" + hex, 16 chars), encrypted, bytes as "0x..:0x..". */
    static String lenEnc(String uuid) {
        byte[] enc = cipher(uuid, ascii(String.format("0x%014x", HEADER_SIZE)));
        StringBuilder sb = new StringBuilder();
        for (byte x : enc) sb.append(sb.length() == 0 ? "" : ":").append(String.format("0x%02x", x & 0xff));
        return sb.toString();
    }

    private static byte[] cipher(String uuid, byte[] data) {
        try {
            Cipher c = Cipher.getInstance(DRM_TRANSFORMATION);
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ascii(uuid.replace("-", "")), "AES"), new IvParameterSpec(DRM_IV));
            return c.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid image in a colour taken from the seed, with a lighter band; "png" or "jpg". */
    static byte[] image(int w, int h, int seed, String format) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((seed & 0xff) / 255f, 0.6f, 0.8f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.fillRect(0, h * 2 / 5, w, Math.max(1, h / 5));
        g.dispose();
        return encode(img, format);
    }

    /** A timeline sheet: 10 x 10 cells of cw x ch, cell i a shade for the frame at that time. */
    static byte[] sheet(int cw, int ch, int seed) {
        BufferedImage img = new BufferedImage(cw * 10, ch * 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        for (int i = 0; i < 100; i++) {
            g.setColor(Color.getHSBColor((seed & 0xff) / 255f, 0.6f, 0.3f + 0.007f * i));
            g.fillRect((i % 10) * cw, (i / 10) * ch, cw, ch);
        }
        g.dispose();
        return encode(img, "jpg");
    }

    private static byte[] encode(BufferedImage img, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format.equals("png") ? "png" : "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * An OBJ mesh ("v x y z", "vt u v", "f a/a b/b c/c", 1-based) for shape plane or sphere;
     * part full, left, right, top or bottom picks the texture area (one eye of a stereo frame).
     * Returns null for an unknown shape or part.
     */
    static String obj(String shape, String part) {
        float u0 = part.equals("right") ? 0.5f : 0f, u1 = part.equals("left") ? 0.5f : 1f;
        float v0 = part.equals("top") ? 0.5f : 0f, v1 = part.equals("bottom") ? 0.5f : 1f;
        boolean sphere = shape.equals("sphere");
        if (!(sphere || shape.equals("plane")) || !java.util.List.of("full", "left", "right", "top", "bottom").contains(part)) return null;
        int cols = sphere ? 16 : 4, rows = sphere ? 8 : 4;
        StringBuilder v = new StringBuilder("# " + shape + " " + part + "\n"), vt = new StringBuilder(), f = new StringBuilder();
        for (int r = 0; r <= rows; r++) {
            for (int c = 0; c <= cols; c++) {
                float s = (float) c / cols, t = (float) r / rows;
                double x, y, z;
                if (sphere) {
                    double lon = 2 * Math.PI * s - Math.PI, lat = Math.PI * t - Math.PI / 2;
                    x = Math.cos(lat) * Math.sin(lon); y = Math.sin(lat); z = -Math.cos(lat) * Math.cos(lon);
                } else {
                    x = 2 * s - 1; y = (2 * t - 1) * 0.5625; z = -1;
                }
                v.append(String.format(Locale.ROOT, "v %.4f %.4f %.4f\n", x, y, z));
                vt.append(String.format(Locale.ROOT, "vt %.4f %.4f\n", u0 + (u1 - u0) * s, v0 + (v1 - v0) * t));
                if (r < rows && c < cols) {
                    int a = r * (cols + 1) + c + 1, b = a + 1, d = a + cols + 1, e = d + 1;
                    f.append(String.format("f %d/%d %d/%d %d/%d\nf %d/%d %d/%d %d/%d\n", a, a, b, b, e, e, a, a, e, e, d, d));
                }
            }
        }
        return v.append(vt).append(f).toString();
    }

    /** An SRT subtitle: one cue every 5 seconds over the whole duration. */
    static String srt(String title, int duration) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, t = 0; t < duration; i++, t += 5) {
            sb.append(i + 1).append('\n').append(time(t)).append(" --> ").append(time(Math.min(t + 4, duration)))
                    .append('\n').append(title).append(" - line ").append(i + 1).append("\n\n");
        }
        return sb.toString();
    }

    private static String time(int s) {
        return String.format("%02d:%02d:%02d,000", s / 3600, s / 60 % 60, s % 60);
    }

    /** A SAMI subtitle with two languages (KRCC, ENCC): one SYNC every 5 seconds, a blank after 4. */
    static String smi(String title, int duration) {
        StringBuilder sb = new StringBuilder("<SAMI>\n<HEAD>\n<TITLE>").append(title).append("</TITLE>\n<STYLE TYPE=\"text/css\">\n<!--\n"
                + "P { margin-left:8pt; margin-right:8pt; }\n.KRCC { Name:Korean; lang:ko-KR; SAMIType:CC; }\n"
                + ".ENCC { Name:English; lang:en-US; SAMIType:CC; }\n-->\n</STYLE>\n</HEAD>\n<BODY>\n");
        for (int i = 0, t = 0; t < duration; i++, t += 5) {
            sb.append("<SYNC Start=").append(t * 1000).append("><P Class=KRCC>").append(i + 1).append("번째 자막</P>\n");
            sb.append("<SYNC Start=").append(t * 1000).append("><P Class=ENCC>").append(title).append(" - line ").append(i + 1).append("</P>\n");
            sb.append("<SYNC Start=").append(Math.min(t + 4, duration) * 1000).append("><P Class=KRCC>&nbsp;</P>\n");
            sb.append("<SYNC Start=").append(Math.min(t + 4, duration) * 1000).append("><P Class=ENCC>&nbsp;</P>\n");
        }
        return sb.append("</BODY>\n</SAMI>\n").toString();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
