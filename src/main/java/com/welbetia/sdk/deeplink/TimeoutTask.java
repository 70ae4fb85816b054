/*
 * A Runnable the state machine posts with timeoutMs when a click starts waiting. When it runs, it
 * fails the run with FAILED_TIMEOUT and a message listing every recorded event, unless the run has
 * already finished.
 */
package com.welbetia.sdk.deeplink;

public final class TimeoutTask implements Runnable {
    public final DeeplinkStateMachine stateMachine;

    public TimeoutTask(DeeplinkStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    @Override
    public final void run() {
        // Locking the machine keeps this check from interleaving with onEvent. A run that finished
        // while this task waited for the lock is skipped.
        synchronized (stateMachine) {
            if (!stateMachine.finished && stateMachine.state == 2) {
                StringBuilder sb = new StringBuilder();
                sb.append("超时");
                sb.append(stateMachine.timeoutMs);
                sb.append("ms未能确定调起状态，当前事件序列: ");
                StringBuilder seqSb = new StringBuilder();
                // Joins the records in order, for example "ON_CLICK@100 -> ON_PAUSE@400".
                for (int i = 0; i < stateMachine.events.size(); i++) {
                    if (i > 0) {
                        seqSb.append(" -> ");
                    }
                    seqSb.append(stateMachine.events.get(i).toString());
                }
                sb.append(seqSb.toString());
                stateMachine.fail(FailureReason.FAILED_TIMEOUT, sb.toString());
            }
        }
    }
}
