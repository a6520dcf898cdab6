/*
 * Scans external storage for APK files and shows them in a checkable list where the user can
 * delete selected ones. initData starts a background walk of mPath; recursionSearch collects each
 * readable and writable APK, and getApkFile fills in its icon and label. myHandler then hands the
 * list to the adapter on the handler's thread. Row clicks keep each FileInfo's checked flag in
 * step with mDelFileInfos, and the clear button opens DeleteAPKDialog. That dialog deletes files
 * on a worker thread and posts each removal back through its own handler, with isDeleting as the
 * stop flag between the UI and the worker.
 */
package com.selnolia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolia.adapter.ApkFileMgrdapter;
import com.selnolia.bean.FileInfo;
import com.selnolia.clear.R;
import com.selnolia.util.SoundTool;
import com.selnolia.util.Tool;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class APKFileManagerView {

	/**
	 * Replaced by initData, so the scan and later dialogs use whichever activity was passed last.
	 */
	private Activity mContext = null;
	private View mAPKFileManagerView = null;
	private ImageView mRoundProgressBar_view = null;
	private ImageView imageview_apk_file_view_bg = null;
	public ListView mGridview_process_app = null;
	private TextView txt_no_apk_file = null;
	public Button mButton_apk_file_clear = null;
	/**
	 * Replaced wholesale by the scan result in myHandler; the adapter is built around this same
	 * list instance, so removals from it show up after notifyDataSetChanged.
	 */
	public List<FileInfo> mAllFileInfos = new ArrayList<FileInfo>();
	/**
	 * Holds the rows currently checked for deletion; item clicks keep it free of duplicates, and
	 * it is emptied when a delete is confirmed.
	 */
	public List<FileInfo> mDelFileInfos = new ArrayList<FileInfo>();
	private ApkFileMgrdapter mApkFileMgrdapter = null;

	private PackageManager pm;
	private String mPath = "/mnt/sdcard";

	public static final int FILE_SIZE = 0;
	public static final int DISMISS_DIALOG = 2;
	public static final int DISMISS_DIALOG_DATA = 3;

	private Animation rebotAnimation = null;
	/**
	 * Set when deletion starts and cleared by the back key or when the worker finishes; the worker
	 * checks it before each file, so clearing it stops deletion after the current file.
	 */
	private boolean isDeleting = false;

	private RelativeLayout mRealtive_anim = null;
	private ImageView mImageView_anim = null;

	/**
	 * Index of the row clicked last, set from the item click listener.
	 */
	public int positionTag;

	/**
	 * The layout is inflated here, but no scan starts until initData is called.
	 */
	public APKFileManagerView(Activity context) {
		this.mContext = context;
		rebotAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.img_clearing_anim);
		initView();
	}

	/**
	 * Hides the spinner overlay that showProgressDialog shows and stops its animation.
	 */
	private void dismisDialog() {
		mImageView_anim.clearAnimation();
		mRealtive_anim.setVisibility(View.GONE);
	}

	/**
	 * The spinner is shown before the path check, and the worker always posts FILE_SIZE, even with
	 * an empty list after an exception. As a result, the spinner is hidden only by that message.
	 */
	private void getAPKFile(final String path) {
		showProgressDialog();
		if (path != null && !path.equals("")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<FileInfo> fileInfo = new ArrayList<FileInfo>();
					try {
						recursionSearch(path, fileInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
					myHandler.sendMessage(myHandler.obtainMessage(FILE_SIZE, 0,
							0, fileInfo));
				}
			}).start();
		}
	}

	/**
	 * Reads icon and label of an APK file through the hidden PackageParser,
	 * falling back to the older parsePackage(File, int) signature.
	 */
	private void getApkFile(FileInfo fileInfo) {

		// The APK is parsed with flags 0 and the DisplayMetrics left at their defaults. Only the
		// parsed applicationInfo is used afterwards.
		String apkPath = fileInfo.getPath();
		try {
			Class<?> pkgParserCls = Class
					.forName("android.content.pm.PackageParser");
			Class<?>[] typeArgs = new Class<?>[1];
			typeArgs[0] = String.class;

			Object packageParser = pkgParserCls.getConstructor(typeArgs)
					.newInstance(apkPath);
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			Object obj = null;
			typeArgs = new Class<?>[4];
			typeArgs[0] = File.class;
			typeArgs[1] = String.class;
			typeArgs[2] = DisplayMetrics.class;
			typeArgs[3] = Integer.TYPE;
			Method pkgParser_parsePackageMtd = pkgParserCls
					.getDeclaredMethod("parsePackage", typeArgs);
			Object[] valueArgs = new Object[4];
			valueArgs[0] = new File(apkPath);
			valueArgs[1] = apkPath;
			valueArgs[2] = metrics;
			valueArgs[3] = 0;
			obj = pkgParser_parsePackageMtd.invoke(packageParser, valueArgs);

			if (obj != null) {

				Field appInfoFld = obj.getClass().getDeclaredField(
						"applicationInfo");
				if (appInfoFld.get(obj) != null) {
					ApplicationInfo info = (ApplicationInfo) appInfoFld.get(obj);
					// A fresh AssetManager pointed at the APK, wrapped in Resources with this
					// device's metrics and configuration, resolves the APK's own icon and label
					// ids for the current density and locale.
					Class<?> assetMagCls = Class
							.forName("android.content.res.AssetManager");
					Object assetMag = assetMagCls.newInstance();
					typeArgs = new Class<?>[1];
					typeArgs[0] = String.class;
					Method assetMag_addAssetPathMtd = assetMagCls
							.getDeclaredMethod("addAssetPath", typeArgs);
					valueArgs = new Object[1];
					valueArgs[0] = apkPath;
					assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);

					Resources res2 = mContext.getResources();
					typeArgs = new Class<?>[3];
					typeArgs[0] = assetMag.getClass();
					typeArgs[1] = res2.getDisplayMetrics().getClass();
					typeArgs[2] = res2.getConfiguration().getClass();
					Constructor<?> resCt = Resources.class
							.getConstructor(typeArgs);
					valueArgs = new Object[3];
					valueArgs[0] = assetMag;
					valueArgs[1] = res2.getDisplayMetrics();
					valueArgs[2] = res2.getConfiguration();
					Resources res = (Resources) resCt.newInstance(valueArgs);

					if (info != null) {
						// An icon id of 0 means the manifest declares none, so the ic_launcher id
						// is used instead.
						if (info.icon != 0) {
							fileInfo.setDrowIcon(res.getDrawable(info.icon));
						} else {
							fileInfo.setDrowIcon(res
									.getDrawable(R.drawable.ic_launcher));
						}
						if (info.labelRes != 0) {
							fileInfo.setName((String) res
									.getText(info.labelRes));
						} else {
							// Without a label resource, the file name minus its last extension is
							// used, for example "game.apk" gives "game".
							String name = fileInfo.getFile().getName();
							fileInfo.setName(name.substring(0,
									name.lastIndexOf(".")));
						}
					}
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
			// Any failure in the first attempt lands here. This path uses the no-argument
			// constructor and parsePackage(File, int), again with flags 0. If this also fails, the
			// FileInfo keeps no icon or name but is still added to the list by recursionSearch.
			try {
				Class<?> pkgParserCls = Class
						.forName("android.content.pm.PackageParser");

				Class<?>[] typeArgs2 = new Class<?>[1];
				typeArgs2[0] = String.class;
				Object pkgParser = pkgParserCls.newInstance();

				DisplayMetrics metrics = new DisplayMetrics();
				metrics.setToDefaults();

				Object pkg = null;
				Class<?>[] typeArgs = new Class<?>[2];
				typeArgs[0] = File.class;
				typeArgs[1] = int.class;
				Method pkgParser_parsePackageMtd = pkgParserCls
						.getDeclaredMethod("parsePackage", typeArgs);
				Object[] valueArgs = new Object[2];
				valueArgs[0] = new File(apkPath);
				valueArgs[1] = 0;
				pkg = pkgParser_parsePackageMtd.invoke(pkgParser, valueArgs);

				if (pkg != null) {

					Field appInfoFld = pkg.getClass().getDeclaredField(
							"applicationInfo");
					if (appInfoFld.get(pkg) != null) {
						ApplicationInfo info = (ApplicationInfo) appInfoFld.get(pkg);
						Class<?> assetMagCls = Class
								.forName("android.content.res.AssetManager");
						Object assetMag = assetMagCls.newInstance();
						Method assetMag_addAssetPathMtd = assetMagCls
								.getDeclaredMethod("addAssetPath", typeArgs2);
						valueArgs = new Object[1];
						valueArgs[0] = apkPath;
						assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);

						Resources res2 = mContext.getResources();
						typeArgs = new Class<?>[3];
						typeArgs[0] = assetMag.getClass();
						typeArgs[1] = res2.getDisplayMetrics().getClass();
						typeArgs[2] = res2.getConfiguration().getClass();
						Constructor<?> resCt = Resources.class
								.getConstructor(typeArgs);
						valueArgs = new Object[3];
						valueArgs[0] = assetMag;
						valueArgs[1] = res2.getDisplayMetrics();
						valueArgs[2] = res2.getConfiguration();
						Resources res = (Resources) resCt
								.newInstance(valueArgs);

						if (info != null) {
							if (info.icon != 0) {
								fileInfo.setDrowIcon(res
										.getDrawable(info.icon));
							} else {
								fileInfo.setDrowIcon(res
										.getDrawable(R.drawable.ic_launcher));
							}
							if (info.labelRes != 0) {
								fileInfo.setName((String) res
										.getText(info.labelRes));
							} else {
								String name = fileInfo.getFile().getName();
								fileInfo.setName(name.substring(0,
										name.lastIndexOf(".")));
							}
						}
					}
				}
			} catch (Exception e3) {
				e3.printStackTrace();
			}
		}

	}

	/**
	 * Wires the list and clear button to the listeners below and finds the spinner overlay used
	 * while scanning and deleting.
	 */
	private void initView() {
		mAPKFileManagerView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_apk_file_manager_view, null);
		mGridview_process_app = (ListView) mAPKFileManagerView
				.findViewById(R.id.listview_apk_file);
		txt_no_apk_file = (TextView) mAPKFileManagerView
				.findViewById(R.id.txt_no_apk_file);
		mButton_apk_file_clear = (Button) mAPKFileManagerView
				.findViewById(R.id.button_apk_file_clear);

		mGridview_process_app.setOnItemClickListener(itemClickListener);
		mButton_apk_file_clear.setOnClickListener(clickListener);

		mRealtive_anim = (RelativeLayout) mAPKFileManagerView
				.findViewById(R.id.relative_anim);
		mImageView_anim = (ImageView) mAPKFileManagerView
				.findViewById(R.id.imageview_anim);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes mAllFileInfos directly, which matches the adapter because the
			// adapter is built on that list.
			FileInfo info = mAllFileInfos.get(position);
			setPositionTag(position);
			if (info.isCheck()) {
				info.setCheck(false);
				if (mDelFileInfos.contains(info)) {
					mDelFileInfos.remove(info);
				}
			} else {
				info.setCheck(true);
				if (!mDelFileInfos.contains(info)) {
					mDelFileInfos.add(info);
				}
			}
			// Redraws the rows so the check mark reflects the toggled flag.
			mApkFileMgrdapter.notifyDataSetChanged();
		}

	};

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.button_apk_file_clear) {
				// With nothing checked, only a toast is shown and isDeleting stays unchanged.
				if (mDelFileInfos.size() <= 0) {
					String message = mContext.getResources().getString(
							R.string.txt_select_del_apk);
					showToast(message);
				} else {

					isDeleting = true;
					new DeleteAPKDialog(mContext).show();

				}
			}
		}
	};

	public View getAPKFileManagerView() {
		return mAPKFileManagerView;
	}

	public int getPositionTag() {
		return positionTag;
	}

	/**
	 * Created with the no-argument Handler constructor, so messages run on the looper of the
	 * thread that constructs this view. The list and the views are therefore touched only there.
	 */
	Handler myHandler = new Handler() {
		private float mRotation;

		@Override
		@SuppressLint("NewApi")
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FILE_SIZE:
				dismisDialog();
				mAllFileInfos = (List<FileInfo>) msg.obj;
				if (mAllFileInfos.size() > 0) {
					mApkFileMgrdapter = new ApkFileMgrdapter(mContext,
							mAllFileInfos);
					mGridview_process_app.setAdapter(mApkFileMgrdapter);
				} else {
					// With no APKs found, the list is hidden and the button's up focus points at
					// itself, so D-pad up cannot move focus off it. No adapter is created in this
					// case.
					mGridview_process_app.setVisibility(View.GONE);
					mButton_apk_file_clear
							.setNextFocusUpId(R.id.button_apk_file_clear);
					txt_no_apk_file.setVisibility(View.VISIBLE);
					txt_no_apk_file.setText(mContext.getResources().getString(
							R.string.txt_no_apk_file));
				}
				break;

			}
		}
	};

	/**
	 * Must follow the constructor, because the scan uses the views that initView found.
	 */
	public void initData(Activity mContext) {
		this.mContext = mContext;
		if (mPath != null && !mPath.equals("")) {
			getAPKFile(mPath);
		}
	}

	/**
	 * Walks the tree depth first on the calling worker thread and appends matches to fileInfos.
	 * Every entry that is not a plain file, including anything listFiles returns that is not a
	 * directory, is recursed into and then dropped by the directory check.
	 */
	private void recursionSearch(String filePath, ArrayList<FileInfo> fileInfos) {
		File f = new File(filePath);

		if (f == null || !f.exists() || !f.isDirectory())
			return;

		File[] files = f.listFiles();
		if (files == null) // 判断权限
			return;

		int count = files.length; // 文件个数
		pm = mContext.getPackageManager();
		// The file id is the index within its own directory listing, so files in different folders
		// can share an id.
		for (int i = 0; i < count; i++) {
			File file = files[i];
			if (file.isFile()) {
				String fileType = Tool.getFileType(file);
				if (fileType.equals("apk")) {
					// Files that cannot be both read and written are skipped. This way every
					// listed APK is one this process can also try to delete.
					if (file.canRead() && file.canWrite()) {
						FileInfo fileInfo = new FileInfo();
						fileInfo.setFileId(String.valueOf(i));
						fileInfo.setType(fileType);
						fileInfo.setFile(file);
						fileInfo.setPath(file.getAbsolutePath());
						// The icon and label are resolved on this worker thread before the entry
						// is added.
						getApkFile(fileInfo);
						fileInfos.add(fileInfo);
					}
				}
			} else {
				recursionSearch(file.getAbsolutePath(), fileInfos);
			}
		}

	}

	public void setPositionTag(int positionTag) {
		this.positionTag = positionTag;
	}

	public void showToast(String message) {
		// Uses a custom layout instead of Toast.makeText and sits 17 pixels in from the bottom
		// centre.
		Toast toast = new Toast(mContext);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				17, 17);
		toast.setDuration(Toast.LENGTH_SHORT);
		View view = mContext.getLayoutInflater().inflate(
				R.layout.layout_toast, null);
		TextView txt_message = (TextView) view.findViewById(R.id.txt_message);
		txt_message.setText(message);
		toast.setView(view);
		toast.show();
	}

	/**
	 * Clearing first restarts the animation from the beginning if it was already running.
	 */
	private void showProgressDialog() {
		mRealtive_anim.setVisibility(View.VISIBLE);
		mImageView_anim.clearAnimation();
		mImageView_anim.startAnimation(rebotAnimation);
	}

	/**
	 * Confirms deletion of the checked APKs and runs it. It shadows the outer mContext with its
	 * own field, so onClick here uses the dialog's context while onCreate reaches the outer
	 * activity explicitly.
	 */
	class DeleteAPKDialog extends Dialog {

		private Context mContext = null;
		private TextView txt_dialog_title = null;
		private Button button_delete_ok = null;
		private Button button_delete_cancle = null;

		public DeleteAPKDialog(Context context) {
			super(context);
			this.mContext = context;
		}

		public DeleteAPKDialog(Context context, int theme) {
			super(context, theme);
			this.mContext = context;
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {

			// Every key-down code is passed to SoundTool.soundKey. Back also clears isDeleting and
			// dismisses, and the event is still handed to the default dispatch.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				int keyCode = event.getKeyCode();
				SoundTool.soundKey(keyCode);
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					isDeleting = false;
					dismiss();
					break;
				}
			}

			return super.dispatchKeyEvent(event);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			setContentView(R.layout.layout_dialog_delete);
			txt_dialog_title = (TextView) findViewById(R.id.txt_dialog_title);
			button_delete_ok = (Button) findViewById(R.id.button_delete_ok);
			button_delete_cancle = (Button) findViewById(R.id.button_delete_cancle);
			button_delete_ok.setOnClickListener(clickListener);
			button_delete_cancle.setOnClickListener(clickListener);

			String title = APKFileManagerView.this.mContext.getResources().getString(
					R.string.txt_delete_apk)
					+ "  "
					+ mDelFileInfos.size()
					+ "  "
					+ APKFileManagerView.this.mContext.getResources().getString(
							R.string.txt_delete_apk_num);
			txt_dialog_title.setText(title);
			// Focus starts on Cancel, so pressing enter right away does not delete.
			button_delete_cancle.requestFocus();
		}

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (view.getId() == R.id.button_delete_ok) {
					isDeleting = true;
					showProgressDialog();
					dismiss();
					// The count in the toast is the number selected, read before any deletion
					// runs, not the number actually deleted.
					String message = mContext.getResources().getString(
							R.string.txt_del_success)
							+ ",   "
							+ mContext.getResources().getString(R.string.txt_del)
							+ " "
							+ mDelFileInfos.size()
							+ " "
							+ mContext.getResources().getString(
									R.string.txt_delete_apks);

					showToast(message);
					// The selection is cleared here, on the UI thread, even for files that are
					// not deleted, so their rows show unchecked; the worker walks its own copy.
					final List<FileInfo> delFileInfos = new ArrayList<FileInfo>(mDelFileInfos);
					for (FileInfo info : delFileInfos) {
						info.setCheck(false);
					}
					mDelFileInfos.clear();
					// Deletes in selection order. A file that is gone, is not a regular file, or
					// fails to delete stays in mAllFileInfos.
					new Thread(new Runnable() {

						@Override
						public void run() {
							for (int i = 0; i < delFileInfos.size(); i++) {

								FileInfo fi = delFileInfos.get(i);
								if (!isDeleting) {
									break;
								}
								String filePath = fi.getPath();
								File file = new File(filePath);

								if (file.exists() && file.isFile()) {
									// An entry leaves mAllFileInfos only when its file was
									// actually deleted, on the UI thread (DISMISS_DIALOG_DATA).
									if (file.delete()) {
										mDisHander.obtainMessage(DISMISS_DIALOG_DATA, fi).sendToTarget();
									}
								}
							}
							// This message is posted after every DISMISS_DIALOG_DATA for this run
							// and goes to the same handler. All removals are therefore applied
							// before the final refresh and the spinner dismissal.
							mDisHander.sendEmptyMessage(DISMISS_DIALOG);
							isDeleting = false;
						}
					}).start();
				} else if (view.getId() == R.id.button_delete_cancle) {
					dismiss();
					mButton_apk_file_clear.requestFocus();
				}
			}
		};

		/**
		 * Created when the dialog is constructed, so its messages run on the UI thread that opened
		 * the dialog, even though the worker posts them.
		 */
		private Handler mDisHander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case DISMISS_DIALOG:
					// Final refresh after the worker stops, whether it finished or was stopped by
					// isDeleting.
					mApkFileMgrdapter.notifyDataSetChanged();
					dismisDialog();
					mButton_apk_file_clear.requestFocus();
					break;
				case DISMISS_DIALOG_DATA:
					// Removal relies on FileInfo.equals. A FileInfo that does not override it is
					// matched by identity, which works because the worker posts the same objects
					// held in mAllFileInfos.
					mAllFileInfos.remove(msg.obj);
					mApkFileMgrdapter.notifyDataSetChanged();
					break;

				}
			}
		};

	}

	/**
	 * Runs synchronously on the caller's thread and does not refresh the adapter. The entry leaves
	 * both lists whenever the path names an existing regular file, whatever delete() returns.
	 */
	public void deleteApk(String filePath, FileInfo fi) {

		File file = new File(filePath);

		if (file.exists() && file.isFile()) {
			file.delete();
			mDelFileInfos.remove(fi);
			mAllFileInfos.remove(fi);
		}
	}
}
