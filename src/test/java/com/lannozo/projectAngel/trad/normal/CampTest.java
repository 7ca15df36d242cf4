/*
 * Drives the camp menu of a new game through GameHost, with keys and taps at fixed screen points,
 * and checks the game's static state after each step. Before each test the game starts fresh and
 * is played to the camp, GameScene state -1, with item 0 selected. After each test the draw thread
 * is stopped. Every camp screen is a GameScene state, so the key, hold and tap helpers act and
 * then wait for the state the step should lead to. Lists are compared as ID lists built from
 * GameScene's vectors and GameConst tables. snapshot flattens money, progress, generals and pocket
 * into one string so that a save can be compared with its load.
 */
package com.lannozo.projectAngel.trad.normal;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_SOFT_RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camp menu and its screens, from a new game's first camp. */
@RunWith(RobolectricTestRunner.class)
public class CampTest {

	/**
	 * Android key codes under short names; BACK is the right soft key, which leaves each camp
	 * screen.
	 */
	private static final int UP = KEYCODE_DPAD_UP, DOWN = KEYCODE_DPAD_DOWN, LEFT = KEYCODE_DPAD_LEFT,
			RIGHT = KEYCODE_DPAD_RIGHT, OK = KEYCODE_DPAD_CENTER, BACK = KEYCODE_SOFT_RIGHT;
	/**
	 * Touch points on the 480-pixel-high screen: the confirm and back buttons sit 40 pixels above
	 * the bottom, at x 60 and x 260.
	 */
	private static final int H = 480, OK_BTN_X = 60, BACK_BTN_X = 260, BTN_Y = H - 40;
	private GameHost game;

	@Before
	public void toCamp() {
		game = GameHost.start();
		game.toCamp();
	}

	@After
	public void stop() {
		game.stop();
	}

	@Test
	public void campMenuOpensEachItem() {
		// The screen state each menu item opens, by index; the loop covers items 1 to 6, and item
		// 0, which leaves for battle, is checked at the end.
		int[] opens = {0, -3, -4, -5, -10, -11, -7};
		for (int i = 1; i < 7; i++) {
			game.key(DOWN);
			assertEquals(i, GameFrameBase.currentCommandID);
			key(OK, opens[i]);
			key(BACK, -1);
			assertEquals(i, GameFrameBase.currentCommandID);
		}
		// The cursor wraps both ways: DOWN from item 6 goes to 0, and UP from 0 goes back to 6.
		game.key(DOWN);
		assertEquals(0, GameFrameBase.currentCommandID);
		game.key(UP);
		assertEquals(6, GameFrameBase.currentCommandID);
		// Menu rows are 40 pixels apart from y 124, so y 264 is the middle of row 3: the first tap
		// only selects it and the second opens it.
		tap(50, 124 + 40 * 3 + 20, -1);
		assertEquals(3, GameFrameBase.currentCommandID);
		tap(50, 124 + 40 * 3 + 20, -5);
		tap(BACK_BTN_X, BTN_Y, -1);
		// y 144 is the middle of row 0, the sortie, and the confirm button then leaves the camp
		// for the battle area.
		tap(50, 144, -1);
		game.tap(OK_BTN_X, BTN_Y);
		assertTrue(game.waitFor(GameFightArea.class, 0, 30000));
	}

	@Test
	public void statusCyclesTheGeneralsOfTheBattle() {
		game.key(DOWN);
		key(OK, -3);
		byte[] vip = GameConst.VIPINBATTEL[GameFrameBase.battelIndex];
		assertShows(vip[0]);
		// RIGHT steps through the generals and wraps: with three of them, presses 1, 2 and 3 show
		// entries 1, 2 and 0.
		for (int i = 1; i <= vip.length; i++) {
			game.key(RIGHT);
			assertShows(vip[i % vip.length]);
		}
		// LEFT from the first wraps to the last; a tap at x 300 steps forward and one at x 20
		// steps back, both staying in -3.
		game.key(LEFT);
		assertShows(vip[vip.length - 1]);
		tap(300, 110, -3);
		assertShows(vip[0]);
		tap(20, 110, -3);
		assertShows(vip[vip.length - 1]);
		tap(BACK_BTN_X, BTN_Y, -1);
		assertEquals(1, GameFrameBase.currentCommandID);
	}

