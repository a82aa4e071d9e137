/*
 * Serializable wrapper holding a single SecondaryTitle ad object, with a plain getter and setter
 * that store and return the same reference.
 */
package app.ad;

import com.zalratec.model.SecondaryTitle;

import java.io.Serializable;

public class AdHolder implements Serializable {
    private SecondaryTitle ad;
    private static final long serialVersionUID = 1L;

    public SecondaryTitle getAd() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return ad;
    }

    public void setAd(SecondaryTitle ad) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.ad = ad;
    }
}
