/*
 * Receives upload progress: bytes sent so far, the expected total and the source file.
 */
package app.progress;

import java.io.File;

public interface ProgressListener
{
    void onProgress(long current, long total, File sourceFile);
}
