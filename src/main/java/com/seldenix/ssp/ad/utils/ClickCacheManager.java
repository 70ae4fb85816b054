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
     * Entries are stored as decimal millisecond strings under "time_cache_times" + str. Order
     * follows set iteration and is not chronological. A non-numeric entry makes parseLong throw.
     */
    public static List<Long> getCacheTimes(Context context, String str) {
        PrefsStore prefsStore = new DefaultPrefsStore();
        prefsStore.init(context, "time_cache_pref");
        Set<String> set = prefsStore.readStringSet("time_cache_times" + str);
        ArrayList arrayList = new ArrayList();
        Iterator<String> it = set.iterator();
        while (it.hasNext()) {
            arrayList.add(Long.parseLong(it.next()));
        }
        return arrayList;
    }

    /**
     * Does nothing without an application context. Reads through the store but writes straight to
     * the same file.
     */
    public static void addCacheTime(String str) {
        if (SDKApplicationUtils.getInstance().getContext() != null) {
            List<Long> cacheTimes = getCacheTimes(SDKApplicationUtils.getInstance().getContext(), str);
            cacheTimes.add(System.currentTimeMillis());
            SharedPreferences sp = SDKApplicationUtils.getInstance().getContext().getSharedPreferences("time_cache_pref", Context.MODE_PRIVATE);
            HashSet hashSet = new HashSet();
            Calendar calendar = Calendar.getInstance();
            int i = calendar.get(Calendar.YEAR);
            int i2 = calendar.get(Calendar.MONTH);
            int i3 = calendar.get(Calendar.DAY_OF_MONTH);
            // keep only the timestamps from today
            for (Long l : cacheTimes) {
                calendar.setTimeInMillis(l);
                int i4 = calendar.get(Calendar.YEAR);
                int i5 = calendar.get(Calendar.MONTH);
                int i6 = calendar.get(Calendar.DAY_OF_MONTH);
                if (i4 == i && i5 == i2 && i6 == i3) {
                    // Two clicks at the same millisecond collapse into one set entry.
                    hashSet.add(String.valueOf(l));
                }
            }
            SharedPreferences.Editor edit = sp.edit();
            edit.putStringSet("time_cache_times" + str, hashSet);
            edit.apply();
        }
    }

    /**
     * Gson throws on malformed JSON.
     */
    public static List<TimeInfo> parseJsonList(String str) {
        return new Gson().fromJson(str, new TypeToken<List<TimeInfo>>(){}.getType());
    }
}
