/*
 * A plain holder for the five text fields of one switch entry. SwitchParameters fills each field
 * with optString, so an absent key arrives as "" rather than null.
 */
package com.talnora.platform.login.comm.bean;

/**
 * One feature switch entry of the server's answer (for example "service": the customer service page).
 */
public class SwitchKRplatformBean {

    private String url;
    private String code;
    private String artificial;
    private String audited;
    /**
     * The entry's rawdata field, kept as text; any structure inside it is left for the caller to
     * parse.
     */
    private String rawdata;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getArtificial() {
        return artificial;
    }

    public void setArtificial(String artificial) {
        this.artificial = artificial;
    }

    public String getAudited() {
        return audited;
    }

    public void setAudited(String audited) {
        this.audited = audited;
    }

    public String getRawdata() {
        return rawdata;
    }

    public void setRawdata(String rawdata) {
        this.rawdata = rawdata;
    }
}
