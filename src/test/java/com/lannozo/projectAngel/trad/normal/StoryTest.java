/*
 * Plays a new game through its story events and two battles, watching GameScene states and the
 * text, pixels and music they show. until polls through GameHost.waitFor and records each new
 * story state in states, so a test can check the whole sequence afterwards; await and keyWhen
 * build on it. ready tells whether the current state takes a confirm now, and keyWhen sends the
 * key in the same check. A create listener keeps every shadow media player, and musicSince reads
 * from it the tracks started after a given point.
 */
package com.lannozo.projectAngel.trad.normal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The new game, the story events (groups 0, 1 and 2) and victory to the next group. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {

	private static final int OK = KeyEvent.KEYCODE_DPAD_CENTER;
	private GameHost game;
	/**
	 * Every player created since setUp, in creation order; musicSince indexes into it.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	/**
	 * Story states in the order seen, with repeats collapsed and state 1 left out.
	 */
	private final List<Integer> states = new ArrayList<>();

	@Before
	public void setUp() {
		game = GameHost.start();
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
			synchronized (players) {
				players.add(shadow);
			}
		});
	}

	@After
	public void tearDown() {
		if (game != null) {
			game.stop();
		}
	}

	@Test
	public void newGameFormsThePartyAndOpensWithThePlaceCard() {
		game.newGame();
		await(11);
		assertEquals(4, GameScene.curSceneID);
		assertEquals(4, GameScene.curSceneNameID);
		assertNotNull(GameScene.s_img_dialogCgImg[4]);
		// One row per general, 0 to 4; the columns are hp, mp, sp, strength, cor, spirit, agility,
		// luck and speed.
		int[][] stats = {{120, 30, 100, 23, 15, 8, 13, 3, 4}, {85, 75, 100, 11, 11, 26, 10, 3, 3},
				{150, 20, 100, 23, 21, 6, 10, 2, 4}, {105, 30, 100, 20, 13, 10, 16, 4, 4},
				{100, 65, 100, 12, 13, 22, 10, 3, 3}};
		assertEquals(5, GameScene.m_vec_general.size());
		for (int i = 0; i < 5; i++) {
			General g = GameScene.m_vec_general.elementAt(i);
			assertEquals(i, g.ID);
			assertEquals(1, g.level);
			assertArrayEquals(stats[i], new int[] {g.hp, g.mp, g.sp, g.strength, g.cor, g.spirit, g.agility,
					g.luck, g.speed});
		}
		assertEquals("[96x3, 98x2, 107x1]", pocket());
		assertEquals(500, Role.totalMoney);
		assertEquals(0, GameFrameBase.sceneIndex);
		assertEquals(8, GameEventReader.m_eventArray.length);
		await(3);
	}

	@Test
	public void narrationFadesInOnBlackAndAKeyFadesToTheNextSection() {
		game.newGame();
		await(3);
		// State 3 takes a key once the fade is not reversing and the timer reaches 14; by then the
		// corners are black, and the text area has a pixel with blue above 0x80.
		assertTrue(until(this::ready, 30000));
		assertEquals(0, scene().dialogIndex);
		assertArrayEquals(new String[] {"天使曆三百年，", "魔物再次出現。"}, GameScene.m_str_Dialog[0]);
		Bitmap shot = game.screen();
		assertEquals(0xff000000, shot.getPixel(20, 20));
		assertEquals(0xff000000, shot.getPixel(40, 300));
		assertTrue("text drawn", bright(shot, 160, 195, 260, 245));
		keyWhen(this::ready);
		assertTrue(until(() -> scene().dialogIndex == 1 && ready(), 30000));
		keyWhen(this::ready);
		await(2);
	}

	@Test
	public void dialogueTypesEachSectionUnderItsSpeakerAndSlidesTheHeadsOut() {
		game.newGame();
		await(3);
		keyWhen(this::ready);
		keyWhen(this::ready);
		await(2);
		GameScene s = scene();
		String first = GameScene.m_str_Dialog[0][1];
		assertEquals("亞瑟，魔物從北方森林來了！", first);
		// The first line counts as typing while the timer is between 1 and its length minus 1,
		// with speaker 5 on the left.
		assertTrue("typing", until(() -> s.leftRole == 5 && GameScene.m_i_DialogScrollTimer > 0
				&& GameScene.m_i_DialogScrollTimer < first.length(), 30000));
		// A confirm on the fully typed line moves to section 1; once speaker 5 is on the left and
		// 0 on the right, the next confirm moves to section 2.
		keyWhen(() -> ready() && GameScene.m_i_DialogScrollTimer == first.length());
		assertEquals(1, GameScene.m_i_DialogSectID);
		assertEquals("交給我們吧，村長。", GameScene.m_str_Dialog[1][1]);
		keyWhen(() -> ready() && s.leftRole == 5 && s.rightRole == 0);
		assertEquals(2, GameScene.m_i_DialogSectID);
		keyWhen(this::ready);
		// After the last section the story passes through states 10 and 4, and both heads have
		// slid out to -1.
		await(10);
		await(4);
		assertEquals(-1, s.leftRole);
		assertEquals(-1, s.rightRole);
	}

	@Test
	public void groupZeroRunsItsEventsInOrderToTheCamp() {
		game.newGame();
		for (int i = 0; i < 5; i++) {
			keyWhen(this::ready);
		}
		await(4);
		assertEquals("戰鬥中按0選下個單位", GameScene.m_str_Dialog[0][0]);
		assertEquals(0, GameScene.m_camera.m_sMissionID);
		int before;
		// Players created from here on belong to the group's last event.
		synchronized (players) {
			before = players.size();
		}
		keyWhen(this::ready);
		await(-1);
		// states holds every story state since newGame, so this checks the whole run from 11 to
		// the camp.
		assertEquals(Arrays.asList(11, 3, 2, 10, 4, -1), states);
		assertEquals(1, GameScene.m_camera.m_sMissionID);
		// The group advances the mission to 1, adds two of item 97, and plays tracks 0 and then 2,
		// leaving 2 on.
		assertEquals("[96x3, 98x2, 107x1, 97x2]", pocket());
		assertEquals(Arrays.asList(R.raw.music_0, R.raw.music_2), musicSince(before));
		assertMusic(2);
	}

	@Test
	public void victoriesLeadThroughGroupOneAndBattleOneToTheEnding() {
		game.toBattle();
		// Arthur's battle role is set to level 2 with 10 exp; after the win, general 0 must carry
		// both.
		General arthur = GameScene.m_vec_general.elementAt(0);
		winBattle(() -> {
			for (Role r : fight().roleVector) {
				if (r.force == Role.F_PLAYER && r.ID == 0) {
					r.level = 2;
					r.exp = 10;
				}
			}
		});
		await(9);
		assertEquals(1, GameFrameBase.sceneIndex);
		assertEquals(1, GameFrameBase.battelIndex);
		assertEquals(2, arthur.level);
		assertEquals(10, arthur.exp);
		assertNotNull(scene().cgBg);
		assertArrayEquals(new String[] {"擊退魔物之後，", "一行人來到古堡。"}, GameScene.m_str_Dialog[0]);
		assertTrue(until(this::ready, 30000));
		Bitmap shot = game.screen();
		assertEquals(0xff000000, shot.getPixel(20, 20));
		// In state 9 the corner stays black while the picture covers x 20, 90 pixels above the
		// middle.
		assertTrue("picture", shot.getPixel(20, GameConst.SCREEN_HEIGHT / 2 - 90) != 0xff000000);
		keyWhen(this::ready);
		await(2);
		assertEquals("來到古堡的人類啊……", GameScene.m_str_Dialog[0][1]);
		for (int i = 0; i < 3; i++) {
			keyWhen(this::ready);
		}
		await(-1);
		game.key(OK);
		assertTrue(game.waitFor(GameFightArea.class, 0, 30000));
		assertEquals(12, GameFightArea.m_byt_horNum);
		assertEquals("[3@1,6, 3@5,6, 4@3,4, 5@5,3]", enemies());
		winBattle(() -> { });
		// The second win leads to state 8 with track 8; a key there keeps state 8 until the
		// credits are over, and then the title menu shows with all progress cleared.
		await(8);
		assertEquals(2, GameFrameBase.sceneIndex);
		assertMusic(8);
		game.key(OK);
		assertEquals(8, game.state());
		keyWhen(() -> game.frame() instanceof GameScene && creditsOver());
		assertTrue(game.waitFor(GamePage.class, 0, 30000));
		assertEquals(0, GameFrameBase.sceneIndex);
		assertEquals(0, GameFrameBase.battelIndex);
		assertEquals(0, GameScene.m_camera.m_sMissionID);
		assertTrue(GameScene.m_vec_general.isEmpty());
		assertTrue(GameScene.m_vec_pocket.isEmpty());
	}

	/**
	 * From the briefing to the player's turn, a change a player could reach, then the instant-win keys.
	 * A cursor key first: the key count is left at 6 after a win and only other keys clear it.
	 */
	private void winBattle(Runnable inBattle) {
		// Confirms through the briefing until state 3, the player's turn.
		game.confirmUntil(GameFightArea.class, 3, 30000);
		assertTrue(GameFightArea.isPlayer);
		synchronized (game.holder) {
			inBattle.run();
		}
		game.key(KeyEvent.KEYCODE_DPAD_LEFT);
		// Six keys, 3 and 9 three times, bring the win state 40 with track 6.
		for (int i = 0; i < 3; i++) {
			game.key(KeyEvent.KEYCODE_3);
			game.key(KeyEvent.KEYCODE_9);
		}
		assertTrue(game.waitFor(GameFightArea.class, 40, 5000));
		assertMusic(6);
		game.key(OK);
	}

	private GameScene scene() {
		return GameAppBase.g_view.m_frame_scene;
	}

	private GameFightArea fight() {
		return GameAppBase.g_view.m_frame_fight;
	}

	/** Waits, noting each story state seen (state 1, the driver's pass between events, left out). */
	private boolean until(BooleanSupplier c, long ms) {
		return game.waitFor(() -> {
			int s = game.state();
			// Only GameScene states other than 1 are noted, and only when they differ from the
			// last one noted, so a state held over many polls appears once.
			if (game.frame() instanceof GameScene && s != 1 && (states.isEmpty() || states.get(states.size() - 1) != s)) {
				states.add(s);
			}
			return c.getAsBoolean();
		}, ms);
	}

	private void await(int state) {
		assertTrue("story state " + state, until(() -> game.frame() instanceof GameScene && game.state() == state, 30000));
	}

	/** Whether the story frame takes a key now: text typed, fade-in done, tip drawn. */
	private boolean ready() {
		if (!(game.frame() instanceof GameScene)) {
			return false;
		}
		switch (game.state()) {
		case 2:
			return GameScene.m_is_DialogSectOver;
		case 3:
		case 9:
			return !scene().isReverse && GameScene.m_i_DialogScrollTimer >= 14;
		case 4:
			return GameScene.m_i_DialogScrollTimer >= 0;
		default:
			return false;
		}
	}

	/** Presses confirm in the same frame gap in which the condition holds. */
	private void keyWhen(BooleanSupplier c) {
		// The key is sent inside the waitFor check, which runs under the holder lock, so the draw
		// thread cannot change state between the check and the press.
		assertTrue(until(() -> {
			if (!c.getAsBoolean()) {
				return false;
			}
			long t = SystemClock.uptimeMillis();
			game.view.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, OK, 0));
			game.view.dispatchKeyEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, OK, 0));
			return true;
		}, 30000));
		game.pause(100);
	}

	private static String pocket() {
		List<String> out = new ArrayList<>();
		for (PocketUnit u : GameScene.m_vec_pocket) {
			out.add(u.ID + "x" + u.count);
		}
		return out.toString();
	}

	private String enemies() {
		List<String> out = new ArrayList<>();
		for (Role r : fight().roleVector) {
			if (r.force == Role.F_ENEMY) {
				out.add(r.ID + "@" + r.x + "," + r.y);
			}
		}
		// Sorted so that the order of roleVector does not matter.
		out.sort(null);
		return out.toString();
	}

	private List<Integer> musicSince(int from) {
		List<Integer> out = new ArrayList<>();
		synchronized (players) {
			for (ShadowMediaPlayer p : players.subList(from, players.size())) {
				// Players with no resource ID set are skipped.
				if (p.getSourceResId() != 0) {
					out.add(p.getSourceResId());
				}
			}
		}
		return out;
	}

	private static void assertMusic(int index) {
		assertEquals(index, GameFrameBase.curMusicIndex);
		// The player must be playing the raw resource named music_ followed by the index.
		assertEquals(GameFullCanvas.mResources.getIdentifier("music_" + index, "raw", GameAppBase.g_view.mContext.getPackageName()),
				shadowOf(GameFrameBase.curMediaPlayer.mp).getSourceResId());
		assertTrue(GameFrameBase.curMediaPlayer.mp.isPlaying());
	}

	private static boolean bright(Bitmap b, int x0, int y0, int x1, int y1) {
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				// The low byte of an ARGB pixel is blue; any pixel above 0x80 in the box counts as
				// drawn.
				if ((b.getPixel(x, y) & 0xff) > 0x80) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean creditsOver() {
		try {
			// The field is private, so it is read by reflection.
			Field f = GameScene.class.getDeclaredField("m_bDrawOver");
			f.setAccessible(true);
			return f.getBoolean(scene());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
