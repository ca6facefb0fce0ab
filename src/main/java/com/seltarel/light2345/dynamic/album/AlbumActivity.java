/*
 * Runs a photo picker screen. Launch options arrive as JSON under the "extra" key and give the
 * selection limit, minimum size, GIF support and a list of paths. They configure an AlbumViewModel
 * that supplies the photo list and an initial selection. A three-column grid shows the photos:
 * taps toggle selection up to the limit, or open a preview fragment in single-select mode. The
 * toolbar's confirm button finishes with RESULT_OK and the selected photos, and startAlbum packs
 * the options into the same JSON.
 */
package com.seltarel.light2345.dynamic.album;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.R;
import com.seltarel.light2345.R2;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.utils.BackHandlerUtil;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.baseservice.utils.RateLimiter;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.baseservice.view.CommonToolBar;
import com.seltarel.light2345.dynamic.album.model.AlbumViewModel;
import com.seltarel.light2345.dynamic.album.preview.PreviewPhotoFragment;
import com.seltarel.light2345.webview.custom.FileChooser;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/main/albumSelect")
public class AlbumActivity extends BaseActivity implements AlbumAdapter.OnItemClickListener {

    /**
     * Result extra key for the selected photos, stored as a serializable ArrayList of PhotoInfo.
     */
    public static final String SELECTED_LIST = "selectedList";
    public static final String PHOTO_EXTRA = "photo";
    public static final int SPAN_COUNT = 3;
    @BindView(R2.id.toolBar)
    CommonToolBar mToolBar;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Raw JSON of launch options, filled by ARouter injection or read from the intent by
     * parseExtras.
     */
    @Autowired(name = "extra")
    public String extraJson;
    private List<PhotoInfo> photoList = new ArrayList<>();
    /**
     * Holds the photos currently chosen. Its size drives the confirm button and is checked against
     * maxCount.
     */
    private ArrayList<PhotoInfo> selectedPhotos = new ArrayList<>();
    private AlbumAdapter albumAdapter;
    private PreviewPhotoFragment previewFragment;
    private TextView confirmButton;

    /**
     * These defaults apply when the JSON omits a key: one photo, no size limit (-1) and no GIFs.
     */
    private int maxCount = 1;
    private int minWidth = -1;
    private int minHeight = -1;
    private boolean supportGif = false;
    private List<String> originList = null;

    @Override
    protected int getLayoutId() {
        return R.layout.main_album;
    }

    @Override
    protected void initViews(@Nullable Bundle bundle) {
        // Options must be parsed first, because the toolbar text and the view model setup below
        // read maxCount and the other fields.
        parseExtras();
        // initToolBar assigns confirmButton, so it must run before the first updateConfirmButton
        // call.
        initToolBar();
        // The adapter shares photoList by reference, and the observer below refills that same list
        // before notifying.
        albumAdapter = new AlbumAdapter(this, photoList);
        GridLayoutManager manager = new GridLayoutManager(this, SPAN_COUNT);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(albumAdapter);
        albumAdapter.setOnItemClickListener(this);

        int spacing = DisplayUtils.dpToPx(this, 4.0F);
        int vSpacing = DisplayUtils.dpToPx(this, 4.0F);
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(SPAN_COUNT, spacing, vSpacing, false));

        updateConfirmButton();

        AlbumViewModel model = ViewModelProviders.of(this).get(AlbumViewModel.class);

        // The size filter is set only when both dimensions were given. A -1 in either one skips
        // setMinSize.
        if (minWidth != -1 && minHeight != -1) {
            model.setMinSize(minWidth, minHeight);
        }

        model.setIncludeGif(supportGif);

        model.getAllPhotos(this,originList).observe(this, photoInfos -> {
            if (photoInfos != null) {
                photoList.clear();
                photoList.addAll(photoInfos);
                albumAdapter.notifyDataSetChanged();
            }
        });

