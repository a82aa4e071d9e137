/*
 * Groups the fixed sign entrances into one serializable holder. The list reference passes through
 * the getter and setter unchanged, so its order and contents are exactly what the caller supplied.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public class SignEntranceList implements Serializable {

    private static final long serialVersionUID = 1L;


    private List<SignEntrance> signFixedEntrance;

    public List<SignEntrance> getSignFixedEntrance() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return signFixedEntrance;
    }

    public void setSignFixedEntrance(List<SignEntrance> signFixedEntrance) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.signFixedEntrance = signFixedEntrance;
    }
}
