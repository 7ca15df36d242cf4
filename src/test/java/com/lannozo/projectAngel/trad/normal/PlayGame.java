package com.lannozo.projectAngel.trad.normal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): runs the game and plays the steps given in -Dsteps, separated
 * by spaces: a number waits that many milliseconds, a key name (DPAD_UP ... DPAD_CENTER,
 * SOFT_LEFT, SOFT_RIGHT, 0 ... 9) presses that key, x,y taps there, and shot:NAME saves the
 * screen as target/screens/NAME.png. After each step it prints the frame and its state.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {

	@Test
	public void play() throws Exception {
		GameHost game = GameHost.start();
		try {
			for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
				if (step.isEmpty()) {
					continue;
				} else if (step.startsWith("shot:")) {
					System.out.println("saved " + game.savePng(step.substring(5)));
				} else if (step.matches("\\d+,\\d+")) {
					String[] xy = step.split(",");
					game.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
				} else if (step.matches("\\d{2,}")) {
					game.pause(Long.parseLong(step));
				} else {
					game.key(step);
				}
				System.out.println(step + " -> " + game.frame().getClass().getSimpleName()
						+ " state " + game.state());
			}
		} finally {
			game.stop();
		}
	}
}
