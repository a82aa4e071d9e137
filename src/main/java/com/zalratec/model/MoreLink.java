/*
 * Serializable pair of a title and a LandTarget for a "more" entry, as held by BookSection.
 */
package com.zalratec.model;

import java.io.Serializable;

public class MoreLink implements Serializable {

    private static final long serialVersionUID = 1L;
    private String title;
    private LandTarget land;

    public String getTitle() {
    	if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
        return title;
    }

    public void setTitle(String title) {
    	if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
        this.title = title;
    }

    /**
     * Named getLandModel yet backed by the field land; anything mapping by field name sees land,
     * while accessor-based mapping sees landModel.
     */
    public LandTarget getLandModel() {
    	if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
        return land;
    }

    public void setLandModel(LandTarget landModel) {
    	if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
        this.land = landModel;
    }

}
