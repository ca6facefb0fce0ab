package com.seltarel.light2345.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.baseservice.view.CommonToolBar;
import com.seltarel.light2345.dynamic.adapter.UploadImageAdapter;
import com.seltarel.light2345.dynamic.album.AlbumActivity;
import com.seltarel.light2345.dynamic.album.PhotoInfo;
import com.seltarel.light2345.dynamic.entity.DynamicEntity;
import com.seltarel.light2345.dynamic.entity.DynamicLocateEntity;
import com.seltarel.light2345.dynamic.entity.ImageUploadResult;
import com.seltarel.light2345.dynamic.entity.LocateEntity;
import com.seltarel.light2345.dynamic.entity.TopicEntity;
import com.seltarel.light2345.dynamic.entity.UploadImageInfo;
import com.seltarel.light2345.dynamic.model.CompressControl;
import com.seltarel.light2345.dynamic.model.DynamicCheckViewModel;
import com.seltarel.light2345.dynamic.model.DynamicViewModel;
import com.seltarel.light2345.dynamic.model.LocateViewModel;
import com.seltarel.light2345.request.MainApi;
import com.telnelor.ui.emptyview.UIEmptyView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Publishes a dynamic (text, up to nine images, a topic and a location); with the "id" extra it
 * loads that dynamic for editing and hands the caller's "dynamicInfo" back on success.
 */
public class DynamicActivity extends BaseActivity {
    private static final int MAX_CONTENT_LENGTH = 500;
    private static final int MAX_IMAGE_COUNT = 9;
    private static final int REQUEST_ALBUM = 0x111;
    private static final int REQUEST_TOPIC = 0x311;
    private static final int REQUEST_LOCATE = 100;
    private static final String UPLOAD_TAG = "ChatSquare_upload";

    @BindView(R.id.toolBar)
    CommonToolBar mToolBar;
    @BindView(R.id.editText)
    EditText mEditText;
    @BindView(R.id.overText)
    TextView mOverText;
    @BindView(R.id.leftText)
    TextView mLeftText;
    @BindView(R.id.networkErrorLayout)
    UIEmptyView mNetworkErrorLayout;
    @BindView(R.id.viewFlipper)
    ViewFlipper mViewFlipper;
    @BindView(R.id.tv_topic)
    TextView tvTopic;
    @BindView(R.id.iv_topic_operate)
    ImageView ivTopicOperate;
    @BindView(R.id.ll_topic)
    LinearLayout llTopic;
    @BindView(R.id.tv_recommend_topic1)
    TextView tvRecommendTopic1;
    @BindView(R.id.tv_recommend_topic2)
    TextView tvRecommendTopic2;
    @BindView(R.id.ll_recommend_topic)
    LinearLayout llRecommendTopic;
    @BindView(R.id.tv_locate)
    TextView tvLocate;
    @BindView(R.id.iv_locate_operate)
    ImageView ivLocateOperate;
    @BindView(R.id.ll_locate)
    LinearLayout llLocate;
    @BindView(R.id.ll_topic_operate)
    LinearLayout llTopicOperate;
    @BindView(R.id.ll_locate_operate)
    LinearLayout llLocateOperate;
    @BindView(R.id.rv_image)
    RecyclerView rvImage;

    private final List<UploadImageInfo> images = new ArrayList<>();
    private final CompressControl compressControl = new CompressControl();
    private UploadImageAdapter imageAdapter;
    private DynamicViewModel dynamicViewModel;
    private DynamicCheckViewModel checkViewModel;
    private LocateViewModel locateViewModel;
    private List<TopicEntity> topics;
    private TopicEntity selectedTopic;
    private LocateEntity selectedLocate;
    private boolean publishing;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        mToolBar.setBackClickListener(v -> finish());
        mToolBar.setTitle(R.string.dynamic_title);
        mToolBar.setExpandText(getString(R.string.dynamic_publish));
        mToolBar.setExpandVisibility(View.VISIBLE);
        mToolBar.setExpandClickListener(v -> publish());
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
        updateCount();

        images.add(addCell());
        imageAdapter = new UploadImageAdapter(this, images);
        imageAdapter.setOnItemClickListener(new UploadImageAdapter.OnItemClickListener() {
            @Override
            public void onAddClick(View view, int position) {
                AlbumActivity.startAlbum(DynamicActivity.this, MAX_IMAGE_COUNT - imageCount(), 0, 0, true,
                        null, REQUEST_ALBUM);
            }

            @Override
            public void onDeleteClick(View view, int position, UploadImageInfo item) {
                images.remove(item);
                if (item.path != null) {
                    compressControl.removeImage(item.path);
                }
                refreshImages();
            }

            @Override
            public void onImageClick(View view, int position, UploadImageInfo item) {
            }
        });
        rvImage.setLayoutManager(new GridLayoutManager(this, 3));
        rvImage.setAdapter(imageAdapter);

