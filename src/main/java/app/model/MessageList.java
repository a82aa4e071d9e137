/*
 * Holds a reply's message articles; the list is never assigned here, so getMsgs returns null until
 * filled from outside.
 */
package app.model;

import com.zalratec.model.ArticleItem;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of GetMessageList: the messages.
 */
public class MessageList implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ArticleItem> msgs;

    public List<ArticleItem> getMsgs() {
        return msgs;
    }
}
