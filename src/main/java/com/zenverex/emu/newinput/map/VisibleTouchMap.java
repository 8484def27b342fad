/*
 * Holds the soft pad's layout and state and draws it: positions as fractions of the view, sizes in
 * dp scaled per group, and which buttons are shown and pressed. Button ids are key-slot numbers
 * turned into array positions through IDS, and every per-button array is indexed by that position.
 * The touch controller asks it for hit tests, stick deflection and pressed changes; positions
 * become pixels only once resize has set mWidth and mHeight.
 */
package com.zenverex.emu.newinput.map;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import com.zenverex.emu.afba.AppConfig;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Properties;

/**
 * The on-screen pad: an analog stick and touch buttons numbered like the key slots of
 * AppConfig.keyMapValue (0 coin, 1 start, 6 to 11 A to F). Positions are fractions of the view, kept
 * per orientation in an ini file ("landscape." / "portrait." keys).
 */
public class VisibleTouchMap {
    public static final int STICK = -2;
    public static final int NONE = -1;

    /**
     * The id of each button; LABELS and DEFAULT_POS are indexed in step with it.
     */
    private static final int[] IDS = {0, 1, 6, 7, 8, 9, 10, 11};
    private static final String[] LABELS = {"COIN", "START", "A", "B", "C", "D", "E", "F"};
    /**
     * Centres as fractions of width and height: e.g. A at (0.70, 0.82) on a 1000 x 500 view is
     * drawn at (700, 410).
     */
    private static final float[][] DEFAULT_POS = {{0.40f, 0.93f}, {0.60f, 0.93f},
            {0.70f, 0.82f}, {0.80f, 0.82f}, {0.90f, 0.82f}, {0.70f, 0.64f}, {0.80f, 0.64f}, {0.90f, 0.64f}};
    private static final float[] DEFAULT_STICK = {0.15f, 0.75f};

    public boolean mEnabled = true;

    private final String mSkin;
    private final float[][] mPos = new float[IDS.length][2];
    private final boolean[] mVisible = new boolean[IDS.length];
    private final boolean[] mPressed = new boolean[IDS.length];
    private final float[] mStick = new float[2];
    private final float[] mButtonScale = {1.0f, 1.0f};   // 0 coin/start, 1 fire buttons
    private float mStickScale = 1.0f;
    private int mAlpha;
    private boolean mAnalog = true;
    private String mProfile = "landscape.";
    private float mAnalogX, mAnalogY;
    private int mAutoHold;
    private int mWidth, mHeight;
    private float mUnit;                                 // pixels of 1dp times the scaling factor
    private final Properties mIni = new Properties();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VisibleTouchMap(Resources res, String skin, int alpha) {
        mSkin = skin;
        mAlpha = alpha;
        // Until resize supplies the scaling, sizes use the bare density.
        mUnit = res.getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        reLayout();
        Arrays.fill(mVisible, true);
    }

    /** Reads the layout of one orientation (portrait 1, landscape 0); a missing file keeps the defaults. */
    public void load(String path, boolean analog, int portrait) {
        mAnalog = analog;
        mProfile = portrait == 1 ? "portrait." : "landscape.";
        // Keys of both orientations share one file; clearing drops those of any file read before.
        mIni.clear();
        try (InputStream in = new FileInputStream(path)) {
            mIni.load(in);
        } catch (IOException e) {
            // An unreadable file returns before any field changes, so the layout keeps whatever it
            // held.
            return;
        }
        for (int i = 0; i < IDS.length; i++) {
            mPos[i][0] = value("btn" + IDS[i] + ".x", mPos[i][0]);
            mPos[i][1] = value("btn" + IDS[i] + ".y", mPos[i][1]);
            // Anything but "true" (in any case) hides the button.
            mVisible[i] = Boolean.parseBoolean(mIni.getProperty(mProfile + "btn" + IDS[i] + ".visible", "true"));
        }
        mStick[0] = value("stick.x", mStick[0]);
        mStick[1] = value("stick.y", mStick[1]);
        mStickScale = value("stick.scale", mStickScale);
        mButtonScale[0] = value("system.scale", mButtonScale[0]);
        mButtonScale[1] = value("fire.scale", mButtonScale[1]);
        // Alpha is saved as an integer string, which parses as a float and casts back unchanged.
        mAlpha = (int) value("alpha", mAlpha);
    }

