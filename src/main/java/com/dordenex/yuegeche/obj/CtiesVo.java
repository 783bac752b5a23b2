/*
 * Serializable record with a single name, shown as each row by AllCitysAdapter.
 */
package com.dordenex.yuegeche.obj;

import java.io.Serializable;

public class CtiesVo implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
