package com.selnolia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;

import com.selnolia.bean.TaskInfo;
import com.selnolia.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskInfoProviderTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static List<String> names(List<TaskInfo> tasks) {
		List<String> names = new ArrayList<String>();
		for (TaskInfo task : tasks) {
			names.add(task.getName());
		}
		return names;
	}

	@Test
	public void userAppsIncludeUpdatedSystemAppsAndLaunchingNeedsALauncherEntry() throws Exception {
		Device.load(new StringReader("app com.example.video launchable user 0 Video\n"
				+ "app com.example.game - updated 0 Game\napp com.android.settings launchable system 0 Settings\n"));
		List<String> names = names(new TaskInfoProvider(context).getAllApps());
		assertTrue(names.toString(), names.contains("Video") && names.contains("Game"));
		assertFalse(names.contains("Settings"));

		assertTrue(TaskInfoProvider.checkAppCanStart(context, "com.example.video"));
		assertFalse(TaskInfoProvider.checkAppCanStart(context, "com.example.game"));
		assertFalse(TaskInfoProvider.checkAppCanStart(context, null));
	}

	private static void runServices(String... processes) {
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (String process : processes) {
			ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
			service.process = process;
			service.service = new ComponentName(process.split(":")[0], "Player");
			services.add(service);
		}
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(services);
	}

	@Test
	public void keepsTheServicesWhoseProcessIsAnInstalledApp() throws Exception {
		Device.load(new StringReader("app com.example.video launchable user 0 Video\n"));
		runServices("com.example.video", "com.example.video:remote");
		List<TaskInfo> running = new TaskInfoProvider(context).getAppService(context);
		assertEquals(List.of("Video"), names(running));
	}

	@Test
	public void aServiceThatStartsWhileTheyAreReadIsKept() throws Exception {
		Device.load(new StringReader("app com.example.video launchable user 0 Video\n"
				+ "app com.example.music launchable user 0 Music\n"));
		runServices("com.example.video");
		Context starting = new ContextWrapper(context) {
			@Override
			public Object getSystemService(String name) {
				runServices("com.example.video", "com.example.music");
				return super.getSystemService(name);
			}
		};
		List<TaskInfo> running = new TaskInfoProvider(context).getAppService(starting);
		assertEquals(List.of("Video", "Music"), names(running));
	}
}
