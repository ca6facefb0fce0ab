/*
 * Base for clean-finish screens: it inflates a shell layout, puts a subclass-built header into it,
 * and then shows either an app guide or a list of recommended feature rows. onCreateView reads the
 * deleted size and animation duration stored by createArguments. onInflateView wraps the header in
 * a vertical container, attaches it to the head container, and chooses between the guide and the
 * list. On the list path, loadData fills cleanItems, and populateFunItems turns each item into a
 * row with a click action and statistics events.
 */
package com.zenretec.cleansdk.over.base;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.libclean.mode.MessageInfo;
import com.melrevik.libclean.utils.CollectionUtils;
import com.melrevik.libclean.utils.CryptoUtils;
import com.melrevik.libclean.utils.statistic.StatisticEvent;
import com.melrevik.libclean.utils.statistic.StatisticSpec;
import com.melrevik.libclean.utils.AppContextHolder;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.CleanFeatureSwitches;
import com.zenretec.cleansdk.base.BaseFragment;
import com.zenretec.cleansdk.over.view.CleanAppGuideView;

import java.util.List;

public abstract class ClearOverFragment extends BaseFragment {

    /**
     * This key and the next are shared by createArguments, which writes them, and onCreateView,
     * which reads them.
     */
    protected static final String KEY_DELETE_SIZE = "bundle_key_delete_size";
    protected static final String KEY_ANIM_DURATION = "bundle_key_in_anim_duration";

    protected long deleteSize;
    protected long animDuration;
    /**
     * Makes onResume skip refreshData on the first resume only.
     */
    private boolean firstResume = true;

    /**
     * Filled by the subclass in loadData. When it is null or empty, no recommendation rows or
     * title are added.
     */
    protected List<MessageInfo> cleanItems;

    protected View rootView = null;
    protected FrameLayout headContainer;
    protected LinearLayout funContainer;
    /**
     * Built once and reused, so each later inflation moves the same header instead of rebuilding
     * it.
     */
    protected View contentView2;
    protected CleanAppGuideView guideView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_clear_over_new, parent, false);
        initViews(rootView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys read as 0. Without an arguments bundle, both fields keep their current
            // values.
            deleteSize = bundle.getLong(KEY_DELETE_SIZE, 0);
            animDuration = bundle.getLong(KEY_ANIM_DURATION, 0);
        }

        return rootView;
    }

    protected void initViews(View view) {
        headContainer = view.findViewById(R.id.fl_head_container);
        guideView = view.findViewById(R.id.clean_guide);
        funContainer = view.findViewById(R.id.ll_fun_container);
    }

    protected abstract String getStatType();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onInflateView(LayoutInflater inflater, View container, Bundle data) {
        super.onInflateView(inflater, container, data);
        if (contentView2 == null) {
            contentView2 = createContainer();
        }

        if (headContainer != null) {
            // A view that still has a parent cannot be added again, so it is detached first.
            if (contentView2.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView2.getParent()).removeView(contentView2);
            }
            headContainer.addView(contentView2);
        }

        // The guide appears only when the safe-scan switch is on and the given package is not
        // installed. Otherwise the rows are loaded and shown.
        if (new CleanFeatureSwitches().isSafeScanEnabled() && !AppContextHolder.isAppInstalled("com.zs.clean")) {
            if(guideView!=null){
                guideView.setVisibility(View.VISIBLE);
            }
            if(funContainer!=null) {
                funContainer.setVisibility(View.GONE);
            }
        }else{
            if(guideView!=null){
                guideView.setVisibility(View.GONE);
            }
            if(funContainer!=null) {
                funContainer.setVisibility(View.VISIBLE);
                // Clears rows from an earlier inflation so that populateFunItems does not add
                // duplicates.
                funContainer.removeAllViews();
            }
            // 加载数据
            loadData();
            populateFunItems();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshData runs on every resume from the second one on.
        if (!firstResume) {
            refreshData();
        }
        firstResume = false;
    }

    protected abstract void refreshData();

    private View createContainer(){
        LinearLayout llContainer = new LinearLayout(getActivity());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the container is full width and only as
        // tall as its content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        llContainer.setLayoutParams(params);
        llContainer.setOrientation(LinearLayout.VERTICAL);

        View view = createContentView();
        // If createContentView returns null, the container is still attached, but it is empty.
        if (view != null) {
            llContainer.addView(view);
        }
        return llContainer;
    }

    protected abstract View createContentView();

    protected abstract void loadData();

    private void populateFunItems() {
        if(CollectionUtils.isEmpty(cleanItems)){
            return;
        }
        Context context = getContext();
        if (funContainer == null || context == null) {
            return;
        }
        // getDimension returns pixels as a float, and the cast truncates the fraction.
        int padding15dp = (int) getResources().getDimension(R.dimen.default_15dp);
        // 推荐 标题
        TextView tvTitle = new TextView(context);
        tvTitle.setText("深度清理推荐");
        tvTitle.setPadding(padding15dp, 0, 0, 0);
        funContainer.addView(tvTitle);
        // 间隔
        Space space = new Space(context);
        space.setMinimumHeight(padding15dp);
        funContainer.addView(space);
        // Null items and items whose row could not be built are skipped. Each added row sends one
        // show event, with the item's icon URL as its position.
        for (MessageInfo messageInfo : cleanItems) {
            if (messageInfo == null) {
                continue;
            }
            // The arguments are shifted: summary becomes the row name, title becomes the
            // description, and description becomes the button text.
            View itemView = createFunItem(messageInfo.iconResId,
                    messageInfo.summary,
                    messageInfo.title,
                    messageInfo.description,
                    messageInfo.iconUri,
                    messageInfo.packageName,
                    messageInfo.iconUrl);
            if (itemView == null) {
                continue;
            }
            funContainer.addView(itemView);
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show")
                    .setType("sdk")
                    .setPageName("cleanfinish")
                    .setPosition(messageInfo.iconUrl)
                    .build());
        }
    }

    /**
     * Returns null when the fragment has no context, and the caller then skips the item.
     */
    private View createFunItem(int resId, CharSequence name, CharSequence description,
                               CharSequence switchText, Uri iconUri, String packageName, String iconPositionId) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        View rootView = View.inflate(context, R.layout.layout_over_fun_item, null);
        SimpleDraweeView appIcon = rootView.findViewById(R.id.listFuncIcon);
        TextView nameTv = rootView.findViewById(R.id.listFuncText);
        TextView descriptionTv = rootView.findViewById(R.id.listFuncSubText);
        TextView switchTv = rootView.findViewById(R.id.tv_switch);
        // Without a URI, the icon keeps whatever the layout defines.
        if (iconUri != null) {
            appIcon.setImageURI(iconUri);
        }
        nameTv.setText(name);
        descriptionTv.setText(description);
        switchTv.setText(switchText);
        // A click opens the package only when a package name is set. The two click events are sent
        // either way, and only the second carries the position.
        switchTv.setOnClickListener(v -> {
            if(!TextUtils.isEmpty(packageName)) {
                CryptoUtils.openPackage(packageName);
            }
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                    .setType("sdk")
                    .setPageName("cleanfinish")
                    .build());
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                    .setType("sdk")
                    .setPageName("cleanfinish")
                    .setPosition(iconPositionId)
                    .build());
        });

        return rootView;
    }

    protected Bundle createArguments(long deleteSize, long animDuration) {
        Bundle args = new Bundle();
        args.putLong(KEY_DELETE_SIZE, deleteSize);
        args.putLong(KEY_ANIM_DURATION, animDuration);
        return args;
    }
}
