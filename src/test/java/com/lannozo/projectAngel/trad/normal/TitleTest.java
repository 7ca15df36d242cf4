/*
 * Robolectric tests drive the title page through a GameHost that is started fresh for each test.
 * They feed D-pad keys and screen taps, then wait up to 30 seconds for a given frame class and
 * state. The title states covered are -2 (music prompt), -1 (press any key), 0 (main menu), 2
 * (save slots), 3 (settings), 4 (help) and 5 (about). The cursor, music flag and media player are
 * static fields of GameFrameBase and are read directly. Save files written in one launch are
 * loaded after a relaunch, so the files directory survives the restart.
 */
package com.lannozo.projectAngel.trad.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The title (GamePage); keys pass through GameFullCanvas.onKeyDown and onKeyUp. */
@RunWith(RobolectricTestRunner.class)
public class TitleTest {

	private static final int UP = KeyEvent.KEYCODE_DPAD_UP;
	private static final int DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
	private static final int OK = KeyEvent.KEYCODE_DPAD_CENTER;
	private static final int BACK = KeyEvent.KEYCODE_SOFT_RIGHT;
	private GameHost game;

	@Before
	public void start() {
		game = GameHost.start();
	}

	@After
	public void stop() {
		game.stop();
	}

	/**
	 * Restarting is the only way back to the music prompt at state -2, since each test first
	 * leaves it.
	 */
	private void relaunch() {
		game.stop();
		game = GameHost.start();
	}

	/**
	 * The command id is one static field shared by every frame, so it reads the cursor of
	 * whichever frame is active.
	 */
	private static int cmd() {
		return GameFrameBase.currentCommandID;
	}

	private void reach(Class<? extends GameFrameBase> frame, int state) {
		// On a timeout the check fails with a message naming the frame class and state that were
		// awaited.
		GameHost.check(game.waitFor(frame, state, 30000), frame.getSimpleName() + " " + state);
	}

	private void page(int state) {
		reach(GamePage.class, state);
	}

	private int bgm() {
		// Gives the raw resource id being played; the tests expect 0 while music is off.
		return AppTest.playing(GameFrameBase.curMediaPlayer);
	}

	/** Main menu item i as drawn (rows 38 px apart from y 205), which GamePage's 40-px touch bands from y 199 cover. */
	private void tapMenuItem(int i) {
		// For example, i = 2 taps y 299, which lies in the band 279..319 that starts at 199 + 40 *
		// 2.
		game.tap(160, 223 + 38 * i);
	}

	private void tapLeftButton() {
		game.tap(60, 450);
	}

	private void tapRightButton() {
		game.tap(260, 450);
	}

	@Test
	public void musicPromptArrowsChooseConfirmAppliesBackSkips() {
		page(-2);
		game.key(DOWN);
		assertEquals(1, cmd());
		game.key(UP);
		assertEquals(0, cmd());
		game.key(OK);
		page(-1);
		assertTrue(GameFrameBase.music);
		assertTrue(game.waitFor(() -> bgm() == R.raw.music_0, 5000));

		relaunch();
		page(-2);
		game.tap(160, 295); // row 1, music off, of the prompt's bands (241, 277, 313)
		assertEquals(1, cmd());
		// A tap on an unselected row only moves the cursor, so the prompt stays at -2 until the
		// right button confirms.
		assertEquals(-2, game.state());
		tapRightButton();
		page(-1);
		assertFalse(GameFrameBase.music);
		assertEquals(0, bgm());
	}

	@Test
	public void pressAnyKeyOrTapOpensTheMainMenu() {
		page(-2);
		game.key(OK);
		page(-1);
		game.key(KeyEvent.KEYCODE_DPAD_LEFT);
		page(0);

		relaunch();
		page(-2);
		game.key(OK);
		page(-1);
		game.tap(160, 60);
		page(0);
	}

	@Test
	public void mainMenuWrapsOverSixItemsAndTapsSelectThenOpen() {
		game.toTitleMenu(false);
		assertEquals(1, cmd());
		// Starting from item 1, UP gives 0, wraps to 5, then gives 4; the two DOWNs below then go
		// to 5 and wrap to 0.
		int[] ups = {0, 5, 4};
		for (int want : ups) {
			game.key(UP);
			assertEquals(want, cmd());
		}
		game.keys(DOWN, 2);
		assertEquals(0, cmd());
		for (int i : new int[] {5, 0, 2, 3}) {
			tapMenuItem(i);
			assertEquals(i, cmd());
			assertEquals(0, game.state());
		}
		// Item 3 is already selected here, so this tap opens it instead of just selecting it.
		tapMenuItem(3);
		page(4);
	}

	/** Camp menu item 6 (system), item 2 (save), slot 0. */
	private void saveInCamp() {
		game.key(UP);
		game.key(OK);
		game.keys(DOWN, 2);
		game.key(OK);
		// The slot page shows as -14; after confirming, the scene passes through -17 and back to
		// -14 before the save counts as written.
		reach(GameScene.class, -14);
		game.key(OK);
		reach(GameScene.class, -17);
		reach(GameScene.class, -14);
	}

	/** From the camp to battle 0's player phase; on the empty cell below 亞瑟, menu item 3 (system), save, slot 1. */
	private void saveInBattle() {
		// Two BACKs leave the camp menu, and DOWN then OK picks battle 0.
		game.keys(BACK, 2);
		game.key(DOWN);
		game.key(OK);
		reach(GameFightArea.class, 0);
		// Confirm is pressed repeatedly until the battle reaches state 3.
		game.confirmUntil(GameFightArea.class, 3, 30000);
		game.key(DOWN);
		game.key(OK);
		reach(GameFightArea.class, 4);
		game.keys(DOWN, 3);
		game.key(OK);
		game.keys(DOWN, 2);
		game.key(OK);
		reach(GameFightArea.class, 9);
		game.key(DOWN);
		game.key(OK);
		reach(GameFightArea.class, 13);
		reach(GameFightArea.class, 9);
	}

