/*
 * Single callback for reporting that the current chapter changed.
 */
package com.kk.core.signlebuy;

import com.zalratec.model.Chapter;

public interface ChapterCallback {
    public void onChapterChanged(Chapter chapter);
}
