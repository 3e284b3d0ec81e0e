/*
 * Loads bitmaps for views asynchronously. addTask tags each view with its URL, or with a
 * DownloadImageUtil holding the URL and callbacks, answers at once from the memory cache, and
 * otherwise queues the view in taskMap keyed by its hash code. doTask submits every queued view to
 * a fixed thread pool, where getBitmap tries the memory cache, then the file cache, then the
 * network, and copies what it finds into the faster caches. The result is posted to a Handler that
 * applies it only if the view's tag still names the same URL. taskPause, taskRestart and stopTask
 * control whether queued work runs.
 */
package com.obrilor.video.talent.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obrilor.video.talent.constants.Constants;
import com.obrilor.video.talent.domain.DownloadImageUtil;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载图片
 */
public class DownloadImage {
    /**
     * With the no-argument constructor the pool holds this many threads per processor, so 4
     * processors give 20 threads.
     */
    private final int POOL_SIZE = 5; // 每个CPU对应的线程数；固定线程池在达到线程数后不会再增长，多余的任务加入队列里面等待。
    private ExecutorService executorService;
    private Map<String, View> taskMap;
    private ImageMemoryCache memoryCache;
    private ImageFileCache fileCache;
    /**
     * Shared by every addTask call; each call that passes an ImageCallback replaces it, so it
     * refers to the last such request.
     */
    private DownloadImageUtil imageUtil;
    /**
     * Checked by each pooled task when it starts running; false makes the task skip loading and
     * post nothing.
     */
    private boolean isRun = false;

    public DownloadImage() {
        int cpuNums = Runtime.getRuntime().availableProcessors();
        executorService = Executors.newFixedThreadPool(POOL_SIZE * cpuNums);
        memoryCache = new ImageMemoryCache();
        fileCache = new ImageFileCache();
        taskMap = new HashMap<String, View>();
        isRun = true;
    }

    /**
     * Uses a pool of exactly number threads, regardless of the processor count.
     */
    public DownloadImage(int number) {
        executorService = Executors.newFixedThreadPool(number);
        memoryCache = new ImageMemoryCache();
        fileCache = new ImageFileCache();
        taskMap = new HashMap<String, View>();
        isRun = true;
    }

    public interface ImageCallback {
        public void imageLoaded(Bitmap imageDrawable, String imageUrl);

        public void imageLoaded(Bitmap imageDrawable, DownloadImageUtil imageUtil);
    }

    public interface DownloadProgressCallback {
        public boolean updateCancelled();

        public void updateProgress(int count, int total);
    }

    /**
     * 加入图片加载图片任务
     * 
     * @param url
     * @param img
     */
    public void addTask(String url, ImageView img) {
        addTask(url, img, null, null);
    }

    /**
     * 加入通知图片加载图片任务 并写入进度
     * 
     * @param url
     * @param img
     * @param imageCallback
     * @param progressCallback
     */
    public void addTask(String url, View img, ImageCallback imageCallback, DownloadProgressCallback progressCallback) {
        addTask(url, img, null, imageCallback, progressCallback);
    }

    /**
     * 加入通知图片加载图片任务 并写入progressBar
     * 
     * @param url
     * @param img
     * @param progressBar
     * @param imageCallback
     * @param progressCallback
     */
    public void addTask(String url, View img, ProgressBar progressBar, ImageCallback imageCallback, DownloadProgressCallback progressCallback) {
        // A null view or an empty URL is ignored, so nothing is tagged or queued.
        if (img == null || TextUtils.isEmpty(url)) { return; }
        if (imageCallback != null) {
            imageUtil = new DownloadImageUtil();
            imageUtil.setCallback(imageCallback);
            imageUtil.setProgressCallback(progressCallback);
            imageUtil.setImageUrl(url);
            if (progressBar != null) {
                imageUtil.setProgressBar(progressBar);
            }
            if (LogUtil.DEBUG) {
                LogUtil.w("imageUtil =====" + imageUtil + ", url " + url);
            }
            // The tag is set before the cache check, so a later result for an earlier URL on this
            // view sees the new tag and is dropped by TaskHandler.
            img.setTag(imageUtil);
        } else {
            img.setTag(url);
        }
        Bitmap bitmap = memoryCache.getBitmapFromCache(url);
        if (bitmap != null) {
            // 在图库里
            if (LogUtil.DEBUG) {
                LogUtil.w("内存中图片", url);
            }
            if (imageCallback != null) {
                // On a memory hit the callback runs synchronously on the caller's thread and the
                // view is never queued.
                imageCallback.imageLoaded(bitmap, imageUtil);
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            } else if (img instanceof ImageView) {
                ((ImageView) img).setImageBitmap(bitmap);
            }
        } else if (taskMap != null) {
            synchronized (taskMap) {
                // Keyed by the view's hash code, so a view already queued keeps its single entry.
                // Because doTask reads the URL from the tag at run time, that entry still loads
                // the view's newest URL.
                String mapKey = Integer.toString(img.hashCode());
                if (!taskMap.containsKey(mapKey)) {
                    taskMap.put(mapKey, img);
                }
            }
        }
    }

