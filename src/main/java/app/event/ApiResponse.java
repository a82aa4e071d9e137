/*
 * Carries a response as an int code, a message, a success flag and a payload of generic type T,
 * exposed only through getters and setters that store and return the values unchanged. It is
 * Serializable, so an instance can be written with Java serialization together with its payload.
 */
package app.event;

import java.io.Serializable;

public class ApiResponse<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private int    code;
    /**
     * Java serialization writes this field too, so serializing fails with NotSerializableException
     * when the held value is not Serializable.
     */
    private T      data;
    private String msg;
    /**
     * Defaults to false, like code to 0, until its setter runs.
     */
    private boolean success;
    
    public String getMsg() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return msg;
    }
    public void setMsg(String msg) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.msg = msg;
    }
    public T getData() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return data;
    }
    public void setData(T data) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.data = data;
    }
    public int getCode() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return code;
    }
    public void setCode(int code) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.code = code;
    }
    public boolean isSuccess() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return success;
    }
    public void setSuccess(boolean success) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.success = success;
    }

}
