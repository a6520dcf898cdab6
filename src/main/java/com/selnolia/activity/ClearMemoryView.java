/*
 * Shows how much memory is in use as a fill level and lists running tasks that can be stopped.
 * initData reads the total memory, starts a 50 ms loop on handler that runs dataRefresh, and
 * starts loadProcessDataThread, which filters tasks against mWhiteTask and hands the result to
 * processHandler as RELOAD_DATA. The clear button sets the fill to drain and runs killTasks on a
 * worker thread, which posts REFLASE_VIEW_DATA for each task and then REFLASE_MSG. dataRefresh is
 * steered by two flags shared with the handlers: downing drains the level to zero before it climbs
 * to the current usage, and animaling false shows the value directly. loadTask reruns initData
 * after LOAD_TIME.
 */
package com.selnolia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolia.adapter.TaskInfoAdapter;
import com.selnolia.bean.TaskInfo;
import com.selnolia.clear.R;
import com.selnolia.util.TaskInfoProvider;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows memory use as a clip-drawable level and lists running tasks not named in mWhiteTask. A
 * click force-stops each listed task.
 */
@SuppressLint("NewApi")
public class ClearMemoryView {
    public final String TAG="ClearMemoryView";

	/* 定义上下文对象 */
	private Activity mContext = null;
	/* 定义系统活动空间管理者对象 */
	private ActivityManager mActivityManager = null;
	/**
	 * Captured in initData on the UI thread and read later by the loader thread.
	 */
	private List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos;
	private float mMemTotal;// 内存总量
	public static final int LOAD_TIME = 20000;// 定义一个时间，过了这个时间就update一下
	/**
	 * Current ClipDrawable level, where 10000 is full and 100 units equal one percent, so 7500
	 * shows 75%.
	 */
	private int mLevel;

	private ImageView mRoundProgressBar_view = null;
	private ImageView roundProgress_view_bg = null;
	private ImageView roundProgress;
	private ClipDrawable drawable;
	/**
	 * Used memory as a percentage of mMemTotal, from 0 to 100.
	 */
	private float memUsed;

	private ListView mGridview_process_app = null;
	public Button mButton_process_clear = null;
	private TextView mTxt_no_need_kill = null;

	private ImageView image_clear_speed_logo = null;
	private TextView mMemory_precess = null;

	private View mClearMemoryView = null;
	private TaskInfoAdapter mTaskInfoAdapter = null;

	private int checkNum = 0; 
	private LightPoint mLightPoint; // 光点

	private TaskInfoProvider taskInfoProvider = null;
	/**
	 * Holds the filtered task list once the loader thread finishes.
	 */
	private List<TaskInfo> mAllTaskLists = new ArrayList<TaskInfo>();
	/**
	 * The list the adapter shows; REFLASE_VIEW_DATA removes entries from it, and a click copies it
	 * for the worker.
	 */
	private List<TaskInfo> mTaskLists = new ArrayList<TaskInfo>();
	/**
	 * Tasks whose package name matches one of these exactly are never listed, and so never
	 * stopped.
	 */
	private String[] mWhiteTask = { "com.selnolia.clear", "system",
			"com.selnolia.ui", "com.android.install.apk",
			"com.selnolia.hdmi.recorder", "com.softwinner.update",
			"com.selnolia.weather" };

	/**
	 * While downing is true, dataRefresh drains the level; while animaling is false, it sets the
	 * level straight from current usage.
	 */
	private boolean downing = false;
	private boolean animaling = false;
	private int time_flag = 0;

	public static final int REFLASE_VIEW_DATA = 0;
	public static final int REFLASE_MSG = 1;
	public static final int RELOAD_DATA = 2;
	public static final int ANIMATOION_START = 3;
	public static final int ANIMATOION_STOP = 4;

	/**
	 * One Timer thread serves every loadTask call.
	 */
	Timer mLoadTimer = new Timer();
	TimerTask mLoadTimerTask;

	public ClearMemoryView(Activity context) {
		mContext = context;
		mActivityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		initView();
		initData();
	}

	private Handler handler = new Handler();

