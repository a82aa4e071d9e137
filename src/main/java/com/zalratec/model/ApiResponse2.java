/*
 * Generic response envelope that carries a typed data payload next to two status/message pairs
 * (status with msg, code with message), plus timestamp, server and signature text. Fields the
 * response does not set keep their defaults: ints read 0 and strings read null.
 */
package com.zalratec.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse2<T> {
    private int status;

    private String msg;

    /**
     * Gson reads either the key t or the key time into this field and writes it back as t; its
     * accessors are getT and setT, not getTimestamp.
     */
    @SerializedName(alternate = {"time"}, value = "t")
    private String timestamp;

    private String server;

    private String serverDesc;

    private String statusDesc;

    /**
     * Payload of type T, which stays null when no data is set.
     */
    private T data;

    private String sign;

    private int code;

    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getT() {
        return timestamp;
    }

    public void setT(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getServerDesc() {
        return serverDesc;
    }

    public void setServerDesc(String serverDesc) {
        this.serverDesc = serverDesc;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
