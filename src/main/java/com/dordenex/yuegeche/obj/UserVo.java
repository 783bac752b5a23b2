/*
 * Serializable user profile handled as a single object: an id, nick name, phone and photo icon,
 * plus three tallies, dateSum, collectionSum and messageSum. Every field is a string with a plain
 * getter and setter. None is checked or defaulted, so an unset field reads as null.
 */
package com.dordenex.yuegeche.obj;

import java.io.Serializable;

public class UserVo implements Serializable {

    private String tid;
    private String nickName;
    private String phone;
    /**
     * The tallies are strings, so any arithmetic on them needs parsing first, and that code must
     * handle a null or non-numeric value.
     */
    private String dateSum;
    private String collectionSum;
    private String messageSum;
    private String photoIcon;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDateSum() {
        return dateSum;
    }

    public void setDateSum(String dateSum) {
        this.dateSum = dateSum;
    }

    public String getCollectionSum() {
        return collectionSum;
    }

    public void setCollectionSum(String collectionSum) {
        this.collectionSum = collectionSum;
    }

    public String getMessageSum() {
        return messageSum;
    }

    public void setMessageSum(String messageSum) {
        this.messageSum = messageSum;
    }

    public String getPhotoIcon() {
        return photoIcon;
    }

    public void setPhotoIcon(String photoIcon) {
        this.photoIcon = photoIcon;
    }
}
