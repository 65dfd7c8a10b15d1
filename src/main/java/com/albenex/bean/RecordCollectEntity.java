package com.albenex.bean;

/**
 * A row of the play record list: type 1 is a date header, type 2 a record at a cursor position.
 */
public class RecordCollectEntity {
    private int type;
    private String date;
    private int position;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
