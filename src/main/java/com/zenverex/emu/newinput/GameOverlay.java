/*
 * Draws an on-screen touch gamepad held in a VisibleTouchMap and passes that layout to a
 * TouchController, whose analog and auto-hold callbacks come back here to trigger redraws.
 * Initialise must run first, because it creates the map and controller and sets the analog refresh
 * period. Most other methods use both without a null check. The setters check ranges, push the
 * value into the map and post a redraw. Redraws asked for with needRefresh(false) are only
 * flagged, and a later postInvalidate(int) sends them to the main thread after enough calls.
 */
package com.zenverex.emu.newinput;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.zenverex.emu.afba.AppConfig;
import com.zenverex.emu.common.IGamepad;
import com.zenverex.emu.newinput.map.VisibleTouchMap;

public class GameOverlay extends View implements IGamepad, TouchController.OnStateChangedListener {
    private TouchController mController;
    /**
     * While this is 0, analog movement never redraws the view, and Initialise sets it to 5.
     */
    private int mHatRefreshPeriod = 0;         //摇杆刷新率
    private int mHatRefreshCount = 0;
    private float mScalingFactor = 1.0f;       //缩放比例
    private float mButtonScale = 1.0f;        //按钮缩放(100%)
    private float mStickScale = 1.0f;          //摇杆缩放(100%)
    private int mAlpha = 255;                   //按钮透明度
    private int mStyle = 0;                    //风格
    private boolean bNeedRefresh = false;      //是否需要重新绘制
    private int hitCount = 0;                  //回调计数，用于优化ui性能
    private VisibleTouchMap mTouchMap;
    private Vibrator mVibrator;

