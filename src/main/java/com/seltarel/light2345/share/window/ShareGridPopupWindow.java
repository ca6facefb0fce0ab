/*
 * Bottom-anchored, full-width popup that lists share platforms in a grid, used by the controller
 * for the save-picture flow. The constructor stores the context, item list and listener, then
 * builds the whole view at once: layout, window flags, the grid adapter and the cancel button.
 * Showing it dims the host activity to half alpha, and the dismiss listener restores full alpha
 * however the popup closes. Each cell click is debounced and forwarded through the adapter to the
 * OnShareSelected callback, which decides what sharing means.
 */
package com.seltarel.light2345.share.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.baseservice.view.SafePopupWindow;
import com.seltarel.light2345.share.bean.ShareConfig;

import java.util.List;

/**
 * 分享弹出框
 */
public class ShareGridPopupWindow extends SafePopupWindow implements IShareWindow {
    private View contentView;

    private Context context;

    private List<ShareConfig.ShareInfo> shareInfos;
    private ShareItemAdapter shareAdapter;
    private IShareWindow.OnShareSelected listener;

    /**
     * The view is built inside the constructor, so the list and listener passed here are the ones
     * the grid binds; the window offers no way to replace them later.
     */
    public ShareGridPopupWindow(Context context,
                                List<ShareConfig.ShareInfo> shareInfos,
                                IShareWindow.OnShareSelected listener) {
        this.context = context;
        this.shareInfos = shareInfos;
        this.listener = listener;
        initView();
    }

    @Override
    public void show(View targetView) {
        // Anchors to the bottom of the window that holds targetView with zero offsets, then dims
        // the host activity; the dimming only happens when context is an Activity.
        showAtLocation(targetView, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.5f, context);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.main_popupwindow_share, null);

        setContentView(contentView);
        setWidth(DisplayUtils.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable with a non-null background lets a touch outside the
        // popup or the back key close it, which in turn runs the dismiss listener below.
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());

        setAnimationStyle(R.style.Common_PopupAnim);

        // Registered before any show, so every dismiss path (cancel button, outside touch, the
        // controller) puts the activity back to full alpha.
        setOnDismissListener( () -> {
            // 恢复background
            setWindowAlpha(1f, context);
        });

        initGrid();

