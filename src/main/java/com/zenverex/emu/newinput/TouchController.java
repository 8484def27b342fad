/*
 * Turns the touch events of one view into the player's input bits, using VisibleTouchMap for hit
 * tests, stick deflection and pressed state. Each down records in mPointers which control its
 * pointer took; moves then update the stick or, in edit mode, drag that control, and ups and
 * cancels release what was taken. Stick and button changes are written straight into
 * AppConfig.mInputData[mPlayer] and reported to the listener so the pad can be redrawn.
 */
package com.zenverex.emu.newinput;

import android.graphics.PointF;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import com.zenverex.emu.afba.AppConfig;
import com.zenverex.emu.newinput.map.VisibleTouchMap;

/**
 * Turns touches on the view into the player's input bits (AppConfig.mInputData): the stick gives
 * up 1, down 2, left 4, right 8, each button its key slot's bit. A double tap on a fire button
 * keeps it held (auto-hold) until the next double tap. In edit mode touches drag the controls.
 * Touches on no control go to the next listener, if any.
 */
public class TouchController implements View.OnTouchListener {
    /**
     * Receives the stick deflection from toAnalog, the auto-hold mask after each toggle, and
     * requests to redraw.
     */
    public interface OnStateChangedListener {
        void onAnalogChanged(float x, float y);

        void onAutoHold(boolean changed, int autoButtonEnabled);

        void needRefresh(boolean force);
    }

    /**
     * The deflection a stick axis must pass before its direction bit is set; e.g. (0.5, -0.2) sets
     * only right (8), since -0.2 is not below -0.35.
     */
    private static final float DEAD_ZONE = 0.35f;
    private static final int DOUBLE_TAP_MS = 300;
    private static final int VIBRATE_MS = 20;

    private final VisibleTouchMap mMap;
    private final OnStateChangedListener mListener;
    private final Vibrator mVibrator;
    private final int mPlayer;
    private final boolean mHaptic;
    private final View.OnTouchListener mNext;
    private final SparseIntArray mPointers = new SparseIntArray();   // pointer id -> control
    /**
     * Uptime of the last down per button id, 0 meaning no tap is waiting for its second half;
     * indexed by id, so ids must stay below 16.
     */
    private final long[] mLastTap = new long[16];
    private int mDirections;
    private int mAutoHold;
    private boolean mEditMode;

    public TouchController(VisibleTouchMap map, View view, OnStateChangedListener listener,
                           Vibrator vibrator, int player, boolean haptic, View.OnTouchListener next) {
        mMap = map;
        mListener = listener;
        mVibrator = vibrator;
        mPlayer = player;
        mHaptic = haptic;
        mNext = next;
        view.setOnTouchListener(this);
    }

    public void setEditMode(boolean editMode) {
        // releaseAll runs before the flag changes: leaving play mode it still clears the input
        // bits of held controls, while leaving edit mode release does nothing and only the drag
        // pointers are dropped.
        releaseAll();
        mEditMode = editMode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With the pad disabled every event goes to the next listener and counts as handled only
        // if that listener handles it.
        if (!mMap.mEnabled) {
            return mNext != null && mNext.onTouch(v, event);
        }
        final int index = event.getActionIndex();
        final int pointer = event.getPointerId(index);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                final float x = event.getX(index), y = event.getY(index);
                final int target = mMap.hitTest(x, y);
                if (target == VisibleTouchMap.NONE) {
                    // A touch on no control is not recorded, so its later moves and its up are
                    // forwarded too.
                    return mNext != null && mNext.onTouch(v, event);
                }
                mPointers.put(pointer, target);
                if (!mEditMode) {
                    if (target == VisibleTouchMap.STICK) {
                        stick(x, y);
                    } else {
                        button(target, true);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // One move event carries every pointer, so untracked pointers among them forward
                // the whole event once, after the tracked ones are handled.
                boolean forward = false;
                for (int i = 0; i < event.getPointerCount(); i++) {
                    final int target = mPointers.get(event.getPointerId(i), VisibleTouchMap.NONE);
                    if (target == VisibleTouchMap.NONE) {
                        forward = true;
                        continue;
                    }
                    if (mEditMode) {
                        mMap.moveTo(target, event.getX(i), event.getY(i));
                        mListener.needRefresh(true);
                    } else if (target == VisibleTouchMap.STICK) {
                        stick(event.getX(i), event.getY(i));
                    }
                }
                if (forward && mNext != null) {
                    mNext.onTouch(v, event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (mPointers.get(pointer, VisibleTouchMap.NONE) == VisibleTouchMap.NONE) {
                    return mNext != null && mNext.onTouch(v, event);
                }
                release(mPointers.get(pointer, VisibleTouchMap.NONE));
                mPointers.delete(pointer);
                break;
            case MotionEvent.ACTION_CANCEL:
                releaseAll();
                break;
        }
        return true;
    }

    private void releaseAll() {
        for (int i = 0; i < mPointers.size(); i++) {
            release(mPointers.valueAt(i));
        }
        mPointers.clear();
    }

    private void release(int target) {
        // An edit-mode touch set no input bits, so there is nothing to undo.
        if (mEditMode || target == VisibleTouchMap.NONE) return;
        if (target == VisibleTouchMap.STICK) {
            setDirections(0);
            mListener.onAnalogChanged(0, 0);
        } else {
            button(target, false);
        }
    }

    private void stick(float x, float y) {
        PointF p = mMap.toAnalog(x, y);
        int dirs = 0;
        if (p.y < -DEAD_ZONE) dirs |= 1;
        if (p.y > DEAD_ZONE) dirs |= 2;
        if (p.x < -DEAD_ZONE) dirs |= 4;
        if (p.x > DEAD_ZONE) dirs |= 8;
        // Vibrates only when the direction set changes to a non-empty one, so returning to centre
        // is silent.
        if (dirs != mDirections && dirs != 0) vibrate();
        setDirections(dirs);
        mListener.onAnalogChanged(p.x, p.y);
    }

    private void setDirections(int dirs) {
        mDirections = dirs;
        // The low four bits belong to the stick; e.g. data 0x43 with dirs 8 becomes 0x48, keeping
        // the button bit 0x40.
        AppConfig.mInputData[mPlayer] = (AppConfig.mInputData[mPlayer] & ~15) | dirs;
    }

    private void button(int id, boolean down) {
        // A repeated down or up for the same button, or an id the map lacks, changes nothing.
        if (!mMap.setPressed(id, down)) return;
        final int bit = mMap.getValue(id);
        if (down) {
            vibrate();
            final long now = SystemClock.uptimeMillis();
            // Fire buttons only (ids 6 and up): downs at 1000 and 1200 ms are 200 ms apart, below
            // 300, so the bit toggles in mAutoHold; the stamp is reset so a third tap starts a new
            // pair.
            if (id >= 6 && mLastTap[id] > 0 && now - mLastTap[id] < DOUBLE_TAP_MS) {
                mAutoHold ^= bit;
                mListener.onAutoHold(true, mAutoHold);
                mLastTap[id] = 0;
            } else {
                mLastTap[id] = now;
            }
            // The bit is set on every down, also when auto-hold was just turned off; the following
            // up then clears it.
            AppConfig.mInputData[mPlayer] |= bit;
        } else if ((mAutoHold & bit) == 0) {
            AppConfig.mInputData[mPlayer] &= ~bit;
        }
        mListener.needRefresh(true);
    }

    private void vibrate() {
        if (mHaptic && AppConfig.enableVibrator && mVibrator != null) {
            mVibrator.vibrate(VIBRATE_MS);
        }
    }
}
