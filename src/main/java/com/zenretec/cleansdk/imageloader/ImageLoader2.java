/*
 * Loads images into Fresco drawee views by building an `ImageRequest` from a URL string and
 * setting a new controller that takes over the view's old one. `load` and `loadResized` share
 * `loadWithOptions`; `loadResized` takes its size in dp and converts it to pixels.
 * `loadFixedHeight` and `loadFixedWidth` request no resize and, once the image arrives, set the
 * view's layout size so it keeps the image's aspect ratio along the fixed side. `prefetchBitmap`
 * fetches a decoded image without a view and hands it to a subscriber on the UI thread.
 */
package com.zenretec.cleansdk.imageloader;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.melrevik.libclean.utils.DensityUtils;

public class ImageLoader2 {

    public static void load(SimpleDraweeView view, String url) {
        loadWithOptions(view, url, null);
    }

    public static void loadThumbnail(SimpleDraweeView view, String url) {
        // Requests a 60 by 60 dp size, which `loadResized` converts to pixels.
        loadResized(view, url, 60, 60);
    }

    public static void loadResized(SimpleDraweeView view, String url, int width, int height) {
        loadWithOptions(view, url, new ResizeOptions(
                DensityUtils.dpToPx(width),
                DensityUtils.dpToPx(height)));
    }

    /**
     * `targetHeight` goes straight into layout params, so it is in pixels, with no dp conversion;
     * a null view or a height of zero or less does nothing.
     */
    public static void loadFixedHeight(final SimpleDraweeView view, final int targetHeight, String url) {
        if (view == null || targetHeight <= 0) {
            return;
        }

        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(UriUtil.parseUriOrNull(url));
        // No resize is requested; the listener only uses the ratio of the reported width and
        // height.
        requestBuilder.setResizeOptions(null);
        ImageRequest request = requestBuilder.build();

        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if (imageInfo == null) {
                    return;
                }

                int height = imageInfo.getHeight();
                int width = imageInfo.getWidth();

                // Guards the division below; a zero height leaves the view's size unchanged.
                if (height <= 0) {
                    return;
                }

                // Width follows the image ratio, truncated toward zero; for example, a target
                // height of 200 with an 800 by 400 image gives 200 * 2.0 = 400.
                int targetWidth = (int)(targetHeight * ((float)width / height));

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // A view with no layout params gets a plain `ViewGroup.LayoutParams` with the
                // computed size.
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(targetWidth, targetHeight);
                }
                layoutParams.width = targetWidth;
                layoutParams.height = targetHeight;

                view.setLayoutParams(layoutParams);
            }
        };

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .setOldController(view.getController());
        view.setController(builder.setControllerListener(listener).build());
    }

    public static void loadFixedWidth(final SimpleDraweeView view, final int targetWidth, String url) {
        if (view == null || targetWidth <= 0) {
            return;
        }
        // Made visible first because a failure or a null image info hides the view with `GONE`,
        // and a later successful load must show it again.
        view.setVisibility(View.VISIBLE);

        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(UriUtil.parseUriOrNull(url));
        requestBuilder.setResizeOptions(null);
        ImageRequest request = requestBuilder.build();

        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                view.setVisibility(View.GONE);
            }

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if (imageInfo == null) {
                    view.setVisibility(View.GONE);
                    return;
                }

                int height = imageInfo.getHeight();
                int width = imageInfo.getWidth();

                // A zero width returns without hiding the view, so it stays visible at its
                // existing size.
                if (width <= 0) {
                    return;
                }

                // For example, a target width of 300 with a 600 wide, 900 high image gives a
                // height of 300 * 1.5 = 450.
                int targetHeight = (int)(targetWidth * ((float)height / width));

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(targetWidth, targetHeight);
                }
                layoutParams.width = targetWidth;
                layoutParams.height = targetHeight;

                view.setLayoutParams(layoutParams);
            }
        };

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .setOldController(view.getController());
        view.setController(builder.setControllerListener(listener).build());
    }

    public static void prefetchBitmap(String url, BaseBitmapDataSubscriber subscriber) {
        ImageRequest request = ImageRequest.fromUri(url);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        // The pipeline fetch passes no caller context, and each subscriber callback runs on the UI
        // thread, right away when the result arrives there.
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, null);
        dataSource.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * A null view is ignored; null options mean no resize.
     */
    private static void loadWithOptions(SimpleDraweeView view, String url, ResizeOptions options) {
        if (view == null) {
            return;
        }

        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(UriUtil.parseUriOrNull(url));
        requestBuilder.setResizeOptions(options);
        ImageRequest request = requestBuilder.build();

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController());
        // Attaches a listener that overrides no callbacks, so it reacts to no events.
        view.setController(builder.setControllerListener(new BaseControllerListener()).build());
    }

}
