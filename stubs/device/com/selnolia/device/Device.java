package com.selnolia.device;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Debug;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.ForType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the TV box that the app runs on, under Robolectric: its installed apps, running
 * processes and free memory, read from a plain device file (stubs/device.txt is an example), and
 * the answers of its ActivityManager and PackageManager that Robolectric does not give. A line of
 * the file is one of:
 *
 * <pre>
 * app &lt;package&gt; &lt;launchable|-&gt; &lt;user|system|updated&gt; &lt;cache bytes&gt; &lt;label&gt;
 * process &lt;name&gt; &lt;pid&gt; &lt;private dirty kB&gt;
 * available &lt;MB&gt;
 * </pre>
 *
 * Other lines are skipped. The shadows below stand in for the device's services and config; the
 * test resources' robolectric.properties names them.
 */
public class Device {
	private static final Map<String, PackageStats> stats = new HashMap<String, PackageStats>();
	private static final Map<Integer, Integer> memory = new HashMap<Integer, Integer>();
	private static final List<ActivityManager.RunningAppProcessInfo> processes =
			new ArrayList<ActivityManager.RunningAppProcessInfo>();

	/** Replaces the device with the one that the file describes. */
	public static void load(Reader file) throws IOException {
		stats.clear();
		memory.clear();
		processes.clear();
		BufferedReader reader = new BufferedReader(file);
		for (String line; (line = reader.readLine()) != null;) {
			String[] f = line.trim().split("\\s+", 6);
			switch (f[0]) {
			case "app":
				int flags = f[3].equals("user") ? 0 : ApplicationInfo.FLAG_SYSTEM
						| (f[3].equals("updated") ? ApplicationInfo.FLAG_UPDATED_SYSTEM_APP : 0);
				addApp(f[1], f[5], f[2].equals("launchable"), flags, Long.parseLong(f[4]));
				break;
			case "process":
				addProcess(f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3]));
				break;
			case "available":
				ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
				info.availMem = Long.parseLong(f[1]) * 1024 * 1024;
				shadowOf(activityManager()).setMemoryInfo(info);
				break;
			}
		}
	}

	public static void addApp(String packageName, String label, boolean launchable, int flags,
			long cacheSize) {
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = packageName;
		packageInfo.versionName = "1.0";
		packageInfo.applicationInfo = new ApplicationInfo();
		packageInfo.applicationInfo.packageName = packageName;
		packageInfo.applicationInfo.nonLocalizedLabel = label;
		packageInfo.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
		PackageStats packageStats = new PackageStats(packageName);
		packageStats.cacheSize = cacheSize;
		stats.put(packageName, packageStats);
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).addPackage(packageInfo, packageStats);
		if (launchable) {
			ResolveInfo resolveInfo = new ResolveInfo();
			resolveInfo.activityInfo = new android.content.pm.ActivityInfo();
			resolveInfo.activityInfo.packageName = packageName;
			resolveInfo.activityInfo.name = packageName + ".Main";
			shadowOf(context.getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
							.setPackage(packageName), resolveInfo);
		}
	}

	/** Starts a process; the app sees it from its next getRunningAppProcesses on. */
	public static void addProcess(String name, int pid, int privateDirtyKb) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				name, pid, new String[] { name });
		processes.add(process);
		memory.put(pid, privateDirtyKb);
		shadowOf(activityManager()).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>(processes));
	}

	/** The cache size that the device holds for that package now. */
	public static long cacheSize(String packageName) {
		return stats.get(packageName).cacheSize;
	}

	private static ActivityManager activityManager() {
		return (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/** A TV box is out of touch mode, also for a view that is not attached yet, as its config says. */
	@Implements(Resources.class)
	public static class Tv extends ShadowResources {
		@RealObject
		private Resources resources;

		@Implementation
		protected boolean getBoolean(int id) {
			return id != com.android.internal.R.bool.config_defaultInTouchMode
					&& reflector(Direct.class, resources).getBoolean(id);
		}

		@ForType(Resources.class)
		interface Direct {
			@org.robolectric.util.reflector.Direct
			boolean getBoolean(int id);
		}
	}

	/**
	 * Gives each process's memory, which Robolectric answers with null, and, as the device does, a
	 * new list of the running services on each call.
	 */
	@Implements(ActivityManager.class)
	public static class Am extends ShadowActivityManager {
		@Implementation
		protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
			return new ArrayList<ActivityManager.RunningServiceInfo>(super.getRunningServices(maxNum));
		}

		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				infos[i] = new Debug.MemoryInfo();
				Integer kb = memory.get(pids[i]);
				infos[i].otherPrivateDirty = kb == null ? 0 : kb;
			}
			return infos;
		}
	}

	/**
	 * Answers the sizes later, from another thread, as the device's package service does, and clears
	 * a cache for real, where Robolectric does nothing and never answers.
	 */
	@Implements(className = "android.app.ApplicationPackageManager")
	public static class Pm extends ShadowApplicationPackageManager {
		@Implementation
		protected void getPackageSizeInfoAsUser(String packageName, int userId, Object observer) {
			PackageStats packageStats = stats.get(packageName);
			new Thread(() -> {
				try {
					Thread.sleep(10);
					((IPackageStatsObserver) observer).onGetStatsCompleted(packageStats, packageStats != null);
				} catch (RemoteException | InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}).start();
		}

		@Implementation
		protected void deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer) {
			PackageStats packageStats = stats.get(packageName);
			if (packageStats != null) {
				packageStats.cacheSize = 0;
			}
			try {
				if (observer != null) {
					observer.onRemoveCompleted(packageName, packageStats != null);
				}
			} catch (RemoteException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
