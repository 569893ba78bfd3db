/*
 * Opens the PictureSelector gallery for images or videos, in single or multiple mode, and turns
 * the picked LocalMedia items into file path strings for the caller's listener. Each full pick
 * method builds a picker with the shared theme and Glide image engine and registers a result
 * callback. The short overloads only fill in defaults for the camera and GIF flags. On a result,
 * the callback runs the items through getGalleryMediaPath, which may query the MediaStore to turn
 * a content URI into a file path. Cancelling the picker calls nothing on the listener.
 */
package com.rennomex.stoli.hui.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.rennomex.stoli.hui.App;
import com.rennomex.stoli.hui.R;

import java.util.ArrayList;
import java.util.List;

public class PicSelectUtils {

    public static void singleVideo(Activity activity, SinglePicListener listener) {
        singleVideo(activity, false, listener);
    }

    /**
     * Picks a single video; isCamera adds the camera entry to the gallery. The listener gets only
     * the first selected item's path, so this relies on the result holding at least one item.
     */
    public static void singleVideo(Activity activity, boolean isCamera, SinglePicListener listener) {
        PictureSelector
                .create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .isCamera(isCamera)
                .selectionMode(PictureConfig.SINGLE) //多选 or 单选
                .theme(R.style.pictureSelectStyle)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // A null listener is allowed, and the selection is then dropped without
                        // notice.
                        if (listener != null)
                            listener.onSelect(getGalleryMediaPath(result.get(0)));
                    }

                    // Cancelling leaves the listener uncalled, so callers get no event when the
                    // user backs out.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Passes maxNum as both the maximum and the minimum video count, so with maxNum 3 the picker
     * is set up to need exactly three videos.
     */
    public static void multipleVideo(Activity activity, int maxNum, MultiplePicListener listener) {
        multipleVideo(activity, false, maxNum, maxNum, listener);
    }

    public static void multipleVideo(Activity activity, int maxNum, int minNum, MultiplePicListener listener) {
        multipleVideo(activity, false, maxNum, minNum, listener);
    }

