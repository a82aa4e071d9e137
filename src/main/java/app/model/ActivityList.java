/*
 * Holds a reply's confirm-dialog infos; nothing here assigns the list, so the getter returns null
 * unless it is filled from outside.
 */
package app.model;

import com.zalratec.model.ConfirmDialogInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of GetDialogActivity: the dialog activities.
 */
public class ActivityList implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ConfirmDialogInfo> acivities;

    public List<ConfirmDialogInfo> getAcivities() {
        return acivities;
    }
}
