/*
 * Parsed server reply: a status code string, a message, and a list of string maps as rows. Screens
 * compare code with "200" and read rows by key. Serializable lets the reply travel in Intent
 * extras.
 */
package com.melrolin.changething.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 接口返回的数据
 */
public class JsonBean implements Serializable {
    private String code;
    private String msg;
    /**
     * Each map is one record, and all values are strings, so ids and amounts arrive as text.
     */
    private List<HashMap<String, String>> data;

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

    public List<HashMap<String, String>> getData() {
        return data;
    }

    public void setData(List<HashMap<String, String>> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "JsonBean [code=" + code + ", msg=" + msg + ", data=" + data + "]";
    }
}
