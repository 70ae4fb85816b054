/*
 * Keeps, for each ad instance, a map from reward strategies to the callbacks they fire, and routes
 * events to them. addStrategy registers a pair. onEvent asks every strategy of that ad whether to
 * trigger, then runs the matching callbacks after leaving the lock. notifyAppBackground forwards a
 * background notice to delayed strategies, and removeStrategies drops an ad's whole set. The
 * per-ad maps are read and written only while holding strategyMap's monitor, and strategy locks
 * are taken inside it.
 */
package com.welbetia.sdk.reward;

import com.welbetia.sdk.ad.AdBase;
import com.welbetia.sdk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 激励控制器（全局单例）
 * 核心规则：
 * 1. 策略注册：按广告实例登记激励策略及其回调
 * 2. 策略匹配：根据广告实例检查已注册策略并通知事件
 * 3. 清理策略：按广告实例移除全部策略
 */
public final class RewardController {
    // 单例实例（双重校验锁）
    public static volatile RewardController INSTANCE;
    /**
     * Keys are ad instances compared by their own equals and hashCode. The inner HashMaps are not
     * thread-safe by themselves and are touched only under this map's monitor.
     */
    public final ConcurrentHashMap<AdBase<?>, Map<RewardStrategy, RewardCallback>> strategyMap = new ConcurrentHashMap<>();

    public static RewardController getInstance() {
        if (INSTANCE == null) {
            synchronized (RewardController.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RewardController();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Reports the time left for the first unfinished strategy found, in HashMap iteration order,
     * which is not fixed. Completed strategies are skipped. A result of 0 means done, unknown, or
     * nothing registered.
     */
    public final long getRemainingTime(AdBase<?> ad) {
        if (ad == null) return 0;
        
        synchronized (strategyMap) {
            Map<RewardStrategy, RewardCallback> strategies = strategyMap.get(ad);
            if (strategies == null) return 0;
            
            for (Map.Entry<RewardStrategy, RewardCallback> entry : strategies.entrySet()) {
                RewardStrategy strategy = entry.getKey();
                
                if (strategy instanceof ProgressStrategy) {
                    ProgressStrategy ps = (ProgressStrategy) strategy;
                    if (ps.isCompleted()) continue;
                    
                    synchronized (ps.lock) {
                        // State 3 is the completed value of ProgressStrategy. This recheck catches
                        // completion that happened between isCompleted and taking the lock.
                        if (ps.state == 3) return 0; // 已完成（双重检查）
                        
                        long currentTotal = ps.accumulatedTime + ps.lastProgress;
                        long min = ps.minDurationMillis;
                        
                        if (min > 0) {
                            // For example, minDurationMillis 5000 with 3200 watched returns 1800.
                            // Any overshoot clamps to 0.
                            return Math.max(0, min - currentTotal);
                        } else {
                            // 百分比模式（算法上无法得知剩余时间，返回0或未知）
                            return 0;
                        }
                    }
                } else if (strategy instanceof DelayedActReward) {
                    DelayedActReward ds = (DelayedActReward) strategy;
                    if (ds.isCompleted()) continue;
                    
                    synchronized (ds.lock) {
                        // State 5 is the completed value of DelayedActReward. For example, a
                        // target of 5000 with 3000 counted returns 2000.
                        if (ds.state == 5) return 0; // 已完成（双重检查）
                        return Math.max(0, ds.targetDuration - ds.accumulatedTime);
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 移除指定广告的所有策略
     */
    public final void removeStrategies(AdBase<?> ad) {
        if (ad == null) return;
        synchronized (strategyMap) {
            strategyMap.remove(ad);
        }
    }

    /**
     * 注册策略
     *
     * @param singleton 广告实例（adBase）
     * @param strategy  核心策略（如DelayedActReward）
     * @param callback  触发回调
     */
    public final void addStrategy(AdBase<?> singleton, RewardStrategy strategy, RewardCallback callback) {
        if (singleton == null || callback == null) {
            return;
        }

        synchronized (strategyMap) {
            Map<RewardStrategy, RewardCallback> strategies =
                    strategyMap.computeIfAbsent(singleton, k -> new HashMap<>());

            // Adding the same strategy again for the same ad replaces its callback rather than
            // adding a second entry.
            strategies.put(strategy, callback);
        }
    }

    /**
     * 通知事件
     * 规则：匹配已注册的策略 → 收集需触发的回调 → 在锁外执行回调
     *
     * @param singleton 广告实例（adBase）,用于关联激励策略，若不传，激励无法执行
     * @param event     事件
     */
    public final void onEvent(AdBase<?> singleton, RewardEvent event) {
        if (singleton == null) {
            return;
        }

        // Callbacks are collected first and run after the lock is released. A callback can then
        // add or remove strategies without changing a HashMap that is being iterated, and other
        // threads are not held up by callback work.
        List<RewardCallback> triggeredCallbacks = new ArrayList<>();
        synchronized (strategyMap) {
            Map<RewardStrategy, RewardCallback> strategies = strategyMap.get(singleton);

            if (strategies != null) {
                // 遍历策略并判断触发
                for (Map.Entry<RewardStrategy, RewardCallback> entry : strategies.entrySet()) {
                    RewardStrategy strategy = entry.getKey();
                    RewardCallback callback = entry.getValue();

                    try {
                        // A strategy that throws is logged and skipped. The remaining strategies
                        // for the ad are still asked.
                        if (strategy.shouldTrigger(singleton, event)) {
                            triggeredCallbacks.add(callback);
                        }
                    } catch (Exception e) {
                        Logger.error("RewardController", "strategy.onEvent error", e);
                    }
                }
            }
        }

        // 在锁外触发回调

        for (RewardCallback callback : triggeredCallbacks) {
            // Exceptions from a callback are logged and skipped so that one failing callback does
            // not stop the ones after it.
            try {
                callback.onTriggered(singleton);
            } catch (Exception e) {
                Logger.error("RewardController", "callback.onTriggered error", e);
            }
        }
    }

    /**
     * 通知应用切到后台事件
     * 规则：对该广告下所有 DelayedActReward 策略记录一次 pending pause
     *
     * @param singleton 广告实例
     */
    public final void notifyAppBackground(AdBase<?> singleton) {
        if (singleton == null) {
            return;
        }
        synchronized (strategyMap) {
            Map<RewardStrategy, RewardCallback> strategies = strategyMap.get(singleton);
            if (strategies == null) {
                return;
            }

            for (Map.Entry<RewardStrategy, RewardCallback> entry : strategies.entrySet()) {
                RewardStrategy strategy = entry.getKey();
                // Only DelayedActReward strategies get the notice; other strategy types are left
                // untouched.
                if (strategy instanceof DelayedActReward) {
                    ((DelayedActReward) strategy).onAppBackground();
                }
            }
        }
    }

    public interface EventHandler {
        void handle(DelayedActReward strategy);
    }
}
