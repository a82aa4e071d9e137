/*
 * A PageItem whose content is the given text string and whose content type is always 4.
 */
package com.zalratec.model;

import app.ebook.PageItem;

public class TextContent2 extends PageItem {
    public TextContent2(String text) {
        // Assigns the inherited content field directly.
        content = text;
    }

    @Override
    public int getContentType() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return 4;
    }
}
