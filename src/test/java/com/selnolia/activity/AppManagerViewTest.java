package com.selnolia.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.selnolia.clear.R;
import com.selnolia.host.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppManagerViewTest {

	/** Opens the panel on that device and gives the names on its rows. */
	private static List<String> open(Activity activity) throws Exception {
		for (int i = 0; i < 3; i++) {
			Start.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		return names(activity.findViewById(R.id.gridview_process_app_mgr));
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_app_mgr_name)).getText().toString());
		}
		return names;
	}

	/** Checks the first and last of three apps, presses clear, then OK that often, and gives pm's calls. */
	private static List<String> uninstall(Activity activity, int okPresses) throws Exception {
		File log = new File(System.getenv("PM_LOG"));
		log.delete();
		assertEquals(List.of("Video", "Weather", "News"), open(activity));
		ListView list = activity.findViewById(R.id.gridview_process_app_mgr);
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.performItemClick(list.getChildAt(2), 2, 0);
		activity.findViewById(R.id.button_app_manager_clear).performClick();
		for (int i = 0; i < okPresses; i++) {
			ShadowDialog.getLatestDialog().findViewById(R.id.button_delete_ok).performClick();
		}
		for (int wait = 0; wait < 50 && (!log.exists() || Files.readAllLines(log.toPath()).size() < 2); wait++) {
			Start.settle();
		}
		Start.settle();
		return Files.readAllLines(log.toPath());
	}

	private static final String THREE_APPS = "app com.example.video launchable user 0 Video\n"
			+ "app com.example.weather launchable user 0 Weather\napp com.example.news launchable user 0 News\n";

	@Test
	public void uninstallsTheTwoCheckedApps() throws Exception {
		Activity activity = Start.boot(new StringReader(THREE_APPS));
		List<String> calls = uninstall(activity, 1);
		assertEquals(2, calls.size());
		assertEquals(Set.of("uninstall com.example.video", "uninstall com.example.news"), Set.copyOf(calls));
		assertEquals(List.of("Weather"), names(activity.findViewById(R.id.gridview_process_app_mgr)));
	}

	@Test
	public void pressingOkTwiceUninstallsEachAppOnce() throws Exception {
		List<String> calls = uninstall(Start.boot(new StringReader(THREE_APPS)), 2);
		assertEquals(Set.of("uninstall com.example.video", "uninstall com.example.news"), Set.copyOf(calls));
		assertEquals(2, calls.size());
	}

	@Test
	public void listsTheLaunchableUserAppsButThreeNames() throws Exception {
		Activity activity = Start.boot(new StringReader("app com.example.video launchable user 0 Video\n"
				+ "app com.example.sync - user 0 Sync\napp com.android.settings launchable system 0 Settings\n"
				+ "app com.example.game launchable updated 0 Game\napp org.xbmc.xbmc launchable user 0 Kodi\n"
				+ "app com.selnolia.ui launchable user 0 Launcher\n"));
		assertEquals(List.of("Video", "Game"), open(activity));
	}
}
