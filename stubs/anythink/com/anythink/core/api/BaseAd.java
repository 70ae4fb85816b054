// Stand-in for the Taku/TopOn mediation SDK (com.anythink), the host that loads and drives custom adapters.
package com.anythink.core.api;

/** An ad object that an adapter hands to the host's cache. */
public abstract class BaseAd {
}
