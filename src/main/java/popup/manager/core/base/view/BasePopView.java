package popup.manager.core.base.view;

import com.taltelix.popup.manager.interfaces.IPopupViewProxy;
import com.taltelix.popup.manager.interfaces.IPopupViewRealizer;
import com.taltelix.popup.manager.interfaces.OnPopViewListener;

/**
 * 弹窗内容 view 的基类：由 {@link BubbleGuidePopup} 交给弹窗队列，轮到它时 showPopView 被调用，
 * 关闭时子类通过 popViewListener.onPopViewDismiss(popView) 通知队列继续。
 */
public abstract class BasePopView implements IPopupViewRealizer {
    protected IPopupViewProxy popView;
    protected OnPopViewListener popViewListener;

    @Override
    public void setPopupViewProxy(IPopupViewProxy proxy) {
        this.popView = proxy;
    }

    @Override
    public void setPopViewListener(OnPopViewListener onPopViewListener) {
        this.popViewListener = onPopViewListener;
    }

    /**
     * Runs the show steps in order: onStart, show, onShow.
     */
    public void showPopView() {
        onStart();
        show();
        onShow();
    }

    public void onStart() {
    }

    public void show() {
    }

    public void onShow() {
    }

    public void dismiss() {
    }
}
