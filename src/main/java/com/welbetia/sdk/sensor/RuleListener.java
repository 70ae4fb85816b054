/*
 * Called once per rule firing, with one event shared by all listeners of that rule.
 */
package com.welbetia.sdk.sensor;

/**
 * 规则触发回调
 */
public interface RuleListener {
    void onRuleTriggered(RuleEvent event);
}
