/*
 * Shows one image, loaded from the URL in the "Dimensionalcode" intent extra, in a centered square
 * window sized from the display. HandleSetUtil gets the first look at key events, and the image
 * memory cache is cleared when the activity stops.
 */
package com.zenverex.vr.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.vr.R;
import com.zenverex.vr.util.HandleSetUtil;

/**
 * 显示二维码图片
 */
public class DimensionalcodeActivity extends Activity {
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwindow_dimensionalcode);
        imageLoader = ImageLoader.getInstance();
        // default_game is shown while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_game)
                .showImageForEmptyUri(R.drawable.default_game)
                .showImageOnFail(R.drawable.default_game).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        Display d = getWindowManager().getDefaultDisplay();
        DebugLog.log("dev debug", "H=" + d.getHeight() + ",W=" + d.getWidth());
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The side is three quarters of the display's shorter dimension, so a 1920 x 1080 display
        // gives an 810 x 810 window.
        if (d.getHeight() < d.getWidth()) {
            lp.height = (int) (d.getHeight() * 0.75);
            lp.width = (int) (d.getHeight() * 0.75);
        } else {
            lp.height = (int) (d.getWidth() * 0.75);
            lp.width = (int) (d.getWidth() * 0.75);
        }

        // The window is slightly translucent and dims whatever lies behind it.
        lp.alpha = 0.95f;
        lp.dimAmount = 0.6f;
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);
        Intent intent = getIntent();
        String icon="";
        if(intent!=null){
             icon =intent.getStringExtra("Dimensionalcode");
        }
        ImageView img = (ImageView) findViewById(R.id.gamePadImage);
        imageLoader.displayImage(icon, img, options);
    }

    @Override
    protected void onStop() {
        // Frees cached bitmaps once the window is no longer visible.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // HandleSetUtil may consume the key before the default dispatch runs.
        if (HandleSetUtil.setHandle_A_B(event.getKeyCode(), event, this)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
