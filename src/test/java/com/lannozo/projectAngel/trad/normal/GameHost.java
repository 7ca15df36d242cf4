package com.lannozo.projectAngel.trad.normal;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs the game as a phone would, behind the licence check: starts GameAppBase, gives its
 * GameFullCanvas a bitmap-backed surface so the game's own draw thread draws every frame, and
 * passes keys and taps through the activity.
 */
public class GameHost {

	final ActivityController<GameAppBase> controller;
	final GameAppBase activity;
	final GameFullCanvas view;
	final ScreenSurfaceShadow.ScreenHolder holder;

	private GameHost() {
		resetStatics();
		// The device plays raw clips: every data source is a 1-second clip.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(GameAppBase.class).setup();
		activity = controller.get();
		view = GameAppBase.g_view;
		holder = (ScreenSurfaceShadow.ScreenHolder) ((ScreenSurfaceShadow) Shadow.extract(view)).getFakeSurfaceHolder();
		holder.create();
	}

	/** Starts the game with a fresh process state. */
	public static GameHost start() {
		return new GameHost();
	}

	/** The app state a new process starts with. */
	static void resetStatics() {
		GameAppBase.g_view = null;
		GameConst.ITEMS = null;
		GameScene.m_vec_general = null;
		GameScene.m_vec_pocket = null;
		GameScene.m_camera = new Camera();
		GameFrameBase.battelIndex = 0;
		GameFrameBase.sceneIndex = 0;
		GameFrameBase.music = false;
		GameFrameBase.frameState = 0;
		GameFrameBase.currentCommandID = 0;
		GameFrameBase.totalTime = 0;
		GameFrameBase.curMediaPlayer = null;
		GameFrameBase.desMediaPlayer = null;
		GameFrameBase.lastMusicIndex = -1;
		GameFrameBase.s_img_head = new Image[30];
		GameFrameBase.beAttackSpx = null;
		GameFrameBase.deathSpx = null;
		NormalUnion.RoleSpx = new SpriteX[28];
		Role.totalMoney = 0;
		Role.isSkillAttack = false;
		Role.haveCheckAttackBack = false;
		GameScene.inBattelSave = 0;
		GameFightArea.WEATHER_MODULUS = 0;
		GameFightArea.isPlayer = false;
		GameScene.m_is_DialogSectOver = false;
		GameScene.m_i_DialogScrollTimer = -2;
		GameScene.m_i_DialogSectID = 0;
	}

	/** From the start to the title's main menu, with music on or off at the prompt. */
	public GameHost toTitleMenu(boolean music) {
		check(waitFor(GamePage.class, -2, 30000), "music prompt");
		if (!music) {
			key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		check(waitFor(GamePage.class, -1, 5000), "press any key");
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		check(waitFor(GamePage.class, 0, 5000), "main menu");
		return this;
	}

	/** Title menu item 0, new game, up to the first event of the story. */
	public GameHost newGame() {
		toTitleMenu(true);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		check(waitFor(() -> frame() instanceof GameScene && state() != 0, 30000), "story");
		return this;
	}

	/** Presses confirm until the frame and state are reached. */
	public GameHost confirmUntil(Class<? extends GameFrameBase> frame, int state, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!(frame.isInstance(frame()) && state() == state)) {
			check(System.currentTimeMillis() < end, frame.getSimpleName() + " state " + state);
			key(KeyEvent.KEYCODE_DPAD_CENTER);
			pause(200);
		}
		return this;
	}

	/** A new game played through story group 0 to the camp menu. */
	public GameHost toCamp() {
		newGame();
		return confirmUntil(GameScene.class, -1, 60000);
	}

	/** From a new game to the briefing of battle 0 (camp item 0, sortie). */
	public GameHost toBattle() {
		toCamp();
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		check(waitFor(GameFightArea.class, 0, 30000), "battle briefing");
		return this;
	}

	static void check(boolean ok, String what) {
		if (!ok) {
			throw new AssertionError("not reached: " + what);
		}
	}

	public GameFrameBase frame() {
		return GameFrameBase.g_curFrame;
	}

	public int state() {
		return GameFrameBase.frameState;
	}

	/** Presses and releases an Android key. */
	public void key(int keyCode) {
		keyDown(keyCode);
		keyUp(keyCode);
		pause(120);
	}

	/** The game's view is the only focusable view, so it takes every key. */
	public void keyDown(int keyCode) {
		long now = SystemClock.uptimeMillis();
		view.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
	}

	public void keyUp(int keyCode) {
		long now = SystemClock.uptimeMillis();
		view.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
	}

	/** Presses a key by its name, e.g. DPAD_CENTER, SOFT_RIGHT or 3. */
	public void key(String name) {
		key(KeyEvent.keyCodeFromString("KEYCODE_" + name));
	}

	public void keys(int keyCode, int times) {
		for (int i = 0; i < times; i++) {
			key(keyCode);
		}
	}

	/** A finger down and up at (x, y). */
	public void tap(int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		activity.dispatchTouchEvent(down);
		activity.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		pause(120);
	}

	/** Lets the draw thread run for ms milliseconds. */
	public void pause(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
	}

	/** Waits until the condition holds; false after the timeout. */
	public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			synchronized (holder) {
				if (condition.getAsBoolean()) {
					return true;
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
		return false;
	}

	/** Waits for a frame class and state. */
	public boolean waitFor(Class<? extends GameFrameBase> frame, int state, long timeoutMs) {
		return waitFor(() -> frame.isInstance(frame()) && state() == state, timeoutMs);
	}

	/** A copy of the screen as the last whole frame left it. */
	public Bitmap screen() {
		synchronized (holder) {
			return holder.bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	public File savePng(String name) throws IOException {
		File out = new File("target/screens", name + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		return out;
	}

	/** Stops the draw thread and waits for its last frame. */
	public void stop() {
		holder.destroy();
		synchronized (holder) {
			// the frame being drawn holds this lock; once it is ours the thread only sleeps and exits
		}
		sleep(60);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
