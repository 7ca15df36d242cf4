/*
 * Plays battle 0 through GameHost's key, tap and held-key events, then checks frame states,
 * positions, stats, menus, messages and drawn pixels. `battle()` resets the battle statics and
 * reaches the briefing, and `onMap()` confirms through round start (1) and the player phase (2) to
 * the map (3). `until()` polls the state and records each distinct state in `seen`, so tests can
 * check the order a fight passed through. Small helpers turn keys into cursor moves, menu picks,
 * skills, casts and item use. The static helpers `eq`, `between`, `in` and `count` are shared with
 * BattleRulesTest.
 */
package com.lannozo.projectAngel.trad.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.IntPredicate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Battle 0 played by keys and taps. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {

	/**
	 * `GREY` is the pixel colour of a greyed, unavailable action-menu row.
	 */
	static final int OK = KeyEvent.KEYCODE_DPAD_CENTER, BACK = KeyEvent.KEYCODE_SOFT_RIGHT,
			UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN, LEFT = KeyEvent.KEYCODE_DPAD_LEFT,
			RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, N3 = KeyEvent.KEYCODE_3, N9 = KeyEvent.KEYCODE_9, GREY = 0xFF5A5A5A;

	GameHost game;
	GameFightArea f;
	/**
	 * Lists states in the order they were seen, with no repeat of the same state twice in a row;
	 * tests clear it before the phase they inspect.
	 */
	final List<Integer> seen = new ArrayList<>();

	@After
	public void stop() {
		if (game != null) {
			game.stop();
		}
	}

	/** A new game to the briefing of battle 0, with the battle statics of a fresh process. */
	void battle() {
		GameFightArea.WEATHER_MODULUS = 0;
		GameFightArea.addExpTime = 0;
		// Besides the weather and attack flags, the eat flag and the pending new skill (-1, none)
		// are reset so each game starts like a fresh process.
		Role.haveCheckAttackBack = Role.isSkillAttack = Role.isEat = false;
		Role.curNewSkill = -1;
		game = GameHost.start().toBattle();
		f = (GameFightArea) game.frame();
	}

	void onMap() {
		battle();
		go(OK, 1);
		go(OK, 2);
		go(OK, 3);
	}

	void press(int... keys) {
		for (int k : keys) {
			game.key(k);
		}
	}

	/** Waits for a battle state that passes p, noting each state passed through in seen. */
	void until(IntPredicate p) {
		assertTrue("at " + game.state() + " after " + seen, game.waitFor(() -> {
			int s = game.state();
			// A state is recorded only when it changes, so a state held over many polls appears
			// once.
			if (seen.isEmpty() || seen.get(seen.size() - 1) != s) {
				seen.add(s);
			}
			// Requiring the same frame keeps a state number from another frame, such as a scene
			// after the battle, from passing.
			return game.frame() == f && p.test(s);
		}, 60000));
	}

	void await(int state) {
		until(s -> s == state);
	}

	void go(int key, int state) {
		press(key);
		await(state);
	}

	/** Confirms level-up, new-skill and class-change pages until back on the map. */
	void settle() {
		IntPredicate page = s -> s == 3 || s == 39 || s == 48 || s == 47;
		// Presses OK on each level-up (39), new-skill (48) or class-change (47) page until the map
		// state 3 returns.
		for (until(page); game.state() != 3; until(page)) {
			press(OK);
		}
	}

	/** The camera x a key's handler leaves, read before the next frame's draw clamps it. */
	int cameraXAfter(int key) {
		// Holding the lock keeps the draw thread from running the next frame's clamp before the
		// value is read.
		synchronized (game.holder) {
			game.keyDown(key);
			game.keyUp(key);
			return GameFightArea.screenInSceneX;
		}
	}

	/**
	 * Arguments alternate expected and actual; a failure names the index of the pair.
	 */
	static void eq(int... expectedActual) {
		for (int i = 0; i < expectedActual.length; i += 2) {
			assertEquals("pair " + i / 2, expectedActual[i], expectedActual[i + 1]);
		}
	}

	Role at(int x, int y) {
		synchronized (game.holder) {
			return f.getLocationInfo(x, y);
		}
	}

	void cursor(int x, int y) {
		// Presses one key per cell, columns first and then rows.
		while (f.moveCurX != x) {
			press(f.moveCurX < x ? RIGHT : LEFT);
		}
		while (f.moveCurY != y) {
			press(f.moveCurY < y ? DOWN : UP);
		}
	}

	int cellX(int x) {
		// Cells are 48 px, shifted by the camera and centred by 24. For example, column 3 with the
		// camera at 0 is x 168.
		return x * 48 - GameFightArea.screenInSceneX + 24;
	}

	int cellY(int y) {
		return y * 48 - GameFightArea.screenInSceneY + 24;
	}

	void tap(int x, int y) {
		game.pause(60);
		game.tap(cellX(x), cellY(y));
	}

	/** Taps the unit at (x, y) until it is selected; the first tap may only point at it. */
	void tapSelect(int x, int y) {
		Role r = at(x, y);
		// At most two taps: the first may only move the cursor onto the unit.
		for (int i = 0; i < 2 && f.curRole != r; i++) {
			tap(x, y);
		}
		assertSame(r, f.curRole);
	}

	Role move(int x, int y, int tx, int ty) {
		Role r = at(x, y);
		cursor(x, y);
		press(OK);
		assertSame(r, f.curRole);
		cursor(tx, ty);
		// OK on the target cell makes the move and opens the action menu (state 5).
		go(OK, 5);
		return r;
	}

	void to(int i) {
		while (GameFrameBase.currentCommandID != i) {
			press(DOWN);
		}
	}

	void item(int i, int state) {
		to(i);
		press(OK);
		// A negative state means the caller waits for something else itself.
		if (state >= 0) {
			await(state);
		}
	}

	void skill(int i, int chooseState) {
		// Item 2 opens the skill list (16), item i selects a skill (44), and OK enters the given
		// target-choosing state.
		item(2, 16);
		item(i, 44);
		go(OK, chooseState);
	}

	void cast(int x, int y) {
		cursor(x, y);
		go(OK, 22);
		press(OK);
		settle();
	}

	void use(int i, int state) {
		// Item 3 opens the item list (17). Then i DOWNs select row i, which `menuScrollIndex`
		// confirms.
		item(3, 17);
		for (int k = 0; k < i; k++) {
			press(DOWN);
		}
		eq(i, GameFrameBase.menuScrollIndex);
		go(OK, state);
	}

	void weather(int w) {
		synchronized (game.holder) {
			GameFightArea.WEATHER_MODULUS = (byte) w;
			// `updataWeatherRes` reloads the weather images for the new modulus.
			f.updataWeatherRes();
		}
	}

	static void between(int lo, int hi, int v) {
		assertTrue(v + " not in " + lo + ".." + hi, v >= lo && v <= hi);
	}

	static boolean in(Collection<int[]> cells, int x, int y) {
		return cells.stream().anyMatch(c -> c[0] == x && c[1] == y);
	}

	static int count(int id) {
		// Sums the counts of every pocket entry with this ID.
		return GameScene.m_vec_pocket.stream().filter(pu -> pu.ID == id).mapToInt(pu -> pu.count).sum();
	}

	int pixel(int x, int y) {
		game.pause(100);
		return game.screen().getPixel(x, y);
	}

	/** A short message shows while the key is held; its release closes it. */
	void held(String shown, int state, int after) {
		game.keyDown(OK);
		await(state);
		msg(shown);
		game.keyUp(OK);
		await(after);
	}

	void msg(String shown) {
		game.pause(100);
		assertEquals(shown, f.strMsg.toString());
	}

	void drawn(int n, int srcY, int x, int y, int w) {
		Bitmap src = GameFrameBase.s_img_normalUI2[n].bitmap, screen = game.screen();
		// Compares a block w pixels wide and 22 tall from row `srcY` of UI image n with the screen
		// at (x, y), pixel by pixel.
		for (int i = 0; i < w * 22; i++) {
			assertEquals(n + " at " + i, src.getPixel(i % w, srcY + i / w), screen.getPixel(x + i % w, y + i / w));
		}
	}

	@Test
	public void briefingShowsTheTerms() {
		battle();
		game.pause(200);
		byte[] lost = GameConst.TASKLOSTROUND[0];
		// Per GameConst, `lost[1]` and `lost[2]` pick 22-px rows of the win text (image 62) and
		// the lose text (image 63).
		drawn(62, lost[1] * 22, 24, 202, 240);
		drawn(63, lost[2] * 22, 24, 268, 240);
		drawn(63, 4 * 22, 24, 302, 150);
		game.tap(160, 240);
		await(1);
		eq(0, f.roundNum);
	}

	@Test
	public void roundStartRestoresSpAndRerollsWeather() {
		battle();
		go(OK, 1);
		msg("第1回合");
		Role arthur = at(3, 10);
		arthur.sp = 10;
		Image[] weather = GameFrameBase.s_img_weather;
		game.tap(160, 240);
		await(2);
		msg("我方行動");
		// Round start raises Arthur's sp from 10 to 80 and leaves the weather images in place when
		// `WM_ROUNDNUM` is 1.
		eq(80, arthur.sp, 1, f.WM_ROUNDNUM);
		assertSame(weather, GameFrameBase.s_img_weather);
		go(OK, 3);
		press(UP);
		// UP and OK open the battle menu (4), and its item 0 ends the turn.
		go(OK, 4);
		item(0, 2);
		msg("敵方行動");
		go(OK, 1);
		msg("第2回合");
		arthur.sp = 10;
		go(OK, 2);
		// In round 2, `WM_ROUNDNUM` is 0 and the weather images were replaced.
		eq(80, arthur.sp, 0, f.WM_ROUNDNUM);
		assertNotSame(weather, GameFrameBase.s_img_weather);
	}

	@Test
	public void cursorAndSelection() {
		battle();
		go(OK, 1);
		eq(0, cameraXAfter(OK));
		await(2);
		go(OK, 3);
		eq(3, f.moveCurX, 10, f.moveCurY);
		press(UP, LEFT);
		// The cursor at row 9 puts the camera at 9*48-240 = 192.
		eq(2, f.moveCurX, 9, f.moveCurY, 9 * 48 - 240, GameFightArea.screenInSceneY);
		press(RIGHT, RIGHT, RIGHT);
		eq(5, f.moveCurX, 64, GameFightArea.screenInSceneX);
		cursor(3, 10);
		// The grass pixel is sampled before selection; the range highlight then changes it.
		int grass = pixel(cellX(2), cellY(9));
		press(OK);
		assertSame(at(3, 10), f.curRole);
		List<int[]> range = List.of(f.moveRange);
		assertTrue(in(range, 3, 8) && in(range, 4, 7) && in(range, 2, 11));
		assertFalse(in(range, 3, 7) || in(range, 3, 6));
		assertNotEquals(grass, pixel(cellX(2), cellY(9)));
		press(BACK);
		assertTrue(f.curRole == null && f.moveRange == null);
		// Key 0 jumps to the next unit that can act: first Lina at (2,11), then Kain at (4,11).
		press(KeyEvent.KEYCODE_0);
		eq(2, f.moveCurX, 11, f.moveCurY);
		press(KeyEvent.KEYCODE_0);
		eq(4, f.moveCurX, 11, f.moveCurY);
		// The first tap only moves the cursor; the second selects Amy.
		tap(1, 12);
		eq(1, f.moveCurX);
		assertNull(f.curRole);
		tap(1, 12);
		assertSame(at(1, 12), f.curRole);
		// A tap away from any unit clears the selection.
		game.tap(300, 450);
		assertNull(f.curRole);
	}

	@Test
	public void moveCostsSp() {
		onMap();
		Role arthur = move(3, 10, 3, 8);
		// Two cells cost 20 sp. The path records (3,10), (3,9) and (3,8).
		eq(8, arthur.y, 80, arthur.sp, 5, arthur.state);
		eq(3, arthur.move.length, 3, arthur.move[0][0], 10, arthur.move[0][1], 9, arthur.move[1][1], 3, arthur.move[2][0]);
		go(BACK, 3);
		Role kain = at(4, 11);
		tapSelect(4, 11);
		tap(4, 9);
		tap(4, 9);
		await(5);
		eq(9, kain.y, 80, kain.sp);
		go(BACK, 3);
		// With 10 sp even one step shows the shortage message (state 34), and the unit stays put.
		arthur.sp = 10;
		cursor(3, 10);
		press(OK, UP);
		go(OK, 34);
		msg("SP不足!");
		go(OK, 5);
		eq(10, arthur.y, 10, arthur.sp);
	}

	int actRow(int i) {
		// Menu rows are 40 px apart from y 281; the sample sits 8 px into row i at x 10.
		return pixel(10, 281 + 40 * i + 8);
	}

	@Test
	public void actionMenu() {
		onMap();
		Role arthur = move(3, 10, 3, 9);
		int first = GameFrameBase.currentCommandID;
		// Five DOWNs go round all five items back to the first, and UP wraps to the last.
		press(DOWN, DOWN, DOWN, DOWN, DOWN);
		eq(first, GameFrameBase.currentCommandID);
		press(UP);
		eq((first + 4) % 5, GameFrameBase.currentCommandID);
		for (int i = 0; i < 5; i++) {
			assertNotEquals(GREY, actRow(i));
		}
		// Tapping off the menu cancels the move, and Arthur gets back his cell and 100 sp.
		game.tap(300, 450);
		await(3);
		eq(10, arthur.y, 100, arthur.sp);
		assertNull(f.curRole);
		move(3, 10, 3, 9);
		arthur.sp = 10;
		// With 10 sp the first four rows are grey and only row 4 stays usable.
		for (int i = 0; i < 5; i++) {
			assertEquals(i < 4, GREY == actRow(i));
		}
		// The first tap points at row 4 and the second chooses it. Arthur then ends in state 3,
		// and the cursor jumps to the next unit at (2,11).
		game.tap(100, 281 + 4 * 40 + 20);
		game.tap(100, 281 + 4 * 40 + 20);
		await(3);
		eq(3, arthur.state, 2, f.moveCurX, 11, f.moveCurY);
		assertNull(f.curRole);
	}

	@Test
	public void attackAndOneCounter() {
		onMap();
		weather(1);
		// Leo stays on his own cell; the attack item then has no target, shows its message while
		// OK is held (state 18) and spends no sp.
		tapSelect(3, 12);
		tap(3, 12);
		await(5);
		to(1);
		held("攻擊無效", 18, 5);
		eq(100, at(3, 12).sp);
		go(BACK, 3);
		weather(0);
		Role golem = at(3, 7);
		Role kain = move(4, 11, 3, 8);
		item(1, 15);
		eq(0, cameraXAfter(BACK));
		await(5);
		item(1, 15);
		tap(3, 7);
		await(22);
		// 24*9*13 = 2808, divided by 100 gives 28, the clear-weather damage also used below.
		eq(24 * 9 * 13 / 100, kain.realDamage);
		seen.clear();
		game.tap(160, 200);
		until(s -> s == 38 || s == 39);
		// The golem's hit rate is 3 + 60 - 10/2 = 58.
		eq(55, kain.sp, 100, kain.shootstr, 3 + 60 - 10 / 2, golem.shootstr);
		between(32, 40, 200 - golem.hp);
		eq(1, (int) seen.stream().filter(s -> s == 26).count());
		// The counter can miss, so the damage range is only checked when Kain lost hp.
		if (kain.hp < 150) {
			between(52, 63, 150 - kain.hp);
		}
		settle();
		eq(2, kain.level);
		move(3, 10, 2, 7);
		item(1, 15);
		cursor(3, 7);
		go(OK, 22);
		seen.clear();
		press(OK);
		until(s -> s == 38 || s == 39);
		// Attacking from the side at (2,7), the golem turns (state 23) before its counter and ends
		// facing direction 3.
		assertTrue("turns before its counter: " + seen, seen.contains(23) && seen.indexOf(23) < seen.indexOf(26));
		eq(3, golem.curDirection);
	}

	@Test
	public void skills() {
		onMap();
		Role golem = at(3, 7), kain = at(4, 11), leo = at(3, 12);
		Role lina = move(2, 11, 2, 8);
		skill(0, 20);
		// Lina's first skill from (2,8) reaches the golem at (3,7) and (2,5), but not (2,4).
		assertTrue(in(f.currentCanAttackRang, 3, 7) && in(f.currentCanAttackRang, 2, 5));
		assertFalse(in(f.currentCanAttackRang, 2, 4));
		cast(3, 7);
		int hp = golem.hp;
		eq(75 - 8, lina.mp);
		assertTrue(hp < 200);
		move(3, 10, 3, 8);
		skill(0, 20);
		eq(8, f.skillEffectRang.length);
		cast(3, 7);
		assertTrue(golem.hp < hp);
		eq(85, lina.hp);
		hp = golem.hp;
		kain.hp = 40;
		tapSelect(3, 12);
		tap(3, 12);
		await(5);
		item(2, 16);
		// The skill item and the first skill are chosen by tapping their rows.
		game.tap(100, 420);
		await(44);
		game.tap(60, 440);
		await(21);
		tap(4, 11);
		settle();
		// The heal adds 69 ± 10%: 69*90/100 = 62 and 69*110/100 = 75, on top of 40.
		between(40 + 69 * 90 / 100, 40 + 69 * 110 / 100, kain.hp);
		eq(65 - 8, leo.mp);
		move(4, 11, 4, 8);
		skill(0, 41);
		cast(3, 7);
		assertTrue(golem.hp < hp);
		eq(20 - 6, kain.mp);
		leo.mp = 5;
		move(3, 12, 3, 12);
		skill(0, 21);
		// With 5 mp the skill shows its message in state 19 and returns to the list (16) without
		// spending mp.
		held("MP不足", 19, 16);
		eq(5, leo.mp, 90, leo.sp);
	}

	@Test
	public void items() {
		onMap();
		// Adds items 102, 103, 104 and 108 to the pocket.
		for (int id : new int[] {102, 103, 104, 108}) {
			GameAppBase.g_view.m_frame_scene.getItem((short) id);
		}
		Role lina = at(2, 11);
		lina.hp = 30;
		move(2, 11, 2, 11);
		use(7, 5);
		// Item 108 sets weather 1 with four weather images, is used up and costs Lina 15 sp.
		eq(1, GameFightArea.WEATHER_MODULUS, 4, GameFrameBase.s_img_weather.length, 0, count(108), 85, lina.sp);
		item(3, 17);
		// Tapping the first item row and then Lina raises her hp from 30 to 80 and leaves two of
		// ID 96.
		game.tap(100, 207);
		await(33);
		tap(2, 11);
		await(3);
		eq(80, lina.hp, 2, count(96), 70, lina.sp);
		move(2, 11, 2, 11);
		use(1, 33);
		// A stat that is already full refuses the item (state 32) and keeps it.
		held("屬性已滿", 32, 33);
		eq(2, count(98));
		go(BACK, 5);
		use(4, 33);
		go(OK, 46);
		msg("人物職業不對");
		await(33);
		go(BACK, 5);
		General g = GameScene.m_vec_general.elementAt(1);
		int cor = g.cor, mp = g.mp;
		use(5, 33);
		go(OK, 47);
		// The class change raises the general's cor by 5, leaves mp, sets class 6, adds 5 cor and
		// 20 max hp to the battle role, and uses up item 103.
		msg("艾娜成功轉職為神之翼");
		go(OK, 3);
		eq(cor + 5, g.cor, mp, g.mp, 6, g.vocationIndex, 11 + 5, lina.cor, 85 + 20, lina.maxHp, 0, count(103));
		g = GameScene.m_vec_general.elementAt(2);
		int str = g.strength;
		mp = g.mp;
		Role kain = move(4, 11, 4, 11);
		use(5, 33);
		go(OK, 47);
		go(OK, 3);
		eq(str + 5, g.strength, mp, g.mp, 23 + 5, kain.strength);
		// With no medicine left, the item command shows its message (state 31) and returns to the
		// action menu.
		GameScene.m_vec_pocket.removeIf(pu -> pu.ID >= 96);
		move(1, 12, 1, 12);
		to(3);
		held("沒有藥品了", 31, 5);
	}

	@Test
	public void battleMenu() {
		onMap();
		press(UP);
		go(OK, 4);
		// The first tap points at the menu row at y 382 and the second enters it (state 7).
		game.tap(100, 322 + 60);
		game.tap(100, 322 + 60);
		await(7);
		game.tap(160, 240);
		await(4);
		item(2, 6);
		eq(5, f.myArmyVector.size(), 0, f.curArmy.ID);
		// The army view cycles through the five generals and wraps from 0 back to 4.
		press(RIGHT);
		eq(1, f.curArmy.ID);
		press(LEFT, LEFT);
		eq(4, f.curArmy.ID);
		go(BACK, 4);
		assertNull(f.myArmyVector);
		item(3, 8);
		item(0, 45);
		press(DOWN, OK);
		// In the settings page the second row turns music off and the first turns it back on.
		assertFalse(GameFrameBase.music);
		press(UP, OK);
		assertTrue(GameFrameBase.music);
		go(BACK, 8);
		item(2, 9);
		// Saving (12, then 13) writes `data_bin_0.bin`. The 30 money added afterwards is gone
		// after loading, which restores 500 and all 9 units.
		go(OK, 12);
		await(13);
		await(9);
		assertTrue(game.activity.getFileStreamPath("data_bin_0.bin").length() > 0);
		Role.totalMoney += 30;
		go(BACK, 8);
		item(1, 10);
		go(OK, 3);
		eq(500, Role.totalMoney, 9, f.roleVector.size());
		press(UP);
		go(OK, 4);
		item(3, 8);
		// The last battle-menu item returns to the title page and clears the roles and generals.
		item(3, -1);
		assertTrue(game.waitFor(GamePage.class, 0, 30000));
		assertTrue(f.roleVector.isEmpty() && GameScene.m_vec_general.isEmpty());
	}

	@Test
	public void enemyTurn() {
		onMap();
		Role goblin = at(2, 6), wolf = at(6, 4);
		move(3, 10, 3, 8);
		item(4, 3);
		cursor(3, 9);
		go(OK, 4);
		item(0, 2);
		assertFalse(GameFightArea.isPlayer);
		boolean[] attacked = {false};
		IntPredicate turnEnd = s -> {
			// Notes whether any enemy, in attack state 24 or skill state 27, targeted a player
			// during the enemy phase.
			attacked[0] |= (s == 24 || s == 27) && f.curRole != null && f.curRole.force == Role.F_ENEMY
					&& f.tarRole != null && f.tarRole.force == Role.F_PLAYER;
			return s == 1 || s == 39 || s == 48;
		};
		for (press(OK), until(turnEnd); game.state() != 1; until(turnEnd)) {
			press(OK);
		}
		assertTrue(attacked[0] && GameFightArea.isPlayer);
		// The goblin either died or advanced down the map from row 6.
		assertTrue(goblin.hp == 0 || goblin.y > 6);
		assertTrue(wolf.hp == 0 || Math.abs(wolf.x - 3) + Math.abs(wolf.y - 10) < 9);
		eq(1, f.roundNum);
		msg("第2回合");
	}

	@Test
	public void deathAndDrops() {
		onMap();
		Role goblin = at(5, 6), arthur = at(3, 10);
		int money = Role.totalMoney, potions = count(96);
		tapSelect(3, 10);
		tap(4, 7);
		tap(4, 7);
		await(5);
		item(1, 15);
		tap(5, 6);
		await(22);
		seen.clear();
		game.tap(160, 200);
		await(3);
		// From its first state 35, the kill passes through 35, 37, 36, 35 and experience 38 before
		// the map returns.
		assertEquals(List.of(35, 37, 36, 35, 38, 3), seen.subList(seen.indexOf(35), seen.size()));
		assertFalse(f.roleVector.contains(goblin));
		// The kill pays 30 money and 30 exp, and the drop rate becomes 95 plus 4 times Arthur's
		// luck.
		eq(0, goblin.hp, money + 30, Role.totalMoney, 95 + 4 * arthur.luck, goblin.dropItemOneRate,
				potions + 1, count(96), 30, arthur.exp);
	}

	@Test
	public void levelUpAndNewSkill() {
		onMap();
		Role arthur = move(3, 10, 3, 8);
		item(1, 15);
		press(UP);
		go(OK, 22);
		go(OK, 38);
		await(39);
		// Hitting the level-50 golem gives 110 exp: level 2 with 10 left over and 16 more max hp.
		eq(1, f.lupCurRole.level, 2, arthur.level, 110 - 100, arthur.exp, 120 + 16, arthur.maxHp);
		game.tap(160, 240);
		await(48);
		eq(25, Role.curNewSkill, 2, arthur.skillnums, 25, arthur.skill[1]);
		go(OK, 3);
		eq(-1, Role.curNewSkill);
	}

	@Test
	public void weatherOverlayAndDamage() throws Exception {
		onMap();
		Role kain = move(4, 11, 3, 8);
		item(1, 15);
		int clear = pixel(cellX(1), cellY(5));
		press(UP);
		go(OK, 22);
		// Kain's damage on the golem in weathers 0 to 3; the clear value is 24*9*13/100.
		int[] damage = {28, 40, 34, 21};
		eq(damage[0], kain.realDamage);
		for (int w = 1; w < 4; w++) {
			go(BACK, 15);
			weather(w);
			assertNotEquals(clear, pixel(cellX(1), cellY(5)));
			Image[] img = GameFrameBase.s_img_weather;
			// Weather w uses `weather_(9+w)` for its fourth image, and the overlay changes the map
			// pixel at (1,5).
			eq(R.drawable.class.getField("weather_" + (9 + w)).getInt(null), img[3].id);
			go(OK, 22);
			eq(damage[w], kain.realDamage);
		}
	}

	@Test
	public void victory() {
		onMap();
		Role goblin = at(5, 6), arthur = at(3, 10);
		synchronized (game.holder) {
			// Only the goblin at (5,6) is left as an enemy, and Arthur is 5 exp short of 100, so
			// one kill gives a level-up (39) and then victory (40).
			f.roleVector.removeIf(r -> r.force == Role.F_ENEMY && r != goblin);
			arthur.exp = 95;
		}
		move(3, 10, 4, 7);
		item(1, 15);
		cursor(5, 6);
		go(OK, 22);
		go(OK, 39);
		go(OK, 40);
		eq(6, GameFrameBase.curMusicIndex);
		game.tap(160, 240);
		assertTrue(game.waitFor(() -> game.frame() instanceof GameScene, 30000));
		General g = GameScene.m_vec_general.elementAt(0);
		// The general keeps the level and 25 exp (95 + 30 - 100), and the game moves on to scene 1
		// and battle 1.
		eq(2, g.level, 125 - 100, g.exp, 1, GameFrameBase.sceneIndex, 1, GameFrameBase.battelIndex);
	}

	@Test
	public void defeatAtTheRoundLimit() {
		onMap();
		// One round short of the loss limit, ending the turn reaches defeat (42) with music 7.
		f.roundNum = GameConst.TASKLOSTROUND[0][0] - 1;
		press(UP);
		go(OK, 4);
		item(0, 2);
		go(OK, 42);
		eq(7, GameFrameBase.curMusicIndex);
		press(OK);
		assertTrue(game.waitFor(() -> game.frame() instanceof GamePage, 30000));
		assertTrue(f.roleVector.isEmpty() && GameScene.m_vec_general.isEmpty());
	}

	@Test
	public void instantWinKeys() {
		onMap();
		// An UP in the middle leaves the map state 3. An uninterrupted 3, 9, 3, 9, 3, 9 goes
		// straight to victory (40).
		press(N3, N9, N3, UP, N9);
		eq(3, game.state());
		press(N3, N9, N3, N9, N3);
		go(N9, 40);
	}
}
