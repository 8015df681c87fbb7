package com.zenvelio.sdk.util;

/**
 * Two JSON texts of one response, parsed one after the other by AdResponse.
 */
public class ResponseData {

    private final String firstJson;
    private final String secondJson;

    public ResponseData(String firstJson, String secondJson) {
        this.firstJson = firstJson;
        this.secondJson = secondJson;
    }

    public String getFirstJson() {
        return firstJson;
    }

    public String getSecondJson() {
        return secondJson;
    }
}
