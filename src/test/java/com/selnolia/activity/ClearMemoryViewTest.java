package com.selnolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.selnolia.clear.R;
import com.selnolia.device.Device;
import com.selnolia.host.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.StringReader;
import java.time.Duration;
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

	/** Waits for the app's worker threads to end, while the main looper stands still. */
	private static void awaitWorkers() throws InterruptedException {
		while (Start.working()) {
			Thread.sleep(20);
		}
	}

	@Test
	public void reloadsRefreshOnTheMainThreadWithOneLoopAndLeaveTheShownListAlone() throws Exception {
		Activity activity = Start.boot(new StringReader("app com.example.video launchable user 0 Video\n"
				+ "process com.example.video 200 1024\napp com.example.game launchable user 0 Game\n"
				+ "app com.example.music launchable user 0 Music\n"));
		ClearMemoryView view = ReflectionHelpers.getField(activity, "mClearMemoryView");
		final Thread main = Thread.currentThread();
		final int[] refreshes = { 0, 0 };
		((TextView) view.getClearMemoryView().findViewById(R.id.memory_precess)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				refreshes[Thread.currentThread() == main ? 0 : 1]++;
			}
		});
		// the timer's reload
		Device.addProcess("com.example.game", 201, 1024);
		view.loadTask(0);
		view.mLoadTimerTask.cancel();
		Thread timer = new Thread(view.mLoadTimerTask);
		timer.start();
		timer.join();
		Start.settle();
		assertEquals(List.of("Video", "Game"), listed(activity));
		assertEquals(0, refreshes[1]);

		// another reload, whose loader ends before the main looper runs again
		Device.addProcess("com.example.music", 202, 1024);
		view.initData();
		awaitWorkers();
		// the rows that the list view knows of are still those of its adapter
		ListView list = activity.findViewById(R.id.listview_process_memory);
		assertEquals(list.getCount(), list.getAdapter().getCount());
		Start.settle();
		assertEquals(List.of("Video", "Game", "Music"), listed(activity));

		refreshes[0] = 0;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// one refresh each 50 ms
		assertTrue(refreshes[0] + " refreshes", refreshes[0] <= 20);
	}
}
