package com.selnolia.activity;

import static com.selnolia.activity.GarbageViewTest.folder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selnolia.clear.R;
import com.selnolia.host.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class APKFileManagerViewTest {
	private final File first = new File("/mnt/sdcard/first.apk");
	private final File second = new File("/mnt/sdcard/sub/second.apk");

	/**
	 * Puts a text file on the card and, if asked, two APK files that aapt built, one in a
	 * subfolder; then opens the panel.
	 */
	private Activity open(boolean withApks) throws Exception {
		folder("/mnt/sdcard");
		Files.write(new File("/mnt/sdcard/note.txt").toPath(), new byte[10]);
		if (withApks) {
			second.getParentFile().mkdirs();
			Files.copy(new File("target/clear.ap_").toPath(), first.toPath());
			Files.copy(new File("target/clear.ap_").toPath(), second.toPath());
		}
		Activity activity = Start.boot(new StringReader(""));
		Start.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		Start.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		return activity;
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_message)).getText().toString();
	}

	@Test
	public void listsTheApksByLabelAndDeletesTheCheckedOne() throws Exception {
		Activity activity = open(true);
		ListView list = activity.findViewById(R.id.listview_apk_file);
		assertEquals(2, list.getChildCount());
		for (int i = 0; i < 2; i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.txt_apk_name);
			assertEquals(activity.getString(R.string.app_name), name.getText().toString());
		}
		// to the button, up to the first row, check it, down past the last row to the button
		for (int key : new int[] { KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER,
				KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER }) {
			Start.press(activity, key);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView title = dialog.findViewById(R.id.txt_dialog_title);
		assertTrue(title.getText().toString(), title.getText().toString().contains("  1  "));
		dialog.findViewById(R.id.button_delete_ok).performClick();
		Start.settle();
		assertFalse(dialog.isShowing());
		assertNotEquals(first.exists(), second.exists());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void withNoApkTheCardSaysSoAndClearAsksForAChoice() throws Exception {
		Activity activity = open(false);
		TextView none = activity.findViewById(R.id.txt_no_apk_file);
		assertTrue(none.isShown());
		assertEquals(activity.getString(R.string.txt_no_apk_file), none.getText().toString());
		activity.findViewById(R.id.button_apk_file_clear).performClick();
		assertEquals(activity.getString(R.string.txt_select_del_apk), toast());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void cancelDeletesNothing() throws Exception {
		Activity activity = open(true);
		ListView list = activity.findViewById(R.id.listview_apk_file);
		list.performItemClick(list.getChildAt(0), 0, 0);
		View button = activity.findViewById(R.id.button_apk_file_clear);
		button.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button_delete_cancle).performClick();
		Start.settle();
		assertFalse(dialog.isShowing());
		assertTrue(button.isFocused());
		assertTrue(first.exists() && second.exists());
	}

	@Test
	public void aCheckedFileThatCannotBeDeletedIsLeftUnchecked() throws Exception {
		Activity activity = open(true);
		ListView list = activity.findViewById(R.id.listview_apk_file);
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.performItemClick(list.getChildAt(1), 1, 0);
		second.delete();
		activity.findViewById(R.id.button_apk_file_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_delete_ok).performClick();
		Start.settle();
		APKFileManagerView view = ReflectionHelpers.getField(activity, "mAPKFileManagerView");
		assertEquals(1, view.mAllFileInfos.size());
		assertFalse(view.mAllFileInfos.get(0).isCheck());
	}
}