    /**
     * 执行任务
     */
    public void doTask() {
        if (taskMap != null) {
            synchronized (taskMap) {
                // Submits every entry still in the map, including ones already submitted whose
                // result has not arrived, since entries are removed only when TaskHandler handles
                // a result.
                Collection<View> con = taskMap.values();
                for (View view : con) {
                    String url = null;
                    if (null != view) {
                        Object imageTag = view.getTag();
                        if (null != imageTag) {
                            if (imageTag instanceof DownloadImageUtil) {
                                url = ((DownloadImageUtil) imageTag).getImageUrl();
                            } else {
                                url = (String) imageTag;
                            }
                            if (!TextUtils.isEmpty(url)) {
                                loadImage(url, view);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 从url加载图片，并加入异步任务
     * 
     * @param url
     * @param img
     */
    private void loadImage(final String url, final View img) {
        // The TaskHandler is created here, so it uses the Looper of the thread calling doTask, and
        // results are delivered on that thread.
        executorService.submit(new TaskWithResult(new TaskHandler(url, img), url));
    }

    /**
     * 从地址得到图片
     * 
     * @param url
     * @param progressCallback
     * @return
     */
    private Bitmap getBitmap(String url, DownloadProgressCallback progressCallback) {
        // Each tier that hits fills the tiers above it: a file hit goes into memory, and a network
        // hit goes into both memory and the file cache. A null return means all three sources
        // failed.
        Bitmap bitmap = memoryCache.getBitmapFromCache(url);
        if (LogUtil.DEBUG && bitmap != null) {
            LogUtil.w("getBitmap 内存中图片：", "" + url);
        }
        // 如果找不到，到文件缓存中去找
        if (bitmap == null) {
            bitmap = fileCache.getImage(url);
            if (LogUtil.DEBUG && bitmap != null) {
                LogUtil.w("getBitmap 文件缓存中图片：", "" + url);
            }
            // 如果文件缓存中获取不到，从网络中获取
            if (bitmap == null) {
                bitmap = ImageGetForHttp.downloadBitmap(url, progressCallback);
                if (LogUtil.DEBUG && bitmap != null) {
                    LogUtil.w("getBitmap 网络中图片：", "" + url);
                }
                if (bitmap != null) {
                    // 从网络中获取出来的，保存在本地和内存中
                    memoryCache.addBitmapToCache(url, bitmap);
                    fileCache.saveBmpToSd(bitmap, url);
                }
            } else {
                // 文件缓存中获取到的，保存到内存中
                memoryCache.addBitmapToCache(url, bitmap);
            }
        }
        return bitmap;
    }

    public void deleteImageCache(String url) {
        memoryCache.deleteBitmapFromCache(url);
        fileCache.deleteImage(url);
    }

    public void taskRestart() {
        if (LogUtil.DEBUG) {
            if (taskMap != null) {
                LogUtil.w("===taskResume==继续下载==" + taskMap.size());
            }
        }

        // Resubmits only when entries remain, such as tasks skipped while paused; those were never
        // removed from the map because they posted no result.
        if (taskMap != null && taskMap.size() > 0) {
            isRun = true;
            doTask();
        }
    }

    public void taskPause() {
        if (isRun) {
            isRun = false;
        }
    }

    public void stopTask() {
        if (executorService != null) {
            // shutdownNow interrupts running loads and drops queued ones. The map is then set to
            // null, which addTask, doTask and TaskHandler check before touching it.
            executorService.shutdownNow();
            if (!executorService.isTerminated()) {
                executorService.shutdown();
            }
            if (taskMap != null) {
                taskMap.clear();
                taskMap = null;
            }
            if (memoryCache != null) {
                memoryCache.releaseMemoryCache();
            }
            imageUtil = null;
            if (LogUtil.DEBUG) {
                LogUtil.v("DownloadImage 资源释放。。。。。。。");
            }
        }
    }

    /***
     * 根据URL加载inputStream
     * 
     * @param strURL
     * @param context
     * @return
     */
    public static InputStream loadImageInputStreamFromUrl(String strURL, Context context) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection conn = null;
            // The two WAP network types connect through fixed HTTP proxies on port 80, other
            // networks connect directly, and any unrecognised type returns null without
            // connecting.
            switch (Utils.checkNetworkType(context)) {
            case Constants.TYPE_CM_CU_WAP:
                InetAddress inetAddr = InetAddress.getByAddress(new byte[] { 10, 0, 0, (byte) 172 });
                SocketAddress socket = new InetSocketAddress(inetAddr, 80);
                Proxy mProxy = new Proxy(Proxy.Type.HTTP, socket);
                // 使用代理网络连接
                conn = (HttpURLConnection) url.openConnection(mProxy);
                break;
            case Constants.TYPE_CT_WAP:
                inetAddr = InetAddress.getByAddress(new byte[] { 10, 0, 0, (byte) 200 });
                socket = new InetSocketAddress(inetAddr, 80);
                mProxy = new Proxy(Proxy.Type.HTTP, socket);
                // 使用代理联网
                conn = (HttpURLConnection) url.openConnection(mProxy);
                break;
            case Constants.TYPE_OTHER_NET:
                // 非代理联网
                conn = (HttpURLConnection) url.openConnection();
                break;
            default:
                return null;
            }
            conn.setDoInput(true);
            conn.connect();
            // Returns the open stream, which the caller must close; a malformed URL or an I/O
            // failure returns null after logging in debug builds.
            return conn.getInputStream();
        } catch (MalformedURLException e) {
            if (LogUtil.DEBUG) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            if (LogUtil.DEBUG) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private class TaskWithResult implements Callable<String> {
        private String url;
        private TaskHandler handler;

        public TaskWithResult(TaskHandler handler, String url) {
            this.url = url;
            this.handler = handler;
        }

        @Override
        public String call() throws Exception {
            // Reads isRun and the progress callback when the task runs, not when it was submitted,
            // so a pause or a tag change in between takes effect.
            if (isRun) {
                DownloadProgressCallback progressCallback = null;
                if (handler.img.getTag() instanceof DownloadImageUtil) {
                    progressCallback = ((DownloadImageUtil) (handler.img.getTag())).getProgressCallback();
                }
                // The message carries the bitmap as obj with what set to 0; obj is null when every
                // source failed.
                Message message = handler.obtainMessage(0, getBitmap(url, progressCallback));
                handler.sendMessage(message);
            }
            return url;
        }
    }

    private class TaskHandler extends Handler {
        public View img;
        private String url;

        public TaskHandler(String url, View img) {
            this.url = url;
            this.img = img;
        }

        @Override
        public void handleMessage(Message msg) {
            // 输出结果
            Object imageTag = img.getTag();
            // With a DownloadImageUtil tag the callback runs even for a null bitmap, so the caller
            // learns of failures, and the entry is removed. A mismatched URL returns early and
            // leaves the entry so the newer URL can still load.
            if (imageTag instanceof DownloadImageUtil) {
                DownloadImageUtil imageUtil = (DownloadImageUtil) imageTag;
                if (!url.equals(imageUtil.getImageUrl())) {
                    return;
                }
                imageUtil.getCallback().imageLoaded((Bitmap) msg.obj, imageUtil);
                ProgressBar progressBar = imageUtil.getProgressBar();
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                if (taskMap != null) {
                    taskMap.remove(Integer.toString(img.hashCode()));
                }
            } else if (imageTag instanceof String) {
                // With a plain URL tag, a null bitmap leaves the view unchanged, but the entry is
                // still removed when the URL matches, so doTask does not retry a failed load.
                if ((imageTag).equals(url) && msg.obj != null) {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null && img instanceof ImageView) {
                        ((ImageView) img).setImageBitmap(bitmap);
                    }
                }
                if (taskMap != null && imageTag.equals(url)) {
                    taskMap.remove(Integer.toString(img.hashCode()));
                }
            }

        }
    }

}
