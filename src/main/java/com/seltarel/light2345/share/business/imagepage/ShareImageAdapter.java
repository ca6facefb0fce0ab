/*
 * Fills a RecyclerView with share posters: each item loads a background image and then overlays a
 * QR code and either a user's invite code or a money amount with a currency unit. Every item in
 * one adapter uses the same template, chosen by contentType (1, 3 and 14 give the invite layout).
 * Overlay positions are given on a reference canvas 1920 units high and are turned into pixels
 * once, in the constructor. Overlays appear only after the background has loaded, and only if the
 * holder still shows the same item. Selection is tracked both by selectedPosition and by each
 * ShareInfo's selected flag. setQrCodeFile must run before binding, or the QR view stays
 * invisible.
 */
package com.seltarel.light2345.share.business.imagepage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.FontManager;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.share.bean.ShareConfig;
import com.seltarel.light2345.share.business.imagehelper.ShareImageHelper;

import java.io.File;
import java.util.List;

public class ShareImageAdapter extends RecyclerView.Adapter<ShareImageAdapter.ShareViewHolder> {
    private Context context;
    private List<ShareConfig.ShareInfo> shareInfos;
    /**
     * Factor from reference units to pixels, set once in the constructor. Every later size and
     * margin passes through scaleSize.
     */
    private double scale;
    private int width;
    private int height;
    private RelativeLayout.LayoutParams inviteCodeParams;
    private RelativeLayout.LayoutParams qrCodeParams;
    private RelativeLayout.LayoutParams inviteQrParams;
    private RelativeLayout.LayoutParams earnBgParams;
    /**
     * unitParams exists only when moneyText was non-empty at construction, and bindEarnHolder uses
     * that to decide whether to show the unit.
     */
    private RelativeLayout.LayoutParams moneyParams, unitParams;
    private File qrCodeFile;
    private int contentType;
    private String moneyText;
    /**
     * Starts at 0 even if no ShareInfo has its selected flag set.
     */
    private int selectedPosition = 0;
    private OnClickListener itemClickListener;

    ShareImageAdapter(Context context, int contentType,
                      List<ShareConfig.ShareInfo> shareInfoList, int width, int height,double scaleW,String moneyText) {
        this.context = context;
        this.shareInfos = shareInfoList;
        this.contentType = contentType;
        this.width = width;
        this.height = height;
        this.moneyText=moneyText;
        // Example: height 1600 and scaleW 1.0 give scale 1600/1920 ≈ 0.833, so a reference size of
        // 420 becomes 350 px.
        scale = height / (scaleW * 1920);
        // The positions depend on width, height, contentType and moneyText. All of them must be
        // set before this call, and a later change to any of them does not recompute the params.
        setupLayoutParams();
    }

    public interface OnClickListener {
        void onClick(int position);
    }

