/*
 * Serializable holder for a popup's button text, image string and LandTarget. Its accessors set
 * and return the values with no checks, so any of them may be null.
 */
package app.recharge;

import com.zalratec.model.LandTarget;

import java.io.Serializable;

public class PopupItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String getBtnWords() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
		return btnWords;
	}
	public void setBtnWords(String btnWords) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
		this.btnWords = btnWords;
	}
	public String getImg() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
		return img;
	}
	public void setImg(String img) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
		this.img = img;
	}
	public LandTarget getLand() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
		return land;
	}
	public void setLand(LandTarget land) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
		this.land = land;
	}
	/**
	 * Plain values with no defaults, so each stays null until its setter is called.
	 */
	private String btnWords;
	private String img;
	/**
	 * Java serialization needs every non-transient field's runtime object to be serializable, so a
	 * LandTarget stored here must be serializable for a PopupItem to serialize without error.
	 */
	private LandTarget land;
}
