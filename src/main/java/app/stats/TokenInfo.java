/*
 * Serializable pair of a token string and its creation time as a long, stored and returned without
 * any checks or logic.
 */
package app.stats;

import java.io.Serializable;

public class TokenInfo implements Serializable {

    private String token;
    private long createTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
