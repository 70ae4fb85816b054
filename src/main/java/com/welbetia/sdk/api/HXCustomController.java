package com.welbetia.sdk.api;

import android.content.pm.PackageInfo;
import android.location.Location;

import java.util.List;

/**
 * The host's privacy policy. By default the SDK may read what the device lets it read; a host
 * that forbids a read can hand the value in itself.
 */
public class HXCustomController {
    /**
     * Each isCanUse method returns true by default. When a host returns false, the paired getter
     * holds the value the host hands in instead, which is null by default.
     */
    public boolean isCanUseLocation() {
        return true;
    }

    public Location getLocation() {
        return null;
    }

    public boolean isCanUseOaid() {
        return true;
    }

    public String getDevOaid() {
        return null;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public String getAndroidId() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getDevImei() {
        return null;
    }

    public boolean isCanUseAppList() {
        return true;
    }

    public List<PackageInfo> getInstallPackageInfoList() {
        return null;
    }
}
