/*
 * Bottom-anchored, full-width share popup used for every window type except save-picture, with
 * labels that switch to the income wording in earn mode. Construction builds the layout, window
 * flags, grid adapter and cancel button in one pass; show dims the host activity and the dismiss
 * listener undims it. Once the grid has been laid out with a nonzero width, a one-shot layout
 * listener finds any WeChat cell by the channel tag its adapter stored and overlays an animated
 * hand and a hot badge on it inside the root RelativeLayout. Cell clicks are debounced and
 * forwarded to the OnShareSelected callback.
 */
package com.seltarel.light2345.share.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.baseservice.view.SafePopupWindow;
import com.seltarel.light2345.share.bean.ShareConfig;

import java.util.List;

public class ShareGuidePopupWindow extends SafePopupWindow implements IShareWindow {
    private View contentView;

    private Context context;
    private List<ShareConfig.ShareInfo> shareInfos;
    private OnShareSelected listener;
    // 分享赚钱模式，弹出文字略微改动
    private boolean isEarnMode;


    /**
     * isEarnMode is stored before initView, because the adapter created there reads it to choose
     * every label.
     */
    public ShareGuidePopupWindow(Context context, List<ShareConfig.ShareInfo> shareInfos, boolean isEarnMode,
                                 OnShareSelected listener) {
        this.context = context;
        this.shareInfos = shareInfos;
        this.isEarnMode = isEarnMode;
        this.listener = listener;
        initView();
    }

    @Override
    public void show(View targetView) {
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
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // A non-null background with focusable and outside-touchable lets an outside touch or the
        // back key dismiss the popup, which runs the restore-alpha listener.
        setBackgroundDrawable(new BitmapDrawable());

        setAnimationStyle(R.style.Common_PopupAnim);

        setOnDismissListener( () -> {// 恢复background
            setWindowAlpha(1f, context);
        });

        initGrid();

        initCancelButton();
    }

    private void initGrid() {
        if (contentView == null || context == null) {
            return;
        }
        // The guide icons are added to this RelativeLayout, not to the grid, so they are
        // positioned by margins from the layout's top-left corner.
        RelativeLayout shareRootLayout = contentView.findViewById(R.id.share_root_layout);
        GridView gridView = contentView.findViewById(R.id.gv_share_grid);
        GuideShareItemAdapter shareAdapter = new GuideShareItemAdapter(context, isEarnMode, shareInfos);
        shareAdapter.setOnShareSelected(listener);
        gridView.setAdapter(shareAdapter);
        // Layout passes before the popup is shown report width 0; the listener stays registered
        // through those and removes itself after the first pass with a measured grid, so the guide
        // is placed only once.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(gridView.getMeasuredWidth() > 0) {
                    // 触发window布局变化之后，GridView宽度才会被测量到
                    showGuideForChannel(shareRootLayout, gridView);
                    gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

    }

    private void initCancelButton() {
        if (contentView == null) {
            return;
        }
        contentView.findViewById(R.id.tv_cancel).setOnClickListener( v -> dismiss());
    }

    /**
     * Returns without a guide when the root layout is missing or has no children. Otherwise it
     * checks the child view at each position for the WeChat channel tag written by bindView and
     * places the guide over every matching cell; null or untagged children are skipped.
     */
    private void showGuideForChannel(RelativeLayout shareRootLayout, GridView gridView) {
        // 指导动画，目前只有微信显示。
        if (shareRootLayout == null || shareRootLayout.getChildCount() < 1) {
            return;
        }
        for (int i = 0; i < gridView.getCount(); i++) {
            View child = gridView.getChildAt(i);
            // The tag is read as an Integer and unboxed; only cells whose tag equals TYPE_WECHAT
            // get the guide.
            if (child != null && child.getTag(R.id.view_holder_share_channel) != null &&
                    (int)child.getTag(R.id.view_holder_share_channel) == ShareConfig.ShareChannel.TYPE_WECHAT) {
                addGuideIcons(shareRootLayout, i, gridView);
            }
        }
    }

