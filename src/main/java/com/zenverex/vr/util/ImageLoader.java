/*
 * Loads bitmaps from the network, from local files or from the assets folder, and delivers them to
 * an ImageView or to a callback. Each request becomes a Task. loadImage(Task) checks the shared
 * soft-reference cache. On a miss it marks the path as in flight and runs getBitmap on a 12-thread
 * pool; getBitmap reads a disk copy, or downloads the image and stores a copy. Results come back
 * through mHandler, which updates the view only if the view still carries that Task as its tag,
 * calls the callback and caches the bitmap in the current singleton.
 */
package com.zenverex.vr.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zenverex.d.metadata.DebugLog;
import com.zenverex.vr.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description 图片加载工具类
 *
 */
public class ImageLoader {


    private final String TAG = "ImageLoader";
    /**
     * Singleton returned by getInstance. gc replaces it, and mHandler writes results into
     * whichever instance this field holds when a result arrives.
     */
    static ImageLoader mImageLoader;
    /**
     * Directory for downloaded image copies. File names inside it come from getCacheDecodeString.
     */
    private final File FILE_DIR = new File(BaseApplication.CACHE);
    /**
     * One field shared by all asset tasks. Each loadImageFromAssetAsyn call overwrites it, and
     * getBitmap reads it later on a pool thread.
     */
    private AssetManager mAssetManager;
    /**
     * 异步加载图片调试
     */
    public boolean Debug = true;

    /**
     * Selects what getBitmap reads: for INTERNET a hashed cache file and then the URL, for LOCAL a
     * file path, for ASSET an asset path.
     */
    public static enum LoadImageType{
        /**加载网络图片*/
        INTERNET,
        /**加载本地图片*/
        LOCAL,
        /**加载asset图片*/
        ASSET,
    }


