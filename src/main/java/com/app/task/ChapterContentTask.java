/*
 * Supplies a chapter's preview text, reading it from a per-chapter file cache first and fetching
 * it from BookApi.getChapterPreViews otherwise. On a fetch, the text is paragraph-normalized by
 * OnlineChapterLoader and written to the cache file. Later calls for the same chapter therefore
 * return the stored, already normalized text. It runs as an SdkTask, with doInBackground
 * delegating to loadChapterContent.
 */
package com.app.task;

import com.aa.sdk.task.SdkTask;
import com.zalratec.model.ContentItem3;
import com.app.util.PathUtil;

import java.util.ArrayList;
import java.util.List;

import app.api.BookApi;
import app.ebook.OnlineChapterLoader;
import app.util.FileUtil;
import app.util.StringUtils;

public class ChapterContentTask extends SdkTask {
    final String chapterId;
    private volatile boolean fromCache = false;

    public ChapterContentTask(String chapterId) {
        this.chapterId = chapterId;
    }

    protected String loadChapterContent() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        BookApi bookApi = new BookApi();
        // One file per chapter id under the cache dir's preview folder; for example, chapter "42"
        // is stored as preview/42.pre.
        final String pathname = PathUtil.getCacheDir() + "preview/" + chapterId + ".pre";
        String cacheTextByFilePath = null;
        try {
            // A read failure is logged and treated as a cache miss. An empty file is also a miss,
            // since only non-empty text is returned.
            cacheTextByFilePath = FileUtil.getTextByFilePath(pathname);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
        if (StringUtils.isNotEmptyV2(cacheTextByFilePath)) {
            fromCache = true;
            return cacheTextByFilePath;
        }
        List<String> ids = new ArrayList<>();
        ids.add(chapterId);
        // Requests a one-element id list and uses only the first returned item. A null or empty
        // list fails the task.
        List<ContentItem3> preList = bookApi.getChapterPreViews(ids);
        if (preList == null || preList.size() == 0) {
            throw new Exception("章节内容获取失败");
        }
        String content = preList.get(0).getContent();
        // If normalizing throws, the raw text is returned and not cached. If only the save fails,
        // the normalized text is still returned.
        try {
            content = OnlineChapterLoader.normalizeParagraphs(content);
            FileUtil.saveTextToFilePath(pathname, content);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
        fromCache = true;
        return content;
    }

    @Override
    protected Object doInBackground() throws Exception {
        return loadChapterContent();
    }

    public boolean isFromCache() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return fromCache;
    }

    public String getChapterId() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return chapterId;
    }
}
