/*
 * Keeps one shared manager for growth dialogs. It filters candidate dialogs against a JSON record
 * of shown dialogs stored in CacheUtil under key_growth_dialog_appear, rewrites that record when a
 * dialog appears, and holds presenters keyed by string tag. checkDialogs and saveDialogAppear both
 * read the record on the RxJava io scheduler and report back through callbacks. clearDialogAppear
 * wipes the record and rearms the one-shot state that consumeState hands out.
 */
package com.seltarel.light2345.growthmanager;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.growth.bean.GrowthDialogCache;
import com.seltarel.light2345.growth.bean.GrowthDialogResponse;
import com.seltarel.light2345.growth.callback.GrowthCheckCacheCallBack;
import com.seltarel.light2345.growth.callback.GrowthSaveTimeStampCallBack;
import com.seltarel.light2345.growth.presenter.GrowthPresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GrowthDialogManager {
    private static final int STATE_IDLE = 0;
    private static final int STATE_READY = 1;
    /**
     * Starts as READY, so the first consumeState call on a fresh instance returns READY.
     */
    private int state = STATE_READY;
    private int intervalMillis = 5000;

    private GrowthDialogManager() {
    }

    private static volatile GrowthDialogManager instance;

    /**
     * Double-checked locking; because the field is volatile, a thread that passes the first null
     * check sees a fully built instance.
     */
    public static GrowthDialogManager getInstance() {
        if (instance == null) {
            synchronized (GrowthDialogManager.class) {
                if (instance == null) {
                    instance = new GrowthDialogManager();
                }
            }
        }
        return instance;
    }

    public int getIntervalMillis() {
        return intervalMillis;
    }

    /**
     * 从缓存中检查哪些弹框，哪些弹框可以显示
     */
    public synchronized void checkDialogs(List<GrowthDialogResponse.GrowthDialogData> growthDialogDataList, GrowthCheckCacheCallBack growthCheckCacheCallBack) {
       // The record is parsed on the io thread and the filtered list is delivered on the main
       // thread, so the method returns before any result arrives.
       Observable.create(new ObservableOnSubscribe<List<GrowthDialogResponse.GrowthDialogData>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GrowthDialogResponse.GrowthDialogData>> emitter) throws Exception {
                List<GrowthDialogResponse.GrowthDialogData> temp = new ArrayList<>();
                try {
                    List<GrowthDialogCache> cacheList = JsonUtils.parseArray(CacheUtil.getString("key_growth_dialog_appear"), GrowthDialogCache.class);

                    // A null record, as when nothing has been saved yet, lets every candidate
                    // through unfiltered.
                    if (cacheList != null) {
                        for (GrowthDialogResponse.GrowthDialogData growthDialogData : growthDialogDataList) {
                            boolean flag = false;
                            for (GrowthDialogCache growthDialogCache : cacheList) {
                                // A dialog is suppressed only when a record entry has a windowType
                                // equal to the dialog's dialogId as text and an interval equal to
                                // its nonzero period. Example: dialogId 7 with period 3 and an
                                // entry with windowType "7" and interval 3 is dropped; the same
                                // dialog with period 0, or facing an entry with interval 5, is
                                // kept.
                                if (growthDialogData != null && growthDialogCache != null && TextUtils.equals(String.valueOf(growthDialogData.dialogId), growthDialogCache.windowType) && growthDialogData.period == growthDialogCache.interval && growthDialogData.period != 0) {
                                    flag = true;
                                    break;
                                }
                            }
                            // a cached match skips only this dialog
                            if (flag) {
                                continue;
                            }
                            // Dialogs after a match are still checked on their own.
                            temp.add(growthDialogData);
                        }
                    } else {
                        temp.addAll(growthDialogDataList);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                emitter.onNext(temp);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<GrowthDialogResponse.GrowthDialogData>>() {
            @Override
            public void accept(List<GrowthDialogResponse.GrowthDialogData> list) {
                if (growthCheckCacheCallBack != null) {
                    growthCheckCacheCallBack.checkResult(list);
                }
            }
        });
    }

    public void removePresenter(String key) {
        // An empty map is skipped, and an unknown key leaves the map unchanged.
        if (presenterCache != null && presenterCache.size() != 0) {
            presenterCache.remove(key);
        }
    }

    /**
     * 获取当前的状态值
     * 如果是STATE_READY，消费这个状态值，下个状态值为STATE_IDLE
     * 如果是STATE_IDLE，不修改状态值，返回STATE_IDLE
     */
    public int consumeState() {
        // Example: on a fresh instance the first call returns 1 and stores 0; every later call
        // returns 0 until clearDialogAppear sets the state back to 1.
        if (state == STATE_READY) {
            state = STATE_IDLE;
            return STATE_READY;
        }
        return state;
    }

    public GrowthDialogManager setIntervalMillis(int intervalMillis) {
        this.intervalMillis = intervalMillis;
        return this;
    }

    public synchronized void saveDialogAppear(GrowthDialogResponse.GrowthDialogData growthDialogData, GrowthSaveTimeStampCallBack growthSaveTimeStampCallBack) {
        if (growthDialogData == null) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    List<GrowthDialogCache> cacheList = JsonUtils.parseArray(CacheUtil.getString("key_growth_dialog_appear"), GrowthDialogCache.class);

                    List<GrowthDialogCache> growthDialogCaches = new ArrayList<>();

                    //修改
                    if (cacheList != null && cacheList.size() != 0) {
                        // Rebuilds the record. Each entry whose windowType equals this dialogId is
                        // replaced by a new GrowthDialogCache built from the data, and other
                        // entries are copied unchanged. Example: record [A, B] where only B
                        // matches becomes [A, B'] with B' built from the data; if nothing matches,
                        // the result is [A, B, new entry].
                        boolean flag = true;
                        for (GrowthDialogCache growthDialogCache : cacheList) {
                            if (growthDialogCache != null && TextUtils.equals(growthDialogCache.windowType, String.valueOf(growthDialogData.dialogId))) {
                                growthDialogCaches.add(new GrowthDialogCache(growthDialogData));
                                flag = false;
                            } else {
                                growthDialogCaches.add(growthDialogCache);
                            }
                        }
                        if (flag) {
                            growthDialogCaches.add(new GrowthDialogCache(growthDialogData));
                        }

                    }
                    //新增
                    else {
                        growthDialogCaches.add(new GrowthDialogCache(growthDialogData));
                    }

                    // The whole rebuilt list is written back as one JSON string that replaces the
                    // previous record.
                    CacheUtil.putString("key_growth_dialog_appear", JsonUtils.toJsonString(growthDialogCaches));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialogId is emitted even when reading or writing the record failed, so
                // onSaveComplete does not show that the save succeeded.
                emitter.onNext(String.valueOf(growthDialogData.dialogId));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                if (growthSaveTimeStampCallBack != null) {
                    growthSaveTimeStampCallBack.onSaveComplete(s);
                }
            }
        });
    }

    /**
     * After this, checkDialogs lets every dialog through again, and the next consumeState call
     * returns READY once more.
     */
    public void clearDialogAppear() {
        CacheUtil.remove("key_growth_dialog_appear");
        state = STATE_READY;
    }

    /**
     * Keys are string tags; GrowthPresenterFactory looks presenters up by an activity's hashCode
     * written as text.
     */
    private ConcurrentHashMap<String, GrowthPresenter> presenterCache = new ConcurrentHashMap<>();

    public void putPresenter(String key, GrowthPresenter growthPresenter) {
        if (presenterCache == null) {
            presenterCache = new ConcurrentHashMap<>();
        }
        // ConcurrentHashMap.contains checks values, not keys. A presenter already stored under any
        // key is not stored again, while a different presenter put under an existing key replaces
        // the old one.
        if (!presenterCache.contains(growthPresenter)) {
            presenterCache.put(key, growthPresenter);
        }
    }

    /**
     * Package-private; returns null for an empty map or an unknown key.
     */
    GrowthPresenter getPresenter(String key) {
        if (presenterCache == null || presenterCache.size() == 0) {
            return null;
        }

        return presenterCache.get(key);
    }
}
