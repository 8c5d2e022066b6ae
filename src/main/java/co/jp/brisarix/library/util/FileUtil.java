/*
 * Loads a whole file as one UTF-8 string and saves a string as a UTF-8 file, replacing what the
 * file held.
 */
package co.jp.brisarix.library.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes whole UTF-8 text files.
 */
public class FileUtil {

    private static final String UTF8 = "UTF-8";

    public static String loadUtf8TextFile(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // FileInputStream returns -1 at the end of the file, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            // The bytes are decoded only once all of them are read, so a multi-byte character
            // split across two 4096-byte reads still decodes whole.
            return out.toString(UTF8);
        }
    }

    /**
     * Returns false on any IOException instead of throwing, unlike loadUtf8TextFile.
     */
    public static boolean saveUtf8TextFile(String path, String text) {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(UTF8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
