/*
 * A view that animates up to five light spots around its centre and draws a progress number over
 * them. A caller sets the number with setProcess and drives the animation by calling updatePoint
 * each tick. Each tick steps every spot's radius, drops spots that shrank back to their minimum,
 * and spawns a new spot while active, after a random delay. It then requests a redraw, and onDraw
 * paints the spots first and the text on top.
 */
package com.selnolia.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.selnolia.clear.R;

import java.util.ArrayList;
import java.util.List;

public class TextPerentDraw extends View {
	public TextPerentDraw(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLightDrawable = context.getResources().getDrawable(R.drawable.light_point);
	}
	/**
	 * Live spots; mRemoveList collects dead ones so the list is not changed while the index loop
	 * walks it.
	 */
	private List<com.selnolia.activity.TextPerentDraw.LightControl> mList=new ArrayList<TextPerentDraw.LightControl>();
	private List<com.selnolia.activity.TextPerentDraw.LightControl> mRemoveList=new ArrayList<TextPerentDraw.LightControl>();
	private int mCenterX;
	private int mCenterY;
	private int mWidth;
	private int mHeight;
	private Drawable mLightDrawable;
	private boolean mActive;
	private int LIGHT_COUNT=5;
	/**
	 * Tick threshold before the next spawn: 22 initially, re-rolled to 10..29 after each spawn.
	 */
	private int ADD_SPEED_REFERENCE=20+2;
	private int mAddSpeed=0;
	
	public void setProcess(int process) {
		mProgress = process;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, 
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mWidth=(right-left);
		mHeight=(bottom-top);
		mCenterX=mWidth/2;
		mCenterY=mHeight/2;
	}
	/**
	 * ORs every spot's live flag; an empty list gives false.
	 */
	public boolean isRunning(){
		boolean isFinish=false;
		Log.d("ming", "isRunning "+mList.size());
		for(int i=0;i<mList.size();i++){
			LightControl ln=mList.get(i);
			isFinish=isFinish|ln.isLive();
		}
		return isFinish;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for(int i=0;i<mList.size();i++){
			LightControl ln=mList.get(i);
			mLightDrawable.setBounds(ln.getBound());
			Log.d("ming", "i = "+i+",,alpha = "+ln.getAlpha());
			mLightDrawable.draw(canvas);
		}
		// Drawn after the spots so the text stays on top, e.g. progress 120 shows "120M" with its
		// baseline at (26,25), using the paint set in onSizeChanged.
		canvas.drawText(""+mProgress+"M", 26, 25, mPaint);
	}
	public void updatePoint(){
		mRemoveList.clear();
		for(int i=0;i<mList.size();i++){
			LightControl ln=mList.get(i);
			ln.updateR();
			if(!ln.isLive()){
				mRemoveList.add(ln);
			}
		}
		mList.removeAll(mRemoveList);
		// A spawn needs activity, enough waited ticks, fewer than five spots and a non-zero width
		// from onLayout.
		if(mActive&&mAddSpeed>=ADD_SPEED_REFERENCE&&mList.size()<LIGHT_COUNT&&mWidth!=0){
			mAddSpeed=0;
			ADD_SPEED_REFERENCE=(int) (10+Math.random()*20);
			mList.add(new LightControl(mCenterX, mCenterY, mWidth));
		}
		mAddSpeed++;
		postInvalidate();
	}
	
	
	public void setActive(boolean active){
		if(mActive==active){
			return ;
		}else{
			mActive=active;	
		}
		if(mActive){
			// Setting the counter to the threshold lets the next updatePoint spawn immediately.
			mAddSpeed=ADD_SPEED_REFERENCE;
		}
	}
	class LightControl{
		private int mAlpha;
		private int mAlphaSpeed;
		private int mX;
		private int mY;
		private float mR;
		private float mRSpeed;
		private int mMinR;
		private int mMaxR;
		private int mWidth;
		private Rect mBound;
		private boolean mLive=true;
		public LightControl(int centerX,int centerY,int width){
			// Spots sit in a square 60% of the width, e.g. 400 gives 240: offsets in [-120,120),
			// radius 2..60, step max(1,(int)(58*0.08))=4.
			mWidth=(int) (width*0.6f);
			
			int x=(int) (Math.random()*mWidth-mWidth/2);
			int y=(int) (Math.random()*mWidth-mWidth/2);
			mX=centerX+x;
			mY=centerY+y;
			mMinR=(int) (mWidth*0.01f);
			mMaxR=(int) (mWidth*0.25f);
			mR=(int) (mMinR+(mMaxR-mMinR)*Math.random());
			mRSpeed=Math.max(1, (int) ((mMaxR-mMinR)*0.08f));
			mAlpha=(int) (Math.random()*255);
			mAlphaSpeed=10;
		}
		public int getAlpha() {
			return mAlpha;
		}
		/**
		 * One Rect per spot is reused and refreshed from the centre and the current radius each
		 * call.
		 */
		public Rect getBound(){
			if(mBound==null){
				int left=(int) (mX-mR);
				int top=(int) (mY-mR);
				int right=(int) (mX+mR);
				int bottom=(int) (mY+mR);
				mBound=new Rect(left, top, right, bottom);
			}
			int left=(int) (mX-mR);
			int top=(int) (mY-mR);
			int right=(int) (mX+mR);
			int bottom=(int) (mY+mR);
			mBound.left=left;
			mBound.top=top;
			mBound.right=right;
			mBound.bottom=bottom;
			return mBound;
		}
		public boolean isLive() {
			return mLive;
		}
		/**
		 * Alpha moves by 10, bounces back from above 255, and the spot dies once alpha drops below
		 * 0 on the way down.
		 */
		public void updateAlpha(){
			mAlpha+=mAlphaSpeed;
			if(mAlpha>255){
				mAlphaSpeed=-mAlphaSpeed;
				mAlpha+=mAlphaSpeed;
			}
			if(mAlpha<0&&mAlphaSpeed<0){
				mAlpha=0;
				mLive=false;
			}
		}
		/**
		 * The radius grows to max, is clamped and reversed, then shrinks; death is checked only
		 * while shrinking, so a spot starting at min still grows.
		 */
		public void updateR(){
			mR+=mRSpeed;
			if(mR>mMaxR){
				mRSpeed=-mRSpeed;
				mR=mMaxR;
			}
			Log.d("ming", "mR = "+mR+",mMinR = "+mMinR+",mWidth = "+mWidth);
			if(mR<=mMinR&&mRSpeed<=0){
				mR=mMinR;
				mLive=false;
			}
		}
	}
	public void reduceProgress() {
		
	}
	private boolean isProgress;
	public void increaseProgress() {
		isProgress=true;
		
	}
	public Paint mPaint=new Paint();
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Reconfigured on each size change: white, anti-aliased, 45px text for the progress label.
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(45);
		mPaint.setColor(Color.WHITE);
	}
	public int mProgress=0;
	/**
	 * Calls invalidate for every message; it must be used from the thread that created it.
	 */
	private Handler spinHandler = new Handler()
    {       
        @Override
        public void handleMessage(Message msg) 
        {
            invalidate();
        }
    };
}
