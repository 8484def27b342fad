/*
 * Serializable holder for one float and three int fields, with no behaviour.
 */
package com.zenverex.emu.input;

import java.io.Serializable;

public class ButtonData implements Serializable {
	private static final long serialVersionUID = 8907869347162981027L;

	float s;
	int a;
	int x;
	int y;

}
