package com.selnolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.selnolia.clear.R;
import com.selnolia.device.Device;
import com.selnolia.host.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class GarbageViewTest {

	/** Empties that folder of the machine, or makes it, and gives it the files of those sizes. */
	static File[] folder(String path, int... sizes) throws Exception {
		File folder = new File(path);
		if (folder.exists()) {
			try (Stream<java.nio.file.Path> walk = Files.walk(folder.toPath())) {
				walk.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
		File[] files = new File[sizes.length];
		for (int i = 0; i < sizes.length; i++) {
			files[i] = new File(folder, (i % 2 == 0 ? "" : "sub/") + "file" + i);
			files[i].getParentFile().mkdirs();
			Files.write(files[i].toPath(), new byte[sizes[i]]);
		}
		folder.mkdirs();
		return files;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString().trim();
	}

	@Test
	public void totalsTheCachesAndResidueThenClearsThem() throws Exception {
		folder("/data/data");
		File[] residue = folder("/data/data/com.example.video", 2048, 1024);
		Activity activity = Start.boot(new StringReader("app com.example.video launchable user 1048576 Video\n"
				+ "app com.example.weather launchable user 524288 Weather\n"));
		Start.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("1.50 MB", text(activity, R.id.txt_app_catche_loading));
		assertEquals("3.00 KB", text(activity, R.id.txt_app_catche_uninstall_loading));

		Start.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		Start.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(0, Device.cacheSize("com.example.video"));
		assertEquals(0, Device.cacheSize("com.example.weather"));
		for (File file : residue) {
			assertFalse(file + " is left", file.exists());
		}
		String finished = activity.getString(R.string.txt_catche_clear_finish);
		assertEquals(finished, text(activity, R.id.txt_app_catche_loading));
		assertEquals(finished, text(activity, R.id.txt_app_catche_uninstall_loading));
	}

	@Test
	public void cachesOfZeroNeedNoClear() throws Exception {
		Activity activity = Start.boot(new StringReader("app com.example.video launchable user 0 Video\n"));
		Start.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(activity.getString(R.string.not_need_clear), text(activity, R.id.txt_app_catche_loading));
	}

	@Test
	public void theCleanCallsEmptyTheFoldersThatTheyName() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Start.boot(new StringReader(""));
		GarbageView view = new GarbageView(activity);
		String app = "/data/data/" + activity.getPackageName();
		String[] folders = { activity.getCacheDir().getPath(), activity.getExternalCacheDir().getPath(),
				activity.getFilesDir().getPath(), app + "/databases", app + "/shared_prefs", "/data/data/custom" };
		for (String path : folders) {
			folder(path, 10);
		}
		view.cleanApplicationData(activity.getPackageName());
		view.cleanCustomCache("/data/data/custom");
		for (String path : folders) {
			assertEquals(path, 0, new File(path).list().length);
		}
		activity.openOrCreateDatabase("notes.db", 0, null).close();
		view.cleanDatabaseByName("notes.db");
		assertFalse(activity.getDatabasePath("notes.db").exists());
	}
}
