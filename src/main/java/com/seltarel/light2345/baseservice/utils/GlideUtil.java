/*
 * Wraps Glide image loading in static helpers that first pass the context (or fragment) and the
 * required arguments through guards, and start no request when a guard fails. Sources are URL
 * strings, files, byte arrays, drawables, bitmaps, resource ids and arbitrary objects, and only
 * URL strings are routed through resolveUrl before loading. Results go into an ImageView, a
 * SimpleTarget, a preload, or one of the nested callback interfaces. The option presets all end in
 * createRequestOptions, which takes a circle-crop flag plus placeholder and error drawable ids and
 * always turns the memory cache on with DiskCacheStrategy.ALL. The class has no fields, so each
 * call builds its own request.
 */
package com.seltarel.light2345.baseservice.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.seltarel.light2345.baseservice.R;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.sdk.EnvSwitchSdkHelper;

import java.io.File;

/**
 * All members are static, and nothing carries over from one call to the next.
 */
public class GlideUtil {

    /**
     * Loads a URL string into the view with Glide's defaults. If AppContextHolder.isContextSafe
     * rejects the context, or the view is null, the method returns without starting a request.
     */
    public static void loadImage(Context context, String str, ImageView imageView) {
        if (AppContextHolder.isContextSafe(context)) {
            if (imageView != null) {
                Glide.with(context).load(resolveUrl(str)).into(imageView);
            }
        }
    }

    /**
     * Only the cache settings from createRequestOptions remain, and each call returns a new object
     * that the caller may change further.
     */
    public static RequestOptions createDefaultOptions() {
        return createSizedOptions(-1, -1);
    }

    /**
     * Traced: this calls createRequestOptions(true, common_image_normal, common_image_broken),
     * which starts from circle-crop options and sets common_image_normal as the placeholder and
     * common_image_broken as the error drawable.
     */
    public static RequestOptions createPlaceholderOptions() {
        return createRequestOptions(true, R.drawable.common_image_normal, R.drawable.common_image_broken);
    }

    /**
     * Every helper that takes a URL string passes it through here before load. File, byte[],
     * Drawable, Bitmap, resource-id and Object sources are loaded unchanged.
     */
    private static String resolveUrl(String str) {
        return EnvSwitchSdkHelper.switchToEnvDomain(str);
    }

    /**
     * asBitmap makes Glide decode to a Bitmap rather than a Drawable, so an animated source shows
     * a single frame.
     */
    public static void loadBitmap(Context context, String str, ImageView imageView, RequestOptions requestOptions) {
        if (AppContextHolder.isContextSafe(context)) {
            if (imageView != null && requestOptions != null) {
                Glide.with(context).asBitmap().load(resolveUrl(str)).apply(requestOptions).into(imageView);
            }
        }
    }

    /**
     * The byte array is the model itself, so resolveUrl plays no part. A null array, view or
     * options object ends the call without loading.
     */
    public static void loadBytes(Context context, byte[] bytes, ImageView imageView, RequestOptions requestOptions) {
        if (AppContextHolder.isContextSafe(context)) {
            if (bytes != null) {
                if (imageView != null && requestOptions != null) {
                    Glide.with(context).load(bytes).apply(requestOptions).into(imageView);
                }
            }
        }
    }

    /**
     * Calls override with SIZE_ORIGINAL on the passed options before applying them, so Glide
     * decodes at the source's own pixel size rather than the view's measured size.
     */
    public static void loadImageAtOriginalSize(Context context, String str, ImageView imageView, RequestOptions requestOptions) {
        if (AppContextHolder.isContextSafe(context)) {
            if (imageView != null && requestOptions != null) {
                requestOptions.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                Glide.with(context).load(resolveUrl(str)).apply(requestOptions).into(imageView);
            }
        }
    }