    /**
     * Both maxVideoSelectNum and maxSelectNum get maxNum, so the video limit and the general limit
     * agree; minNum sets only the video minimum.
     */
    public static void multipleVideo(Activity activity, boolean isCamera, int maxNum, int minNum, MultiplePicListener listener) {
        PictureSelector
                .create(activity)
                .openGallery(PictureMimeType.ofVideo())//全部 .PictureMimeType.ofAll()、图片 .ofImage()、视频 .ofVideo()、音频 .ofAudio()
                .isCamera(isCamera)
                .selectionMode(PictureConfig.MULTIPLE)
                .theme(R.style.pictureSelectStyle)
                .maxVideoSelectNum(maxNum)
                .maxSelectNum(maxNum)
                .minVideoSelectNum(minNum)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Paths come back in the order of the result list, one per item.
                        if (listener != null)
                            listener.onSelect(getGalleryMediaPath(result));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Defaults to no GIFs and no camera entry.
     */
    public static void singlePic(Activity activity, SinglePicListener listener) {
        singlePic(activity, false, false, listener);
    }

    /**
     * isGif lets GIF images appear in the image gallery; as with videos, the listener gets only
     * the first item's path.
     */
    public static void singlePic(Activity activity, boolean isGif, boolean isCamera, SinglePicListener listener) {
        PictureSelector
                .create(activity)
                .openGallery(PictureMimeType.ofImage())
                .isGif(isGif)
                .isCamera(isCamera)
                .selectionMode(PictureConfig.SINGLE)
                .theme(R.style.pictureSelectStyle)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (listener != null)
                            listener.onSelect(getGalleryMediaPath(result.get(0)));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    public static void singlePic(Fragment fragment, SinglePicListener listener) {
        singlePic(fragment, false, false, listener);
    }

    /**
     * The same picker as the Activity version, but created from a Fragment, so that fragment hosts
     * it.
     */
    public static void singlePic(Fragment fragment, boolean isGif, boolean isCamera, SinglePicListener listener) {
        PictureSelector
                .create(fragment)
                .openGallery(PictureMimeType.ofImage())
                .isGif(isGif)
                .isCamera(isCamera)
                .selectionMode(PictureConfig.SINGLE)
                .theme(R.style.pictureSelectStyle)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (listener != null)
                            listener.onSelect(getGalleryMediaPath(result.get(0)));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    public static void multiplePic(Activity activity, int maxNum, MultiplePicListener listener) {
        multiplePic(activity, false, false, maxNum, listener);
    }

    /**
     * The image count is limited only through maxSelectNum, and no minimum is set here.
     */
    public static void multiplePic(Activity activity, boolean isGif, boolean isCamera, int maxNum, MultiplePicListener listener) {
        PictureSelector
                .create(activity)
                .openGallery(PictureMimeType.ofImage())
                .isGif(isGif)
                .isCamera(isCamera)
                .selectionMode(PictureConfig.MULTIPLE)
                .theme(R.style.pictureSelectStyle)
                .maxSelectNum(maxNum)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (listener != null)
                            listener.onSelect(getGalleryMediaPath(result));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    public static void multiplePic(Fragment fragment, int maxNum, MultiplePicListener listener) {
        multiplePic(fragment, false, false, maxNum, listener);
    }

    /**
     * The Fragment-hosted counterpart of the Activity multiple-image pick, with the same flags and
     * limit.
     */
    public static void multiplePic(Fragment fragment, boolean isGif, boolean isCamera, int maxNum, MultiplePicListener listener) {
        PictureSelector
                .create(fragment)
                .openGallery(PictureMimeType.ofImage())
                .isGif(isGif)
                .isCamera(isCamera)
                .selectionMode(PictureConfig.MULTIPLE)
                .theme(R.style.pictureSelectStyle)
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(maxNum)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (listener != null)
                            listener.onSelect(getGalleryMediaPath(result));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 获取图片路径
     */
    public static String getGalleryMediaPath(LocalMedia media) {
        // Sources are checked in a fixed order and each later hit overwrites the earlier one. The
        // priority is therefore the cut path, then the real path, then the Android Q copy path,
        // with getPath used only when all of these leave the path empty. For example, a real path
        // "/a.jpg" with isCut true and cut path "/c.jpg" gives "/c.jpg".
        String path = null;
        if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
            path = media.getAndroidQToPath();
        }
        if (!TextUtils.isEmpty(media.getRealPath())) {
            path = media.getRealPath();
        }
        // A cut item takes its cut path even if that path is empty; the emptiness check below then
        // falls back to getPath.
        if (media.isCut()) {
            path = media.getCutPath();
        }
        if (TextUtils.isEmpty(path)) {
            path = media.getPath();
        }
        //路径为content://时转为真实路径
        if (path != null && path.startsWith("content://media")) {
            path = getRealPathFromUri(Uri.parse(path));
        }
        return path;
    }

    /**
     * 获取图片路径
     */
    public static ArrayList<String> getGalleryMediaPath(List<LocalMedia> mediaList) {
        // Builds a new list in input order, one path per item, so an empty input gives an empty
        // list.
        ArrayList<String> srcImagePaths = new ArrayList<>();
        for (LocalMedia media : mediaList) {
            srcImagePaths.add(getGalleryMediaPath(media));
        }
        return srcImagePaths;
    }

    /**
     * Resolves a content URI to a file path by querying the app-wide context's content resolver
     * for the DATA column and reading the first row.
     */
    public static String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = App.getContext().getContentResolver().query(contentUri, proj, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // The cursor must be moved onto a row before getString can read from it.
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Callback for single picks; it receives one path, which can be null when no source yielded
     * one.
     */
    public interface SinglePicListener {
        /**
         * 返回选择的图片路径
         */
        void onSelect(String picPath);
    }

    /**
     * Callback for multiple picks; it receives one path per selected item, in result order.
     */
    public interface MultiplePicListener {
        /**
         * 返回选择的图片路径集合
         */
        void onSelect(ArrayList<String> picPaths);
    }

}
