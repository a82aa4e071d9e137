/*
 * App-side network types, each carrying an integer code that getValue returns.
 */
package app.ad;

import com.zz.adt.Adv_Type;

/**
 *<p>
 * Adv_Type的app端
 *</p>
 */

public enum AdvType {

    gdt(2),
    bai_du(3),
    self(1),
    tt(4),
    gg(5),
    fb(6),
    none(-1);

    int value;

    AdvType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Converts by constant name, not by value. A null or Adv_Type.none gives none, and a name with
     * no constant here makes valueOf throw IllegalArgumentException.
     */
    public static AdvType fill(Adv_Type adv_type) {
        if (adv_type == null || adv_type == Adv_Type.none) {
            return none;
        }
        return AdvType.valueOf(adv_type.name());
    }
}
