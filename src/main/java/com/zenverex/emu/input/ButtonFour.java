/*
 * Builds and lays out a six-button on-screen pad: Start and Coin in the top-left corner, and four
 * face buttons arranged as a diamond with A at the bottom, D at the top, C on the left and B on
 * the right. Every operation in the IButtons interface is applied to all six drawables through the
 * shared list. After any repositioning, bounds and crossRect are recomputed from ButtonA's
 * rectangle and width. Because of this, ButtonA must be placed before either of them is derived.
 */
package com.zenverex.emu.input;

import android.graphics.Rect;
import android.view.View;

import com.zenverex.emu.afba.R;
import com.zenverex.emu.common.IButtons;

import java.util.ArrayList;

public class ButtonFour implements IButtons {
	private final View parent;

	private ArrayList<CustomDrawable> buttons;

	public CustomDrawable ButtonStart;
	public CustomDrawable ButtonCoin;
	
	public CustomDrawable ButtonA;
	public CustomDrawable ButtonB;
	public CustomDrawable ButtonC;
	public CustomDrawable ButtonD;
	
	Rect bounds;
	
	int buttons_count = -1;
	
	public Rect[] crossRect = new Rect[5];

	/**
	 * Each nonzero entry is an OR of values passed to the face-button drawables, for example 768 =
	 * 256|512 (ButtonC and ButtonD) and 192 = 64|128 (ButtonA and ButtonB). Each entry pairs with
	 * the crossRect cell at the same index.
	 */
	public final int[] crossKey = {768, 0, 448, 0, 192};
	public final int[] crossPointer = new int[crossKey.length];
	
	/**
	 * The list order is Start, Coin, A, B, C, D, and load, save and the setters walk it in that
	 * order. The constructor ends with default positions, so bounds and crossRect are filled
	 * before first use.
	 */
	public ButtonFour(int count, View parent) {
		this.parent = parent;
		
		buttons_count = count;
		
		buttons = new ArrayList<CustomDrawable>();
		
		ButtonStart = new CustomDrawable(this.parent.getContext(), R.drawable.button_start, 32);
		ButtonCoin = new CustomDrawable(this.parent.getContext(), R.drawable.button_coins, 16);
		
		ButtonA = new CustomDrawable(this.parent.getContext(), R.drawable.button_1, 64);
		ButtonB = new CustomDrawable(this.parent.getContext(), R.drawable.button_2, 128);
		ButtonC = new CustomDrawable(this.parent.getContext(), R.drawable.button_3, 256);
		ButtonD = new CustomDrawable(this.parent.getContext(), R.drawable.button_4, 512);
		
		buttons.add(ButtonStart);
		buttons.add(ButtonCoin);

		buttons.add(ButtonA);
		buttons.add(ButtonB);
		buttons.add(ButtonC);
		buttons.add(ButtonD);
		
		bounds = new Rect();
		
		updatePos();
	}

	@Override
	public ArrayList<CustomDrawable> getButtons() {
		return buttons;
	}

	@Override
	public void load(int f) {
		boolean result = true;
		
		// Loading stops at the first button that fails. Any failure discards all loaded positions
		// in favour of the defaults from updatePos.
		for(int i=0;i<buttons.size();i++) {
			result = buttons.get(i).load(buttons_count, f);
			if(!result) break;
		}

		if(!result) {
			updatePos();
		} else {
			int w = ButtonA.getWidth();
			
			Rect tmp = ButtonA.getBounds();
			
			// The box runs one button width left and right of A and two widths above it, covering
			// C, B and D. Vertical extents use the width, so this assumes square buttons.
			bounds.set(tmp.left-w, tmp.top-w*2, tmp.right+w, tmp.bottom);
			
			updateRects();
		}
	}

	@Override
	public void save(int f, int id) {
		for(int i=0;i<buttons.size();i++) {
			buttons.get(i).save(f, id);
		}
	}

	@Override
	public void setAlpha(int a) {
		for(CustomDrawable b : buttons) {
			b.setAlpha(a);
		}
	}

	@Override
	public Rect getBounds() {
		return bounds;
	}

	@Override
	public void setCenter(int x, int y) {
		int w = ButtonA.getWidth();
		int h = ButtonA.getHeight();
		
		// Each button is offset by half its size so the diamond is centred on (x, y). With w = h =
		// 100 at (500, 500), A lands at (450, 550), B at (550, 450), C at (350, 450) and D at
		// (450, 350). Start and Coin are not moved.
		ButtonA.setPosition(x - w/2, y + h/2);
		
		ButtonB.setPosition(x + w/2, y - h/2);
		
		ButtonC.setPosition(x - w*3/2, y - h/2);
		
		ButtonD.setPosition(x - w/2, y - h*3/2);
		
		updateRects();
		
		Rect tmp = ButtonA.getBounds();
		
		bounds.set(tmp.left-w, tmp.top-w*2, tmp.right+w, tmp.bottom);
	}

	@Override
	public void setScale(float s) {
		for(CustomDrawable b : buttons) {
			b.setScale(s);
		}
		
		updatePos();
	}

	@Override
	public void setVisibility(boolean v) {
		for(CustomDrawable b : buttons) {
			b.setVisibility(v);
		}
	}
	
	public void updatePos() {
		ButtonStart.setPosition(0, 0);
		ButtonCoin.setPosition(0, ButtonStart.getHeight());
		
		int w = ButtonA.getWidth();
		int h = ButtonA.getHeight();

		// The diamond is anchored to the parent's bottom-right corner, with A one width in from
		// the right edge. While the parent has not been laid out, its size is 0 and these
		// positions go negative.
		ButtonA.setPosition(parent.getWidth()-w*2, parent.getHeight()-h);
		
		ButtonB.setPosition(parent.getWidth()-w, parent.getHeight()-h*2);
		
		ButtonC.setPosition(parent.getWidth()-w*3, parent.getHeight()-h*2);
		
		ButtonD.setPosition(parent.getWidth()-w*2, parent.getHeight()-h*3);
		
		Rect tmp = ButtonA.getBounds();
		
		bounds.set(tmp.left-w, tmp.top-w*2, tmp.right+w, tmp.bottom);
		
		updateRects();
	}
	
	public void updateRects() {
		// Fresh Rect objects are allocated on each call, so any references taken earlier to
		// crossRect entries stop tracking the layout.
		for(int i=0;i<5;i++) {
			crossRect[i] = new Rect();
		}
		
		int w = ButtonA.getWidth();
		Rect t = ButtonA.getBounds();
		
		// Cell 0 is the square between C and D, 1 is between B and D, 2 is directly above A, 3 is
		// between C and A, and 4 is between A and B.
		crossRect[0].set(t.left-w, t.top-w*2, t.left, t.top-w);
		
		crossRect[1].set(t.right, t.top-w*2, t.right+w, t.top-w);
		
		crossRect[2].set(t.left, t.top-w, t.right, t.top);
		
		crossRect[3].set(t.left-w, t.top, t.left, t.bottom);
		
		crossRect[4].set(t.right, t.top, t.right+w, t.bottom);
	}
}
