package com.selnolia.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;
import android.view.KeyEvent;

import com.selnolia.clear.R;

/**
 * Plays a short sound for each remote-control key, from res/raw.
 */
public class SoundTool {
	private static SoundPool soundPool = null;
	/** key code to the sound id that the pool gave when it loaded the key's sound */
	private static SparseIntArray keySounds = new SparseIntArray();

	public static void initSound(Context context) {
		soundPool = new SoundPool(4, AudioManager.STREAM_SYSTEM, 0);
		keySounds.clear();
		keySounds.put(KeyEvent.KEYCODE_DPAD_UP, soundPool.load(context, R.raw.up, 1));
		keySounds.put(KeyEvent.KEYCODE_DPAD_DOWN, soundPool.load(context, R.raw.down, 1));
		keySounds.put(KeyEvent.KEYCODE_DPAD_LEFT, soundPool.load(context, R.raw.left, 1));
		keySounds.put(KeyEvent.KEYCODE_DPAD_RIGHT, soundPool.load(context, R.raw.right, 1));
		keySounds.put(KeyEvent.KEYCODE_DPAD_CENTER, soundPool.load(context, R.raw.dpad_center, 1));
		keySounds.put(KeyEvent.KEYCODE_BACK, soundPool.load(context, R.raw.back, 1));
		keySounds.put(KeyEvent.KEYCODE_MENU, soundPool.load(context, R.raw.menu, 1));
	}

	/**
	 * Plays the sound of that key. Other keys, or a call before initSound, play nothing.
	 */
	public static void soundKey(int keyCode) {
		int soundId = keySounds.get(keyCode);
		if (soundPool != null && soundId != 0) {
			soundPool.play(soundId, 1, 1, 0, 0, 1);
		}
	}
}
