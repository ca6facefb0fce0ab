/*
 * Static JS bridge handlers for social actions: greeting a user through ImServiceHelper, giving
 * the page the pending dynamic IDs, previewing images with Transferee, and posting a dynamic
 * deletion on the event bus. Each handler parses a JSON payload and returns 405 for empty or
 * unparsable input; otherwise it returns a code object.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zensanor.transferee.TransferConfig;
import com.zensanor.transferee.Transferee;
import com.seltarel.light2345.baseservice.service.ImServiceHelper;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.cloud.CloudConfigHelper;
import com.seltarel.light2345.event.JsDeleteDynamicEvent;
import com.seltarel.light2345.homepage.view.GlideImageLoader;
import com.seltarel.light2345.main.helper.RequestTagRegistry;
import com.seltarel.light2345.webview.business.IWebViewProxy;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JsSocialHelper {


    public static JSONObject addFriend(Context context, String data) {
        if(TextUtils.isEmpty(data)){
            return JsonResults.createCodeObject(405);
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(data);
        if(jsonObject==null){
            return JsonResults.createCodeObject(405);
        }
        String encryptUid = JsonUtils.getJsonString(jsonObject,"chatUid");
        // preFriend defaults to 0 when absent.
        int preFriend = JsonUtils.getIntOrDefault(jsonObject, "preFriend", 0);
        String avatar = JsonUtils.getJsonString(jsonObject,"avatar");
        String nickName = JsonUtils.getJsonString(jsonObject,"nickName");

        if(TextUtils.isEmpty(encryptUid)){
            return JsonResults.createCodeObject(405);
        }
        String sayHi = "";
        // Only preFriend 0 picks a random greeting from cloud config; any other value, e.g. 1,
        // sends an empty greeting.
        if (preFriend == 0) {
            sayHi = CloudConfigHelper.getInstance().getConfig().getRandomHelloMsg();
        }
        ImServiceHelper.chatHello(context, encryptUid, sayHi, avatar, nickName);
        return JsonResults.createCodeObject(200);
    }

    /**
     * 获取发布的动态ID
     */
    public static JSONObject getPendingDynamicIds() {
        Set<String> dynamicIds = RequestTagRegistry.getTags();
        if(dynamicIds==null||dynamicIds.isEmpty()){
            // Returns 201 when there are no IDs, so each ID reaches the page at most once: a later
            // call after clearTags finds nothing.
            return JsonResults.createCodeObject(201);
        }
        // The IDs are copied into a new set before clearTags, so the response keeps them whatever
        // clearTags does to the registry's own set.
        Set<String> requestDynamicIds = new HashSet<>();
        requestDynamicIds.addAll(dynamicIds);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code",200);
        jsonObject.put("dynamicId",requestDynamicIds);

        RequestTagRegistry.clearTags();
        return jsonObject;
    }

    public static JSONObject previewImages(Context context, IWebViewProxy proxy, String data) {
        if(TextUtils.isEmpty(data)){
            return JsonResults.createCodeObject(405);
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(data);
        if(jsonObject==null){
            return JsonResults.createCodeObject(405);
        }
        String imgsStr = JsonUtils.getJsonString(jsonObject,"imgs");
        // The index is passed unchecked to setNowThumbnailIndex.
        int index = JsonUtils.getIntValue(jsonObject,"index");

        // "imgs" is read as a string and parsed as a string array, e.g. "[\"a.jpg\",\"b.jpg\"]";
        // an empty or unparsable list returns 405.
        List<String> imgs = JsonUtils.parseArray(imgsStr,String.class);
        if(ListUtils.isNullOrEmpty(imgs)){
            return JsonResults.createCodeObject(405);
        }
        // With no proxy or no Transferee the call still returns 200 but shows no preview.
        if(proxy!=null){
            Transferee transferee = proxy.getBusiness().getTransferee();
            if(transferee!=null){
                TransferConfig config = TransferConfig.build().setNowThumbnailIndex(index).setImageLoader(GlideImageLoader.create(context)).setSourceImageList(imgs).create();
                transferee.apply(config).show();
            }
        }
        return JsonResults.createCodeObject(200);

    }
    public static JSONObject deleteDynamic(String data) {
        if(TextUtils.isEmpty(data)){
            return JsonResults.createCodeObject(405);
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(data);
        if(jsonObject==null){
            return JsonResults.createCodeObject(405);
        }
        String dynamicId = JsonUtils.getJsonString(jsonObject,"dynamicId");
        // dynamicId is not checked, so an empty or missing ID is still posted and the call returns
        // 200.
        EventBusUtils.post(new JsDeleteDynamicEvent(dynamicId));
        return JsonResults.createCodeObject(200);
    }
}