    /**
     * Handler 用于接受 解码异步加载的图片
     */
    static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Runs on the thread whose Looper mHandler was bound to when the class was
            // initialised, not on a pool thread.
            Task task = (Task) msg.obj;
            // A null bitmap means getBitmap failed. In that case the callback isn't called and the
            // cache keeps the null placeholder from loadImage(Task).
            if (task.bitmap != null) {
                //设置图片显示
                if (task.imageView != null && task.imageView.getTag() == task) {
                    // The bitmap is set only while the view's tag is still this Task. A view
                    // reused for another path has a newer Task as its tag, so stale results are
                    // dropped.
                    task.imageView.setImageBitmap(task.bitmap);
                }
                if (task.callback != null) {
                    task.callback.showImage(task.bitmap);
                }

                //将图片放进cache
                mImageLoader.mImageCache.put(task.path, new SoftReference<Bitmap>(task.bitmap));

            } else {
                //如果出现错误，显示默认图片
                if (task.imageView != null && task.imageView.getTag() == task) {
                    // The default resource is likewise applied only to a view still tagged with
                    // this Task.
                    task.imageView.setImageResource(task.resId);
                }
            }
        }
    };
    /**
     * Keyed by task path. A SoftReference holding null marks a load that is still in flight or has
     * failed, and the GC may clear entries that hold bitmaps.
     */
    Map<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();



    private ExecutorService mPool;


    /**
     * 获得ImageLoader的实例
     * @return
     */
    public static ImageLoader getInstance() {
        // The check is repeated inside the lock so that two racing threads create only one
        // instance.
        if (mImageLoader == null) {
            synchronized (ImageLoader.class) {
                if (mImageLoader == null) {
                    mImageLoader = new ImageLoader();
                }
            }
        }
        return mImageLoader;
    }

    private ImageLoader() {
        // Twelve fixed worker threads, so at most 12 decodes or downloads run at once and further
        // tasks queue.
        mPool = Executors.newFixedThreadPool(12);
    }

    /**
     * 异步加载网络图片
     * @param imgView
     * @param url
     * @param defaultResId
     */
    public void loadImageAsyn(ImageView imgView, String url, int defaultResId) {
        try{
            // Constructing the Task tags imgView with it, which is what lets mHandler ignore
            // earlier requests for the same view.
            loadImage(new Task(url, imgView, defaultResId,LoadImageType.INTERNET, null));
        }catch(Exception e){
            if(Debug)DebugLog.e(TAG, e.toString());
        }
    }

    /**
     * 异步加载网络图片
     * @param path
     * @param callback
     */
    public void loadImageFromInternetAsyn(String path, LoadImageCallBack callback) {
        try{
            loadImage(new Task(path, null, 0,LoadImageType.INTERNET, callback));
        }catch(Exception e){
            if(Debug)DebugLog.e(TAG, e.toString());
        }
    }

    /**
     * 异步加载本地图片
     * @param path
     * @param callback
     */
    public void loadImageFromLocalAsyn(String path, LoadImageCallBack callback) {
        try{
            loadImage(new Task(path,null, 0,LoadImageType.LOCAL, callback));
        }catch(Exception e){
            if(Debug)DebugLog.e(TAG, e.toString());
        }
    }

    /**
     * 异步加载assets图片
     * @param path
     * @param callback
     * @param assetManager
     */
    public void loadImageFromAssetAsyn(String path, LoadImageCallBack callback, AssetManager assetManager) {
        try{
            mAssetManager = assetManager;
            loadImage(new Task(path,null, 0,LoadImageType.ASSET, callback));
        }catch(Exception e){
            if(Debug)DebugLog.e(TAG, e.toString());
        }
    }

    /**
     * 加载图片任务功能类
     * <br><br>
     */
    class Task {
        /**
         * Cache key. For INTERNET it is the URL, for LOCAL a file path, for ASSET a path inside
         * assets.
         */
        String path;
        ImageView imageView;
        /**
         * Drawable shown while loading and on failure. It is 0 for callback-only tasks.
         */
        int resId;
        /**
         * Filled by the pool thread before the task is posted to mHandler.
         */
        Bitmap bitmap;
        LoadImageCallBack callback;
        LoadImageType type;
        /**
         * Number of 3-second waits spent on an in-flight entry. It is never reset.
         */
        int count;
        public Task(String path, ImageView imageView, int resId,LoadImageType type, LoadImageCallBack callback) {
            this.path = path;
            this.imageView = imageView;
            this.resId = resId;
            this.callback = callback;
            this.type=type;
            if (this.imageView != null) {
                // Tags the view with the newest task, so older tasks for the same view are
                // ignored.
                this.imageView.setTag(this);
            }
        }
    }

    /**
     * 加载网络图片
     * @param path
     * @param sync
     * @return
     */
    public Bitmap loadImage(String path, boolean sync) {
        // A live cached bitmap is returned directly. Otherwise, with sync true, the load is queued
        // through loadImage(Task) and null is returned. With sync false, the bitmap is decoded on
        // the calling thread from the disk copy or a download and returned without being put in
        // mImageCache. The Task has no view or callback, so a queued result only reaches the
        // cache.
        Task task = new Task(path, null, 0,LoadImageType.INTERNET, null);
        Bitmap bitmap = null;
        try{
            if (mImageCache.containsKey(task.path)) {
                SoftReference<Bitmap> reference = mImageCache.get(task.path);
                bitmap = reference.get();
                if (bitmap == null) {
                    // The cleared entry is removed first, so the recursive call takes the uncached
                    // branch and queues a load. Its result is discarded here, leaving bitmap null.
                    mImageCache.remove(task.path);
                    if (!sync) {
                        bitmap = getBitmap(task);
                    } else {
                        loadImage(path, true);
                    }
                }
            } else {
                if (!sync) {
                    bitmap = getBitmap(task);
                } else {
                    loadImage(task);
                }
            }
        }catch(Exception e){
            if (Debug)DebugLog.d(TAG, e.toString());
        }
        return bitmap;
    }

    /**
     * 任务方法实现
     * @param task
     * @throws Exception
     */
    final void loadImage(final Task task) throws Exception {
        // Three cases: a live cached bitmap is delivered at once; a path whose reference holds
        // null is treated as loading and polled every 3 s; an uncached path is queued on the pool.
        final ImageView imageView = task.imageView;
        if (mImageCache.containsKey(task.path)) {
            SoftReference<Bitmap> reference = mImageCache.get(task.path);
            final Bitmap bitmap = reference.get();
            // When neither a view nor a callback is waiting, a null entry simply returns, because
            // nothing needs the result.
            if (bitmap != null || (imageView == null && task.callback == null)) {
                if (imageView != null) {
                    if (imageView.getTag() == task) imageView.setImageBitmap(bitmap);
                } else if (task.callback != null) {
                    task.callback.showImage(bitmap);
                }
                return;
            } else {
                // new Handler() binds to the calling thread's Looper, so this path needs a thread
                // that has one. Example: count goes to 1 through 5 on runs at 3, 6, 9, 12 and 15
                // s. The sixth run, near 18 s, sees count 5, removes the entry and reloads, which
                // queues a fresh download.
                new Handler().postDelayed(new Thread() {
                    public void run() {
                        super.run();
                        try{
                            if (task.count < 5) {
                                ++task.count;
                                loadImage(task);
                            } else {
                                mImageCache.remove(task.path);
                                loadImage(task);
                            }
                        }catch(Exception e){
                            if(Debug)DebugLog.e(TAG,"\ufffd\ufffd\u0221\u037c\u01ac\ufffd\ucce3\ufffd\ufffd------"+e.toString());
                        }
                    }
                }, 3000);
                return;
            }
        }
        if (imageView != null) {
            // The default drawable stays shown while the pool works.
            imageView.setImageResource(task.resId);
        }
        // The null placeholder marks the path as in flight, so concurrent requests for it poll
        // instead of starting a second download. It has to be put before execute.
        mImageCache.put(task.path, new SoftReference<Bitmap>(null));
        mPool.execute(new Thread() {
            public void run() {
                try{
                    task.bitmap = getBitmap(task);
                }catch(Exception e){
                    if(Debug)DebugLog.d(TAG, e.toString());
                }
                // Exceptions from getBitmap leave task.bitmap null, which mHandler treats as
                // failure. The message is sent either way.
                Message message = mHandler.obtainMessage();
                message.obj = task;
                message.sendToTarget();
            }
        });
    }



    /**
     * @Description 加载图片回调接口
     *
     */
    public interface LoadImageCallBack {
        public void showImage(Bitmap bitmap);
    }

    /**
     * url路径得到Bitmap方法
     * @param task
     * @return图片
     */
    final Bitmap getBitmap(Task task) {
        // Reads the hashed file in FILE_DIR for INTERNET, the given file for LOCAL, or the asset
        // stream for ASSET. Only INTERNET falls back to downloading, so LOCAL and ASSET return
        // null when unreadable.
        Bitmap bitmap = null;
        File file = null;
        switch(task.type){
            case INTERNET:
                String urlString = getCacheDecodeString(task.path);
                file = new File(FILE_DIR, urlString);
                break;
            case LOCAL:
                file = new File(task.path);
                break;
            default:
                break;
        }
        // ASSET has no File, so it passes this check on its type alone.
        if(task.type==LoadImageType.ASSET || (file!=null &&file.exists())){
            try {
                if(task.type==LoadImageType.ASSET){
                    InputStream mInputStream = mAssetManager.open(task.path);
                    try {
                        bitmap = BitmapFactory.decodeStream(mInputStream,null,null);
                    } finally {
                        mInputStream.close();
                    }
                }else{
                    FileInputStream fileInputStream = new FileInputStream(file);
                    try {
                        bitmap = BitmapFactory
                                .decodeStream(fileInputStream);
                    } finally {
                        fileInputStream.close();
                    }
                }
            } catch (Exception e) {
                bitmap = null;
                if(Debug)DebugLog.e(TAG,"\ufffd\ufffd\u0221\u037c\u01ac\u02a7\ufffd\u0723\ufffd------"+e.toString());
            }
        }
        if (bitmap == null) {
            if(task.type==LoadImageType.INTERNET){
                bitmap = getBitmapFromURL(task.path);
            }
        }
        return bitmap;
    }

    /**
     * 加载网络图片方法
     * @param url 图片路径
     * @return bitmap
     */
    private Bitmap getBitmapFromURL(String url) {
        InputStream in = null;
        Bitmap bit = null;
        try {
            if(Debug)DebugLog.info("LOADURL", url);
            URL picUrl = new URL(url);
            URLConnection conn = picUrl.openConnection();
            // Connecting may wait up to 3000 ms before an exception is logged and null is
            // returned.
            conn.setConnectTimeout(3000);
            conn.connect();
            in = conn.getInputStream();
            bit = BitmapFactory.decodeStream(in);
            // Each downloaded bitmap is written to FILE_DIR, so the next getBitmap for this URL
            // reads the file instead.
            storeInSD(bit,url);
        } catch (Exception e) {
            if(Debug)DebugLog.e(TAG,"j\ufffd\ufffd\ufffd\u0221\u037c\u01ac\u02a7\ufffd\u0723\ufffd------"+e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return bit;
    }


    /**
     * 缓存到sd卡
     * @param bitmap
     * @param urlString
     */
    private void storeInSD(Bitmap bitmap, String urlString) {
        // Uses the same name derivation as getBitmap, so reads and writes meet on one file.
        String fileName = getCacheDecodeString(urlString);
        if(!FILE_DIR.exists()){
            // Creates FILE_DIR on the first store.
            FILE_DIR.mkdirs();
        }
        File file = new File(FILE_DIR, fileName);
        FileOutputStream fileoutputstream = null;
        try {
            file.createNewFile();
            fileoutputstream= new FileOutputStream(file);
            // If the download decoded to null, this throws inside the try and the just-created
            // file is deleted, so no empty file remains.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileoutputstream);
            fileoutputstream.flush();
        } catch (Exception e) {
            file.delete();
            if(Debug)DebugLog.e(TAG, "\ufffd\ufffd\ufffd\ufffd\u037c\u01ac\u02a7\ufffd\u0723\ufffd------"+e.toString());
        } finally {
            if (fileoutputstream != null) {
                try {
                    fileoutputstream.close();
                } catch (IOException e) {
                }
            }
        }
    }


    public String getCacheDecodeString(String urlString) {
        if (urlString!=null) {
            urlString = urlString.replaceAll("[.:/,%?&=]", "+");
            urlString = urlString.replaceAll("[+]+", "+");
            urlString = md5s(urlString);
        }
        // Null input is returned as null.
        return urlString;
    }

    private static String md5s(String plainText) {
        String str = null;
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // getBytes uses the device's default charset, so non-ASCII paths are hashed according
            // to it.
            mdInst.update(plainText.getBytes());
            byte[] md = mdInst.digest();
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < md.length; offset++) {
                // Bytes are signed, so adding 256 maps -1 to 255. Values below 16 get a leading
                // zero, giving two hex digits per byte and 32 in all.
                int i = md[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            str = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Null if MD5 is unavailable.
        return str;
    }

    /**
     * 销毁
     */
    public void gc() {
        // Recycles every bitmap still reachable in the cache, then shuts the pool down. Tasks
        // already queued still run.
        Iterator<SoftReference<Bitmap>> iterator = mImageCache.values().iterator();
        while (iterator.hasNext()) {
            SoftReference<Bitmap> softReference = iterator.next();
            Bitmap bitmap = softReference.get();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        mPool.shutdown();
        // The next getInstance returns a fresh loader with an empty cache and a new pool. Results
        // of old tasks that arrive afterwards go into that new cache through mHandler.
        mImageLoader = new ImageLoader();
    }
}