    private void setupLayoutParams() {
        // When the context is not usable no params are built, so every later bind leaves the
        // overlays invisible.
        if (!AppContextHolder.isContextSafe(context)) {
            return;
        }
        if (isInviteType()) {
            // The QR code is a square of 420 reference units, centred horizontally 1128 units from
            // the top. With scale 0.833 that is 350 px at a 940 px top margin.
            int drawableSize = scaleSize(420);
            inviteCodeParams = new RelativeLayout.LayoutParams(drawableSize, drawableSize);
            inviteCodeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            inviteCodeParams.topMargin = scaleSize(1128);

            // Holds the invite-code text, centred horizontally below the QR square.
            inviteQrParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            inviteQrParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            inviteQrParams.topMargin = scaleSize(1590);
        } else {
            // The earn template places a 300-unit square background and a 246-unit QR square 27
            // units further right and down, which centres the QR inside its background.
            int earnBgWidth = scaleSize(300);
            earnBgParams = new RelativeLayout.LayoutParams(earnBgWidth, earnBgWidth);
            earnBgParams.topMargin = scaleSize(1572);
            earnBgParams.leftMargin = scaleSize(135);

            int bgWidth = scaleSize(246);
            qrCodeParams = new RelativeLayout.LayoutParams(bgWidth, bgWidth);
            qrCodeParams.topMargin = scaleSize(1599);
            qrCodeParams.leftMargin = scaleSize(162);

            moneyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            moneyParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            moneyParams.topMargin = scaleSize(742);

            if (!TextUtils.isEmpty(moneyText)){
                unitParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The Paint must match the money view's text size (scaleSize(200)) and typeface in
                // bindEarnHolder, or the measured width will not match the drawn width.
                Paint p = new Paint();
                p.setStrokeWidth(50);       //设置画笔宽度
                p.setTextSize(scaleSize(200)); //设置字体大小
                Typeface typeface = FontManager.getInstance().getSfDisplaySemibold();
                if (typeface != null) {
                    p.setTypeface(typeface);
                }
                float moneyTextWidth = p.measureText(moneyText);   //测量金额文字宽度，用于定位单位
                // The money text is centred, so its right edge lies at (width + textWidth) / 2 and
                // the unit starts there. Example: width 1000 and a measured text width of 300 give
                // a left margin of 650.
                unitParams.leftMargin = (int) ((width + moneyTextWidth) / 2);
                unitParams.topMargin = scaleSize(832);
            }
        }
    }

    private boolean isInviteType() {
        return contentType == 1
                || contentType == 3
                || contentType == 14;
    }

