// Stand-in for the decoder in the native library "zhmfxs" that com.sytaria.lz77.LZ77 loads (not
// in the tree): PalmDoc LZ77 decompression, written in Java. It does no key work; LZ77's k*
// methods stay native and unavailable.
package com.sytaria.lz77;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class PalmDocLZ77 {
    private PalmDocLZ77() {
    }

    /** Decompresses the first len bytes of a PalmDoc (compression 2) text record as UTF-8 text. */
    public static String deocde(byte[] in, int len) {
        byte[] out = new byte[Math.max(len * 8, 16)];
        int o = 0;
        for (int i = 0; i < len; ) {
            if (o + 11 > out.length) {
                out = Arrays.copyOf(out, out.length * 2);
            }
            int c = in[i++] & 0xff;
            if (c >= 1 && c <= 8) {
                for (int k = 0; k < c && i < len; k++) {
                    out[o++] = in[i++];
                }
            } else if (c < 0x80) {
                out[o++] = (byte) c;
            } else if (c >= 0xc0) {
                out[o++] = ' ';
                out[o++] = (byte) (c ^ 0x80);
            } else if (i < len) {
                int pair = ((c << 8) | (in[i++] & 0xff)) & 0x3fff;
                int dist = pair >> 3;
                int n = (pair & 7) + 3;
                if (dist == 0 || dist > o) {
                    continue;
                }
                for (int k = 0; k < n; k++, o++) {
                    out[o] = out[o - dist];
                }
            }
        }
        return new String(out, 0, o, StandardCharsets.UTF_8);
    }
}
