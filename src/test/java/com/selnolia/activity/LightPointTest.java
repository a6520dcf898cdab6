package com.selnolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class LightPointTest {

	private static int points(View view) throws Exception {
		Field list = view.getClass().getDeclaredField("mList");
		list.setAccessible(true);
		return ((List<?>) list.get(view)).size();
	}

	/** Points come only once laid out and active, five at most, and all die once inactive. */
	private static void assertLifeCycle(View view, Consumer<Boolean> active, Runnable update,
			BooleanSupplier running) throws Exception {
		active.accept(true);
		update.run();
		assertFalse(running.getAsBoolean());
		view.layout(0, 0, 500, 500);
		update.run();
		assertTrue(running.getAsBoolean());
		for (int i = 0; i < 300; i++) {
			update.run();
			assertTrue(points(view) <= 5);
		}
		active.accept(false);
		for (int i = 0; i < 100; i++) {
			update.run();
		}
		assertFalse(running.getAsBoolean());
		assertEquals(0, points(view));
	}

	@Test
	public void lightPointsGrowShrinkAndDie() throws Exception {
		LightPoint view = new LightPoint(RuntimeEnvironment.getApplication(), null);
		assertLifeCycle(view, view::setActive, view::updatePoint, view::isRunning);
	}

	@Test
	public void textPerentDrawAlsoDrawsItsProgress() throws Exception {
		TextPerentDraw view = new TextPerentDraw(RuntimeEnvironment.getApplication(), null);
		assertLifeCycle(view, view::setActive, view::updatePoint, view::isRunning);
		view.setProcess(42);
		Canvas canvas = new Canvas(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowLegacyCanvas shadow = Shadow.extract(canvas);
		assertEquals("42M", shadow.getDrawnTextEvent(0).text);
	}
}
