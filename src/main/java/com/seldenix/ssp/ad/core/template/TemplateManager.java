/*
 * Singleton that serves template JSON text to the renderer. init picks the active template version
 * from a comma-separated preference and installs loadTemplate as the renderer's file source.
 * loadTemplate then reads the file under that version, falls back to a bundled asset, and
 * substitutes placeholders. init must run before lookups so that currentVersion is set.
 */
package com.seldenix.ssp.ad.core.template;

import android.text.TextUtils;

import com.seldenix.ssp.ad.prefs.AppConfig;
import com.seldenix.ssp.ad.core.internal.SDKApplicationUtils;
import com.seldenix.ssp.ad.resource.BaseResourceManager;
import com.seldenix.ssp.ad.resource.FileUtils;
import com.seldenix.ssp.ad.utils.AssetUtils;
import com.seldenix.ssp.ad.utils.Logger;
import com.raldador.templatesdk.ad.api.RenderSDK;

import java.io.File;
import java.util.Map;

public final class TemplateManager extends BaseResourceManager {
    private static TemplateManager INSTANCE = new TemplateManager();
    public String currentVersion;
    private String styleId;

    @Override
    public final String toLocalPath(String name) {
        return name;
    }

    private TemplateManager() {
        super("template", 0L);
    }

    public static TemplateManager getInstance() {
        return INSTANCE;
    }

    public final void init() {
        String versions = AppConfig.getInstance().prefs.getString("template_versions", "");
        if (!versions.isEmpty()) {
            // Takes the first listed version for which exists returns true; for "3,2" with only
            // "2" present, currentVersion becomes "2".
            for (String version : versions.split(",")) {
                if (exists(version)) {
                    this.currentVersion = version;
                    break;
                }
            }
        } else {
            this.currentVersion = "";
        }
        // Renderer lookups pass a null source and an empty styleId, so they load the file name
        // without a style suffix.
        RenderSDK.setTemplateFileSource((templateName, map) -> loadTemplate(null, templateName, "", map));
    }

    public final boolean hasTemplate(String name) {
        return getFile(this.currentVersion + "/" + name) != null;
    }

    public final String loadTemplate(String source, String templateId, String styleId, Map<String, String> map) {
        this.styleId = styleId;
        Logger.d("TemplateManager", "load local template  version : " + this.currentVersion + "  styleId " + styleId + "  templateId " + templateId);
        String fileName;
        // Names already ending in "json" are used as is; otherwise "splash" with styleId "dark"
        // becomes "splash_dark.json", and with an empty styleId "splash.json".
        if (!templateId.endsWith("json")) {
            if (TextUtils.isEmpty(styleId)) {
                fileName = templateId + ".json";
            } else {
                fileName = templateId + "_" + styleId + ".json";
            }
        } else {
            fileName = templateId;
        }
        File file = getFile(this.currentVersion + "/" + fileName);
        String content = null;
        // Read errors are swallowed, leaving content null so the asset fallback runs.
        if (file != null) {
            try {
                content = FileUtils.readFile(file);
                Logger.d("TemplateManager", "load template local  : " + source + "/" + templateId + "\n file : " + file + "\n fileName : " + fileName);
            } catch (Exception e) {
            }
        }
        // fall back to the template bundled in the assets
        if (content == null) {
            String assetName;
            // The asset name ignores styleId, so "splash" with style "dark" falls back to
            // "splash.json".
            if (!templateId.endsWith("json")) {
                assetName = templateId + ".json";
            } else {
                assetName = templateId;
            }
            Logger.d("TemplateManager", "load template internal : " + source + "/" + templateId + ": " + assetName);
            content = AssetUtils.readAsset(SDKApplicationUtils.getInstance().getApplication(), assetName);
        }
        if (content != null && map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Each key is replaced literally everywhere, in the map's iteration order, so a
                // value that contains another key may be replaced again later.
                content = content.replace(entry.getKey(), entry.getValue());
            }
        }
        return content;
    }
}
