/*
 * Draws an on-screen gamepad over a parent view: a stick, fire buttons and a pause/player button.
 * It turns multi-touch events into bits in AppConfig.mInputData for the player slot
 * AppConfig.curPlayer. Initialise must run first, because it builds the stick, button and menu
 * helpers that onLayout loads for the current orientation and that every draw and touch call uses.
 * onTouch records which pointer owns the stick and each button, sets bits on press and clears them
 * on release. Stick motion goes through handleStick (rectangle sectors) or, when NEW_ROKER is set,
 * handleRocker (angle sectors). In edit mode the same touches move the controls, and save stores
 * the layout through the helpers.
 */
package com.zenverex.emu.input;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.zenverex.emu.afba.AppConfig;
import com.zenverex.emu.afba.GameConfig;
import com.zenverex.emu.common.IButtons;
import com.zenverex.emu.common.IGamepad;

public class SoftwareInputView extends View implements View.OnTouchListener,
		IButtons, IGamepad {

	private Rect SmallRockerRect;// 定义摇杆小球的矩形
	private Rect RockerRect;// 定义摇杆大球的矩形
	/**
	 * Pointer ids are never negative, so storing this after the stick's finger lifts means later
	 * releases of other fingers can't match the stick.
	 */
	private final static int INVALID_POINTER_ID = -1;
	private final Context mCtx;
	/**
	 * Holds the stick drawables (stick and stickBottom), the two sets of direction rectangles and
	 * the id of the pointer that owns the stick.
	 */
	private SoftwareStick mStick;
	private Display display;
	private View parent;
	private boolean editMode = false;
	/**
	 * Last direction sector: 0 for none, 1 to 8 otherwise, numbered the same in handleStick and
	 * handleRockerHit. handleStick moves the knob and vibrates only when the new sector differs
	 * from this one.
	 */
	private int mActionPrev = 0;
	/**
	 * When false, onDraw draws nothing, and the next touch turns the pad back on and resets it
	 * with reset(-1).
	 */
	private boolean mActive = true;
	private int mButtonCount = 4;
	Paint paint = new Paint();
	/**
	 * Built by Initialise only for the old pad style; the new style uses btnTwo and btnFour
	 * instead, and each use of either set is guarded by NEW_BUTTON or AppConfig.bOldPadStyle.
	 */
	SoftwareButtonList buttons;
	SoftwareMenu mPause;

	private Vibrator vibrator = null;
	/**
	 * Vibration length in milliseconds, used on each press or sector change, and only when
	 * AppConfig.enableVibrator is set.
	 */
	private final int vibrateInterval = 20;

	/**
	 * Set by handleRocker once a stick press or move is processed and cleared when the stick is
	 * released; onDraw draws the rocker base only while it is true.
	 */
	boolean bTouchDown;// 是否有触摸事件
	boolean NEW_BUTTON = false;// 是否启用新的按钮图片
	boolean NEW_ROKER = false;// 是否启用新的摇杆图片
	private ButtonTwo btnTwo;
	private ButtonFour btnFour;
	final boolean hasPauseButton = true;

	/**
	 * When false, onDraw hides the pause button and, in the old style, the start (32) and coin
	 * (16) buttons, whatever the three flags below say.
	 */
	private boolean flag = true; // winui/sdl按钮是否显示
	private boolean startBtnShow = true; // 开始键是否显示
	private boolean coinBtnShow = true; // 投币键是否显示
	private boolean PBtnShow = true; // P键是否显示

	/**
	 * Clears the shared E and F turbo toggles so a new pad starts with both off; the controls
	 * themselves are not built until Initialise.
	 */
	public SoftwareInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;

		GameConfig.eTurboClicked = false;
		GameConfig.fTurboClicked = false;
	}

	/**
	 * Must be called before the view is laid out or touched. It picks the button style from
	 * AppConfig.bOldPadStyle, creates the stick, the button groups and the pause menu for
	 * buttonCount against the parent view, and registers this view as its own touch listener.
	 * setWillNotDraw(false) keeps onDraw enabled.
	 */
	@Override
	public void Initialise(Display display, String buttonStyle,
			View parent, int buttonCount) {
		NEW_BUTTON = !AppConfig.bOldPadStyle;

		this.parent = parent;
		this.display = display;

		setWillNotDraw(false);
		paint.setARGB(0xff, 0xff, 0xff, 0xff);

		vibrator = (Vibrator) mCtx.getSystemService(Context.VIBRATOR_SERVICE);

		mButtonCount = buttonCount;
		mStick = new SoftwareStick(buttonCount, this.parent);
		if (NEW_BUTTON) {
			btnTwo = new ButtonTwo(buttonCount, this.parent);
			btnFour = new ButtonFour(buttonCount, this.parent);
		} else {
			buttons = new SoftwareButtonList(buttonStyle, this.parent,
					mButtonCount);
		}
		mPause = new SoftwareMenu(buttonCount, this.parent);

		setOnTouchListener(this);

	}

	/**
	 * Returns the angle of (px2,py2) around (px1,py1) in screen orientation, from -π to π. acos of
	 * the x offset over the distance gives 0 to π, and the sign is flipped when the point lies
	 * above the center. Example: center (100,100) and point (100,160) give x=0, distance 60 and
	 * acos(0)=1.5708, which stays positive because 160 is not less than 100.
	 */
	public double getRad(float px1, float py1, float px2, float py2) {
		float x = px2 - px1;
		float y = py1 - py2;
		double x1 = Math.pow(x, 2);
		double x2 = Math.pow(y, 2);
		float xie = (float) Math.sqrt(x1 + x2);
		float cosAngle = x / xie;
		float Rad = (float) Math.acos(cosAngle);
		if (py2 < py1) {
			Rad = -Rad;
		}
		return Rad;
	}

	/**
	 * Places the knob center at distance R from (px0,py0) along Rad. Screen y grows downward, so
	 * positive angles land below the center, matching getRad. Example: center (100,100), R=30 and
	 * Rad=1.5708 give (100,130).
	 */
	public void setRokerXY(float px0, float py0, float R, double Rad) {
		SmallRockerCircleX = (int) ((float) (R * Math.cos(Rad)) + px0);
		SmallRockerCircleY = (int) ((float) (R * Math.sin(Rad)) + py0);
	}

	// 定义摇杆中心坐标x，y,摇杆球的半径、摇杆背景球的半径、摇杆球的x、y坐标,Rn为圈内的半径
	private int RockerCircleX = 100;
	private int RockerCircleY = 100;
	/**
	 * These defaults are overwritten from the stick drawables by onLayout and reset when NEW_ROKER
	 * is set, and by handleRocker in edit mode.
	 */
	private int RockerCircleR = 60;
	private int SmallRockerCircleX = 100;
	private int SmallRockerCircleY = 100;
	private int SmallRockerCircleR = 30;

	// 8个摇杆方向
	final float rad_1 = 0.3927f;
	final float rad_3 = 1.1781f;
	final float rad_5 = 1.9634999f;
	final float rad_7 = 2.7489f;

	/**
	 * ORs the direction bits for sector hitArea into the current player's input and records the
	 * sector in mActionPrev; any value outside 1 to 8 only records 0. Unrotated, sectors 2, 4, 5
	 * and 7 set one bit each (1, 4, 8, 2) and the diagonals 1, 3, 6 and 8 combine two. It only
	 * adds bits, so callers clear the four direction bits first.
	 */
	void handleRockerHit(int hitArea) {
		switch (hitArea) {
		case 1:
		{
			// When bit 4 of GameConfig.romOrient is set, every sector's bits turn a quarter turn:
			// 8 becomes 2, 1 becomes 8, 2 becomes 4 and 4 becomes 1. So sector 5 sets 2 instead of
			// 8, and diagonal 3 sets 0xa instead of 1|8.
			if ((GameConfig.romOrient & 4) != 0) {
				AppConfig.mInputData[AppConfig.curPlayer] |= 9;
			} else {
				AppConfig.mInputData[AppConfig.curPlayer] |= 1;
				AppConfig.mInputData[AppConfig.curPlayer] |= 4;
			}
			mActionPrev = 1;
		}
			break;

		case 2:
		{
			if ((GameConfig.romOrient & 4) != 0) {
				AppConfig.mInputData[AppConfig.curPlayer] |= 8;
			} else {
				AppConfig.mInputData[AppConfig.curPlayer] |= 1;
			}
			mActionPrev = 2;
		}
			break;

		case 3:
		{
			if ((GameConfig.romOrient & 4) != 0) {
				AppConfig.mInputData[AppConfig.curPlayer] |= 0xa;
			} else {
				AppConfig.mInputData[AppConfig.curPlayer] |= 1;
				AppConfig.mInputData[AppConfig.curPlayer] |= 8;
			}
			mActionPrev = 3;
		}
			break;
		case 4:
		{
			if ((GameConfig.romOrient & 4) != 0) {
				AppConfig.mInputData[AppConfig.curPlayer] |= 1;
			} else {
				AppConfig.mInputData[AppConfig.curPlayer] |= 4;
			}
			mActionPrev = 4;
		}
			break;
		case 5:
		{
			if ((GameConfig.romOrient & 4) != 0) {
				AppConfig.mInputData[AppConfig.curPlayer] |= 2;
			} else {
				AppConfig.mInputData[AppConfig.curPlayer] |= 8;
			}
			mActionPrev = 5;
			break;

		}
		case 6:
		{
			if ((GameConfig.romOrient & 4) != 0) {
				AppConfig.mInputData[AppConfig.curPlayer] |= 5;
			} else {
				AppConfig.mInputData[AppConfig.curPlayer] |= 2;
				AppConfig.mInputData[AppConfig.curPlayer] |= 4;
			}
			mActionPrev = 6;
		}
			break;
		case 7:
		{
			if ((GameConfig.romOrient & 4) != 0) {
				AppConfig.mInputData[AppConfig.curPlayer] |= 4;
			} else {
				AppConfig.mInputData[AppConfig.curPlayer] |= 2;
			}
			mActionPrev = 7;
		}
			break;
		case 8:
		{
			if ((GameConfig.romOrient & 4) != 0) {
				AppConfig.mInputData[AppConfig.curPlayer] |= 6;
			} else {
				AppConfig.mInputData[AppConfig.curPlayer] |= 2;
				AppConfig.mInputData[AppConfig.curPlayer] |= 8;
			}
			mActionPrev = 8;
		}
			break;
		default: {
			mActionPrev = 0;
		}
			break;
		}
	}

	/**
	 * Angle-based stick handler. In edit mode, a touch inside the stick base recenters the whole
	 * stick, rebuilds the rocker centers, radii and rectangles, and returns false. Otherwise it
	 * clears the direction bits; on DOWN or MOVE it also moves the knob to the touch, clamped,
	 * picks a sector from the angle and returns true.
	 */
	boolean handleRocker(int action, int x, int y) {
		if (editMode) {
			if (mStick.stickBottom.getBounds().contains(x, y)) {
				mStick.setCenter(x, y);
				SmallRockerCircleX = mStick.stick.getCenter().x;// 初始化摇杆小球X坐标
				SmallRockerCircleY = mStick.stick.getCenter().y;// 初始化摇杆小球Y坐标
				SmallRockerCircleR = mStick.stick.getWidth() / 2;// 初始化摇杆小圆球半径
				RockerCircleX = mStick.stickBottom.getCenter().x;// 初始化摇杆中心X坐标
				RockerCircleY = mStick.stickBottom.getCenter().y;// 初始化摇杆中心Y坐标
				RockerCircleR = mStick.stickBottom.getWidth() / 2;// 初始化摇杆大圆球半径

				SmallRockerRect.left = SmallRockerCircleX
						- mStick.stick.getBounds().width() / 2;
				SmallRockerRect.top = SmallRockerCircleY
						- mStick.stick.getBounds().height() / 2;
				SmallRockerRect.right = SmallRockerRect.left
						+ mStick.stick.getBounds().width();
				SmallRockerRect.bottom = SmallRockerRect.top
						+ mStick.stick.getBounds().height();

				RockerRect.left = RockerCircleX
						- mStick.stickBottom.getBounds().width() / 2;
				RockerRect.top = RockerCircleY
						- mStick.stickBottom.getBounds().height() / 2;
				RockerRect.right = RockerRect.left
						+ mStick.stickBottom.getBounds().width();
				RockerRect.bottom = RockerRect.top
						+ mStick.stickBottom.getBounds().height();

				invalidate();
			}
			return false;
		} else {
			// Clearing all four bits first leaves only the sector picked below pressed, so sliding
			// from one direction to the next drops the old one.
			AppConfig.mInputData[AppConfig.curPlayer] &= ~1;
			AppConfig.mInputData[AppConfig.curPlayer] &= ~4;
			AppConfig.mInputData[AppConfig.curPlayer] &= ~2;
			AppConfig.mInputData[AppConfig.curPlayer] &= ~8;
			// 当触屏事件为按下或者移动的场合
			if (action == MotionEvent.ACTION_DOWN
					|| action == MotionEvent.ACTION_MOVE) {
				double Rad = getRad(RockerCircleX, RockerCircleY, x, y);
				// 触屏位置在大圆范围外时，把摇杆球限制在圆内
				if (Math.sqrt(Math.pow(RockerCircleX - x, 2)
						+ Math.pow(RockerCircleY - y, 2)) >= RockerCircleR) {
					// The knob is kept inside the base by moving it out only by the base radius
					// minus the knob radius. Example: center (100,100), radii 60 and 30, touch
					// (200,150): the distance 111.8 is at least 60 and Rad is 0.4636, so the knob
					// lands at (126,113).
					setRokerXY(RockerCircleX, RockerCircleY, RockerCircleR
							- SmallRockerCircleR, Rad);
				} else {
					SmallRockerCircleX = x;
					SmallRockerCircleY = y;
				}

				int xPos = SmallRockerCircleX - RockerCircleX;
				int yPos = SmallRockerCircleY - RockerCircleY;

				// Both offsets must be greater than 5 pixels. A knob within 5 pixels of center on
				// either axis, including a push straight along one axis, gives sector 0 and no
				// direction bit.
				if (Math.abs(xPos) > 5 && Math.abs(yPos) > 5) {
					double absRad = 0;
					// Sector edges are π/8, 3π/8, 5π/8 and 7π/8 (rad_1 to rad_7). Below center
					// this gives sectors 5, 3, 2, 1, 4 from right round to left; above center it
					// gives 5, 8, 7, 6, 4. In the example, offsets (26,13) and Rad 0.4636 lie
					// between rad_1 and rad_3, so sector 3 sets 1|8.
					if (yPos > 0) {
						absRad = Rad;
						if (absRad <= rad_1) {
							handleRockerHit(5);
						} else if (absRad <= rad_3) {
							handleRockerHit(3);
						} else if (absRad <= rad_5) {
							handleRockerHit(2);
						} else if (absRad <= rad_7) {
							handleRockerHit(1);
						} else {
							handleRockerHit(4);
						}
					} else {
						absRad = -Rad;
						if (absRad <= rad_1) {
							handleRockerHit(5);
						} else if (absRad <= rad_3) {
							handleRockerHit(8);
						} else if (absRad <= rad_5) {
							handleRockerHit(7);
						} else if (absRad <= rad_7) {
							handleRockerHit(6);
						} else {
							handleRockerHit(4);
						}
					}
				} else {
					handleRockerHit(0);
				}

				// Rebuilds the knob's draw rectangle around its new center at the stick drawable's
				// size; onDraw draws the knob into SmallRockerRect.
				SmallRockerRect.left = SmallRockerCircleX
						- mStick.stick.getBounds().width() / 2;
				SmallRockerRect.top = SmallRockerCircleY
						- mStick.stick.getBounds().height() / 2;
				SmallRockerRect.right = SmallRockerRect.left
						+ mStick.stick.getBounds().width();
				SmallRockerRect.bottom = SmallRockerRect.top
						+ mStick.stick.getBounds().height();
				bTouchDown = true;
				invalidate();
			}

			return true;
		}
	}

	/**
	 * Private handler for stick events.
	 */
	private void handleStick(int action, int x, int y) {
		// In edit mode any stick touch moves the whole stick to the point and sets no input.
		if (editMode) {
			mStick.setCenter(x, y);
			invalidate();
			return;
		}

		Rect[] mStickRectDirection;

		// A new press is tested against mStickRectDirection and later moves against
		// mScreenRectDirection; the knob is always positioned from mStickRectDirection.
		if (action == MotionEvent.ACTION_DOWN) {
			mStickRectDirection = mStick.mStickRectDirection;
		} else {
			mStickRectDirection = mStick.mScreenRectDirection;
		}

		// If the point lies in no rectangle, all four bits stay cleared, but mActionPrev and the
		// knob position are left as they were.
		AppConfig.mInputData[AppConfig.curPlayer] &= ~1;
		AppConfig.mInputData[AppConfig.curPlayer] &= ~4;
		AppConfig.mInputData[AppConfig.curPlayer] &= ~2;
		AppConfig.mInputData[AppConfig.curPlayer] &= ~8;

		// Rectangles are tested in the order 1, 2, 3, 5, 8, 7, 6, 4, and the first one containing
		// the point wins. Each index sets the same bits as that sector in handleRockerHit,
		// including the romOrient quarter turn.
		if (mStickRectDirection[1].contains(x, y)) {
			// The knob moves, redraws and vibrates only on a change of sector, so staying in one
			// sector doesn't buzz again. Corner sectors place the knob stick size / 1.5 in from
			// one corner of the rectangle; side sectors place it half a stick size in from one
			// edge.
			if (mActionPrev != 1) {
				mStick.setStickCenter(mStick.mStickRectDirection[1].left
						+ (int) (mStick.stick.getWidth() / 1.5f),
						mStick.mStickRectDirection[1].top
								+ (int) (mStick.stick.getHeight() / 1.5f));
				invalidate();

				if (AppConfig.enableVibrator)
					vibrator.vibrate(vibrateInterval);
			}

			if ((GameConfig.romOrient & 4) != 0) {
				AppConfig.mInputData[AppConfig.curPlayer] |= 9;
			} else {
				AppConfig.mInputData[AppConfig.curPlayer] |= 1;
				AppConfig.mInputData[AppConfig.curPlayer] |= 4;
			}
			mActionPrev = 1;
		} else if (mStickRectDirection[2].contains(x, y)) {
			if (mActionPrev != 2) {
				mStick.setStickCenter(
						mStick.mStickRectDirection[2].centerX(),
						mStick.mStickRectDirection[2].top
								+ mStick.stick.getHeight() / 2);
				invalidate();

				if (AppConfig.enableVibrator)
					vibrator.vibrate(vibrateInterval);
			}

			if ((GameConfig.romOrient & 4) != 0) {
				AppConfig.mInputData[AppConfig.curPlayer] |= 8;
			} else {
				AppConfig.mInputData[AppConfig.curPlayer] |= 1;
			}
			mActionPrev = 2;
		} else if (mStickRectDirection[3].contains(x, y)) {

			if (mActionPrev != 3) {
				mStick.setStickCenter(mStick.mStickRectDirection[3].right
						- (int) (mStick.stick.getWidth() / 1.5f),
						mStick.mStickRectDirection[3].top
								+ (int) (mStick.stick.getHeight() / 1.5f));
				invalidate();

				if (AppConfig.enableVibrator)
					vibrator.vibrate(vibrateInterval);
			}

			if ((GameConfig.romOrient & 4) != 0) {
				AppConfig.mInputData[AppConfig.curPlayer] |= 0xa;
			} else {
				AppConfig.mInputData[AppConfig.curPlayer] |= 1;
				AppConfig.mInputData[AppConfig.curPlayer] |= 8;
			}
			mActionPrev = 3;
		} else if (mStickRectDirection[5].contains(x, y)) {

			if (mActionPrev != 5) {
				mStick.setStickCenter(mStick.mStickRectDirection[5]
						.right - mStick.stick.getWidth() / 2,
						mStick.mStickRectDirection[5].centerY());
				invalidate();

				if (AppConfig.enableVibrator)
					vibrator.vibrate(vibrateInterval);
			}

			if ((GameConfig.romOrient & 4) != 0) {
				AppConfig.mInputData[AppConfig.curPlayer] |= 2;
			} else {
				AppConfig.mInputData[AppConfig.curPlayer] |= 8;
			}
			mActionPrev = 5;
		} else if (mStickRectDirection[8].contains(x, y)) {

			if (mActionPrev != 8) {
				mStick.setStickCenter(mStick.mStickRectDirection[8].right
						- (int) (mStick.stick.getWidth() / 1.5f),
						mStick.mStickRectDirection[8].bottom
								- (int) (mStick.stick.getHeight() / 1.5f));
				invalidate();

				if (AppConfig.enableVibrator)
					vibrator.vibrate(vibrateInterval);
			}

			if ((GameConfig.romOrient & 4) != 0) {
				AppConfig.mInputData[AppConfig.curPlayer] |= 6;
			} else {
				AppConfig.mInputData[AppConfig.curPlayer] |= 2;
				AppConfig.mInputData[AppConfig.curPlayer] |= 8;
			}
			mActionPrev = 8;
		} else if (mStickRectDirection[7].contains(x, y)) {
			if (mActionPrev != 7) {
				mStick.setStickCenter(
						mStick.mStickRectDirection[7].centerX(),
						mStick.mStickRectDirection[7].bottom
								- mStick.stick.getHeight() / 2);
				invalidate();

				if (AppConfig.enableVibrator)
					vibrator.vibrate(vibrateInterval);
			}

			if ((GameConfig.romOrient & 4) != 0) {
				AppConfig.mInputData[AppConfig.curPlayer] |= 4;
			} else {
				AppConfig.mInputData[AppConfig.curPlayer] |= 2;
			}
			mActionPrev = 7;
		} else if (mStickRectDirection[6].contains(x, y)) {

			if (mActionPrev != 6) {
				mStick.setStickCenter(mStick.mStickRectDirection[6].left
						+ (int) (mStick.stick.getWidth() / 1.5f),
						mStick.mStickRectDirection[6].bottom
								- (int) (mStick.stick.getHeight() / 1.5f));
				invalidate();

				if (AppConfig.enableVibrator)
					vibrator.vibrate(vibrateInterval);
			}

			if ((GameConfig.romOrient & 4) != 0) {
				AppConfig.mInputData[AppConfig.curPlayer] |= 5;
			} else {
				AppConfig.mInputData[AppConfig.curPlayer] |= 2;
				AppConfig.mInputData[AppConfig.curPlayer] |= 4;
			}
			mActionPrev = 6;
		} else if (mStickRectDirection[4].contains(x, y)) {
			if (mActionPrev != 4) {
				mStick.setStickCenter(
						mStick.mStickRectDirection[4].left
								+ mStick.stick.getWidth() / 2,
						mStick.mStickRectDirection[4].centerY());
				invalidate();

				if (AppConfig.enableVibrator)
					vibrator.vibrate(vibrateInterval);
			}

			if ((GameConfig.romOrient & 4) != 0) {
				AppConfig.mInputData[AppConfig.curPlayer] |= 1;
			} else {
				AppConfig.mInputData[AppConfig.curPlayer] |= 4;
			}
			mActionPrev = 4;
		}

	}

	/**
	 * Reads the scale from one control only: ButtonA of the new group, or the first entry of the
	 * old list, which must not be empty.
	 */
	@Override
	public float getButtonsScale() {
		if (NEW_BUTTON) {
			return btnFour.ButtonA.getScale();
		} else {
			return ((CustomDrawable) buttons.getButtons()
					.get(0)).getScale();
		}
	}

	/**
	 * Pad alpha and stick scale are both read back from the stick knob drawable.
	 */
	@Override
	public int getPadAlpha() {
		return mStick.stick.getAlpha();
	}

	@Override
	public float getStickScale() {
		return mStick.stick.getScale();
	}

	/**
	 * Acts only in the old pad style; with the new style the request is ignored.
	 */
	@Override
	public void setFireButtonVisible(int index, boolean visible) {
		if (AppConfig.bOldPadStyle) {
			buttons.getButton(index).visible = visible;
		}
	}

	/**
	 * Re-places the buttons of whichever style AppConfig.bOldPadStyle names, then redraws.
	 */
	@Override
	public void updateVisible() {
		if (AppConfig.bOldPadStyle) {
			buttons.updatePos();
		} else {
			btnFour.updatePos();
			btnTwo.updatePos();
		}
		invalidate();
	}

	/**
	 * Draws nothing while inactive. Otherwise it draws the pause button, the stick and the
	 * buttons, in that back-to-front order. Each bitmap is scaled into its bounds with the shared
	 * paint, whose alpha carries the pad's transparency.
	 */
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		if (mActive) {

			if (flag && PBtnShow) {
				canvas.drawBitmap(mPause.getBitmap(), null,
						mPause.menu[0].getBounds(), paint);
			}

			// draw stick
			if (NEW_ROKER) {
				Bitmap b1 = mStick.stickBottom.getBitmap();// 获取背景球图片
				Bitmap b2 = mStick.stick.getBitmap();// 获取摇杆球图片
				// 绘制大摇杆背景

				if (bTouchDown) {
					canvas.drawBitmap(b1, null, RockerRect, paint);
				}

				// 绘制摇杆
				canvas.drawBitmap(b2, null, SmallRockerRect, paint);
			} else {
				// Without the rocker, the base and knob are drawn at the drawables' own bounds,
				// which handleStick moves through setStickCenter.
				canvas.drawBitmap(mStick.stickBottom.getBitmap(), null,
						mStick.stickBottom.getBounds(), paint);
				canvas.drawBitmap(mStick.stick.getBitmap(), null,
						mStick.stick.getBounds(), paint);
			}

			// draw buttons

			if (NEW_BUTTON) {
				for (CustomDrawable d : btnFour.getButtons()) {
					canvas.drawBitmap(d.getBitmap(), null, d.getBounds(), paint);
				}

				canvas.drawBitmap(btnTwo.ButtonE.getBitmap(), null,
						btnTwo.ButtonE.getBounds(), paint);
				canvas.drawBitmap(btnTwo.ButtonF.getBitmap(), null,
						btnTwo.ButtonF.getBounds(), paint);

			} else {
				// Buttons whose visible flag is false are skipped in every case, as are start and
				// coin when hidden by flag or by their own flags.
				for (CustomDrawable d : buttons.getButtons()) {
					// 32: start button, 16: coin button
					if (!flag) {
						if (d.id == 32 || d.id == 16)
							continue;
					} else {
						if (d.id == 32 && !startBtnShow) {
							continue;
						}

						if (d.id == 16 && !coinBtnShow) {
							continue;
						}
					}

					if (d.visible) {
						canvas.drawBitmap(d.getBitmap(), null, d.getBounds(),
								paint);
					}
				}
			}
		}
	}

	/**
	 * Lays the view out over the parent's bounds, then loads each control for the current
	 * orientation (0 landscape, 1 portrait). For the rocker it rebuilds the centers, radii and
	 * both draw rectangles from the loaded stick drawables. It uses mStick, mPause and parent, so
	 * it must follow Initialise.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		AppConfig.log(changed + ": " + parent.getWidth() + ":"
				+ parent.getHeight());

		super.onLayout(changed, parent.getLeft(), parent.getTop(),
				parent.getRight(), parent.getBottom());

		AppConfig.log("this view: " + getWidth() + ":" + getHeight());

		final int orientation;
		if (AppConfig.landscape == true) {
			orientation = 0;
		} else {
			orientation = 1;
		}

		mStick.load(orientation);
		mPause.load(orientation);

		if (NEW_BUTTON) {
			btnTwo.load(orientation);
			btnFour.load(orientation);
		} else {
			buttons.load(orientation);
		}

		if (NEW_ROKER) {
			SmallRockerCircleX = mStick.stick.getCenter().x;// 初始化摇杆小球X坐标
			SmallRockerCircleY = mStick.stick.getCenter().y;// 初始化摇杆小球Y坐标
			SmallRockerCircleR = mStick.stick.getWidth() / 2;// 初始化摇杆小圆球半径
			RockerCircleX = mStick.stickBottom.getCenter().x;// 初始化摇杆中心X坐标
			RockerCircleY = mStick.stickBottom.getCenter().y;// 初始化摇杆中心Y坐标
			RockerCircleR = mStick.stickBottom.getWidth() / 2;// 初始化摇杆大圆球半径

			// Each rectangle is centered on its circle center at the drawable's size: left =
			// center - width/2 and right = left + width, likewise for top and bottom.
			SmallRockerRect = new Rect(SmallRockerCircleX
					- mStick.stick.getBounds().width() / 2, SmallRockerCircleY
					- mStick.stick.getBounds().height() / 2, SmallRockerCircleX
					- mStick.stick.getBounds().width() / 2
					+ mStick.stick.getBounds().width(), SmallRockerCircleY
					- mStick.stick.getBounds().height() / 2
					+ mStick.stick.getBounds().height());

			RockerRect = new Rect(RockerCircleX
					- mStick.stickBottom.getBounds().width() / 2,
					RockerCircleY
							- mStick.stickBottom.getBounds().height() / 2,
					RockerCircleX - mStick.stickBottom.getBounds().width() / 2
							+ mStick.stickBottom.getBounds().width(),
					RockerCircleY - mStick.stickBottom.getBounds().height() / 2
							+ mStick.stickBottom.getBounds().height());
		}

		// The paint's alpha is taken from the stick, so the drawn pad matches the loaded
		// transparency.
		paint.setAlpha(mStick.stick.getAlpha());

		invalidate();
	}

	/**
	 * Measures to the full display size; the incoming measure specs are not consulted.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (display != null) {
			AppConfig.log(display.getWidth() + "x" + display.getHeight());
			setMeasuredDimension(display.getWidth(), display.getHeight());
		}
	}

	/**
	 * Turns an old-style button id into the bit written to the input array. 16 and 32 pass
	 * through, and 64 to 2048 are replaced by GameConfig.akey through fkey. Any other id yields 0,
	 * so OR-ing or clearing it changes nothing.
	 */
	int getMappedKeyValue(int orgKey) {
		int finalKey = 0;

		switch (orgKey) {
		case 16: {
			finalKey = 16;
		}
			break;

		case 32: {
			finalKey = 32;
		}
			break;

		case 64: {
			finalKey = GameConfig.akey;
		}
			break;

		case 128: {
			finalKey = GameConfig.bkey;
		}
			break;

		case 256: {
			finalKey = GameConfig.ckey;
		}
			break;

		case 512: {
			finalKey = GameConfig.dkey;
		}
			break;

		case 1024: {
			finalKey = GameConfig.ekey;
		}
			break;

		case 2048: {
			finalKey = GameConfig.fkey;
		}
			break;

		default:
			break;
		}

		return finalKey;
	}

	/**
	 * Routes touches by pointer id. A press claims the stick if it lands on the stick base, and
	 * separately the pause button or the first button it hits. A move steers only the stick's
	 * owner. A release frees the stick and the control the lifting pointer owns. Ownership lives
	 * in mStickPointerID and each control's pointer field, with -1 as free, so several fingers can
	 * hold different controls at once.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		// The pointer index is packed into the action for POINTER_DOWN and POINTER_UP; for DOWN,
		// UP and MOVE it decodes as 0.
		final int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int id = event.getPointerId(index);

		// reactivate the pad on any touch
		if (!mActive) {
			mActive = true;
			reset(-1);
			invalidate();
		}

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_OUTSIDE: {
			// Only the stick's owner steers it; when that pointer is not in the event, the index
			// is -1 and the stick is left alone.
			int idx = event.findPointerIndex(mStick.mStickPointerID);
			if (idx != -1) {
				final int stickX = (int) event.getX(idx);
				final int stickY = (int) event.getY(idx);
				if (NEW_ROKER) {
					handleRocker(MotionEvent.ACTION_MOVE, stickX, stickY);
				} else {
					handleStick(MotionEvent.ACTION_MOVE, stickX, stickY);
				}
			}

			// In edit mode a move drags the control under the touch, using the first pointer for
			// MOVE. With the new style the two groups move as wholes; with the old style the first
			// visible button under the touch is recentered by its id.
			if (editMode) {
				final int touchX = ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) ? (int) event
						.getX() : (int) event.getX(index);
				final int touchY = ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) ? (int) event
						.getY() : (int) event.getY(index);
				if (NEW_BUTTON) {
					if (btnTwo.getBounds().contains(touchX, touchY)) {
						btnTwo.setCenter(touchX, touchY);
						invalidate();
					} else if (btnFour.getBounds().contains(touchX, touchY)) {
						btnFour.setCenter(touchX, touchY);
						invalidate();
					}
				} else {
					for (CustomDrawable d : buttons.getButtons()) {
						invalidate();
						if (d.visible && d.getBounds().contains(touchX, touchY)) {
							buttons.setCenter(d.id, touchX, touchY);
							break;
						}
					}
				}
			}
		}
			break;

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN: {
			final int touchX = ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) ? (int) event
					.getX() : (int) event.getX(index);
			final int touchY = ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) ? (int) event
					.getY() : (int) event.getY(index);
			// A press on the stick base makes this pointer the stick's owner and applies its first
			// direction at once.
			if (NEW_ROKER) {
				if (mStick.stickBottom.getBounds().contains(touchX, touchY)) {
					bTouchDown = false;
					mStick.mStickPointerID = id;
					handleRocker(MotionEvent.ACTION_DOWN, touchX, touchY);
				}
			} else {
				if (mStick.stickBottom.getBounds().contains(touchX, touchY)) {
					mStick.mStickPointerID = id;
					handleStick(MotionEvent.ACTION_DOWN, touchX, touchY);
				}
			}

			// handle pause button func
			if (mPause.menu[0].getBounds().contains(touchX,
					touchY)) {
				// Toggling this control switches AppConfig.curPlayer to the menu's new state, so
				// later bits go to that player's slot; this press reaches no fire button.
				mPause.switchPressed();
				AppConfig.curPlayer = mPause.getState();

				invalidate();

			} else {
				// This test runs even when the same press already claimed the stick. With the new
				// style, checks stop at the first hit, in this order: the main buttons, then the
				// five cross-key regions inside btnFour's bounds whose key is nonzero, then E,
				// then F.
				if (NEW_BUTTON) {
					boolean bd = false;
					for (CustomDrawable d : btnFour.getButtons()) {
						if (d.getBounds().contains(touchX, touchY)) {
							d.pointer = id;
							AppConfig.mInputData[AppConfig.curPlayer] |= d.id;
							GameConfig.setTurboKeyClickIfEnabled(d.id);

							if (AppConfig.enableVibrator)
								vibrator.vibrate(vibrateInterval);
							bd = true;
							break;
						}

					}

					if (!bd) {
						if (btnFour.getBounds().contains(touchX, touchY)) {
							for (int i = 0; i < 5; i++) {
								if (btnFour.crossKey[i] != 0
										&& btnFour.crossRect[i].contains(
												touchX, touchY)) {
									btnFour.crossPointer[i] = id;
									AppConfig.mInputData[AppConfig.curPlayer] |= btnFour.crossKey[i];

									if (AppConfig.enableVibrator)
										vibrator.vibrate(vibrateInterval);

									bd = true;
									break;
								}
							}
						}
					}

					if (!bd) {

						if (btnTwo.ButtonE.getBounds()
								.contains(touchX, touchY)) {
							btnTwo.ButtonE.pointer = id;

							// Each press on E or F flips the matching GameConfig turbo toggle, so
							// alternate presses switch turbo on and off, while the key bit is held
							// like any other button's.
							GameConfig.eTurboClicked = GameConfig.eTurboClicked ? false
									: true;

							AppConfig.mInputData[AppConfig.curPlayer] |= GameConfig.ekey;

							if (AppConfig.enableVibrator)
								vibrator.vibrate(vibrateInterval);

							bd = true;
						}

					}

					if (!bd) {
						if (btnTwo.ButtonF.getBounds()
								.contains(touchX, touchY)) {
							btnTwo.ButtonF.pointer = id;
							GameConfig.fTurboClicked = GameConfig.fTurboClicked ? false
									: true;

							AppConfig.mInputData[AppConfig.curPlayer] |= GameConfig.fkey;

							if (AppConfig.enableVibrator)
								vibrator.vibrate(vibrateInterval);
						}
					}
				} else {
					// Old style: the first visible button under the touch takes the pointer. Ids
					// 1024 and 2048 flip the E/F turbo toggles, other ids go to
					// GameConfig.setTurboKeyClickIfEnabled, and the bit written is the mapped key,
					// not the raw id.
					for (CustomDrawable d : buttons.getButtons()) {
						if (d.visible && d.getBounds().contains(touchX, touchY)) {
							d.pointer = id;
							if (d.id == 1024) {
								GameConfig.eTurboClicked = GameConfig.eTurboClicked ? false
										: true;
							} else if (d.id == 2048) {
								GameConfig.fTurboClicked = GameConfig.fTurboClicked ? false
										: true;
							} else {
								GameConfig.setTurboKeyClickIfEnabled(d.id);
							}
							AppConfig.mInputData[AppConfig.curPlayer] |= getMappedKeyValue(d.id);

							if (AppConfig.enableVibrator)
								vibrator.vibrate(vibrateInterval);

							break;
						}
					}
				}
			}
		}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP: {
			// Releasing the stick's finger recenters the knob (left in place in edit mode), clears
			// all four direction bits and frees the stick. mActionPrev returns to 0, so the next
			// direction vibrates again.
			if (id == mStick.mStickPointerID) {
				if (!editMode) {
					if (NEW_ROKER) {
						SmallRockerCircleX = RockerCircleX;
						SmallRockerCircleY = RockerCircleY;

						SmallRockerRect.left = SmallRockerCircleX
								- mStick.stick.getBounds().width() / 2;
						SmallRockerRect.top = SmallRockerCircleY
								- mStick.stick.getBounds().height() / 2;
						SmallRockerRect.right = SmallRockerRect.left
								+ mStick.stick.getBounds().width();
						SmallRockerRect.bottom = SmallRockerRect.top
								+ mStick.stick.getBounds().height();

						bTouchDown = false;
					} else {
						mStick.setStickCenter(
								mStick.stickBottom.getCenter().x,
								mStick.stickBottom.getCenter().y);
					}

					invalidate();
				}

				AppConfig.mInputData[AppConfig.curPlayer] &= ~1;
				AppConfig.mInputData[AppConfig.curPlayer] &= ~4;
				AppConfig.mInputData[AppConfig.curPlayer] &= ~2;
				AppConfig.mInputData[AppConfig.curPlayer] &= ~8;
				mStick.mStickPointerID = INVALID_POINTER_ID;
				mActionPrev = 0;
			}

			// Only the control whose recorded pointer equals the lifting id is freed and its bit
			// cleared. New-style checks run in the same order as on press and stop at the first
			// match.
			if (NEW_BUTTON) {
				boolean bd = false;
				for (CustomDrawable d : btnFour.getButtons()) {

					if (id == d.pointer) {
						d.pointer = -1;

						AppConfig.mInputData[AppConfig.curPlayer] &= ~d.id;
						bd = true;
						break;
					}
				}

				if (!bd) {
					for (int i = 0; i < 5; i++) {
						if (btnFour.crossKey[i] != 0
								&& id == btnFour.crossPointer[i]) {
							btnFour.crossPointer[i] = -1;
							AppConfig.mInputData[AppConfig.curPlayer] &= ~btnFour.crossKey[i];
							bd = true;
							break;
						}
					}
				}

				if (!bd) {
					if (id == btnTwo.ButtonE.pointer) {
						btnTwo.ButtonE.pointer = -1;

						AppConfig.mInputData[AppConfig.curPlayer] &= ~GameConfig.ekey;
					} else if (id == btnTwo.ButtonF.pointer) {
						btnTwo.ButtonF.pointer = -1;

						AppConfig.mInputData[AppConfig.curPlayer] &= ~GameConfig.fkey;
					}
				}
			} else {
				for (CustomDrawable d : buttons.getButtons()) {
					if (d.visible && id == d.pointer) {

						d.pointer = -1;

						// Clears the mapped key, matching what the press OR-ed in.
						AppConfig.mInputData[AppConfig.curPlayer] &= ~getMappedKeyValue(d.id);
						break;
					}
				}
			}

		}
			break;

		default:
			break;
		}

		// Always true, so this view consumes every touch and keeps receiving the rest of each
		// gesture.
		return editMode || true;
	}

	/**
	 * Saves the stick and the active button style under the given save value for the current
	 * orientation, numbered as in onLayout; the pause menu is not saved here.
	 */
	@Override
	public void save(int save) {
		AppConfig.log("saving new input configuration!");
		final int orientation;
		if (AppConfig.landscape == true) {
			orientation = 0;
		} else {
			orientation = 1;
		}

		mStick.save(save, orientation);

		if (NEW_BUTTON) {
			btnTwo.save(save, orientation);
			btnFour.save(save, orientation);
		} else {
			buttons.save(save, orientation);
		}

		invalidate();
	}

	/**
	 * Restores alpha 100 and scale 1.0 for the stick and buttons, resets the knob with the given
	 * value and re-places every control. With the rocker, the centers, radii and draw rectangles
	 * are rebuilt from the updated stick drawables.
	 */
	@Override
	public void reset(int reset) {
		setAlpha(100);
		setStickScale(1.0f);
		setButtonsScale(1.0f);
		mStick.stick.reset(reset);
		mStick.updatePos();

		if (NEW_ROKER) {
			SmallRockerCircleX = mStick.stick.getCenter().x;// 初始化摇杆小球X坐标
			SmallRockerCircleY = mStick.stick.getCenter().y;// 初始化摇杆小球Y坐标
			SmallRockerCircleR = mStick.stick.getWidth() / 2;// 初始化摇杆小圆球半径
			RockerCircleX = mStick.stickBottom.getCenter().x;// 初始化摇杆中心X坐标
			RockerCircleY = mStick.stickBottom.getCenter().y;// 初始化摇杆中心Y坐标
			RockerCircleR = mStick.stickBottom.getWidth() / 2;// 初始化摇杆大圆球半径

			SmallRockerRect = new Rect(SmallRockerCircleX
					- mStick.stick.getBounds().width() / 2, SmallRockerCircleY
					- mStick.stick.getBounds().height() / 2, SmallRockerCircleX
					- mStick.stick.getBounds().width() / 2
					+ mStick.stick.getBounds().width(), SmallRockerCircleY
					- mStick.stick.getBounds().height() / 2
					+ mStick.stick.getBounds().height());

			RockerRect = new Rect(RockerCircleX
					- mStick.stickBottom.getBounds().width() / 2,
					RockerCircleY
							- mStick.stickBottom.getBounds().height() / 2,
					RockerCircleX - mStick.stickBottom.getBounds().width() / 2
							+ mStick.stickBottom.getBounds().width(),
					RockerCircleY - mStick.stickBottom.getBounds().height() / 2
							+ mStick.stickBottom.getBounds().height());
		}

		if (NEW_BUTTON) {
			btnTwo.updatePos();
			btnFour.updatePos();
		} else {
			buttons.updatePos();
		}
		invalidate();
	}

	@Override
	public void setActive(boolean active) {
		mActive = active;

		invalidate();
	}

	/**
	 * Values outside 0 to 255 are ignored but still trigger a redraw. Accepted values go to the
	 * stick, the active button style and the shared paint used by onDraw.
	 */
	@Override
	public void setAlpha(int alpha) {
		if (alpha >= 0x00 && alpha <= 0xFF) {
			mStick.setAlpha(alpha);

			if (NEW_BUTTON) {
				btnTwo.setAlpha(alpha);
				btnFour.setAlpha(alpha);
			} else {
				buttons.setAlpha(alpha);
			}

			paint.setAlpha(alpha);
		}
		invalidate();
	}

	/**
	 * Scales outside 0.2 to 2.0 are ignored; accepted ones go only to the active button style.
	 */
	@Override
	public void setButtonsScale(float scale) {
		if (scale >= 0.2f && scale <= 2.0f) {
			if (NEW_BUTTON) {
				btnTwo.setScale(scale);
				btnFour.setScale(scale);
			} else {
				buttons.setScale(scale);
			}
		}
		invalidate();
	}

	/**
	 * While on, stick touches move the stick and moves drag buttons instead of steering; button
	 * presses still set input bits.
	 */
	@Override
	public void setEditMode(boolean mode) {
		editMode = mode;
	}

	@Override
	public void setStyle(int style) {
	}

	/**
	 * The delay argument is ignored; the view is invalidated without delay through postInvalidate.
	 */
	@Override
	public void postInvalidate(int mDelayAlpha) {
		postInvalidate();
	}

	@Override
	public boolean isActive() {
		return mActive;
	}

	/**
	 * Scales outside 0.2 to 2.0 are ignored. With the rocker, both draw rectangles are rebuilt at
	 * the new drawable sizes around the current knob and base centers.
	 */
	@Override
	public void setStickScale(float scale) {
		if (scale >= 0.2f && scale <= 2.0f) {
			mStick.setScale(scale);

			if (NEW_ROKER) {
				SmallRockerRect = new Rect(SmallRockerCircleX
						- mStick.stick.getBounds().width() / 2,
						SmallRockerCircleY - mStick.stick.getBounds().height()
								/ 2,
						SmallRockerCircleX - mStick.stick.getBounds().width()
								/ 2 + mStick.stick.getBounds().width(),
						SmallRockerCircleY - mStick.stick.getBounds().height()
								/ 2 + mStick.stick.getBounds().height());

				RockerRect = new Rect(RockerCircleX
						- mStick.stickBottom.getBounds().width() / 2,
						RockerCircleY
								- mStick.stickBottom.getBounds().height() / 2,
						RockerCircleX
								- mStick.stickBottom.getBounds().width() / 2
								+ mStick.stickBottom.getBounds().width(),
						RockerCircleY
								- mStick.stickBottom.getBounds().height() / 2
								+ mStick.stickBottom.getBounds().height());
			}
		}

		invalidate();
	}

	/**
	 * Sets which of the start, coin and pause buttons onDraw shows; start and coin apply to the
	 * old style only, and all three appear only while flag is true.
	 */
	public void setDrawType(boolean startBtnShow, boolean coinBtnShow,
			boolean PBtnShow) {
		Log.e("fba", "setDrawType(startBtnShow:" + startBtnShow + " coinBtnShow:" + coinBtnShow + " PBtnShow:" + PBtnShow);

		this.startBtnShow = startBtnShow;
		this.coinBtnShow = coinBtnShow;
		this.PBtnShow = PBtnShow;

		invalidate();
	}

	/**
	 * When false, hides the start, coin and pause buttons together; when true, each follows its
	 * own flag from the three-argument overload.
	 */
	public void setDrawType(boolean flag) {
		this.flag = flag;
		invalidate();
	}
}
