// Stand-in for the push SDK's local notice: the key it is kept, checked and removed by.
package com.talnora.google.localpush;

public class EfunLocalPushEntity {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
