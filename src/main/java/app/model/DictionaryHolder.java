/*
 * Wraps a list of IdCount entries in one serializable object, storing and returning the exact list
 * reference it is given. Serializing succeeds only if the list and each of its elements are
 * serializable, and a null list simply stays null.
 */
package app.model;

import com.zalratec.model.IdCount;

import java.io.Serializable;
import java.util.List;

public class DictionaryHolder implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<IdCount> dics;

    public static long getSerialVersionUID() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return serialVersionUID;
    }

    public List<IdCount> getDics() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return dics;
    }

    public void setDics(List<IdCount> dics) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.dics = dics;
    }
}
