/*
 * Describes one popup entry for the manager: its key, group, priority, overlay flag, layer to
 * show, optional extra condition, and an id assigned later. Callers fill a nested builder, and the
 * constructor copies its fields. If no layer was set but the condition also implements the layer
 * interface, the constructor uses the condition as the layer. Any resulting layer gets this entry
 * as its proxy, so it has an object to hand back that getPopupView unwraps to the entry itself.
 */
package popup.manager.core;

import com.taltelix.popup.manager.interfaces.CheckConditionCallback;
import com.taltelix.popup.manager.interfaces.ILayerLifecycle;
import com.taltelix.popup.manager.interfaces.IPopupViewProxy;

public class PopupView implements IPopupViewProxy {
    private String key;
    private int group;
    private int priority;
    /**
     * Not set by the builder, so it stays 0 until setPopupId. PopupViewManager.addPopup assigns
     * it, and it breaks priority ties when the queue is sorted.
     */
    private int popupId;
    private boolean overlay;

    private ILayerLifecycle layer;
    private CheckConditionCallback condition;

    public PopupView(PopupViewBuilder builder) {
        this.group = builder.group;
        this.priority = builder.priority;
        this.key = builder.key;
        this.layer = builder.layer;
        // A condition that is also a layer (BubbleGuidePopup) is the layer when none was set.
        if (this.layer == null && builder.condition instanceof ILayerLifecycle) {
            this.layer = (ILayerLifecycle) builder.condition;
        }

        // Registering happens after the fallback so a condition-supplied layer is also bound to
        // this entry.
        if (this.layer != null) {
            this.layer.setPopupViewProxy(this);
        }

        this.overlay = builder.overlay;
        this.condition = builder.condition;
    }

    public String getKey() {
        return key;
    }

    public int getGroup() {
        return group;
    }

    public int getPriority() {
        return priority;
    }

    public ILayerLifecycle getLayer() {
        return layer;
    }

    public boolean isOverlay() {
        return overlay;
    }

    public int getPopupId() {
        return popupId;
    }

    public CheckConditionCallback getCondition() {
        return condition;
    }

    /**
     * The manager reads priority only when it sorts in showNextPopup, so a change takes effect at
     * the next sort.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Unlike the constructor, this neither calls setPopupViewProxy on the new layer nor applies
     * the condition fallback.
     */
    public void setLayer(ILayerLifecycle layer) {
        this.layer = layer;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setPopupId(int popupId) {
        this.popupId = popupId;
    }

    /**
     * The manager reads this flag in addPopup to pick the overlay or queued list, and again on
     * dismissal to pick which list to remove from.
     */
    public void setOverlay(boolean overlay) {
        this.overlay = overlay;
    }

    /**
     * The entry is its own proxy, so unwrapping a proxy made by this constructor yields the same
     * object.
     */
    @Override
    public PopupView getPopupView() {
        return this;
    }

    /**
     * Unset fields keep Java defaults: group and priority 0, no key, layer or condition, and
     * overlay false.
     */
    public static class PopupViewBuilder {
        private int group;
        private int priority;
        private String key;
        private ILayerLifecycle layer;
        private CheckConditionCallback condition;

        private boolean overlay;

        /**
         * 组ID
         */
        public PopupViewBuilder setGroup(int viewGroup) {
            this.group = viewGroup;

            return this;
        }

        /**
         * 优先级 数字越大越先弹出
         */
        public PopupViewBuilder setPriority(int priority) {
            this.priority = priority;

            return this;
        }

        /**
         * 弹窗层
         */
        public PopupViewBuilder setLayer(ILayerLifecycle rcQueueLayer) {
            this.layer = rcQueueLayer;

            return this;
        }

        /**
         * 是否覆盖显示
         */
        public PopupViewBuilder setOverlay(boolean overlay) {
            this.overlay = overlay;

            return this;
        }

        public boolean isOverlay() {
            return overlay;
        }

        /**
         * 额外的检测条件
         */
        public PopupViewBuilder setCondition(CheckConditionCallback condition) {
            this.condition = condition;

            return this;
        }

        /**
         * Each call creates a new entry. Building twice with one layer calls setPopupViewProxy on
         * that layer once per build.
         */
        public PopupView build() {
            return new PopupView(this);
        }

        public PopupViewBuilder setKey(String key) {
            this.key = key;

            return this;
        }
    }
}
