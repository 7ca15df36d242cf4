/*
 * Drives a GameHost through the title menu and battle 0 with key and tap events, checking the
 * interruption overlay after a pause and resume, the exit item, and which music and effect clips
 * play. Each test gets a fresh host in start() and stops it in stop(). The helpers `playing` and
 * `plays` read the resource ID from the Robolectric shadow of each player's MediaPlayer, and
 * `overlayDrawn` samples two screen pixels. The music-on and music-off tests share
 * `playToFirstAttack`, so they reach the same attack and differ only in the music flag.
 */
package com.lannozo.projectAngel.trad.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.KeyEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** The interruption overlay, the exit, music and sound. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private static final int UP = KeyEvent.KEYCODE_DPAD_UP;
	private static final int DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
	private static final int OK = KeyEvent.KEYCODE_DPAD_CENTER;
	private GameHost game;

	@Before
	public void start() {
		game = GameHost.start();
	}

	@After
	public void stop() {
		game.stop();
	}

	/** The clip a player is playing, 0 when none plays. */
	static int playing(GameMediaPlayer p) {
		// A null player, a player with no MediaPlayer, and a stopped one all give 0, so 0 means
		// silence and `plays(false, 0)` passes once nothing is playing.
		return p != null && p.mp != null && p.mp.isPlaying()
				? org.robolectric.Shadows.shadowOf(p.mp).getSourceResId() : 0;
	}

	private boolean plays(boolean effect, int res) {
		// `effect` picks `desMediaPlayer`, which plays battle effects; otherwise it reads
		// `curMediaPlayer`, the screen's music. The 8000 ms poll allows for the game thread
		// starting playback later.
		return game.waitFor(() -> playing(effect ? GameFrameBase.desMediaPlayer : GameFrameBase.curMediaPlayer) == res, 8000);
	}

	/** The overlay box (fill 0x316487, middle band 0x21384A) across the screen's middle. */
	private boolean overlayDrawn() {
		// The 150 ms pause lets a frame be drawn before sampling. The two points fall in the box
		// fill and in its middle band, and 0xFF is the opaque alpha.
		game.pause(150);
		return game.screen().getPixel(60, 215) == 0xFF316487 && game.screen().getPixel(60, 230) == 0xFF21384A;
	}

	private void interrupt() {
		// Pausing must silence the music. Resuming raises `isSystemInfoRaised` and the overlay,
		// and the music stays off until the overlay is dismissed.
		game.controller.pause();
		assertEquals(0, playing(GameFrameBase.curMediaPlayer));
		game.controller.resume();
		assertTrue(game.view.isSystemInfoRaised);
		assertTrue(overlayDrawn());
		assertEquals(0, playing(GameFrameBase.curMediaPlayer));
	}

	@Test
	public void resumeAfterPauseRaisesOverlayThatTheNextKeyOrTapOnlyDismisses() {
		game.toTitleMenu(true);
		assertFalse(overlayDrawn());
		interrupt();
		// DOWN only dismisses the overlay: `currentCommandID` stays at 1 and `music_0` starts
		// again.
		game.key(DOWN);
		assertFalse(game.view.isSystemInfoRaised);
		assertEquals(1, GameFrameBase.currentCommandID);
		assertTrue(plays(false, R.raw.music_0));
		assertFalse(overlayDrawn());
		interrupt();
		// A tap on a menu row also only dismisses it; `frameState` staying 0 shows the item was
		// not entered.
		game.tap(160, 337);
		assertFalse(game.view.isSystemInfoRaised);
		assertEquals(1, GameFrameBase.currentCommandID);
		assertEquals(0, GameFrameBase.frameState);
		assertTrue(plays(false, R.raw.music_0));
	}

	@Test
	public void exitItemFinishesTheActivityAndClosesTheMusic() {
		game.toTitleMenu(true);
		GameMediaPlayer bgm = GameFrameBase.curMediaPlayer;
		// Two UP presses from item 1 land on item 5, which the next tap at y 413 activates.
		game.key(UP);
		game.key(UP);
		assertEquals(5, GameFrameBase.currentCommandID);
		game.tap(160, 413);
		assertTrue(game.activity.isFinishing());
		assertEquals(0, playing(bgm));
		// `FPSTimer` unchanged after 300 ms shows the draw thread stopped once the activity began
		// finishing.
		int frames = GameFullCanvas.FPSTimer;
		game.pause(300);
		assertEquals("draw thread stopped", frames, GameFullCanvas.FPSTimer);
		// Taking the activity through pause, stop and destroy releases the player and clears
		// `curMediaPlayer`; `ShadowProcess` records the kill of this process.
		game.controller.pause().stop().destroy();
		assertNull(bgm.mp);
		assertNull(GameFrameBase.curMediaPlayer);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** Title, camp, then battle 0 to the player phase; 亞瑟 walks to (3,8) and attacks the golem at (3,7). */
	private void playToFirstAttack(boolean music) {
		game.toTitleMenu(music);
		// With music off, each check expects silence (0) instead of the screen's clip.
		assertTrue(plays(false, music ? R.raw.music_0 : 0));
		game.key(UP);
		game.key(OK);
		// Waits for the story scene to leave state 0, then confirms its pages until the scene
		// reaches state -1.
		GameHost.check(game.waitFor(() -> game.frame() instanceof GameScene && game.state() != 0, 30000), "story");
		game.confirmUntil(GameScene.class, -1, 60000);
		assertTrue(plays(false, music ? R.raw.music_2 : 0));
		game.key(OK);
		// Waits for the briefing (state 0), then confirms it until the map is in state 3.
		GameHost.check(game.waitFor(GameFightArea.class, 0, 30000), "briefing");
		game.confirmUntil(GameFightArea.class, 3, 30000);
		assertTrue(plays(false, music ? R.raw.music_3 : 0));
		// OK selects the unit under the cursor at (3,10), two UPs aim at (3,8), and OK moves
		// there, opening the action menu (state 5).
		game.key(OK);
		game.key(UP);
		game.key(UP);
		game.key(OK);
		GameHost.check(game.waitFor(GameFightArea.class, 5, 8000), "action menu");
		// DOWN and OK pick the attack item, UP moves the target cursor from (3,8) onto the golem
		// at (3,7), and OK opens the confirm state 22.
		game.key(DOWN);
		game.key(OK);
		game.key(UP);
		game.key(OK);
		GameHost.check(game.waitFor(GameFightArea.class, 22, 5000), "attack confirm");
		game.key(OK);
	}

	@Test
	public void musicOnPlaysEachScreensMusicAndBattleEffects() {
		playToFirstAttack(true);
		assertTrue("亞瑟's attack", plays(true, R.raw.music_13));
		assertTrue("golem's counterattack", plays(true, R.raw.music_14));
		// 莉娜 walks to (2,9) and casts her first skill, 火球, on the golem
		game.confirmUntil(GameFightArea.class, 3, 30000);
		game.key(OK);
		game.key(UP);
		game.key(UP);
		game.key(OK);
		GameHost.check(game.waitFor(GameFightArea.class, 5, 8000), "action menu");
		// Two DOWNs reach the skill item and the OKs open the list and choose the first skill.
		// From (2,9), RIGHT, UP, UP then aim at (3,7).
		game.key(DOWN);
		game.key(DOWN);
		game.key(OK);
		game.key(OK);
		game.key(OK);
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		game.key(UP);
		game.key(UP);
		game.key(OK);
		GameHost.check(game.waitFor(GameFightArea.class, 22, 5000), "skill confirm");
		game.key(OK);
		assertTrue("火球", plays(true, R.raw.music_19));
	}

	@Test
	public void musicOffPlaysNothing() {
		playToFirstAttack(false);
		// Waits through the counterattack (26) and experience (38) states. With music off, the
		// effect player never gets a MediaPlayer, so `mp` stays null.
		GameHost.check(game.waitFor(GameFightArea.class, 26, 10000), "counterattack");
		GameHost.check(game.waitFor(GameFightArea.class, 38, 10000), "experience");
		assertNull(GameFrameBase.desMediaPlayer.mp);
		assertEquals(0, playing(GameFrameBase.curMediaPlayer));
	}
}
