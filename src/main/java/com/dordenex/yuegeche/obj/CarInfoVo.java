/*
 * Serializable record that carries only a user id, with a getter and setter.
 */
package com.dordenex.yuegeche.obj;

import java.io.Serializable;

public class CarInfoVo implements Serializable {

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
