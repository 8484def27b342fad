package com.zenverex.input;

/**
 * A callback that takes a short sample buffer together with a count, len.
 */
public interface SampleHandler {

	void process(short[] samples, int len);
	
}
