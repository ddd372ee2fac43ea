/*
 * Starts the Cocos2d-x activity, then sets up billing, sign-in, social and ad modules from string
 * resources, with Utils.init first. Each lifecycle callback forwards to the modules that take part
 * in it. onActivityResult gives GoogleBilling the first chance and stops when billing claims the
 * result; otherwise the result goes to super and then to the Google, Facebook and Twitter modules
 * in turn. The base activity's sign-in outcome is passed to GoogleInterface as code 1 on success
 * and 2 on failure.
 */
package com.telvazo.Undeadland;

import android.content.Intent;
import android.os.Bundle;

import com.dalvorio.Utils.FacebookInterface;
import com.dalvorio.Utils.GoogleBilling;
import com.dalvorio.Utils.GoogleInterface;
import com.dalvorio.Utils.Ogury;
import com.dalvorio.Utils.TwitterInterface;
import com.dalvorio.Utils.Utils;
import com.dalvorio.Utils.admob;
import com.dalvorio.Utils.applovin;
import com.dalvorio.Utils.sponsor;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: starts the engine and every module, and hands the activity's events on
 * to the modules.
 */
public class Undeadland extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.init(this, getString(R.string.lang_id), getString(R.string.platform_id), getString(R.string.product_id));
		GoogleBilling.init(getString(R.string.google_billing_key));
		GoogleInterface.init(this);
		FacebookInterface.onCreate(savedInstanceState);
		TwitterInterface.init(getString(R.string.twitter_consumer_key), getString(R.string.twitter_consumer_secret));
		admob.init(getString(R.string.admob_unit_id));
		applovin.init(getString(R.string.app_name));
		sponsor.init(getString(R.string.app_name), getString(R.string.sponsor_app_id), getString(R.string.sponsor_security_token));
		Ogury.init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FacebookInterface.onResume();
		// check_sponsor runs on every resume; AdsTest expects the offer wall's earned coins to be
		// answered to the game at this point.
		sponsor.check_sponsor();
	}

	@Override
	protected void onPause() {
		super.onPause();
		FacebookInterface.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		FacebookInterface.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Modules are shut down before super.onDestroy, while the activity is still alive.
		FacebookInterface.onDestroy();
		GoogleBilling.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result claimed by GoogleBilling reaches neither super nor any other module.
		if (GoogleBilling.handleActivityResult(requestCode, resultCode, data)) return;
		super.onActivityResult(requestCode, resultCode, data);
		GoogleInterface.onActivityResult(requestCode, resultCode, data);
		FacebookInterface.onActivityResult(requestCode, resultCode, data);
		TwitterInterface.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSignInSucceeded() {
		GoogleInterface.onLoginBackAction("1", "0");
	}

	@Override
	protected void onSignInFailed() {
		GoogleInterface.onLoginBackAction("2", "0");
	}
}
