/*
 * Tests the rules of battle 0 by calling GameFormula.getGameFormula by formula ID, Role's range
 * checks, and GameFightArea's skill, game-over and enemy-AI methods directly, instead of playing
 * by input. `battle()` sets known statics, starts a host at the briefing and finds each unit by
 * its start cell. Tests that touch the live frame hold `game.holder` while they work. `role()`
 * builds detached roles for the pure formulas, and `spread()` repeats a random formula 300 times
 * to bound its results. Static tables a test changes are restored in `finally`.
 */
package com.lannozo.projectAngel.trad.normal;

import static com.lannozo.projectAngel.trad.normal.BattleTest.between;
import static com.lannozo.projectAngel.trad.normal.BattleTest.count;
import static com.lannozo.projectAngel.trad.normal.BattleTest.eq;
import static com.lannozo.projectAngel.trad.normal.BattleTest.in;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules battle 0 rests on: formulas, ranges, win and lose terms, enemy choices. */
@RunWith(RobolectricTestRunner.class)
public class BattleRulesTest {

	GameHost game;
	GameFightArea f;
	Role arthur, lina, kain, leo, goblin, golem;

	@After
	public void stop() {
		if (game != null) {
			game.stop();
		}
	}

	/** Battle 0 at its briefing; returns the draw lock, which the caller holds while it works. */
	Object battle() {
		// The weather and attack flags are static and read by the formulas, so they are set before
		// the host starts; results then do not depend on an earlier test.
		GameFightArea.WEATHER_MODULUS = 0;
		Role.haveCheckAttackBack = Role.isSkillAttack = false;
		game = GameHost.start().toBattle();
		f = (GameFightArea) game.frame();
		// These cells are the start cells that BattleSetupTest expects for generals 0 to 3 and for
		// enemies 0 and 1.
		arthur = f.getLocationInfo(3, 10);
		lina = f.getLocationInfo(2, 11);
		kain = f.getLocationInfo(4, 11);
		leo = f.getLocationInfo(3, 12);
		goblin = f.getLocationInfo(2, 6);
		golem = f.getLocationInfo(3, 7);
		return game.holder;
	}

	static Role role(int str, int cor, int agi, int level, int element) {
		// Only the stats the formulas under test read are set; every other field keeps the
		// constructor's value.
		Role r = new Role((byte) 0, (byte) 0, 0, (byte) 3, Role.F_PLAYER);
		r.strength = (short) str;
		r.cor = (short) cor;
		r.agility = (short) agi;
		r.level = (byte) level;
		r.element = (byte) element;
		return r;
	}

	/** Applies formula id 300 times to def at hp and checks every hp change lies in lo..hi. */
	static void spread(int id, Role att, Role def, int hp, int lo, int hi) {
		for (int i = 0; i < 300; i++) {
			// hp is reset before each draw so every draw starts from the same hp. `realDamage`
			// must equal the size of the hp change, which also covers heals where hp rises.
			def.hp = (short) hp;
			GameFormula.getGameFormula(id, att, def);
			eq(Math.abs(hp - def.hp), def.realDamage);
			between(lo, hi, def.realDamage);
		}
	}

	@Test
	public void hitRateFollowsAgilityBands() {
		// Each row is {attacker agility, defender agility, expected hit rate}; formula 7 leaves
		// the rate in the attacker's `shootstr`. For example, 10 against 10 gives 90 and 20
		// against 10 caps at 100.
		for (int[] c : new int[][] {{20, 10, 100}, {15, 10, 95}, {10, 10, 90}, {8, 10, 78}, {6, 10, 66},
				{5, 10, 60}, {4, 13, 58}}) {
			Role att = role(0, 0, c[0], 1, 0);
			GameFormula.getGameFormula(7, att, role(0, 0, c[1], 1, 0));
			eq(c[2], att.shootstr);
		}
	}

	@Test
	public void physicalDamageFollowsWeatherAndElement() {
		// Arthur (element 0) keeps 71..87 in all four weathers, while Kain (element 1) shifts from
		// 49..60 to 71..87, 60..73 and 38..46 for weathers 0 to 3.
		Role arthur = role(23, 15, 13, 1, 0), kain = role(23, 21, 10, 1, 1), goblin = role(18, 8, 4, 1, 2);
		int[][] kainOnGoblin = {{49, 60}, {71, 87}, {60, 73}, {38, 46}};
		for (int w = 0; w < 4; w++) {
			GameFightArea.WEATHER_MODULUS = (byte) w;
			spread(0, arthur, goblin, 100, 71, 87);
			spread(0, kain, goblin, 100, kainOnGoblin[w][0], kainOnGoblin[w][1]);
		}
		GameFightArea.WEATHER_MODULUS = 0;
		// Against cor 90 the goblin's damage bottoms out at exactly 1.
		spread(0, goblin, role(0, 90, 0, 1, 0), 100, 1, 1);
		// With hp 5 against a 71..87 roll, hp stops at 0 but `realDamage` still reports the full
		// roll.
		goblin.hp = 5;
		GameFormula.getGameFormula(0, arthur, goblin);
		eq(0, goblin.hp);
		between(71, 87, goblin.realDamage);
	}

