package com.zenverex.emu.input;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * One picture of the soft gamepad: its bitmap, place, scale and alpha, the input bit it stands
 * for (id), and the touch pointer holding it (-1 for none). Places are saved per button count
 * and profile in the "softpad" preferences.
 */
public class CustomDrawable {
	static final String PREFS = "softpad";

	public final int id;
	public boolean visible = true;
	public int pointer = -1;

	private final Context context;
	private final Bitmap original;
	private Bitmap scaled;
	private float scale = 1.0f;
	private int alpha = 100;
	private final Rect bounds = new Rect();

	public CustomDrawable(Context context, int resId, int id) {
		this.context = context;
		this.id = id;
		Bitmap b = BitmapFactory.decodeResource(context.getResources(), resId);
		original = b != null ? b : placeholder();
		applyScale();
	}

	/** A grey disc, for a picture the resources lack. */
	private static Bitmap placeholder() {
		Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.GRAY);
		new Canvas(b).drawCircle(32, 32, 31, p);
		return b;
	}

	private void applyScale() {
		int w = Math.max(1, Math.round(original.getWidth() * scale));
		int h = Math.max(1, Math.round(original.getHeight() * scale));
		scaled = Bitmap.createScaledBitmap(original, w, h, true);
		bounds.right = bounds.left + w;
		bounds.bottom = bounds.top + h;
	}

	public Bitmap getBitmap() {
		return scaled;
	}

	public Rect getBounds() {
		return bounds;
	}

	public int getWidth() {
		return bounds.width();
	}

	public int getHeight() {
		return bounds.height();
	}

	public Point getCenter() {
		return new Point(bounds.centerX(), bounds.centerY());
	}

	public void setPosition(int left, int top) {
		bounds.offsetTo(left, top);
	}

	/** Scales the picture about its centre. */
	public void setScale(float scale) {
		Point c = getCenter();
		this.scale = scale;
		applyScale();
		setPosition(c.x - getWidth() / 2, c.y - getHeight() / 2);
	}

	public float getScale() {
		return scale;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setVisibility(boolean visible) {
		this.visible = visible;
	}

	/** Lets go of any touch and takes the natural size. */
	public void reset(int slot) {
		pointer = -1;
		setScale(1.0f);
	}

	private String key(int count, int profile) {
		return "pad_" + id + "_" + count + "_" + profile;
	}

	/** Returns false, leaving the picture as it is, when nothing was saved for these. */
	public boolean load(int count, int profile) {
		String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getString(key(count, profile), null);
		if (saved == null)
			return false;
		String[] v = saved.split(",");
		setScale(Float.parseFloat(v[2]));
		setPosition(Integer.parseInt(v[0]), Integer.parseInt(v[1]));
		alpha = Integer.parseInt(v[3]);
		return true;
	}

	/** A negative slot keeps nothing. */
	public void save(int slot, int profile) {
		if (slot < 0)
			return;
		SharedPreferences.Editor ed = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		ed.putString(key(slot, profile), bounds.left + "," + bounds.top + "," + scale + "," + alpha);
		ed.commit();
	}
}
