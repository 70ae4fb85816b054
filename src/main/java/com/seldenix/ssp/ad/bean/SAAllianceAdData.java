package com.seldenix.ssp.ad.bean;

/**
 * One ad as the server sends it (read by Gson): its tokens for the native checks, its material and
 * whether the click check runs only for show time "-3" (cdp).
 */
public final class SAAllianceAdData {
    /**
     * Gson fills these through reflection, so each name must match its JSON key. A key absent from
     * the JSON leaves its field null, or false for cdp.
     */
    private String dpss;
    private String dpsm;
    private String crequestid;
    private String csec;
    private String csec2;
    private String atss;
    private boolean cdp;
    private Material material;

    public final String getDpss() {
        return this.dpss;
    }

    public final String getDpsm() {
        return this.dpsm;
    }

    public final String getCrequestid() {
        return this.crequestid;
    }

    public final String getCsec() {
        return this.csec;
    }

    public final String getCsec2() {
        return this.csec2;
    }

    public final String getAtss() {
        return this.atss;
    }

    public final boolean getCdp() {
        return this.cdp;
    }

    public final Material getMaterial() {
        return this.material;
    }

    /**
     * The ad's creative links: the deeplink and the deeplink page url that takes precedence.
     */
    public static final class Material {
        /**
         * Null when the server sends no such link.
         */
        private String dpUrl;
        private String deeplink;

        public final String getDpUrl() {
            return this.dpUrl;
        }

        public final String getDeeplink() {
            return this.deeplink;
        }
    }
}
