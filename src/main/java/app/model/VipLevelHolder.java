/*
 * Wraps a list of membership plans in one serializable object. The list is kept and returned by
 * reference, so a caller that changes the list after setting it also changes what this holder
 * serializes.
 */
package app.model;

import com.zalratec.model.MembershipPlan;

import java.io.Serializable;
import java.util.List;

public class VipLevelHolder implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<MembershipPlan> vipLevelItems;

    public List<MembershipPlan> getVipLevelItems() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return vipLevelItems;
    }

    public void setVipLevelItems(List<MembershipPlan> vipLevelItems) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.vipLevelItems = vipLevelItems;
    }
}
