/*
 * Holds a response made of a status code, a message and a list of hot city names. The getters
 * return exactly what was set, so any field may be null.
 */
package com.calmeria.appname.domain;

import java.util.List;

/**
 * 热门城市：data 为城市名列表
 */
public class CtityBean {

    private String code;
    private String msg;
    private List<String> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
