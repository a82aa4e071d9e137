/*
 * Describes a failed ad request by code, message, ad id, id list and ad type. Static helpers
 * render these values as a brace-delimited string with every value quoted, and locate an ad id
 * inside an "&"-separated id list. Instances carry the same values through getters and setters;
 * setAdvType returns the object for chaining.
 */
package com.zz.adt.impl;

import com.zz.adt.Adv_Type;

import java.util.Locale;

public class FailModel{
    private String adId;
    private Adv_Type advType;
    private String ids;
    private int code;
    private String msg;
    public FailModel(int code,String msg){
        this.code=code;
        this.msg=msg;
    }
    public FailModel(){}

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public static String toStr(int code,String msg){
        // Even the numeric code is quoted, so toStr(3,"no fill") yields {"code":"3","msg":"no
        // fill"}. The longer overloads append adId and ids in the same form.
        return String.format(Locale.getDefault(),"{\"code\":\"%d\",\"msg\":\"%s\"}",code,msg);
    }

    public static String toStr(int code,String msg,String adId){
        return String.format(Locale.getDefault(),"{\"code\":\"%d\",\"msg\":\"%s\",\"adId\":\"%s\"}",code,msg,adId);
    }
    public static String toStr(int code,String msg,String adId,String ids){
        return String.format(Locale.getDefault(),"{\"code\":\"%d\",\"msg\":\"%s\",\"adId\":\"%s\",\"ids\":\"%s\"}",code,msg,adId,ids);
    }


    /**
     * A blank list, a list without "&", or a list that splits into fewer than two parts counts as
     * last. Otherwise the last segment is compared case-sensitively with adId: for ids "a&b", adId
     * "b" gives true and "a" gives false. "a&" splits into just ["a"], so it returns true.
     */
    public boolean isLastId() {
        if(ids==null||ids.trim().length()==0){
            return true;
        }
        if(!ids.contains("&")){
            return true;
        }
        String[] idss=ids.split("&");
        if(idss.length<2){
            return true;
        }
        String lastId=idss[idss.length-1];
        return lastId.equals(adId);
    }

    /**
     * Returns a 1-based position. It returns -2 for a blank adId, -1 for a blank list, and 1 for a
     * single id or an id not found. For example, indexAt("a&b&c","B") matches index 1
     * case-insensitively and returns 2.
     */
    public static int indexAt(String ids,String adId){
        if(adId==null||adId.trim().length()==0){
            return -2;
        }
        if(ids==null||ids.trim().length()==0){
            return -1;
        }
        if(!ids.contains("&")){
            return 1;
        }
        String[] idss=ids.split("&");
        if(idss.length<2){
            return 1;
        }
        int index=-1;
        for(int i=0,n=idss.length;i<n;i++){
            String id=idss[i];
            if(id!=null&&!(id.trim().length()==0)&&id.equalsIgnoreCase(adId)){
                index=i;
                break;
            }
        }
        if(index==-1){
            return 1;
        }else {
            return index+1;
        }
    }
    public Adv_Type getAdvType() {
        return advType;
    }

    public FailModel setAdvType(Adv_Type advType) {
        this.advType = advType;
        return this;
    }

    @Override
    public String toString() {
        // ids is not included in this text.
        return "FailModel:{adId:"+adId+";adType:"+(advType==null?null:advType.name())+";code:"+code+";msg:"+msg+"}";
    }
}
