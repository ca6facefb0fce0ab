/*
 * Shows one photo full screen inside AlbumActivity, and either returns it as the picked result or
 * hides itself to go back to the grid. The reselect button is the single exit path: back press, a
 * tap on the image, and send with no photo all trigger its click. showPhoto can swap the shown
 * photo after the views exist, and initViews also loads one from the "photo" argument.
 */
package com.seltarel.light2345.dynamic.album.preview;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseFragment;
import com.seltarel.light2345.baseservice.callback.IBackFragment;
import com.seltarel.light2345.dynamic.album.AlbumActivity;
import com.seltarel.light2345.dynamic.album.PhotoInfo;
import com.seltarel.light2345.dynamic.preview.PhotoView;
import com.seltarel.light2345.utils.ApkInstaller;
import com.seltarel.light2345.webview.custom.FileChooser;

import java.util.ArrayList;

public class PreviewPhotoFragment extends BaseFragment implements IBackFragment {
    private PhotoInfo photoInfo;
    private PhotoView photoView;
    private View reselectButton;

    /**
     * Consumes back only while the fragment is shown, delegating to the reselect button; otherwise
     * the host handles back normally.
     */
    @Override
    public boolean onBackPressed() {
        if (!isHidden() && isVisible()) {
            if (reselectButton != null) {
                reselectButton.performClick();
            }
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_view;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        reselectButton = rootView.findViewById(R.id.reselectBtn);
        // Hides the fragment rather than removing it, leaving the instance in the fragment
        // manager.
        reselectButton.setOnClickListener(view -> {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.common_activity_enter, R.anim.common_fragment_exit)
                        .hide(PreviewPhotoFragment.this)
                        .commitAllowingStateLoss();
            }
        });

        // Sends only when a photo is loaded and the host is an AlbumActivity; otherwise it behaves
        // like reselect.
        rootView.findViewById(R.id.sendBtn).setOnClickListener(view -> {
            if (photoInfo != null && getActivity() instanceof AlbumActivity) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                ArrayList<PhotoInfo> selectedPaths = new ArrayList<>();
                selectedPaths.add(photoInfo);
                // The result carries a one-element list under "selectedList", and the intent data
                // is the content Uri built from the photo's path.
                bundle.putSerializable("selectedList", selectedPaths);
                intent.putExtras(bundle);
                intent.setData(FileChooser.getImageContentUri(getActivity(), photoInfo.path));
                ((AlbumActivity)getActivity()).finishWithResult(intent);
            } else {
                if (reselectButton != null) {
                    reselectButton.performClick();
                }
            }
        });

        photoView = (PhotoView) rootView.findViewById(R.id.photo_view);
        // Starts from an identity matrix, which resets any zoom or pan.
        photoView.setDisplayMatrix(new Matrix());
        // Returning true consumes every fling on the image.
        photoView.setOnSingleFlingListener((e1, e2, velocityX, velocityY) -> true);
        photoView.setOnMatrixChangeListener(rect -> {});
        photoView.setOnPhotoTapListener((view, x, y) -> {});
        photoView.setOnClickListener(view -> {
            if (reselectButton != null) {
                reselectButton.performClick();
            }
        });

        // Opening via arguments requires a serialisable PhotoInfo under the "photo" key.
        if (getArguments() != null && getArguments().containsKey("photo")) {
            showPhoto((PhotoInfo) getArguments().get("photo"));
        }
    }

    /**
     * Needs initViews to have run, since photoView is used directly; a null info is ignored and
     * the previous photo stays.
     */
    public void showPhoto(PhotoInfo info) {
        if (info != null) {
            photoInfo = info;
            photoView.setImageURI(ApkInstaller.getUriForPath(getContext(), info.path));
        }
    }
}
