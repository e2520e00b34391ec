/*
 * Holder for one stored push message whose fields mirror the columns of DBHelper's message table.
 */
package com.melrolin.changething.bean;

/**
 * 收到的推送消息
 */
public class MessageBean {
    /**
     * Epoch milliseconds as a string. MessageAdp parses it with Long.parseLong.
     */
    private String date;
    /**
     * Stored as INTEGER, and 0 when never set.
     */
    private int isread;
    private String others;
    private String text;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
