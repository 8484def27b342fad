/*
 * Static lookup data: 96 pairs read by index, plus a default value and low and high thresholds.
 * Every pair's first entry lies between 2 and 13 and its second between 0 and 7.
 */
package com.zenverex.input;

public class PairTable {

	/**
	 * These three fields are public and non-final, so any code can change these shared values at
	 * run time.
	 */
	public static int defaultValue = -1;
	
	public static int lowThreshold = 10;
	
	public static int highThreshold = 20;
	
	// 96 value pairs, looked up by index
	public static final int[][] table = new int[][] {
		{3, 1},		{3, 0},		{10, 6},	{8, 4},		{9, 5},		{13, 6},	{12, 5},	{11, 4},
		{4, 3},		{2, 2},		{9, 7},		{3, 4},		{9, 0},		{7, 6},		{5, 5},		{6, 4},
		{4, 2},		{2, 4},		{10, 1},	{3, 3},		{10, 0},	{7, 5},		{5, 4},		{6, 3},
		{2, 1},		{2, 0},		{10, 7},	{8, 5},		{9, 6},		{13, 7},	{12, 6},	{11, 5},
		{4, 1},		{4, 0},		{10, 5},	{8, 3},		{9, 4},		{13, 5},	{12, 4},	{11, 3},
		{4, 6},		{2, 6},		{12, 7},	{3, 6},		{12, 0},	{7, 3},		{5, 2},		{6, 6},
		{5, 1},		{5, 0},		{10, 4},	{8, 2},		{9, 3},		{13, 4},	{12, 3},	{11, 2},
		{4, 4},		{2, 3},		{8, 7},		{3, 5},		{8, 6},		{7, 7},		{5, 6},		{6, 5},
		{4, 5},		{2, 5},		{11, 7},	{3, 2},		{11, 6},	{7, 4},		{5, 3},		{6, 2},
		{6, 1},		{6, 0},		{10, 3},	{8, 1},		{9, 2},		{13, 3},	{12, 2},	{11, 1},
		{7, 1},		{7, 0},		{10, 2},	{8, 0},		{9, 1},		{13, 2},	{12, 1},	{11, 0},
		{4, 7},		{2, 7},		{13, 1},	{3, 7},		{13, 0},	{7, 2},		{5, 7},		{6, 7}
	};

}
