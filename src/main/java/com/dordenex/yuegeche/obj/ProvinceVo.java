/*
 * Serializable province record made of an id and a Chinese name; ProvinceAdapter shows the name
 * and takes its pinyin initial from it.
 */
package com.dordenex.yuegeche.obj;

import java.io.Serializable;

public class ProvinceVo implements Serializable {

    private String id;
    private String nameCn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }
}
