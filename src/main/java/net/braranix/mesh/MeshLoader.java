/*
 * Parses an OBJ-style text file with a hand-written character scanner, collecting "v" position
 * numbers, "vt" texture coordinates and "f" vertex indices into growable lists. Afterwards it
 * copies those lists into the flat arrays of a MeshData. Normal lines and comments are skipped.
 * Any exception is printed and the MeshData is returned as it stood; if reading or parsing failed,
 * all three arrays are still null.
 */
package net.braranix.mesh;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

public class MeshLoader {
    private static Map<Long, Object> objectCache;
    private static MeshCache meshCache;

    public static MeshData loadMeshData(Context context, String file) {
        MeshData result = new MeshData();
        File file1 = new File(file);

        try {
            long start = System.currentTimeMillis();
            FileInputStream fstream = new FileInputStream(file1);
            BufferedReader in = new BufferedReader(new InputStreamReader(fstream));
            ArrayList<Float> vals = new ArrayList();
            ArrayList<Float> tex = new ArrayList();
            ArrayList<Short> idx = new ArrayList();

            // OBJ-style lines: "v" positions, "vt" texture coordinates, "f" face indices
            String line;
            while ((line = in.readLine()) != null) {
                // dt is the kind of the current line (1 position, 2 texture, 3 face, 0 ignored)
                // and s is the start of the current token, just after the last space.
                int e = line.length();
                int dt = 0;
                int s = 0;

                for (int i = 0; i < e; i++) {
                    char c = line.charAt(i);
                    switch (c) {
                        case ' ':
                            s = i + 1;
                            break;
                        case '#':
                            // '#' starts a comment, so the scan jumps to the end of the line.
                            i = e;
                            break;
                        case '/':
                            // skip the rest of a "a/b/c" face token
                            while (i != e - 1 && line.charAt(i + 1) != ' ') {
                                ++i;
                            }
                            break;
                        case 'f':
                            dt = 3;
                            break;
                        case 'v':
                            dt = 1;
                            // For "vt" and "vn" the second letter is consumed here so it is not
                            // scanned as part of a token.
                            if (line.charAt(i + 1) == 't') {
                                dt = 2;
                                ++i;
                            } else if (line.charAt(i + 1) == 'n') {
                                // normals are not stored; their values are skipped
                                dt = 0;
                                ++i;
                            }
                            break;
                        default:
                            // A token ends at the end of the line or before a space or slash; the
                            // text from s to here is parsed according to the line's kind. For "f
                            // 1/2/3 4/5/6", '1' and '4' end at a slash, so only the vertex indices
                            // 1 and 4 are stored, as written in the file.
                            if (i == e - 1 ||
                                    line.charAt(i + 1) == ' ' ||
                                    line.charAt(i + 1) == '/') {

                                if (dt == 1) {
                                    CharSequence subSeq = line.subSequence(s, i + 1);
                                    String val = subSeq.toString();
                                    vals.add(Float.valueOf(val));
                                } else if (dt == 2) {
                                    CharSequence subSeq = line.subSequence(s, i + 1);
                                    String val = subSeq.toString();
                                    tex.add(Float.valueOf(val));
                                } else if (dt == 3) {
                                    CharSequence subSeq = line.subSequence(s, i + 1);
                                    String val = subSeq.toString();
                                    idx.add(Short.valueOf(val));
                                }
                            }
                            break;
                    }
                }
            }

            Log.e("FVR180ScreenManager", "[c] loadMeshData: " + vals.size() + ", " + tex.size() + ", " + idx.size());

            result.positions = new float[vals.size()];
            for (int i = 0; i < vals.size(); i++) {
                result.positions[i] = vals.get(i);
            }

            result.texCoords = new float[tex.size()];
            for (int i = 0; i < tex.size(); i++) {
                result.texCoords[i] = tex.get(i);
            }

            // Each Short index is copied into the 16-bit char array.
            result.indices = new char[idx.size()];
            for (int i = 0; i < idx.size(); i++) {
                result.indices[i] = (char) (int) idx.get(i);
            }

            fstream.close();
            in.close();

            Log.v("", "loadMeshData : " + (System.currentTimeMillis() - start));
        } catch (Exception fstream) {
            fstream.printStackTrace();
        }

        return result;
    }
}
