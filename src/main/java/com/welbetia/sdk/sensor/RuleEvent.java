/*
 * Carries the name of a fired rule and the copy of its algorithm's values taken just before the
 * algorithm is reset.
 */
package com.welbetia.sdk.sensor;

/**
 * 规则触发事件；values 为该规则算法给出的 float[]（摇一摇为各轴最大加速度，扭一扭为各轴转过的角度）
 */
public final class RuleEvent {
    public final String name;
    public final Object values;

    public RuleEvent(String name, Object values) {
        this.name = name;
        this.values = values;
    }
}