    public GameOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        requestFocus();
    }

    /**
     * Redraws only on every mHatRefreshPeriod-th change. With a period of 5, calls 1 to 4 are
     * skipped and call 5 redraws. A centred stick (0,0) resets the counter to 0, and 0 % 5 == 0,
     * so the return to centre is always drawn.
     */
    public void onAnalogChanged(float x, float y) {
        if (mHatRefreshPeriod > 0) {
            if (mTouchMap.mEnabled) {
                mHatRefreshCount++;
                if (x == 0 && y == 0) {
                    mHatRefreshCount = 0;
                }
                if (mHatRefreshCount % mHatRefreshPeriod == 0) {
                    if (null != mTouchMap) {
                        //摇杆状态有变化，那么重绘
                        if (mTouchMap.updateAnalog(x, y)) {
                            postInvalidate();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAutoHold(boolean changed, int autoButtonEnabled) {
        if (null != mTouchMap) {
            if (mTouchMap.updateAutoHold(changed, autoButtonEnabled)) {
                postInvalidate();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (null != mTouchMap) {
            // Lays the map out again for the new view size and display metrics. Before Initialise
            // the map is null and only the base class is told.
            mTouchMap.resize(w, h, Utility.getDisplayMetrics(this), mScalingFactor);
            Log.d("debug", "onSizeChanged:" + w + "," + h);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    protected void onDraw(Canvas canvas) {
        if (null != mTouchMap) {
            //视图准备好了，那么绘制
            if ((canvas != null) && mTouchMap.mEnabled) {
                mTouchMap.drawButtons(canvas);
                mTouchMap.drawAnalog(canvas);
                mTouchMap.drawAutoHold(canvas);
            }
        }
    }

    @Override
    public void needRefresh(boolean force) {
        // A forced refresh invalidates at once, so it belongs on the UI thread. Otherwise only the
        // flag is set, and postInvalidate(int) acts on it later.
        if (force) {
            invalidate();
        } else {
            bNeedRefresh = true;
        }
    }

    public void Initialise(Display mDisp,
                           String name,
                           View view,
                           int portrait) {

        mVibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        mTouchMap = new VisibleTouchMap(view.getResources(), "skin_1", 0xff);

        // The analog layout file is loaded for the given orientation. save() later writes back to
        // the same file for styles 0 and 1.
        mTouchMap.load(AppConfig.CONFIG_PATH + "pad_analog.ini", true, portrait);

        //监听回调
        mController = new TouchController(mTouchMap, view, this, mVibrator, 0, true, null);
        // The controller created above already holds the map, so from here on touch events can
        // update the map and call back into this view.
        mHatRefreshPeriod = 5;
        mScalingFactor = 1.0f;
        bNeedRefresh = false;
    }

    public float getButtonsScale() {
        return mButtonScale;
    }

    public int getPadAlpha() {
        return mAlpha;
    }

    @Override
    public float getStickScale() {
        return mStickScale;
    }

    @Override
    public void setFireButtonVisible(int button, boolean visible) {
        //按钮位掩码与触摸按钮编号一一对应
        final int[] keys = new int[]{
                64,
                128,
                256,
                512,
                1024,
                2048
        };
        final int[] ids = new int[]{
                7,
                6,
                8,
                9,
                10,
                11
        };
        // Finds the position of the mask in keys and takes the button id at the same position. For
        // example, mask 256 is at index 2, which gives id 8. A mask not in the table leaves bit at
        // -1, and nothing changes.
        int bit = -1;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == button) {
                bit = i;
                break;
            }
        }
        if (bit >= 0) {
            mTouchMap.setButtonVisible(ids[bit], visible);
            postInvalidate();
        }
    }

    @Override
    public void updateVisible() {
        postInvalidate();
    }

    @Override
    public void save(int index) {
        // Styles 2 and 3 save to the digital layout file, and styles 0 and 1 save to the analog
        // one.
        if (mStyle != 0 && mStyle != 1) {
            mTouchMap.save(AppConfig.CONFIG_PATH + "pad_digital.ini");
        } else {
            mTouchMap.save(AppConfig.CONFIG_PATH + "pad_analog.ini");
        }
    }

    @Override
    public void reset(int index) {
        //重新布局，不保存到文件
        mTouchMap.reLayout();
        //重绘
        postInvalidate();
    }

    @Override
    public void setActive(boolean active) {
        mTouchMap.setEnable(active);
    }

    @Override
    public void setAlpha(int alpha) {
        // Accepted values run from 21 to 255. Anything else is silently ignored and keeps the old
        // alpha.
        if (alpha > 20 && alpha <= 255) {
            mAlpha = alpha;
            mTouchMap.setButtonAlpha(mAlpha);
            postInvalidate();
        }
    }

    @Override
    public void setButtonsScale(float scale) {
        // Accepts scales from 0.2 up to but not including 2.2, and ignores anything outside that.
        if (scale >= .2f && scale < 2.2f) {
            mButtonScale = scale;
            mTouchMap.setButtonScale(1, mButtonScale);
            postInvalidate();
        }
    }

    @Override
    public void setEditMode(boolean editMode) {
        mController.setEditMode(editMode);
    }

    @Override
    public void setStickScale(float scale) {
        if (scale >= .2f && scale < 2.2f) {
            mStickScale = scale;
            mTouchMap.setStickScale(mStickScale);
            postInvalidate();
        }
    }

    @Override
    public void setStyle(int style) {
        // Only records the style, which picks the file that save() writes. The map itself is not
        // changed.
        if (style >= 0 && style < 4) {
            mStyle = style;
            postInvalidate();
        }
    }

    @Override
    public void postInvalidate(int perhit) {
        // Throttles deferred redraws. With perhit 3, the fourth call finds hitCount at 4 and
        // flushes any pending refresh. The counter resets whether or not a refresh was pending.
        if (mTouchMap.mEnabled) {
            hitCount++;
            if (hitCount > perhit) {
                if (bNeedRefresh) {
                    // invalidate() must run on the UI thread, so it is posted to the main looper
                    // because this method may be called from another thread.
                    new Handler(getContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            invalidate();
                        }
                    });
                    bNeedRefresh = false;
                }
                hitCount = 0;
            }
        }
    }
    @Override
    public boolean isActive() {
        return mTouchMap.mEnabled;
    }
}
