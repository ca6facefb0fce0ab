/*
 * Saves an image named by a JS bridge request once storage permission is granted. "url" is
 * required. "name" goes through unchecked, and fastjson's getBooleanValue makes "needCallback"
 * false when it is absent.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.permission.DynamicPermissionHelper;
import com.seltarel.light2345.share.business.ShareImageSaver;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

public class JsSaveImageHelper {
    /**
     * 保存图片到本地
     */
    public static JSONObject saveImage(Activity activity,String data) {
        if(TextUtils.isEmpty(data)){
            return JsonResults.createCodeObject(405);
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(data);
        if(jsonObject==null){
            return JsonResults.createCodeObject(405);
        }
        String url = jsonObject.getString("url");
        String name = jsonObject.getString("name");
        boolean needCallback = jsonObject.getBooleanValue("needCallback");
        if(TextUtils.isEmpty(url)){
            return JsonResults.createCodeObject(405);
        }
        // The save runs only inside the grant callback, so the returned 200 means the request was
        // accepted, not that the image is stored.
        DynamicPermissionHelper.requestReadWriteStoragePermission(
                activity, AppContextHolder.getApplication2().getString(R.string.permission_save_pic_tips), () -> ShareImageSaver.saveImage(url,name,needCallback));
        return JsonResults.createCodeObject(200);
    }
}
