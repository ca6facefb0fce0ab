/*
 * Contract for a view that presents sign-in results: a sign dialog with a signed flag, or one of
 * three gift-bag dialogs built from sign data and gift-bag or sign info.
 */
package com.seltarel.light2345.main.home.sign;

import com.seltarel.light2345.main.bean.GiftBagInforEntity;
import com.seltarel.light2345.main.bean.Sign;
import com.seltarel.light2345.main.bean.SignInfo;

public interface ISignView {
    void showSignDialog(Sign sign, boolean hasSign);

    void showEmptyGiftBagDialog(Sign sign, GiftBagInforEntity entity);

    void showFullGiftBagDialogWithoutSign(Sign sign, SignInfo signInfo);

    void showFullGiftBagDialog(Sign sign, GiftBagInforEntity entity);
}
