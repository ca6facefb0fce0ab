/*
 * Shows a user's profile page: a profile header, a paged list of posts in a RecyclerView, and a
 * title bar that fades in as the header scrolls away. initViews must create the view model in
 * initUserInfoView and the adapter in initRecyclerView before observeDynamicData uses both; each
 * page the view model emits is appended to the adapter and to dynamicList, which are kept at
 * matching indices. clickedPosition links a tap on an item to a later like result, edit result or
 * delete event. needRefreshUserInfo and needReloadOnResume defer reloads from click handlers and
 * onNewIntent until onResume.
 */
package com.seltarel.light2345.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zensanor.transferee.Transferee;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.common.H5UrlConfig;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.statusbar.StatusBarUtil;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.dynamic.DynamicActivity;
import com.seltarel.light2345.event.JsDeleteDynamicEvent;
import com.seltarel.light2345.homepage.adapter.UserDynamicAdapter;
import com.seltarel.light2345.homepage.bean.HomeDynamicInfo;
import com.seltarel.light2345.homepage.view.LikeButton;
import com.seltarel.light2345.homepage.view.UserInfoView;
import com.seltarel.light2345.homepage.viewmodel.UserInfoViewModel;
import com.seltarel.light2345.main.helper.VirtualImageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The page belongs to userId, which is injected under the key "fid"; an empty userId or one equal
 * to the session uid is treated as the viewer's own page.
 */
@Route(path = "/main/homepage", extras = 1)
public class HomePageActivity extends BaseActivity {

    private int titleBarHeight = 0; //标题栏高度
    /**
     * Last title state applied by applyScrollProgress; it starts at TitleStatus.TRANSPARENT,
     * matching the white back icon that initTitleBar sets, so the icon is only swapped on real
     * state changes.
     */
    private int titleStatus = 0;
    private static final int REQUEST_CODE_EDIT = 100;

    @Autowired(name = "fid")
    String userId;

    private UserInfoViewModel userInfoViewModel;

    @BindView(R.id.cv_personinfo)
    UserInfoView cvPersoninfo;
    @BindView(R.id.titleBar)
    View titleBar;
    @BindView(R.id.titleDivider)
    View titleDivider;
    @BindView(R.id.titleLeftIv)
    ImageView titleLeftIv;
    @BindView(R.id.avatarIv)
    ImageView avatarIv;
    @BindView(R.id.nickNameTv)
    TextView nickNameTv;
    @BindView(R.id.headerPart)
    View headerPart;

    @BindView(R.id.homepageRv)
    RecyclerView homepageRv;

    private LinearLayoutManager layoutManager;

    private UserDynamicAdapter dynamicAdapter;
    private View headerLayout, headerContentView;
    private View emptyView, footerView;

    /**
     * Mirror of the adapter's data, created lazily on the first non-empty page; it stays null
     * until then, so every reader checks for null before indexing.
     */
    private List<HomeDynamicInfo.OneDynamicInfo> dynamicList;
    /**
     * Data index of the last tapped item, or -1 for none; the like observer resets it, while the
     * delete and edit-result paths read it without resetting it.
     */
    private int clickedPosition = -1;

    /**
     * Set while a like request is pending, so further like taps are ignored until likeResult
     * emits.
     */
    private boolean likeInProgress;
    private LikeButton likeButton;

    private Transferee transferee;
    private VirtualImageHelper friendDialogHelper;

    //编辑页返回后需要刷新信息
    private boolean needRefreshUserInfo;

