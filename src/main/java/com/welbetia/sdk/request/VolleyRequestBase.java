/*
 * Encodes a wire message as the request body, and decodes the answer with the given decoder before
 * handing it to the success listener. A decode that throws a RuntimeException is routed through
 * deliverError, so callers see bad data and network failures on the same error listener, always as
 * an AdException. Either listener may be null, and then that outcome is dropped.
 */
package com.welbetia.sdk.request;

import com.welbetia.sdk.error.AdException;
import com.welbetia.sdk.http.Request;
import com.welbetia.sdk.http.VolleyResponse;
import com.welbetia.sdk.wire.Decoder;
import com.welbetia.sdk.wire.Encodable;

/**
 * POSTs a wire message and parses the answer into another; a bad answer reaches the error
 * listener like a network error.
 */
public class VolleyRequestBase<Req extends Encodable, Resp> extends Request {
    public final Req body;
    public final Decoder<Resp> parser;
    public final VolleyResponse.Listener<Resp> listener;
    public final VolleyResponse.ErrorListener errorListener;

    public VolleyRequestBase(String url, Req body, Decoder<Resp> parser, VolleyResponse.Listener<Resp> listener,
            VolleyResponse.ErrorListener errorListener) {
        super(url);
        this.body = body;
        this.parser = parser;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    public byte[] getBody() {
        return this.body.encode();
    }

    @Override
    public void deliverResponse(int statusCode, byte[] data) {
        Resp response;
        try {
            response = this.parser.decode(data);
        } catch (RuntimeException e) {
            deliverError(e);
            return;
        }
        if (this.listener != null) {
            this.listener.onResponse(response);
        }
    }

    @Override
    public void deliverError(Exception error) {
        if (this.errorListener != null) {
            // An AdException passes through unchanged. Any other error is wrapped with its message
            // as the new message, or with the text "null" when it has no message.
            this.errorListener.onErrorResponse(error instanceof AdException
                    ? (AdException) error : new AdException(String.valueOf(error.getMessage()), error));
        }
    }
}
