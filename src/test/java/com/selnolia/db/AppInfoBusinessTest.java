package com.selnolia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnolia.bean.TaskInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppInfoBusinessTest {

	@Test
	public void storesAPackageOnceAndDeletesIt() {
		AppInfoBusiness store = new AppInfoBusiness(RuntimeEnvironment.getApplication());
		TaskInfo video = new TaskInfo();
		video.setId(7);
		video.setName("Video");
		video.setPackageName("com.example.video");
		store.insert(video);
		video.setName("Video again");
		store.insert(video);
		List<TaskInfo> stored = store.query();
		assertEquals(1, stored.size());
		assertEquals("Video", stored.get(0).getName());
		assertEquals(7, stored.get(0).getId());
		assertTrue(store.isExist("com.example.video"));
		assertFalse(store.isExist("com.example.other"));

		store.deleteSpecifyPkcName("com.example.video");
		assertFalse(store.isExist("com.example.video"));
		assertEquals(0, store.query().size());
	}

	@Test
	public void aNewerDatabaseVersionUpgradesTheStore() {
		TaskInfo video = new TaskInfo();
		video.setName("Video");
		video.setPackageName("com.example.video");
		new AppInfoBusiness(RuntimeEnvironment.getApplication()).insert(video);
		AppDataDBaseHelper.DB_VERSION = 2;
		try {
			AppInfoBusiness store = new AppInfoBusiness(RuntimeEnvironment.getApplication());
			store.insert(video);
			assertTrue(store.isExist("com.example.video"));
		} finally {
			AppDataDBaseHelper.DB_VERSION = 1;
		}
	}
}
