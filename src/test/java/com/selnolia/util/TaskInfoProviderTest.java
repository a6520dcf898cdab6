package com.selnolia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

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

	@Test
	public void keepsTheServicesWhoseProcessIsAnInstalledApp() throws Exception {
		Device.load(new StringReader("app com.example.video launchable user 0 Video\n"));
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (String process : new String[] { "com.example.video", "com.example.video:remote" }) {
			ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
			service.process = process;
			service.service = new ComponentName("com.example.video", "com.example.video.Player");
			services.add(service);
		}
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
		List<TaskInfo> running = new TaskInfoProvider(context).getAppService(context);
		assertEquals(List.of("Video"), names(running));
	}
}
