/*
 * Same flow as the fastjson transformer, but parsing is done by Gson, with the generic Type taken
 * from fastjson's TypeReference and passed to Gson.fromJson. Parse failures, including a null
 * result rejected by Observable.just inside the try, are printed and become CustomException code
 * 204 with a fixed message, without the original cause.
 */
package com.seltarel.light2345.baseservice.rx.transformer;

import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.seltarel.light2345.baseservice.request.exception.CustomException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.lang.reflect.Type;

public class GsonTransformer<T> implements ObservableTransformer<String, T> {

    /**
     * One Gson per transformer, reused for every string it parses.
     */
    private Gson gson = new Gson();
    private Type type;

    public GsonTransformer(TypeReference<T> tClass) {
        type = tClass.getType();
    }

    @Override
    public ObservableSource<T> apply(Observable<String> upstream) {
        return upstream.flatMap(
                s -> {
                    try {
                        return Observable.just(gson.fromJson(s, type));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Observable.error(toParseException(e));
                    }
                }
        );
    }

    private CustomException toParseException(Exception e) {
        return new CustomException(
                204,
                "数据解析异常，请稍后重试"
        );
    }
}
