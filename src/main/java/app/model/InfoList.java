package app.model;

import com.zalratec.model.BookUpdateInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of GetUpdateFlag: one update entry per book.
 */
public class InfoList implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<BookUpdateInfo> infos;

    public List<BookUpdateInfo> getInfos() {
        return infos;
    }
}