	@Test
	public void skillFormulasDamageHealAndWeaken() {
		synchronized (battle()) {
			// `curSkill` chooses which skill formulas 1, 2 and 3 and the previews -1 and -2 use.
			Role.curSkill = 0;
			spread(1, lina, golem, 100, 63, 72);
			GameFormula.getGameFormula(-2, lina, golem);
			// Preview worked in integer arithmetic: 37*13 = 481, times 10 is 4810, divided by 100
			// is 48, plus 20 gives 68, inside the 63..72 spread.
			eq(20 + 37 * 13 * 10 / 100, lina.realDamage);
			GameFightArea.WEATHER_MODULUS = 1;
			spread(1, lina, golem, 100, 50, 57);
			GameFightArea.WEATHER_MODULUS = 0;
			Role.curSkill = 13;
			spread(3, kain, golem, 100, 17, 18);
			GameFormula.getGameFormula(-1, kain, golem);
			// 3*13*10/100 = 390/100 = 3, plus 14 gives 17, at the bottom of the 17..18 spread.
			eq(14 + 3 * 13 * 10 / 100, kain.realDamage);
			Role.curSkill = 6;
			// Formula 2 heals: from 40 Kain gains 62..75, but from 140 only 10, because hp stops
			// at his maximum of 150.
			spread(2, leo, kain, 40, 62, 75);
			spread(2, leo, kain, 140, 10, 10);
			eq(150, kain.hp);
		}
	}

	@Test
	public void experienceAndLevelUp() {
		synchronized (battle()) {
			// Each row is {attacker level, target level, target hp, skill flag, expected exp}.
			// Formula 4 runs for `addExpTime` 1 to 10 and exp accumulates, so a level-1 attacker
			// earns 30 against level 1, 40 against level 3 and 110 against level 50.
			for (int[] c : new int[][] {{1, 50, 200, 0, 110}, {1, 1, 0, 0, 30}, {1, 3, 0, 0, 40}, {10, 1, 0, 0, 1},
					{1, 2, 10, 1, 20}, {1, 1, 0, 1, 30}}) {
				Role att = role(0, 0, 0, c[0], 0), def = role(0, 0, 0, c[1], 0);
				def.hp = (short) c[2];
				Role.isSkillAttack = c[3] == 1;
				for (GameFightArea.addExpTime = 1; GameFightArea.addExpTime <= 10; GameFightArea.addExpTime++) {
					GameFormula.getGameFormula(4, att, def);
				}
				eq(c[4], att.exp);
			}
			// These statics are reset so the level-up checks below and later tests see plain
			// attacks.
			GameFightArea.addExpTime = 0;
			Role.isSkillAttack = false;
			arthur.exp = 110;
			// Formula 9 with 110 exp takes Arthur to level 2 with 10 left over and teaches skill
			// 25 as his second skill. Kain at exactly 100 reaches level 2 with 0 exp and learns
			// nothing (`curNewSkill` -1).
			GameFormula.getGameFormula(9, arthur, null);
			eq(2, arthur.level, 10, arthur.exp, 136, arthur.maxHp, 35, arthur.maxMp, 24, arthur.strength, 16, arthur.cor,
					9, arthur.spirit, 25, Role.curNewSkill, 2, arthur.skillnums, 25, arthur.skill[1]);
			kain.exp = 100;
			GameFormula.getGameFormula(9, kain, null);
			eq(2, kain.level, 0, kain.exp, 162, kain.maxHp, 26, kain.maxMp, -1, Role.curNewSkill, 2, kain.skillnums);
		}
	}

	@Test
	public void dropRatesRiseByTheLuckOfTheCounteringKiller() {
		synchronized (battle()) {
			Role amy = f.getLocationInfo(1, 12);
			f.curRole = goblin;
			f.tarRole = amy;
			// The goblin is current and Amy is its target during a counter. Each of its three drop
			// rates (95, 30 and 5) rises by the same 16, Amy's rates stay 0, and the first drop,
			// ID 96, adds one to the pocket.
			Role.haveCheckAttackBack = true;
			int potions = count(96);
			assertTrue(f.getDropItem(goblin));
			eq(95 + 16, goblin.dropItemOneRate, 30 + 16, goblin.dropItemTwoRate, 5 + 16, goblin.dropItemThreeRate,
					0, amy.dropItemOneRate, 96, f.dropItemArray[0], potions + 1, count(96));
		}
	}

