package popup.manager.core.impl.task;

/**
 * 弹窗任务: 任务未结束前, 队列中的弹窗等待; 超时后自动结束
 */
public class PopupTask {
    private final String tag;
    private final long timeoutMs;

    private PopupTask(String tag, long timeoutMs) {
        this.tag = tag;
        this.timeoutMs = timeoutMs;
    }

    /**
     * @param timeoutMs 不大于0时不会自动结束
     */
    public static PopupTask create(String tag, long timeoutMs) {
        return new PopupTask(tag, timeoutMs);
    }

    public String getTag() {
        return tag;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }
}
