/*
 * Copies the algorithm's values first, since reset zeroes them. It then clears the hits and the
 * algorithm, so the next firing must build up from scratch, and only then tells each listener.
 */
package com.welbetia.sdk.sensor;

/**
 * 规则满足时触发：重置规则的计数与算法，再通知所有监听
 */
public class RuleTrigger {

    public final void fire(SensorRule rule) {
        final RuleEvent event = new RuleEvent(rule.name, rule.algorithm.values());
        rule.hits = 0;
        rule.algorithm.reset();
        for (RuleListener listener : rule.listeners) {
            listener.onRuleTriggered(event);
        }
    }
}
