package com.tencent.qqmini.union.ad.proxyImpl;

import org.json.JSONException;
import org.json.JSONObject;

class AdUtil {

    /**
     * The extra info sent with a GDT request of a mini game's ad slot: which mini app and slot asks,
     * and the platform's source and category for it.
     */
    static JSONObject formatAdParam(String miniAppId, String subPosId, String sourceFrom, String category) {
        JSONObject param = new JSONObject();
        try {
            param.put("miniAppId", miniAppId);
            param.put("subPosId", subPosId);
            param.put("sourceFrom", sourceFrom);
            param.put("category", category);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }
}
