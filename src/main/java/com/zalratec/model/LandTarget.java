/*
 * Describes where a tap should land: a type code, up to three string parameters with a count, a
 * helper string, an origin code, a TaggedCode, and a map of extra intent data. Gson fills each
 * annotated field from JSON under either a lower-camel key or a capitalized key, so both landType
 * and LandType reach the same field. The type code is stored as a string but exposed as an int:
 * getLandType parses it and falls back to -1, and setLandType writes the decimal form back. setSf
 * returns this, so it can be chained after construction.
 */
package com.zalratec.model;

import app.stats.TaggedCode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * 落地页
 */
public class LandTarget implements Serializable {
    /**
     * One of the origin codes stored in from, with value 1.
     */
    public static final int FROM_NOTIFICATION = 1;
    /**
     * 新手引导
     */
    public static final int FROM_GUIDE = 2;
    private static final long serialVersionUID = 1L;
    /**
     * Gson reads this from landType, or from LandType when that key is used. Because the field is
     * a string, both a quoted and an unquoted number in the JSON are accepted.
     */
    @SerializedName(value = "landType", alternate = "LandType")
    private String landType;
    @SerializedName(value = "param1", alternate = "Param1")
    private String param1;
    /**
     * Declared parameter count; nothing here checks it against how many of param1 to param3 are
     * actually set.
     */
    @SerializedName(value = "paramCount", alternate = "ParamCount")
    private int paramCount;
    @SerializedName(value = "param2", alternate = "Param2")
    private String param2;
    /**
     * Has no SerializedName, so Gson matches it only by its own field name.
     */
    private String landType_help;
    @SerializedName(value = "param3", alternate = "Param3")
    private String param3;

    /**
     * Origin code, such as FROM_NOTIFICATION or FROM_GUIDE; it stays 0 when neither is set.
     */
    private int from;
    private TaggedCode sf;
    /**
     * Extra string pairs, stored as the caller's own map.
     */
    private Map<String, String> tempIntentData;

    public static long getSerialVersionUID() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return serialVersionUID;
    }

    /**
     * Parses the stored string on every call. A null or non-numeric value such as "abc" throws
     * NumberFormatException, which is caught, so the result is -1; "7" gives 7.
     */
    public int getLandType() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        // Value returned when parsing fails.
        int landType0 = -1;
        try {
            landType0 = Integer.parseInt(landType);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L)
                System.out.println(System.currentTimeMillis());
        }
        return landType0;
    }

    public void setLandType(int landType) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        // Stores the decimal string form, so setLandType(3) followed by getLandType() returns 3.
        this.landType = String.valueOf(landType);
    }

    public String getParam1() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return param1;
    }

    public void setParam1(String param1) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.param1 = param1;
    }

    public int getParamCount() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return paramCount;
    }

    public void setParamCount(int paramCount) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.paramCount = paramCount;
    }

    public String getParam2() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return param2;
    }

    public void setParam2(String param2) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.param2 = param2;
    }

    public String getLandType_help() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return landType_help;
    }

    public void setLandType_help(String landType_help) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.landType_help = landType_help;
    }

    public String getParam3() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return param3;
    }

    public void setParam3(String param3) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.param3 = param3;
    }

    public int getFrom() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return from;
    }

    public void setFrom(int from) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.from = from;
    }

    public TaggedCode getSf() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return sf;
    }

    /**
     * Returns this for chaining, as in new LandTarget().setSf(code); the other setters return
     * void.
     */
    public LandTarget setSf(TaggedCode sf) {
        this.sf = sf;
        return this;
    }

    /**
     * Returns the stored map itself, which may be null.
     */
    public Map<String, String> getTempIntentData() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return tempIntentData;
    }

    public void setTempIntentData(Map<String, String> tempIntentData) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.tempIntentData = tempIntentData;
    }
}
