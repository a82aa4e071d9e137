package app.ebook;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

/**
 * Reader that hands every read, readiness check and close to a DetectingDecoder built over the
 * stream.
 */
public class EbkTextReader extends Reader {
	/** Underlying decoding-Reader. */
	private final DetectingDecoder delegate;

	/**
	 * Creates new instance without a fallback charset name.
	 *
	 * @param in the InputStream containing the text document.
	 */
	public EbkTextReader(InputStream in) {
		// The stream is passed to Reader as its lock object.
		super(in);
		try {
			// Passing no charset name leaves the choice of charset to DetectingDecoder. The
			// checked exception is rethrown as an Error, so this constructor declares no
			// exceptions.
			delegate = DetectingDecoder.create(in, this, (String) null);
		} catch (UnsupportedEncodingException e) {
			throw new Error(e);
		}
	}

	/**
	 * Creates new instance using a named charset.
	 *
	 * @param in          the InputStream containing the text document.
	 * @param charsetName the Name of the Charset to be used.
	 * @throws NullPointerException         if <code>charsetName</code> is
	 *                                      <code>null</code>.
	 * @throws UnsupportedEncodingException if no charset for the given name is
	 *                                      possible in this environment.
	 */
	public EbkTextReader(InputStream in, String charsetName)
			throws UnsupportedEncodingException {
		super(in);
		// Rejects null before building the decoder, so the exception names the argument.
		if (charsetName == null)
			throw new NullPointerException("charsetName");
		delegate = DetectingDecoder.create(in, this, charsetName);
	}

	/**
	 * Creates new instance using a charset.
	 *
	 * @param in      the InputStream containing the text document.
	 * @param charset the Charset to be used.
	 * @throws NullPointerException if <code>charset == null</code>.
	 */
	public EbkTextReader(InputStream in, Charset charset) {
		super(in);
		if (charset == null)
			throw new NullPointerException("charset");
		delegate = DetectingDecoder.create(in, this, charset);
	}

	/**
	 * Creates new Instance using the given <code>CharsetDecoder</code> to read
	 * the text document from the given <code>InputStream</code>.
	 *
	 * @param in      the Stream from which to read the Text.
	 * @param decoder the CharsetDecoder to use when decoding the Text.
	 * @throws NullPointerException If <code>decoder == null</code>.
	 */
	public EbkTextReader(InputStream in, CharsetDecoder decoder) {
		super(in);
		if (decoder == null)
			throw new NullPointerException("charset decoder");
		delegate = DetectingDecoder.create(in, this, decoder);
	}

	public String getDecodedText() {
		return delegate.getDecodedText();
	}

	/*
	 * @see Reader#read()
	 */
	@Override
	public int read() throws IOException {
		return delegate.read();
	}

	/*
	 * @see Reader#read(char[], int, int)
	 */
	@Override
	public int read(char[] cBuf, int off, int len) throws IOException {
		return delegate.read(cBuf, off, len);
	}

	/*
	 * @see Reader#ready()
	 */
	@Override
	public boolean ready() throws IOException {
		return delegate.ready();
	}

	/*
	 * @see Reader#close()
	 */
	@Override
	public void close() throws IOException {
		// Closing goes only through the delegate.
		delegate.close();
	}
}
