// Stand-in for the YT ad-loading API (com.seldenix.ssp.ad.api), the ad service the YT feed adapter loads from.
package com.seldenix.ssp.ad.api.expressfeed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.ssp.ad.api.SAAllianceAdInteractionListener;
import com.seldenix.ssp.ad.api.SAAllianceNativeFeedAdData;

import java.util.Collections;

/**
 * A template feed ad: render() builds its view (the title, tag "yt_ad", and a close view, tag
 * "yt_close") at the accepted width, or fails when no width was given.
 */
public class SAExpressFeedAd {
    private final String posId;
    private final SAAllianceNativeFeedAdData data;
    private final int width;
    private SAAllianceAdInteractionListener listener;

    public interface ExpressRenderListener {
        void onRenderSuccess(View view);

        void onRenderFail(int code, String msg);
    }

    public SAExpressFeedAd(String posId, String[] fields, int width) {
        this.posId = posId;
        this.data = new SAAllianceNativeFeedAdData(fields);
        this.width = width;
    }

    public String getECPM() {
        return this.data.getECPM();
    }

    /** The ad's details as JSON text. */
    public String getAdInfo() {
        return "{\"posId\":\"" + this.posId + "\",\"ecpm\":\"" + getECPM() + "\",\"title\":\"" + this.data.getTitle() + "\"}";
    }

    public void setExpressInteractionListener(SAAllianceAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render(Context context, ExpressRenderListener renderListener) {
        if (this.width <= 0) {
            renderListener.onRenderFail(40005, "express view width not set");
            return;
        }
        LinearLayout view = new LinearLayout(context);
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new LinearLayout.LayoutParams((int) (this.width * density), LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setTag("yt_ad");
        title.setText(this.data.getTitle());
        TextView close = new TextView(context);
        close.setTag("yt_close");
        close.setText("×");
        view.addView(title);
        view.addView(close);
        this.data.bindAdToView(view, Collections.singletonList(title), close, this.listener);
        renderListener.onRenderSuccess(view);
    }

    public void destroy() {
        this.listener = null;
    }
}
