package com.selnolia.util;

import android.content.Context;
import android.view.View;

public class RoundProgressBar extends View {

	public RoundProgressBar(Context context) {
		super(context);
	}
}
