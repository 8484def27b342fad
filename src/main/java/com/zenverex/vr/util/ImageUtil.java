/*
 * Bitmap helpers: stretching an image to a given size, decoding a file as a downsampled thumbnail,
 * finding a downloaded image by its URL, and listing placeholder drawables.
 */
package com.zenverex.vr.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.zenverex.d.metadata.AppPaths;
import com.zenverex.vr.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description  图片操作工具类
 *
 */
public class ImageUtil {
    /**
     * 将图片缩放至屏幕大小
     * @param bitmap
     * @param width
     * @param height
     * @return
     */
    public static Bitmap scaleToFitScreen(Bitmap bitmap, float width, float height) {
        float scaleWidth = width;
        float scaleHeight = height;

        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // Each axis is scaled separately, so the aspect ratio isn't kept. For example, 100x50 into
        // 200x200 uses factors 2 and 4.
        matrix.postScale(scaleWidth / imageWidth, scaleHeight / imageHeight);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) imageWidth, (int) imageHeight, matrix, true);
        return bitmap;
    }
    //缩略图生成
    public static Bitmap convertToBitmap(String path, int w, int h) {

        BitmapFactory.Options opts = new BitmapFactory.Options();

        // 设置为true,不获取图片,不分配内存,但会返回图片的高宽度信息.
        opts.inJustDecodeBounds = true;
        // RGB_565 stays set for the real decode too, giving 2 bytes per pixel and no alpha.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        BitmapFactory.decodeFile(path, opts);

        // 取得图片的宽,高
        int width = opts.outWidth;
        int height = opts.outHeight;
        // 压缩比例为0
        float scaleWidth = 0.f, scaleHeight = 0.f;

        if (width > w || height > h) {
            // 缩放的比例
            scaleWidth = ((float) width) / w;
            scaleHeight = ((float) height) / h;
        }

        // 设置为false,分配内存.
        opts.inJustDecodeBounds = false;
        // 设置缩放比例
        int scale = (int) Math.max(scaleWidth, scaleHeight);
        // inSampleSize is the larger ratio, truncated. For 1000x500 into 200x200 the ratios are 5
        // and 2.5, so it is 5 and the decode gives about 200x100 before the final stretch. An
        // image already within bounds gives 0, which decoding treats as 1.
        opts.inSampleSize = scale;

        // Gives null if the file cannot be decoded, and then null is returned.
        Bitmap decoded = BitmapFactory.decodeFile(path, opts);

        // 缩放到指定宽高
        return decoded == null ? null : Bitmap.createScaledBitmap(decoded, w, h, true);
    }

    public static Bitmap getBitmapByUrl(String url, int w, int h){
        String pathS = AppPaths.DOWNLOAD_DIR;
        // The file name is the text after the last slash, appended to DOWNLOAD_DIR with no
        // separator added. Returns null if that file isn't there.
        String name = url.substring(url.lastIndexOf("/")+1);

        String path = pathS + name;

        File file = new File(path);

        return !file.exists()?null: convertToBitmap(path, w, h);
    }

    /**
     * 获取推荐位image
     * @return
     */
    public static List<Integer> getRecommendDefaultImages() {
        // Seven entries, all the same placeholder drawable.
        List<Integer> images = new ArrayList<Integer>();
        images.add(R.drawable.default_game);
        images.add(R.drawable.default_game);
        images.add(R.drawable.default_game);
        images.add(R.drawable.default_game);
        images.add(R.drawable.default_game);
        images.add(R.drawable.default_game);
        images.add(R.drawable.default_game);

        return images;
    }
}
