/*
 * Plays a video whose first header bytes are AES-encrypted on disk. The constructor builds the key
 * and decrypts the header length from the given string. startPlayback then decrypts that many
 * bytes in place before handing the file to MediaPlayer, and onPrepared encrypts them back once
 * the player is prepared. The cipher transformation, the IV and the marker bytes checked by
 * isEncrypted all come from the native value array. getMeshes separately loads up to two mesh
 * files stored beside the video.
 */
package net.braranix.drm;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.braranix.mesh.MeshData;
import net.braranix.mesh.MeshLoader;

/**
 * Class to control video player playback for drm video
 */
public class DrmVideoLoader implements MediaPlayer.OnPreparedListener {

    private static final String logTag = "b";
    /**
     * Filled once when the class initializes; index 0 is used as the Cipher transformation name,
     * index 1 as the bytes compared in isEncrypted, and index 3 as the IV.
     */
    private static final Object[] drmConstants = JniBraraNixDrm.getBraraNixDrmValue();
    private Context context;
    private String filePath;
    private String key;
    private String videoPath;
    private PlaybackListener listener;
    private MediaPlayer player;
    private MeshData[] meshes;
    /**
     * Number of leading file bytes that are decrypted and encrypted in place; 0 when
     * parseHeaderSize fails.
     */
    private int headerSize;

    public interface PlaybackListener {
        void onPlaybackReady(MediaPlayer mp);
    }

    public DrmVideoLoader(Context context, String drmFilePath, String dhz3Data) {
        this.context = context;
        filePath = drmFilePath;
        // The key is the file path with hyphens stripped, e.g. "ab-cd" gives "abcd"; its bytes
        // must have a valid AES key length (16, 24 or 32), or the cipher helpers catch
        // InvalidKeyException and return null or 0.
        key = filePath.replace("-", "");
        videoPath = getDownloadPath(context, filePath);
        // Must run after key is set, because parseHeaderSize decrypts with that key.
        headerSize = parseHeaderSize(dhz3Data);
    }

    @Deprecated
    public boolean hasStereoFile(final String videoPath) {
        return false;
    }

    @Deprecated
    public boolean hasMeshFile(final String videoPath) {
        return false;
    }

    public boolean prepareMeshes() {
        // Returns true even when getMeshes finds no first mesh and stores null.
        meshes = getMeshes();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Restores the encrypted header as soon as the player has prepared, before the listener is
        // told playback is ready.
        encryptVideo();
        if (listener != null) {
            listener.onPlaybackReady(mp);
        }
    }

