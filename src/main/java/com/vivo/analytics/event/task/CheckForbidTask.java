/*
 * Drops events that the session configuration forbids before they move further down the task
 * chain. When the config's collectFields() check is true, the whole batch is interrupted and
 * reported with code 402. Otherwise each event first updates the config through addEventConfig2.
 * Any event whose config flag is then set is removed from the input list in place, and all such
 * events are reported together with code 408.
 */
package com.vivo.analytics.event.task;

import com.vivo.analytics.event.BaseEvent;
import com.vivo.analytics.event.EventUtils;
import com.vivo.device.util.ObjectPool;
import com.vivo.analytics.core.log.Logger;
import com.vivo.a.a.f.callback.Result;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CheckForbidTask extends BaseTask<List<BaseEvent>, List<BaseEvent>> {
    CheckForbidTask(ObjectPool<BaseTask<List<BaseEvent>, List<BaseEvent>>> pool) {
        super(pool, "v-event-forbid", "CheckForbidTask");
    }

    @Override
    protected List<BaseEvent> apply(List<BaseEvent> input) {


        // check forbid
        if (session.getConfig().collectFields()) {

            // In this branch no event is removed, and the interrupt message names the session id.
            String msg = "appId " + sessionId + " is forbidden !";
            interrupt(msg);

            if (Logger.DEBUG) {
                msg += " events:" + input;
            }

            // 上报日志
            monitor.report(Result.obtain().ofEvents(sessionId, input, 402, msg));

        } else {
            // 过滤黑名单中的事件
            List<BaseEvent> blockEvents = new ArrayList<>();
            // An explicit iterator lets flagged events be removed from input while walking it;
            // removing inside a for-each loop would throw ConcurrentModificationException.
            Iterator<BaseEvent> events = input.iterator();

            while (events.hasNext()) {

                BaseEvent event = events.next();

                // update current config
                session.getConfig().addEventConfig2(event);

                // check for blocked
                if (EventUtils.isConfigFlagSet(event)) {
                    // some event was blocked!
                    events.remove();
                    blockEvents.add(event);
                }
            }

            if (!blockEvents.isEmpty()) {
                // list is not empty
                String msg = "these events have been forbidden !";

                if (Logger.DEBUG) {
                    msg += " forbid events:" + blockEvents;
                }

                monitor.report(Result.obtain().ofEvents(sessionId, blockEvents, 408, msg));
            }
        }

        // The same list object is returned: after a 402 it still holds every event, and in the
        // other branch the blocked events are gone from it.
        return input;
    }
}
