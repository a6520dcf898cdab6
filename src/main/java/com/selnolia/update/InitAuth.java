package com.selnolia.update;

import android.content.Context;

import com.selnolia.clear.R;

/**
 * Prints the MD5 of the logo that MainActivity's check compares.
 */
public class InitAuth {
	private Context mContext = null;

	public InitAuth(Context mContext) {
		this.mContext = mContext;
	}

	public void getImg() {
		SelnoliaPermissions.getMd5(mContext, new int[] { R.drawable.img_bg_logo });
	}
}
