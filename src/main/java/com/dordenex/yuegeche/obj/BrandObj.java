/*
 * Serializable brand record holding an id, a display name and a first field; IntentionAdapter
 * groups and indexes brands by that field's first character.
 */
package com.dordenex.yuegeche.obj;

import java.io.Serializable;

public class BrandObj implements Serializable {

    private String tid;
    private String name;
    private String first;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }
}
