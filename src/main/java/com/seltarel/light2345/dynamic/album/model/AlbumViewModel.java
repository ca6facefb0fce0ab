/*
 * Loads the device's images from MediaStore on an IO thread and publishes them through LiveData,
 * along with the subset whose paths were passed in as already selected. The query keeps only
 * certain image MIME types, can include GIFs, and can apply an optional minimum width and height.
 * getAllPhotos starts the single load on its first call. setIncludeGif and setMinSize only affect
 * the query if they are called before that. getSelectedPhotos must be called before the result
 * arrives, or the selected list is never posted. onCleared disposes a load still in flight.
 */
package com.seltarel.light2345.dynamic.album.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Pair;

import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.dynamic.album.PhotoInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlbumViewModel extends ViewModel {

    /**
     * Added as the first selection argument only when includeGif is set, matching the extra
     * placeholder prepended to the WHERE clause.
     */
    private static final String gifMimeType = "image/gif";

    /**
     * Exactly five entries, one for each of the five fixed mime_type=? placeholders built in
     * queryImages; changing the count requires changing the clause too.
     */
    private static final String[] imageMimeTypes = new String[]{
            "image/jpg", "image/jpeg", "image/png", "image/bmp", "image/webp"
    };


    /**
     * Stays null until the first getAllPhotos call, so it also marks whether a load has already
     * been started.
     */
    private MutableLiveData<List<PhotoInfo>> allPhotos = null;
    /**
     * Results are posted here only if a caller has already created it through getSelectedPhotos.
     */
    private MutableLiveData<List<PhotoInfo>> selectedPhotos = null;

    private Disposable loadDisposable = null;
    /**
     * Paths to mark as selected in the next query; set by getAllPhotos and cleared after each
     * query so they apply once.
     */
    private List<String> selectedPaths = null;
    private boolean includeGif;

    /**
     * -1 means no size filter; the filter is applied only when both minWidth and minHeight differ
     * from -1.
     */
    private int minWidth = -1;
    private int minHeight = -1;

    /**
     * Builds a parameterised WHERE clause, queries external images newest first, and returns all
     * photos plus those whose path is in selectedPaths. With includeGif true and size 100x200, the
     * clause has six mime_type=? terms and the arguments are [image/gif, image/jpg, image/jpeg,
     * image/png, image/bmp, image/webp, 100, 200].
     */
    @WorkerThread
    private Pair<List<PhotoInfo>, List<PhotoInfo>> queryImages(Context context) {
        List<PhotoInfo> list = new ArrayList<>();
        List<PhotoInfo> selectList = new ArrayList<>();

        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA
        };
        List<String> selectionArgs = new ArrayList<>();
        StringBuilder whereSelection = new StringBuilder("(");
        if (includeGif) {
            whereSelection.append(MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " or ");
        }
        whereSelection.append(MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " or ")
                .append(MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " or ")
                .append(MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " or ")
                .append(MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " or ")
                .append(MediaStore.Files.FileColumns.MIME_TYPE + "=?)");
        // The GIF argument is added before the fixed types because its placeholder comes first in
        // the clause; the argument order must follow the placeholder order.
        if (includeGif) {
            selectionArgs.add(gifMimeType);
        }
        selectionArgs.addAll(Arrays.asList(imageMimeTypes));
        // Rows whose WIDTH is NULL pass the size filter, so images without recorded dimensions are
        // still listed.
        if (minWidth != -1 && minHeight != -1) {
            whereSelection.append(" AND ((")
                    .append(MediaStore.Images.Media.WIDTH + ">=?" + " AND ")
                    .append(MediaStore.Images.Media.HEIGHT + ">=?)")
                    .append(" OR ")
                    .append(MediaStore.Images.Media.WIDTH)
                    .append(" is NULL")
                    .append(")");
            selectionArgs.add(String.valueOf(minWidth));
            selectionArgs.add(String.valueOf(minHeight));
        }

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                whereSelection.toString(),
                selectionArgs.toArray(new String[0]),
                MediaStore.Images.Media.DATE_MODIFIED + " desc");

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                // Checked once, so the per-row membership test is skipped when there is nothing to
                // preselect.
                boolean hasSelected = !ListUtils.isNullOrEmpty(selectedPaths);

                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    PhotoInfo info = new PhotoInfo();
                    info.path = path;
                    list.add(info);
                    if (hasSelected) {
                        // A linear search of selectedPaths for every row; the selected list keeps
                        // the cursor's newest-first order, not the order of selectedPaths.
                        info.isSelected = selectedPaths.contains(path);
                        if (info.isSelected) {
                            selectList.add(info);
                        }
                    }

                }

            }
            cursor.close();
        }
        // Clears the preselection once it has been used, so it never carries over into a later
        // query.
        selectedPaths = null;
        return new Pair<>(list, selectList);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
    }

    public void setMinSize(int minWidth, int minHeight) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    public void setIncludeGif(boolean includeGif) {
        this.includeGif = includeGif;
    }

    /**
     * Disposes any earlier subscription first, so only one query result can reach the LiveData.
     */
    @UiThread
    private void loadImages(Context context) {
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        loadDisposable = Observable.create(new ObservableOnSubscribe<Pair<List<PhotoInfo>, List<PhotoInfo>>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<List<PhotoInfo>, List<PhotoInfo>>> emitter) {
                // Runs on Schedulers.io() because of subscribeOn below; a thrown query error
                // reaches the error consumer instead of the result consumer.
                emitter.onNext(queryImages(context));
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<List<PhotoInfo>, List<PhotoInfo>>>() {
                    @Override
                    public void accept(Pair<List<PhotoInfo>, List<PhotoInfo>> pair) throws Exception {
                        if (allPhotos != null) {
                            allPhotos.postValue(pair.first);
                        }
                        if (selectedPhotos != null) {
                            selectedPhotos.postValue(pair.second);
                        }
                        // Cleared again on the main thread once the result has been delivered.
                        selectedPaths = null;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed query shows an empty album instead of crashing.
                        if (allPhotos != null) {
                            allPhotos.postValue(new ArrayList<PhotoInfo>());
                        }
                        if (selectedPhotos != null) {
                            selectedPhotos.postValue(new ArrayList<PhotoInfo>());
                        }
                        selectedPaths = null;
                    }
                });
    }

    /**
     * Only the first call stores selectedList and starts a load; later calls return the same
     * LiveData and ignore their arguments.
     */
    public LiveData<List<PhotoInfo>> getAllPhotos(Context context, List<String> selectedList) {
        if (allPhotos == null) {
            allPhotos = new MutableLiveData<>();
            selectedPaths = selectedList;
            loadImages(context);
        }
        return allPhotos;
    }

    /**
     * Created lazily and never triggers a load itself; it only receives values from a load started
     * by getAllPhotos.
     */
    public LiveData<List<PhotoInfo>> getSelectedPhotos() {
        if (selectedPhotos == null) {
            selectedPhotos = new MutableLiveData<>();
        }
        return selectedPhotos;
    }
}
