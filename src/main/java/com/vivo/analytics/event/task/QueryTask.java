/*
 * Decides whether a delayed upload may run now, and if so pops one segment of up to 50 stored
 * entities. First it limits concurrent delayed connections with counter 11. Then it checks, in
 * order, invalid identifiers, disabled reporting, network limits and traffic limits, reporting
 * codes 404, 406, 401 or 407 for the first one that fails. Otherwise it initialises storage, pops
 * a segment and gives it up if it overlaps the failed cache's merge or retry entities. When the
 * segment is kept, it reports it with code 1004 and requests a continuation with 1001 if stored
 * entities remain.
 */
package com.vivo.analytics.event.task;

import com.vivo.analytics.core.log.Logger;
import com.vivo.a.a.f.callback.Result;
import com.vivo.device.util.CommonUtils;
import com.vivo.device.util.NetworkUtils;
import com.vivo.device.util.ObjectPool;
import com.vivo.event.cache.EventSegment;

import java.util.concurrent.atomic.AtomicInteger;

public class QueryTask extends BaseTask<Integer /* upSize */, EventSegment> {

    public QueryTask(ObjectPool<BaseTask<Integer, EventSegment> > taskPool) {
        super(taskPool, "v-query", "QueryTask");
    }

    @Override
    protected EventSegment handle(Integer upSize) {
        EventSegment segment = null;

        int eventType = session.getEventType();
        // 拼装日志前缀
        String logPrefix = buildLogPrefix();

        AtomicInteger delayConnections = session.getCounter(11);
        // Once the counter reaches CORE_POOL_SIZE it is reset to 0. This run still goes ahead
        // unless delayed sends are in flight or this run is itself a continuation.
        if (delayConnections.get() >= CommonUtils.CORE_POOL_SIZE) {
            delayConnections.set(0);

            boolean hasRemained = session.getDelayCounter().get() != 0
                    || "uploadDelayContinue".equals(traceId);
            if (Logger.DEBUG) {
                Logger.info(logTag, logPrefix + "no delay connection can use,  appId: " + sessionId
                        + ", eventType: " + eventType + " , action" + traceId + ", still sending delay count : "
                        + session.getDelayCounter().get()
                        + (hasRemained ? " can not send " : ""));
            }

            if (hasRemained) {
                interrupt("no delay connection can use");
                return null;
            }
        }

        if (Logger.DEBUG) {
            Logger.debug(logTag, logPrefix + "apply upSize:50, appId: " + sessionId
                    + ", eventType: " + eventType);
        }

        int netType = NetworkUtils.getNetworkState(dispatcher.getContext()).currentNetwork;
        if (dispatcher.getIdentifiers().isInvalidIdentifier(session.getConfig().getPrimaryId(),
                session.getConfig().getSecondaryId())) {
            // 设备标识无效
            failWithMessage(sessionId, eventType, "intercept upload data for invalid identifier: ",
                    404);
        } else if (session.getConfig().isReportDisabled()) {
            String ignoreInfo = "intercept upload data for disable report: " + sessionId + "," + eventType;
            interrupt(ignoreInfo);
            monitor.report(Result.obtain().ofWithMsg(sessionId, 406, traceId, ignoreInfo));
        } else if (session.getConfig().isNetLimited(netType) || session.getConfig().isNetTypeLimited(netType)) {
            // 网络限制策略
            String ignoreInfo = "limit by netType:" + netType + "," + sessionId + "," + eventType;
            interrupt(ignoreInfo);
            monitor.report(Result.obtain().ofWithMsg(sessionId, 401, traceId, ignoreInfo));
        } else if (session.getTrafficController().isTrafficLimited(0, session.getConfig(), netType)) {
            // appId流量不足
            interrupt("upload failed for traffic status limit !");
            monitor.report(Result.obtain().ofWithMsg(sessionId, 407, traceId, "upload failed for traffic status limit !"));
        }  else {
            // Storage is initialised through DbInitTask before the count and pop, so both read a
            // ready store.
            DbInitTask init = manager.obtainDbInitTask(session, context, traceId);
            init.apply(50);
            init.getParamClass();

            int totalCount = session.getStorage().getTotalCount(sessionId);
            // 上报数据库为空
            if (totalCount <= 0) {
                failWithNullData(sessionId, eventType);
            } else {
                // 数据库上报数据为空
                segment = session.getStorage().popSegment(sessionId, 50, logPrefix);
                // A non-positive count, a null segment and an empty entity list all end in
                // failWithNullData with code 210.
                if (segment == null || segment.entities == null || segment.entities.isEmpty()) {
                    failWithNullData(sessionId, eventType);
                } else {
                    boolean contains = session.getFailedEventCache().matchMergeCache(segment.entities) ||
                            session.getFailedEventCache().matchRetryCache(segment.entities);
                    // An overlap with merge or retry entities hands the whole segment back to
                    // storage. The segment is still returned, although the task is interrupted.
                    if (contains) {
                        interrupt(" delayUpload interrupt for imm merge or retry task");
                        session.getStorage().returnSegment(sessionId, segment);
                        if (Logger.DEBUG) {
                            Logger.info(logTag, logPrefix + " appId: " + sessionId
                                    + ", eventType: " + eventType + " delayUpload interrupt for imm merge or retry task");
                        }
                    } else{
                        if (segment.session != null) {
                            // 清理合并缓存
                            session.getFailedEventCache().removeQueried(segment.session.getBatchId(), segment.entities);
                        }

                        // Both counters increase only for a kept segment; the connection counter
                        // is the one compared against CORE_POOL_SIZE at the top.
                        int delayCount = session.getDelayCounter().incrementAndGet();
                        delayConnections.getAndIncrement();

                        // For example, 120 stored entities with 50 popped leave 70, which triggers
                        // a 1001 continuation; 50 stored with 50 popped leave 0, so none is
                        // requested.
                        int remaining = totalCount - segment.entities.size();
                        if (Logger.DEBUG) {
                            Logger.info(logTag, logPrefix + "query appId: " + sessionId + ", eventType: " + eventType + " add delay connection: "
                                    + delayConnections.get() + " , " + delayCount + " is sending, events:" + segment.entities.size()
                                    + ", remainder:" + remaining);
                        }

                        Result result = Result.obtain().of(sessionId, 1004, "");
                        result.setPayload(segment);
                        monitor.report(result);

                        if (remaining > 0) {
                            // 数据库数据还有，再启动延迟上报
                            monitor.report(Result.obtain().ofWithMsg(sessionId, 1001, "uploadDelayContinue", ""));
                        }
                    }
                }
            }
        }

        return segment;
    }

    private void failWithNullData(final String sessionId, int eventType) {
        String ignoreInfo = "null data: " + sessionId + "," + eventType;
        // 数据库上报日志为空
        failWithMessage(sessionId, eventType, ignoreInfo, 210);
    }

    /**
     * Every early rejection goes through here: interrupt with the trace, then report the code with
     * that trace as the message.
     */
    private void failWithMessage(final String sessionId, int eventType, final String trace, int code) {
        super.interrupt(trace);
        monitor.report(Result.obtain().ofWithMsg(sessionId, code, traceId, trace));
    }

}