        llTopic.setOnClickListener(v -> {
            Intent intent = new Intent(this, TopicActivity.class);
            if (topics != null) {
                intent.putParcelableArrayListExtra("topic", new ArrayList<>(topics));
            }
            startActivityForResult(intent, REQUEST_TOPIC);
        });
        llTopicOperate.setOnClickListener(v -> setTopic(null));
        llLocate.setOnClickListener(v -> locateViewModel.requestLocationPermission(this, false));
        llLocateOperate.setOnClickListener(v -> setLocate(null));

        checkViewModel = ViewModelProviders.of(this).get(DynamicCheckViewModel.class);
        checkViewModel.getCheckPassed().observe(this, passed -> {
            if (!Boolean.TRUE.equals(passed)) {
                ToastUtils.showToast(R.string.common_network_request_error);
                finish();
            }
        });
        checkViewModel.getTopics2().observe(this, list -> {
            topics = list;
            mViewFlipper.setDisplayedChild(list == null ? 1 : 0);
        });
        checkViewModel.getRecommendTopics().observe(this, this::showRecommendTopics);
        checkViewModel.getCanPublish().observe(this, can -> mToolBar.getExpandTextView().setEnabled(Boolean.TRUE.equals(can)));
        mNetworkErrorLayout.setButton(getString(R.string.refresh_txt), v -> checkViewModel.requestDynamicCheck());
        checkViewModel.requestDynamicCheck();

        locateViewModel = ViewModelProviders.of(this).get(LocateViewModel.class);
        locateViewModel.getPermissionResult().observe(this, result -> {
            if (result != null && result.first == LocateViewModel.LocatePermissionStatus.GRANTED) {
                Intent intent = new Intent(this, LocateInfoActivity.class);
                intent.putExtra("locate", selectedLocate);
                startActivityForResult(intent, REQUEST_LOCATE);
            }
        });

