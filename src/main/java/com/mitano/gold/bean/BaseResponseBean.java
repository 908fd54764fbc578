package com.mitano.gold.bean;

/**
 * The API's answer: its code and its data, kept as the raw JSON text.
 */
public class BaseResponseBean {

    private String code;
    private String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
