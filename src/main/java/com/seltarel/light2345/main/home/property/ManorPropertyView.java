/*
 * Shows the home screen's manor summary: the signed-in user's nickname and avatar, plus a level
 * with a progress bar and gold and fruit counts. Each constructor calls initView, which inflates
 * the layout and binds the child views, so every bound field is set before any other method runs.
 * A host fragment must call observeData before loadProperty, because loadProperty only reaches the
 * view model that observeData creates. The view model's LiveData then drives bindInfo,
 * refreshNickname and refreshAvatar. The last non-null ManorPropertyInfo is kept in propertyInfo,
 * and the click handlers read their URLs from it.
 */
package com.seltarel.light2345.main.home.property;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.circle.CircleCropTransformation;
import com.seltarel.light2345.main.bean.ManorPropertyInfo;
import com.seltarel.light2345.utils.MoneyFormatter;
import com.seltarel.light2345.utils.RouteHelper;

public class ManorPropertyView extends ConstraintLayout implements View.OnClickListener {
    /**
     * Length argument passed to MoneyFormatter.truncateWan when formatting the gold count; the
     * fruit count is shown without it.
     */
    private static final int NUM_FORMAT_LENGTH = 7;
    private Context mContext;
    @BindView(R.id.iv_avatar) ImageView mIvAvatar;
    @BindView(R.id.iv_home_assets_gold) ImageView mIvGold;
    @BindView(R.id.iv_home_assets_fruit) ImageView mIvFruit;
    @BindView(R.id.view_home_assets_left) View mLeftView;
    @BindView(R.id.pb_home_assets_jy) ProgressBar mProgressBar;
    @BindView(R.id.tv_home_assets_nick) TextView mTvNick;
    @BindView(R.id.tv_home_assets_jy) TextView mTvJy;
    @BindView(R.id.tv_home_assets_level) TextView mTvLevel;
    @BindView(R.id.tv_home_assets_tx) TextView mTvTx;
    @BindView(R.id.tv_home_assets_bt) TextView mTvFruitBt;
    @BindView(R.id.tv_home_assets_gold_bt) TextView mTvGoldBt;
    @BindView(R.id.tv_home_assets_fruit) TextView mTvFruit;
    @BindView(R.id.right_group0) Group mGroupRight0;
    @BindView(R.id.right_group1) Group mGroupRight1;
    /**
     * Created on the first showPopup call and reused afterwards; onClick dismisses it before
     * routing to the manor URL.
     */
    private PopupWindow popupWindow;
    /**
     * Null until observeData runs, so loadProperty does nothing before then.
     */
    private ManorPropertyViewModel viewModel;
    /**
     * Last non-null data received; a later failed load leaves it in place, so the old values and
     * click targets remain.
     */
    private ManorPropertyInfo propertyInfo;

    public ManorPropertyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public ManorPropertyView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Inflates the layout into this view and binds the annotated fields. The three click listeners
     * can only be attached after binding, because the fields are null until then.
     */
    public void initView() {
        View.inflate(getContext(), R.layout.main_home_manor_assets, this);
        ButterKnife.bind(this);
        mLeftView.setOnClickListener(this);
        mTvTx.setOnClickListener(this);
        mTvFruit.setOnClickListener(this);
    }

