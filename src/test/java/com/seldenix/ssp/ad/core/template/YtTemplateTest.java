/*
 * Covers two areas of the template code. The first test wires one dynamic proxy in as all three
 * EventDispatcher listeners, dispatches element, view and video events, and checks which events
 * reach a callback and in what order. The second test seeds the legacy "saveddata" preferences and
 * initializes the SDK again for this test's Application. It then stores a version list and writes
 * one template file under the files directory. Finally it checks that TemplateManager picks that
 * version and substitutes values, and that the RenderSDK file source also substitutes them.
 */
package com.seldenix.ssp.ad.core.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.raldador.templatesdk.ad.api.RenderSDK;
import com.seldenix.ssp.ad.prefs.AppConfig;
import com.seldenix.ssp.adapter.taku.common.YTSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class YtTemplateTest {
    /**
     * Reads the varargs as alternating key/value pairs. Integer and Boolean values use their typed
     * putters, and anything else is cast to String, so another type throws ClassCastException and
     * an odd count throws ArrayIndexOutOfBoundsException. For example, bundle("time", 5) stores
     * int 5 under "time".
     */
    private static Bundle bundle(Object... pairs) {
        Bundle b = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Integer) {
                b.putInt((String) pairs[i], (Integer) pairs[i + 1]);
            } else if (pairs[i + 1] instanceof Boolean) {
                b.putBoolean((String) pairs[i], (Boolean) pairs[i + 1]);
            } else {
                b.putString((String) pairs[i], (String) pairs[i + 1]);
            }
        }
        return b;
    }

    @Test
    public void eventsReachTheirCallbacks() {
        List<String> calls = new ArrayList<>();
        // A single proxy implementing all three interfaces sends every callback into the one calls
        // list, so the assertion also checks the order across listeners.
        Object recorder = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TemplateCallbacks.InteractionListener.class, TemplateCallbacks.ViewListener.class, TemplateCallbacks.VideoEventListener.class},
                (proxy, method, args) -> {
                    // Records the method name, then the first argument if there is one, and the
                    // second and third only when there are more than two arguments. For example,
                    // onClickArea("cta", Point(1, 2), Point(3, 4)) becomes "onClickArea cta
                    // Point(1, 2) Point(3, 4)", and onReplay() becomes just "onReplay".
                    calls.add(method.getName() + (args == null ? "" : " " + args[0] + (args.length > 2 ? " " + args[1] + " " + args[2] : "")));
                    // Returning null is only valid for void or object return types; for a
                    // primitive return type the proxy call would throw NullPointerException.
                    return null;
                });
        EventDispatcher dispatcher = new EventDispatcher();
        dispatcher.interactionListener = (TemplateCallbacks.InteractionListener) recorder;
        dispatcher.viewListener = (TemplateCallbacks.ViewListener) recorder;
        dispatcher.videoListener = (TemplateCallbacks.VideoEventListener) recorder;

        // Only the touch_up below shows up in the expected list, as "onElementClick logo"; the
        // touch_down produces no callback.
        dispatcher.dispatch(new ElementEvent("sixElements", bundle("elementId", "logo", "touchType", "touch_down")));
        dispatcher.dispatch(new ElementEvent("sixElements", bundle("elementId", "logo", "touchType", "touch_up")));
        dispatcher.dispatch(new ElementEvent("cta", bundle("startX", 1, "startY", 2, "endX", 3, "endY", 4)));
        // An element event named "unknown" whose id is "replay" is expected to arrive as onReplay.
        dispatcher.dispatch(new ElementEvent("unknown", bundle("id", "replay")));
        dispatcher.dispatch(new ViewEvent("showStatusDidChange", bundle("hasFocus", false)));
        dispatcher.dispatch(new ViewEvent("showTimeDidChange", bundle("time", 5)));
        // Status 5 with errorCode 9 reaches onError 9, while the status 0 event below produces no
        // entry at all.
        dispatcher.dispatch(new TemplateVideoEvent("statusDidChange", bundle("status", 5, "errorCode", 9)));
        dispatcher.dispatch(new TemplateVideoEvent("statusDidChange", bundle("status", 0)));

        // Eight dispatches produce six entries, so this list also pins down which events are
        // dropped.
        assertEquals(List.of("onElementClick logo", "onClickArea cta Point(1, 2) Point(3, 4)", "onReplay",
                "onHide", "onTimeChanged 5", "onError 9"), calls);
    }

    @Test
    public void fileSourceReadsStoredVersionThenAssetWithValuesSubstituted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("saveddata", 0).edit().putString("appid", "a1").commit();
        // the SDK starts once a process; each Robolectric test has its own app and prefs
        Field initialized = YTSDKManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // The flag is private, so reflection is needed; passing null as the target works because
        // the field is static.
        initialized.set(null, false);
        YTSDKManager.initYouTuiADN(app, "yt-app", success -> assertTrue(success));
        // Checks that init moved the seeded appid out of "saveddata" into AppConfig's store.
        assertEquals("a1", AppConfig.getInstance().prefs.readString("appid"));
        // Only v2 gets a directory on disk below, so the expected currentVersion "v2" means init
        // skips a listed version that has no stored templates.
        AppConfig.getInstance().prefs.saveString("template_versions", "v9,v2");
        File dir = new File(app.getFilesDir(), "template/v2");
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "banner_1.json").toPath(), "{\"t\":\"@title\"}".getBytes());

        TemplateManager manager = TemplateManager.getInstance();
        manager.init();
        assertEquals("v2", manager.currentVersion);
        assertTrue(manager.hasTemplate("banner_1.json"));
        Map<String, String> values = Collections.singletonMap("@title", "Hi");
        // "net", "banner" and "1" resolve to banner_1.json from the v2 directory, and "@title" is
        // replaced by "Hi".
        assertEquals("{\"t\":\"Hi\"}", manager.loadTemplate("net", "banner", "1", values));
        // The RenderSDK source loads "yt_template" with the same map, but gives a different JSON
        // shape ending in a newline, so it does not read the file written above.
        assertEquals("{\"title\":\"Hi\"}\n", RenderSDK.getTemplateFileSource().load("yt_template", values));
    }
}
