/*
 * Wraps a single java.io.File as a ListItem. Unlike its sibling models it is not Serializable, and
 * the no-arg constructor leaves the file null.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.File;

/**
 * 本地存储文件项
 * 
 */
public class LocalFile implements ListItem {

    private File file;

    public File getFile() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
        return file;
    }

    public void setFile(File file) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
        this.file = file;
    }

    public LocalFile() {

    }

    public LocalFile(File file) {
        this.file = file;
    }

}
