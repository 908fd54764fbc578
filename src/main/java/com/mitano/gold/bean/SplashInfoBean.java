package com.mitano.gold.bean;

/**
 * The splash image and its countdown in milliseconds.
 */
public class SplashInfoBean {

    private String imgUrl;
    private int mile;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getMile() {
        return mile;
    }

    public void setMile(int mile) {
        this.mile = mile;
    }
}