        dynamicViewModel = ViewModelProviders.of(this).get(DynamicViewModel.class);
        dynamicViewModel.getPublishMessage().observe(this, message -> {
            publishing = false;
            dismissLoadingDialog();
            ToastUtils.showToast(TextUtils.isEmpty(message) ? getString(R.string.common_network_data_error) : message);
        });
        dynamicViewModel.getResultLiveData().observe(this, result -> {
            publishing = false;
            dismissLoadingDialog();
            if (result != null) {
                Intent data = new Intent();
                if (getIntent().hasExtra("dynamicInfo")) {
                    data.putExtra("dynamicInfo", getIntent().getSerializableExtra("dynamicInfo"));
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
        String dynamicId = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(dynamicId)) {
            dynamicViewModel.getDetailMessage().observe(this, message ->
                    ToastUtils.showToast(TextUtils.isEmpty(message) ? getString(R.string.common_network_data_error) : message));
            dynamicViewModel.getDynamicLiveData(dynamicId).observe(this, this::showDynamic);
        }

        compressControl.setListener(() -> runOnUiThread(this::uploadNext));
    }

    private UploadImageInfo addCell() {
        UploadImageInfo add = new UploadImageInfo();
        add.type = UploadImageInfo.TYPE_ADD;
        return add;
    }

    private int imageCount() {
        int count = 0;
        for (UploadImageInfo info : images) {
            if (info.isImg()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The add cell stays last while fewer than nine images are picked.
     */
    private void refreshImages() {
        List<UploadImageInfo> picked = new ArrayList<>();
        for (UploadImageInfo info : images) {
            if (info.isImg()) {
                picked.add(info);
            }
        }
        images.clear();
        images.addAll(picked);
        if (picked.size() < MAX_IMAGE_COUNT) {
            images.add(addCell());
        }
        imageAdapter.notifyDataSetChanged();
    }

    private void updateCount() {
        int length = mEditText.getText().length();
        mLeftText.setVisibility(length <= MAX_CONTENT_LENGTH ? View.VISIBLE : View.GONE);
        mOverText.setVisibility(length > MAX_CONTENT_LENGTH ? View.VISIBLE : View.GONE);
        mLeftText.setText(String.valueOf(MAX_CONTENT_LENGTH - length));
        mOverText.setText(String.valueOf(length - MAX_CONTENT_LENGTH));
    }

    private void showRecommendTopics(List<TopicEntity> recommends) {
        TextView[] views = {tvRecommendTopic1, tvRecommendTopic2};
        int size = recommends == null ? 0 : recommends.size();
        llRecommendTopic.setVisibility(size > 0 && selectedTopic == null ? View.VISIBLE : View.GONE);
        for (int i = 0; i < views.length; i++) {
            if (i < size) {
                TopicEntity topic = recommends.get(i);
                views[i].setVisibility(View.VISIBLE);
                views[i].setText(topic.getShowTitle());
                views[i].setOnClickListener(v -> setTopic(topic));
            } else {
                views[i].setVisibility(View.GONE);
            }
        }
    }

    private void setTopic(TopicEntity topic) {
        selectedTopic = topic;
        tvTopic.setText(topic == null ? "" : topic.getShowTitle());
        llTopicOperate.setVisibility(topic == null ? View.GONE : View.VISIBLE);
        showRecommendTopics(checkViewModel.getRecommendTopics().getValue());
    }

    private void setLocate(LocateEntity locate) {
        selectedLocate = locate;
        tvLocate.setText(locate == null ? "" : locate.getContent());
        llLocateOperate.setVisibility(locate == null ? View.GONE : View.VISIBLE);
    }

    private void showDynamic(DynamicEntity dynamic) {
        if (dynamic == null) {
            return;
        }
        mEditText.setText(dynamic.getContent());
        if (dynamic.getImages() != null) {
            images.clear();
            for (ImageUploadResult result : dynamic.getImages()) {
                UploadImageInfo info = new UploadImageInfo();
                info.from = UploadImageInfo.FROM_NETWORK;
                info.uploadResult = result;
                images.add(info);
            }
            refreshImages();
        }
        if (dynamic.getTopicInfo() != null && dynamic.getTopicInfo().isValid()) {
            setTopic(dynamic.getTopicInfo());
        }
        setLocate(LocateEntity.convert(dynamic.getLocation()));
    }

    private void publish() {
        String content = mEditText.getText().toString().trim();
        if (publishing || (TextUtils.isEmpty(content) && imageCount() == 0)) {
            return;
        }
        if (content.length() > MAX_CONTENT_LENGTH) {
            return;
        }
        publishing = true;
        showLoadingDialog();
        for (UploadImageInfo info : images) {
            if (info.isLocal() && !info.isCompressedFileReady()) {
                compressControl.addImage(info.path);
            }
        }
        compressControl.startCompress();
    }

    /**
     * Uploads the compressed local images one at a time, then publishes.
     */
    private void uploadNext() {
        for (UploadImageInfo info : images) {
            if (!info.isLocal() || info.isFinishUpload()) {
                continue;
            }
            UploadImageInfo compressed = compressControl.getImageInfo(info.path);
            if (compressed == null || !compressed.isCompressedFileReady()) {
                failPublish();
                return;
            }
            File file = new File(compressed.compressedPath);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(),
                    RequestBody.create(MediaType.parse("image/*"), file));
            info.uploadState = UploadImageInfo.STATE_UPLOADING;
            MainApi.uploadImage(UPLOAD_TAG, body, new BaseCallback<CommonResponse<ImageUploadResult>>() {
                @Override
                public void onSuccess(CommonResponse<ImageUploadResult> response) {
                    if (response != null && response.getCode() == 200 && response.getData() != null) {
                        info.uploadState = UploadImageInfo.STATE_SUCCESS;
                        info.uploadResult = response.getData();
                        uploadNext();
                    } else {
                        info.uploadState = UploadImageInfo.STATE_FAIL;
                        failPublish();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    info.uploadState = UploadImageInfo.STATE_FAIL;
                    failPublish();
                }
            });
            return;
        }
        JSONArray uploaded = new JSONArray();
        for (UploadImageInfo info : images) {
            if (info.isImg() && info.uploadResult != null) {
                uploaded.add(info.uploadResult);
            }
        }
        DynamicLocateEntity locate = null;
        if (selectedLocate != null) {
            locate = new DynamicLocateEntity();
            locate.setType(selectedLocate.getType());
            locate.setContent(selectedLocate.getContent());
            locate.setPoiId(selectedLocate.getPoiId());
        }
        dynamicViewModel.publishDynamic(mEditText.getText().toString().trim(),
                selectedTopic == null ? null : selectedTopic.getTopicId(), uploaded, null, locate);
    }

    private void failPublish() {
        publishing = false;
        dismissLoadingDialog();
        ToastUtils.showToast(R.string.common_network_request_error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_ALBUM) {
            Object selected = data.getSerializableExtra(AlbumActivity.SELECTED_LIST);
            if (selected instanceof List) {
                for (Object item : (List<?>) selected) {
                    if (item instanceof PhotoInfo && imageCount() < MAX_IMAGE_COUNT) {
                        UploadImageInfo info = new UploadImageInfo();
                        info.path = ((PhotoInfo) item).path;
                        images.add(info);
                    }
                }
                refreshImages();
            }
        } else if (requestCode == REQUEST_TOPIC) {
            setTopic(data.getParcelableExtra("topic"));
        } else if (requestCode == REQUEST_LOCATE) {
            setLocate(data.getParcelableExtra("locate"));
        }
    }

    @Override
    protected void onDestroy() {
        compressControl.release();
        super.onDestroy();
    }
}