	@Test
	public void moveRange() {
		synchronized (battle()) {
			f.setCurrent(kain);
			List<int[]> range = List.of(f.moveRange);
			for (int[] c : range) {
				// Kain's range never goes beyond Manhattan distance 4 of his cell (4,11).
				assertTrue(Math.abs(c[0] - 4) + Math.abs(c[1] - 11) <= 4);
			}
			for (int[] c : new int[][] {{4, 11}, {7, 11}, {5, 13}, {4, 7}, {2, 11}, {2, 10}, {5, 12}}) {
				assertTrue(c[0] + "," + c[1], in(range, c[0], c[1]));
			}
			// (6,12), (7,12) and (6,13) lie within reach but are barrier cells of map_0. (4,6) is
			// at distance 5, and (3,7) holds the golem.
			for (int[] c : new int[][] {{6, 12}, {7, 12}, {6, 13}, {4, 6}, {3, 7}}) {
				assertFalse(c[0] + "," + c[1], in(range, c[0], c[1]));
			}
			f.setCurrent(arthur);
			range = List.of(f.moveRange);
			// The golem at (3,7) blocks Arthur, so (3,6) behind it is out of reach while (2,7)
			// beside it is not.
			assertTrue(in(range, 2, 7) && !in(range, 3, 6));
			f.setCurrent(2, 11);
			f.moveRole(2, 11, 3, 10);
			eq(10, arthur.y, 100, arthur.sp);
			f.setCurrent(2, 9);
			f.moveRole(2, 9, 3, 10);
			eq(4, arthur.state, 80, arthur.sp);
		}
	}

	@Test
	public void attackPatterns() {
		synchronized (battle()) {
			Role r = role(0, 0, 0, 1, 0);
			r.x = 3;
			r.y = 9;
			// Areas 0, 1, 3 and 8 are checked over a 7x7 square around (3,9). Area 0 is the 3x3
			// square, 1 the cross of distance 1, 3 the straight lines up to 2, and 8 the diamond
			// of distance 3.
			for (int area : new int[] {0, 1, 3, 8}) {
				r.phyActErea = (byte) area;
				for (int i = 0; i < 49; i++) {
					int dx = i % 7 - 3, dy = i / 7 - 3, m = Math.abs(dx) + Math.abs(dy);
					boolean shape = area == 0 ? Math.abs(dx) <= 1 && Math.abs(dy) <= 1
							: area == 1 ? m <= 1 : area == 3 ? m <= 2 && dx * dy == 0 : m <= 3;
					assertEquals(area + " at " + dx + "," + dy, shape, r.canAttack(3 + dx, 9 + dy));
				}
			}
			r.y = 3;
			// (4,2) lies inside the area-8 diamond from (3,3) but is a barrier cell of map_0, so
			// it cannot be attacked.
			assertFalse(r.canAttack(4, 2));
			assertFalse(kain.canAttack(arthur));
			assertTrue(golem.canAttack(3, 8));
			// The golem reaches (3,8) straight below it but not the diagonal (4,8).
			assertFalse(golem.canAttack(4, 8));
		}
	}

	@Test
	public void skillRangesAndTargets() {
		synchronized (battle()) {
			arthur.y = 8;
			goblin.y = 7;
			lina.x = 4;
			lina.y = 9;
			// For each range k from 0 to 12, `widest[k]` is the farthest straight cell below
			// Arthur that the skill reaches, and `diagonal` marks whether the diagonal (4,7) is
			// reachable. Range 12 excludes Arthur's own cell.
			int[] widest = {0, 1, 1, 1, 1, 2, 2, 3, 3, 3, 4, 4, 0};
			String diagonal = "0001100011110";
			Skill s = Skill.skills[5];
			Role.curSkill = 5;
			try {
				for (int k = 0; k <= 12; k++) {
					s.range = (byte) k;
					assertEquals(k + " self", k < 12, arthur.canSkill(3, 8));
					assertTrue(k + " far", widest[k] == 0 || arthur.canSkill(3, 8 + widest[k]));
					assertFalse(k + " beyond", arthur.canSkill(3, 9 + widest[k]));
					assertEquals(k + " diagonal", diagonal.charAt(k) == '1', arthur.canSkill(4, 7));
				}
				// With range 1, only the golem is gathered, into slot 0.
				s.range = 1;
				f.skillInit(arthur, golem);
				assertArrayEquals(new Role[] {golem, null, null, null, null, null, null, null}, f.targetRole);
			} finally {
				// `Skill.skills` is static, so skill 5's range is set back to 4 even when an
				// assertion fails.
				s.range = 4;
			}
			// A fresh `targetRole` array keeps the previous call's result from showing through.
			f.targetRole = new Role[8];
			f.skillInit(arthur, golem);
			assertArrayEquals(new Role[] {null, null, null, golem, null, goblin, null, null}, f.targetRole);
			f.curRole = arthur;
			f.getSkillEffectRang();
			eq(8, f.skillEffectRang.length);
			Role.curSkill = 10;
			f.skillInit(arthur, golem);
			assertArrayEquals(new Role[] {golem, null, goblin, null, null, null, null, null}, f.targetRole);
			lina.x = 3;
			Role.curSkill = 11;
			// Skill 11 cast on Arthur himself gathers Lina, who now stands at (3,9), next to him.
			f.skillInit(arthur, arthur);
			assertArrayEquals(new Role[] {null, null, lina, null, null, null, null, null}, f.targetRole);
		}
	}

