package com.seltarel.light2345.homepage.view;

import java.util.ArrayDeque;

/**
 * 简单的对象池，最多缓存maxSize个对象
 */
public class SimplePool<T> {

    public interface OnClearListener<T> {
        void onClear(T data);
    }

    private final int maxSize;
    private final ArrayDeque<T> pool = new ArrayDeque<>();

    public SimplePool(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * 取出一个缓存对象，池为空时返回null
     */
    public T acquire() {
        return pool.pollLast();
    }

    /**
     * 放回对象，池满或已在池中时不放入
     */
    public boolean release(T data) {
        if (data == null || pool.size() >= maxSize || pool.contains(data)) {
            return false;
        }
        pool.addLast(data);
        return true;
    }

    /**
     * 清空对象池，每个被清除的对象都会回调listener
     */
    public void clear(OnClearListener<T> listener) {
        while (!pool.isEmpty()) {
            T data = pool.pollFirst();
            if (listener != null) {
                listener.onClear(data);
            }
        }
    }
}
