package popup.manager.core.base.view;

import android.app.Activity;
import android.content.Context;

import com.taltelix.popup.manager.interfaces.CheckConditionCallback;
import com.taltelix.popup.manager.interfaces.ILayerLifecycle;
import com.taltelix.popup.manager.interfaces.IPopupViewProxy;
import com.taltelix.popup.manager.interfaces.OnPopViewListener;

/**
 * 把一个 {@link BasePopView}（气泡、引导等页面内的 view）包装成弹窗队列的弹层，
 * 同时作为它的显示条件：宿主页面已结束时不显示。
 */
public class BubbleGuidePopup implements ILayerLifecycle, CheckConditionCallback {
    private final Context context;
    private final BasePopView popView;

    public BubbleGuidePopup(Context context, BasePopView popView) {
        this.context = context;
        this.popView = popView;
    }

    @Override
    public void setPopupViewProxy(IPopupViewProxy proxy) {
        if (popView != null) {
            popView.setPopupViewProxy(proxy);
        }
    }

    @Override
    public void setPopViewListener(OnPopViewListener onPopViewListener) {
        if (popView != null) {
            popView.setPopViewListener(onPopViewListener);
        }
    }

    @Override
    public void showLayer() {
        if (popView != null) {
            popView.showPopView();
        }
    }

    @Override
    public void dismissLayer() {
        if (popView != null) {
            popView.dismiss();
        }
    }

    @Override
    public void recycleLayer() {
    }

    @Override
    public Context getLayerContext() {
        return context;
    }

    @Override
    public boolean checkCondition() {
        if (popView == null || context == null) {
            return false;
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
