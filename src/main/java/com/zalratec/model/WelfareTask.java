/*
 * Describes one welfare task with display text and icons plus an int task number, and turns the
 * name and number into a parameter map for upload. Only title and welfare go into that map; icon,
 * littleIcon, intro and desc are not included.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WelfareTask implements Serializable {

	private static final long serialVersionUID = 1L;
	private String icon;
    private String title;
    private String littleIcon;
    private String intro;//简介
    private String desc;//详情描述
    /**
     * Int task number, 0 until set; createUploadParams sends it as task_id.
     */
    private int welfare;

    public int getWelfare() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return welfare;
    }

    public void setWelfare(int welfare) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.welfare = welfare;
    }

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

    public String getLittleIcon() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return littleIcon;
    }

    public void setLittleIcon(String littleIcon) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.littleIcon = littleIcon;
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

    /**
     * Builds a new HashMap on each call, with task_name taken from title and task_id from welfare
     * boxed to Integer; a null title is stored as a null value. For example, title "Read" and
     * welfare 3 give {task_name=Read, task_id=3}. The declared return type is Object, so callers
     * must cast it to use it as a Map.
     */
    public Object createUploadParams() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("task_name", title);
        params.put("task_id", welfare);
        return params;
    }
}
