/*
 * Holds the ad parameters that the channel lookup returns for one sub position, and builds the
 * extra-info JSON sent with an ad load. isValid decides both whether the proxy caches an instance
 * and whether any JSON is produced.
 */
package com.tencent.qqmini.union.ad.proxyImpl;

import android.text.TextUtils;

import org.json.JSONObject;

public class AdParamInfo {
    String miniAppId;
    String subPosId;
    String sourceFrom;
    String category;
    String posId;
    private JSONObject extObject;

    public AdParamInfo(String miniAppId, String subPosId, String sourceFrom, String category, String posId) {
        this.miniAppId = miniAppId;
        this.subPosId = subPosId;
        this.sourceFrom = sourceFrom;
        this.category = category;
        this.posId = posId;
    }

    /**
     * Returns null while invalid; otherwise builds the JSON once from AdUtil.formatAdParam and
     * returns the same object after that, so later field changes are not seen. posId is not part
     * of that JSON.
     */
    public JSONObject getReqParam() {
        if (!isValid()) return null;
        if (extObject != null) return extObject;
        extObject = AdUtil.formatAdParam(miniAppId, subPosId, sourceFrom, category);
        return extObject;
    }

    boolean isValid() {
        return !TextUtils.isEmpty(posId) && !TextUtils.isEmpty(category) && !TextUtils.isEmpty(sourceFrom);
    }

    @Override
    public String toString() {
        return "miniAppId=" + miniAppId
                + ",subPosId=" + subPosId
                + ",posId=" + posId
                + ",category=" + category
                + ",sourceFrom=" + sourceFrom;
    }
}