    private float value(String key, float def) {
        try {
            // A missing key parses the default's own text; a malformed one falls back to the
            // default.
            return Float.parseFloat(mIni.getProperty(mProfile + key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void save(String path) {
        for (int i = 0; i < IDS.length; i++) {
            put("btn" + IDS[i] + ".x", mPos[i][0]);
            put("btn" + IDS[i] + ".y", mPos[i][1]);
            mIni.setProperty(mProfile + "btn" + IDS[i] + ".visible", String.valueOf(mVisible[i]));
        }
        put("stick.x", mStick[0]);
        put("stick.y", mStick[1]);
        put("stick.scale", mStickScale);
        put("system.scale", mButtonScale[0]);
        put("fire.scale", mButtonScale[1]);
        // Only the current orientation's keys are set; the other orientation's keys read by load
        // stay in mIni and are stored too.
        mIni.setProperty(mProfile + "alpha", String.valueOf(mAlpha));
        try (OutputStream out = new FileOutputStream(path)) {
            mIni.store(out, "touch pad " + mSkin);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void put(String key, float v) {
        mIni.setProperty(mProfile + key, String.valueOf(v));
    }

    /** Puts the stick and buttons back at their default places. */
    public void reLayout() {
        for (int i = 0; i < IDS.length; i++) {
            mPos[i][0] = DEFAULT_POS[i][0];
            mPos[i][1] = DEFAULT_POS[i][1];
        }
        mStick[0] = DEFAULT_STICK[0];
        mStick[1] = DEFAULT_STICK[1];
    }

    public void resize(int w, int h, DisplayMetrics dm, float scaling) {
        mWidth = w;
        mHeight = h;
        mUnit = dm.density * scaling;
    }

    private int index(int id) {
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == id) return i;
        }
        return -1;
    }

    private float buttonRadius(int i) {
        // Coin and start (ids below 6) use group 0, fire buttons group 1; e.g. density 2 and fire
        // scale 1.5 give 28 x 2 x 1.5 = 84 px.
        return 28 * mUnit * mButtonScale[IDS[i] < 6 ? 0 : 1];
    }

    private float stickRadius() {
        return 60 * mUnit * mStickScale;
    }

    /** STICK, the id of the visible button under the point, or NONE. */
    public int hitTest(float x, float y) {
        // The stick is tested first, with a zone 1.3 times its radius (156 px for 120 px), so it
        // wins where it overlaps a button; among buttons the first in IDS order wins and hidden
        // ones never hit.
        float r = stickRadius() * 1.3f;
        if (dist(x, y, mStick[0] * mWidth, mStick[1] * mHeight) <= r) return STICK;
        for (int i = 0; i < IDS.length; i++) {
            if (mVisible[i] && dist(x, y, mPos[i][0] * mWidth, mPos[i][1] * mHeight) <= buttonRadius(i)) {
                return IDS[i];
            }
        }
        return NONE;
    }

    private static float dist(float x, float y, float cx, float cy) {
        return (float) Math.hypot(x - cx, y - cy);
    }

    /** The stick deflection (-1..1 each axis, length at most 1) for a touch at x, y. */
    public PointF toAnalog(float x, float y) {
        float r = stickRadius();
        float dx = (x - mStick[0] * mWidth) / r;
        float dy = (y - mStick[1] * mHeight) / r;
        // e.g. radius 120 and a touch 240 px right of centre give dx 2, len 2, clamped to (1, 0);
        // (60, -60) gives (0.5, -0.5), length about 0.71, kept.
        float len = (float) Math.hypot(dx, dy);
        if (len > 1) {
            dx /= len;
            dy /= len;
        }
        return new PointF(dx, dy);
    }

    /** Edit mode: moves the stick or a button so its centre is at x, y. */
    public void moveTo(int id, float x, float y) {
        // Without a view size the fraction would divide by zero.
        if (mWidth == 0 || mHeight == 0) return;
        // An id not in IDS leaves nothing to move.
        float[] p = id == STICK ? mStick : (index(id) >= 0 ? mPos[index(id)] : null);
        if (p != null) {
            // Clamping keeps the control's centre on the view.
            p[0] = Math.max(0, Math.min(1, x / mWidth));
            p[1] = Math.max(0, Math.min(1, y / mHeight));
        }
    }

    public int getValue(int id) {
        // The id indexes AppConfig.keyMapValue directly, giving the button's input bit.
        return AppConfig.keyMapValue[id];
    }

    /** Returns true when the state changed. */
    public boolean setPressed(int id, boolean pressed) {
        int i = index(id);
        if (i < 0 || mPressed[i] == pressed) return false;
        mPressed[i] = pressed;
        return true;
    }

    public boolean updateAnalog(float x, float y) {
        // Returns whether the knob position drawn by drawAnalog changed.
        if (x == mAnalogX && y == mAnalogY) return false;
        mAnalogX = x;
        mAnalogY = y;
        return true;
    }

    /** autoButtonEnabled holds the input bits of the buttons kept pressed. */
    public boolean updateAutoHold(boolean changed, int autoButtonEnabled) {
        // True when the caller reports a toggle or the mask differs from the one drawn last.
        boolean diff = autoButtonEnabled != mAutoHold;
        mAutoHold = autoButtonEnabled;
        return changed || diff;
    }

    public void setButtonVisible(int id, boolean visible) {
        int i = index(id);
        if (i >= 0) mVisible[i] = visible;
    }

    public void setEnable(boolean enable) {
        mEnabled = enable;
    }

    public void setButtonAlpha(int alpha) {
        mAlpha = alpha;
    }

    public void setButtonScale(int group, float scale) {
        // Group 0 scales coin and start, 1 the fire buttons, as buttonRadius reads them.
        mButtonScale[group] = scale;
    }

    public void setStickScale(float scale) {
        mStickScale = scale;
    }

    public void drawButtons(Canvas canvas) {
        // Sizes are dp times mUnit: 14 dp labels, lowered 5 dp so they sit about the centre.
        mPaint.setTextSize(14 * mUnit);
        for (int i = 0; i < IDS.length; i++) {
            if (!mVisible[i]) continue;
            float cx = mPos[i][0] * mWidth, cy = mPos[i][1] * mHeight;
            // FILL is set per button because drawAutoHold leaves the shared paint stroking.
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mPressed[i] ? Color.LTGRAY : Color.DKGRAY);
            // setColor also replaces the alpha, so the pad alpha is applied again after each
            // colour.
            mPaint.setAlpha(mAlpha);
            canvas.drawCircle(cx, cy, buttonRadius(i), mPaint);
            mPaint.setColor(Color.WHITE);
            mPaint.setAlpha(mAlpha);
            canvas.drawText(LABELS[i], cx, cy + 5 * mUnit, mPaint);
        }
    }

    public void drawAnalog(Canvas canvas) {
        float cx = mStick[0] * mWidth, cy = mStick[1] * mHeight, r = stickRadius();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setAlpha(mAlpha);
        if (mAnalog) {
            canvas.drawCircle(cx, cy, r, mPaint);
        } else {
            // Digital mode draws a cross of two bars, each 2r/3 wide and 2r long.
            canvas.drawRect(cx - r / 3, cy - r, cx + r / 3, cy + r, mPaint);
            canvas.drawRect(cx - r, cy - r / 3, cx + r, cy + r / 3, mPaint);
        }
        mPaint.setColor(Color.LTGRAY);
        mPaint.setAlpha(mAlpha);
        // The knob moves up to 0.6 r and has radius 0.4 r, so at full deflection its edge just
        // reaches the base's rim.
        canvas.drawCircle(cx + mAnalogX * r * 0.6f, cy + mAnalogY * r * 0.6f, r * 0.4f, mPaint);
    }

    /** A ring around each button held by auto-hold. */
    public void drawAutoHold(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * mUnit);
        mPaint.setColor(Color.YELLOW);
        for (int i = 0; i < IDS.length; i++) {
            // A button is ringed when any of its input bits is in the auto-hold mask; the ring
            // lies 3 dp outside the button.
            if (mVisible[i] && (mAutoHold & getValue(IDS[i])) != 0) {
                canvas.drawCircle(mPos[i][0] * mWidth, mPos[i][1] * mHeight, buttonRadius(i) + 3 * mUnit, mPaint);
            }
        }
    }
}
