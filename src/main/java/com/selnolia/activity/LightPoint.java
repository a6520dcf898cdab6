/*
 * A view that animates up to five light spots, each drawn with one shared drawable somewhere
 * around the view's centre. A caller drives it by calling updatePoint once per tick. Each call
 * moves every spot's radius a step and drops spots that have shrunk back to their minimum. While
 * the view is active, it also adds a new spot after a random tick delay, then requests a redraw so
 * onDraw paints each spot at its current bounds. Spots are only created once onLayout has given
 * the view a non-zero width.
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

public class LightPoint extends View {
	public LightPoint(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLightDrawable = context.getResources().getDrawable(R.drawable.light_point);
	}
	/**
	 * Holds the live spots; every spot still in this list after updatePoint is alive. mRemoveList
	 * is scratch space so the index loop never removes items while it runs, which would skip
	 * elements.
	 */
	private List<com.selnolia.activity.LightPoint.LightControl> mList=new ArrayList<LightPoint.LightControl>();
	private List<com.selnolia.activity.LightPoint.LightControl> mRemoveList=new ArrayList<LightPoint.LightControl>();
	private int mCenterX;
	private int mCenterY;
	private int mWidth;
	private int mHeight;
	private Drawable mLightDrawable;
	private boolean mActive;
	private int LIGHT_COUNT=5;
	/**
	 * Ticks to wait before the next spot: 22 at first, then re-rolled to 10..29 after each spawn.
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
	 * Returns true when any listed spot is live and also stores the answer in the public isRunning
	 * field; an empty list gives false.
	 */
	public boolean isRunning(){
		isRunning=false;
		Log.d("ming", "isRunning "+mList.size());
		for(int i=0;i<mList.size();i++){
			LightControl ln=mList.get(i);
			isRunning=isRunning|ln.isLive();
		}
		return isRunning;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The single drawable is re-bounded before each draw, so spots are painted one after
		// another from the same object.
		for(int i=0;i<mList.size();i++){
			LightControl ln=mList.get(i);
			mLightDrawable.setBounds(ln.getBound());
			Log.d("ming", "i = "+i+",,alpha = "+ln.getAlpha());
			mLightDrawable.draw(canvas);
		}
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
		// A spawn needs all four conditions: active, enough ticks waited, fewer than five spots,
		// and a laid-out width.
		if(mActive&&mAddSpeed>=ADD_SPEED_REFERENCE&&mList.size()<LIGHT_COUNT&&mWidth!=0){
			mAddSpeed=0;
			ADD_SPEED_REFERENCE=(int) (10+Math.random()*20);
			mList.add(new LightControl(mCenterX, mCenterY, mWidth));
		}
		mAddSpeed++;
		// postInvalidate lets this run off the UI thread.
		postInvalidate();
	}
	
	
	public void setActive(boolean active){
		if(mActive==active){
			return ;
		}else{
			mActive=active;	
		}
		if(mActive){
			// Priming the counter to the threshold makes the next updatePoint spawn at once, if
			// there is room and a width.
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
			// Spots live in a square 60% of the view width, e.g. width 500 gives 300: offsets in
			// [-150,150), min radius 3, max 75, start radius 3..74, and speed
			// max(1,(int)(72*0.08))=5 per tick.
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
		 * Reuses one Rect per spot, rebuilt from the centre and the current radius on each call;
		 * the values are truncated to int.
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
		 * Alpha steps by 10. Past 255 it reverses and steps back, e.g. 250→260→250. Once it falls
		 * below 0 it is clamped to 0 and the spot is marked dead.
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
		 * The radius grows until it passes max, is clamped and reversed, then shrinks. It dies
		 * only while shrinking, so a spot that starts at the minimum still grows first.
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
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(45);
		mPaint.setColor(Color.WHITE);
	}
	public int mProgress=0;
	public boolean isRunning=false;
	/**
	 * Invalidates on any message; a Handler created this way is bound to the constructing thread's
	 * looper.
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
