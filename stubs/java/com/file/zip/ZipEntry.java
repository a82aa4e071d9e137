// Stand-in for the repackaged zip reader com.file.zip (a zip file opened with a chosen name
// encoding): not the vendor's library; only the members this app calls, over java.util.zip.
package com.file.zip;

/** One entry of a ZipFile. */
public class ZipEntry {
    final java.util.zip.ZipEntry entry;

    ZipEntry(java.util.zip.ZipEntry entry) {
        this.entry = entry;
    }

    public String getName() {
        return entry.getName();
    }

    public boolean isDirectory() {
        return entry.isDirectory();
    }
}
