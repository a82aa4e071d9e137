// Stand-in for the repackaged zip reader com.file.zip (a zip file opened with a chosen name
// encoding): not the vendor's library; only the members this app calls, over java.util.zip.
package com.file.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * A zip file whose entry names are read in the given encoding ("GBK", "UTF-8" ...). Opening fails
 * with an IOException when a name cannot be read in that encoding, so the caller can try another.
 */
public class ZipFile {
    private final java.util.zip.ZipFile zip;
    private final List<ZipEntry> entries = new ArrayList<>();

    public ZipFile(File file, String encoding) throws IOException {
        zip = new java.util.zip.ZipFile(file, Charset.forName(encoding));
        try {
            Enumeration<? extends java.util.zip.ZipEntry> e = zip.entries();
            while (e.hasMoreElements()) {
                entries.add(new ZipEntry(e.nextElement()));
            }
        } catch (IllegalArgumentException malformedName) {
            zip.close();
            throw new IOException("entry names are not " + encoding, malformedName);
        }
    }

    public Enumeration<ZipEntry> getEntries() {
        return Collections.enumeration(entries);
    }

    public InputStream getInputStream(ZipEntry entry) throws IOException {
        return zip.getInputStream(entry.entry);
    }

    public void close() throws IOException {
        zip.close();
    }
}