    /**
     * Same original-size decode as loadImageAtOriginalSize, but on a fresh RequestOptions that
     * holds only the size override, with no placeholder, error drawable or cache settings.
     */
    public static void loadImageOriginalSize(Context context, String str, ImageView imageView) {
        if (AppContextHolder.isContextSafe(context)) {
            if (imageView != null) {
                BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
                requestOptions.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                Glide.with(context).load(resolveUrl(str))
                        .apply(requestOptions)
                        .into(imageView);
            }
        }
    }

    public static void loadImageWithOptions(Context context, String str, ImageView imageView, RequestOptions requestOptions) {
        if (AppContextHolder.isContextSafe(context)) {
            if (imageView != null && requestOptions != null) {
                Glide.with(context).load(resolveUrl(str)).apply(requestOptions).into(imageView);
            }
        }
    }

    /**
     * Traced: createSizedOptions(common_image_normal, common_image_broken2) reaches
     * createRequestOptions(false, ...), so there is no circle crop; common_image_normal becomes
     * the placeholder and common_image_broken2 the error drawable.
     */
    public static RequestOptions createPlaceholderOptions2() {
        return createSizedOptions(R.drawable.common_image_normal, R.drawable.common_image_broken2);
    }

    /**
     * Options, listener and view must all be non-null or nothing is loaded. The listener is
     * attached after the options and sees this request's success or failure.
     */
    public static void loadImageWithListener(Context context, String str, ImageView imageView, RequestOptions requestOptions, RequestListener requestListener) {
        if (AppContextHolder.isContextSafe(context)) {
            if (imageView != null && requestOptions != null && requestListener != null) {
                Glide.with(context).load(resolveUrl(str)).apply(requestOptions).listener(requestListener).into(imageView);
            }
        }
    }