	/**
	 * Reposts itself every 50 ms; each tick moves the level by 100, which is one percent.
	 */
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			dataRefresh(); // 开始刷新
			handler.postDelayed(this, 50);

		}
	};

	private long getAvailMemory() {// 获取android当前可用内存大小
		// availMem is in bytes; dividing by 1024*1024 gives MB, the same unit getTotalMemory
		// returns.
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(mi);
		// 将获取的内存大小规格化
		return mi.availMem / (1024 * 1024);
	}

	/**
	 * Reads the first line of /proc/meminfo, whose second whitespace-separated field is the total
	 * in kB. Example: "MemTotal: 2048000 kB" splits into three fields, giving 2048000*1024 bytes
	 * and then 2000 MB. An IOException leaves the result at 0.
	 */
	private long getTotalMemory(Context mContext) {// 获取android总运行内存大小
		long memtotal = 0;
		FileReader localFileReader = null;
		BufferedReader localBufferedReader = null;
		String str="";
		try {
			// 系统内存信息文件
			localFileReader = new FileReader("/proc/meminfo");
			// 位存文件的详细信息
			localBufferedReader = new BufferedReader(localFileReader, 8192);
			// 读取meminfo第一行，系统内存大小
			str = localBufferedReader.readLine();
			String[] arrayOfString = str.split("\\s+");

			for (String num : arrayOfString) {
				Log.i(str, num + "\t");
			}

			// The L suffix on 1024 makes the product a long, so large kB values do not overflow
			// int.
			memtotal = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			localBufferedReader.close();
		} catch (IOException e) {
		}
		return memtotal / (1024 * 1024);
	}

	/**
	 * Runs on a worker thread and takes tasks from the head of its own copy until it is empty. Each
	 * stop sends REFLASE_VIEW_DATA, which drops the task from the shown list on the UI thread, and
	 * then waits 400 ms to pace the adapter animation. REFLASE_MSG follows the last one.
	 */
	private void killTasks(List<TaskInfo> taskLists) {
		// 杀进程
		while (taskLists.size() > 0) {
			TaskInfo taskInfo = taskLists.get(0);
			taskLists.remove(taskInfo);
			try {
				// Each caught failure is only printed, and the loop goes on, so the entry still
				// leaves the shown list.
				Method forceStopPackage = mActivityManager.getClass()
						.getDeclaredMethod("forceStopPackage", String.class);
				forceStopPackage.setAccessible(true);
				forceStopPackage.invoke(mActivityManager,
						taskInfo.getPackageName());
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

			processHandler.obtainMessage(REFLASE_VIEW_DATA, taskInfo).sendToTarget();
			try {
				Thread.sleep(400);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		processHandler.sendEmptyMessage(REFLASE_MSG);

	}

	/**
	 * Called every 50 ms. Example: a click at 75% sets mLevel to 7500 with downing true, and the
	 * level drops 100 per tick until it reaches 0. Then memUsed is read again, say 40, and the
	 * level climbs 100 per tick until it passes 4000. At that point animaling goes false and later
	 * ticks set the level directly.
	 */
	protected void dataRefresh() {// 数据刷新方法

		if (animaling) {
			if (mLevel > 0 && downing) {

				drawable.setLevel(mLevel);
				mLevel = mLevel - 100;

			} else {
				// Read again when the drain ends, so the climb targets usage after the tasks were
				// stopped.
				memUsed = 100 * (mMemTotal - getAvailMemory()) / mMemTotal;
				downing = false;
				// A drain that starts from a level that is not a multiple of 100 can end below
				// zero, so it is clamped before the climb.
				if (mLevel < 0) {
					mLevel = 0;
				}
			}

			if (mLevel < (memUsed * 100) && !downing) {
				mLevel = mLevel + 100;
				drawable.setLevel(mLevel); // 水波动画

				// The last climb step can pass the target by less than 100, which is one percent;
				// the next tick takes the direct branch and snaps to the exact value.
				if (mLevel > (memUsed * 100)) {
					animaling = false;
				}

			}
			mMemory_precess.setText(mLevel / 100 + "%");
		} else {
			if (!animaling) {
				memUsed = 100 * (mMemTotal - getAvailMemory()) / mMemTotal;

				// The cast applies to memUsed before the multiplication, so the level moves in
				// whole percents; 42.7 gives 4200.
				drawable.setLevel((int) memUsed * 100);
				mMemory_precess.setText((int) memUsed + "%");
			}
		}
	}

	public View getClearMemoryView() {
		return mClearMemoryView;
	}

	/* 初始化数据 */
	public void initData() {

		mMemTotal = getTotalMemory(mContext);// 获取内存总量

		taskInfoProvider = new TaskInfoProvider(mContext);

		runningAppProcessInfos = mActivityManager.getRunningAppProcesses();

		dataRefresh(); // 开始刷新

		// On the first load mLevel is still 0, so the drain ends at once and the fill climbs from
		// empty.
		downing = true;
		animaling = true;

		// A reload replaces the running refresh loop rather than starting a second one.
		handler.removeCallbacks(task);
		handler.postDelayed(task, 50);

		// Runs alongside the refresh loop; its ANIMATOION_START message starts the spinner.
		new Thread(new loadProcessDataThread()).start();
	}

	/**
	 * Even when loading throws, RELOAD_DATA is still posted with whatever the new list holds, so an
	 * empty result shows the "nothing to kill" text. The list that the shown adapter holds is left
	 * alone until RELOAD_DATA replaces it on the UI thread.
	 */
	class loadProcessDataThread implements Runnable {

		@Override
		public void run() {
			processHandler.sendEmptyMessage(ANIMATOION_START);
			List<TaskInfo> taskLists = new ArrayList<TaskInfo>();
			try {
				mAllTaskLists = taskInfoProvider.getAllTask(
						runningAppProcessInfos, mContext,
						ClearMemoryView.this);
				Log.i(TAG, "lili mAllTaskLiss.size==" + mAllTaskLists.size());
				List<TaskInfo> humansList = new ArrayList<TaskInfo>();
				int length = mAllTaskLists.size();// 得到进程总数
				int nameLength = mWhiteTask.length;// 得到白名单数组长度
				for (int i = 0; i < length; i++) {
					boolean isPut = true;
					for (int j = 0; j < nameLength; j++) {
						// The match is exact and case-sensitive on the package name; every other
						// task is kept.
						if (mWhiteTask[j].equals(mAllTaskLists.get(i)
								.getPackageName())) {
							isPut = false;
							break;
						}
					}

					if (isPut) {
						humansList.add(mAllTaskLists.get(i));
					}
				}

				mAllTaskLists = humansList;
				// taskLists is filled only after the whole filter succeeds, so a failure part way
				// through posts an empty list.
				taskLists.addAll(mAllTaskLists);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Message message = processHandler.obtainMessage(RELOAD_DATA, 0, 0,
					taskLists);
			processHandler.sendMessage(message);
		}

	}

	/* 初始化视图 */
	public void initView() {

		mClearMemoryView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_process_manage, null);
		roundProgress = (ImageView) mClearMemoryView
				.findViewById(R.id.roundProgress);
		mRoundProgressBar_view = (ImageView) mClearMemoryView
				.findViewById(R.id.roundProgress_view);
		roundProgress_view_bg = (ImageView) mClearMemoryView
				.findViewById(R.id.roundProgress_view_bg);

		mGridview_process_app = (ListView) mClearMemoryView
				.findViewById(R.id.listview_process_memory);
		mButton_process_clear = (Button) mClearMemoryView
				.findViewById(R.id.button_process_clear);
		mTxt_no_need_kill = (TextView) mClearMemoryView
				.findViewById(R.id.txt_no_need_kill);
		mLightPoint = (LightPoint) mClearMemoryView
				.findViewById(R.id.anim_light_point);
		mMemory_precess = (TextView) mClearMemoryView
				.findViewById(R.id.memory_precess);
		drawable = (ClipDrawable) roundProgress.getDrawable();
		mButton_process_clear.setOnClickListener(clickListener);
	}

	/**
	 * Compares process names, not package names, with the given string, so a package whose process
	 * has another name is not found.
	 */
	public boolean isRunning(Context context, String packgageName) {
		ActivityManager activityManager = mActivityManager;
		List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager
				.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
			if (appProcess.processName.equals(packgageName)) {
				return true;
			}

		}
		return false;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The drain starts from the level shown right now.
			mLevel = drawable.getLevel();
			downing = true;
			animaling = true;
			// The worker stops the tasks shown now, from its own copy of the list.
			final List<TaskInfo> taskLists = new ArrayList<TaskInfo>(mTaskLists);
			new Thread(new Runnable() {
				@Override
				public void run() {

					killTasks(taskLists);
				}
			}).start();

		}
	};

	public Handler processHandler = new Handler() {
		// Spinner rotation in degrees and alpha from 0 to 255, kept across messages.
		float mRotation;
		int mProgressBarAlpha;

		private void updateAnimation(boolean auto) {
			mRotation += 20;
			// While spinning, rotation wraps, so 360 becomes 0; while stopping, it clamps at 360,
			// which lets the stop loop end.
			mRotation = mRotation >= 360 ? (auto ? mRotation % 360 : 360)
					: mRotation;
			mRoundProgressBar_view.setRotation(mRotation);
			mLightPoint.updatePoint();
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case REFLASE_VIEW_DATA:
				// Removes the entry by equals from the list the adapter holds, so its row
				// disappears.
				mTaskLists.remove(msg.obj);
				mTaskInfoAdapter.notifyDataSetChanged();
				mTaskInfoAdapter.startAnimation();
				break;
			case REFLASE_MSG:
				mGridview_process_app.setVisibility(View.GONE);
				mTxt_no_need_kill.setVisibility(View.VISIBLE);
				mTxt_no_need_kill.setText(mContext.getResources().getString(
						R.string.no_need_kill_finish));
				break;
			case RELOAD_DATA:
				@SuppressWarnings("unchecked")
				ArrayList<TaskInfo> myList = (ArrayList<TaskInfo>) msg.obj;
				mTaskLists = myList;
				// Clearing both flags ends any drain and makes dataRefresh show usage directly.
				downing = false;
				animaling = false;
				if (myList.size() <= 0) {
					mTxt_no_need_kill.setVisibility(View.VISIBLE);
					mGridview_process_app.setVisibility(View.GONE);
					mTxt_no_need_kill.setText(mContext.getResources()
							.getString(R.string.no_need_kill_finish));
				} else {
					mGridview_process_app.setVisibility(View.VISIBLE);
					mTxt_no_need_kill.setVisibility(View.GONE);
					mTaskInfoAdapter = new TaskInfoAdapter(mContext, myList);
					mGridview_process_app.setAdapter(mTaskInfoAdapter);
				}

				break;

			case ANIMATOION_START:
				mLightPoint.setActive(true);
				// Fades in by 25 per tick, capped at 255; from 0 it reaches full opacity after 11
				// ticks.
				mProgressBarAlpha = mProgressBarAlpha + 25;
				mProgressBarAlpha = mProgressBarAlpha <= 255 ? mProgressBarAlpha
						: 255;
				mRoundProgressBar_view.setAlpha(mProgressBarAlpha);

				// Removing pending copies first keeps a single 50 ms loop even if ANIMATOION_START
				// is sent again.
				removeMessages(ANIMATOION_START);
				updateAnimation(true);
				sendEmptyMessageDelayed(ANIMATOION_START, 50);
				break;
			case ANIMATOION_STOP:

				// A running start loop is cancelled, and the fade-out begins from full opacity.
				if (hasMessages(ANIMATOION_START)) {
					removeMessages(ANIMATOION_START);
					mProgressBarAlpha = 255;
				}
				removeMessages(ANIMATOION_STOP);
				mLightPoint.setActive(false);

				// Keeps stepping every 50 ms until rotation reaches 360 and the light point stops,
				// fading by 15 per tick down to no less than 0.
				if (mRotation < 360 || mLightPoint.isRunning()) {
					updateAnimation(false);

					mProgressBarAlpha = mProgressBarAlpha - 15;
					mProgressBarAlpha = mProgressBarAlpha < 0 ? 0
							: mProgressBarAlpha;
					sendEmptyMessageDelayed(ANIMATOION_STOP, 50);
				} else {
					mProgressBarAlpha = 0;
				}
				mRoundProgressBar_view.setAlpha(mProgressBarAlpha);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Schedules initData LOAD_TIME ms later, handed from the Timer thread to the main thread, and
	 * replaces any pending run. The run happens only if flag still equals time_flag when it fires.
	 */
	public void loadTask(final int flag) {

		if (mLoadTimerTask != null) {
			mLoadTimerTask.cancel();
			mLoadTimerTask = null;
		}

		mLoadTimerTask = new TimerTask() {

			@Override
			public void run() {
				// flag is captured when the task is scheduled, and time_flag is read when it
				// fires.
				if (flag == time_flag) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							initData();
						}
					});
				}
			}
		};
		mLoadTimer.schedule(mLoadTimerTask, LOAD_TIME);
	}

	/**
	 * Inflates the custom toast layout and anchors it at bottom center, offset 140 horizontally
	 * and 50 vertically.
	 */
	public void showToast(String toast) {
		Toast mToast = new Toast(mContext);
		mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 140, 50);
		mToast.setDuration(Toast.LENGTH_SHORT);
		View mView = mContext.getLayoutInflater().inflate(R.layout.layout_toast, null);
		TextView mTextView = (TextView) mView.findViewById(R.id.txt_message);
		mTextView.setText(toast);
		mToast.setView(mView);
		mToast.show();
	}

	

}
