/*
 * Records per-key click timestamps in the "time_cache_pref" preferences file, and each add leaves
 * only timestamps from the current local day; also parses JSON lists of TimeInfo with Gson.
 * addCacheTime reads through getCacheTimes, appends the current time, filters and writes the set
 * back.
 */
package com.seldenix.ssp.ad.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldenix.ssp.ad.core.internal.SDKApplicationUtils;
import com.seldenix.ssp.ad.prefs.DefaultPrefsStore;
import com.seldenix.ssp.ad.prefs.PrefsStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ClickCacheManager {
    /**
     * Entries are stored as decimal millisecond strings under "time_cache_times" + key. Order
     * follows set iteration and is not chronological. A non-numeric entry makes parseLong throw.
     */
    public static List<Long> getCacheTimes(Context context, String key) {
        // A new store per call, so a null context falls back to the SDK context, and with no
        // context at all the result is an empty list.
        PrefsStore prefsStore = new DefaultPrefsStore();
        prefsStore.init(context, "time_cache_pref");
        Set<String> set = prefsStore.readStringSet("time_cache_times" + key);
        List<Long> times = new ArrayList<>();
        Iterator<String> it = set.iterator();
        while (it.hasNext()) {
            times.add(Long.parseLong(it.next()));
        }
        return times;
    }

    public static void addCacheTime(String key) {
        // Without an application context nothing is recorded.
        if (SDKApplicationUtils.getInstance().getContext() != null) {
            List<Long> cacheTimes = getCacheTimes(SDKApplicationUtils.getInstance().getContext(), key);
            cacheTimes.add(System.currentTimeMillis());
            SharedPreferences sp = SDKApplicationUtils.getInstance().getContext().getSharedPreferences("time_cache_pref", Context.MODE_PRIVATE);
            // Timestamps equal to the millisecond collapse into one string in this set.
            Set<String> todayTimes = new HashSet<>();
            // Today's date is captured before the loop because the loop reuses this Calendar and
            // overwrites its time.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // keep only the timestamps from today
            for (Long time : cacheTimes) {
                // Days are compared in the default time zone. Example: with stored entries from
                // yesterday 23:59 and today 09:00, adding at 10:00 writes back only the 09:00 and
                // 10:00 entries.
                calendar.setTimeInMillis(time);
                int timeYear = calendar.get(Calendar.YEAR);
                int timeMonth = calendar.get(Calendar.MONTH);
                int timeDay = calendar.get(Calendar.DAY_OF_MONTH);
                if (timeYear == year && timeMonth == month && timeDay == day) {
                    todayTimes.add(String.valueOf(time));
                }
            }
            SharedPreferences.Editor edit = sp.edit();
            edit.putStringSet("time_cache_times" + key, todayTimes);
            edit.apply();
        }
    }

    /**
     * Gson returns null for a null or empty string and throws on malformed JSON.
     */
    public static List<TimeInfo> parseJsonList(String json) {
        return new Gson().fromJson(json, new TypeToken<List<TimeInfo>>(){}.getType());
    }
}
