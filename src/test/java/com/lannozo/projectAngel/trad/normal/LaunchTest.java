/*
 * Checks that the licence launcher refuses and finishes without starting the game. It also checks
 * that a direct start shows the logo, has the game data loaded by the music prompt, and ties the
 * draw thread to its surface.
 */
package com.lannozo.projectAngel.trad.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The licence check and the start. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void licenceServerRefusesSoTheGameNeverStarts() {
		CheckLicense launcher = Robolectric.buildActivity(CheckLicense.class).setup().get();
		// The check fails here, so no activity is started and the launcher finishes.
		assertFalse(launcher.passOnUnavailableDataNetwork());
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void startShowsLogoThenLoadsTheTitleMusicPrompt() throws Exception {
		GameHost game = GameHost.start();
		try {
			// GameSwitch state -101 comes first, then GamePage state -2, by which time 111 items
			// and the skills are loaded.
			assertTrue(game.waitFor(() -> game.frame() instanceof GameSwitch && game.state() == -101, 5000));
			assertTrue(game.waitFor(GamePage.class, -2, 30000));
			assertEquals(111, GameConst.ITEMS.length);
			assertNotNull(Skill.skills);
			// The draw thread is private, so it is read by reflection; destroying the surface must
			// end it.
			Field thread = GameFullCanvas.class.getDeclaredField("animationThread");
			thread.setAccessible(true);
			Thread draw = (Thread) thread.get(game.view);
			game.holder.destroy();
			assertFalse("draw thread stopped with its surface", draw.isAlive());
		} finally {
			game.stop();
		}
	}
}
