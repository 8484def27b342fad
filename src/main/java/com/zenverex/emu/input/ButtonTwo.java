/*
 * Lays out two extra on-screen buttons, E and F, side by side on one row, and applies every
 * IButtons operation to both. The bounds box always spans from E's top-left corner to F's
 * bottom-right corner, so E must stay to the left of F.
 */
package com.zenverex.emu.input;

import android.graphics.Rect;
import android.view.View;

import com.zenverex.emu.afba.R;
import com.zenverex.emu.common.IButtons;

import java.util.ArrayList;

public class ButtonTwo implements IButtons {
	private final View parent;

	private ArrayList<CustomDrawable> buttons;

	public CustomDrawable ButtonE;
	public CustomDrawable ButtonF;
	
	Rect bounds;
	
	int buttons_count = -1;
	
	public ButtonTwo(int count, View parent) {
		this.parent = parent;
		buttons_count = count;
		
		ButtonE = new CustomDrawable(this.parent.getContext(), R.drawable.button_5, 1024);
		ButtonF = new CustomDrawable(this.parent.getContext(), R.drawable.button_6, 2048);
			
		buttons = new ArrayList<CustomDrawable>();

		buttons.add(ButtonE);
		buttons.add(ButtonF);
		
		bounds = new Rect();
		
		updatePos();
	}

	@Override
	public ArrayList<CustomDrawable> getButtons() {
		return buttons;
	}

	@Override
	public void load(int f) {
		// F is loaded only if E succeeded. Either failure resets both buttons to the defaults, so
		// a half-loaded pair is never kept.
		boolean resultE = ButtonE.load(buttons_count, f);
		
		if(!resultE) {
			updatePos();
			
			return;
		}
		
		boolean resultF = ButtonF.load(buttons_count, f);
		
		if(!resultF) {
			updatePos();
			
			return;
		}
		
		Rect tmpE = ButtonE.getBounds();
		Rect tmpF = ButtonF.getBounds();
		
		bounds.set(tmpE.left, tmpE.top, tmpF.right, tmpF.bottom);
	}

	@Override
	public void save(int f, int id) {
		ButtonE.save(f, id);
		ButtonF.save(f, id);
	}

	@Override
	public void setAlpha(int a) {
		ButtonE.setAlpha(a);
		ButtonF.setAlpha(a);
	}

	@Override
	public Rect getBounds() {
		return bounds;
	}

	@Override
	public void setCenter(int x, int y) {
		// E ends half a width left of x and F starts half a width right of it, leaving a one-width
		// gap centred on x. Both use E's size, so they share one row.
		ButtonE.setPosition(x - ButtonE.getWidth()*3/2, y - ButtonE.getHeight()/2);
		ButtonF.setPosition(x + ButtonE.getWidth()/2, y - ButtonE.getHeight()/2);
		
		Rect tmpE = ButtonE.getBounds();
		Rect tmpF = ButtonF.getBounds();
		
		bounds.set(tmpE.left, tmpE.top, tmpF.right, tmpF.bottom);
	}

	@Override
	public void setScale(float s) {
		ButtonE.setScale(s);
		ButtonF.setScale(s);
		
		updatePos();
	}

	@Override
	public void setVisibility(boolean v) {
		ButtonE.setVisibility(v);
		ButtonF.setVisibility(v);
	}
	
	public void updatePos() {
		
		// Both buttons sit four heights above the bottom edge. E spans from width-3w to width-2w
		// and F from width-w to the edge, leaving a one-width gap between them.
		ButtonE.setPosition(parent.getWidth()-ButtonE.getWidth()*3, parent.getHeight()-ButtonE.getHeight()*4);
		
		ButtonF.setPosition(parent.getWidth()-ButtonF.getWidth(), parent.getHeight()-ButtonE.getHeight()*4);

		Rect tmpE = ButtonE.getBounds();
		Rect tmpF = ButtonF.getBounds();
		
		bounds.set(tmpE.left, tmpE.top, tmpF.right, tmpF.bottom);
	}
}