    /**
     * Starts a preload, so no view shows the result, and the drawable reaches drawableCallback
     * only through the listener. Failures are not passed on, so the callback hears nothing when
     * the load fails.
     */
    public static void loadDrawableWithCallback(Context context, String str, LoadDrawableCallback drawableCallback) {
        if (AppContextHolder.isContextSafe(context)) {
            Glide.with(context).load(resolveUrl(str)).listener(
                            new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    if (drawableCallback != null) {
                                        drawableCallback.onResourceReady(resource);
                                    }
                                    // Returning false lets Glide go on and deliver the resource to
                                    // the preload target as usual.
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }
                            })
                    .preload();
        }
    }

    /**
     * What the request is bound to depends on the fragment. A null fragment throws when
     * AppGlobals.isNightMode is set and otherwise falls back to AppContextHolder.getAppContext().
     * A fragment that is not added, or a null view, skips the load.
     */
    public static void loadImageForFragment(Fragment fragment, String str, ImageView imageView, RequestOptions requestOptions) {
        if (fragment == null) {
            if (AppGlobals.isNightMode) {
                throw new NullPointerException("Glide loadImage, fragment is null.");
            }
            if (imageView != null) {
                // A request bound to this context is not tied to any fragment, so it is not paused
                // or cleared along with one.
                Glide.with(AppContextHolder.getAppContext()).load(resolveUrl(str)).apply(requestOptions).into(imageView);
                return;
            }
            return;
        }
        // isAdded is checked because Glide.with(fragment) needs the fragment attached to an
        // activity.
        if (fragment.isAdded() && imageView != null) {
            Glide.with(fragment).load(resolveUrl(str)).apply(requestOptions).into(imageView);
        }
    }

    /**
     * asBitmap means the SimpleTarget receives a Bitmap. The target itself is not null-checked
     * here, unlike in loadResourceTarget.
     */
    public static void loadIntoTarget(Context context, String str, SimpleTarget simpleTarget) {
        if (AppContextHolder.isContextSafe(context)) {
            Glide.with(context).asBitmap().load(resolveUrl(str)).into(simpleTarget);
        }
    }

    /**
     * Decodes the file as a Bitmap with the given options. loadFileWithOptions does the same
     * without asBitmap and so produces a Drawable.
     */
    public static void loadFile(Context context, File file, ImageView imageView, RequestOptions requestOptions) {
        if (AppContextHolder.isContextSafe(context)) {
            if (file != null && imageView != null) {
                if (requestOptions != null) {
                    Glide.with(context).asBitmap().load(file).apply(requestOptions).into(imageView);
                }
            }
        }
    }

    /**
     * Integer.valueOf selects Glide's load(Integer) overload, which treats the value as an Android
     * resource id.
     */
    public static void loadResourceId(Context context, int resId,
                                      ImageView imageView, RequestOptions requestOptions) {
        if (AppContextHolder.isContextSafe(context)) {
            if (imageView != null && requestOptions != null) {
                Glide.with(context).load(Integer.valueOf(resId))
                        .apply(requestOptions).into(imageView);
            }
        }
    }

    public static void loadResourceIdAsBitmap(Context context, int resId, ImageView imageView) {
        if (AppContextHolder.isContextSafe(context)) {
            if (imageView != null) {
                Glide.with(context).asBitmap().load(Integer.valueOf(resId))
                        .into(imageView);
            }
        }
    }

    /**
     * Resource-id load with Glide's defaults, with no options and no Bitmap conversion.
     */
    public static void loadResource(Context context, int resId, ImageView imageView) {
        if (AppContextHolder.isContextSafe(context)) {
            if (imageView != null) {
                Glide.with(context).load(Integer.valueOf(resId))
                        .into(imageView);
            }
        }
    }

    /**
     * The options built here get skipMemoryCache(true) before being applied to the asDrawable() request.
     */
    public static void loadObjectSkipCache(Context context, Object obj, ImageView imageView) {
        if (AppContextHolder.isContextSafe(context)) {
            if (imageView != null) {
                BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
                requestOptions.skipMemoryCache(true);
                // Options are applied before load here. The model can be any type Glide has a
                // loader for, and it is not passed through resolveUrl.
                Glide.with(context).asDrawable().apply(requestOptions).load(obj).into(imageView);
            }
        }
    }

    public static void loadDrawableImage(Context context, Drawable drawable, ImageView imageView, RequestOptions requestOptions) {
        if (AppContextHolder.isContextSafe(context)) {
            if (drawable != null && imageView != null && requestOptions != null) {
                Glide.with(context).load(drawable).apply(requestOptions).into(imageView);
            }
        }
    }

    /**
     * Uses the legacy placeholder set, showing common_image_normal while loading and
     * common_image_broken on error, with no circle crop.
     */
    public static void loadBytesDefault(Context context, byte[] bytes, ImageView imageView) {
        if (AppContextHolder.isContextSafe(context)) {
            if (bytes != null) {
                if (imageView != null) {
                    Glide.with(context)
                            .load(bytes)
                            .apply(createLegacyPlaceholderOptions())
                            .into(imageView);
                }
            }
        }
    }

    /**
     * Traced: createSizedOptions(common_image_normal, common_image_broken) gives the same
     * placeholder and error drawables as createPlaceholderOptions, but without the circle crop.
     */
    @Deprecated
    public static RequestOptions createLegacyPlaceholderOptions() {
        return createSizedOptions(R.drawable.common_image_normal, R.drawable.common_image_broken);
    }

    /**
     * Each call builds new legacy options, so no options object is shared between loads.
     */
    public static void loadImageWithPlaceholder(Context context, String imgUrl, ImageView imageView) {
        if (AppContextHolder.isContextSafe(context)) {
            if (imageView != null) {
                Glide.with(context).load(resolveUrl(imgUrl))
                        .apply(createLegacyPlaceholderOptions())
                        .into(imageView);
            }
        }
    }

    /**
     * Glide.with(imageView) ties the request to the fragment or activity that holds the view. The
     * view's own context is what isContextSafe checks, so no Context argument is needed.
     */
    public static void loadImageFromView(String url, ImageView imageView) {
        if (imageView != null && AppContextHolder.isContextSafe(imageView.getContext())) {
            Glide.with(imageView)
                    .load(resolveUrl(url))
                    .apply(createLegacyPlaceholderOptions())
                    .into(imageView);
        }
    }

    /**
     * Only the view and its context are checked; the drawable is passed to Glide as given.
     */
    public static void loadDrawableToView(Drawable drawable, ImageView imageView) {
        if (imageView != null && AppContextHolder.isContextSafe(imageView.getContext())) {
            Glide.with(imageView)
                    .load(drawable)
                    .apply(createLegacyPlaceholderOptions())
                    .into(imageView);
        }
    }

    /**
     * The callback receives the drawable as the resource of a SimpleTarget rather than through a
     * listener. As with loadDrawableWithCallback, failures are not reported.
     */
    public static void loadDrawableIntoTarget(Context context, String str, LoadDrawableCallback drawableCallback) {
        if (AppContextHolder.isContextSafe(context)) {
            Glide.with(context).load(resolveUrl(str)).into(
                            new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable drawable,
                                                            @Nullable Transition<? super Drawable> transition) {
                                    if (drawableCallback != null) {
                                        drawableCallback.onResourceReady(drawable);
                                    }
                                }
                            });
        }
    }

    /**
     * Fetches the resolved URL with no target or callback, so a later load of the same URL can be
     * served from Glide's caches.
     */
    public static void preload(Context context, String str) {
        if (AppContextHolder.isContextSafe(context)) {
            Glide.with(context).load(resolveUrl(str)).preload();
        }
    }

    /**
     * asFile makes Glide fetch the source into its disk cache and hand back the cached File.
     * preload with SIZE_ORIGINAL starts the request without needing a view size. fileCallback gets
     * onLoadFailed on error and onResourceReady with the file on success.
     */
    public static void loadFileWithCallback(Context context, String str, LoadFileCallback fileCallback) {
        if (AppContextHolder.isContextSafe(context)) {
            Glide.with(context).asFile().load(resolveUrl(str)).listener(
                            new RequestListener<File>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                            Target<File> target, boolean isFirstResource) {
                                    if (fileCallback != null) {
                                        fileCallback.onLoadFailed();
                                    }
                                    // Returning false keeps Glide's own failure handling for the
                                    // preload target in place.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(File resource, Object model, Target<File> target,
                                                               DataSource dataSource, boolean isFirstResource) {
                                    if (fileCallback != null) {
                                        fileCallback.onResourceReady(resource);
                                    }
                                    return false;
                                }
                            }).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }
    }

    /**
     * A null fragment is ignored without error, unlike loadImageForFragment; so is one that is
     * not added.
     */
    public static void loadFileForFragment(Fragment fragment, String str, LoadFileCallback fileCallback) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        // Same file fetch as loadFileWithCallback, but bound to the fragment, so Glide stops it
        // along with the fragment's lifecycle.
        Glide.with(fragment).asFile().load(resolveUrl(str)).listener(
                        new RequestListener<File>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                        Target<File> target, boolean isFirstResource) {
                                if (fileCallback != null) {
                                    fileCallback.onLoadFailed();
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(File resource, Object model, Target<File> target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                if (fileCallback != null) {
                                    fileCallback.onResourceReady(resource);
                                }
                                return false;
                            }
                        }).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    /**
     * width and height are passed directly to the final call, and circleCrop() is applied only when
     * applyOption is true. The request keeps its bitmap (submit, not preload, whose target hands the
     * bitmap back to Glide's pool at once), so the caller can draw it after the callback.
     */
    public static void loadBitmapWithCallback(Context context, String str, int width, int height,
                                              boolean applyOption, LoadBitmapCallback bitmapCallback) {
        if (AppContextHolder.isContextSafe(context)) {
            // Built in a local variable so an optional transform can be set between load and
            // attaching the listener.
            RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(resolveUrl(str));
            if (applyOption) {
                request.circleCrop();
            }
            // Neither listener method consumes the event, since both return false, so Glide also
            // completes the FutureTarget that submit creates. That future is not kept, which
            // leaves the callback as the only way to get the bitmap.
            request.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    if (bitmapCallback != null) {
                        bitmapCallback.onLoadFailed();
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    if (bitmapCallback != null) {
                        bitmapCallback.onResourceReady(resource);
                    }
                    return false;
                }
            }).submit(width, height);
        }
    }

    /**
     * Same fragment rules as loadImageForFragment, but always with the legacy placeholder options
     * instead of options from the caller.
     */
    public static void loadImageForFragmentWithPlaceholder(Fragment fragment, String str, ImageView imageView) {
        if (fragment == null) {
            if (AppGlobals.isNightMode) {
                throw new NullPointerException("Glide loadImage, fragment is null.");
            }
            if (imageView != null) {
                Glide.with(AppContextHolder.getAppContext()).load(resolveUrl(str))
                        .apply(createLegacyPlaceholderOptions())
                        .into(imageView);
            }
            return;
        }
        if (fragment.isAdded() && imageView != null) {
            Glide.with(fragment)
                    .load(resolveUrl(str))
                    .apply(createLegacyPlaceholderOptions())
                    .into(imageView);
        }
    }

    /**
     * Loads as a Drawable, so the raw SimpleTarget passed in has to accept Drawables;
     * loadIntoTarget is the Bitmap variant.
     */
    public static void loadTarget(Context context, String str, SimpleTarget simpleTarget) {
        if (AppContextHolder.isContextSafe(context)) {
            Glide.with(context).load(resolveUrl(str)).into(simpleTarget);
        }
    }

    /**
     * Bitmap load with options into a raw SimpleTarget; only the options are null-checked.
     */
    public static void loadTargetWithOptions(Context context, String str, RequestOptions requestOptions, SimpleTarget simpleTarget) {
        if (AppContextHolder.isContextSafe(context)) {
            if (requestOptions != null) {
                Glide.with(context).asBitmap().load(resolveUrl(str)).apply(requestOptions).into(simpleTarget);
            }
        }
    }

    /**
     * Resource-id counterpart of loadTargetWithOptions, also decoded as a Bitmap.
     */
    public static void loadResourceTargetWithOptions(Context context, int resId, RequestOptions requestOptions, SimpleTarget simpleTarget) {
        if (AppContextHolder.isContextSafe(context)) {
            if (requestOptions != null) {
                Glide.with(context).asBitmap().load(Integer.valueOf(resId)).apply(requestOptions).into(simpleTarget);
            }
        }
    }

    /**
     * This variant checks the target for null, which the options variant above does not.
     */
    public static void loadResourceTarget(Context context, int resId, SimpleTarget simpleTarget) {
        if (AppContextHolder.isContextSafe(context)) {
            if (simpleTarget != null) {
                Glide.with(context).asBitmap().load(Integer.valueOf(resId)).into(simpleTarget);
            }
        }
    }

    /**
     * File load with Glide's defaults, giving a Drawable.
     */
    public static void loadFileImage(Context context, File file, ImageView imageView) {
        if (AppContextHolder.isContextSafe(context)) {
            if (file != null && imageView != null) {
                Glide.with(context).load(file).into(imageView);
            }
        }
    }

    public static void loadFileWithOptions(Context context, File file, ImageView imageView, RequestOptions requestOptions) {
        if (AppContextHolder.isContextSafe(context)) {
            if (file != null && imageView != null && requestOptions != null) {
                Glide.with(context).load(file).apply(requestOptions).into(imageView);
            }
        }
    }

    /**
     * Only the context and the view are checked; the bitmap is handed to Glide as it is.
     */
    public static void loadBitmapImage(Context context, Bitmap bitmap, ImageView imageView) {
        if (AppContextHolder.isContextSafe(context) && imageView != null) {
            Glide.with(context).load(bitmap)
                    .into(imageView);
        }
    }

    /**
     * Listener and options are both required, and the options are applied before the listener, in
     * the same order as loadImageWithListener.
     */
    public static void loadBitmapImageWithListener(Context context, Bitmap bitmap, ImageView imageView, RequestListener requestListener, RequestOptions requestOptions) {
        if (AppContextHolder.isContextSafe(context)) {
            if (imageView != null && requestListener != null && requestOptions != null) {
                Glide.with(context).load(bitmap).apply(requestOptions).listener(requestListener).into(imageView);
            }
        }
    }

    /**
     * Generic model load as a Drawable with no options; loadObjectSkipCache is the variant that
     * skips the memory cache.
     */
    public static void loadObjectImage(Context context, Object any, ImageView imageView) {
        if (AppContextHolder.isContextSafe(context)) {
            if (imageView != null) {
                Glide.with(context).asDrawable().load(any)
                        .into(imageView);
            }
        }
    }

    /**
     * Success-only callback: both helpers that use it drop load failures.
     */
    public interface LoadDrawableCallback {
        void onResourceReady(@Nullable Drawable resource);
    }

    /**
     * Used by both file loaders, which report either the cached File or a failure through it.
     */
    public interface LoadFileCallback {

        void onResourceReady(@Nullable File resource);

        void onLoadFailed();

    }

    /**
     * Fed from Glide's listener in loadBitmapWithCallback.
     */
    public interface LoadBitmapCallback {

        void onResourceReady(Bitmap resource);

        void onLoadFailed();

    }

    /**
     * Returns common_image_broken, the error drawable that createPlaceholderOptions and
     * createLegacyPlaceholderOptions set.
     */
    @DrawableRes
    public static int getErrorDrawableRes() {
        return R.drawable.common_image_broken;
    }

    /**
     * Passes width as the placeholder and height as the error drawable to createRequestOptions,
     * with no circle crop; createPlaceholderOptions2, for example, passes two drawable ids here.
     */
    public static RequestOptions createSizedOptions(int width, int height) {
        return createRequestOptions(false, width, height);
    }

    /**
     * requestGlideOptions chooses between RequestOptions.circleCropTransform() and a fresh instance. Width or
     * height values of 0 or below leave the matching option unset. For example,
     * createDefaultOptions passes (-1, -1), so neither is applied.
     */
    public static RequestOptions createRequestOptions(boolean requestGlideOptions, int width, int height) {
        RequestOptions requestOptions;
        if (requestGlideOptions) {
            // clone gives a separate object for the setters below, whose return values are not
            // used, so the shared circle-crop options stay untouched.
            requestOptions = RequestOptions.circleCropTransform().clone();
        } else {
            requestOptions = new RequestOptions();
        }

        // non-positive values leave the option unset
        if (width > 0) {
            // The width value is used as a drawable resource id for the placeholder, shown while
            // the request runs.
            requestOptions.placeholder(width);
        }
        if (height > 0) {
            // The height value is used as a drawable resource id for the error image, shown when
            // the load fails.
            requestOptions.error(height);
        }
        // Both cache settings are applied to every preset, including the default one.
        requestOptions.skipMemoryCache(false);
        // ALL keeps both the fetched source data and the decoded, transformed resource on disk.
        requestOptions.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        return requestOptions;
    }

    /**
     * width and height become placeholder and error exactly as in createRequestOptions. A radius
     * of 0 or less adds no corner transform, so createRoundedOptions(0, a, b) equals
     * createSizedOptions(a, b).
     */
    public static RequestOptions createRoundedOptions(int roundingRadius, int width, int height) {
        RequestOptions requestOptions = createRequestOptions(false, width, height);
        if (roundingRadius > 0) {
            // The options come from createRequestOptions without circle crop, so this is the only
            // transform they carry.
            requestOptions.transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(roundingRadius));
        }
        return requestOptions;
    }
}
