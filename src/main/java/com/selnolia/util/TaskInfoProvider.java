/*
 * Collects app and process details from the package and activity managers into TaskInfo objects
 * for the app-manager and memory screens. filterApp decides what counts as a user app, meaning no
 * FLAG_SYSTEM or an updated system app, and getAPP, getAllApps and getAllTask all use it. getAPP
 * scans launchable packages on its own thread, reports through a handler message and toggles the
 * static initSoftsComplete flag. getAllTask works on the calling thread over a process list the
 * caller supplies and signals a handler before it returns. The constructor must run first, because
 * it sets the package manager, activity manager and fallback icon that the methods share.
 */
package com.selnolia.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.util.Log;

import com.selnolia.activity.AppManagerView;
import com.selnolia.activity.ClearMemoryView;
import com.selnolia.bean.TaskInfo;
import com.selnolia.clear.R;
import com.selnolia.db.AppInfoBusiness;

import java.util.ArrayList;
import java.util.List;

public class TaskInfoProvider {
	private PackageManager packageManager;
	private ActivityManager activityManager;
	
	/**
	 * Fallback icon, used by getAllTask when a process name does not resolve to an installed
	 * package.
	 */
	private Drawable defaultIcon;
	/**
	 * Shared by every instance: false while a getAPP scan runs and true once its result message is
	 * queued. It stays false if the scan thread ends on an unchecked exception.
	 */
	public static boolean initSoftsComplete = false;
	
	public TaskInfoProvider(Context context) {
		defaultIcon = context.getResources().getDrawable(R.drawable.ic_launcher);
		packageManager = context.getPackageManager();
		activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
	}
	
