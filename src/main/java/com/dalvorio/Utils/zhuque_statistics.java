/*
 * Builds one of two reports as a list of name/value pairs: login() carries device, network,
 * locale, SIM and screen details, and pay() carries the payment fields. Both read Utils' static
 * fields at the moment of the call. add() turns any null into an empty value so every name is
 * still sent. send() appends the channel key and posts the list to Utils.url_statistics on a new
 * thread, so the caller never waits on the network.
 */
package com.dalvorio.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reports logins and payments to the statistics server (Utils.url_statistics), off the main
 * thread, with the fields that Utils.init and Utils.payDobilling gathered.
 */
public class zhuque_statistics {

	//统计登录
	public static void login() {
		// The action pair is added directly because its value is a constant and can never be null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "login"));
		add(params, "platform_id", Utils.platform_id);
		add(params, "product_id", Utils.product_id);
		add(params, "package_name", Utils.package_name);
		add(params, "android_id", Utils.android_id);
		add(params, "device_id", Utils.device_id);
		add(params, "device_imei", Utils.device_imei);
		add(params, "device_brand", Utils.device_brand);
		add(params, "device_model", Utils.device_model);
		add(params, "device_board", Utils.device_board);
		add(params, "device_manufacturer", Utils.device_manufacturer);
		add(params, "device_os", Utils.device_os);
		add(params, "device_version", Utils.device_version);
		add(params, "network_type", Utils.network_type);
		add(params, "network_mac", Utils.network_mac);
		add(params, "network_ip", Utils.network_ip);
		add(params, "network_country_iso", Utils.network_country_iso);
		add(params, "network_operator", Utils.network_operator);
		add(params, "network_operator_name", Utils.network_operator_name);
		add(params, "local_country", Utils.local_country);
		add(params, "local_language", Utils.local_language);
		add(params, "local_timezone", Utils.local_timezone);
		add(params, "phone_type", Utils.phone_type);
		add(params, "phone_imsi", Utils.phone_imsi);
		add(params, "phone_tel", Utils.phone_tel);
		add(params, "sim_country_iso", Utils.sim_country_iso);
		add(params, "sim_operator", Utils.sim_operator);
		add(params, "sim_operator_name", Utils.sim_operator_name);
		add(params, "sim_number", Utils.sim_number);
		add(params, "sim_state", Utils.sim_state);
		add(params, "screen_width", Utils.screen_width);
		add(params, "screen_height", Utils.screen_height);
		add(params, "screen_density", Utils.screen_density);
		send(params);
	}

	//统计充值
	public static void pay() {
		// Besides the payment fields it carries only the platform, product and device ids; the
		// device details travel in the login report alone.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "pay"));
		add(params, "platform_id", Utils.platform_id);
		add(params, "product_id", Utils.product_id);
		add(params, "device_id", Utils.device_id);
		add(params, "pay_type", Utils.pay_type);
		add(params, "pay_billing", Utils.pay_billing);
		add(params, "pay_code", Utils.pay_code);
		add(params, "pay_item_name", Utils.pay_item_name);
		add(params, "pay_item_price", Utils.pay_item_price);
		send(params);
	}

	/**
	 * For example, a null Utils.phone_tel is posted as phone_tel with an empty value rather than
	 * being dropped.
	 */
	private static void add(List<NameValuePair> params, String name, String value) {
		params.add(new BasicNameValuePair(name, value == null ? "" : value));
	}

	/**
	 * channel_key is always the last pair. The list is read later by the thread, so the caller
	 * must not reuse or change it. Whatever Utils.post returns or throws never reaches the caller.
	 */
	private static void send(final List<NameValuePair> params) {
		add(params, "channel_key", Utils.zhuque_channel_key);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Utils.post(Utils.url_statistics, params);
			}
		}).start();
	}
}
