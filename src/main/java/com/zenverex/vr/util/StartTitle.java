/*
 * Shows a full-screen controller guide image the first time a game is started, once per game id. A
 * per-game boolean in the startGameTitle preferences, true by default, records whether the guide
 * is still due. initImages fills a static map from emulator type to a bundled guide drawable.
 * displayHandleIMG loads a per-game image URL and falls back to that drawable. The first
 * showStartGameTitle overload hands the launch to the popup's key listener, while the second only
 * shows the guide; both need an Activity as the context.
 */
package com.zenverex.vr.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenverex.d.metadata.AppMetaData;
import com.zenverex.d.metadata.EmulatorLauncher;
import com.zenverex.d.metadata.WorkPathStore;
import com.zenverex.vr.R;
import com.zenverex.vr.entity.MyGame;

import java.util.HashMap;
import java.util.Map;

/**在刚刚玩一款游戏的时候显示操作手柄指南
 * 
 */
public class StartTitle {
    /**
     * Maps an upper-case emulator type to a guide drawable id. It is refilled on every
     * showStartGameTitle call.
     */
    private static Map<String, Integer> images = new HashMap<String, Integer>();
    /**
     * Holds the popup from the most recent call, and the key listeners dismiss whatever it holds
     * when a key arrives.
     */
    static PopupWindowHelper startTitle;
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .considerExifParams(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.NONE)
            .build();

    /**第一次点击这款游戏时显示操作指南
     * @return false 已显示指南,按键后启动游戏; true 未显示指南
     * */
    public static boolean showStartGameTitle(final Context context, final MyGame game, final EmulatorLauncher launcher,
            final String pspSetting, final String pspState) {
    	
        // The context is cast to Activity, so any other Context throws ClassCastException. The
        // screen size makes the popup fill the display.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        SharedPreferences preferences = context.getSharedPreferences("startGameTitle", Context.MODE_PRIVATE);
        initImages(context);

        boolean isShow = preferences.getBoolean(game.getGameid(), true);
        if (isShow) {
            // The flag is cleared and committed before the emulator-type check, so a game whose
            // type has no guide image is also marked as seen and skipped on later calls.
            preferences.edit().putBoolean(game.getGameid(), false).commit();
            // Map keys are upper case and this lookup is case-sensitive, so PSP matches while psp
            // falls through and returns true without a popup.
            if (images.containsKey(game.getEmulatorType())) {
                startTitle = new PopupWindowHelper(context);
                View container = startTitle.showPopupWindow(
                        R.layout.startgametitleactivity, R.id.parent,
                        screenWidth, screenHeight);
                ImageView img = (ImageView) container.findViewById(R.id.img);
                String setting = WorkPathStore.getGameImageData(context, game.getGameid());
                String url = "";
                // The stored image data is comma-separated and field 1 is the URL, so a,b gives b.
                // A non-empty value without a comma throws ArrayIndexOutOfBoundsException.
                if(!"".equals(setting)){
                	url = WorkPathStore.getGameImageData(context, game.getGameid()).split(",")[1];
                }
                displayHandleIMG(img,game,url);

                // Any key on the popup dismisses it and then starts the game if the launcher
                // allows it. Returning true consumes the key.
                container.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                        startTitle.dismiss();
                        if(launcher.canLaunchGame(game)){
                            launcher.playGame(game, pspSetting, pspState);
                        }
                        return true;
                    }
                });
                // false tells the caller that the launch now waits on a key press; true means no
                // guide was shown.
                return false;
            }

        }

        return true;
    }

    /**
     * An empty url counts as an empty URI, so the bundled drawable for the emulator type is shown.
     * A failed load falls back to the same drawable.
     */
    private static void displayHandleIMG(ImageView img, MyGame game, String url) {
        ImageLoader.getInstance().displayImage(
        		url,
                img,
                new DisplayImageOptions.Builder()
                        .cacheOnDisc(true)
                        .considerExifParams(false)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnFail(images.get(game.getEmulatorType().toUpperCase()))
                        .showImageForEmptyUri(images.get(game.getEmulatorType().toUpperCase()))
                        .imageScaleType(ImageScaleType.NONE)
                        .build());
    }

    /**
     * Shows the guide whatever the stored flag says, but still marks it as seen. A key press here
     * only dismisses the popup and does not launch.
     */
    public static void showStartGameTitle(final Context context, final MyGame game){
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        SharedPreferences preferences = context.getSharedPreferences("startGameTitle", Context.MODE_PRIVATE);
        initImages(context);

        preferences.edit().putBoolean(game.getGameid(), false).commit();
        if (images.containsKey(game.getEmulatorType())) {
            startTitle = new PopupWindowHelper(context);
            View container = startTitle.showPopupWindow(
                    R.layout.startgametitleactivity, R.id.parent,
                    screenWidth, screenHeight);
            ImageView img = (ImageView) container.findViewById(R.id.img);
            String setting = WorkPathStore.getGameImageData(context, game.getGameid());
            String url = "";
            if(!"".equals(setting)){
            	url = WorkPathStore.getGameImageData(context, game.getGameid()).split(",")[1];
            }
            displayHandleIMG(img,game,url);

            container.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                    startTitle.dismiss();
                    return true;
                }
            });
        }
    }

    private static void initImages(Context context) {
        // When the channel check passes, the _geek variants are used. MAME and ARCADE share one
        // image, and putting the same nine keys again keeps the map at nine entries.
        if (AppMetaData.isC022Channel(context)) {
            images.put("SFC", R.drawable.sfc_title_geek);
            images.put("MAME", R.drawable.arcade_title_geek);
            images.put("ARCADE", R.drawable.arcade_title_geek);
            images.put("FC", R.drawable.fc_title_geek);
            images.put("MD", R.drawable.md_title_geek);
            images.put("N64", R.drawable.n64_title_geek);
            images.put("PSP", R.drawable.psp_title_geek);
            images.put("PS", R.drawable.ps_title_geek);
            images.put("DC", R.drawable.dc_title_geek);
        } else {
            images.put("SFC", R.drawable.sfc_title);
            images.put("MAME", R.drawable.arcade_title);
            images.put("ARCADE", R.drawable.arcade_title);
            images.put("FC", R.drawable.fc_title);
            images.put("MD", R.drawable.md_title);
            images.put("N64", R.drawable.n64_title);
            images.put("PSP", R.drawable.psp_title);
            images.put("PS", R.drawable.ps_title);
            images.put("DC", R.drawable.dc_title);
        }
    }
}
