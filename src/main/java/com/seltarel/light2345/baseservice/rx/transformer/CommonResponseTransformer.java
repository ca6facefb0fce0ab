/*
 * Unwraps a CommonResponse envelope into its data. A null envelope becomes CustomException code
 * 207 with a fixed message, and code 200 with non-null data emits the data. Every other case
 * becomes a CustomException carrying the response's own code and message.
 */
package com.seltarel.light2345.baseservice.rx.transformer;

import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.exception.CustomException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class CommonResponseTransformer<T> implements ObservableTransformer<CommonResponse<T>, T> {
    @Override
    public ObservableSource<T> apply(Observable<CommonResponse<T>> upstream) {
        return upstream.flatMap(
                response -> {
                    if (response == null) {
                        return Observable.error(
                                new CustomException(
                                        207,
                                        "响应错误，请稍后重试"
                                )
                        );
                    }
                    // Data must be non-null because RxJava 2 cannot emit null, so a 200 response
                    // with null data fails with code 200.
                    if (response.getCode() == 200 && response.getData() != null) {
                        return Observable.just(response.getData());
                    } else {
                        return Observable.error(new CustomException(response.getCode(), response.getMsg()));
                    }
                }
        );
    }
}
