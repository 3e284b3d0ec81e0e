package com.obrilor.video.talent.utils.image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.constants.Constants;
import com.obrilor.video.talent.domain.LoadImage;
import com.obrilor.video.talent.utils.Base64;
import com.obrilor.video.talent.utils.FileHelper;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageUtil {
    /**
     * Values are weak references, so a cached bitmap can be collected while its entry stays in the
     * map.
     */
    private WeakHashMap<Integer, WeakReference<Bitmap>> mBitmaps;
    private WeakHashMap<Integer, WeakReference<Drawable>> mDrawables;
    private Context mContext;

    public ImageUtil(Context context) {
        // The application context keeps this cache from holding on to an Activity.
        mContext = context.getApplicationContext();

        mBitmaps = new WeakHashMap<Integer, WeakReference<Bitmap>>();
        mDrawables = new WeakHashMap<Integer, WeakReference<Drawable>>();
    }

    public Bitmap getBitmap(int resource) {
        if (!mBitmaps.containsKey(resource) && mContext != null) {
            mBitmaps.put(resource, new WeakReference<Bitmap>(readDrawableBitmap(mContext, resource)));
        }

        // Returns null once the cached bitmap has been collected, because the existing entry is
        // not reloaded.
        return mBitmaps.get(resource).get();
    }

    public Drawable getDrawable(int resource) {
        if (!mDrawables.containsKey(resource) && mContext != null) {
            mDrawables.put(resource, new WeakReference<Drawable>(mContext.getResources().getDrawable(resource)));
        }

        return mDrawables.get(resource).get();
    }

    /**
     * Previously returned bitmaps are recycled and must not be drawn after this call.
     */
    public void recycleBitmaps() {
        Iterator<Map.Entry<Integer, WeakReference<Bitmap>>> itr = mBitmaps.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<Integer, WeakReference<Bitmap>> e = itr.next();
            Bitmap cached = e.getValue().get();
            // the weak reference may already have been cleared
            if (cached != null) {
                cached.recycle();
            }
        }
        mBitmaps.clear();
    }

    /**
     * 以Bitmap的形式读取到一张图片
     *
     * @param context
     * @param resId
     * @return
     */
    public static Bitmap readDrawableBitmap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 has no alpha channel and halves memory compared with ARGB_8888.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            FileHelper.closeQuietly(is);
        }
    }

    /**
     * 读取一张大图片
     *
     * @param context
     * @param resId
     * @return
     */
    public static Bitmap readDrawableBigBitmap(Context context, int resId) {
        InputStream is = context.getResources().openRawResource(resId);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);
        FileHelper.closeQuietly(is);
        options.inSampleSize = computeSampleSize(options, -1, 128 * 128);
        options.inJustDecodeBounds = false;
        is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            FileHelper.closeQuietly(is);
        }
    }

    /**
     * 解析图片压缩大小
     *
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     * @return
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            // Sizes up to 8 round up to the next power of two, so 3 becomes 4 and 5 becomes 8; 0
            // or 1 leaves the loop unentered and yields 1.
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // Sample sizes above 8 are rounded up to a multiple of 8 rather than a power of two,
            // so 13 becomes 16 and 17 becomes 24.
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * 得到初始的图片大小
     *
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     * @return
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // The smallest sample size that keeps the pixel count under the cap. For 1024x768 with a
        // 128*128 cap, sqrt(786432 / 16384) is about 6.93, which gives 7, and computeSampleSize
        // then rounds that to 8.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // With no minimum side length, 128 is the upper bound on the sample size.
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        // When the two bounds do not overlap, the pixel cap wins over the minimum side length.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        if ((maxNumOfPixels == -1)
                && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * 获取一张图片的Base64编码
     *
     * @param bitmap
     * @return
     */
    public static String getBitmapStrBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos); // 参数如果为100那么就不压缩
        byte[] bytes = baos.toByteArray();
        return new String(Base64.encode(bytes));
    }

    /**
     * 转化Bitmap位ARGB_8888编码方式
     *
     * @param sourceImg
     * @param number
     * @return
     */
    public static Bitmap setAlpha(Bitmap sourceImg, int number) {
        try {
            int[] argb = new int[sourceImg.getWidth() * sourceImg.getHeight()];
            sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0, sourceImg.getWidth(), sourceImg.getHeight());
            // number is a percentage from 0 to 100 mapped onto 0 to 255. 50 becomes 127.
            number = number * 255 / 100;
            for (int i = 0; i < argb.length; i++) {
                // Fully transparent pixels keep alpha 0, so only visible pixels get the new alpha.
                if ((argb[i] & 0xff000000) != 0) {
                    argb[i] = (number << 24) | (argb[i] & 0x00FFFFFF);
                }
            }
            // The result is a new ARGB_8888 bitmap and the source is not recycled. On
            // OutOfMemoryError the source is returned unchanged.
            sourceImg = Bitmap.createBitmap(argb, sourceImg.getWidth(), sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
            return sourceImg;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return sourceImg;
    }

    /**
     * Drawable转Bitmap
     *
     * @param drawable
     * @return
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // draw() paints into the drawable's bounds, so they must cover the bitmap first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 以BitMap的形式获取本地图片
     *
     * @param sImagePath 图片的本地路径
     * @return
     */
    public static Bitmap getImgCacheFromLocal2Bitmap(String sImagePath) {
        Bitmap bitmap = null;
        // Returns null for an empty path, a missing file or a failed decode.
        if (!TextUtils.isEmpty(sImagePath)) {
            try {
                File f = new File(sImagePath);
                if (f.exists()) {
                    FileInputStream fis = new FileInputStream(f);
                    bitmap = BitmapFactory.decodeStream(fis);
                    fis.close();
                }
            } catch (Exception ex) {
                if (LogUtil.DEBUG) {
                    ex.printStackTrace();
                }
                bitmap = null;
            }

        }
        return bitmap;
    }

    /**
     * 以byte数组的形式获取本地图片
     *
     * @param sImagePath 图片的本地路径
     * @return
     */
    public static byte[] getImgCacheFromLocal2Byte(String sImagePath) {
        byte[] bs = null;
        if (!TextUtils.isEmpty(sImagePath)) {
            try {
                File f = new File(sImagePath);
                if (f.exists()) {
                    FileInputStream fis = new FileInputStream(f);
                    int longth = fis.available();
                    bs = new byte[longth];
                    fis.read(bs);
                    fis.close();
                }
            } catch (Exception ex) {
                if (LogUtil.DEBUG) {
                    ex.printStackTrace();
                }
                bs = null;
            }

        }
        return bs;
    }

    /**
     * 保存Bitmap形式的图片到本地
     *
     * @param oldbitmap    Bitmap形式的图片
     * @param sNewImagePath 要保存到本地的目录
     * @return
     */
    public static boolean saveImage(Bitmap oldbitmap, String sNewImagePath) {
        boolean saveFlage = false;
        FileOutputStream fileout = null;
        try {
            // The path is opened as a file and overwritten, and its parent directory must already
            // exist. Any exception gives false.
            fileout = new FileOutputStream(sNewImagePath);
            oldbitmap.compress(Bitmap.CompressFormat.PNG, 100, fileout);
            fileout.flush();
            fileout.close();
            saveFlage = true;
        } catch (Exception e) {
            if (LogUtil.DEBUG) {
                e.printStackTrace();
            }
            saveFlage = false;
        } finally {
            FileHelper.closeQuietly(fileout);
        }
        return saveFlage;
    }

    /**
     * 保存byte形式的图片到本地
     *
     * @param oldbitmap    byte形式的图片
     * @param sNewImagePath 要保存到本地的目录
     * @return
     */
    public static boolean saveImage(byte[] oldbitmap, String sNewImagePath) {
        boolean saveFlage = false;
        try {
            FileOutputStream fileout = new FileOutputStream(sNewImagePath);
            fileout.write(oldbitmap);
            fileout.flush();
            fileout.close();

            saveFlage = true;
        } catch (Exception e) {
            if (LogUtil.DEBUG) {
                e.printStackTrace();
            }
            saveFlage = false;
        }
        return saveFlage;
    }

    /**
     * byte数组转换成为Bimap
     *
     * @param b
     * @return
     */
    public static Bitmap bytes2Bimap(byte[] b) {

        // Null or empty input returns null without decoding.
        if (b != null && b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        return null;
    }

    /**
     * 旋转位图
     *
     * @param curDegrees 要旋转的角度
     */
    public static Bitmap rotateBitmap(Bitmap bm, float curDegrees) {
        if (bm == null)
            return null;
        int bmpW = bm.getWidth();
        int bmpH = bm.getHeight();
        Matrix mt = new Matrix();
        mt.setRotate(curDegrees);
        // The input bitmap is recycled after rotation unless it is itself returned, so callers
        // must use only the returned bitmap.
        Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bmpW, bmpH, mt, true);
        if (bitmap != bm && !bm.isRecycled()) {
            bm.recycle();
        }
        return bitmap;
    }

    /**
     * 定义一个接口压缩完成后回调
     */
    public interface OnCompressFinishListener {
        /**
         * Called on the UI thread from onPostExecute, with null when compression failed.
         */
        public void finishListener(LoadImage image);
    }

    /**
     * 获取图片
     *
     * @param context
     * @param imageUri       图片的Uri
     * @param spareBitmap    如额从Uri中没有获取到图片
     * @param listener
     * @return LoadImage
     */
    public static LoadImage findUriByImage(Context context, Uri imageUri, Bitmap spareBitmap, OnCompressFinishListener listener) {
        // Returns null when imageUri is null, since the latest photo is then loaded through the
        // listener. When the image is over 200 KB, the returned LoadImage only has its compress
        // flag set, and the real result arrives later through the listener.
        LoadImage image = null;
        if (imageUri == null) {
            getImageData(context, listener);
        } else {
            InputStream is = null;
            int byteSize = 0;
            int offset = 0;
            int numRead = 0;
            byte[] bytes = null;
            Bitmap bitmap = null;
            try {
                if (FileHelper.checkSDCard()) {
                    image = new LoadImage();
                    ContentResolver cr = context.getContentResolver();
                    is = cr.openInputStream(imageUri);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    while ((numRead = is.read(buffer)) != -1) {
                        bos.write(buffer, 0, numRead);
                    }
                    bytes = bos.toByteArray();
                    byteSize = bytes.length;
                    if (is != null) {
                        is.close();
                        is = null;
                    }
                    // Images over 204800 bytes are sampled and scaled on a background task rather
                    // than decoded here.
                    if (byteSize > Constants.IMAGE_SIZE_COMPRESS) {// 图片大于200K，压缩
                        image.setCompress(true);
                        showProgressDialog(context, bytes, listener);
                    } else {
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, byteSize);
                        image.setImageByte(bytes);
                        image.setBitmap(bitmap);
                    }
                } else {
                    Utils.showToast(context, R.string.str_no_sdcard);
                }

            } catch (OutOfMemoryError outOfMemoryError) {
                if (LogUtil.DEBUG) {
                    outOfMemoryError.printStackTrace();
                }
                image = null;
            } catch (FileNotFoundException e2) {
                if (LogUtil.DEBUG) {
                    e2.printStackTrace();
                }
                // When the Uri cannot be opened, the spare bitmap is used. Without one, the method
                // falls back to the newest photo on the device, unless that photo is the one that
                // failed.
                if (spareBitmap != null) {
                    image = getImageData(context, spareBitmap, listener);
                } else {
                    if (!imageUri.toString().equals(getLatestImage(context))) {
                        getImageData(context, listener);
                    }
                    image = null;
                }
            } catch (IOException e1) {
                if (LogUtil.DEBUG) {
                    e1.printStackTrace();
                }
                image = null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        if (LogUtil.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return image;
    }

    /**
     * 获取Bitmap的压缩比例和图片的真实大小
     *
     * @param context
     * @param bitmapData
     * @param listener
     * @return
     */
    private static LoadImage getImageData(Context context, Bitmap bitmapData, OnCompressFinishListener listener) {
        // The bitmap is PNG-encoded only to measure it against the 200 KB limit and to keep the
        // bytes.
        LoadImage loadImage = new LoadImage();
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            bitmapData.compress(Bitmap.CompressFormat.PNG, 100, os);

            byte[] mImageBytes = os.toByteArray();
            os.flush();
            if (mImageBytes.length > Constants.IMAGE_SIZE_COMPRESS) {// 图片大于200K，压缩
                loadImage.setCompress(true);
                showProgressDialog(context, mImageBytes, listener);
            } else {
                loadImage.setImageByte(mImageBytes);
                loadImage.setBitmap(bitmapData);
            }
        } catch (IOException e) {
            if (LogUtil.DEBUG) {
                e.printStackTrace();
            }
        } finally {
            if (os != null)
                try {
                    os.close();
                } catch (IOException e) {
                    if (LogUtil.DEBUG) {
                        e.printStackTrace();
                    }
                }
        }
        return loadImage;

    }

    /**
     * 取得本地最后相片的URI
     * 转换成LoadImage 保存图片的字节byte和bitmap
     */
    private static void getImageData(Context context, OnCompressFinishListener listener) {
        String urlString = getLatestImage(context);
        if (!TextUtils.isEmpty(urlString)) {
            Uri imageUri = Uri.parse(urlString);
            // The spare bitmap is null here, and a missing file is not retried because it is the
            // newest image itself. An image over 200 KB reaches the listener when its compression
            // ends; a smaller one is handed on here.
            LoadImage image = findUriByImage(context, imageUri, null, listener);
            if (image != null && !image.isCompress() && listener != null) {
                listener.finishListener(image);
            }
        }
    }

    /**
     * 取得本地最新的相片的地址
     *
     * @return
     */
    public static String getLatestImage(Context context) {
        String latestImage = null;
        String[] items = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        // The context must be an Activity, otherwise the cast throws. Sorting by _ID descending
        // puts the most recently added image first.
        Cursor cursor = ((Activity) context).managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, items, null,
                null, MediaStore.Images.Media._ID + " desc");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                cursor.moveToFirst();
                if (!cursor.isAfterLast())
                    latestImage = cursor.getString(1);
            }
            cursor.close();
        }
        if (LogUtil.DEBUG)
            LogUtil.e("最后一张图片路径：" + latestImage);
        // The file scheme lets the result go through Uri.parse and
        // ContentResolver.openInputStream.
        return latestImage == null ? null : "file://" + latestImage;
    }

    /**
     * A single static dialog is shared by all compressions. Whichever task finishes dismisses the
     * dialog that was shown last.
     */
    private static ProgressDialog progressDialog = null;

    /**
     * 显示压缩操作提示框
     *
     * @param context
     * @param byteSize 图片原数据
     */
    private static void showProgressDialog(Context context, final byte[] byteSize, OnCompressFinishListener listener) {
        progressDialog = ProgressDialog.show(context, "", "图片过大正在压缩....", true, true);
        final CompressionImageTask task = new CompressionImageTask();
        // Argument order must match the casts in doInBackground: context, listener, then the image
        // bytes.
        task.execute(context, listener, byteSize);
        // The dialog is made non-cancelable below, and any key press turns cancel back on. Back
        // also cancels the task, and returning false lets the dialog handle the key and close.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                progressDialog.setCancelable(true);
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    task.cancel(true);
                }
                return false;
            }
        });
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 图片异步压缩执行
     */
    private static class CompressionImageTask extends AsyncTask<Object, Void, Object> {
        private OnCompressFinishListener listener;
        private byte[] mImageBytes;
        private Context context;

        @Override
        protected Object doInBackground(Object... params) {
            context = (Context) params[0];
            listener = (OnCompressFinishListener) params[1];
            mImageBytes = (byte[]) params[2];
            if (mImageBytes != null) {
                int byteSize = mImageBytes.length;
                BitmapFactory.Options options;
                Bitmap tempBitmap = null;
                int sampSize;
                ByteArrayOutputStream os = null;
                try {
                    options = new BitmapFactory.Options();
                    // sampSize is byteSize divided by 200 KB, rounded up. 512000 bytes gives 2.5,
                    // which becomes 3, and exactly 409600 bytes gives 2. The decoder may use a
                    // power of two no larger than this value.
                    if ((byteSize - Constants.IMAGE_SIZE_COMPRESS) > 0) {
                        if (byteSize % Constants.IMAGE_SIZE_COMPRESS == 0) {
                            sampSize = byteSize / Constants.IMAGE_SIZE_COMPRESS;
                        } else {
                            sampSize = byteSize / Constants.IMAGE_SIZE_COMPRESS + 1;
                        }
                    } else {
                        sampSize = 1;
                    }
                    options.inSampleSize = sampSize;
                    tempBitmap = BitmapFactory.decodeByteArray(mImageBytes, 0, byteSize, options);
                    if (tempBitmap == null) {
                        return null;
                    }
                    // Landscape images are scaled to exactly 640x480 and all others to 480x640.
                    // Width and height are scaled separately, so the aspect ratio is not kept.
                    if (tempBitmap.getWidth() > tempBitmap.getHeight()) {
                        tempBitmap = imageCompression(tempBitmap, Constants.IMAGE_COMPRESS_WIDTH, Constants.IMAGE_COMPRESS_HEIGHT);
                    } else {
                        tempBitmap = imageCompression(tempBitmap, Constants.IMAGE_COMPRESS_HEIGHT, Constants.IMAGE_COMPRESS_WIDTH);
                    }
                    os = new ByteArrayOutputStream();
                    try {
                        // PNG is lossless and ignores the quality value, so the output is smaller
                        // only because of the sampling and scaling above.
                        tempBitmap.compress(Bitmap.CompressFormat.PNG, 65, os);
                    } catch (IllegalStateException e) {
                        if (LogUtil.DEBUG) {
                            e.printStackTrace();
                        }
                        if (tempBitmap != null && !tempBitmap.isRecycled()) {
                            tempBitmap.recycle();
                            tempBitmap = null;
                        }
                        // The retry encodes a fresh decode with the same sample size but skips the
                        // 640x480 scaling.
                        tempBitmap = BitmapFactory.decodeByteArray(mImageBytes, 0, byteSize, options);
                        tempBitmap.compress(Bitmap.CompressFormat.PNG, 65, os);
                    }
                    mImageBytes = null;
                    // The field now holds the compressed bytes, and onPostExecute reads it on the
                    // UI thread.
                    mImageBytes = os.toByteArray();
                    if (LogUtil.DEBUG) {
                        LogUtil.e("压缩后图片大小 ========== " + mImageBytes.length);
                        LogUtil.e("压缩后图片尺寸 ========== " + tempBitmap.getWidth() + "*" + tempBitmap.getHeight());
                    }
                    os.flush();
                    return tempBitmap;
                } catch (IOException e1) {
                    if (LogUtil.DEBUG) {
                        e1.printStackTrace();
                    }
                    if (tempBitmap != null && !tempBitmap.isRecycled()) {
                        tempBitmap.recycle();
                        tempBitmap = null;
                    }
                    mImageBytes = null;
                } catch (OutOfMemoryError outOfMemoryError) {
                    if (LogUtil.DEBUG) {
                        outOfMemoryError.printStackTrace();
                    }
                    if (tempBitmap != null && !tempBitmap.isRecycled()) {
                        tempBitmap.recycle();
                        tempBitmap = null;
                    }
                    mImageBytes = null;
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            if (LogUtil.DEBUG) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // After a cancel onPostExecute does not run, so the listener is never called and the
            // dialog is not dismissed here.
            mImageBytes = null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Any non-Bitmap result, including null, reports failure through finishListener(null)
            // and a toast.
            if (result instanceof Bitmap) {
                LoadImage loadImage = new LoadImage();
                loadImage.setBitmap((Bitmap) result);
                loadImage.setImageByte(mImageBytes);
                if (listener != null) {
                    listener.finishListener(loadImage);
                }
            } else {
                if (listener != null) {
                    listener.finishListener(null);
                }
                com.obrilor.video.talent.utils.Utils.showToast(context, "图片压缩失败");
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 压缩Bitmap
     *
     * @param bitmap       要压缩的Bitmap
     * @param destWidth   目标宽度
     * @param destHeigth 目标高度
     * @return
     */
    private static Bitmap imageCompression(Bitmap bitmap, int destWidth, int destHeigth) {
        if (bitmap == null)
            return null;
        // 将Bitmap按照压缩比例进行压缩
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Separate factors stretch the image to the exact target. For 1000x500 to 640x480 they are
        // 0.64 and 0.96.
        float scaleWidth = ((float) destWidth) / w;
        float scaleHeight = ((float) destHeigth) / h;
        Matrix m = new Matrix();
        m.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
        // The source is recycled here, so callers must keep only the returned bitmap.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bitmap1;
    }

}
