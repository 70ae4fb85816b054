// Stand-in for the Taku/TopOn mediation SDK (com.anythink), the host that loads and drives custom adapters.
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

/** The views of a rendered native ad that the host hands to the ad in prepare. */
public class ATNativePrepareInfo {
    private List<View> clickViewList;
    private View closeView;

    public final void setClickViewList(List<View> clickViewList) {
        this.clickViewList = clickViewList;
    }

    public final List<View> getClickViewList() {
        return this.clickViewList;
    }

    public final void setCloseView(View closeView) {
        this.closeView = closeView;
    }

    public final View getCloseView() {
        return this.closeView;
    }
}