        // The initial selection replaces selectedPhotos. The button is refreshed only when
        // originList has entries; otherwise it keeps the state set earlier in initViews.
        model.getSelectedPhotos().observe(this,photoInfos -> {
            if (photoInfos != null) {
                selectedPhotos.clear();
                selectedPhotos.addAll(photoInfos);
                if (!ListUtils.isNullOrEmpty(originList)){
                    updateConfirmButton();
                }
            }
        });
    }

    private void initToolBar() {
        mToolBar.setTitle(R.string.main_album);
        mToolBar.setBackClickListener(v -> closePage());
        // Restyles the toolbar's expand text view as the confirm button: hidden until
        // updateConfirmButton runs, 27dp tall, a 15dp right margin, 12dp horizontal padding and a
        // 60dp minimum width.
        confirmButton = mToolBar.getExpandTextView();
        confirmButton.setVisibility(View.GONE);
        confirmButton.setBackgroundResource(R.drawable.main_album_button_bg);
        ColorStateList colorStateList = ResourceUtils.getColorStateList(this, R.color.main_album_button_text);
        confirmButton.setTextColor(colorStateList);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
        ViewGroup.LayoutParams layoutParams = confirmButton.getLayoutParams();
        layoutParams.height = DisplayUtils.dpToPx(this, 27.0F);
        // The right margin is applied only when the existing layout params support margins.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, DisplayUtils.dpToPx(this, 15.0F), 0);
        }
        confirmButton.setLayoutParams(layoutParams);

        int padding = DisplayUtils.dpToPx(this, 12.0F);
        confirmButton.setPadding(padding, 0, padding, 0);
        confirmButton.setMinWidth(DisplayUtils.dpToPx(this, 60.0F));
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setOnClickListener(v -> finishWithSelection());
    }

    private void updateConfirmButton() {
        int size = selectedPhotos.size();
        confirmButton.setVisibility(View.VISIBLE);
        // Multi-select shows the count against the limit, for example 2 and 9 filling the
        // main_album_button_text format. Single select shows a fixed complete label.
        if (maxCount > 1) {
            confirmButton.setText(getString(R.string.main_album_button_text, size, maxCount));
        } else {
            confirmButton.setText(getString(R.string.main_album_button_complete));
        }

        // Confirming is possible only with at least one photo selected.
        confirmButton.setEnabled(size > 0);
    }

    @Override
    public void onItemClick(View view, int position, PhotoInfo item, boolean isCheck) {
        // A true result from the rate limiter drops this tap before any state changes.
        if (RateLimiter.recordAndCheckStaticDefault()) {
            return;
        }
        // in single-select mode tapping the photo opens the preview
        if (!isCheck && maxCount == 1) {
            showPreview(item);
            return;
        }

        // A tap on the check mark in single mode, or any tap in multi mode, toggles selection. At
        // the limit a new pick is refused with a toast: with maxCount 1 and one photo chosen, that
        // photo must be deselected first.
        if (!item.isSelected) {

            int size = selectedPhotos.size();
            if (size >= maxCount) {
                ToastUtils.showToast(getString(R.string.main_edit_comment_img_over, maxCount));
                return;
            }
            item.isSelected = true;
            // Only the changed cell is redrawn, so its check state follows item.isSelected.
            albumAdapter.notifyItemChanged(position);
            selectedPhotos.add(item);
        } else {
            item.isSelected = false;
            albumAdapter.notifyItemChanged(position);
            // PhotoInfo does not override equals, so this removes only the same instance that was
            // added.
            selectedPhotos.remove(item);
        }

        updateConfirmButton();
    }

    @Override
    public void onBackPressed() {
        // If BackHandlerUtil reports the press as handled, the activity stays open.
        if (BackHandlerUtil.handleBack(this)) {
            return;
        }
        closePage();
    }

    public void closePage() {
        finish();
    }

    private void showPreview(PhotoInfo item) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.common_activity_enter, R.anim.common_activity_exit);

        // The preview fragment is created once and keeps the first photo in its arguments. Later
        // previews reuse it, show it again and pass the new photo through showPhoto.
        if (previewFragment == null) {
            previewFragment = new PreviewPhotoFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(PHOTO_EXTRA, item);
            previewFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the transaction run even after the activity's state is
            // saved, where commit would throw.
            fragmentTransaction.add(R.id.previewContainer, previewFragment).commitAllowingStateLoss();
        } else {
            fragmentTransaction.show(previewFragment).commitAllowingStateLoss();
            previewFragment.showPhoto(item);
        }
    }

    private void parseExtras() {
        // If injection left the field empty, the raw intent extra is read directly.
        if (TextUtils.isEmpty(extraJson)) {
            extraJson = getIntent().getStringExtra("extra");
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(extraJson);

        if (jsonObject != null) {

            // Each key is read only when present, so absent keys keep the field defaults.
            if (jsonObject.containsKey("maxCount")) {
                maxCount = jsonObject.getIntValue("maxCount");
            }

            if (jsonObject.containsKey("minWidth")) {
                minWidth = jsonObject.getIntValue("minWidth");
            }

            if (jsonObject.containsKey("minHeight")) {
                minHeight = jsonObject.getIntValue("minHeight");
            }

            if (jsonObject.containsKey("supportGif")) {
                supportGif = jsonObject.getBooleanValue("supportGif");
            }

            if (jsonObject.containsKey("originList")) {
                originList = JsonUtils.parseArray(jsonObject.getString("originList"),String.class);
            }
        }

        // originList is never null after parsing, so later isNullOrEmpty checks and the view model
        // call always receive a list.
        if (originList == null){
            originList = new ArrayList<>();
        }
    }

    /**
     * Builds the JSON that parseExtras reads back, with the same keys, and hands it to
     * DeepLinkLauncher with the request code. minWidth and minHeight are always written, so
     * callers pass -1 to skip the size filter. originList is serialized as a JSON array of
     * strings.
     */
    public static void startAlbum(Activity context, int maxCount, int minWidth, int minHeight,boolean supportGif,
                                  ArrayList<String> originList, int requestCode) {

        Bundle bundle = new Bundle();
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("maxCount", maxCount);
        jsonObject.put("minWidth", minWidth);
        jsonObject.put("minHeight", minHeight);
        jsonObject.put("supportGif", supportGif);
        jsonObject.put("originList", originList);
        bundle.putString("extra", jsonObject.toJSONString());

        DeepLinkLauncher.getInstance().setSession(NavigationParams.builder()
                .setContext(context)
                .setPath("/main/albumSelect")
                .setLegacyTarget(requestCode)
                .setOptions(bundle).build());
    }

    public void finishWithResult(Intent data) {
        setResult(RESULT_OK,data);
        finish();
    }

    private void finishWithSelection() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SELECTED_LIST, selectedPhotos);
        // single selection also returns the picked photo as a content uri
        if (maxCount == 1 && !ListUtils.isNullOrEmpty(selectedPhotos)) {
            intent.setData(FileChooser.getImageContentUri(this, selectedPhotos.get(0).path));
        }
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
