/*
 * Reads an update-check response and passes six fields of its data object to a ResourceRule in
 * this order: status, diff hash, diff URL, old pack hash, new pack hash, full URL. A code other
 * than 0 returns null without any report, while any exception ends in the catch, which reports
 * event 2 and logs before returning null.
 */
package com.vivo.config.parser;

import com.vivo.webturbo.util.EventReporter;
import com.vivo.turbo.utils.JsonUtil;
import com.vivo.webturbo.util.Logger;
import com.vivo.webturbo.model.ResourceRule;

import org.json.JSONObject;

/**
 * 更新检查结果解析
 */
public class UpdateParser {
    public static ResourceRule parseUpdate(String result) {
        try {
            // A null or malformed result throws here and takes the same catch path as any other
            // parse failure.
            JSONObject jsonRoot = new JSONObject(result);
            int code = JsonUtil.getInt("code", jsonRoot, -1);

            if (code == 0) {
                JSONObject data = JsonUtil.getJSONObject("data", jsonRoot);
                int updateStatus = JsonUtil.getInt("updateStatus", data);
                String diffSha256 = JsonUtil.getString("diffSha256", data);
                String diffDownloadUrl =
                    JsonUtil.getString("diffDownloadUrl", data);
                String oldPackSha =
                    JsonUtil.getString("oldPackSha256", data);
                String newPackSha =
                    JsonUtil.getString("newPackSha256", data);
                String fullDownloadUrl =
                    JsonUtil.getString("fullDownloadUrl", data);
                return new ResourceRule(updateStatus,
                    diffSha256,
                    diffDownloadUrl,
                    oldPackSha,
                    newPackSha,
                    fullDownloadUrl);
            }
        } catch (Exception e) {
            EventReporter.report("2");
            Logger.error("UpdateParser", e);
        }
        return null;
    }
}
