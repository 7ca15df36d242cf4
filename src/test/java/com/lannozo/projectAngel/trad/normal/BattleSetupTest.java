/*
 * Sorties into battle 0 and compares the loaded frame with map_0. It checks the 8x14 tile grid,
 * which cells are barriers, that every tile image and unit sprite loaded, and each unit's side,
 * ID, cell, facing, sprite, level and hp. The host is stopped in `finally`, so a failed assertion
 * does not leave it running.
 */
package com.lannozo.projectAngel.trad.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sortie and the battle's set-up. */
@RunWith(RobolectricTestRunner.class)
public class BattleSetupTest {

	/**
	 * One string per row y of `m_mapSurface`, with one digit per column x.
	 */
	private static final String[] MAP_0 = {"44000044", "40000004", "22003000", "00011000", "00011000", "00011000",
			"03011030", "00011000", "50011005", "00011000", "00011000", "00011000", "40011022", "44011022"};

	@Test
	public void sortieLoadsBattleZeroWithMap0AndBothSidesWhereItPlacesThem() {
		GameHost game = GameHost.start();
		try {
			game.toBattle();
			GameFightArea fight = GameAppBase.g_view.m_frame_fight;
			assertEquals(0, GameFrameBase.battelIndex);
			assertEquals(8, GameFightArea.m_byt_verNum);
			assertEquals(14, GameFightArea.m_byt_horNum);
			List<String> rows = new ArrayList<>();
			List<String> barriers = new ArrayList<>();
			for (int y = 0; y < 14; y++) {
				StringBuilder row = new StringBuilder();
				for (int x = 0; x < 8; x++) {
					row.append(fight.m_mapSurface[y][x]);
					// `m_mapBarrier` is flat, indexed y*8+x. The cells whose entry is false are
					// collected in x,y order.
					if (!fight.m_mapBarrier[y * 8 + x]) {
						barriers.add(x + "," + y);
					}
				}
				rows.add(row.toString());
			}
			assertEquals(Arrays.asList(MAP_0), rows);
			assertEquals(Arrays.asList("0,0", "7,0", "0,2", "1,2", "4,2", "1,6", "6,6", "6,12", "7,12", "0,13",
					"6,13", "7,13"), barriers);
			for (int t = 0; t < 8; t++) {
				assertNotNull("tile " + t, GameFightArea.SceneBlockImageArray[t]);
			}
			List<String> roles = new ArrayList<>();
			for (Role r : fight.roleVector) {
				// Each entry reads like `e0@2,6 d4 spx5 lv1 hp50`, in `roleVector` order, which
				// lists the enemies before the players.
				roles.add((r.force == Role.F_ENEMY ? "e" : "p") + r.ID + "@" + r.x + "," + r.y + " d" + r.curDirection
						+ " spx" + r.spxIndex + " lv" + r.level + " hp" + r.hp);
				assertNotNull("sprite " + r.spxIndex, NormalUnion.RoleSpx[r.spxIndex]);
			}
			assertEquals(Arrays.asList("e0@2,6 d4 spx5 lv1 hp50", "e0@5,6 d3 spx5 lv1 hp50", "e1@3,7 d4 spx8 lv50 hp200",
					"e2@6,4 d3 spx7 lv2 hp45", "p0@3,10 d4 spx0 lv1 hp120", "p1@2,11 d4 spx1 lv1 hp85",
					"p2@4,11 d3 spx2 lv1 hp150", "p3@1,12 d4 spx3 lv1 hp105", "p4@3,12 d4 spx4 lv1 hp100"), roles);
		} finally {
			game.stop();
		}
	}
}
