/*
 * Describes one entry point with an icon, a title, a short description and a LandTarget to open
 * when chosen. It is a Serializable holder with no logic: each setter stores its argument as
 * given, and each getter returns it unchanged. Any field may therefore be null if it was never
 * set.
 */
package app.ad;

import com.zalratec.model.LandTarget;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument one leaves all four fields null until
 * their setters run.
 */
public class EntranceItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String icon; // 图标
    private String title; // 标题
    private String intro; // 描述
    private LandTarget land; // 着陆地址

    public String getIcon() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return icon;
    }

    public void setIcon(String icon) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.icon = icon;
    }

    public String getTitle() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return title;
    }

    public void setTitle(String title) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.title = title;
    }

    public String getIntro() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return intro;
    }

    public void setIntro(String intro) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.intro = intro;
    }

    public LandTarget getLand() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return land;
    }

    public void setLand(LandTarget land) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.land = land;
    }
}
