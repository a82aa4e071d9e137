/*
 * Wraps a single UserProfile3 in a field named user, which is null until setUser runs; the getter
 * returns the same object that was set.
 */
package com.zalratec.model;

import java.io.Serializable;

public class UserInfoWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    private UserProfile3 user;

    public UserProfile3 getUser() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return user;
    }

    public void setUser(UserProfile3 user) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.user = user;
    }

}
