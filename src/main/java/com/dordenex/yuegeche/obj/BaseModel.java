/*
 * Serializable response header holding a numeric code and a message, both read-only.
 */
package com.dordenex.yuegeche.obj;

import java.io.Serializable;

public class BaseModel implements Serializable {

    private int respCode;
    private String respMsg;

    public int getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }
}
