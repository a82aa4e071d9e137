/*
 * Turns a list of note items into plain text for an email, writes it to a fixed file in the cache
 * directory and returns that file path. Each item's data must be a PagePositionRecord. Entries
 * appear in list order, and each rid appears only once.
 */
package com.app.task;

import android.content.Context;

import com.aa.sdk.ui.adapter.ListItem2;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.PagePositionRecord;
import com.app.util.PathUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.FileUtil;
import app.util.StringUtils;

public class NotesEmailTask extends BaseRoboAsyncTask<String> {
    private List<ListItem2> notes;
    private String content;

    @Override
    protected String run() throws Exception {
        return writeEmailContent();
    }

    public NotesEmailTask(Context context, List<ListItem2> notes) {
        super(context);
        this.notes = notes;
    }

    public String getContent() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return content;
    }

    protected String writeEmailContent() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // content is set before the write, so getContent returns the text even when it is empty
        // and no file is written; the path is returned in both cases.
        content = buildNotesContent();
        String filePath = buildContentPath();

        if (StringUtils.isNotEmptyV2(content)) {
            FileUtil.saveTextToFilePath(filePath, content);
        }
        return filePath;
    }

    private String buildContentPath() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return PathUtil.getCacheDir() + "notes_email_content.txt";
    }

    private String buildNotesContent() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Used only as a set of rids already written: the first item for a rid wins and later ones
        // are skipped.
        Map<String, String> hashSet = new HashMap<String, String>();
        StringBuilder builder = new StringBuilder();

        for (ListItem2 listItem : notes) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            // An item whose data is not a PagePositionRecord throws ClassCastException and fails
            // the task.
            PagePositionRecord item = (PagePositionRecord) listItem.getData();
            String rid = item.getRid();
            if (!hashSet.containsKey(rid)) {
                builder.append(item.getChapterTitle()).append("\n");
                builder.append("原文:").append(item.getOriginalText()).append("\n");
                // Action type 1 adds the remark line; every entry ends with a blank line. For type
                // 1 an entry reads chapter, original-text line, note line, then an empty line.
                if (item.getActionType() == 1) {
                    builder.append("笔记:").append(item.getRemarksText()).append("\n");
                    builder.append("\n");
                } else builder.append("\n");

                hashSet.put(item.getRid(), "");
            }
        }

        return builder.toString();
    }
}
