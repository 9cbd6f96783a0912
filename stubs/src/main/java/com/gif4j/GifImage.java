// Stand-in for the commercial gif4j library (not served by any registry): only the members grapes calls,
// the work done with javax.imageio and Java2D.
package com.gif4j;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class GifImage {
	final List<BufferedImage> frames = new ArrayList<BufferedImage>();
	final List<Integer> delays = new ArrayList<Integer>();

	public int getScreenWidth() {
		return frames.isEmpty() ? 0 : frames.get(0).getWidth();
	}
	public int getScreenHeight() {
		return frames.isEmpty() ? 0 : frames.get(0).getHeight();
	}
	public int getNumberOfFrames() {
		return frames.size();
	}

	interface Op {
		BufferedImage apply(BufferedImage frame);
	}
	GifImage map(Op op) {
		GifImage gif = new GifImage();
		for (int i = 0; i < frames.size(); i++) {
			gif.frames.add(op.apply(frames.get(i)));
			gif.delays.add(delays.get(i));
		}
		return gif;
	}
}
