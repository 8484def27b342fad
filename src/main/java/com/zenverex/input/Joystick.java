package com.zenverex.input;

/**
 * An analog stick turned into four direction bits; the arguments are the bits for up, down, left
 * and right.
 */
public abstract class Joystick extends AnalogKeyMapper {
	public Joystick(int up, int down, int left, int right) {
		super(up, down, left, right);
	}
}
