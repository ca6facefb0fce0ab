/*
 * Parses each JSON string with fastjson into the full generic Type taken from a TypeReference, so
 * type arguments such as list element types survive erasure. Any exception during parsing or
 * emission is printed and replaced by CustomException code 204 with a fixed message. The original
 * cause is not attached.
 */
package com.seltarel.light2345.baseservice.rx.transformer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.seltarel.light2345.baseservice.request.exception.CustomException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.lang.reflect.Type;

public class FastjsonTransformer<T> implements ObservableTransformer<String, T> {

    private Type type;

    public FastjsonTransformer(TypeReference<T> tClass) {
        type = tClass.getType();
    }

    @Override
    public ObservableSource<T> apply(Observable<String> upstream) {
        return upstream.flatMap(
                s -> {
                    try {
                        // A null parse result makes Observable.just throw inside the try, so it
                        // also ends as the 204 error.
                        return Observable.just(JSON.parseObject(s, type));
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
