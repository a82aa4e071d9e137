/*
 * Wraps a single int resultType, 0 until set, in a serializable object; this class gives its
 * values no meaning.
 */
package com.zalratec.model;

import java.io.Serializable;

public class ResultInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int resultType;

    public int getResultType() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return resultType;
    }

    public void setResultType(int resultType) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.resultType = resultType;
    }


}
