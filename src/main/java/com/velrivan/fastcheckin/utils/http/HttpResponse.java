/*
 * Holds the status code and raw body of one HTTP exchange, and parses the body as a JSON object on
 * demand.
 */
package com.velrivan.fastcheckin.utils.http;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpResponse {

    private final Integer responseCode;
    private final String responseBody;

    public HttpResponse(Integer responseCode, String responseBody) {
        this.responseCode = responseCode;
        this.responseBody = responseBody;
    }

    private String getResponseBody() {
        return responseBody;
    }

    public JSONObject parseJsonResponse() throws JSONException {
        // A top-level JSON array fails the cast with ClassCastException; empty or malformed text
        // throws JSONException.
        return (JSONObject) new JSONTokener(getResponseBody()).nextValue();
    }
}