	@Test
	public void equipmentListsFittingItemsAndEquippingChangesStats() {
		give(79, 0);
		game.keys(DOWN, 2);
		key(OK, -4);
		// On the first general, UP lands on a slot with nothing fitting: while OK is held the
		// screen is -9 with an empty list, and releasing returns to -4.
		game.key(UP);
		hold(OK, -9);
		assertTrue(GameScene.m_vec_curPocket.isEmpty());
		game.keyUp(OK);
		reach(-4);

		game.key(RIGHT);
		General lina = general(1);
		hold(OK, -9);
		game.keyUp(OK);
		reach(-4);
		// Two rows down for general 1 is the slot that takes item 79, and it is the only item
		// listed there.
		game.keys(DOWN, 2);
		key(OK, -8);
		assertEquals(Arrays.asList(79), shown());
		// Equipping moves 79 from the pocket to the boot slot and adds its cor and agility, which
		// the shown role copy must carry too.
		int cor = lina.cor, agility = lina.agility;
		key(OK, -4);
		assertEquals(79, lina.curBootID);
		assertEquals(cor + GameConst.ITEMS[79].m_short_Cor, lina.cor);
		assertEquals(agility + GameConst.ITEMS[79].m_short_Agility, lina.agility);
		assertEquals(lina.cor, GameScene.generalToRole.cor);
		assertEquals(0, count(79));

		tap(300, 110, -4);
		General kain = general(2);
		assertEquals(kain, GameScene.curGeneral);
		int strength = kain.strength;
		tap(160, 279, -8);
		assertEquals(Arrays.asList(0), shown());
		tap(160, 279, -4);
		assertEquals(0, kain.curWeaponID);
		// Item 1 was general 2's weapon: its attack comes off, item 0's goes on, the element
		// follows item 0, and item 1 returns to the pocket with count 1.
		assertEquals(strength - GameConst.ITEMS[1].m_short_Attack + GameConst.ITEMS[0].m_short_Attack, kain.strength);
		assertEquals(GameConst.ITEMS[0].m_byte_ElementIndex, kain.element);
		assertEquals(0, count(0));
		assertEquals(1, count(1));
		tap(BACK_BTN_X, BTN_Y, -1);
		assertEquals(2, GameFrameBase.currentCommandID);
	}

	@Test
	public void inventoryShowsThePocketByTabAndScrolls() {
		// Thirteen pocket items then fall in 96 to 110: the nine given here plus 96, 97, 98 and
		// 107 from the story.
		give(0, 52, 73, 86, 99, 100, 101, 102, 103, 104, 105, 106, 108);
		game.keys(DOWN, 3);
		key(OK, -5);
		int[][] tabs = {{96, 110}, {0, 51}, {52, 72}, {73, 85}, {86, 95}};
		// The tabs follow the order of tabs; after five RIGHT presses the first tab shows again,
		// and LEFT from it goes to the last.
		for (int i = 1; i <= 5; i++) {
			assertEquals(pocket(tabs[(i - 1) % 5]), shown());
			game.key(RIGHT);
		}
		game.key(LEFT);
		assertEquals(pocket(tabs[4]), shown());
		game.key(RIGHT);
		int size = shown().size();
		assertEquals(13, size);
		// DOWN walks the 13 rows and wraps to 0; only nine rows fit on screen, so the selected row
		// stays within menuScrollCount to menuScrollCount + 8.
		for (int i = 1; i <= size; i++) {
			game.key(DOWN);
			assertEquals(i % size, GameFrameBase.menuScrollIndex);
			int row = GameFrameBase.menuScrollIndex - GameFrameBase.menuScrollCount;
			assertTrue(row >= 0 && row < 9);
		}
		// UP from row 0 wraps to row 12 with a scroll count of 13 - 9 = 4, which puts row 12 in
		// the bottom visible row.
		game.key(UP);
		assertEquals(size - 1, GameFrameBase.menuScrollIndex);
		assertEquals(size - 9, GameFrameBase.menuScrollCount);

		// Tab headers are 28 pixels wide from x 133, so x 203 hits tab 2; x 283 steps to the next
		// tab, and each tap at x 114 steps back one, so three taps go from tab 3 to tab 0.
		tap(133 + 28 * 2 + 14, 70, -5);
		assertEquals(2, GameFrameBase.currentCommandID);
		assertEquals(pocket(tabs[2]), shown());
		tap(283, 70, -5);
		assertEquals(pocket(tabs[3]), shown());
		tap(114, 70, -5);
		tap(114, 70, -5);
		tap(114, 70, -5);
		assertEquals(pocket(tabs[0]), shown());
		// List rows are 26 pixels tall from y 101, so y 166 selects row 2.
		tap(160, 101 + 26 * 2 + 13, -5);
		assertEquals(2, GameFrameBase.menuScrollIndex);
		tap(BACK_BTN_X, BTN_Y, -1);
		assertEquals(3, GameFrameBase.currentCommandID);
	}

