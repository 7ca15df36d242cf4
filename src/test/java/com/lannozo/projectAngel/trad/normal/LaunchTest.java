package com.lannozo.projectAngel.trad.normal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A1 licence check. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void licenceServerRefusesSoTheGameNeverStarts() {
		CheckLicense launcher = Robolectric.buildActivity(CheckLicense.class).setup().get();
		assertFalse(launcher.passOnUnavailableDataNetwork());
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertTrue(launcher.isFinishing());
	}
}
