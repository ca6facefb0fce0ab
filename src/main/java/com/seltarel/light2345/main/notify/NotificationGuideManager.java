/*
 * Holds the notification-permission guide state for the whole process: the server guide entity, a
 * coin amount, a source id, a click status and a pending-check flag. setGuideEntity preloads the
 * entity's three image URLs through Glide and records on the entity which of them loaded and how
 * tall they are. Status and coin are kept in CacheUtil under prefixed keys so they last across
 * restarts: setStatus writes both, loadStatus and loadCoin read them back, and clearStored and
 * clearClickStatus remove them. NotificationPresenter reads and writes this state as its
 * permission flow moves from step to step.
 */
package com.seltarel.light2345.main.notify;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.utils.TextUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.main.bean.GuideNotificationEntity;

public class NotificationGuideManager {
    private int coin;
    private int sourceId;
    private int status;
    private boolean pendingCheck;
    private GuideNotificationEntity guideEntity;
    private static volatile NotificationGuideManager instance;
    private NotificationGuideManager() {
    }

    /**
     * Creates the instance lazily under a class lock, which is taken on every call, so concurrent
     * first calls share one instance.
     */
    public static NotificationGuideManager getInstance() {
        synchronized (NotificationGuideManager.class) {
            if (instance == null) {
                instance = new NotificationGuideManager();
            }
        }
        return instance;
    }

    public void setGuideEntity(GuideNotificationEntity guideEntity) {
        // A null entity is ignored and the earlier entity is kept.
        if (guideEntity == null) return;
        this.guideEntity = guideEntity;
        if (!TextUtils.isEmpty(guideEntity.getNotifySwitchUrl())){
            // The three loads run independently. Each callback writes into whichever entity is
            // current when it fires, which may be a newer entity set later, and it does nothing
            // after reset has cleared the entity.
            GlideUtil.loadDrawableIntoTarget(AppContextHolder.getApplication2(), guideEntity.getNotifySwitchUrl(), new GlideUtil.LoadDrawableCallback() {
                @Override
                public void onResourceReady(@Nullable Drawable drawable) {
                    if (NotificationGuideManager.this.guideEntity != null){
                        NotificationGuideManager.this.guideEntity.setNotifyLoadSuccess(true);
                        // A null drawable still marks the load as successful, but the height stays
                        // unchanged.
                        if (drawable != null){
                            NotificationGuideManager.this.guideEntity.setNotifyGifHeight(drawable.getIntrinsicHeight());
                        }
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(guideEntity.getChanelSwitchUrl())){
            GlideUtil.loadDrawableIntoTarget(AppContextHolder.getApplication2(), guideEntity.getChanelSwitchUrl(), new GlideUtil.LoadDrawableCallback() {
                @Override
                public void onResourceReady(@Nullable Drawable drawable) {
                    if (NotificationGuideManager.this.guideEntity != null){
                        NotificationGuideManager.this.guideEntity.setChanelLoadSuccess(true);
                        if (drawable != null){
                            NotificationGuideManager.this.guideEntity.setChanelGifHeight(drawable.getIntrinsicHeight());
                        }
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(guideEntity.getAllSwitch())){
            GlideUtil.loadDrawableIntoTarget(AppContextHolder.getApplication2(), guideEntity.getAllSwitch(), new GlideUtil.LoadDrawableCallback() {
                @Override
                public void onResourceReady(@Nullable Drawable drawable) {
                    if (NotificationGuideManager.this.guideEntity != null){
                        NotificationGuideManager.this.guideEntity.setAllLoadSuccess(true);
                        if (drawable != null){
                            NotificationGuideManager.this.guideEntity.setAllGifHeight(drawable.getIntrinsicHeight());
                        }
                    }
                }
            });
        }
    }

    public GuideNotificationEntity getGuideEntity() {
        return guideEntity;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getCoin() {
        return coin;
    }

    /**
     * Returns the entity's coin, not this field, and then zeroes the field. With no entity it
     * returns 0 and leaves the field alone.
     */
    public int claimCoin(){
        if (guideEntity == null) return 0;
        // 领取操作后，清除
        coin = 0;
        return guideEntity.getCoin();
    }

    /**
     * STATUS_DISABLED is 0, so both the field and the entity's coin end up at zero.
     */
    public void resetCoin(){
        if (guideEntity != null){
            guideEntity.setCoin(0);
        }
        coin = NotificationPresenter.STATUS_DISABLED;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public boolean isPendingCheck() {
        return pendingCheck;
    }

    public void setPendingCheck(boolean pendingCheck) {
        this.pendingCheck = pendingCheck;
    }

    /**
     * Stores the coin field as it is at this moment, so a setCoin made after this call is not
     * persisted.
     */
    public void setStatus(int status) {
        this.status = status;
        CacheUtil.putInt(CacheUtil.buildPrefixedKey("key_click_notification_status",false),status);
        CacheUtil.putInt(CacheUtil.buildPrefixedKey("key_click_notification_coin",false),coin);
    }

    public int getStatus() {
        return status ;
    }

    /**
     * A missing key reads as 0, and NotificationPresenter.onResume treats 0 as nothing pending.
     */
    public int loadStatus() {
        status = CacheUtil.getInt(CacheUtil.buildPrefixedKey("key_click_notification_status",false),0);
        return status;
    }

    /**
     * Removes only the stored status; the status in memory and the stored coin are kept.
     */
    public void clearClickStatus() {
        CacheUtil.remove(CacheUtil.buildPrefixedKey(
                "key_click_notification_status", false));
    }

    public int loadCoin() {
        coin = CacheUtil.getInt(CacheUtil.buildPrefixedKey("key_click_notification_coin",false),0);
        return coin;
    }

    /**
     * Unlike reset, this keeps coin, sourceId and the entity in memory.
     */
    public void clearStored() {
        CacheUtil.remove(CacheUtil.buildPrefixedKey(
                "key_click_notification_status", false));
        CacheUtil.remove(CacheUtil.buildPrefixedKey(
                "key_click_notification_coin", false));
        status = 0;
    }

    /**
     * Clears memory only. The persisted status and coin and the pendingCheck flag stay as they
     * are.
     */
    public void reset(){
        this.guideEntity = null;
        this.coin = 0;
        this.status = 0;
        this.sourceId = 0;
    }
}
