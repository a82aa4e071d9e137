package app.ebook;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

/**
 * Decodes a byte stream into chars for EbkTextReader. Without a charset name it detects the
 * charset from the first 64 KB, falling back to the platform default.
 */
final class DetectingDecoder extends Reader {
    private static final int PROBE = 64 * 1024;
    private final InputStreamReader reader;

    private DetectingDecoder(Object lock, InputStreamReader reader) {
        super(lock);
        this.reader = reader;
    }

    static DetectingDecoder create(InputStream in, Object lock, String charsetName) throws UnsupportedEncodingException {
        if (charsetName != null) {
            return new DetectingDecoder(lock, new InputStreamReader(in, charsetName));
        }
        BufferedInputStream bin = new BufferedInputStream(in, PROBE);
        String detected = null;
        try {
            bin.mark(PROBE);
            byte[] buf = new byte[PROBE];
            int n = bin.read(buf);
            bin.reset();
            UniversalDetector detector = new UniversalDetector(null);
            detector.handleData(buf, 0, Math.max(n, 0));
            detector.dataEnd();
            detected = detector.getDetectedCharset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new DetectingDecoder(lock, detected == null ? new InputStreamReader(bin) : new InputStreamReader(bin, detected));
    }

    static DetectingDecoder create(InputStream in, Object lock, Charset charset) {
        return new DetectingDecoder(lock, new InputStreamReader(in, charset));
    }

    static DetectingDecoder create(InputStream in, Object lock, CharsetDecoder decoder) {
        return new DetectingDecoder(lock, new InputStreamReader(in, decoder));
    }

    /** Name of the charset in use. */
    String getDecodedText() {
        return reader.getEncoding();
    }

    @Override
    public int read() throws IOException {
        return reader.read();
    }

    @Override
    public int read(char[] cBuf, int off, int len) throws IOException {
        return reader.read(cBuf, off, len);
    }

    @Override
    public boolean ready() throws IOException {
        return reader.ready();
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