        initCancelButton();
    }

    private void initGrid() {
        if (contentView == null || context == null) {
            return;
        }
        GridView gridView = contentView.findViewById(R.id.gv_share_grid);
        shareAdapter = new ShareItemAdapter(context, shareInfos);
        // The adapter holds the listener itself, because clicks are wired per cell in bindView
        // rather than on the grid.
        shareAdapter.setOnShareSelected(listener);
        gridView.setAdapter(shareAdapter);
    }

    private void initCancelButton() {
        if (contentView == null) {
            return;
        }
        contentView.findViewById(R.id.tv_cancel).setOnClickListener( v -> dismiss());
    }

    /**
     * Changes the alpha of the whole activity window, not the popup; a non-Activity context leaves
     * the screen undimmed. FLAG_DIM_BEHIND is added on each call and is not cleared here.
     */
    private void setWindowAlpha(float alpha, Context mContext) {
        if(!(mContext instanceof Activity)) {
            return;
        }
        Window window = ((Activity)mContext).getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.alpha = alpha;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(wlp);
    }

    /**
     * Adapter that turns each ShareInfo into an icon-and-label cell and routes its click to the
     * listener; being static, it holds no reference to the popup.
     */
    public static class ShareItemAdapter extends BaseAdapter {

        protected Context context;
        protected LayoutInflater inflater;
        protected List<ShareConfig.ShareInfo> shareInfos;
        private OnShareSelected listener;

        public ShareItemAdapter(Context context, List<ShareConfig.ShareInfo> shareInfos) {
            this.context = context;
            this.shareInfos = shareInfos;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid shows no cells instead of failing.
            return shareInfos != null ? shareInfos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions at or past the end, or any position on an empty list, give null, which
            // bindView treats as nothing to draw.
            if (shareInfos == null || getCount() <= 0 || position >= shareInfos.size()) {
                return null;
            }
            return shareInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareItemHolder holder;
            // View-holder reuse: a fresh cell is inflated and its holder cached in the view tag; a
            // recycled cell gets the same holder back, so the findViewById lookups run once per
            // cell.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_share_item, parent, false);
                holder = createHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ShareItemHolder) convertView.getTag();
            }
            if (position < getCount()) {
                bindView(holder, (ShareConfig.ShareInfo) getItem(position), position);
            }
            return convertView;
        }

        public void setOnShareSelected(IShareWindow.OnShareSelected listener) {
            this.listener = listener;
        }

        private void bindView(ShareItemHolder holder,
                              final ShareConfig.ShareInfo info, int position) {
            if (info == null) {
                return;
            }
            // Skips binding when AppContextHolder reports the context unusable, leaving the cell
            // as inflated.
            if (!AppContextHolder.isContextSafe(context)) {
                return;
            }
            int iconRes;
            String shareName;

            // Each known channel picks its icon and default label, and a non-empty configured
            // share name always wins over the default. For example a QQ item with an empty name
            // shows share_icon_qq_income, while one named "Send" shows "Send".
            switch (info.getShareChannel()) {
                case ShareConfig.ShareChannel.TYPE_WECHAT:
                    iconRes = R.drawable.main_share_wechat_selector;
                    shareName = TextUtils.isEmpty(info.getShareName()) ? context.getString(R.string.share_icon_wechat_income) : info.getShareName();
                    break;

                case ShareConfig.ShareChannel.TYPE_WECHAT_CIRCLE:
                    iconRes = R.drawable.main_share_wechat_circle_selector;
                    shareName = TextUtils.isEmpty(info.getShareName()) ? context.getString(R.string.share_icon_wechat_circle_income) : info.getShareName();
                    break;

                case ShareConfig.ShareChannel.TYPE_QQ:
                    iconRes = R.drawable.main_share_qq_selector;
                    shareName = TextUtils.isEmpty(info.getShareName()) ? context.getString(R.string.share_icon_qq_income) : info.getShareName();
                    break;

                case ShareConfig.ShareChannel.TYPE_SAVE_PIC:
                    iconRes = R.drawable.main_share_download_selector;
                    shareName = TextUtils.isEmpty(info.getShareName()) ? context.getString(R.string.share_image_save_tab) : info.getShareName();
                    break;

                // Any other channel, including the WeChat-group one, gets the QQ icon and the
                // share_error_no_support string unless a share name is set.
                default:
                    iconRes = R.drawable.main_share_qq_selector;
                    shareName = TextUtils.isEmpty(info.getShareName()) ? context.getString(R.string.share_error_no_support) : info.getShareName();
            }

            GlideUtil.loadResource(context, iconRes, holder.iconView);
            holder.textView.setText(shareName);

            // A new debounced listener is set on every bind, replacing the one from the cell's
            // previous item; listener is read at click time, so a later setOnShareSelected still
            // applies.
            holder.rootView.setOnClickListener( new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (listener != null) {
                        listener.onSelect(context, info.getShareChannel(), info);
                    }
                }
            });

            // Stores the channel under view_holder_share_channel; ShareGuidePopupWindow reads this
            // key to locate the WeChat cell, and nothing in this class reads it.
            holder.rootView.setTag(R.id.view_holder_share_channel, info.getShareChannel());
        }

        private ShareItemHolder createHolder(View view) {
            return new ShareItemHolder(view);
        }

        /**
         * Caches the three views of main_share_item so rebinding a recycled cell avoids repeated
         * lookups.
         */
        public static class ShareItemHolder {
            private View rootView;
            private ImageView iconView;
            private TextView textView;

            public ShareItemHolder(View view) {
                rootView = view;
                iconView = (ImageView) view.findViewById(R.id.iv_share_icon);
                textView = (TextView) view.findViewById(R.id.iv_share_text);
            }
        }
    }
}
