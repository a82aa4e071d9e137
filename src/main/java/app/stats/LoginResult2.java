/*
 * Holds the result of a login call: an integer result code, a flag for whether the account was
 * newly registered, and the signed-in user's profile as a UserInfo. Gson fills it from JSON, and
 * the registration flag can come from either of two keys. It is Serializable, so the UserInfo it
 * holds is serialized along with it.
 */
package app.stats;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginResult2 implements Serializable {

    private static final long serialVersionUID = 1L;
    private int resultType;
    /**
     * Gson reads this flag from the key "newReg" or from the alternate "isNewRigister", but writes
     * it back only as "newReg"; if the JSON lacks both keys the flag stays false.
     */
    @SerializedName(alternate = {"isNewRigister"}, value = "newReg")
    private boolean newReg;

    /**
     * Stays null when the response JSON has no user object, so callers of getUser must check
     * before using it.
     */
    private UserInfo user;

    public UserInfo getUser() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return user;
    }

    public void setUser(UserInfo user) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.user = user;
    }

    public int getResultType() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return resultType;
    }

    public void setResultType(int resultType) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.resultType = resultType;
    }

    public boolean isNewReg() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return newReg;
    }

    public void setNewReg(boolean newReg) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.newReg = newReg;
    }
}
