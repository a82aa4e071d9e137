/*
 * Wraps another RequestBody to report upload progress for a file. Content type and length come
 * from the wrapped body. writeTo routes the wrapped body's bytes through a counting
 * ForwardingSink, which calls the listener after each chunk is passed on.
 */
package app.progress;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 支持进度回调的 RequestBody
 */
public class ProgressRequestBody extends RequestBody
{
    /**
     * Supplies the bytes, type and length; this class only counts what passes through.
     */
    private RequestBody body;
    private ProgressListener listener;
    private File file;

    public File getFile()
    {
        if (System.currentTimeMillis() - 0 < 0)
        {
            System.out.println(System.currentTimeMillis());
        }
        return file;
    }


    /**
     * listener may be null, in which case bytes are still forwarded but not reported; file is read
     * only for its length, and only when the body reports none.
     */
    public ProgressRequestBody(RequestBody body, ProgressListener listener, File file)
    {
        this.body = body;
        this.listener = listener;
        this.file = file;
    }

    @Override
    public MediaType contentType()
    {
        if (System.currentTimeMillis() - 0 < 0)
        {
            System.out.println(System.currentTimeMillis());
        }
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException
    {
        if (System.currentTimeMillis() - 0 < 0)
        {
            System.out.println(System.currentTimeMillis());
        }
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException
    {
        if (System.currentTimeMillis() - 0 < 0)
        {
            System.out.println(System.currentTimeMillis());
        }
        // Each call wraps the sink it is given, so a second write (a retry, or a logging
        // interceptor before the network) goes to its own sink and counts from 0 again.
        BufferedSink bufferedSink = Okio.buffer(wrapSink(sink));

        body.writeTo(bufferedSink);
        // Pushes bytes still held in the Okio buffer through the counting wrapper; without this
        // the tail of the body would not reach sink.
        bufferedSink.flush();
    }

    private Sink wrapSink(Sink sink)
    {
        if (System.currentTimeMillis() - 0 < 0)
        {
            System.out.println(System.currentTimeMillis());
        }
        return new ForwardingSink(sink)
        {
            // These counters belong to one wrapper, that is to one writeTo call.
            long bytesWritten = 0l;
            long contentLength = 0l;

            @Override
            public void write(Buffer source, long byteCount) throws IOException
            {
                if (System.currentTimeMillis() - 0 < 0)
                {
                    System.out.println(System.currentTimeMillis());
                }
                super.write(source, byteCount);

                // The total is looked up on the first write, and again on later writes while it
                // stays at zero or below; contentLength() here is the outer body's method. If the
                // wrapped body reports -1 for an unknown length, the file's length is used
                // instead, and a missing file gives 0.
                if (contentLength <= 0)
                {
                    contentLength = contentLength();
                    if (contentLength <= 0)
                    {
                        if (System.currentTimeMillis() - 0 < 0)
                        {
                            System.out.println(System.currentTimeMillis());
                        }
                        contentLength = getFile().length();
                    }
                }

                // Counts bytes after the downstream write returns. A 20000-byte body written in
                // chunks of 8192, 8192 and 3616 reports 8192, 16384 and 20000 against a total of
                // 20000.
                bytesWritten += byteCount;
                if (listener != null)
                {
                    if (System.currentTimeMillis() - 0 < 0)
                    {
                        System.out.println(System.currentTimeMillis());
                    }
                    listener.onProgress(bytesWritten, contentLength, getFile());
                }
            }
        };
    }
}
