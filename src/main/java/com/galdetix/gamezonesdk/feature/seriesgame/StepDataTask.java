/*
 * Answers a JS bridge callback with step data as an AsyncExecutor job. compute fetches the
 * StepResult for the given keys. It serializes the result to JSON with a version, a list of
 * per-key entries and each entry's array of s, st and sst values, then passes the text through
 * ActivityChecker.encode. onResult casts the value it receives to String and wraps it as the data
 * field of an object with code 200 and msg "success". It then invokes the callback with that
 * object's text.
 */
package com.galdetix.gamezonesdk.feature.seriesgame;

import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.galdetix.gamezonesdk.ActivityChecker;
import com.galdetix.gamezonesdk.pedometer.StepManager;
import com.galdetix.gamezonesdk.step.bean.StepInfoBaseEntity;
import com.galdetix.gamezonesdk.step.bean.StepResult;
import com.galdetix.gamezonesdk.utils.AsyncExecutor;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StepDataTask extends AsyncExecutor.Job2 {
    public final List keys;
    public final CallBackFunction callback;

    @Override
    public void onResult(Object result) {
        JSONObject data = new JSONObject();
        String step = (String) result;
        // A null result becomes an empty string, so the callback still receives code 200, just
        // with empty data.
        step = step != null ? step : "";
        // If a put or the callback invocation throws, the exception is only printed, and a put
        // that fails means the callback is never invoked.
        try {
            data.put("code", 200);
            data.put("msg", "success");
            data.put("data", step);
            ActivityChecker.invokeCallback(callback, data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object compute() {

        StepResult result = StepManager.getInstance().getStepResult(keys);
        String str = "";
        // A null StepResult skips both serialization and encoding, so the job returns the empty
        // string.
        if (result != null) {
            try {
                JSONObject jsonStep = new JSONObject();
                jsonStep.put("version", result.version);
                // A null or empty list omits the "list" key rather than writing an empty array,
                // and each entry's "array" follows the same rule. For example, one key with one
                // hour gives {"version":…,"list":[{"key":…,"array":[{"s":…,"st":…,"sst":…}]}]}.
                if (result.list != null && result.list.size() > 0) {
                    JSONArray jsonSteps = new JSONArray();
                    for (StepResult.DateStep step : result.list) {
                        // Null entries are skipped at both levels, so the JSON arrays can be
                        // shorter than the source lists.
                        if (step != null) {
                            JSONObject jsonOne = new JSONObject();
                            jsonOne.put("key", step.key);
                            if (step.array != null && step.array.size() > 0) {
                                JSONArray jsonOneSteps = new JSONArray();
                                for (StepInfoBaseEntity infoOne : step.array) {
                                    if (infoOne != null) {
                                        JSONObject jsonStep2Hour = new JSONObject();
                                        jsonStep2Hour.put("s", infoOne.s);
                                        jsonStep2Hour.put("st", infoOne.st);
                                        jsonStep2Hour.put("sst", infoOne.sst);
                                        jsonOneSteps.put(jsonStep2Hour);
                                    }
                                }
                                jsonOne.put("array", jsonOneSteps);
                            }
                            jsonSteps.put(jsonOne);
                        }
                    }
                    jsonStep.put("list", jsonSteps);
                }
                str = jsonStep.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // If building the JSON threw, str is still empty and encoding is skipped, so a
            // serialization error reaches the caller the same way as having no data.
            if (!TextUtils.isEmpty(str)) {
                str = ActivityChecker.encode(str);
            }
        }
        return str;
    }

    public StepDataTask(List keys, CallBackFunction callback) {
        this.keys = keys;
        this.callback = callback;
    }
}
