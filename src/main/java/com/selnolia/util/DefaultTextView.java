/*
 * A TextView that, once inflated from XML, takes the shared SelnoliaTypeface.SIMPLIFIEDSTYLE
 * typeface and white text; setTextWithLog prints the text to standard output before showing it.
 */
package com.selnolia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DefaultTextView extends TextView {

	public DefaultTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(SelnoliaTypeface.SIMPLIFIEDSTYLE);
		setTextColor(0XFFFFFFFF); //设置字体颜色为白色
	}
	
	public void setTextWithLog(String text){
		System.out.println("dbg text = "+text);
		this.setText(text);
	}

}
