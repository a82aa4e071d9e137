/*
 * Public-field holder for one copywriting item's intro, icon, title, description and url.
 */
package com.zalratec.model;

public class CopywritingEntry {

    public String intro;
    public String icon;
    public String title;
    public String description;
    public String url;
}
