/*
 * Main screen of a tool app with four menu entries on one side, each paired with a content panel.
 * The panels are built by helper objects and stacked in one container. Focusing or clicking an
 * entry calls disLeftView to show only its panel and swap the menu background. For three of the
 * four panels, it also loads that panel's data the first time its list is empty. dispatchKeyEvent
 * moves D-pad focus between menu entries and each panel's button or grid. onCreate must set the
 * layout before initView looks up views.
 */
package com.selnolia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.selnolia.clear.R;
import com.selnolia.update.InitAuth;
import com.selnolia.update.SelnoliaPermissions;
import com.selnolia.util.SoundTool;

public class MainActivity extends Activity {
	private RelativeLayout relative_view = null;// 中间布局
	private RelativeLayout relative_control = null;// 按钮
	private RelativeLayout relative_clear_speed = null;// 清理加速
	private RelativeLayout relative_clear_optimize = null;// 系统优化
	private RelativeLayout relative_apk_file_manager = null;// 安装包管理
	private RelativeLayout relative_software_manage = null;// 软件管理
	private SelnoliaPermissions mSelnoliaPermissions = null ;
	
	/**
	 * Runs the same panel switch as the click listener when an entry gains focus, so D-pad
	 * movement alone changes the panel. The size()<=0 guard means initData runs again on every
	 * visit whose list is still empty.
	 */
	View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus == true) {
				int id_tem = v.getId();
				switch (id_tem) {
				case R.id.relative_clear_speed:// 清理加速
					disLeftView(0);
					break;
				case R.id.relative_clear_optimize:// 系统优化
					disLeftView(1);
					if (mOptimitionView.mlistAppInfo.size() <= 0) {
						mOptimitionView.initData(MainActivity.this);
					}
					break;
				case R.id.relative_apk_file_manager:// 安装包管理
					disLeftView(2);
					if (mAPKFileManagerView.mAllFileInfos.size() <= 0) {
						mAPKFileManagerView.initData(MainActivity.this);
					}
					break;
				case R.id.relative_software_manage:// 软件管理
					disLeftView(3);
					if (mAppManagerView.mAppInfos.size() <= 0) {
						mAppManagerView.initData(MainActivity.this);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Same mapping as the focus listener, for clicks and touches on the menu entries.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int resid = v.getId();
			switch (resid) {
			case R.id.relative_clear_speed:// 清理加速
				disLeftView(0);
				break;
			case R.id.relative_clear_optimize:// 系统优化
				disLeftView(1);
				if (mOptimitionView.mlistAppInfo.size() <= 0) {
					mOptimitionView.initData(MainActivity.this);
				}
				break;
			case R.id.relative_apk_file_manager:// 安装包管理
				disLeftView(2);
				if (mAPKFileManagerView.mAllFileInfos.size() <= 0) {
					mAPKFileManagerView.initData(MainActivity.this);
				}
				break;
			case R.id.relative_software_manage:// 软件管理
				disLeftView(3);
				if (mAppManagerView.mAppInfos.size() <= 0) {
					mAppManagerView.initData(MainActivity.this);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Takes 0..3 and makes exactly one panel VISIBLE. The other three become INVISIBLE, so they
	 * keep their layout space. Any other value changes nothing.
	 */
	private void disLeftView(int disViewId) {
		switch (disViewId) {
		case 0:// 清理加速
			relative_control.setBackgroundResource(R.drawable.img_rigbt_one_bg);
			mClearView.setVisibility(View.VISIBLE);
			mGarbageView.setVisibility(View.INVISIBLE);
			mAPKFileView.setVisibility(View.INVISIBLE);
			mAPKManagerView.setVisibility(View.INVISIBLE);
			break;
		case 1:// 系统优化
			relative_control.setBackgroundResource(R.drawable.img_rigbt_two_bg);
			mClearView.setVisibility(View.INVISIBLE);
			mGarbageView.setVisibility(View.VISIBLE);
			mAPKFileView.setVisibility(View.INVISIBLE);
			mAPKManagerView.setVisibility(View.INVISIBLE);
			break;
		case 2:// 安装包管理
			relative_control
					.setBackgroundResource(R.drawable.img_rigbt_three_bg);
			mClearView.setVisibility(View.INVISIBLE);
			mGarbageView.setVisibility(View.INVISIBLE);
			mAPKFileView.setVisibility(View.VISIBLE);
			mAPKManagerView.setVisibility(View.INVISIBLE);
			break;
		case 3:// 软件管理
			relative_control.setBackgroundResource(R.drawable.img_rigbt_for_bg);
			mClearView.setVisibility(View.INVISIBLE);
			mGarbageView.setVisibility(View.INVISIBLE);
			mAPKFileView.setVisibility(View.INVISIBLE);
			mAPKManagerView.setVisibility(View.VISIBLE);
			break;
		}
	}

	// 初始化组控件
	private void initView() {
		// This layout receives the per-selection background image in disLeftView.
		relative_control = (RelativeLayout) findViewById(R.id.relative_left_bg);
		relative_view = (RelativeLayout) findViewById(R.id.relative_view_left);
		relative_clear_speed = (RelativeLayout) findViewById(R.id.relative_clear_speed);
		relative_clear_optimize = (RelativeLayout) findViewById(R.id.relative_clear_optimize);
		relative_apk_file_manager = (RelativeLayout) findViewById(R.id.relative_apk_file_manager);
		relative_software_manage = (RelativeLayout) findViewById(R.id.relative_software_manage);
		// Focus is requested before the listeners are attached, so disLeftView(0) below sets the
		// first panel explicitly.
		relative_clear_speed.requestFocus();
		// Each helper builds its own panel view; all four are added to one container and
		// disLeftView picks which one shows.
		mClearMemoryView = new ClearMemoryView(this);
		mOptimitionView = new GarbageView(this);
		mAPKFileManagerView = new APKFileManagerView(this);
		mAppManagerView = new AppManagerView(this);
		mClearView = mClearMemoryView.getClearMemoryView();
		mGarbageView = mOptimitionView.getOptimizeView();
		mAPKFileView = mAPKFileManagerView.getAPKFileManagerView();
		mAPKManagerView = mAppManagerView.getAppManagerView();
		
		relative_view.addView(mClearView);
		relative_view.addView(mGarbageView);
		relative_view.addView(mAPKFileView);
		relative_view.addView(mAPKManagerView);
		disLeftView(0);

		relative_clear_speed.setOnFocusChangeListener(mOnFocusChangeListener);
		relative_clear_optimize
				.setOnFocusChangeListener(mOnFocusChangeListener);
		relative_apk_file_manager
				.setOnFocusChangeListener(mOnFocusChangeListener);
		relative_software_manage
				.setOnFocusChangeListener(mOnFocusChangeListener);

		relative_clear_speed.setOnClickListener(clickListener);
		relative_clear_optimize.setOnClickListener(clickListener);
		relative_apk_file_manager.setOnClickListener(clickListener);
		relative_software_manage.setOnClickListener(clickListener);
	}

	/**
	 * The listeners and key handling read these helpers' public lists, buttons and grids directly,
	 * so initView must have run before any input arrives.
	 */
	private ClearMemoryView mClearMemoryView;
	private GarbageView mOptimitionView;
	private APKFileManagerView mAPKFileManagerView;
	private AppManagerView mAppManagerView;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are handled, and each one first plays a key sound.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			final int keyCode = event.getKeyCode();
			SoundTool.soundKey(keyCode);
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// When the grid's selected position equals size-1, focus drops to the panel's
				// clear button, e.g. with 6 items at position 5. With an empty list, size-1 is -1,
				// which matches the "no selection" position. This branch does not consume the
				// event.
				if (mAPKFileManagerView.mGridview_process_app.isFocused()) {
					if (mAPKFileManagerView.mGridview_process_app
							.getSelectedItemPosition() == mAPKFileManagerView.mAllFileInfos
							.size() - 1) {
						mAPKFileManagerView.mButton_apk_file_clear
								.requestFocus();
					}
				} else if (mAppManagerView.mGridview_process_app.isFocused()) {
					if (mAppManagerView.mGridview_process_app
							.getSelectedItemPosition() == mAppManagerView.mAppInfos
							.size() - 1) {
						mAppManagerView.mButton_app_manager_clear
								.requestFocus();
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// From any panel button or grid, LEFT returns focus to the matching menu entry and
				// consumes the key.
				if (mClearMemoryView.mButton_process_clear.isFocused()) {
					relative_clear_speed.requestFocus();
					return true;
				} else if (mOptimitionView.mButton_garbage_clear.isFocused()) {
					relative_clear_optimize.requestFocus();
					return true;
				} else if (mAPKFileManagerView.mButton_apk_file_clear
						.isFocused()) {
					relative_apk_file_manager.requestFocus();
					return true;
				} else if (mAPKFileManagerView.mGridview_process_app.isFocused()) {
					relative_apk_file_manager.requestFocus();
					return true;
				} else if (mAppManagerView.mButton_app_manager_clear.isFocused()) {
					relative_software_manage.requestFocus();
					return true;
				} else if (mAppManagerView.mGridview_process_app.isFocused()) {
					relative_software_manage.requestFocus();
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// From a menu entry, RIGHT jumps straight to that panel's clear button and
				// consumes the key.
				if (relative_clear_speed.isFocused()) {
					mClearMemoryView.mButton_process_clear.requestFocus();
					return true;
				} else if (relative_clear_optimize.isFocused()) {
					mOptimitionView.mButton_garbage_clear.requestFocus();
					return true;
				} else if (relative_apk_file_manager.isFocused()) {
					mAPKFileManagerView.mButton_apk_file_clear.requestFocus();
					return true;
				} else if (relative_software_manage.isFocused()) {
					mAppManagerView.mButton_app_manager_clear.requestFocus();
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		// The permission check, then sound setup, then InitAuth run before the UI is built. An
		// InitAuth exception is printed and the screen is still built.
		mSelnoliaPermissions = new SelnoliaPermissions(this);
		mSelnoliaPermissions.checkPermissionsByUI(this, new int[]{R.drawable.img_bg_logo,}, new String[]{"46ddf504bee96cc5bcaaba0d80cf120f"});
		SoundTool.initSound(this);
		try {
			new InitAuth(this).getImg();
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies immersive full-screen flags on every resume; any exception is printed and
		// ignored.
		try {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
				// Starts an analytics session that onStop ends; errors are swallowed so the
				// activity keeps starting.
				FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		} catch (Exception e) {

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			FlurryAgent.onEndSession(this);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity re-run the panel switch for whichever menu entry holds
		// focus, then fall through to default handling.
		if (relative_clear_speed.isFocused()) {
			disLeftView(0);
		} else if (relative_clear_optimize.isFocused()) {
			disLeftView(1);
			if (mOptimitionView.mlistAppInfo.size() <= 0) {
				mOptimitionView.initData(MainActivity.this);
			}
		} else if (relative_apk_file_manager.isFocused()) {
			disLeftView(2);
			if (mAPKFileManagerView.mAllFileInfos.size() <= 0) {
				mAPKFileManagerView.initData(MainActivity.this);
			}
		} else if (relative_software_manage.isFocused()) {// 软件管理
			disLeftView(3);
			if (mAppManagerView.mAppInfos.size() <= 0) {
				mAppManagerView.initData(MainActivity.this);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Panel root views taken from the helpers; after disLeftView exactly one is visible.
	 */
	private View mClearView = null;
	private View mGarbageView = null;
	private View mAPKFileView = null;
	private View mAPKManagerView = null;

}