	@Test
	public void buyFollowsTheTierStockTheQuantityAndTheMoney() {
		game.keys(DOWN, 4);
		key(OK, -10);
		// Pairs of battelIndex and the storage tier it must use: 0 to 6 use tier 0, 7 to 12 tier
		// 1, 13 to 18 tier 2, and 19 tier 3.
		int[][] tiers = {{0, 0}, {6, 0}, {7, 1}, {12, 1}, {13, 2}, {18, 2}, {19, 3}, {0, 0}};
		for (int[] t : tiers) {
			GameFrameBase.battelIndex = (byte) t[0];
			// Switching tabs rebuilds the list from the current battelIndex, so each pair is
			// checked on tab 1 and then tab 0.
			game.key(RIGHT);
			assertEquals(stock(t[1], 1), shown());
			game.key(LEFT);
			assertEquals(stock(t[1], 0), shown());
		}
		game.key(LEFT);
		assertEquals(stock(0, 3), shown());
		game.key(RIGHT);

		// Row 3 of tab 0 is item 102; after two RIGHT presses the quantity is 1, which 500 money
		// covers at a price of 300.
		game.keys(DOWN, 3);
		key(OK, -12);
		assertEquals(102, GameScene.m_pu_curUnit.ID);
		game.keys(RIGHT, 2);
		assertEquals(1, scene().buyItemCount);
		key(OK, -19);
		assertEquals(500 - 300, Role.totalMoney);
		assertEquals(1, count(102));
		reach(-10);
		// With 200 left, a second OK on item 102 reaches -18 and changes neither the money nor the
		// pocket.
		key(OK, -18);
		assertEquals(200, Role.totalMoney);
		assertEquals(1, count(102));
		reach(-10);

		tap(160, 114, -10);
		assertEquals(0, GameFrameBase.menuScrollIndex);
		tap(160, 114, -12);
		assertEquals(96, GameScene.m_pu_curUnit.ID);
		// A tap at x 290 raises the quantity and one at x 201 lowers it; here the result is 2,
		// bought at 20 each.
		for (int i = 0; i < 3; i++) {
			tap(290, 228, -12);
		}
		tap(201, 228, -12);
		assertEquals(2, scene().buyItemCount);
		tap(OK_BTN_X, BTN_Y, -19);
		assertEquals(200 - 2 * 20, Role.totalMoney);
		assertEquals(3 + 2, count(96));
		tap(160, 240, -10);
		tap(BACK_BTN_X, BTN_Y, -1);
		assertEquals(4, GameFrameBase.currentCommandID);
	}

