/*
 * Returns the newest last-known location across the enabled providers. It returns null when
 * neither fine nor coarse location permission is granted, no location service or enabled provider
 * exists, no provider has a fix, or any step throws.
 */
package com.welbetia.sdk.device2;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;

import com.welbetia.sdk.common.compat.HostCompat;
import com.welbetia.sdk.util.Logger;

import java.util.List;

public final class LocationHelper {

    public static Location lastKnownLocation(Context context) {
        if (context == null) return null;
        try {
            // In V4 mode the permission is checked on the Context directly, otherwise through
            // ActivityCompat; either fine or coarse permission is enough to go on.
            boolean foregroundPermission = (HostCompat.isV4Mode() ?
                    context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) :
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) == android.content.pm.PackageManager.PERMISSION_GRANTED;
            boolean coarsePermission = (HostCompat.isV4Mode() ?
                    context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) :
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) == android.content.pm.PackageManager.PERMISSION_GRANTED;
            if (!foregroundPermission && !coarsePermission) return null;

            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) return null;

            // getProviders(true) lists only the providers that are currently enabled.
            List<String> providers = lm.getProviders(true);
            if (providers == null || providers.isEmpty()) return null;

            Location best = null;
            for (String provider : providers) {
                Location loc = lm.getLastKnownLocation(provider);
                if (loc == null) continue;
                // Keeps the fix with the latest timestamp. For example, a fix at time 1000 from
                // one provider and one at 2000 from another gives the second. On equal times the
                // earlier provider wins, because the comparison is strict.
                if (best == null || loc.getTime() > best.getTime()) best = loc;
            }
            return best;
        } catch (Exception e) {
            Logger.error(e);
        }

        return null;
    }
}
