package com.talnora.platform.login.comm.bean;

/**
 * A login answer. Codes: 1000 ok, 1006 also ok (already bound), 1010 the guest must bind,
 * 1101 cancelled (local), -1989 no answer; other codes are the server's errors.
 */
public class LoginParameters {

    private String code;
    private String message;
    private Long userId;
    private String sign;
    private Long timestamp;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
