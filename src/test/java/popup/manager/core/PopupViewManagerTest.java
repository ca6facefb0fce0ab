package popup.manager.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.taltelix.popup.manager.interfaces.ILayerLifecycle;
import com.taltelix.popup.manager.interfaces.IPopupViewProxy;
import com.taltelix.popup.manager.interfaces.OnPopViewListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import popup.manager.core.impl.task.PopupTask;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PopupViewManagerTest {

    private final List<String> shown = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A layer as the app's dialogs implement it: shows, and reports its dismissal to the manager. */
    private class Layer implements ILayerLifecycle {
        final String name;
        IPopupViewProxy proxy;
        OnPopViewListener listener;

        Layer(String name) {
            this.name = name;
        }

        @Override public void setPopupViewProxy(IPopupViewProxy proxy) { this.proxy = proxy; }
        @Override public void setPopViewListener(OnPopViewListener listener) { this.listener = listener; }
        @Override public void showLayer() { shown.add(name); }
        @Override public void dismissLayer() { listener.onPopViewDismiss(proxy); }
        @Override public void recycleLayer() { }
        @Override public Context getLayerContext() { return activity; }
    }

    private Layer add(PopupViewManager manager, String name, int priority) {
        Layer layer = new Layer(name);
        manager.addPopup(new PopupView.PopupViewBuilder().setKey(name).setLayer(layer).setPriority(priority).build());
        return layer;
    }

    @Test
    public void queuedPopupsShowOneAtATimeByPriority() {
        PopupViewManager manager = new PopupViewManager();
        // While the home data task runs, popups wait.
        manager.addTask(PopupTask.create("HOME_INFO", 5000));
        Layer low = add(manager, "low", 1);
        Layer high = add(manager, "high", 3);
        Layer mid = add(manager, "mid", 2);
        Layer overlay = new Layer("bubble");
        manager.addPopup(new PopupView.PopupViewBuilder().setLayer(overlay).setOverlay(true).build());
        assertEquals(List.of("bubble"), shown);

        manager.removeTask("HOME_INFO");
        assertEquals(List.of("bubble", "high"), shown);
        high.dismissLayer();
        mid.dismissLayer();
        low.dismissLayer();
        assertEquals(List.of("bubble", "high", "mid", "low"), shown);
        assertEquals(false, manager.hasQueuedPopups());
    }

    @Test
    public void taskTimeoutReleasesTheQueue() {
        PopupViewManager manager = new PopupViewManager();
        manager.addTask(PopupTask.create("GROWTH_INFO", 5000));
        add(manager, "sign", 1);
        assertEquals(List.of(), shown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(List.of("sign"), shown);
    }
}
