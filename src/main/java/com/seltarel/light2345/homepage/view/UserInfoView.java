/*
 * Profile header that inflates main_view_personinfo, binds its children with ButterKnife and fills
 * them from a UserInfoEntity in bindData. Tags appear in a non-scrolling flexbox RecyclerView.
 * After binding, a posted measurement may collapse the list to 52dp and show ivSwitch, which then
 * toggles between collapsed and expanded. A height change of more than one pixel is reported
 * through ResizeCallback. The editable flag selects the own-profile mode, which adds a level
 * badge, an edit entry, the last known location as fallback city, an extra empty tag entry and a
 * one-time add-tag hint overlay.
 */
package com.seltarel.light2345.homepage.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.seltarel.light2345.R;
import com.seltarel.light2345.R2;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.common.H5UrlConfig;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.baseservice.utils.RateLimiter;
import com.seltarel.light2345.baseservice.utils.circle.CircleCropTransformation;
import com.seltarel.light2345.homepage.adapter.TagAdapter;
import com.seltarel.light2345.homepage.bean.UserInfoEntity;
import com.seltarel.light2345.map.LocateManager;

import java.util.List;

public class UserInfoView extends LinearLayout{
    @BindView(R2.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.iv_gender)
    ImageView ivGender;
    @BindView(R2.id.tv_age)
    TextView tvAge;
    @BindView(R2.id.iv_city)
    ImageView ivCity;
    @BindView(R2.id.tv_city)
    TextView tvCity;
    @BindView(R2.id.tv_distance)
    TextView tvDistance;
    @BindView(R2.id.iv_switch)
    ImageView ivSwitch;
    @BindView(R2.id.rv_mark)
    RecyclerView rvMark;
    @BindView(R2.id.iv_level)
    ImageView ivLevel;
    @BindView(R2.id.ll_edit)
    LinearLayout llEdit;
    @BindView(R2.id.ll_add_mark)
    LinearLayout llAddMark;
    @BindView(R2.id.space)
    Space space;

    private TagAdapter tagAdapter;

    /**
     * Editable mode appends an empty entry only while the tag count is below this cap.
     */
    private final int maxTags = 10;

    /**
     * Tag list last handed to the adapter; bindData compares against it to decide whether to
     * rebuild, and clears it when the entity has no tags.
     */
    private List<String> userTags;

    /**
     * Also picks the page code sent with switch-click statistics: "grzy" when editable, "trzy"
     * otherwise.
     */
    private boolean editable;
    private ResizeCallback resizeCallback;
    /**
     * 52dp converted to pixels with the application context when the view is constructed. The tag
     * list is clamped to this height when collapsed.
     */
    private final int collapsedHeight = DisplayUtils.dpToPx(AppContextHolder.getApplication(), 52);
    /**
     * Last bound entity; bindData returns early for an entity that equals it.
     */
    private UserInfoEntity userInfo;

    /**
     * Every constructor ends in initView, so all inflation paths bind the children and set up
     * listeners.
     */
    public UserInfoView(Context context) {
        super(context);
        initView();
    }

