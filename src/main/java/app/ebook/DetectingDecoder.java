/*
 * Wraps a byte stream as a Reader that decodes one byte at a time. create picks the charset from a
 * given name, from a given Charset or CharsetDecoder, or by running UniversalDetector over a
 * prefix that is marked and reset so it is read again. read feeds single bytes to the decoder
 * until at least one char comes out. Small buffers carry an unfinished byte sequence and any chars
 * not yet handed out from one call to the next.
 */
package app.ebook;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Decodes a byte stream into chars for EbkTextReader. Without a charset name it detects the
 * charset from the first 64 KB, falling back to the platform default. It reads only the bytes of
 * the chars asked for, so that a caller may follow the stream's position (FileChapterLoader).
 */
final class DetectingDecoder extends Reader {
    private static final int PROBE = 64 * 1024;
    private final InputStream in;
    private final CharsetDecoder decoder;
    /**
     * Both buffers stay in write mode between calls: bytes holds the start of a multi-byte
     * sequence not yet decoded, and chars holds decoded chars not yet handed out.
     */
    private final ByteBuffer bytes = ByteBuffer.allocate(16);
    private final CharBuffer chars = CharBuffer.allocate(4);

    private DetectingDecoder(Object lock, InputStream in, CharsetDecoder decoder) {
        super(lock);
        this.in = in;
        this.decoder = decoder;
    }

    private DetectingDecoder(Object lock, InputStream in, Charset charset) {
        this(lock, in, charset.newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE));
    }

    /**
     * Charset.forName reports bad and unsupported names with IllegalArgumentException subclasses;
     * they are turned into the checked exception that Reader-style APIs use.
     */
    private static Charset forName(String name) throws UnsupportedEncodingException {
        try {
            return Charset.forName(name);
        } catch (IllegalArgumentException e) {
            throw new UnsupportedEncodingException(name);
        }
    }

    static DetectingDecoder create(InputStream in, Object lock, String charsetName) throws UnsupportedEncodingException {
        if (charsetName != null) {
            return new DetectingDecoder(lock, in, forName(charsetName));
        }
        BufferedInputStream bin = new BufferedInputStream(in, PROBE);
        String detected = null;
        try {
            // The mark is set before the probe and reset after it, so the decoder built on bin
            // reads the probed bytes again from the start.
            bin.mark(PROBE);
            byte[] buf = new byte[PROBE];
            int n = bin.read(buf);
            bin.reset();
            UniversalDetector detector = new UniversalDetector(null);
            // read returns -1 on an empty stream and may return fewer than PROBE bytes, so only
            // the bytes that came are given to the detector.
            detector.handleData(buf, 0, Math.max(n, 0));
            detector.dataEnd();
            detected = detector.getDetectedCharset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Charset charset = Charset.defaultCharset();
        if (detected != null) {
            try {
                charset = forName(detected);
            } catch (UnsupportedEncodingException e) {
                // keep the platform default
            }
        }
        // Wraps bin, not in, because the probed bytes now sit in bin's buffer.
        return new DetectingDecoder(lock, bin, charset);
    }

    static DetectingDecoder create(InputStream in, Object lock, Charset charset) {
        return new DetectingDecoder(lock, in, charset);
    }

    static DetectingDecoder create(InputStream in, Object lock, CharsetDecoder decoder) {
        return new DetectingDecoder(lock, in, decoder);
    }

    /** Name of the charset in use. */
    String getDecodedText() {
        return decoder.charset().name();
    }

    /** Decodes byte by byte until a char comes out; -1 at the end of the stream. */
    @Override
    public int read(char[] cBuf, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        while (chars.position() == 0) {
            int b = in.read();
            if (b < 0) {
                return -1;
            }
            bytes.put((byte) b).flip();
            // With endOfInput false, an incomplete sequence stays in bytes, and compact moves it
            // to the front to wait for the next byte.
            decoder.decode(bytes, chars, false);
            bytes.compact();
        }
        chars.flip();
        int n = Math.min(len, chars.remaining());
        // compact keeps any chars beyond len, such as the second half of a surrogate pair, for the
        // next call, which then skips the byte loop.
        chars.get(cBuf, off, n).compact();
        return n;
    }

    @Override
    public boolean ready() throws IOException {
        return chars.position() > 0 || in.available() > 0;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
