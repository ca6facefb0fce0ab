/*
 * Binds series games to rows that each show a title, one of two icon slots, an error icon and a
 * lock badge. Each bind sets the row width from containerWidth and columnCount. It picks the
 * selected or the normal icon slot by comparing selectedGameCode with the game's code, and loads
 * remote icons through ActivityChecker.loadImage with an IconLoadCallback. When a URL is empty or
 * a load fails, bindGameIcon falls back to bundled drawables for four known game codes and
 * otherwise shows the error icon. Taps flow through ItemClickListener to the
 * OnSeriesGameClickListener given to the constructor.
 */
package com.galdetix.gamezonesdk.view.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetix.gamezonesdk.ActivityChecker;
import com.galdetix.gamezonesdk.R;
import com.galdetix.gamezonesdk.bean.SeriesInfo;
import com.galdetix.gamezonesdk.game.view.StrokeTextView;
import com.galdetix.gamezonesdk.presenter.ImageCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 系列游戏列表适配器
 **/
public class SeriesGameAdapter extends RecyclerView.Adapter {
    /**
     * Read by position in onBindViewHolder; a null list is treated as zero rows.
     */
    public List<SeriesInfo> games = new ArrayList<>();
    public LayoutInflater inflater;
    public int defaultItemWidth;
    public OnSeriesGameClickListener clickListener;
    /**
     * Compared with each game's gameCode on bind; it must stay non-null because equals is called
     * on it, and the empty default matches no non-empty code.
     */
    public String selectedGameCode = "";
    /**
     * Pixel width of the visible scrolling area; rows are resized only when it exceeds 26dp.
     */
    public int containerWidth;
    /**
     * Sets how many rows fit across the width; values above 4 become 4.5 and values below 3 become
     * 2.
     */
    public int columnCount;

