/*
 * Builds a cleaning screen and drives it in two phases, from worker threads that report back only
 * through myHandler. First, LoadingThread lists the installed packages. For each one it blocks on
 * a latch until the handler has turned the package manager's size callback into cachesize,
 * datasize, codesize and a running allSize. The handler then starts a scan of /data/data for files
 * that can be read and written. A click on the clear button cleans each listed package through
 * Tool.oneKeyClean and, once that reports done, deletes the scanned files. ANIMATOION_START and
 * ANIMATOION_STOP run a self-reposting 50 ms spin and fade on the progress image throughout.
 */
package com.selnolia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolia.bean.AppInfo;
import com.selnolia.bean.FileInfo;
import com.selnolia.clear.R;
import com.selnolia.util.RoundProgressBar;
import com.selnolia.util.Tool;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@SuppressLint("NewApi")
public class GarbageView {
	private final String TAG = "OptimitionActivity";
	private Context mContext = null;
	public Button mButton_garbage_clear = null;
	private RoundProgressBar mRoundProgressBar = null;
	private RelativeLayout relative_app_catch = null;
	private RelativeLayout relative_app_uninstall = null;
	private RelativeLayout relative_app_apk = null;
	private TextView txt_app_catche_name = null;
	private TextView txt_app_catche_loading = null;
	private TextView txt_app_catche_uninstall_name = null;
	private TextView txt_app_catche_uninstall_loading = null;
	private TextView memory_precess = null;

	private static final int REFLASE_VIEW_UNINSTALL = 0;
	private static final int REFLASE_VIEW = 1;
	private static final int REFLASE_VIEWDATA = 2;
	private static final int DATA_SIZE = 3;
	private static final int FILE_SIZE = 4;
	private static final int CLEAR_CACHE_DATA_FILISH = 7;
	private static final int CLEAR_CACHE_FILE_FILISH = 8;
	/**
	 * Starts true so the first LoadingThread scans. REFLASE_VIEWDATA sets it false on the handler
	 * thread, so a later initData call after a finished load starts a thread that does nothing.
	 */
	private boolean isLiadFinish = true;
	public List<AppInfo> mlistAppInfo = new ArrayList<AppInfo>();
	private List<FileInfo> mFileInfos = new ArrayList<FileInfo>();
	private PackageStats pstats = null;
	private String appDataPath = "/data/data";
	private String appDBPath = "/databases";
	private String appSharePrefs = "/shared_prefs";
	/**
	 * Sum of cacheSize over every package whose stats arrived, added in setData and shown by
	 * REFLASE_VIEWDATA; it is never reset.
	 */
	private long allSize;
	private long cachesize;
	private long codesize;
	private long datasize;
	private long totalsize;
	private long mFileSize = 0;
	/** Opened by DATA_SIZE once the sizes of the package asked for are set. */
	private CountDownLatch mSizeLatch;

	private View mGarbageView = null;
	private ImageView mRoundProgressBar_view = null;
	private ImageView imageview_garbage_clear_bg = null;
	private ListView mGridview_process_app = null;
	private Animation rebotAnimation = null;
	private ImageView mCheckbox_app_catche, mCheckbox_app_uninstall;
	private LightPoint mLightPoint;

	public static final int ANIMATOION_START = 5;
	public static final int ANIMATOION_STOP = 6;

	public GarbageView(Context mContext) {
		this.mContext = mContext;
		rebotAnimation = AnimationUtils.loadAnimation(this.mContext,
				R.anim.img_clearing_anim);
		// The view tree is built here at construction, so getOptimizeView can return it before any
		// data has loaded.
		initView();
	}

	/**
	 * Collects one file scan's matches and their byte total. The worker thread fills it, then
	 * hands it over whole as the FILE_SIZE message object, so the handler reads it only after the
	 * scan ends.
	 */
	class SearchResult {
		private long mBaseByteLength;
		public ArrayList<FileInfo> fileInfos = new ArrayList<FileInfo>();

		public void addCapacity(long length) {
			mBaseByteLength += length;
		}

		public void addFileInfo(FileInfo info) {
			fileInfos.add(info);
		}
	}

	private class LoadingThread implements Runnable {
		@Override
		public void run() {
			// Runs queryAppInfo on this worker thread. That method waits once per package for the
			// handler to deliver DATA_SIZE, so it must never run on the handler's own thread.
			if (isLiadFinish) {
				queryAppInfo();
			}
		}
	}

