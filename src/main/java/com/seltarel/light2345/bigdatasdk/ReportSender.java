/*
 * Turns report data into form-encoded HTTP posts and tracks each one with a ReportRecord.
 * sendObject, sendList and sendString hand work to the shared executor. On a pool thread,
 * sendBatch or sendJsonString checks the network, adds the common header, serializes through the
 * client's JsonProcessor and calls postRecord. postRecord fills the form, optionally encrypts the
 * data and enqueues the request with the record as its tag; the callbacks stamp end and request
 * times on the record and pass it to ReportStatusDispatcher with a status code.
 */
package com.seltarel.light2345.bigdatasdk;

import android.text.TextUtils;

import com.galdetix.gamezonesdk.seclib.SecService;
import com.galdetix.gamezonesdk.util.DeviceInfo2;

import com.seltarel.light2345.bigdatasdk.model.ReportRecord;
import com.seltarel.light2345.bigdatasdk.model.ReportRequestInfo;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReportSender {

    private ReportSDKClient client;
    private ExecutorService executor;

    public ReportSender(ReportSDKClient client, ExecutorService executor) {
        this.client = client;
        this.executor = executor;
    }

    private ReportRecord createRecord(String target, int count) {

        ReportRecord record = new ReportRecord();
        record.count = count;
        record.module = target;
        // The request id joins the module, the current millis and the item count, e.g. module
        // "click" with 3 items at 1000 ms gives "click|1000|3".
        record.requestId = target + "|" + System.currentTimeMillis() + "|" + count;
        record.createTime = System.currentTimeMillis();

        return record;
    }

    private void markFailure(ReportRecord tag) {

        if (tag == null) {
            return;
        }

        long t = System.currentTimeMillis();

        tag.endTime = t;
        // Request time is measured from the startTime stamped when the call started, e.g. started
        // at 1250 ms and failed at 1400 ms gives 150. Status 8 is also the code dispatched when a
        // response body cannot be read.
        tag.requestTime = t - tag.startTime;

        if (ReportSDKBuild.DEBUG) {
            ReportLogger.debug("onFailure, tag=" + tag);
        }

        ReportStatusDispatcher.dispatch(client, tag, 8);
    }

    private void postRecord(String target, final ReportRecord tag, String paramS) {

        FormBody.Builder requestBody = new FormBody.Builder();
        String project = client.getProject();
        String aesKey = client.getKey();
        // The "key" field always carries the client's main key, even when encryption below
        // switches to the dedicated key.
        requestBody.add("project", project);
        requestBody.add("key", aesKey);
        requestBody.add("module", target);

        boolean encrypt = client.isEncrypt();
        requestBody.add("encrypt", encrypt ? "1" : "0");

        try {
            ReportSDKClient.JsonProcessor processor = client.getJsonProcessor();
            if (ReportSDKBuild.DEBUG && processor == null) {
                ReportLogger.error("JsonProcessor missing");
            }
            if (processor != null) {
                if (encrypt) {
                    // a dedicated key and project are used only when both are set
                    String encryptProject = client.getEncryptProject();
                    String encryptKey = client.getEncryptKey();
                    if (!TextUtils.isEmpty(encryptProject) && !TextUtils.isEmpty(encryptKey)) {
                        aesKey = encryptKey;
                    } else {
                        encryptProject = project;
                    }
                    // The encrypted output is URL-encoded as UTF-8, while unencrypted data is
                    // added as is. If the JsonProcessor is missing or any step here throws, no
                    // data field is added and the request is still posted.
                    paramS = SecService.encrypt(client.getContext(), paramS, aesKey, encryptProject);
                    requestBody.add("data", URLEncoder.encode(paramS, "UTF-8"));
                } else {
                    requestBody.add("data", paramS);
                }
            }

        } catch (Throwable e) {
            if (ReportSDKBuild.DEBUG) {
                e.printStackTrace();
            }
        }

        FormBody requestBodyP = requestBody.build();
        Request request = new Request.Builder()
                .url("https://stats.example/index.php?action=clickData")
                .post(requestBodyP)
                .tag(tag)
                .build();

        // The record goes out as the request tag so ReportManager's event listener can stamp its
        // start time when OkHttp starts the call.
        Call call = client.getReportManager().getHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (ReportSDKBuild.DEBUG) {
                    e.printStackTrace();
                    ReportLogger.debug("onFailure, e=" + e);
                }
                markFailure(tag);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null) {
                    ResponseBody body = response.body();
                    handleResponse(body, tag);
                }
            }
        });
    }

    private void handleResponse(ResponseBody body, final ReportRecord tag) {
        if (tag == null) {
            return;
        }

        // Status follows the body: JSON with code "111" gives 1, other JSON gives 2, an empty
        // string gives 3 and no body gives 4. A non-empty body that does not parse as a JSON
        // object returns without dispatching.
        int status;

        long t = System.currentTimeMillis();

        tag.endTime = t;
        tag.requestTime = t - tag.startTime;

        if (body != null) {

            String bodyStr = null;
            try {
                // string() reads the whole body and closes it. If reading fails, status 8 is
                // dispatched here and bodyStr stays null, which then takes the empty-body path.
                bodyStr = body.string();
            } catch (Exception e) {
                e.printStackTrace();
                //请求失败
                ReportStatusDispatcher.dispatch(client, tag, 8);
            }

            if (ReportSDKBuild.DEBUG) {
                ReportLogger.debug("onResponse, tag=" + tag);
                ReportLogger.debug("onResponse, responseStr=" + bodyStr);
            }

            if (!TextUtils.isEmpty(bodyStr)) {

                JSONObject info = JsonUtils.parseObject(bodyStr);
                if (info == null) {
                    return;
                }

                tag.code = info.optString("code");
                tag.msg = info.optString("msg");

                // For example {"code":"111","msg":"ok"} stores code and msg on the record and
                // dispatches status 1, while code "500" gives 2.
                if ("111".equals(tag.code)) {
                    status = 1;
                } else {
                    status = 2;
                }

            } else {
                tag.response = bodyStr;
                status = 3;
            }

        } else {
            status = 4;
        }

        ReportStatusDispatcher.dispatch(client, tag, status);
    }

    private void sendJsonString(String target, String data) {

        // When the device is offline nothing is posted and no status is dispatched.
        if (!DeviceInfo2.isNetworkAvailable(client.getContext())) {
            return;
        }

        ReportRequestInfo.CommonHeader common = client.getReportManager().getCommonHeader();

        int count = 0;

        ReportSDKClient.JsonProcessor processor = client.getJsonProcessor();
        if (processor != null) {

            JSONObject result = new JSONObject();

            try {
                JSONObject header = new JSONObject(processor.toJSONString(common));
                // The data string must parse as a JSON array. If either it or the header fails to
                // parse, neither field is set and an empty object is posted with count 0.
                JSONArray array = new JSONArray(data);
                result.put("data", array);
                result.put("header", header);
                count = array.length();
            } catch (Exception e) {
                ReportLogger.error("data string must be JSONArray string.");
            }

            ReportRecord tag = createRecord(target, count);

            postRecord(target, tag, result.toString());

        } else {
            if (processor == null) {
                ReportLogger.error("JsonProcessor missing");
            }
        }
    }

    private <T> void sendBatch(String target, List<T> data) {

        if (!DeviceInfo2.isNetworkAvailable(client.getContext())) {
            return;
        }

        ReportRequestInfo.CommonHeader common = client.getReportManager().getCommonHeader();

        // The posted body is the processor's serialization of this wrapper, which carries the
        // items and the common header.
        ReportRequestInfo<T> result = new ReportRequestInfo<>();
        result.data = data;
        result.header = common;

        int count = data.size();

        ReportSDKClient.JsonProcessor processor = client.getJsonProcessor();
        if (processor == null) {
            if (ReportSDKBuild.DEBUG) {
                ReportLogger.error("JsonProcessor missing");
            }
            return;
        }

        try {
            JSONObject resultObj = new JSONObject(processor.toJSONString(common));
            resultObj.put("data", new JSONObject(processor.toJSONString(result)));

            ReportRecord tag = createRecord(target, count);
            postRecord(target, tag, processor.toJSONString(result));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public <T> void sendObject(String target, T data) {
        // A single item is sent as a one-item list, so it takes the same batch path and body shape
        // as a list.
        ArrayList<T> list = new ArrayList<>(1);
        list.add(data);
        sendList(target, list);
    }

    public void sendString(final String target, final String jsonArrayString) {
        try {
            // Catching Throwable both inside the task and around execute keeps a failed report, or
            // a rejected task, from propagating to the caller or the pool thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        sendJsonString(target, jsonArrayString);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public <T> void sendList(final String target, final List<T> list) {

        if (list == null || list.size() == 0) {
            return;
        }
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        sendBatch(target, list);
                        // postRecord builds the form before it returns, so clearing here happens
                        // after serialization and empties the list ReportBatcher flushed. The
                        // clear also runs when sendBatch returned early for lack of network or
                        // processor.
                        list.clear();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