    @Override
    public int getItemCount() {
        return games != null ? games.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GameViewHolder(inflater.inflate(R.layout.game_sdk_layout_rv_item_series_game, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < 0) {
            return;
        } else if(games != null && position < games.size() && holder instanceof GameViewHolder) {
            final SeriesInfo game = games.get(position);
            // Keeps this holder out of the recycled pool, so its views are not rebound to another
            // position; IconLoadCallback later changes visibility on these same views.
            holder.setIsRecyclable(false);
            GameViewHolder gameHolder = (GameViewHolder) holder;

            // 剩余宽度 和 可展示的屏幕内容的倍数
            float popNumRemain;
            // Example: containerWidth 1080px, with 26dp equal to 78px on a 3x screen, and
            // columnCount 3 gives (1080-78)/3 = 334px per row; columnCount 5 gives 1002/4.5 =
            // 222px, so four and a half rows fit.
            if(gameHolder.adapter.columnCount > 4) {
                popNumRemain = 4.5f;
            } else if (gameHolder.adapter.columnCount < 3) {
                popNumRemain = 2f;
            } else {
                popNumRemain = gameHolder.adapter.columnCount;
            }
            int pad = ActivityChecker.dpToPx(26.0F);
            int contentWidth = gameHolder.adapter.containerWidth - pad;// 滑动部分的可视范围
            // When containerWidth is 0 or no wider than the padding, the row keeps the width of
            // its inflated layout.
            if(contentWidth > 0) {
                // 获取条目宽度
                int itemWidth = (int) (contentWidth / popNumRemain);
                ViewGroup.LayoutParams params = gameHolder.itemView.getLayoutParams();
                params.width = itemWidth;
                gameHolder.itemView.setLayoutParams(params);
            }
            if(game != null) {
                // 游戏标题
                String showTitle = game.name;
                // A selected game shows only selectIconView and never the lock badge, whatever its
                // lock state.
                if(gameHolder.adapter.selectedGameCode.equals(game.gameCode)) { // 选中的游戏
                    gameHolder.lockIconView.setVisibility(View.GONE); // 选中游戏不需要展示角标
                    gameHolder.selectIconView.setVisibility(View.VISIBLE); // 选中游戏icon
                    gameHolder.iconView.setVisibility(View.GONE);
                    // An empty URL skips the network and goes straight to the bundled-drawable
                    // fallback.
                    if (TextUtils.isEmpty(game.selectIconUrl)) {
                        bindGameIcon(gameHolder.selectIconView, gameHolder.iconErrorView, gameHolder.titleView, true, game);
                    } else {
                        ActivityChecker.loadImage(gameHolder.selectIconView, game.selectIconUrl, new IconLoadCallback(
                                gameHolder.selectIconView, gameHolder.iconErrorView, gameHolder.titleView, true, game));
                    }
                } else {
                    // 未选中的游戏，根据是否具备游戏，展示对应的角标
                    if (game.judgeLockStates()) {
                        gameHolder.lockIconView.setVisibility(View.VISIBLE);
                        // A locked game's title is replaced by the lock text resource instead of
                        // its name.
                        showTitle = ActivityChecker.application.getString(R.string.game_sdk_lock_txt);
                    } else {
                        gameHolder.lockIconView.setVisibility(View.GONE);
                    }
                    gameHolder.selectIconView.setVisibility(View.GONE);
                    gameHolder.iconView.setVisibility(View.VISIBLE);

                    if (TextUtils.isEmpty(game.iconUrl)) {
                        bindGameIcon(gameHolder.iconView, gameHolder.iconErrorView, gameHolder.titleView, false, game);
                    } else {
                        ActivityChecker.loadImage(gameHolder.iconView, game.iconUrl, new IconLoadCallback(
                                gameHolder.iconView, gameHolder.iconErrorView, gameHolder.titleView, false, game));
                    }
                }
                // An empty title leaves the view's current text unchanged.
                if (!TextUtils.isEmpty(showTitle)) {
                    gameHolder.titleView.setText(showTitle);
                }

                // The position captured here is passed unchanged to the click listener.
                gameHolder.itemView.setOnClickListener(new ItemClickListener(gameHolder, game, position));
            }
        }
    }

    /**
     * Fallback icon binding that does nothing if any argument is null. For four hard-coded game
     * codes it sets a bundled background chosen by isSelected and shows it; any other code hides
     * the icon and shows errorView. sizeRef is the title view at every call site here, and it is
     * hidden only for a selected game that has a bundled icon.
     */
    public static void bindGameIcon(ImageView iconView, View errorView, View sizeRef, boolean isSelected, SeriesInfo game) {
        if (iconView != null && errorView != null && sizeRef != null && game != null) {
            int drawableId = -1;
            if ("2345zy_aquafarm".equals(game.gameCode)) {
                drawableId = isSelected ? R.drawable.game_sdk_btn_yutang_select : R.drawable.game_sdk_btn_yutang;
            } else if ("2345zy_farm".equals(game.gameCode)) {
                drawableId = isSelected ? R.drawable.game_sdk_btn_nongchang_select : R.drawable.game_sdk_btn_nongchang;
            } else if ("2345zy_orchard".equals(game.gameCode)) {
                drawableId = isSelected ? R.drawable.game_sdk_btn_guoyuan_select : R.drawable.game_sdk_btn_guoyuan;
            } else if ("2345zy_walk".equals(game.gameCode)) {
                drawableId = isSelected ? R.drawable.game_sdk_btn_zoulu_select : R.drawable.game_sdk_btn_zoulu;
            }

            // -1 remains only when no known code matched.
            if (drawableId != -1) {
                iconView.setBackgroundResource(drawableId);
                iconView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                if (isSelected) {
                    sizeRef.setVisibility(View.GONE);
                } else {
                    sizeRef.setVisibility(View.VISIBLE);
                }
                // Clearing both URLs makes later binds of this same SeriesInfo take the empty-URL
                // branch and reuse the bundled drawable with no new network load.
                game.iconUrl = "";
                game.selectIconUrl = "";
            } else {
                // Unknown codes keep sizeRef visible, so the title still shows beside the error
                // icon.
                iconView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                sizeRef.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The inflater is built once from ActivityChecker's context and reused for every row.
     */
    public SeriesGameAdapter(OnSeriesGameClickListener listener) {
        this.clickListener = listener;
        defaultItemWidth = ActivityChecker.getScreenWidth();
        if (defaultItemWidth == 0) {
            // Falls back to 360dp in pixels when the screen width reports 0.
            defaultItemWidth = ActivityChecker.dpToPx(360.0F);
        }
        inflater = LayoutInflater.from(ActivityChecker.getContext());
    }

    /**
     * Image-load callback that holds the row's views through weak references, so a pending load
     * does not keep them from being collected. On success it only adjusts visibility; on failure
     * it reuses bindGameIcon. seriesInfo is held strongly, and bindGameIcon may clear its URLs.
     */
    public static class IconLoadCallback implements ImageCallback {
        public WeakReference<ImageView> iconView;
        public WeakReference<View> errorView;
        /**
         * Receives the holder's titleView at each construction in this file.
         */
        public WeakReference<View> selectView;
        public boolean isSelected;
        public SeriesInfo seriesInfo;

        public IconLoadCallback(ImageView iconView, View errorView, View selectView, boolean isSelected, SeriesInfo game) {
            this.iconView = new WeakReference<>(iconView);
            this.errorView = new WeakReference<>(errorView);
            this.selectView = new WeakReference<>(selectView);
            this.isSelected = isSelected;
            this.seriesInfo = game;
        }

        public final View resolveView(WeakReference<View> ref) {
            return ref != null ? ref.get() : null;
        }

        @Override
        public boolean onResourceReady(Drawable resource) {
            View errorRef = resolveView(errorView);
            View selectRef = resolveView(selectView);
            // If either view has been collected, nothing changes.
            if (errorRef != null && selectRef != null) {
                errorRef.setVisibility(View.GONE);
                if (isSelected) {
                    selectRef.setVisibility(View.GONE);
                } else {
                    selectRef.setVisibility(View.VISIBLE);
                }
            }
            return false;
        }

        @Override
        public boolean onLoadFailed() {
            ImageView iconRef = iconView != null ? iconView.get() : null;
            // A collected view arrives as null, and bindGameIcon then does nothing.
            bindGameIcon(iconRef, resolveView(errorView), resolveView(selectView), isSelected, seriesInfo);
            return false;
        }
    }

    /**
     * Looks up the five row views once per inflation and keeps the owning adapter, so binding can
     * read the layout settings and ItemClickListener can reach the click listener.
     */
    public class GameViewHolder extends RecyclerView.ViewHolder {
        // 外部适配器的引用
        final SeriesGameAdapter adapter;
        // item游戏标签及相关操作
        public StrokeTextView titleView;
        public ImageView iconView;
        public ImageView iconErrorView;
        public ImageView selectIconView;
        public ImageView lockIconView;

        public GameViewHolder(View view) {
            super(view);
            this.adapter = SeriesGameAdapter.this;
            this.titleView = view.findViewById(R.id.tv_rv_item_series_game_title);
            this.iconView = view.findViewById(R.id.iv_series_icon);
            this.iconErrorView = view.findViewById(R.id.iv_series_icon_error);
            this.selectIconView = view.findViewById(R.id.iv_series_icon_select);
            this.lockIconView = view.findViewById(R.id.iv_series_icon_lock);
        }
    }

    // 游戏item点击反馈
    public interface OnSeriesGameClickListener {
        /**
         * Receives the tapped SeriesInfo and the position it had when its row was bound.
         */
        void onClickSeriesGame(SeriesInfo game, int pos);
    }
}