	public static void chang_root() {
		try {
			Runtime.getRuntime().exec("/data/data");
			Runtime.getRuntime().exec("mount -o remount /data/ /data/");
			Runtime.getRuntime().exec("chmod -R 777 /data/");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void clearFileCache() {
		// Deletes every path collected by the last FILE_SIZE scan on a background thread. It then
		// posts ANIMATOION_STOP before CLEAR_CACHE_FILE_FILISH, so the spinner winds down as the
		// finished text appears; files that fail to delete are still dropped from the list.
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < mFileInfos.size(); i++) {
					String paths = mFileInfos.get(i).getPath();
					File file = new File(paths);
					file.delete();
				}
				mFileInfos.clear();
				myHandler.sendEmptyMessage(ANIMATOION_STOP);
				myHandler.sendEmptyMessage(CLEAR_CACHE_FILE_FILISH);
			}
		}).start();
	}

	private void initView() {
		mGarbageView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_optimize_clear_view, null);
		mRoundProgressBar_view = (ImageView) mGarbageView
				.findViewById(R.id.imageview_garbage_clear);
		imageview_garbage_clear_bg = (ImageView) mGarbageView
				.findViewById(R.id.imageview_garbage_clear_bg);
		mButton_garbage_clear = (Button) mGarbageView
				.findViewById(R.id.button_garbage_clear);
		relative_app_catch = (RelativeLayout) mGarbageView
				.findViewById(R.id.relative_garbage_clear);
		relative_app_uninstall = (RelativeLayout) mGarbageView
				.findViewById(R.id.relative_garbage_uninstall);
		txt_app_catche_name = (TextView) mGarbageView
				.findViewById(R.id.txt_garbage_uninstall_catche_name);
		txt_app_catche_loading = (TextView) mGarbageView
				.findViewById(R.id.txt_app_catche_loading);
		txt_app_catche_uninstall_name = (TextView) mGarbageView
				.findViewById(R.id.txt_garbage_catche_uninstall_name);
		txt_app_catche_uninstall_loading = (TextView) mGarbageView
				.findViewById(R.id.txt_app_catche_uninstall_loading);
		memory_precess = (TextView) mGarbageView
				.findViewById(R.id.memory_precess);

		mCheckbox_app_catche = (ImageView) mGarbageView.findViewById(R.id.checkbox_app_catche);
		mCheckbox_app_uninstall = (ImageView) mGarbageView.findViewById(R.id.checkbox_app_uninstall);
		// Both rows start with the unchecked background. REFLASE_VIEWDATA and FILE_SIZE switch
		// each row to the selected one once its total is known.
		mCheckbox_app_catche.setBackgroundResource(R.drawable.img_listview_item_check_bg);
		mCheckbox_app_uninstall.setBackgroundResource(R.drawable.img_listview_item_check_bg);
		mLightPoint = (LightPoint) mGarbageView.findViewById(R.id.anim_light_point);
		// 删除缓存
		if (mlistAppInfo.size() < 0 && mFileInfos.size() < 0) {
			relative_app_catch.setVisibility(View.GONE);
			relative_app_uninstall.setVisibility(View.GONE);
			memory_precess.setVisibility(View.VISIBLE);
		} else {
			relative_app_catch.setVisibility(View.VISIBLE);
			relative_app_uninstall.setVisibility(View.VISIBLE);
			memory_precess.setVisibility(View.GONE);
			mButton_garbage_clear.setOnClickListener(clickListener);
		}

	}

	/**
	 * 得到已安装App
	 */
	private void queryAppInfo() {
		// Starts the spinner and the searching text before the slow loop. Packages are measured
		// one at a time because getPkgDataInfo waits for that package's stats, so cachesize,
		// datasize and codesize hold its values when copied into AppInfo. An exception for one
		// package skips only that package. REFLASE_VIEWDATA is posted after the loop and starts
		// the file scan.
		myHandler.sendEmptyMessage(ANIMATOION_START);
		PackageManager pm = mContext.getPackageManager();
		mlistAppInfo = new ArrayList<AppInfo>();
		myHandler.sendEmptyMessage(REFLASE_VIEW);
		List<PackageInfo> packageList = mContext.getPackageManager()
				.getInstalledPackages(0);
		if (mlistAppInfo != null) {
			mlistAppInfo.clear();
			for (PackageInfo pag : packageList) {
				String pkgName = pag.packageName;
				String appLabel = pag.applicationInfo.loadLabel(
						mContext.getPackageManager()).toString();
				Drawable appIcon = pag.applicationInfo.loadIcon(pm);
				try {
					AppInfo appInfo = new AppInfo();
					appInfo.setAppLabel(appLabel);
					appInfo.setPkgName(pkgName);
					appInfo.setAppIcon(appIcon);
					getPkgDataInfo(pkgName);
					appInfo.setCachesize(cachesize);
					appInfo.setDatasize(datasize);
					appInfo.setCodesieze(codesize);
					mlistAppInfo.add(appInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			myHandler.sendEmptyMessage(REFLASE_VIEWDATA);
		}
	}

	/**
	 * Empties the cache, external cache and files directories of the Context held here. It also
	 * empties the databases and shared_prefs folders under /data/data for pkgName, e.g.
	 * "/data/data/pkg/databases".
	 */
	public void cleanApplicationData(String pkgName) {
		Log.i(TAG, "lili pkgname==" + pkgName);
		cleanInternalCache();
		cleanExternalCache();
		cleanDatabases(pkgName);
		cleanSharedPreference(pkgName);
		cleanFiles();
	}

	public void cleanCustomCache(String filePath) {
		deleteFilesByDirectory(new File(filePath));
	}

	public void cleanDatabaseByName(String dbName) {
		mContext.deleteDatabase(dbName);
	}

	public void cleanDatabases(String pkgName) {
		deleteFilesByDirectory(new File(appDataPath + "/" + pkgName + appDBPath));
	}

	public void cleanExternalCache() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			deleteFilesByDirectory(mContext.getExternalCacheDir());
		}
	}

	public void cleanFiles() {
		deleteFilesByDirectory(mContext.getFilesDir());
	}

	public void cleanInternalCache() {
		deleteFilesByDirectory(mContext.getCacheDir());
	}

	public void cleanSharedPreference(String pkgName) {
		deleteFilesByDirectory(new File(appDataPath + "/" + pkgName + appSharePrefs));
	}

	/**
	 * 向服务管理器获取data区，缓存区，应用程序大小对象. The answer comes later, through DATA_SIZE on the
	 * UI thread, which this worker thread waits for, so the sizes read next are this package's.
	 * 
	 * @param packageName
	 */
	public void getPkgDataInfo(String packageName) {// 参数是包名
		PackageManager packageManager = mContext.getPackageManager();
		try {
			@SuppressWarnings("rawtypes")
			Class[] paraTypes = new Class[] { String.class,
					IPackageStatsObserver.class };
			Method getPackageSizeInfo = Tool.getManagerClass(
					"android.content.pm.PackageManager").getMethod(
					"getPackageSizeInfo", paraTypes);
			// A fresh one-count latch is made before invoke, so the callback's DATA_SIZE counts
			// down this call's latch. If the method lookup or invoke throws, await is skipped and
			// the size fields keep their earlier values.
			mSizeLatch = new CountDownLatch(1);
			getPackageSizeInfo.invoke(packageManager, packageName,
					new PkgSizeObserver());
			mSizeLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	class PkgSizeObserver extends IPackageStatsObserver.Stub {

		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			// Does no work on the calling thread beyond wrapping the stats in a Bundle under
			// "PackageStats" and posting DATA_SIZE, so every size field is written on the handler
			// thread.
			Log.i(TAG, "onGetStatsCompleted--->succeeded = " + succeeded);
			Message message = myHandler.obtainMessage(DATA_SIZE);
			Bundle bundle = new Bundle();
			bundle.putParcelable("PackageStats", pStats);
			message.setData(bundle);
			myHandler.sendMessage(message);
		}
	}

	private void deleteFilesByDirectory(File directory) {
		// Removes only the direct children of an existing directory; File.delete fails on a
		// non-empty subdirectory, so nested content stays. A null, missing or non-directory
		// argument, or a listing that returns null, does nothing.
		if (directory != null && directory.exists() && directory.isDirectory()) {
			File[] items = directory.listFiles();
			if (items == null) {
				return;
			}
			for (File item : items) {
				item.delete();
				System.out.println("lili file.isexist==" + item.exists());
			}
		}
	}

	public void getUninstallData(final String path) {
		// Only a non-empty path starts the scan thread; on an early return no ANIMATOION_STOP or
		// FILE_SIZE is posted.
		if (path == null || path.equals("")) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				SearchResult result = new SearchResult();
				recursionSearch(path, result);
				// STOP is posted before FILE_SIZE, and the SearchResult travels as msg.obj, so the
				// list reaches the handler only after the recursion has ended.
				myHandler.sendEmptyMessage(ANIMATOION_STOP);
				myHandler.sendMessage(myHandler.obtainMessage(FILE_SIZE, 0, 0,
						result));
			}
		}).start();
	}

	/**
	 * 遍历文件
	 */
	private void recursionSearch(String path, SearchResult result) {
		// Walks the tree depth-first, keeping only regular files this process can both read and
		// write, and recursing into everything else. E.g. a folder holding a.txt (100 bytes, read
		// and write) and sub/b.log (50 bytes, read-only) yields one FileInfo and a total of 100
		// bytes.
		File file = new File(path);
		if (file == null || !file.exists() || !file.isDirectory()) {
			return;
		}
		File[] files = file.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isFile()) {
				if (f.canRead() && f.canWrite()) {// 确定查找的文件有权限读和写
					FileInfo mFileInfo = new FileInfo();
					mFileInfo.setFile(f);
					mFileInfo.setName(f.getName());
					mFileInfo.setPath(f.getAbsolutePath());
					mFileInfo.setLength(f.length());
					result.addCapacity(f.length());
					result.addFileInfo(mFileInfo);
				}
			} else {
				recursionSearch(f.getAbsolutePath(), result);
			}
		}
	}

	private void setData() {
		// Runs on the handler thread from DATA_SIZE. totalsize sums all three sizes for this
		// package, while allSize collects only the cache: cache 2048, code 10000 and data 500 give
		// totalsize 12548 and add 2048 to allSize.
		cachesize = pstats.cacheSize;
		codesize = pstats.codeSize;
		datasize = pstats.dataSize;
		totalsize = cachesize + codesize + datasize;
		allSize += cachesize;
	}

	class ClearDataRunnable implements Runnable {
		@Override
		public void run() {
			// Cleans every package found by queryAppInfo, then empties the list and posts
			// CLEAR_CACHE_DATA_FILISH. That handler case starts clearFileCache, so package
			// cleaning always finishes before file deletion begins.
			for (int i = 0; i < mlistAppInfo.size(); i++) {
				String pkgName = mlistAppInfo.get(i).getPkgName();
				Tool.oneKeyClean(mContext, pkgName);
			}
			mlistAppInfo.clear();
			myHandler.sendEmptyMessage(CLEAR_CACHE_DATA_FILISH);
		}
	}

	public View getOptimizeView() {
		return mGarbageView;
	}

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		private float mRotation;

		@Override
		public void handleMessage(Message msg) {
			// All UI updates and shared size writes happen here, on the looper of the thread that
			// built this object; the workers only post messages.
			switch (msg.what) {
			case REFLASE_VIEW:
				txt_app_catche_loading.setText(mContext.getResources()
						.getString(R.string.file_searching));
				break;

			case REFLASE_VIEWDATA:
				// 更新数据到View缓存文件
				isLiadFinish = false;
				if(allSize > 0){
					txt_app_catche_loading.setText(Tool.toSize(allSize));
				}else{
					txt_app_catche_loading.setText(mContext.getResources().getString(R.string.not_need_clear));
				}
				mCheckbox_app_catche.setBackgroundResource(R.drawable.img_listview_item_check_select_bg);
				txt_app_catche_uninstall_loading.setText(mContext
						.getResources().getString(R.string.file_searching));
				getUninstallData(appDataPath);
				break;
			case REFLASE_VIEW_UNINSTALL:// 遍历文件
				txt_app_catche_uninstall_loading.setText(mContext
						.getResources().getString(R.string.file_searching));
				break;
			case DATA_SIZE:
				pstats = (PackageStats) msg.getData().getParcelable(
						"PackageStats");
				if (pstats != null) {
					setData();
				} else {
					// The latch is counted down on both branches, so the waiting worker is
					// released even when no stats arrived; only non-null stats update the size
					// fields.
					mSizeLatch.countDown();
					return;
				}
				mSizeLatch.countDown();
				break;
			case FILE_SIZE:
				SearchResult result = (SearchResult) msg.obj;
				long mBaseByteLength = result.mBaseByteLength;
				// Replaces the pending-delete list with this scan's files; clearFileCache later
				// deletes exactly these.
				mFileInfos = result.fileInfos;
				if(mBaseByteLength <= 0){
					txt_app_catche_uninstall_loading.setText(mContext
							.getResources().getString(R.string.not_need_clear));
				}else{
					txt_app_catche_uninstall_loading.setText(Tool
							.toSize(mBaseByteLength));
				}
				mCheckbox_app_uninstall.setBackgroundResource(R.drawable.img_listview_item_check_select_bg);
				break;
			case CLEAR_CACHE_DATA_FILISH:
				relative_app_catch.setVisibility(View.GONE);
				relative_app_uninstall.setVisibility(View.GONE);
				memory_precess.setVisibility(View.VISIBLE);
				txt_app_catche_loading.setText(mContext.getResources()
						.getString(R.string.txt_catche_clear_finish));
				// File deletion starts only after package cleaning has reported done.
				clearFileCache();
				break;
			case CLEAR_CACHE_FILE_FILISH:
				txt_app_catche_uninstall_loading.setText(mContext
						.getResources().getString(R.string.txt_catche_clear_finish));
				break;
			case ANIMATOION_START: {
				Log.d("ming", "ANIMATOION_START");
				// Each tick raises the alpha by 25, capped at 255 (from 0, ten ticks reach 250 and
				// the eleventh caps at 255), and turns the image 20 degrees. Removing any pending
				// START first keeps a single 50 ms chain even when a click posts START again.
				mLightPoint.setActive(true);
				mProgressBarAlpha += 25;
				mProgressBarAlpha = mProgressBarAlpha > 255 ? 255: mProgressBarAlpha;
				mRoundProgressBar_view.setAlpha(mProgressBarAlpha);
				removeMessages(ANIMATOION_START);
				updateAnimation(true);
				sendEmptyMessageDelayed(ANIMATOION_START, 50);
			} break;
			case ANIMATOION_STOP: {
				Log.d("ming", "ANIMATOION_STOP");
				// A pending START means the spin is still active, so it is cancelled and the fade
				// begins from full alpha. Each 50 ms tick then lowers alpha by 15 (floor 0) while
				// the rotation is short of 360 or the light point still runs. Because
				// updateAnimation(false) clamps at 360, an angle of 320 becomes 340 and then 360.
				// After that the chain stops once the light point stops, and alpha is set to 0.
				if (hasMessages(ANIMATOION_START)) {
					mProgressBarAlpha = 255;
					removeMessages(ANIMATOION_START);
				}
				removeMessages(ANIMATOION_STOP);
				mLightPoint.setActive(false);
				if (mRotation < 360 || mLightPoint.isRunning()) {
					updateAnimation(false);
					mProgressBarAlpha -= 15;
					mProgressBarAlpha = mProgressBarAlpha < 0 ? 0: mProgressBarAlpha;
					sendEmptyMessageDelayed(ANIMATOION_STOP, 50);
				} else {
					mProgressBarAlpha = 0;
				}
				mRoundProgressBar_view.setAlpha(mProgressBarAlpha);
			} break;
			}
			super.handleMessage(msg);
		}

		private int mProgressBarAlpha;
		private void updateAnimation(boolean looper) {
			// Adds 20 degrees. While looping, the angle wraps modulo 360, so 340 plus 20 becomes
			// 0; otherwise it is held at 360 so ANIMATOION_STOP can detect a full turn.
			mRotation += 20;
			if (mRotation >= 360) {
				mRotation = looper ? mRotation % 360: 360;
			}
			mRoundProgressBar_view.setRotation(mRotation);
			mLightPoint.updatePoint();
		}
	};

	public void initData(Context mContext) {
		this.mContext = mContext;
		// Returns at once; the results arrive later through the handler, starting with
		// ANIMATOION_START and REFLASE_VIEW.
		new Thread(new LoadingThread()).start();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any click starts the spinner. For the clear button the package clean runs on its own
			// thread, and the ANIMATOION_STOP posted later by clearFileCache ends the spin.
			myHandler.sendEmptyMessage(ANIMATOION_START);
			switch (v.getId()) {
			case R.id.button_garbage_clear:
				// 清理缓存
				if (mlistAppInfo.size() < 0 && mFileInfos.size() < 0) {
					relative_app_catch.setVisibility(View.GONE);
					relative_app_uninstall.setVisibility(View.GONE);
					memory_precess.setVisibility(View.VISIBLE);
				} else {
					relative_app_catch.setVisibility(View.VISIBLE);
					relative_app_uninstall.setVisibility(View.VISIBLE);
					memory_precess.setVisibility(View.GONE);
					new Thread(new ClearDataRunnable()).start();
				}
				break;

			default:
				break;
			}
		}
	};
}
