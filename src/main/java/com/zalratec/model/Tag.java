/*
 * A named tag holding a checked flag through Android's Checkable; equals and hashCode use only
 * name, so toggling never alters them.
 */
package com.zalratec.model;

import android.widget.Checkable;

public class Tag implements Checkable {
    private boolean mChecked = false;
    public String name;

    public Tag(String name) {
        this.name = name;
    }

    @Override
    public void setChecked(boolean checked) {
    	if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
        mChecked = checked;
    }

    @Override
    public boolean isChecked() {
    	if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
        return mChecked;
    }

    @Override
    public void toggle() {
    	if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
        // Goes through setChecked rather than writing mChecked directly, so a subclass that
        // overrides setChecked also sees toggles.
        setChecked(!mChecked);
    }

    @Override
    public boolean equals(Object o) {
    	if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Tag tag = (Tag) o;

        // a tag without a name never equals another instance
        if (name == null || !name.equals(tag.name)) return false;

        return true;
    }

    @Override
    public int hashCode() {
    	if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
        // Multiplies the name's hash by 12 with int wrap-around; "a" hashes to 97, giving 1164.
        // Reassigning the public name while the tag is in a hash set changes this value.
        return name != null ? name.hashCode() * 12 : 0;
    }
}
