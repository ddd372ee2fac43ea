/*
 * Prints the answers of a short session instead of asserting them. It covers Utils' country ISO
 * code, GoogleInterface's login check, an Ogury interstitial served from the one stocked admob ad
 * and a second admob interstitial with none left. It also prints the fields Utils.pay_order
 * returns for a PayPal order of 10, joined with bars.
 */
package com.telvazo.Undeadland;

import com.dalvorio.Utils.GoogleInterface;
import com.dalvorio.Utils.Ogury;
import com.dalvorio.Utils.Utils;
import com.dalvorio.Utils.admob;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: launches the game and plays its native side for a few requests of several modules. */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() throws Exception {
		InterstitialAd.stock(1);
		GameSide.launch();
		System.out.println("Utils getcountryiso -> " + GameSide.request("getcountryiso", "", "", ""));
		GoogleInterface.payDobilling("", "checklogin", "", "", "");
		System.out.println("GoogleInterface checklogin -> " + GameSide.answer());
		Ogury.payDobilling("", "interstitial", "", "", "");
		System.out.println("Ogury interstitial, only admob has one -> " + GameSide.answer());
		admob.payDobilling("", "interstitial", "", "", "");
		System.out.println("admob interstitial, none left -> " + GameSide.answer());
		System.out.println("Utils pay_order paypal 10 -> " + String.join(" | ", Utils.pay_order("paypal", "100 gold", "10", "{}")));
	}
}
