/*
 * Sends one tracking URL with the ad's own report headers plus the user agent, and only logs the
 * outcome, so a failed report is neither retried nor passed on.
 */
package com.welbetia.sdk.report;

import com.welbetia.sdk.http.Request;
import com.welbetia.sdk.model.AdModel;
import com.welbetia.sdk.util.InvalidValues;
import com.welbetia.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Fires one tracking URL (a GET) with the ad's report headers and the user agent.
 */
final class ReportRequest extends Request {
    public final AdModel adm;

    ReportRequest(String url, AdModel adm) {
        super(url);
        this.adm = adm;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // An ad without report headers still gets the user agent.
        if (this.adm.getHeadReport() != null) {
            headers.putAll(this.adm.getHeadReport());
        }
        // Put after the ad's headers, so it replaces any User-Agent the ad supplied.
        headers.put("User-Agent", InvalidValues.getUserAgent());
        return headers;
    }

    @Override
    public void deliverResponse(int statusCode, byte[] body) {
        Logger.debug("ReportRequest", "reported " + statusCode + ": " + this.url);
    }

    @Override
    public void deliverError(Exception error) {
        Logger.warn("ReportRequest", "report failed: " + this.url + " " + error);
    }
}
