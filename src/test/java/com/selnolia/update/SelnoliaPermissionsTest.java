package com.selnolia.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selnolia.clear.R;
import com.selnolia.host.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelnoliaPermissionsTest {

	@Test
	public void eachModelBelongsToItsChipList() {
		String[] models = { "TV_BOX", "ZD_918", "SELNOLIA_X6 Pro", "SELNOLIA_X5", "SELNOLIA_X7" };
		for (int i = 0; i < models.length; i++) {
			ShadowBuild.setModel(models[i]);
			boolean[] lists = { SelnoliaPermissions.isMstarModel(), SelnoliaPermissions.isH3Model(),
					SelnoliaPermissions.isRockModel(), SelnoliaPermissions.isMlogicModel() };
			for (int list = 0; list < lists.length; list++) {
				assertEquals(models[i] + " in list " + list, list == i, lists[list]);
			}
		}
	}

	@Test
	public void bothChecksBroadcastAndALogoOfAnotherMd5Fails() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		SelnoliaPermissions permissions = new SelnoliaPermissions(application);
		List<Throwable> failures = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> failures.add(failure));
		try {
			permissions.checkPermissionsByUI(application, null, null);
			permissions.checkPermissionsOnlyPictrue(application, new int[] { R.drawable.img_bg_logo },
					new String[] { "46ddf504bee96cc5bcaaba0d80cf120f" });
			Start.settle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		List<Intent> sent = shadowOf(application).getBroadcastIntents();
		assertEquals(2, sent.size());
		for (Intent intent : sent) {
			assertEquals("selnolia.apk.start.check.action", intent.getAction());
		}
		assertEquals(1, failures.size());
		assertTrue(failures.get(0).getMessage().contains("checkMd5 error"));
	}
}
