// Stand-in for the cssky ad aggregator (com.cssky.adadapter, over Taku; not served here).
package com.cssky.adadapter.config;

public enum AdPlatformType {
    TAKU
}
