/*
 * Success payload passed to onAdPresent. It carries the loaded ad id, the full id list, the ad
 * type, a needTj flag that starts true, and arbitrary data. Setters return the object for
 * chaining.
 */
package com.zz.adt.impl;

import com.zz.adt.Adv_Type;

public class PresentModel {
    private String adId;
    private Adv_Type advType;
    private String ids;
    private boolean needTj=true;
    private Object data;
    public PresentModel(){}


    /**
     * Sets needTj and data directly; ids, ad id and type stay null.
     */
    public PresentModel(boolean needTj,Object dataModel){
        this.needTj=needTj;
        this.data=dataModel;
    }

    public boolean isNeedTj() {
        return needTj;
    }

    public PresentModel setNeedTj(boolean needTj) {
        this.needTj = needTj;
        return this;
    }

    public Object getData() {
        return data;
    }

    public PresentModel setData(Object data) {
        this.data = data;
        return this;
    }

    public String getAdId() {
        return adId;
    }

    public PresentModel setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    public String getIds() {
        return ids;
    }

    public PresentModel setIds(String ids) {
        this.ids = ids;
        return this;
    }


    public static PresentModel getInstance() {
        // Returns a new object on every call, with needTj explicitly true.
        return new PresentModel().setNeedTj(true);
    }

    public Adv_Type getAdvType() {
        return advType;
    }

    public PresentModel setAdvType(Adv_Type advType) {
        this.advType = advType;
        return this;
    }

    @Override
    public String toString() {
        // ids, needTj and data are not included in this text.
        return "PresentModel:{adId:"+adId+";adType:"+(advType==null?null:advType.name())+"}";
    }
}