	@Test
	public void sellRemovesTheItemForAQuarterOfItsPrice() {
		game.keys(DOWN, 5);
		key(OK, -11);
		assertEquals(pocket(new int[]{96, 110}), shown());
		// Once a frame is drawn, the strip left of (230, 114) must be the same colour as that
		// point, because item 96's sell price, 20 / 4 = 5, is one digit.
		game.pause(200);
		Bitmap shot = game.screen();
		for (int x = 208; x < 218; x++) {
			for (int y = 107; y < 121; y++) {
				assertEquals("one digit for price 20/4", shot.getPixel(230, 114), shot.getPixel(x, y));
			}
		}
		// The pocket order is 96, 98, 107, 97, so row 3 is item 97; three RIGHT presses stop at 2,
		// the number held.
		game.keys(DOWN, 3);
		key(OK, -12);
		assertEquals(97, GameScene.m_pu_curUnit.ID);
		game.keys(RIGHT, 3);
		assertEquals(2, scene().buyItemCount);
		key(OK, -19);
		// Each 97 sells for a quarter of 60: 500 + 2 * 15 = 530, and 97 drops out of the list.
		assertEquals(500 + 2 * (60 / 4), Role.totalMoney);
		assertEquals(0, count(97));
		assertEquals(Arrays.asList(96, 98, 107), shown());
		reach(-11);

		tap(160, 140, -11);
		tap(160, 140, -12);
		assertEquals(98, GameScene.m_pu_curUnit.ID);
		tap(290, 228, -12);
		tap(OK_BTN_X, BTN_Y, -19);
		// y 140 is row 1, item 98; selling one adds 30 / 4 = 7 in integer division, giving 537.
		assertEquals(530 + 30 / 4, Role.totalMoney);
		assertEquals(1, count(98));
		reach(-11);
		tap(BACK_BTN_X, BTN_Y, -1);
		assertEquals(5, GameFrameBase.currentCommandID);
	}

	@Test
	public void systemMenuSetsMusicSavesLoadsAndQuits() {
		game.key(UP);
		// OK in -7 opens -13, where two taps at (50, 384) turn the music off and stop the player;
		// UP then OK turn it back on with track 2 playing.
		key(OK, -7);
		key(OK, -13);
		tap(50, 384, -13);
		tap(50, 384, -13);
		assertFalse(GameFrameBase.music);
		assertFalse(playing());
		game.key(UP);
		game.key(OK);
		assertTrue(GameFrameBase.music);
		assertEquals(2, GameFrameBase.curMusicIndex);
		assertTrue(playing());
		key(BACK, -7);

		// Changes are made under the holder lock, which the draw thread holds while drawing a
		// frame, so no frame sees them half written.
		synchronized (game.holder) {
			Role.totalMoney = 777;
			GameFrameBase.sceneIndex = 1;
			GameFrameBase.battelIndex = 1;
			general(0).level = 3;
			general(0).exp = 42;
			scene().getItem((short) 86);
		}
		String saved = snapshot();
		// Two rows down in -7 is save: the first tap at (160, 240) stays in -14, the second passes
		// through -16 and back, and the slot file then exists.
		game.keys(DOWN, 2);
		key(OK, -14);
		tap(160, 240, -14);
		tap(160, 240, -16);
		reach(-14);
		assertTrue(new File(game.activity.getFilesDir(), "data_bin_1.bin").isFile());

		// Overwrites the saved values and drops the first pocket unit, so the load below has to
		// restore all of them.
		synchronized (game.holder) {
			Role.totalMoney = 1;
			GameFrameBase.sceneIndex = 0;
			GameFrameBase.battelIndex = 0;
			general(0).level = 9;
			GameScene.m_vec_pocket.removeElementAt(0);
			GameScene.m_camera.m_sMissionID = 0;
		}
		key(BACK, -7);
		game.key(UP);
		key(OK, -15);
		// In the load screen, OK two rows down leaves level 9 in place; the row above it loads and
		// returns to the camp with the snapshot saved earlier.
		game.keys(DOWN, 2);
		key(OK, -15);
		assertEquals(9, general(0).level);
		game.key(UP);
		game.key(OK);
		assertTrue(game.waitFor(() -> game.frame() instanceof GameScene && game.state() == -1, 30000));
		assertEquals(saved, snapshot());

		// Quitting from -7 reaches the title menu, GamePage state 0, with the generals cleared; OK
		// there leads to GamePage state 2, whose second row loads the same save.
		game.key(UP);
		key(OK, -7);
		game.key(UP);
		game.key(OK);
		assertTrue(game.waitFor(GamePage.class, 0, 30000));
		assertTrue(GameScene.m_vec_general.isEmpty());
		game.key(OK);
		assertTrue(game.waitFor(GamePage.class, 2, 5000));
		game.key(DOWN);
		game.key(OK);
		assertTrue(game.waitFor(GameScene.class, -1, 30000));
		assertEquals(saved, snapshot());
	}

