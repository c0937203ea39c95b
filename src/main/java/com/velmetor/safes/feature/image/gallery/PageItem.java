/*
 * Pairs one reusable pager page view with its kind, normal or ad.
 */
package com.velmetor.safes.feature.image.gallery;

import android.view.View;

public class PageItem {
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_AD = 2;

	public View view;
	public int type;
}
