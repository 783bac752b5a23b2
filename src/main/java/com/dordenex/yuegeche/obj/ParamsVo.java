/*
 * Serializable record holding a single vtype string, with a getter and setter.
 */
package com.dordenex.yuegeche.obj;

import java.io.Serializable;

public class ParamsVo implements Serializable {

    private String vtype;

    public String getVtype() {
        return vtype;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }
}
