package com.telvazo.Undeadland;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvorio.Utils.Utils;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.GameServer;

/** The game's native side: records each answer that Utils.payBackAction brings back. */
@Implements(Utils.class)
public class GameSide {
	static final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<String>();
	static GameServer server;

	@Implementation
	protected static void payBackAction(String code, String index) {
		answers.add(code + "," + index);
	}

	/** Launches the game as Android does, its servers pointed at this machine, with no answers yet. */
	public static Undeadland launch() throws IOException {
		if (server == null) server = new GameServer();
		Utils.url_statistics = server.url + "/api/sts.php?source=m";
		answers.clear();
		Undeadland game = Robolectric.buildActivity(Undeadland.class).setup().get();
		Utils.url_pay_order = server.url + "/gate/payment.do";
		Utils.url_pay_status = server.url + "/gate/orderStatus/";
		idle();
		return game;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next answer, running the main thread meanwhile; null when none comes within 10 s. */
	public static String answer() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			idle();
			String answer = answers.poll(50, TimeUnit.MILLISECONDS);
			if (answer != null) return answer;
		}
		return null;
	}

	/** Plays a request of the game's and gives its answer. */
	public static String request(String str_code, String str_billing, String str_name, String str_price)
			throws InterruptedException {
		Utils.payDobilling(Utils.pay_class_name, str_code, str_billing, str_name, str_price);
		return answer();
	}
}
