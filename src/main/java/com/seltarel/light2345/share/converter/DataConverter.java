/*
 * Turns a ShareInfoModel into data of type T for a Subscriber, whose quickForm may end the flow
 * before result is called.
 */
package com.seltarel.light2345.share.converter;

import com.seltarel.light2345.share.bean.ShareInfoModel;

/**
 * 数据转换接口，分享最初工作为获取分享数据，这里负责数据的转换
 */

public interface DataConverter<T> {

    void convert(ShareInfoModel shareInfoModel, Subscriber<T> subscriber);

    void release();

    interface Subscriber<T>{
        boolean quickForm(ShareInfoModel shareInfoModel);
        void result(int shareChannel, T t);
    }
}
