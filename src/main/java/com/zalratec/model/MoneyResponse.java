/*
 * Models a JSON reply that Gson fills by field, mapping the result key into a nested status object
 * and the money key into a double. Keys missing from the JSON leave their field at the Java
 * default, so result can be null and money 0.0.
 */
package com.zalratec.model;

import com.google.gson.annotations.SerializedName;

public class MoneyResponse {

    @SerializedName("result")
    private ResultStatus result;

    public ResultStatus getResult() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return result;
    }

    public void setResult(ResultStatus result) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.result = result;
    }

    public double getMoney() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return money;
    }

    public void setMoney(double money) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.money = money;
    }

    /**
     * Declared after its accessors; Gson maps by field and annotation, so the field's position in
     * the class does not matter.
     */
    @SerializedName("money")
    private double money;

    /**
     * Static nested, so it can be created without an enclosing MoneyResponse; time stays a String
     * and is never parsed here.
     */
    public static class ResultStatus {
        @SerializedName("status")
        private int status;

        @SerializedName("message")
        private String message;

        @SerializedName("time")
        private String time;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