    private void addGuideIcons(RelativeLayout shareLl, int position, GridView gridView) {

        try {
            if (gridView == null || shareLl == null || context == null) {
                return;
            }
            // Converts the position into grid coordinates, column in slot 0 and row in slot 1;
            // with 4 columns, position 5 gives column 1, row 1.
            int[] rowAndColum = new int[] {position % gridView.getNumColumns(), position / gridView.getNumColumns()};
            // ImageView 与 根据列索引得到的图标位置有左偏移
            int leftOffset = DisplayUtils.dpToPx(context, 50);
            // ImageView 与 根据个数排列的位置有top偏移
            int topOffset = DisplayUtils.dpToPx(context, 25);
            // 每个Item所占的宽度
            int itemWidth = DisplayUtils.getScreenWidth() / gridView.getNumColumns();
            // gridView的行数
            int row = gridView.getCount() % gridView.getNumColumns() == 0 ? gridView.getCount() / gridView.getNumColumns() : (gridView.getCount() / gridView.getNumColumns() + 1);
            // 每个Item所占的高度
            int itemHeight = gridView.getMeasuredHeight() / row;
            // Worked example at one pixel per dp, a 1080 px screen, 4 columns and 6 items:
            // itemWidth is 270, row is 2 (6 / 4 rounded up), and offsetToCenter is 135 - 25 = 110.
            // For a WeChat cell at position 0 the hand lands at left 110 + 50 - 4 = 156, top 25 +
            // 30 = 55.
            int offsetToCenter = itemWidth / 2 - DisplayUtils.dpToPx(context, 25);
            // 手势图标位置
            ImageView handIv = new ImageView(context);
            int handTx = rowAndColum[0] * itemWidth + offsetToCenter + leftOffset - DisplayUtils.dpToPx(context, 4);
            int handTy = rowAndColum[1] * itemHeight + topOffset + DisplayUtils.dpToPx(context, 30);
            // The hand is an asset GIF loaded through GlideUtil; the hot badge below is a drawable
            // resource loaded as a bitmap.
            GlideUtil.loadObjectImage(context, "file:///android_asset/main_share_hand.gif", handIv);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 35), DisplayUtils.dpToPx(context, 45));
            lp.leftMargin = handTx;
            lp.topMargin = handTy;
            shareLl.addView(handIv, lp);

