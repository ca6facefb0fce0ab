package popup.manager.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 弹窗所在的context是否还能显示弹窗
 */
class PopupLayerChecker {

    /**
     * False for no context or a finishing/destroyed activity (also behind a ContextWrapper).
     */
    static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity) {
            Activity activity = (Activity) c;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