	@Test
	public void winAndLoseTerms() {
		synchronized (battle()) {
			// The full list is kept so `over()` can rebuild `roleVector` from it for each case.
			List<Role> all = new ArrayList<>(f.roleVector);
			byte[] win = GameConst.TASKWINTERM[0], lost = GameConst.TASKLOSTTERM[0];
			try {
				// With the default terms: nobody removed gives 0 (not over), no enemies gives 40
				// (win), no players gives 42 (loss), and reaching the lost round gives 42.
				eq(0, over(all, -1, 0), 40, over(all, Role.F_ENEMY, 0), 42, over(all, Role.F_PLAYER, 0),
						42, over(all, -1, GameConst.TASKLOSTROUND[0][0]));
				// The term {1} requires monster ID 1, the golem, to die; the other enemies'
				// presence no longer matters.
				GameConst.TASKWINTERM[0] = new byte[] {1};
				eq(0, over(all, -1, 0));
				all.remove(golem);
				eq(40, over(all, -1, 0));
				all.add(golem);
				// The term {-3} means holding 3 rounds: round 2 is not over and round 3 wins.
				GameConst.TASKWINTERM[0] = new byte[] {-3};
				eq(0, over(all, -1, 2), 40, over(all, -1, 3));
				GameConst.TASKWINTERM[0] = win;
				all.removeIf(r -> r.force == Role.F_PLAYER && r != leo);
				eq(0, over(all, -1, 0));
				// With Leo as the only player left the default term is not a loss. The term {0}
				// makes it one because general 0, Arthur, is gone, and swapping Arthur back in for
				// Leo clears it.
				GameConst.TASKLOSTTERM[0] = new byte[] {0};
				eq(42, over(all, -1, 0));
				all.set(all.indexOf(leo), arthur);
				eq(0, over(all, -1, 0));
			} finally {
				GameConst.TASKWINTERM[0] = win;
				GameConst.TASKLOSTTERM[0] = lost;
			}
		}
	}

	/** The state isGameOver leaves at round with the roles of all but force gone; 0 if not over. */
	int over(List<Role> all, int gone, int round) {
		// Rebuilds `roleVector` without the `gone` force, sets the round and resets the state to
		// 0. It then checks that `isGameOver` returns true exactly when it moved `frameState` away
		// from 0.
		f.roleVector.clear();
		all.stream().filter(r -> r.force != gone).forEach(f.roleVector::add);
		f.roundNum = round;
		f.changeState((byte) 0);
		eq(f.isGameOver() ? 1 : 0, GameFrameBase.frameState == 0 ? 0 : 1);
		return GameFrameBase.frameState;
	}

	@Test
	public void enemiesUseSkillsByRate() {
		synchronized (battle()) {
			goblin.y = 9;
			goblin.x = 3;
			f.curRole = goblin;
			// Each row is {skillOneRate, mp, expected curSkill, expected mp}. Rate 101 with 10 mp
			// casts skill 18 for 5 mp (state 27). Rate 0, or 4 mp, which is below the cost, makes
			// a plain attack (state 24) and keeps the mp.
			for (int[] c : new int[][] {{101, 10, 18, 5}, {0, 10, -1, 10}, {101, 4, -1, 4}}) {
				goblin.skillOneRate = (byte) c[0];
				goblin.mp = (short) c[1];
				f.AiDo(3, 10);
				assertTrue(f.tarRole == arthur && Role.isSkillAttack == c[2] >= 0);
				eq(c[2], Role.curSkill, c[3], goblin.mp, c[2] < 0 ? 24 : 27, GameFrameBase.frameState);
				Role.isSkillAttack = false;
			}
			// Leaves the frame in state 0 so the draw thread does not go on with the AI's attack.
			f.changeState((byte) 0);
		}
	}
}