            // 热点图标位置
            ImageView hotIv = new ImageView(context);
            // The hot badge uses the hand's column base but is shifted 10 dp left instead of 4 and
            // sits 6 dp above topOffset instead of 30 dp below; for position 0 in the example
            // above it lands at left 150, top 19.
            int hotTx = rowAndColum[0] * itemWidth + offsetToCenter + leftOffset - DisplayUtils.dpToPx(context, 10);
            int hotTy = rowAndColum[1] * itemHeight + topOffset - DisplayUtils.dpToPx(context, 6);
            GlideUtil.loadResourceIdAsBitmap(context, R.drawable.main_share_hot, hotIv);
            RelativeLayout.LayoutParams hotLp = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 30), DisplayUtils.dpToPx(context, 16));
            hotLp.leftMargin = hotTx;
            hotLp.topMargin = hotTy;
            shareLl.addView(hotIv, hotLp);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the same main_share_item cells as the grid popup's adapter, but derives labels from
     * the channel and earn mode only, ignoring any configured share name.
     */
    public static class GuideShareItemAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private boolean isEarnMode;
        private List<ShareConfig.ShareInfo> shareInfos;
        private OnShareSelected listener;

        public GuideShareItemAdapter(Context context, boolean isEarnMode, List<ShareConfig.ShareInfo> warpShares) {
            this.context = context;
            this.isEarnMode = isEarnMode;
            this.shareInfos = warpShares;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid shows no cells.
            return shareInfos != null ? shareInfos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for positions past the end or on an empty list.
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
            GuideShareItemAdapter.GuideShareItemHolder holder;
            // View-holder reuse as in the grid popup: inflate once, cache the holder in the view
            // tag, fetch it back on recycled cells.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_share_item, parent, false);
                holder = createHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GuideShareItemAdapter.GuideShareItemHolder) convertView.getTag();
            }
            if (position < getCount()) {
                bindView(holder, (ShareConfig.ShareInfo) getItem(position), position);
            }
            return convertView;
        }

        public void setOnShareSelected(OnShareSelected listener) {
            this.listener = listener;
        }

        private void bindView(GuideShareItemHolder holder,
                              final ShareConfig.ShareInfo info, int position) {
            int iconRes;
            int strId;
            // Each channel maps to an icon and a label pair, with earn mode choosing the income
            // string; for example WeChat shows share_icon_wechat_income in earn mode and
            // share_icon_wechat otherwise. info must be non-null here, since its channel is read
            // without a check.
            switch (info.getShareChannel()) {
                case ShareConfig.ShareChannel.TYPE_WECHAT:
                    iconRes = R.drawable.main_share_wechat_selector;
                    strId = isEarnMode ? R.string.share_icon_wechat_income : R.string.share_icon_wechat;
                    break;
                case ShareConfig.ShareChannel.TYPE_WECHAT_CIRCLE:
                    iconRes = R.drawable.main_share_wechat_circle_selector;
                    strId = isEarnMode ? R.string.share_icon_wechat_circle_income : R.string.share_icon_wechat_circle;
                    break;
                case ShareConfig.ShareChannel.TYPE_QQ:
                    iconRes = R.drawable.main_share_qq_selector;
                    strId = isEarnMode ? R.string.share_icon_qq_income : R.string.share_icon_qq;
                    break;
                case ShareConfig.ShareChannel.TYPE_WE_CHAT_GROUP:
                    iconRes = R.drawable.main_share_we_chat_group_selector;
                    strId = isEarnMode ? R.string.share_icon_we_chat_group_income : R.string.share_icon_we_chat_group;
                    break;
                case ShareConfig.ShareChannel.TYPE_FACE:
                    iconRes = R.drawable.main_share_face_selector;
                    strId = isEarnMode ? R.string.share_icon_face_income : R.string.share_icon_face;
                    break;
                case ShareConfig.ShareChannel.TYPE_POSTER:
                    iconRes = R.drawable.main_share_poster_selector;
                    strId = isEarnMode ? R.string.share_icon_poster_income : R.string.share_icon_poster;
                    break;
                // Any other channel, including save-picture, falls back to the QQ icon and QQ
                // label.
                default:
                    iconRes = R.drawable.main_share_qq_selector;
                    strId = isEarnMode ? R.string.share_icon_qq_income : R.string.share_icon_qq;
            }

            GlideUtil.loadResource(context, iconRes, holder.iconView);
            holder.textView.setText(strId);

            // A fresh debounced listener replaces the previous one on each bind; listener is read
            // when the cell is clicked, so it can be set after binding.
            holder.rootView.setOnClickListener( new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (listener != null) {
                        listener.onSelect(context, info.getShareChannel(), info);
                    }
                }
            });

            // showGuideForChannel reads this tag to find the WeChat cell, so the guide can only
            // appear on cells bound here.
            holder.rootView.setTag(R.id.view_holder_share_channel, info.getShareChannel());
        }

        private GuideShareItemAdapter.GuideShareItemHolder createHolder(View view) {
            return new GuideShareItemAdapter.GuideShareItemHolder(view);
        }

        public static class GuideShareItemHolder {
            private View rootView;
            private ImageView iconView;
            private TextView textView;

            public GuideShareItemHolder(View view) {
                rootView = view;
                iconView = (ImageView) view.findViewById(R.id.iv_share_icon);
                textView = (TextView) view.findViewById(R.id.iv_share_text);
            }
        }
    }

    /**
     * Sets alpha on the host activity's window, not on the popup, so the page behind dims;
     * non-Activity contexts are left unchanged.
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
}