    @NonNull
    @Override
    public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // viewType is ignored, because contentType alone decides the layout for every item.
        if (isInviteType()) {
            view = View.inflate(parent.getContext(), R.layout.main_ishare_invite_item, null);
        } else {
            view = View.inflate(parent.getContext(), R.layout.main_share_income_item, null);
        }
        ImageView shareImageView = view.findViewById(R.id.iv_share);
        ViewGroup.LayoutParams layoutParams = shareImageView.getLayoutParams();
        // Forces the background image to the exact width and height that scale was derived from,
        // so the scaled overlay margins line up with it.
        layoutParams.width = width;
        layoutParams.height = height;
        shareImageView.setLayoutParams(layoutParams);
        // The holder subclass matches the inflated layout, because both are chosen by
        // isInviteType.
        return isInviteType() ? new InviteViewHolder(view) : new EarnViewHolder(view);
    }

    private int scaleSize(int size) {
        return (int) (scale * size);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {
        if (!AppContextHolder.isContextSafe(context)) {
            return;
        }
        bindItem(holder, position);
    }

    /**
     * Repeats the context check from onBindViewHolder. A null list or a null entry returns early,
     * leaving the holder's previous state untouched.
     */
    private void bindItem(@NonNull ShareViewHolder holder, int position) {
        if (!AppContextHolder.isContextSafe(context)) {
            return;
        }
        if (shareInfos == null || shareInfos.get(position) == null) {
            return;
        }
        //避免复用时显示旧视图
        if (holder instanceof InviteViewHolder) {
            ((InviteViewHolder) holder).qrCodeView.setVisibility(View.GONE);
            ((InviteViewHolder) holder).inviteCodeView.setVisibility(View.GONE);
        } else if (holder instanceof EarnViewHolder) {
            ((EarnViewHolder) holder).qrCodeView.setVisibility(View.GONE);
            ((EarnViewHolder) holder).qrCodeBgView.setVisibility(View.GONE);
            ((EarnViewHolder) holder).moneyView.setVisibility(View.GONE);
            ((EarnViewHolder) holder).unitView.setVisibility(View.GONE);
        }
        // Only after the overlays are hidden does this bind the click and selection state and
        // start the background load.
        ShareConfig.ShareInfo shareInfo = shareInfos.get(position);
        bindItemView(holder, position, shareInfo);
        // Each background is clipped to rounded corners and cached both in memory and on disk.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(25))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The tag records which item this holder is currently showing, so the load callback below
        // can detect a holder that was rebound.
        holder.itemView.setTag(shareInfo);
        GlideUtil.loadImageWithListener(context, shareInfo.getShareBgUrl(), holder.shareImageView, requestOptions, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                // Returning false leaves failure handling to the image loader, and the overlays
                // stay hidden because bindInviteHolder and bindEarnHolder never run.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // A slow load may finish after the holder was recycled for another item. The
                // equality check then skips the overlays, so the wrong QR code or money text is
                // never drawn on that item.
                if (shareInfo.equals(holder.itemView.getTag())) {
                    if (holder instanceof InviteViewHolder) {
                        bindInviteHolder((InviteViewHolder) holder);
                    } else if (holder instanceof EarnViewHolder) {
                        bindEarnHolder((EarnViewHolder) holder);
                    }
                }
                // false lets the image loader put the loaded image into shareImageView itself.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both yield 0.
        return shareInfos != null && shareInfos.size() > 0 ? shareInfos.size() : 0;
    }

    private void bindInviteHolder(InviteViewHolder holder) {
        // The QR code shows only when setQrCodeFile has supplied a file and the invite params were
        // built.
        if (qrCodeFile != null && inviteCodeParams != null) {
            holder.qrCodeView.setLayoutParams(inviteCodeParams);
            GlideUtil.loadImage(context, qrCodeFile.getPath(), holder.qrCodeView);
            holder.qrCodeView.setVisibility(View.VISIBLE);
        } else {
            holder.qrCodeView.setVisibility(View.INVISIBLE);
        }
        PlanetUser user = SessionManager.getInstance().getUser();
        // Type 14 never shows an invite code. The other invite types show it only for a logged-in
        // user whose invite code is non-empty.
        if (contentType != 14 && user != null && !TextUtils.isEmpty(user.getInviteCode()) && AppContextHolder.isContextSafe(context)) {
            // The size is given in raw pixels so it follows the same scale as the layout margins:
            // 33 reference units, about 27 px at scale 0.833.
            holder.inviteCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(33));
            holder.inviteCodeView.setTextColor(Color.WHITE);
            holder.inviteCodeView.setIncludeFontPadding(false);
            String inviteCode = context.getString(R.string.share_invite_format, user.getInviteCode());
            holder.inviteCodeView.setText(inviteCode);
            holder.inviteCodeView.setLayoutParams(inviteQrParams);
            holder.inviteCodeView.setVisibility(View.VISIBLE);
        } else {
            holder.inviteCodeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds the position last set by a click, or 0 if no item has been clicked.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Each of the four overlays is either configured and made VISIBLE or set INVISIBLE, so a
     * recycled holder never keeps stale visibility.
     */
    private void bindEarnHolder(EarnViewHolder holder) {
        //背景二维码
        if (earnBgParams != null) {
            holder.qrCodeBgView.setLayoutParams(earnBgParams);
            GlideUtil.loadResource(context, R.drawable.main_share_earn_code_bg, holder.qrCodeBgView);
            holder.qrCodeBgView.setVisibility(View.VISIBLE);
        } else {
            holder.qrCodeBgView.setVisibility(View.INVISIBLE);
        }
        //二维码
        if (qrCodeFile != null && qrCodeParams != null) {
            holder.qrCodeView.setLayoutParams(qrCodeParams);
            GlideUtil.loadImage(context, qrCodeFile.getPath(), holder.qrCodeView);
            holder.qrCodeView.setVisibility(View.VISIBLE);
        } else {
            holder.qrCodeView.setVisibility(View.INVISIBLE);
        }
        //钱的信息
        if (!TextUtils.isEmpty(moneyText) && moneyParams != null) {
            holder.moneyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(200));
            holder.moneyView.setTextColor(ShareImageHelper.colorPriceRed);
            holder.moneyView.setIncludeFontPadding(false);
            Typeface typeface = FontManager.getInstance().getSfDisplaySemibold();
            if (typeface != null) {
                holder.moneyView.setTypeface(typeface);
            }
            String inviteCode =moneyText;
            holder.moneyView.setText(inviteCode);
            holder.moneyView.setLayoutParams(moneyParams);
            holder.moneyView.setVisibility(View.VISIBLE);
        } else {
            holder.moneyView.setVisibility(View.INVISIBLE);
        }
        // This depends only on whether unitParams was built at construction, not on the current
        // money view.
        if (unitParams != null){
            holder.unitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(100));
            holder.unitView.setTextColor(ShareImageHelper.colorPriceRed);
            holder.unitView.setIncludeFontPadding(false);
            Typeface typeface = Typeface.create("PingFangSC", Typeface.BOLD);
            holder.unitView.setTypeface(typeface);
            String unit =context.getString(R.string.unit_rmb);
            holder.unitView.setText(unit);
            holder.unitView.setLayoutParams(unitParams);
            holder.unitView.setVisibility(View.VISIBLE);
        }
        else {
            holder.unitView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Base holder shared by both templates: the poster image and the selection indicator that
     * bindItemView toggles.
     */
    class ShareViewHolder extends RecyclerView.ViewHolder {
        ImageView shareImageView;
        ImageView selectView;

        ShareViewHolder(View itemView) {
            super(itemView);
            shareImageView = itemView.findViewById(R.id.iv_share);
            selectView = itemView.findViewById(R.id.select_view);
        }
    }

    /**
     * 邀请类型
     * 包含二维码布局
     * 包含邀请码布局
     */
    class InviteViewHolder extends ShareViewHolder {
        ImageView qrCodeView;
        TextView inviteCodeView;

        InviteViewHolder(View itemView) {
            super(itemView);
            qrCodeView = itemView.findViewById(R.id.qrCode_view);
            inviteCodeView = itemView.findViewById(R.id.inviteCode_view);
        }
    }

    /**
     * 赚钱类型
     * 包含二维码布局
     * 包含二维码背景
     */
    class EarnViewHolder extends ShareViewHolder {
        ImageView qrCodeView;
        ImageView qrCodeBgView;
        TextView moneyView;
        TextView unitView;
        EarnViewHolder(View itemView) {
            super(itemView);
            qrCodeView = itemView.findViewById(R.id.qrCode_view);
            qrCodeBgView = itemView.findViewById(R.id.qrCode_bg_view);
            moneyView = itemView.findViewById(R.id.money_view);
            unitView = itemView.findViewById(R.id.unit_view);
        }
    }

    /**
     * The click handler captures the position and ShareInfo from bind time.
     */
    private void bindItemView(@NonNull ShareViewHolder holder, int position, ShareConfig.ShareInfo shareInfo) {
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                // The listener receives the previously selected position, because selectedPosition
                // is updated only at the end of this handler.
                itemClickListener.onClick(selectedPosition);
            }
            // Clears the old item's flag in the list, so only the clicked item keeps selected=true
            // when views are rebound later.
            shareInfos.get(selectedPosition).setSelected(false);
            shareInfo.setSelected(true);
            shareInfos.set(position, shareInfo);
            holder.selectView.setSelected(true);
            selectedPosition = position;
        });

        boolean isSelected = shareInfo.isSelected();
        // Restores the indicator from the item's own flag, so a recycled holder shows the state of
        // the item it now holds.
        holder.selectView.setSelected(isSelected);
    }

    /**
     * Read only while binding, so items that are already bound show the new file only after they
     * are rebound.
     */
    public void setQrCodeFile(File file) {
        this.qrCodeFile = file;
    }

    public void setOnItemClickListener(OnClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Returns the adapter's own list, which the click handler also changes when it updates
     * selection flags.
     */
    public List<ShareConfig.ShareInfo> getShareInfos() {
        return shareInfos;
    }
}
