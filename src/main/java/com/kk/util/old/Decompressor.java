/*
 * Inflates one zlib-compressed byte array into a new array in a single call, copying the output
 * through an 8 KB buffer into an in-memory stream.
 */
package com.kk.util.old;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Inflates the zlib-compressed blocks of an EBK file.
 */
public class Decompressor {

    /**
     * Returns null for null input; a block that runs out of input early, or that asks for a preset
     * dictionary, returns what was inflated up to that point.
     */
    public static byte[] decompress(byte[] data) throws IOException {
        if (data == null) {
            return null;
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        // Sized for four times the input; the stream grows past that as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
        byte[] buf = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            throw new IOException("bad compressed block", e);
        } finally {
            // Frees the inflater's native memory whether inflation finished or threw.
            inflater.end();
        }
        return out.toByteArray();
    }
}
