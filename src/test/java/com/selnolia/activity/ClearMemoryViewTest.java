package com.selnolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.selnolia.clear.R;
import com.selnolia.host.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClearMemoryViewTest {
	private static final String[] USER_APPS = { "com.example.video", "com.example.weather",
			"com.example.game", "com.example.music" };

	/** The names on the rows of the list, while it shows. */
	private static List<String> listed(Activity activity) {
		ListView list = activity.findViewById(R.id.listview_process_memory);
		List<String> names = new ArrayList<String>();
		for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_app_name)).getText().toString());
		}
		return names;
	}

	@Test
	public void listsTheUserProcessesThenStopsThem() throws Exception {
		StringBuilder device = new StringBuilder("available 512\n"
				+ "app com.android.settings launchable system 0 Settings\nprocess com.android.settings 100 4096\n"
				+ "app com.selnolia.ui launchable user 0 Launcher\nprocess com.selnolia.ui 101 4096\n");
		for (int i = 0; i < USER_APPS.length; i++) {
			device.append("app " + USER_APPS[i] + " launchable user 0 App" + i + "\n");
			device.append("process " + USER_APPS[i] + " " + (200 + i) + " 20480\n");
		}
		Activity activity = Start.boot(new StringReader(device.toString()));
		assertEquals(List.of("App0", "App1", "App2", "App3"), listed(activity));
		ListView list = activity.findViewById(R.id.listview_process_memory);
		TextView size = list.getChildAt(0).findViewById(R.id.txt_app_size_value);
		assertEquals("20.00 MB", size.getText().toString().trim());

		Start.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		Start.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		for (String app : USER_APPS) {
			assertTrue(app, shadowOf(am).isPackageForceStopped(app));
		}
		assertEquals(List.of(), listed(activity));
		TextView done = activity.findViewById(R.id.txt_no_need_kill);
		assertTrue(done.isShown());
		assertEquals(activity.getString(R.string.no_need_kill_finish), done.getText().toString());
	}

	@Test
	public void leavesOutSystemAppsWhiteListedNamesAndUnknownProcesses() throws Exception {
		Activity activity = Start.boot(new StringReader("app com.example.game launchable updated 0 Game\n"
				+ "process com.example.game 300 1024\n"
				+ "app com.android.settings launchable system 0 Settings\nprocess com.android.settings 301 1024\n"
				+ "app com.softwinner.update - user 0 Update\nprocess com.softwinner.update 302 1024\n"
				+ "process system 303 1024\nprocess com.example.game:remote 304 1024\n"));
		assertEquals(List.of("Game"), listed(activity));
	}

	@Test
	public void aDeviceWithNoUserProcessSaysSoStraightAway() throws Exception {
		Activity activity = Start.boot(new StringReader("process system 303 1024\n"));
		assertEquals(List.of(), listed(activity));
		TextView done = activity.findViewById(R.id.txt_no_need_kill);
		assertEquals(activity.getString(R.string.no_need_kill_finish), done.getText().toString());
		assertTrue(done.isShown());
	}
}
