package com.raldador.templatesdk.ad.api;

import java.util.Map;

/**
 * Holds the source the render SDK reads template JSON from.
 */
public final class RenderSDK {
    /**
     * Null until set. A later set replaces the source for every load after it, so set it before
     * rendering starts on other threads.
     */
    private static TemplateFileSource templateFileSource;

    public interface TemplateFileSource {
        /**
         * The template's JSON text with the params substituted, or null when there is none.
         */
        String load(String templateName, Map<String, String> params);
    }

    public static void setTemplateFileSource(TemplateFileSource source) {
        templateFileSource = source;
    }

    public static TemplateFileSource getTemplateFileSource() {
        return templateFileSource;
    }
}
