/*
 * Base for home page header views. init stores the header height, inflates the subclass layout
 * into this frame, lets initViews bind the views, then calls afterInflate. The shared part is the
 * account freeze banner: initClosureTipsView sets it up, and every handlerRefreshData shows or
 * hides it according to the page info. Lifecycle callbacks and most header interface methods are
 * empty defaults for subclasses to override.
 */
package com.seltarel.light2345.main.home.header;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.main.bean.HomePageInfo;
import com.seltarel.light2345.main.home.interfacz.IHeaderView;
import com.seltarel.light2345.main.home.interfacz.IHomeView;
import com.telnelor.ui.marquee.UIWarnMarqueeView;

public abstract class AbstractHeaderView extends FrameLayout implements IHeaderView, DefaultLifecycleObserver {
    /**
     * Cache key under which each resolved freeze text is stored.
     */
    public static final String FORBIDDEN_CONTENT_KEY = "forbidden_content";

    protected final Context context;
    protected final IHomeView homeView;

    /** 账户冻结提示 */
    protected UIWarnMarqueeView closureTipsView;
    /**
     * Freeze text last resolved; filled from the string resource when it is read while still
     * empty.
     */
    protected String accountForbiddenStr;

    /**
     * Set by init before inflation, because initViews sizes the home_header_empty view with it.
     */
    protected int headerHeight;

    public AbstractHeaderView(Context context, IHomeView homeView) {
        super(context);
        this.context = context;
        this.homeView = homeView;
    }

    /**
     * Lazily falls back to the account_forbidden string resource, so callers get the resource text
     * until a server text has been resolved.
     */
    @Override
    public String getAccountForbiddenStr() {
        if (TextUtils.isEmpty(accountForbiddenStr)) {
            accountForbiddenStr = getContext().getResources().getString(R.string.account_forbidden);
        }
        return accountForbiddenStr;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {

    }

    /**
     * An empty server text is replaced by the account_forbidden resource. In both branches the
     * result is kept in the field and cached under FORBIDDEN_CONTENT_KEY before it is returned.
     */
    private String resolveForbiddenText(String text) {
        if (TextUtils.isEmpty(text)) {
            accountForbiddenStr = getContext().getResources().getString(R.string.account_forbidden);
            CacheUtil.putString(FORBIDDEN_CONTENT_KEY, accountForbiddenStr);
        }else {
            accountForbiddenStr = text;
            CacheUtil.putString(FORBIDDEN_CONTENT_KEY, accountForbiddenStr);
        }
        return accountForbiddenStr;
    }

    @Override
    public void requestData() {

    }

    @Override
    public void handlerRefreshData(@NonNull HomePageInfo homePageInfo) {
        setupClosureTips(homePageInfo);
    }

    @Override
    public void updateAvatar() {

    }

    @Override
    public void updateNickname() {

    }

    @Override
    public void updateUserInfo() {

    }

    @Override
    public void setUserAmountText(String amountText) {

    }

    @Override
    public void onHiddenChangedUpdate(boolean hidden) {

    }

    /**
     * Must run before handlerRefreshData, because closureTipsView is only found during initViews.
     */
    @Override
    public void init(int headerHeight) {
        this.headerHeight = headerHeight;
        initViews(LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true));
        afterInflate();
    }

    public abstract void afterInflate();

    protected abstract @LayoutRes int getLayoutId();

    public void initViews(View rootView) {

        initClosureTipsView(rootView);

        // The spacer view at the top takes the full header height passed to init.
        rootView.findViewById(R.id.home_header_empty).getLayoutParams().height = headerHeight;
    }

    /**
     * 账户冻结文案
     */
    public void setupClosureTips(@NonNull HomePageInfo homePageInfo) {
        // Only forbiddenState 1 shows the banner; a missing forbiddenInfo or any other state hides
        // it.
        if (homePageInfo.forbiddenInfo != null && homePageInfo.forbiddenInfo.forbiddenState == 1) {
            closureTipsView.setVisibility(VISIBLE);
            String text = resolveForbiddenText(homePageInfo.forbiddenInfo.forbiddenContent);
            closureTipsView.setWarnText(text);
        } else {
            closureTipsView.setVisibility(GONE);
        }
    }

    /**
     * 初始化账号冻结警告view
     */
    public void initClosureTipsView(View rootView) {
        closureTipsView = rootView.findViewById(R.id.home_closure_tips_tv);
        closureTipsView  
                .setTitleVisible(false)
                .setLeftIconVisible(true)
                .setRightIconVisible(false)
                .setLeftIconDrawable(ContextCompat.getDrawable(getContext(),R.drawable.main_home_warning_icon))
                .requestWarnFocus();
    }
}