    public UserInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The switch drawable's level holds the state: 1 means collapsed and 0 means expanded. Clicks
     * are ignored when RateLimiter reports a too-recent repeat.
     */
    private void initSwitchListener() {
        ivSwitch.setOnClickListener(v -> {
            if (RateLimiter.recordAndCheckStaticDefault()) {
                return;
            }
            if (rvMark == null) {
                return;
            }
            // The height is read before the change so the posted block can report the difference.
            // For example, expanding from 156 px (52dp at density 3) to 400 px reports +244.
            int height = rvMark.getMeasuredHeight();
            int level = ivSwitch.getDrawable().getLevel();
            if (level == 1) {
                ivSwitch.getDrawable().setLevel(0);
                LayoutParams layoutParams = (LayoutParams) rvMark.getLayoutParams();
                layoutParams.height = LayoutParams.WRAP_CONTENT;
                rvMark.setLayoutParams(layoutParams);
                WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication(), "friend", !editable ? "trzy" : "grzy", "dj", "zkbqan");
            } else {
                ivSwitch.getDrawable().setLevel(1);
                LayoutParams layoutParams = (LayoutParams) rvMark.getLayoutParams();
                layoutParams.height = collapsedHeight;
                rvMark.setLayoutParams(layoutParams);
                WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication(), "friend", !editable ? "trzy" : "grzy", "dj", "sqbqan");
            }
            // Posted so the height is read after the new layout params have been requested, rather
            // than in the same frame.
            rvMark.post(() -> {
                if (resizeCallback != null) {
                    resizeCallback.onResized(rvMark.getMeasuredHeight() - height);
                }
            });
        });
    }

    /**
     * Shows the hint at most once per user store. The flag is written only after the overlay is
     * added, so an early return leaves it unset and a later bind can retry. The code casts
     * getContext() to Activity.
     */
    private void showAddMarkHint() {
        if (CacheUtil.getBoolean(CacheUtil.getUserKeepMmkv(), "key_show_add_label_hint", false)) {
            return;
        }
        Activity activity = (Activity) getContext();
        View decorView = activity.getWindow().getDecorView();
        View view = decorView.findViewById(android.R.id.content);
        if (!(view instanceof FrameLayout)) {
            return;
        }
        // The hint is 251dp wide, right-aligned 10dp from the edge, with its top 25dp below
        // llAddMark's window y. At density 3 with llAddMark at y=600, topMargin is 675.
        int[] location = new int[2];
        llAddMark.getLocationInWindow(location);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), 251), FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.rightMargin = DisplayUtils.dpToPx(getContext(), 10);
        layoutParams.topMargin = location[1] + DisplayUtils.dpToPx(getContext(), 25);
        View child = View.inflate(getContext(), R.layout.main_homepage_add_mark_hint, null);
        // A full-size transparent FrameLayout wraps the hint, so a tap anywhere removes the whole
        // overlay from the content view.
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.addView(child, layoutParams);
        frameLayout.setOnClickListener(v -> {
            ((ViewGroup) view).removeView(frameLayout);
        });
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ((ViewGroup) view).addView(frameLayout, layoutParams1);
        CacheUtil.putBoolean(CacheUtil.getUserKeepMmkv(), "key_show_add_label_hint", true);
    }

    /**
     * Inflating with this as the root attaches the layout before ButterKnife binds the fields.
     * That binding must come before initSwitchListener and initTagList, which use ivSwitch and
     * rvMark. The level click opens the grade web page through DeepLinkLauncher, with
     * FLAG_ACTIVITY_NEW_TASK because it navigates with the application context.
     */
    private void initView(){
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        ButterKnife.bind(this, layoutInflater.inflate(R.layout.main_view_personinfo, this));
        ivLevel.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("webview_url", H5UrlConfig.userGradeUrl);
            bundle.putInt("hasTitleBar", 0);
            bundle.putInt("statusBarCover", 1);
            bundle.putInt("barColor", 1);
            NavigationParams.Builder builder = NavigationParams.builder()
                    .setContext(AppContextHolder.getApplication())
                    .setPath("/webView/activity")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setOptions(bundle);
            DeepLinkLauncher.getInstance().setSession(builder.build());
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication(), "friend", "grzy", "dj", "djrk");
        });
        initSwitchListener();
        initTagList();
    }

    public void setAddMarkClickListener(View.OnClickListener listener) {
        llAddMark.setOnClickListener(listener);
    }

    public void setEditClickListener(View.OnClickListener listener) {
        llEdit.setOnClickListener(listener);
    }

    public void setResizeCallback(ResizeCallback resizeCallback) {
        this.resizeCallback = resizeCallback;
    }

    /**
     * tagAdapter is created during construction, so after that the listener attaches directly.
     */
    public void setTagClickListener(BaseQuickAdapter.OnItemChildClickListener listener) {
        if (tagAdapter != null) {
            tagAdapter.setOnItemChildClickListener(listener);
        }
    }

    private void initTagList() {
        // Vertical scrolling is disabled so the list takes its full wrapped height inside the
        // parent, which the collapse logic measures.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.CENTER);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        rvMark.setLayoutManager(flexboxLayoutManager);
        // Starts without data; bindData supplies the list.
        tagAdapter = new TagAdapter(null);
        rvMark.setAdapter(tagAdapter);
    }

    public void bindData(UserInfoEntity userInfoEntity, boolean editable) {
        // editable is recorded before the null and equality checks, so it updates even when the
        // rest of the binding is skipped.
        this.editable = editable;
        if (userInfoEntity == null) {
            setVisibility(GONE);
            return;
        }
        if (userInfoEntity.equals(userInfo)) {
            return;
        }
        userInfo = userInfoEntity;
        setVisibility(VISIBLE);
        if (editable && !TextUtils.isEmpty(userInfoEntity.getLevelImg())) {
            ivLevel.setVisibility(VISIBLE);
            GlideUtil.loadImage(AppContextHolder.getApplication(), userInfoEntity.getLevelImg(), ivLevel);
        } else {
            ivLevel.setVisibility(GONE);
        }

        // The avatar is rounded with a 50dp radius and then circle-cropped by
        // CircleCropTransformation. The default avatar serves as both placeholder and error image.
        RequestOptions the = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dpToPx(getContext(), 50)));
        the.transform(new CircleCropTransformation(0.5f, android.graphics.Color.parseColor("#19000000")));
        the.placeholder(R.drawable.common_default_avatar);
        the.error(R.drawable.common_default_avatar);
        GlideUtil.loadImageWithOptions(AppContextHolder.getApplication(), userInfoEntity.getAvatar(), ivAvatar, the);
        tvName.setText(userInfoEntity.getNickname());
        // Gender sets both the icon and the age text color. When neither gender applies, the icon
        // is hidden.
        if (userInfoEntity.isMale()) {
            ivGender.setVisibility(View.VISIBLE);
            ivGender.setImageResource(R.drawable.main_male_selected);
            tvAge.setTextColor(Color.parseColor("#5aa7f9"));
        } else if (userInfoEntity.isFeMale()) {
            ivGender.setVisibility(View.VISIBLE);
            ivGender.setImageResource(R.drawable.main_female_selected);
            tvAge.setTextColor(Color.parseColor("#ff81b6"));
        } else {
            ivGender.setVisibility(View.GONE);
            tvAge.setTextColor(Color.parseColor("#666666"));
        }
        if (TextUtils.isEmpty(userInfoEntity.getAgeDesc())) {
            tvAge.setVisibility(View.GONE);
        } else {
            tvAge.setVisibility(View.VISIBLE);
            tvAge.setText(userInfoEntity.getAgeDesc());
        }
        // A missing city falls back to LocateManager's last location only in editable mode.
        // Otherwise, or when no location is known, the city row is hidden.
        if (TextUtils.isEmpty(userInfoEntity.getCityName())) {
            if (editable) {
                AMapLocation aMapLocation = LocateManager.getInstance().getLastLocation();
                if (aMapLocation != null) {
                    ivCity.setVisibility(VISIBLE);
                    tvCity.setVisibility(VISIBLE);
                    tvCity.setText(aMapLocation.getCity());
                } else {
                    ivCity.setVisibility(GONE);
                    tvCity.setVisibility(GONE);
                }
            } else {
                ivCity.setVisibility(GONE);
                tvCity.setVisibility(GONE);
            }
        } else {
            ivCity.setVisibility(VISIBLE);
            tvCity.setVisibility(VISIBLE);
            tvCity.setText(userInfoEntity.getCityName());
        }

        // Distance shows only for another user's profile.
        if (editable) {
            tvDistance.setVisibility(GONE);
        } else {
            String distance = userInfoEntity.getDistanceDesc();
            if (TextUtils.isEmpty(distance)) {
                tvDistance.setVisibility(GONE);
            } else {
                tvDistance.setVisibility(VISIBLE);
                tvDistance.setText(distance);
            }
        }

        llEdit.setVisibility(editable ? VISIBLE : GONE);

        // Computed against the previous tags before userTags is replaced below; the posted block
        // also uses it to decide whether to re-collapse.
        boolean diff = ListUtils.listsDiffer(userTags, userInfoEntity.getUserTagList());
        // With no tags, the list and switch are hidden. Editable mode then shows the add button
        // and posts the hint so llAddMark has a window position first.
        if (ListUtils.isNullOrEmpty(userInfoEntity.getUserTagList())) {
            userTags = null;
            rvMark.setVisibility(GONE);
            ivSwitch.setVisibility(GONE);
            //编辑态
            if (editable) {
                space.setVisibility(GONE);
                WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication(), "friend", "grzy", "bg", "tjbq");
                llAddMark.setVisibility(VISIBLE);
                llAddMark.post(this::showAddMarkHint);
            } else {
                space.setVisibility(VISIBLE);
            }
        } else if (diff) {
            userTags = userInfoEntity.getUserTagList();
            LayoutParams layoutParams = (LayoutParams) rvMark.getLayoutParams();
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            rvMark.setLayoutParams(layoutParams);
            llAddMark.setVisibility(GONE);
            rvMark.setVisibility(VISIBLE);
            space.setVisibility(VISIBLE);
            ivSwitch.setVisibility(GONE);
            List<String> tags = userInfoEntity.getUserTagList();
            if (editable) {
                // For example, 3 tags become 4 entries with a trailing "", while 10 tags stay at
                // 10.
                if (tags != null && tags.size() < maxTags) {
                    tags.add("");
                }
            }
            tagAdapter.setNewData(tags);
        }
        // 0 before the first layout, in which case no resize is reported below.
        int height = rvMark.getMeasuredHeight();
        rvMark.post(() -> {
            int h = rvMark.getMeasuredHeight();
            if (diff) {
                // Collapses only when taller than collapsedHeight plus 1 px: with 156 px
                // collapsed, 158 collapses and 157 does not. The level is set to 1 so the next
                // switch click expands.
                if (rvMark.getMeasuredHeight() > collapsedHeight + 1) {
                    rvMark.getLayoutParams().height = collapsedHeight;
                    h = collapsedHeight;
                    ivSwitch.getDrawable().setLevel(1);
                    ivSwitch.setVisibility(VISIBLE);
                    space.setVisibility(GONE);
                }
            }

            // r is the new height minus the old one, so going from 300 to 156 px reports -144. A
            // difference of 1 px or less is not reported.
            int r = 0;
            if (height > 0) {
                r = h - height;
            }
            if (Math.abs(r) > 1) {
                // 需要重新计算
                if (resizeCallback != null) {
                    resizeCallback.onResized(r);
                }
            }

        });

    }

    /**
     * Receives the tag list's change in pixels, positive when it grows and negative when it
     * shrinks.
     */
    public interface ResizeCallback {
        void onResized(int offsetHeight);
    }



}
