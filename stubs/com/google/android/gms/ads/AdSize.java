// Stand-in for the Google Mobile Ads banner size: the ad service is not served here and is not rebuilt.
package com.google.android.gms.ads;

public final class AdSize {
	/** A banner 50 dp high across the screen's width. */
	public static final AdSize SMART_BANNER = new AdSize(50);

	final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
