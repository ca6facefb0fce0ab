/*
 * Two static JS bridge handlers for downloads. queryDownloadStatus looks up the
 * DownloadUnifyManager entity by the payload's "url" and answers 200 only while its mStatus is 1
 * or 2, otherwise 421. installApp hands the raw payload to AppInstallTaskHelper. Empty or
 * malformed input gives 405.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.download.DownloadUnifyManager;
import com.seltarel.light2345.main.install.AppInstallTaskHelper;
import com.seltarel.light2345.webview.jsbridge.JsonResults;
import com.valnelix.downloads.DownloadEntity;

public class JsDownloadHelper {

    /**
     * 查询下载的任务的状态
     */
    public static JSONObject queryDownloadStatus(String data) {
        if(TextUtils.isEmpty(data)){
            return JsonResults.createCodeObject(405);
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(data);
        if(jsonObject==null){
            return JsonResults.createCodeObject(405);
        }
        String downloadUrl = jsonObject.getString("url");
        if(TextUtils.isEmpty(downloadUrl)){
            return JsonResults.createCodeObject(405);
        }
        DownloadUnifyManager manager = DownloadUnifyManager.getInstance();
        // A URL with no entity and one whose entity has any other status both return 421, so the
        // page cannot tell them apart.
        DownloadEntity entity = manager.getEntity(downloadUrl);
        if(entity==null){
            return JsonResults.createCodeObject(421);
        }
        int status = entity.mStatus;
        boolean isDownloading = status == 1 || status == 2;
        if(isDownloading){
            return JsonResults.createCodeObject(200);
        }else{
            return JsonResults.createCodeObject(421);
        }
    }

    /**
     * 安装APP
     */
    public static JSONObject installApp(String data) {
        if(TextUtils.isEmpty(data)){
            return JsonResults.createCodeObject(405);
        }
        // The payload is saved unparsed; only emptiness is checked, so invalid JSON still returns
        // 200.
        AppInstallTaskHelper.saveDownloadInfoJson(data);
        return JsonResults.createCodeObject(200);
    }
}
