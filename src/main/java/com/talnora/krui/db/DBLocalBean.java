package com.talnora.krui.db;

/**
 * One row of the local key/value store (DbLocalManager).
 */
public class DBLocalBean {

    private String key;

    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
