// Stand-in for the Taku/TopOn mediation SDK (com.anythink), the host that loads and drives custom adapters.
package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.ATBaseAdAdapter;

/** Native adapters hand their ads to the host in onAdCacheLoaded, so the adapter itself is never "ready". */
public abstract class CustomNativeAdapter extends ATBaseAdAdapter {
    @Override
    public boolean isAdReady() {
        return false;
    }
}
