/*
 * Implements IGlideDelegator by turning each display request into a Glide request that loads a
 * url, Drawable or resource id into an ImageView, with optional rounded or per-corner transforms,
 * circle crop, placeholder and error images, or RGB_565 decoding. Every request except the
 * Activity overload of load is started from PluginHost's context rather than from the view's own.
 * When an IRequestListener is given, an anonymous RequestListener adapts Glide's callbacks to it,
 * dropping the Target and DataSource arguments. The class keeps no state of its own; downloadImg
 * and downloadImgByFile block the caller, and loadIntoTarget forwards results to an arbitrary
 * object by reflection.
 */
package com.teltetec.pluginsdk.tool.glide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.common.interactive.tool.glide.IGlideDelegator;
import com.common.interactive.tool.glide.IRequestListener;
import com.teltetec.pluginsdk.annotation.KeepAnnotation;
import com.teltetec.pluginsdk.plugin.PluginHost;
import com.teltetec.pluginsdk.utils.ReflectUtils;
import com.teltetec.shell.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

@KeepAnnotation
public class GlideDelegatorImp implements IGlideDelegator {
    @Override
    public void displayCornerImageViewWithListener(ImageView view, String url, int cornerRadius, final IRequestListener listener) {
        // A non-positive radius returns without starting any request, so the view keeps whatever
        // it showed before; a null url is still handed to Glide.
        if (view == null || cornerRadius <= 0) {
            return;
        }
        // bitmapTransform sets RoundedCorners as the only transformation, so the image is rounded
        // at its scaled size with no crop first.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(cornerRadius));
        RequestBuilder<Drawable> requestBuilder = Glide.with(PluginHost.getInstance().getContext()).load(url);

        // The boolean returned by the caller's listener is passed straight back to Glide: true
        // means the callback handled the result, and Glide then does not put the resource or error
        // into the view itself.
        if(listener != null) {
            requestBuilder = requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                        DataSource dataSource, boolean isFirstResource) {
                    return listener.onResourceReady(resource, model, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                        boolean isFirstResource) {
                    return listener.onLoadFailed(e, model, isFirstResource);
                }
            });
        }
        // into(view) replaces any request already running on this view, so quick reuse in lists
        // shows only the latest url.
        requestBuilder.apply(options).into(view);
    }

    public void displayCornerImageViewWithListener(ImageView view, String url, int cornerRadius,
            boolean topRightEnable, boolean bottomRightEnable, boolean bottomLeftEnable,
            boolean topLeftEnable, final IRequestListener listener) {
        if (view == null || cornerRadius <= 0) {
            return;
        }
        // Each flag turns rounding on for one corner; they are passed in the order top-right,
        // bottom-right, bottom-left, top-left, the same order as this method's parameters.
        RequestOptions options = RequestOptions.bitmapTransform(
                new CornerTransform(cornerRadius, topRightEnable, bottomRightEnable, bottomLeftEnable, topLeftEnable));

        RequestBuilder<Drawable> requestBuilder = Glide.with(PluginHost.getInstance().getContext()).load(url);

        if(listener != null) {
            requestBuilder = requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                        DataSource dataSource, boolean isFirstResource) {
                    return listener.onResourceReady(resource, model, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                        boolean isFirstResource) {
                    return listener.onLoadFailed(e, model, isFirstResource);
                }
            });
        }
        requestBuilder.apply(options).into(view);
    }

    @Override
    public void displayGifImageView(int gifImageRes, ImageView gifImageView) {
        // Zero and negative ids are rejected before Glide sees them; 0 is never a valid resource
        // id.
        if (gifImageView == null || gifImageRes <= 0) {
            return;
        }
        Glide.with(PluginHost.getInstance().getContext()).load(gifImageRes).into(gifImageView);
    }

    @Override
    public void displayImageViewWithListener(ImageView view, String url, final IRequestListener listener) {
        if (view == null) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(PluginHost.getInstance().getContext()).load(url);
        if(listener != null) {
            requestBuilder = requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                        DataSource dataSource, boolean isFirstResource) {
                    return listener.onResourceReady(resource, model, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                        boolean isFirstResource) {
                    return listener.onLoadFailed(e, model, isFirstResource);
                }
            });
        }
        requestBuilder.into(view);
    }

    /**
     * Same as displayImageViewWithListener but decoded at the source's full pixel size.
     */
    public void displayPhotoWithListenerAndOriginal(ImageView view, String url, final IRequestListener listener) {
        if (view == null) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(PluginHost.getInstance().getContext()).load(url);
        if(listener != null) {
            requestBuilder = requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                        DataSource dataSource, boolean isFirstResource) {
                    return listener.onResourceReady(resource, model, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                        boolean isFirstResource) {
                    return listener.onLoadFailed(e, model, isFirstResource);
                }
            });
        }
        // SIZE_ORIGINAL stops Glide from downsampling to the view's size, so a large photo is
        // decoded at full resolution and uses memory to match, for example 4000x3000 at four bytes
        // per pixel is about 48 MB.
        requestBuilder.override(Target.SIZE_ORIGINAL)
                .into(view);
    }

    @Override
    public void displayircleCropTransform(ImageView view, String url, Drawable defaultImageId) {
        if (view == null) {
            return;
        }
        // One drawable serves as both placeholder and error image; a null drawable simply means
        // none is shown.
        RequestOptions options = RequestOptions.circleCropTransform()
                .placeholder(defaultImageId)
                .error(defaultImageId);
        Glide.with(PluginHost.getInstance().getContext()).load(url).apply(options).into(view);
    }


    /**
     * Blocks the calling thread for up to timeout milliseconds; any failure, timeout or
     * interruption is printed and turned into a null return.
     */
    public Bitmap downloadImg(String url, long timeout) {
        try {
            FutureTarget<Bitmap> futureTarget = Glide.with(PluginHost.getInstance().getContext()).asBitmap()
                    .load(url)
                    .submit();
            // Glide's future rejects a blocking get on the main thread while the load is
            // unfinished, so a main-thread call normally lands in the catch and returns null.
            return futureTarget.get(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * downloadOnly fetches the source bytes into Glide's disk cache and returns the cached File
     * rather than a decoded image; failures also give null.
     */
    public File downloadImgByFile(String url, long timeout) {
        try {
            FutureTarget<File> futureTarget = Glide.with(PluginHost.getInstance().getContext())
                    .downloadOnly()
                    .load(url)
                    .submit();
            return futureTarget.get(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only for Glide's own GifDrawable; a null drawable or any other Drawable type gives
     * false.
     */
    public boolean isGifDrawable(Drawable drawable) {
        boolean isGifDrawable = false;
        try {
            isGifDrawable = (drawable instanceof GifDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isGifDrawable;
    }

    /**
     * The only overload bound to the given Activity's lifecycle instead of PluginHost's context;
     * Glide refuses to start a load for a destroyed Activity.
     */
    public void load(Activity context, ImageView view, String url, Drawable errDrawable, IRequestListener listener) {
        if (null == view || null == errDrawable) {
            return;
        }

        // errDrawable is required (null returns early) and is shown both while loading and on
        // failure.
        RequestOptions options = RequestOptions.errorOf(errDrawable).placeholder(errDrawable);
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(context)
                .load(url)
                .apply(options);

        if (null != listener) {
            drawableRequestBuilder = drawableRequestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                        Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return listener.onResourceReady(resource, model, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                        boolean isFirstResource) {
                    return listener.onLoadFailed(e, model, isFirstResource);
                }
            });
        }

        drawableRequestBuilder.into(view);

    }

    @Override
    public void load(ImageView imageView, Drawable url) {
        if (null == imageView || null == url) {
            return;
        }
        // Placeholder and error both use the same color resource, so an empty grey block shows
        // until the drawable is set.
        RequestOptions options = RequestOptions.placeholderOf(R.color.plugin_news2345_dcdcdc).error(R.color.plugin_news2345_dcdcdc);

        Glide.with(PluginHost.getInstance().getContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void load(ImageView imageView, Drawable url, Drawable errDrawable) {
        if (null == imageView || null == url || null == errDrawable) {
            return;
        }
        RequestOptions options = RequestOptions.errorOf(errDrawable).placeholder(errDrawable);
        Glide.with(PluginHost.getInstance().getContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void load(ImageView imageView, Drawable url, Drawable errDrawable, IRequestListener listener) {
        if (null == imageView || null == url || null == errDrawable) {
            return;
        }
        RequestOptions options = RequestOptions.errorOf(errDrawable).placeholder(errDrawable);
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(PluginHost.getInstance().getContext())
                .load(url)
                .apply(options);

        if (null != listener) {
            drawableRequestBuilder = drawableRequestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                        Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return listener.onResourceReady(resource, model, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                        boolean isFirstResource) {
                    return listener.onLoadFailed(e, model, isFirstResource);
                }
            });
        }

        drawableRequestBuilder.into(imageView);
    }

    @Override
    public void load(ImageView imageView, String url) {
        // Only the view is checked; a null url goes to Glide, which shows the error color.
        if (null == imageView) {
            return;
        }
        RequestOptions options = RequestOptions.placeholderOf(R.color.plugin_news2345_dcdcdc).error(R.color.plugin_news2345_dcdcdc);

        Glide.with(PluginHost.getInstance().getContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void load(ImageView imageView, String url, int errId) {
        // errId must be a positive resource id, since it becomes both placeholder and error; 0 or
        // below returns without loading.
        if (null == imageView || 0 >= errId) {
            return;
        }
        RequestOptions options = RequestOptions.placeholderOf(errId).error(errId);
        Glide.with(PluginHost.getInstance().getContext()).load(url).apply(options).into(imageView);

    }

    @Override
    public void load(ImageView imageView, String url, Drawable errDrawable) {
        if (null == imageView || null == errDrawable) {
            return;
        }
        RequestOptions options = RequestOptions.errorOf(errDrawable).placeholder(errDrawable);
        Glide.with(PluginHost.getInstance().getContext()).load(url).apply(options).into(imageView);
    }

    @Override
    public void load(ImageView imageView, String url, Drawable errDrawable, IRequestListener listener) {
        if (null == imageView || null == errDrawable) {
            return;
        }
        RequestOptions options = RequestOptions.errorOf(errDrawable).placeholder(errDrawable);
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(PluginHost.getInstance().getContext())
                .load(url)
                .apply(options);

        if (null != listener) {
            drawableRequestBuilder = drawableRequestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                        Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return listener.onResourceReady(resource, model, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                        boolean isFirstResource) {
                    return listener.onLoadFailed(e, model, isFirstResource);
                }
            });
        }

        drawableRequestBuilder.into(imageView);
    }

    /**
     * asBitmap decodes to a static Bitmap, so an animated GIF shows only its first frame.
     */
    public void loadAsBitmap(ImageView imageView, Drawable url, Drawable errDrawable) {
        if (null == imageView || null == url || null == errDrawable) {
            return;
        }
        RequestOptions options = RequestOptions.errorOf(errDrawable).placeholder(errDrawable);
        Glide
                .with(PluginHost.getInstance().getContext())
                .asBitmap()
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public void loadAsBitmap(ImageView imageView, String url, Drawable errDrawable) {
        if (null == imageView || null == errDrawable) {
            return;
        }
        RequestOptions options = RequestOptions.errorOf(errDrawable).placeholder(errDrawable);
        Glide
                .with(PluginHost.getInstance().getContext())
                .asBitmap()
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * target may be any object; it receives the result only if it declares public-reachable
     * methods named onResourceReady and onLoadCleared that take a Drawable.
     */
    public void loadIntoTarget(String url, final Object target) {
        try {
            Glide
                    .with(PluginHost.getInstance().getContext())
                    .load(url)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(new CustomTarget<Drawable>() {

                        // Callbacks are forwarded to the target by reflection.
                        @Override
                        public void onResourceReady(@NonNull Drawable drawable,
                                @Nullable Transition<? super Drawable> transition) {
                            // A null target still runs the load and fills the cache; only the
                            // forwarding is skipped.
                            if (null != target) {
                                try {
                                    // The method is looked up by name and Drawable parameter; a
                                    // target lacking it throws here, the exception is printed, and
                                    // the drawable is dropped.
                                    ReflectUtils.on(target).method("onResourceReady", new Class[]{Drawable.class})
                                            .invoke(new Object[]{drawable});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // Glide calls onLoadCleared when it releases the resource, so the
                            // target must stop drawing the previous drawable; placeholder is null
                            // here as none was set.
                            if (null != target) {
                                try {
                                    ReflectUtils.on(target).method("onLoadCleared", new Class[]{Drawable.class})
                                            .invoke(new Object[]{placeholder});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadNoHolder(ImageView imageView, Drawable url) {
        // No placeholder or error image is configured, so the view shows its previous content
        // until the new drawable is set.
        if (null == imageView || null == url) {
            return;
        }
        Glide.with(PluginHost.getInstance().getContext()).load(url).into(imageView);
    }

    public void loadWithRGB565(ImageView imageView, String url, int borderRadius, Drawable errDrawable, IRequestListener listener) {
        // Negative radius returns early, but 0 is allowed and means crop only; RoundedCorners
        // rejects a radius that is not positive, which is why the zero case builds its array
        // without it, e.g. radius 0 gives CenterCrop alone, radius 12 gives CenterCrop then
        // RoundedCorners(12).
        if (null == imageView || null == errDrawable || 0 > borderRadius) {
            return;
        }
        // The transforms are applied in array order, with CenterCrop first and, for a positive
        // radius, RoundedCorners second.
        // RGB_565 uses two bytes per pixel instead of four, halving bitmap memory but dropping
        // alpha.
        RequestOptions options = ((RequestOptions) RequestOptions
                .errorOf(errDrawable).placeholder(errDrawable))
                .transform(0 == borderRadius ? new Transformation[]{new CenterCrop()} : new Transformation[]{
                        new CenterCrop(),
                        new RoundedCorners(borderRadius)})
                .format(DecodeFormat.PREFER_RGB_565)
                .dontAnimate();

        // options are applied to the builder only after the listener is attached, together with
        // the placeholder, transforms and format.
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(PluginHost.getInstance().getContext())
                .load(url);

        if (null != listener) {
            drawableRequestBuilder = drawableRequestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                        Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return listener.onResourceReady(resource, model, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                        boolean isFirstResource) {
                    return listener.onLoadFailed(e, model, isFirstResource);
                }
            });
        }

        drawableRequestBuilder.apply(options).into(imageView);
    }

    public void loadWithRGB565(ImageView imageView, String url, int borderRadius,
            boolean topRightEnable, boolean bottomRightEnable, boolean bottomLeftEnable,
            boolean topLeftEnable, Drawable errDrawable, IRequestListener listener) {
        // Unlike the overload above, a zero radius is not special-cased: CornerTransform is always
        // added after CenterCrop.
        if (null == imageView || null == errDrawable || 0 > borderRadius) {
            return;
        }
        // Listing CenterCrop first means the corners are cut from the image already cropped to the
        // view's bounds, so rounded edges line up with the view; dontAnimate drops the cross-fade.
        RequestOptions options = RequestOptions
                .errorOf(errDrawable).placeholder(errDrawable)
                .transform(new Transformation[]{
                        new CenterCrop(),
                        new CornerTransform(borderRadius,
                        topRightEnable,
                        bottomRightEnable,
                        bottomLeftEnable,
                        topLeftEnable)})
                .format(DecodeFormat.PREFER_RGB_565)
                .dontAnimate();

        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(PluginHost.getInstance().getContext())
                .load(url);

        if (null != listener) {
            drawableRequestBuilder = drawableRequestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                        Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return listener.onResourceReady(resource, model, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                        boolean isFirstResource) {
                    return listener.onLoadFailed(e, model, isFirstResource);
                }
            });
        }

        drawableRequestBuilder.apply(options).into(imageView);
    }

    @Override
    public void loadWithRGB565(ImageView imageView, String url, Drawable errDrawable) {
        // Plain load without transforms; only the decode format, placeholder and error image
        // differ from the two-argument String load.
        if (null == imageView || null == errDrawable) {
            return;
        }
        // With no transform, RGB_565 still halves memory for opaque images, and dontAnimate makes
        // the result replace the placeholder at once.
        RequestOptions options = RequestOptions
                .errorOf(errDrawable).placeholder(errDrawable)
                .format(DecodeFormat.PREFER_RGB_565)
                .dontAnimate();

        Glide.with(PluginHost.getInstance().getContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }
}
