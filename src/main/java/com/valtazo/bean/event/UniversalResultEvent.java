package com.valtazo.bean.event;

import com.google.gson.JsonObject;
import com.valtazo.utils.JSONUtil;

/**
 * Carries a raw server reply {"result", "info", "data"} as received, whatever its result. The
 * sender sets requestID so each subscriber can pick out the replies to its own requests.
 */
public class UniversalResultEvent {

    private String requestID;
    private JsonObject response;

    public UniversalResultEvent(JsonObject response) {
        this.response = response;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    /**
     * True when result is "success".
     */
    public boolean isSuccess() {
        return "success".equals(JSONUtil.getString(response, "result"));
    }

    /**
     * The reply's info message, "" when it has none.
     */
    public String getInfo() {
        return JSONUtil.getString(response, "info");
    }

    /**
     * The reply's data object, null when it has none.
     */
    public JsonObject getData() {
        return response.getAsJsonObject("data");
    }
}
