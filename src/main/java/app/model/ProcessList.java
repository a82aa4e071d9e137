package app.model;

import com.zalratec.model.ContentItem3;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the chapter preview request: one preview per chapter.
 */
public class ProcessList implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ContentItem3> prcs;

    public List<ContentItem3> getPrcs() {
        return prcs;
    }
}
