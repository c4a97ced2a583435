package com.talnora.platform.login.comm.bean;

import org.json.JSONObject;

/**
 * The server's answer to a switch query: code (1000 ok, 1001 a type is not configured, -1989 no
 * answer), the address that was asked, and the answer's JSON text with one object per type.
 */
public class SwitchParameters {

    private String code;
    private String requestCompleteUrl;
    private String response;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRequestCompleteUrl() {
        return requestCompleteUrl;
    }

    public void setRequestCompleteUrl(String requestCompleteUrl) {
        this.requestCompleteUrl = requestCompleteUrl;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * The "service" entry of the answer, or null when there is none.
     */
    public SwitchKRplatformBean getSwitchServiceBean() {
        if (response == null || "".equals(response)) {
            return null;
        }
        try {
            JSONObject service = new JSONObject(response).optJSONObject("service");
            if (service == null) {
                return null;
            }
            SwitchKRplatformBean bean = new SwitchKRplatformBean();
            bean.setUrl(service.optString("url"));
            bean.setCode(service.optString("code"));
            bean.setArtificial(service.optString("artificial"));
            bean.setAudited(service.optString("audited"));
            bean.setRawdata(service.optString("rawdata"));
            return bean;
        } catch (Exception e) {
            return null;
        }
    }
}