    /**
     * Fills each of the three sections only when its part of the data is present; an absent
     * section keeps the text and image it last showed. The right-hand groups are made visible
     * first, so a view hidden by hideProperties reappears once data arrives.
     */
    private void bindInfo(ManorPropertyInfo propertyInfo){
        mGroupRight0.setVisibility(VISIBLE);
        mGroupRight1.setVisibility(VISIBLE);
        if (propertyInfo.manorInfo != null){
            ManorPropertyInfo.ManorInfo manorInfo = propertyInfo.manorInfo;
            mTvLevel.setVisibility(VISIBLE);
            mProgressBar.setVisibility(VISIBLE);
            mTvLevel.setText(mContext.getString(R.string.main_home_property_level, manorInfo.level));
            // Both values being zero marks the maximum level, where the description text replaces
            // the numbers and the bar is drawn full.
            if (manorInfo.curCharm == 0 && manorInfo.needCharm == 0) {
                // 满级，展示字符串
                mTvJy.setText(manorInfo.fullLevelDesc);
                mProgressBar.setProgress(100);
            } else {
                mTvJy.setText(mContext.getString(R.string.main_home_property_exp,
                        manorInfo.curCharm, manorInfo.needCharm));
                // A zero needCharm with a nonzero curCharm would divide by zero, so the bar is
                // hidden instead. A later bind with manor data makes it visible again.
                if (manorInfo.needCharm != 0){
                    // Float division keeps the fraction: for curCharm 30 and needCharm 120 the
                    // rate is 0.25 and the progress 25. The int cast truncates, so 1 of 3 gives
                    // 33.
                    float rate = (manorInfo.curCharm * 1f) / manorInfo.needCharm;
                    mProgressBar.setProgress((int) (rate * 100));
                }else {
                    mProgressBar.setVisibility(INVISIBLE);
                }
            }
        }
        if (propertyInfo.goldInfo != null){
            // The coin drawable serves as both placeholder and error image, so a missing or broken
            // icon URL still shows a coin.
            RequestOptions homeAssetsGoldDefaultOption = GlideUtil.createSizedOptions(
                    R.drawable.main_home_assets_icon_coin,
                    R.drawable.main_home_assets_icon_coin);
            GlideUtil.loadImageWithOptions(getContext(), propertyInfo.goldInfo.icon, mIvGold, homeAssetsGoldDefaultOption);
            mTvGoldBt.setText(propertyInfo.goldInfo.button);
            String txNum = MoneyFormatter.truncateWan(String.valueOf(propertyInfo.goldInfo.num), NUM_FORMAT_LENGTH);
            mTvTx.setText(txNum);
            // An exposure event is sent on every bind that carries gold data, not only the first.
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getContext(),"tx", "sy", "bg", "zcp");
        }
        if (propertyInfo.fruitInfo != null){
            RequestOptions homeAssetsFruitDefaultOption = GlideUtil.createSizedOptions(
                    R.drawable.main_home_assets_icon_fruit,
                    R.drawable.main_home_assets_icon_fruit);
            GlideUtil.loadImageWithOptions(getContext(), propertyInfo.fruitInfo.icon, mIvFruit, homeAssetsFruitDefaultOption);
            mTvFruitBt.setText(propertyInfo.fruitInfo.button);
            // Unlike the gold count, the fruit count is shown as its plain decimal string.
            String num = String.valueOf(propertyInfo.fruitInfo.num);
            mTvFruit.setText(num);
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getContext(),"zcrk", "sy", "bg", "zcp");
        }
    }

    /**
     * Each branch sends its click event before checking for a URL, so a tap is counted even when
     * nothing can be opened. Navigation reads URLs from propertyInfo, so taps before the first
     * successful load only send statistics.
     */
    @Override public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.view_home_assets_left){
            // 左侧区域点击不做处理
        }else if (id == R.id.tv_home_assets_tx){
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getContext(),"tx", "sy", "dj", "zcp");
            if (propertyInfo != null && propertyInfo.goldInfo != null){
                String goldClickedUrl = propertyInfo.goldInfo.url;
                if (!TextUtils.isEmpty(goldClickedUrl)){
                    RouteHelper.routeRequest(NavigationParams.builder()
                            .setContext(mContext).setPath(goldClickedUrl).build());
                }
            }
        }else if (id == R.id.tv_home_assets_fruit){
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getContext(),"zcrk", "sy", "dj", "zcp");
            if (propertyInfo != null && propertyInfo.fruitInfo != null){
                String fruitClickedUrl = propertyInfo.fruitInfo.url;
                if (!TextUtils.isEmpty(fruitClickedUrl)){
                    RouteHelper.routeRequest(NavigationParams.builder()
                            .setContext(mContext).setPath(fruitClickedUrl).build());
                }
            }
        }else if (id == R.id.tv_pop_link || id == R.id.iv_pop_more){
            //更多
            if (popupWindow != null){
                popupWindow.dismiss();
            }
            // Both the popup's text link and its arrow image reach this branch; routing needs
            // manor data and a non-empty URL, otherwise the tap only closes the popup.
            if (propertyInfo != null && propertyInfo.manorInfo != null
                    && !TextUtils.isEmpty(propertyInfo.manorInfo.url)){
                RouteHelper.routeRequest(NavigationParams.builder()
                        .setContext(mContext).setPath(propertyInfo.manorInfo.url).build());
            }
        }
    }

    /**
     * Anchors a popup with the manor description and link under the given view, and does nothing
     * until manor data exists. The content view and its listeners are built once; later calls only
     * update the two texts.
     */
    private void showPopup(View view) {
        if (propertyInfo == null || propertyInfo.manorInfo == null) return;
        int width = DisplayUtils.dpToPx(mContext, 180f);
        ManorPropertyInfo.ManorInfo manorInfo = propertyInfo.manorInfo;
        if (popupWindow != null){
            View contentView = popupWindow.getContentView();
            TextView textView = contentView.findViewById(R.id.tv_pop_text);
            TextView tvBtn = contentView.findViewById(R.id.tv_pop_link);
            textView.setText(manorInfo.desc);
            tvBtn.setText(manorInfo.button);
        }else {
            View root = LayoutInflater.from(mContext).inflate(R.layout.main_home_manor_assets_pop,
                    null);
            popupWindow = new PopupWindow(root, width,
                    LayoutParams.WRAP_CONTENT);
            TextView textView = root.findViewById(R.id.tv_pop_text);
            TextView tvBtn = root.findViewById(R.id.tv_pop_link);
            ImageView ivBtn = root.findViewById(R.id.iv_pop_more);
            textView.setText(manorInfo.desc);
            tvBtn.setText(manorInfo.button);
            tvBtn.setOnClickListener(this);
            ivBtn.setOnClickListener(this);
            // A background, even one with a null bitmap, together with setOutsideTouchable(true)
            // lets a tap outside the popup dismiss it.
            popupWindow.setBackgroundDrawable(
                    new BitmapDrawable(getResources(), (Bitmap) null));
            popupWindow.setOutsideTouchable(true);
        }
        // The x offset centers the popup under the anchor: a 300px anchor and a 360px popup give
        // 150 - 180 = -30.
        popupWindow.showAsDropDown(view, view.getWidth()/2-width/2, 0);
    }

    /**
     * Does nothing when the view is unbound or the session has no user; an empty nickname falls
     * back to the phone number.
     */
    public void refreshNickname(){
        if (mTvNick == null){
            return;
        }
        final PlanetUser curUser = SessionManager.getInstance().getUser();
        if (curUser == null) {
            return;
        }
        String nickname = curUser.getNickname();
        if (TextUtils.isEmpty(nickname)) {
            nickname = curUser.getPhone();
        }
        mTvNick.setText(nickname);
    }

    /**
     * Two tags prevent repeated loads. If the view's plain tag equals the URL, all work is
     * skipped. The keyed tag R.id.tag_success_url holds the URL of the last successful load and is
     * cleared on failure or on an empty URL, so the next call retries. For example, a successful
     * load of URL A stores A and a later call with A does nothing, while a failed load of A leaves
     * null and A is requested again.
     */
    public void refreshAvatar() {
        if (mIvAvatar == null) {
            return;
        }
        final PlanetUser curUser = SessionManager.getInstance().getUser();
        if (curUser == null) {
            return;
        }
        String curAvatarUrl = curUser.getHeadImgUrl();
        if (mIvAvatar.getTag() != null && TextUtils.equals(mIvAvatar.getTag().toString(), curAvatarUrl)) {
            return;
        }
        int defaultImg = R.drawable.common_default_avatar;
        // Circle crop with a 2f border in opaque white, applied to both the placeholder and the
        // loaded image.
        CircleCropTransformation circleTransformation = new CircleCropTransformation(2f,
                0xffffffff);
        RequestOptions defaultOptions = GlideUtil.createSizedOptions(defaultImg, defaultImg).transform(circleTransformation);
        if (TextUtils.isEmpty(curAvatarUrl)){
            mIvAvatar.setTag(R.id.tag_success_url, null);
            GlideUtil.loadResourceId(getContext(), defaultImg, mIvAvatar, defaultOptions);
        }else {
            //url不为空
            String tagUrl = (String) mIvAvatar.getTag(R.id.tag_success_url);
            //除非前后两次url相同且上次加载成功，否则重新加载
            if (tagUrl == null || !tagUrl.equals(curAvatarUrl)){
                GlideUtil.loadImageWithListener(getContext(), curAvatarUrl, mIvAvatar, defaultOptions,
                        new RequestListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                    Target target, boolean isFirstResource) {
                                if (mIvAvatar != null){
                                    mIvAvatar.setTag(R.id.tag_success_url, null);
                                }
                                // Returning false lets Glide go on with its normal failure
                                // handling on the target, so the error image is still shown.
                                return false;
                            }

                            @Override public boolean onResourceReady(Object resource, Object model,
                                    Target target, DataSource dataSource, boolean isFirstResource) {
                                if (mIvAvatar != null){
                                    mIvAvatar.setTag(R.id.tag_success_url, curAvatarUrl);
                                }
                                // Returning false lets Glide set the loaded image on the view as
                                // usual.
                                return false;
                            }
                        });
            }
        }
    }


    public void refreshAll(){
        refreshNickname();
        refreshAvatar();
    }

    /**
     * Results arrive through the LiveData registered in observeData, not as a return value.
     */
    public void loadProperty(){
        if (viewModel != null){
            viewModel.loadData();
        }
    }

    /**
     * Observers are bound to the fragment's lifecycle, so updates stop when it is destroyed. The
     * view model is scoped to that fragment and fetched only once per view, but each call
     * registers a new set of observers.
     */
    public void observeData(@NonNull Fragment activity){
        if (viewModel == null){
            viewModel = ViewModelProviders.of(activity).get(ManorPropertyViewModel.class);
        }
        viewModel.propertyInfo.observe(activity, info -> {
            if (info != null){
                propertyInfo = info;
                bindInfo(propertyInfo);
            }else {
                // A null value means the load failed. It hides the right side only if nothing has
                // been shown yet; otherwise the earlier data stays on screen.
                if (propertyInfo == null){
                    hideProperties();
                }
            }
        });
        viewModel.nickChanged.observe(activity, aBoolean -> refreshNickname());
        viewModel.avatarChanged.observe(activity, aBoolean -> refreshAvatar());
        viewModel.refreshAllTrigger.observe(activity, aBoolean -> refreshAll());
    }

    /**
     * Called only when the first load fails; bindInfo restores the groups, the level text and the
     * bar's visibility.
     */
    private void hideProperties(){
        mGroupRight0.setVisibility(INVISIBLE);
        mGroupRight1.setVisibility(INVISIBLE);
        mTvLevel.setVisibility(GONE);
        mProgressBar.setVisibility(INVISIBLE);
    }
}
