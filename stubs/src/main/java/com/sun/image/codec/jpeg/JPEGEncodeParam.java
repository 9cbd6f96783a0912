// Stand-in for the JDK's removed com.sun.image.codec.jpeg (not served by any registry): only the members grapes
// calls; holds the quality handed to the javax.imageio "jpeg" writer.
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
	float quality = 0.75f;

	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}
}