    public boolean startPlayback(MediaPlayer mediaPlayer, PlaybackListener callback) {
        player = mediaPlayer;
        listener = callback;
        // The listener is registered before prepareAsync so that the asynchronous prepare reaches
        // onPrepared; the decryptVideo result is not checked, and any caught exception makes this
        // return false.
        player.setOnPreparedListener(this);
        try {
            decryptVideo();
            player.setDataSource(videoPath);
            player.prepareAsync();
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getDownloadPath(Context context, String filePath) {
        // For filePath "abc" this gives <filesDir>/Download/abc.mp4.
        return context.getFilesDir() + File.separator + "Download" + File.separator + filePath + ".mp4";
    }

    public boolean encryptVideo() {
        File videoFile = new File(videoPath);
        RandomAccessFile raf = null;
        boolean result = false;
        byte[] buffer = new byte[headerSize];
        try {
            raf = new RandomAccessFile(videoFile, "rw");
            // On a short file, read may fill fewer than headerSize bytes; the rest of the buffer
            // stays zero.
            raf.read(buffer, 0, buffer.length);
            // The header is encrypted only when isEncrypted matches; otherwise the call logs,
            // writes nothing and returns false.
            if (!isEncrypted(buffer)) {
                Log.e(logTag, "[c] RestoreVideoDRM() - Error: Allready, buffer is encrypted!");
            } else {
                buffer = encrypt(buffer);
                // Seeks back so the transformed bytes overwrite the same header region in place.
                raf.seek(0);
                raf.write(buffer, 0, buffer.length);
                result = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean decryptVideo() {
        File videoFile = new File(videoPath);
        // A missing file is only logged; RandomAccessFile in "rw" mode then creates it.
        if (!videoFile.exists()) {
            Log.e(logTag, "[c] RestoreVideoDRM() - not exists");
        }
        RandomAccessFile raf = null;
        boolean result = false;
        byte[] buffer = new byte[headerSize];
        try {
            raf = new RandomAccessFile(videoFile, "rw");
            raf.read(buffer, 0, buffer.length);
            // Decrypts only when bytes 4 to 7 do not match the marker; a match is logged and the
            // file is left unchanged.
            if (!isEncrypted(buffer)) {
                buffer = decrypt(buffer);
                raf.seek(0);
                raf.write(buffer, 0, buffer.length);
                result = true;
            } else {
                Log.e(logTag, "[c] RestoreVideoDRM() - Error: Allready, buffer is decrypted!");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public MeshData[] getMeshes() {
        // The names replace the extension, e.g. <dir>/abc.mp4 gives <dir>/abc_1.obj and
        // <dir>/abc_2.obj.
        String mesh_name1 = videoPath.substring(0, videoPath.lastIndexOf(".")) + "_1.obj";
        String mesh_name2 = videoPath.substring(0, videoPath.lastIndexOf(".")) + "_2.obj";
        File mesh_file1 = new File(mesh_name1);
        File mesh_file2 = new File(mesh_name2);

        // Without the first mesh the whole result is null; a missing second mesh only leaves
        // result[1] null.
        if (!mesh_file1.exists()) {
            Log.i(logTag, "[c] RestoreMeshDRM() - Error: mesh 1 obj file not found.");
            return null;
        }

        MeshData[] result = new MeshData[2];

        // These deprecated checks always return false, and their results are unused.
        hasMeshFile(mesh_name1);
        result[0] = MeshLoader.loadMeshData(context, mesh_name1);
        hasStereoFile(mesh_name1);

        if (!mesh_file2.exists()) {
            Log.i(logTag, "[c] RestoreMeshDRM() - mesh 2 obj file not found.");
        } else {
            hasMeshFile(mesh_name2);
            result[1] = MeshLoader.loadMeshData(context, mesh_name2);
            hasStereoFile(mesh_name2);
        }
        return result;
    }

    /**
     * Returns null if any cipher step throws; encrypt and decrypt differ only in the cipher mode.
     */
    private byte[] encrypt(byte[] origin) {
        byte[] resultBuffer = null;
        IvParameterSpec ivSpec = new IvParameterSpec((byte[]) drmConstants[3]);
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        try {
            Cipher cipher = Cipher.getInstance((String) drmConstants[0]);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            resultBuffer = cipher.doFinal(origin);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return resultBuffer;
    }

    private byte[] decrypt(byte[] origin) {
        byte[] resultBuffer = null;
        IvParameterSpec ivSpec = new IvParameterSpec((byte[]) drmConstants[3]);
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        try {
            Cipher cipher = Cipher.getInstance((String) drmConstants[0]);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            resultBuffer = cipher.doFinal(origin);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return resultBuffer;
    }

    public int parseHeaderSize(String m_keystring) {
        Log.e(logTag, "[c] HeaderSizeParsing()+ " + m_keystring);
        int returnValue = 0x0000_0000;
        // A string without ':' yields 0 at once, before any decryption.
        if (!m_keystring.contains(":")) {
            Log.e(logTag, "[c] HeaderSizeParsing return error not contains ':'");
            return 0x00000000;
        }
        String[] sPlit = m_keystring.split("[:]");
        byte[] cipherbytes = new byte[sPlit.length];

        for (int i = 0; i < cipherbytes.length; i++) {
            // Each part goes through Integer.decode, so decimal, 0x hex and leading-zero octal are
            // accepted, and is then masked to its low byte: "0x41:300" gives 0x41 and 0x2C. A
            // non-numeric part throws NumberFormatException, which is not caught.
            cipherbytes[i] = (byte) ((Integer.decode(sPlit[i])) & 0x000000FF);
        }

        IvParameterSpec ivSpec = new IvParameterSpec((byte[]) drmConstants[3]);
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        String parsedHeaderSize = "";
        try {
            Cipher cipher = Cipher.getInstance((String) drmConstants[0]);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            byte[] decryptedBytes = cipher.doFinal(cipherbytes);
            // Each decrypted byte becomes one char, so the plaintext is read as a number string;
            // Integer.decode turns it into the header size and throws NumberFormatException if the
            // text is not numeric.
            for (int i = 0; i < decryptedBytes.length; i++) {
                parsedHeaderSize += Character.toString((char) (decryptedBytes[i]));
            }

            returnValue = Integer.decode(parsedHeaderSize);
            Log.i(logTag, "[c] HeaderSizeParsing result: " + returnValue);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    private boolean isEncrypted(byte[] ftype) {
        // Needs at least nine bytes, then compares bytes 4 to 7 with the first four bytes of
        // drmConstants[1]; shorter buffers always count as not matching.
        return ftype.length > 8
            && (ftype[4] == ((byte[]) drmConstants[1])[0]
            && ftype[5] == ((byte[]) drmConstants[1])[1]
            && ftype[6] == ((byte[]) drmConstants[1])[2]
            && ftype[7] == ((byte[]) drmConstants[1])[3]);
    }
}
