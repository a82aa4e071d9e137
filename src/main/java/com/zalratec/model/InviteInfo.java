/*
 * Describes an invite card: an image, a title, a description and a LandTarget telling where a tap
 * leads. The static factory returns a filled-in default instance, built with the same setters a
 * caller would use.
 */
package com.zalratec.model;

import java.io.Serializable;

public class InviteInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String img;//图片
    private String title;//标题
    private String desc;//描述
    /**
     * The landing target for a tap. It is null unless set, either through setLand or by the
     * default factory.
     */
    private LandTarget land;

    /**
     * 默认配置
     */
    public static InviteInfo getDefaultApprenticeConfigInfo(){
        // Builds a new object on every call, so changing a returned instance or its LandTarget
        // never affects later defaults.
        InviteInfo apprenticeConfigInfo = new InviteInfo();
        apprenticeConfigInfo.setTitle("邀请朋友看书，一起赚现金红包");
        apprenticeConfigInfo.setImg("https://images.example/images/welfare/hongbao.png");
        apprenticeConfigInfo.setDesc("每收1位徒弟，奖励50金豆");
        // Land type 1 with one parameter: param1 holds a link, and paramCount is set to 1 to match
        // the one parameter filled.
        LandTarget landTarget=new LandTarget();
        landTarget.setLandType(1);
        landTarget.setParam1("https://invite.example/invite?hostsdk=fullscreen");
        landTarget.setParamCount(1);
        apprenticeConfigInfo.setLand(landTarget);
        return apprenticeConfigInfo;
    }
    
    /**
     * @return the img
     */
    public String getImg() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return img;
    }
    /**
     * @param img the img to set
     */
    public void setImg(String img) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.img = img;
    }
    /**
     * @return the title
     */
    public String getTitle() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return title;
    }
    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.title = title;
    }
    /**
     * @return the desc
     */
    public String getDesc() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return desc;
    }

    public void setDesc(String desc) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.desc = desc;
    }

    public LandTarget getLand() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return land;
    }

    /**
     * The parameter name differs from the field name. The stored reference is the one passed in,
     * with no copy made.
     */
    public void setLand(LandTarget landTarget) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.land = landTarget;
    }
}
