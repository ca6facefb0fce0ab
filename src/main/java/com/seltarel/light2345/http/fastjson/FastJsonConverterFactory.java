package com.seltarel.light2345.http.fastjson;

import com.alibaba.fastjson.JSON;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Response bodies: String as the raw text, any other type parsed with fastjson. Request parts:
 * String as plain text, any other object as fastjson text.
 */
public class FastJsonConverterFactory extends Converter.Factory {

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return (Converter<ResponseBody, Object>) body -> {
            try {
                String text = body.string();
                return type == String.class ? text : JSON.parseObject(text, type);
            } finally {
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return (Converter<Object, RequestBody>) value -> value instanceof String
                ? RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), (String) value)
                : RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), JSON.toJSONString(value));
    }
}
