package com.welbetia.sdk.oaid;

/** Receives the OAID lookup's result, empty when the device gives none. */
public interface OaidListener {
    void onOaidResult(String oaid);
}
