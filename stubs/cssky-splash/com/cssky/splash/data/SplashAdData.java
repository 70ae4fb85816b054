// Stand-in for com.cssky.splash.data.SplashAdData of the cssky splash library (not served here):
// what the watch-N-ads page shows, as SplashAdsActivity hands it over.
package com.cssky.splash.data;

import java.io.Serializable;

public class SplashAdData implements Serializable {
    public final int numberOfAds;
    public final String imageJson;
    public final String progressImageJson;
    public final String imageAdCountJson;
    public final String titleOfAds;
    public final boolean showAdultPrompt;
    public final int buttonCooldown;
    public final String floatingTrafficDownloadUrl;
    public final String floatingTrafficIcon;
    public final String adultPromptText;

    public SplashAdData(int numberOfAds, String imageJson, String progressImageJson, String imageAdCountJson,
                        String titleOfAds, boolean showAdultPrompt, int buttonCooldown,
                        String floatingTrafficDownloadUrl, String floatingTrafficIcon, String adultPromptText) {
        this.numberOfAds = numberOfAds;
        this.imageJson = imageJson;
        this.progressImageJson = progressImageJson;
        this.imageAdCountJson = imageAdCountJson;
        this.titleOfAds = titleOfAds;
        this.showAdultPrompt = showAdultPrompt;
        this.buttonCooldown = buttonCooldown;
        this.floatingTrafficDownloadUrl = floatingTrafficDownloadUrl;
        this.floatingTrafficIcon = floatingTrafficIcon;
        this.adultPromptText = adultPromptText;
    }
}
