package com.selnolia.util;

import android.graphics.Typeface;

/**
 * The typeface of the app's text views: the platform's own sans-serif.
 */
public class SelnoliaTypeface {
	public static final Typeface SIMPLIFIEDSTYLE = Typeface.create("sans-serif", Typeface.NORMAL);
}
