package com.selnolia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.selnolia.bean.AppInfo;
import com.selnolia.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolTest {

	@Test
	public void fileTypesGoByTheLastDotWhateverTheCase() throws Exception {
		File folder = Files.createTempDirectory("types").toFile();
		String[] names = { "game.APK", "boot.log", "a.b.tmp", "x._mp", "photos.zip", "apk", "README" };
		String[] types = { "apk", "log", "tmp", "tmp", "other", "other", "other" };
		for (int i = 0; i < names.length; i++) {
			File file = new File(folder, names[i]);
			file.createNewFile();
			assertEquals(names[i], types[i], Tool.getFileType(file));
		}
		assertEquals("folder", Tool.getFileType(folder));
		assertTrue(Tool.isZIPFile("zip") && Tool.isZIPFile("old.RAR") && Tool.isApkFile("apk"));
		assertFalse(Tool.isZIPFile("zip.txt") || Tool.isLogFile("log.apk") || Tool.isTMPFile("tmp.log"));
	}

	@Test
	public void sizesStepUpAtEach1024() {
		long k = 1024;
		assertEquals("1023 B", Tool.toSize(k - 1));
		assertEquals("1.00 KB ", Tool.toSize(k));
		assertEquals("1.50 KB ", Tool.toSize(k + k / 2));
		assertEquals("1.00 MB ", Tool.toSize(k * k));
		assertEquals("1.00 GB ", Tool.toSize(k * k * k));
		assertEquals("1023.00 GB ", Tool.toSize((k - 1) * k * k * k));
		assertEquals("2.00 T ", Tool.toSize(2 * k * k * k * k));
	}

	@Test
	public void appListsAndCacheClearing() throws Exception {
		Device.load(new StringReader("app com.example.video launchable user 4096 Video\n"
				+ "app com.android.settings launchable system 0 Settings\n"));
		Context context = RuntimeEnvironment.getApplication();
		List<String> names = new ArrayList<String>();
		for (com.selnolia.bean.TaskInfo app : Tool.getAllApps(context)) {
			names.add(app.getName());
		}
		assertTrue(names.toString(), names.contains("Video") && names.contains("Settings"));

		List<AppInfo> remote = new ArrayList<AppInfo>();
		for (String name : new String[] { "com.example.video", "com.android.settings", "com.example.gone" }) {
			AppInfo app = new AppInfo();
			app.setPkgName(name);
			remote.add(app);
		}
		List<AppInfo> local = Tool.getLocalUninsatllAppList(context, remote);
		assertEquals(1, local.size());
		assertEquals("com.example.video", local.get(0).getPkgName());

		Tool.oneKeyClean(context, "com.example.video");
		assertEquals(0, Device.cacheSize("com.example.video"));
		assertNull(Tool.getManagerClass("com.example.NoSuchClass"));
		assertEquals(ApplicationInfo.class, Tool.getManagerClass("android.content.pm.ApplicationInfo"));
	}
}
