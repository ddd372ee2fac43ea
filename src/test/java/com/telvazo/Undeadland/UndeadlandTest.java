/*
 * Launches the game under Robolectric and checks that the Utils channel key, device OS and screen
 * width are set, and that a getcountryiso request answers "1,US".
 */
package com.telvazo.Undeadland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dalvorio.Utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UndeadlandTest {
	@Test
	public void startsEveryModuleAndAnswersTheCountry() throws Exception {
		GameSide.launch();
		assertEquals("undeadland_google", Utils.zhuque_channel_key);
		assertEquals("android", Utils.device_os);
		assertFalse(Utils.screen_width.isEmpty());
		assertEquals("1,US", GameSide.request("getcountryiso", "", "", ""));
	}
}