	@Test
	public void continueLoadsCampAndBattleSavesAndIgnoresAnEmptySlot() {
		game.toCamp();
		int pocket = GameScene.m_vec_pocket.size();
		saveInCamp();
		saveInBattle();
		File dir = game.activity.getFilesDir();
		assertTrue(new File(dir, "data_bin_0.bin").isFile());
		assertTrue(new File(dir, "data_bin_1.bin").isFile());
		// Slot 2 is never saved, so it serves as the empty slot.
		assertFalse(new File(dir, "data_bin_2.bin").exists());
		int money = Role.totalMoney;

		relaunch();
		game.toTitleMenu(false);
		game.key(OK);
		page(2);
		// From slot 0, UP wraps to slot 2, the empty one; the OK below leaves the page at state 2.
		game.key(UP);
		assertEquals(2, cmd());
		game.key(OK);
		game.pause(500);
		assertTrue(game.frame() instanceof GamePage);
		assertEquals(2, game.state());
		// Two UPs move from slot 2 back to slot 0, the camp save.
		game.keys(UP, 2);
		game.key(OK);
		reach(GameScene.class, -1);
		assertEquals(0, GameScene.inBattelSave);
		assertEquals(5, GameScene.m_vec_general.size());
		assertEquals(pocket, GameScene.m_vec_pocket.size());
		assertEquals(money, Role.totalMoney);

		relaunch();
		game.toTitleMenu(false);
		game.key(OK);
		page(2);
		// y 240 lies in 192..287, which is the second band (96 + 96 = 192).
		game.tap(160, 240); // slot 1 of the bands of 96 px from y 96
		assertEquals(1, cmd());
		game.tap(160, 240);
		reach(GameFightArea.class, 3);
		assertEquals(1, GameScene.inBattelSave);
		assertEquals(9, game.view.m_frame_fight.roleVector.size());
		assertEquals(5, GameScene.m_vec_general.size());
		// The frame counter rising over 300 ms shows the loaded battle is being drawn.
		int frames = GameFullCanvas.FPSTimer;
		game.pause(300);
		assertTrue("battle drawn", GameFullCanvas.FPSTimer > frames);
	}

	@Test
	public void settingsTurnMusicOnAndOffAndGoBack() {
		game.toTitleMenu(false);
		game.key(DOWN);
		game.key(OK);
		page(3);
		assertEquals(0, cmd());
		game.key(OK);
		page(0);
		assertTrue(GameFrameBase.music);
		assertTrue(game.waitFor(() -> bgm() == R.raw.music_0, 5000));

		tapMenuItem(2);
		page(3);
		game.tap(160, 295);
		assertEquals(1, cmd());
		game.tap(160, 295);
		page(0);
		assertFalse(GameFrameBase.music);
		assertEquals(0, bgm());

		tapMenuItem(2);
		page(3);
		game.key(BACK);
		page(0);
		assertFalse(GameFrameBase.music);
		assertEquals(2, cmd());
	}

	@Test
	public void helpShowsTheHelpLinesAndConfirmOrBackReturns() {
		game.toTitleMenu(false);
		game.keys(DOWN, 2);
		game.key(OK);
		page(4);
		game.pause(150);
		// the four 24-px lines of STR_HELP in white, centred on the screen's middle (baselines 192..264)
		Bitmap shot = game.screen();
		int white = 0;
		for (int y = 168; y < 270; y++) {
			for (int x = 0; x < 320; x++) {
				int c = shot.getPixel(x, y);
				// A pixel counts as white only when its red, green and blue bytes are all above
				// 180.
				white += (c >> 16 & 0xFF) > 180 && (c >> 8 & 0xFF) > 180 && (c & 0xFF) > 180 ? 1 : 0;
			}
		}
		assertEquals(4, GameConst.STR_HELP.length);
		assertTrue("white text pixels: " + white, white > 2000);
		game.key(OK);
		page(0);
		tapMenuItem(3);
		page(4);
		tapRightButton();
		page(0);
	}

	@Test
	public void aboutShowsStart4AndConfirmOrBackReturns() {
		game.toTitleMenu(false);
		game.keys(DOWN, 3);
		game.key(OK);
		page(5);
		game.pause(150);
		Drawable d = game.activity.getResources().getDrawable(R.drawable.start_4);
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		Bitmap about = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, w, h);
		d.draw(new Canvas(about));
		Bitmap shot = game.screen();
		int same = 0;
		int opaque = 0;
		for (int y = 0; y < h; y += 4) {
			for (int x = 0; x < w; x += 4) {
				// Every fourth pixel is sampled, and only fully opaque ones are compared. The
				// offset centres the image on the 320 x 480 screen; for example, w = 200 puts x at
				// 60.
				if (about.getPixel(x, y) >>> 24 == 0xFF) {
					opaque++;
					same += shot.getPixel((320 - w) / 2 + x, (480 - h) / 2 + y) == about.getPixel(x, y) ? 1 : 0;
				}
			}
		}
		assertTrue(opaque > 100);
		// Every sampled opaque pixel must match the screen exactly.
		assertEquals(opaque, same);
		game.key(BACK);
		page(0);
		tapMenuItem(4);
		page(5);
		tapLeftButton();
		page(0);
	}
}