	/**
	 * True only when the package has a launch intent, meaning it has a launcher entry; a null name
	 * gives false without asking the package manager.
	 */
	public static boolean checkAppCanStart(Context context,String  packageName) {
		if (packageName != null) {
			PackageManager pm = context.getPackageManager();
			Intent intent = pm.getLaunchIntentForPackage(packageName);
			if (intent != null) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * True means user app. For example, flags with FLAG_SYSTEM set and FLAG_UPDATED_SYSTEM_APP
	 * clear give false, while an updated preinstalled app has both flags set and gives true,
	 * because the update flag is tested first.
	 */
	public boolean filterApp(ApplicationInfo info) {
		if ((info.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			// 代表的是系统的升级软件,很显然应该属于用户软件
			return true;
		} else if ((info.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0) {
			// 非系统应用,即用户应用
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	public void getAPP(final Context context, final AppManagerView appManagerView) {
		// Filled only by the worker thread and then handed over as the message object, so the
		// handler's thread is the next to read it.
		final List taskInfos = new ArrayList<TaskInfo>();
		new Thread(new Runnable() {
			public void run() {
				initSoftsComplete = false;   
				List<PackageInfo> list = context.getPackageManager()
						.getInstalledPackages(
								PackageManager.GET_UNINSTALLED_PACKAGES);
				for (int i = 0, len = list.size(); i < len; i++) {
					PackageInfo pinfo = list.get(i);
					// Packages with no launch intent, such as background-only ones, are skipped
					// before any further lookup.
					boolean isStart = TaskInfoProvider.checkAppCanStart(context,
							pinfo.packageName);
					if (isStart) {		
						ApplicationInfo info = null;
						try {
							// A package removed between listing and lookup throws
							// NameNotFoundException, which is printed and skips only that package.
							PackageInfo packageInfo = packageManager
									.getPackageInfo(pinfo.packageName,
											PackageManager.GET_ACTIVITIES);
							info = packageInfo.applicationInfo;
							TaskInfo myAppInfo = new TaskInfo();
							String appName = packageManager.getApplicationLabel(info)
									.toString();
							myAppInfo.setLabelName(appName);

							Drawable icon = packageManager
									.getApplicationIcon(info);
							myAppInfo.setIcon(icon);
							myAppInfo.setPackageName(pinfo.packageName);
							myAppInfo.setVersion(pinfo.versionName);
							// System apps have their flag set but are never added, so the message
							// carries launchable user apps only, minus the three fixed package
							// names below.
							if (TaskInfoProvider.this.filterApp(info)) {
								myAppInfo.setSystemProcess(false);
								if(!pinfo.packageName.equals("com.selnolia.clear")
										&&!pinfo.packageName.equals("com.selnolia.ui") 
										&&!pinfo.packageName.equals("org.xbmc.xbmc")){	
									taskInfos.add(myAppInfo);								
								}						
							} else {
								myAppInfo.setSystemProcess(true);
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
				// The message has what GET_USER_APP_FINISH, both args 0 and the list as obj. It is
				// sent even when the list is empty.
				appManagerView.appHandler.sendMessage(appManagerView.appHandler.obtainMessage(
						AppManagerView.GET_USER_APP_FINISH, 0, 0, taskInfos));
				// Set after sendMessage, so any code polling this flag already has the result
				// message queued.
				initSoftsComplete = true; 
			}
			
		}).start();

	}
	
	/**
	 * 获取所有已安装的用户应用信息
	 * 
	 * @return
	 */
	public List<TaskInfo> getAllApps() {
		// Unlike getAPP, this runs on the calling thread, keeps user apps whether or not they can
		// be launched, and stores the label with setName instead of setLabelName.
		List<TaskInfo> appInfos = new ArrayList<TaskInfo>();
		List<PackageInfo> packInfos = packageManager.getInstalledPackages(
				PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo packInfo : packInfos) {
			TaskInfo taskInfo = new TaskInfo();
			String packageName = packInfo.packageName;
			ApplicationInfo appInfo = packInfo.applicationInfo;
			Drawable icon = appInfo.loadIcon(packageManager);
			String name = appInfo.loadLabel(packageManager).toString();
			taskInfo.setName(name);
			taskInfo.setPackageName(packageName);
			taskInfo.setIcon(icon);
			if (filterApp(appInfo)) {
				taskInfo.setSystemProcess(false);
				appInfos.add(taskInfo);
			} else {
				taskInfo.setSystemProcess(true);
			}
		}
		return appInfos;
	}

	public List<TaskInfo> getAllTask(List<RunningAppProcessInfo> runningAppProcessInfos,Context context, ClearMemoryView clearMemoryView) {
		List<TaskInfo> taskInfos = new ArrayList<TaskInfo>();
		AppInfoBusiness appInfoBusiness = new AppInfoBusiness(context);
		Log.i("TAskInfoPro", "dbg runningAppProcessInfos.size=="+ runningAppProcessInfos.size());
		for (int i = 0; i < runningAppProcessInfos.size(); i++) {
			RunningAppProcessInfo rapi = runningAppProcessInfos.get(i);
			TaskInfo taskInfo = new TaskInfo();

			int pid = rapi.pid;
			taskInfo.setId(pid);

			// The process name is looked up as a package name. When no installed package has that
			// name, the catch block labels the entry with the raw name and marks it as a system
			// process, so it is dropped below.
			String packageName = rapi.processName;
			taskInfo.setPackageName(packageName);

			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
				ApplicationInfo app = packageInfo.applicationInfo;
				Drawable icon = app.loadIcon(packageManager);
				taskInfo.setIcon(icon);
				String name = app.loadLabel(packageManager).toString();
				taskInfo.setName(name);
				boolean filter = !filterApp(app);
				taskInfo.setSystemProcess(filter);
			} catch (Exception e) {
				e.printStackTrace();
				taskInfo.setName(packageName);
				taskInfo.setSystemProcess(true);
				taskInfo.setIcon(defaultIcon);
			}

			// 内存信息
			Debug.MemoryInfo[] memoryInfos = activityManager
					.getProcessMemoryInfo(new int[] { pid });
			// getTotalPrivateDirty is in kilobytes; the array has a single entry because exactly
			// one pid was asked for.
			int memory = memoryInfos[0].getTotalPrivateDirty();
			taskInfo.setMemory(memory);
			// Every returned entry starts out unmarked for killing.
			taskInfo.setKill(false);

			if (!taskInfo.isSystemProcess()) {
				taskInfos.add(taskInfo);
			}
		}
		// ANIMATOION_STOP is sent before this method returns, so the handler can see it before the
		// caller has the list.
		clearMemoryView.processHandler.sendEmptyMessage(ClearMemoryView.ANIMATOION_STOP);

		Log.i("TAskInfoPro", "dbg taskInfos.size==" + taskInfos.size());
		return taskInfos;
	}
	
	public List<TaskInfo> getAppService(Context context){
		// Lists running services whose process resolves to an ApplicationInfo through
		// TaskInfo.getInfo and drops the rest; no user/system filtering is done here.
		List<TaskInfo> runServices = new ArrayList<TaskInfo>();
		ApplicationInfo applicationInfo =null;
		ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The activity manager returns at most 100 services.
		List<RunningServiceInfo> runningServices = actManager.getRunningServices(100);
		for(int i=0; i<runningServices.size(); i++){
			TaskInfo taskInfo = new TaskInfo();
			RunningServiceInfo serviceInfo = runningServices.get(i);
			 applicationInfo = taskInfo.getInfo(context, serviceInfo.process);  //ApplicationInfo
			 
			 String  mClassName = serviceInfo.service.getClassName();
			 
			 if(applicationInfo != null && packageManager !=null){
				 taskInfo.setIcon(applicationInfo.loadIcon(packageManager));
				 taskInfo.setClassName(mClassName);
				 taskInfo.setName(applicationInfo.loadLabel(packageManager).toString());
				 runServices.add(taskInfo);
			 }			
		}
		
		return runServices;
	}
	
}