	private void key(int code, int state) {
		game.key(code);
		reach(state);
	}

	/** A key held down: the empty-equipment message shows until the key is released. */
	private void hold(int code, int state) {
		game.keyDown(code);
		reach(state);
	}

	private void tap(int x, int y, int state) {
		game.tap(x, y);
		reach(state);
	}

	/**
	 * Fails unless GameScene is in the given state within 10 seconds.
	 */
	private void reach(int state) {
		assertTrue("scene state " + state, game.waitFor(GameScene.class, state, 10000));
	}

	/**
	 * The shown role must copy the current general's ID, hp as max HP, strength and first skill,
	 * and the head image it uses must be loaded.
	 */
	private void assertShows(int id) {
		Role r = GameScene.generalToRole;
		General g = GameScene.curGeneral;
		assertEquals(id, g.ID);
		assertEquals(id, r.ID);
		assertEquals(g.hp, r.maxHp);
		assertEquals(g.strength, r.strength);
		assertEquals(g.skillOne, r.skill[0]);
		assertTrue(GameFrameBase.s_img_head[r.headImgIndex] != null);
	}

	private static boolean playing() {
		GameMediaPlayer p = GameFrameBase.curMediaPlayer;
		return p != null && p.mp != null && p.mp.isPlaying();
	}

	private static GameScene scene() {
		return GameAppBase.g_view.m_frame_scene;
	}

	private static General general(int id) {
		for (General g : GameScene.m_vec_general) {
			if (g.ID == id) {
				return g;
			}
		}
		throw new AssertionError("no general " + id);
	}

	private void give(int... ids) {
		synchronized (game.holder) {
			for (int id : ids) {
				scene().getItem((short) id);
			}
		}
	}

	/**
	 * Returns 0 when no unit has the ID, so a used-up item counts as 0 whether or not its unit
	 * remains.
	 */
	private static int count(int id) {
		for (PocketUnit p : GameScene.m_vec_pocket) {
			if (p.ID == id) {
				return p.count;
			}
		}
		return 0;
	}

	private static List<Integer> shown() {
		List<Integer> ids = new ArrayList<>();
		for (PocketUnit p : GameScene.m_vec_curPocket) {
			ids.add((int) p.ID);
		}
		return ids;
	}

	/**
	 * Pocket IDs within an inclusive range, in pocket order, which is what a tab should list.
	 */
	private static List<Integer> pocket(int[] range) {
		List<Integer> ids = new ArrayList<>();
		for (PocketUnit p : GameScene.m_vec_pocket) {
			if (p.ID >= range[0] && p.ID <= range[1]) {
				ids.add((int) p.ID);
			}
		}
		return ids;
	}

	private static List<Integer> stock(int tier, int tab) {
		List<Integer> ids = new ArrayList<>();
		for (short id : GameConst.storage[tier][tab]) {
			ids.add((int) id);
		}
		return ids;
	}

	/**
	 * Any difference in value or in general or pocket order makes two snapshots unequal.
	 */
	private static String snapshot() {
		StringBuilder s = new StringBuilder(Role.totalMoney + " " + GameFrameBase.sceneIndex + " "
				+ GameFrameBase.battelIndex + " " + GameScene.m_camera.m_sMissionID + " " + GameScene.curSceneID
				+ " " + GameScene.curSceneNameID + " |");
		for (General g : GameScene.m_vec_general) {
			s.append(Arrays.toString(new int[]{g.ID, g.level, g.exp, g.hp, g.mp, g.sp, g.strength, g.cor,
					g.spirit, g.agility, g.luck, g.speed, g.element, g.skillOne, g.skillTwo, g.skillThree,
					g.curWeaponID, g.curCloseID, g.curBootID, g.curStoneID}));
		}
		s.append('|');
		for (PocketUnit p : GameScene.m_vec_pocket) {
			s.append(p.ID).append('x').append(p.count).append(' ');
		}
		return s.toString();
	}
}