    /**
     * Set by the empty-view publish button and by onNewIntent; onResume then clears the list and
     * loads the first page again.
     */
    private boolean needReloadOnResume;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homepage;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        transferee = Transferee.create(this);
        StatusBarUtil.applyStatusBar(this, false, true, Color.WHITE);
        initTitleBar();
        showFriendFragment();
        initUserInfoView();
        initRecyclerView();
        observeDynamicData();
        reportPageBackground();
        EventBusUtils.registerIfNotRegistered(this);
    }

    /**
     * The footer is 60dp tall on the viewer's own page and 135dp on another user's page, and spans
     * the screen width. The texts and the publish button also depend on ownership. This must run
     * after dynamicAdapter exists, because it installs the empty view on the adapter.
     */
    private void initEmptyAndFooterViews() {
        boolean isOwner = isOwnHomePage(userId);
        emptyView = LayoutInflater.from(this).inflate(R.layout.activity_homepage_empty, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.activity_homepage_footer, null);
        int height = isOwner ? DisplayUtils.dpToPx(AppContextHolder.getContext(), 60) : DisplayUtils.dpToPx(AppContextHolder.getContext(), 135);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(), height);
        footerView.setLayoutParams(layoutParams);

        TextView emptyText = emptyView.findViewById(R.id.homepage_empty_text);
        emptyText.setText(ResourceUtils.getString(this, isOwner ? R.string.homepage_empty_tips2 : R.string.homepage_empty_tips1));

        TextView emptyBtn = emptyView.findViewById(R.id.homepage_empty_publish);
        emptyBtn.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        emptyBtn.setOnClickListener((v) -> {
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getContext(), "friend", "grzy", "dj", "fbdt");
            // Flag a reload so a post published in DynamicActivity appears when this page resumes.
            needReloadOnResume = true;
            startActivity(new Intent(this, DynamicActivity.class));
        });

        TextView footerText = footerView.findViewById(R.id.homepage_footer_tips);
        footerText.setText(ResourceUtils.getString(this, isOwner ? R.string.homepage_footer_tips2 : R.string.homepage_footer_tips1));

        dynamicAdapter.setEmptyView(emptyView);
    }

    /**
     * Starts the first page request before observing. Each emission is one page that is appended,
     * so reloading must clear both the adapter and dynamicList first, as onResume does.
     */
    private void observeDynamicData() {
        userInfoViewModel.loadHomeDynamic(userId);
        userInfoViewModel.dynamicInfo.observe(this, (result) -> {
            // Runs first so the adapter's loading state ends even when the result is null.
            dynamicAdapter.loadMoreComplete();
            if (result != null) {
                if (result.userInfo != null) {
                    dynamicAdapter.setGender(result.userInfo.gender);
                    dynamicAdapter.setNickname(result.userInfo.nickname);
                    dynamicAdapter.setAvatarUrl(result.userInfo.avatar);
                    dynamicAdapter.setShowReviewState(isOwnHomePage(userId)); //是否显示待审状态
                }
                dynamicAdapter.setTransferee(transferee);
                if (!ListUtils.isNullOrEmpty(result.list)){
                    dynamicAdapter.addData(result.list);
                    if (dynamicList == null) {
                        dynamicList = new ArrayList<>();
                    }
                    dynamicList.addAll(result.list);
                }
            }
        });
    }

    /**
     * Pushes the info view below the title bar, which is 44dp plus the status bar height. It wires
     * its edit and tag links and creates userInfoViewModel. It then starts the profile request.
     */
    private void initUserInfoView() {
        //调整控件位置
        ViewGroup.LayoutParams infoParams = cvPersoninfo.getLayoutParams();
        ((RelativeLayout.LayoutParams) infoParams).topMargin =
                DisplayUtils.dpToPx(this, 44) + StatusBarUtil.getStatusBarHeight(this);
        cvPersoninfo.setLayoutParams(infoParams);

        cvPersoninfo.setEditClickListener((v) -> {
            // Refresh on return, because the opened page may change the profile.
            needRefreshUserInfo = true;
            DeepLinkLauncher.getInstance().setSession(NavigationParams.builder()
                    .setContext(this)
                    .setPath(H5UrlConfig.userInformationUrl).build());
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getContext(), "friend", "grzy", "dj", "bjzl");
        });

        cvPersoninfo.setAddMarkClickListener((v) -> {
            needRefreshUserInfo = true;
            DeepLinkLauncher.getInstance().setSession(NavigationParams.builder()
                    .setContext(this)
                    .setPath(H5UrlConfig.myTagsUrl).build());
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getContext(), "friend", "grzy", "dj", "tjbq");
        });

        cvPersoninfo.setTagClickListener((adapter1, view1, position) -> {
            // Tags only open the tag manager on the viewer's own page; on other pages a tag tap
            // does nothing.
            if (isOwnHomePage(userId)) {
                needRefreshUserInfo = true;
                //跳转到tag管理
                DeepLinkLauncher.getInstance().setSession(NavigationParams.builder()
                        .setContext(this)
                        .setPath(H5UrlConfig.myTagsUrl).build());
                WlbStatisticsHelper.sendPropEvent(AppContextHolder.getContext(), "friend", "grzy", "dj", "bq");
            }
        });

        //个人信息控件尺寸变化时同步调整头部高度
        cvPersoninfo.setResizeCallback((delta) -> {
            // delta may be negative, and the header content shrinks by the same amount.
            adjustHeaderHeight(delta);
        });

        // Must happen here, before observeDynamicData and the adapter listeners call into the view
        // model.
        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        userInfoViewModel.getUserInfo().observe(this, (data) -> {
            boolean isOwn = isOwnHomePage(userId);
            cvPersoninfo.bindData(data, isOwn);
            if (data != null) {
                //头像和昵称
                boolean isFriend = data.isFriend();
                boolean isStranger = data.isNotFriend();
                com.bumptech.glide.request.RequestOptions options = GlideUtil.createRequestOptions(
                        true, R.drawable.common_default_avatar, R.drawable.common_default_avatar);
                GlideUtil.loadImageWithOptions(this, data.getAvatar(), avatarIv, options);
                nickNameTv.setText(data.getNickname());
            }
        });

        // Handles the answer to a like request sent from the item click handler. It uses
        // clickedPosition and likeButton stored at tap time, and bails out if the position no
        // longer fits dynamicList.
        userInfoViewModel.likeResult.observe(this, (isLike) -> {
            likeInProgress = false;
            if (dynamicList == null || clickedPosition < 0 || clickedPosition >= dynamicList.size()) {
                return;
            }
            //点击了喜欢按钮，这时要告诉dynamicList
            HomeDynamicInfo.OneDynamicInfo dynamicInfo = dynamicList.get(clickedPosition);
            if (isLike) {
                //点赞 - 统计数据需要
                if (isOwnHomePage(userId)) {
                    WlbStatisticsHelper.sendPropEvent(AppContextHolder.getContext(), "friend", "grzy", "dj", "dz");
                } else {
                    WlbStatisticsHelper.sendPropEvent(AppContextHolder.getContext(), "friend", "trzy", "dj", "dz");
                }
                // Only the mirrored item is marked liked; the adapter is not asked to redraw here.
                dynamicInfo.setIsLike();
                dynamicList.set(clickedPosition, dynamicInfo);
            } else {
                //取消点赞
                likeButton.setLikeState(false, dynamicInfo.likeCount);
            }
            clickedPosition = -1;
        });

        userInfoViewModel.loadUserInfo(userId);
    }

    private void setAdapterListeners() {
        //点击
        dynamicAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The adapter position is used directly as an index into the adapter's data list.
            final HomeDynamicInfo.OneDynamicInfo dynamicInfo = (HomeDynamicInfo.OneDynamicInfo) adapter.getData().get(position);
            if (dynamicInfo == null) {
                return;
            }

            if (view.getId() == R.id.dynamic_like_layout) {
                if(likeInProgress){
                    return;
                }
                // Remember the tapped item and button for the likeResult observer.
                clickedPosition = position;
                likeButton = (LikeButton) view;
                // The animation plays on every accepted tap, but the request is only sent when the
                // item is not already liked.
                likeButton.playLikeAnimation(dynamicInfo.hasLike());
                if (userInfoViewModel != null) {
                    if (dynamicInfo.hasLike()) {
                    } else {//若目前为未点赞，向服务器请求点赞接口
                        likeInProgress = true;
                        userInfoViewModel.likeDynamic(dynamicInfo.topicId, dynamicInfo.dynamicId);
                    }
                }

            } else if (view.getId() == R.id.dynamic_tag) {
                //跳转到动态分类
                DeepLinkLauncher.getInstance().setSession(NavigationParams.builder()
                        .setContext(this)
                        .setPath(dynamicInfo.topicUrl).build());
            } else if (view.getId() == R.id.dynamic_state_reedit) {
                // Remember the row so onActivityResult can replace it with the edited item.
                clickedPosition = position;
                //跳到二级页编辑,返回后直接更改列表中数据
                Bundle bundle = new Bundle();
                bundle.putString("id", dynamicInfo.dynamicId);
                bundle.putSerializable("dynamicInfo", dynamicInfo);
                Intent editIntent = new Intent(this, DynamicActivity.class);
                editIntent.putExtras(bundle);
                // The result comes back in onActivityResult under REQUEST_CODE_EDIT.
                startActivityForResult(editIntent, REQUEST_CODE_EDIT);
            } else if (view.getId() == R.id.ll_comment) {
                WlbStatisticsHelper.sendPropEvent(this, "comment", "grzy", "dj", "plan");
                if (!TextUtils.isEmpty(dynamicInfo.commentUrl)) {
                    DeepLinkLauncher.getInstance().setSession(NavigationParams.builder()
                            .setContext(this)
                            .setPath(dynamicInfo.commentUrl).build());
                }
            }
        });

        dynamicAdapter.setOnItemClickListener((adapter, view, position) -> {  //跳转二级页面
            final HomeDynamicInfo.OneDynamicInfo dynamicInfo = (HomeDynamicInfo.OneDynamicInfo) adapter.getData().get(position);
            if (dynamicInfo == null) {
                return;
            }
            if (isOwnHomePage(userId)) {
                WlbStatisticsHelper.sendPropEvent(AppContextHolder.getContext(), "friend", "grzy", "dj", "dt");
            } else {
                WlbStatisticsHelper.sendPropEvent(AppContextHolder.getContext(), "friend", "trzy", "dj", "dt");
            }
            // Recorded so a later JsDeleteDynamicEvent whose id matches this item can remove it.
            clickedPosition = position;
            DeepLinkLauncher.getInstance().setSession(NavigationParams.builder()
                    .setContext(this)
                    .setPath(dynamicInfo.getDetail()).build());
        });

        // loadHomeDynamic returns false when no request was started. The list is then marked
        // finished, and the footer tip is shown under the last item.
        dynamicAdapter.setOnLoadMoreListener(() -> {
            if (!userInfoViewModel.loadHomeDynamic(userId)) {
                dynamicAdapter.loadMoreEnd(true);
                dynamicAdapter.addFooterView(footerView);
            }
        }, homepageRv);
        dynamicAdapter.setPreLoadNumber(10);
        dynamicAdapter.disableLoadMoreIfNotFullPage();
    }

    /**
     * Adds delta pixels to the header content height. The info view's resize callback and
     * initHeaderView both call it, and it needs headerContentView from initHeaderView. A zero
     * delta skips the layout update.
     */
    private void adjustHeaderHeight(int delta){
        if (delta == 0) {
            return;
        }

        ViewGroup.LayoutParams headerContentParams = headerContentView.getLayoutParams();
        headerContentParams.height += delta;
        headerContentView.setLayoutParams(headerContentParams);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        homepageRv.setLayoutManager(layoutManager);
        // Every touch is also dispatched to headerPart. Returning false leaves the RecyclerView's
        // own scrolling and clicks untouched.
        homepageRv.setOnTouchListener((v, event) -> {
            //把touch事件下发到headerPart
            if (headerPart != null) {
                headerPart.dispatchTouchEvent(event);
            }
            return false;
        });

        homepageRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll event recomputes how far the header has scrolled under the title bar
                // and restyles the title bar to match.
                float fraction = computeScrollFraction((LinearLayoutManager)homepageRv.getLayoutManager());
                applyScrollProgress(fraction);
            }
        });

        // dynamicList is still null here, so rows come only from addData in the observer.
        dynamicAdapter = new UserDynamicAdapter(dynamicList);
        homepageRv.setAdapter(dynamicAdapter);
        dynamicAdapter.setHeaderAndEmpty(true);
        dynamicAdapter.bindToRecyclerView(homepageRv);
        dynamicAdapter.disableLoadMoreIfNotFullPage();

        // Order matters: the header must exist before adjustHeaderHeight runs, and the adapter
        // before the empty and footer views and the listeners are attached to it.
        initHeaderView();
        initEmptyAndFooterViews();
        setAdapterListeners();
    }

    private void reportPageBackground() {
        boolean isOwn = isOwnHomePage(userId);
        WlbStatisticsHelper.sendPropEvent(this, "friend", isOwn ? "grzy" : "trzy", "bg");
    }

    /**
     * Adds the header row and sets its content height to 310dp. It also computes titleBarHeight,
     * which computeScrollFraction and applyScrollProgress use.
     */
    private void initHeaderView() {
        dynamicAdapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.main_homepage_header, null));
        headerLayout = dynamicAdapter.getHeaderLayout();
        headerContentView = headerLayout.findViewById(R.id.headerContentView);
        //调整高度
        ViewGroup.LayoutParams headerParams = headerContentView.getLayoutParams();
        headerParams.height = DisplayUtils.dpToPx(this, 310);
        headerContentView.setLayoutParams(headerParams);

        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        titleBarHeight = DisplayUtils.dpToPx(this, 44) + statusBarHeight;

        // 状态栏高度超过20dp时，按超出的差值增加头部高度
        int compatibleHeight = DisplayUtils.dpToPx(this, 20);
        // A status bar taller than 20dp grows the header by the excess. For example, at a density
        // of 3, 20dp is 60px, so a 90px status bar adds 30px.
        if (statusBarHeight > compatibleHeight) {
            int padding = statusBarHeight - compatibleHeight;
            adjustHeaderHeight(padding);
        }
    }

    private void initTitleBar() {
        titleLeftIv.setImageResource(R.drawable.main_title_bar_back_white);
        titleLeftIv.setOnClickListener((v) -> finish());

        avatarIv.setOnClickListener(avatarNickClickListener);
        nickNameTv.setOnClickListener(avatarNickClickListener);
    }

    /**
     * Acts only when the title avatar is visibly shown, that is when alpha exceeds 0.1, which
     * needs a fraction above 0.46. It then resets the title styling and jumps the list back to the
     * top.
     */
    DebouncedClickListener avatarNickClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v.getAlpha() > 0.1f) {
                applyScrollProgress(0);
                if (layoutManager != null) {
                    layoutManager.scrollToPosition(0);
                }
            }
        }
    };

    private void showFriendFragment() {
        if (friendDialogHelper == null) {
            friendDialogHelper = new VirtualImageHelper();
        }

        // The location argument is 2 on the viewer's own page and 3 otherwise.
        int location = isOwnHomePage(userId) ? 2 : 3;
        friendDialogHelper.loadFragment(getSupportFragmentManager(), location, userId);
    }

    /**
     * TextUtils.isEmpty is true for null too, so a missing user id also counts as the viewer's own
     * page.
     */
    private boolean isOwnHomePage(String userId) {
        return TextUtils.isEmpty(userId)
                || TextUtils.equals(userId, SessionManager.getInstance().getUid());
    }

    /**
     * Removes the item at clickedPosition only if its dynamicId equals the event's. Removing from
     * the adapter and from dynamicList at the same index keeps them aligned.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteDynamic(JsDeleteDynamicEvent event) {
        if (!ListUtils.isNullOrEmpty(dynamicList)) {
            if (clickedPosition >= 0 && clickedPosition < dynamicList.size()) {
                HomeDynamicInfo.OneDynamicInfo dynamicInfo = dynamicList.get(clickedPosition);
                if (dynamicInfo != null && TextUtils.equals(dynamicInfo.dynamicId, event.dynamicId)) {
                    //删除dynamicList和数据
                    dynamicAdapter.remove(clickedPosition);
                    dynamicList.remove(clickedPosition);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the edit screen started in the item child click handler is
        // handled.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EDIT) {
            if (!ListUtils.isNullOrEmpty(dynamicList) && clickedPosition >= 0 && data != null) {
                if (clickedPosition < dynamicList.size()) {
                    Object object = data.getSerializableExtra("dynamicInfo");
                    if (object instanceof HomeDynamicInfo.OneDynamicInfo) {
                        HomeDynamicInfo.OneDynamicInfo dynamicInfo = (HomeDynamicInfo.OneDynamicInfo) object;
                        if (dynamicAdapter != null) {
                            // The returned item is shown as awaiting review, with the checking
                            // label, in both the adapter and the mirror list.
                            dynamicInfo.setReviewState();
                            dynamicInfo.stateName = ResourceUtils.getString(this, R.string.dynamic_checking);
                            dynamicAdapter.setData(clickedPosition, dynamicInfo);
                            dynamicList.set(clickedPosition, dynamicInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Releases the image viewer and the fragment, and unregisters from the event bus that
     * initViews registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (transferee != null) {
            transferee.destroy();
        }

        if (friendDialogHelper != null) {
            friendDialogHelper.removeFragment(getSupportFragmentManager());
            friendDialogHelper = null;
        }

        EventBusUtils.unregisterIfRegistered(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String newUserId = intent.getStringExtra("fid");
        // Objects.equals handles a null id. Title bar listeners and the fragment are rebuilt only
        // when the user actually changes.
        if (!Objects.equals(newUserId, userId)) {
            userId = newUserId;
            initTitleBar();
            if (friendDialogHelper != null) {
                friendDialogHelper.removeFragment(getSupportFragmentManager());
            }
            showFriendFragment();
            reportPageBackground();
        }
        // Pending requests are dropped in every case, and both profile and posts are reloaded in
        // onResume.
        if (userInfoViewModel != null) {
            userInfoViewModel.cancelRequests();
            needRefreshUserInfo = true;
            needReloadOnResume = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefreshUserInfo) {
            //个人信息编辑页面改变了个人信息，刷新一下onResume页面
            needRefreshUserInfo = false;
            userInfoViewModel.loadUserInfo(userId);
        }

        // Resets the view model's paging, empties both lists and removes the footer, then requests
        // the first page again.
        if (needReloadOnResume) {
            needReloadOnResume = false;
            if (userInfoViewModel != null) {
                userInfoViewModel.reset();
                if (dynamicList != null) {
                    dynamicList.clear();
                }
                if (dynamicAdapter != null) {
                    dynamicAdapter.setNewData(null);
                    dynamicAdapter.removeAllFooterView();
                }
                userInfoViewModel.loadHomeDynamic(userId);
            }
        }
    }

    /**
     * Maps the scroll fraction in [0,1] to the title bar's style. The background gets alpha equal
     * to the fraction, and the back icon is white below 0.4 and dark from 0.4 on. For example,
     * with a fraction of 0.7 the header part moves up by (0.3/3 + 0.4) = 0.5 of its travel, and
     * the avatar, nickname and divider reach an alpha of 0.3/0.6 = 0.5.
     */
    private void applyScrollProgress(float fraction) {
        float alpha;
        int titleStatus;

        titleBar.setBackgroundColor(ResourceUtils.applyAlpha(fraction, Color.WHITE));
        if (fraction >= 1.0f) {
            titleStatus = TitleStatus.NOT_TRANSPARENT;
        } else if (fraction < 0.4f) {
            titleStatus = TitleStatus.TRANSPARENT;
        } else {
            titleStatus = TitleStatus.HALF_TRANSPARENT;
        }

        // The icon is only swapped when the state changes, not on every scroll event.
        if (titleStatus != this.titleStatus) {
            if (titleStatus == TitleStatus.TRANSPARENT) {
                titleLeftIv.setImageResource(R.drawable.main_title_bar_back_white);
            } else {
                titleLeftIv.setImageResource(R.drawable.main_title_bar_back);
            }
            this.titleStatus = titleStatus;
        }

        int height = headerLayout.getHeight() - titleBarHeight;
        // Below 0.4 the header moves 1:1 with the fraction, and above 0.4 at one third of that
        // rate. The curve is continuous at 0.4 and ends at 0.6 when the fraction reaches 1.
        float progress = fraction < 0.4f ? fraction : (fraction - 0.4f) / 3 + 0.4f;

        headerPart.setTranslationY(-height * progress);

        alpha = fraction < 0.4f ? 0f : (fraction - 0.4f) / 0.6f;

        avatarIv.setAlpha(alpha);
        nickNameTv.setAlpha(alpha);
        titleDivider.setAlpha(alpha);

        // The second argument turns true once the fraction passes 0.4, the same threshold where
        // the title content starts to show.
        StatusBarUtil.applyStatusBar(this, fraction > 0.4f, true, Color.WHITE);
    }

    private interface TitleStatus {
        int TRANSPARENT = 0;
        int HALF_TRANSPARENT = 1;
        int NOT_TRANSPARENT = 2;
    }

    /**
     * Returns how far the header row has scrolled up, relative to its height minus the title bar.
     * For example, with a 1000px header, a 200px title bar and a top of -400, the result is
     * 400/800 = 0.5. It returns 1 when the header is no longer the first visible row, and 0 with
     * no layout manager.
     */
    private float computeScrollFraction(LinearLayoutManager layoutManager) {
        if (layoutManager == null) {
            return 0;
        }

        int position = layoutManager.findFirstVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) return 1f;

        View itemView = layoutManager.findViewByPosition(position);
        if (itemView == null || itemView != headerLayout) return 1f;

        float fraction = (float) Math.abs(itemView.getTop()) / Math.max(headerLayout.getHeight() - titleBarHeight, 0);

        // Clamped so the header part never moves past its full travel.
        if (fraction > 1) {
            fraction = 1f;
        }

        return fraction;
    }

}
