// Stand-in for com.github.gzuliyujiang.oaid.IGetter (Android_CN_OAID library, not served here).
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
