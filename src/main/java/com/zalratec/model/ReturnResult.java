/*
 * Generic result wrapper holding a typed body in returnJSON, plus status, login and success flags,
 * version and server time. The two message fields are merged when read.
 */
package com.zalratec.model;

import java.util.Map;

import app.util.StringUtils;

public class ReturnResult<T> {
    private T returnJSON;  // 数据主体
    private String ver=null;
    private String status; // 状态
    private String message;   // 消息
    private String msg;   // 消息
    private Map<String, String> extendInfo;
    /**
     * The login and success flags are kept as strings and read "false" until a setter changes
     * them.
     */
    private String IsLogin="false";
    private String IsSuccess ="false";
    private long systemTime;


    public T getReturnJSON() {
        return returnJSON;
    }

    public void setReturnJSON(T returnJSON) {
        this.returnJSON = returnJSON;
    }
    public String getVer()
    {
        return ver;
    }

    public void setVer(String mVer)
    {
        ver=mVer;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        // Returns message if it passes the non-empty check, else msg, else an empty string; so
        // with message unset and msg "ok", the result is "ok".
        if (StringUtils.isNotEmptyV2(message)) return message;
        if (StringUtils.isNotEmptyV2(msg)) return msg;
        return "";
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, String> getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(Map<String, String> extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getIsLogin() {
        return IsLogin;
    }

    public void setIsLogin(String isLogin) {
        IsLogin = isLogin;
    }

    public String getIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        IsSuccess = isSuccess;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public String getMsg() {
        // Goes through getMessage, so it returns message rather than msg whenever message is
        // filled.
        return getMessage();
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
