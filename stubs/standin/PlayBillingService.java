// Stand-in for Google Play's in-app billing service (IInAppBillingService, action
// com.android.vending.billing.InAppBillingService.BIND in package com.android.vending), as the
// anjlab billing library binds it. It owns nothing for the app until a run's own call pays for a
// product (pay: the purchase signed with the key the call gives, as Play signs with the app's
// key); owned products are listed until they are consumed.
package standin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlayBillingService extends IInAppBillingService.Stub {
	static final int OK = 0, ITEM_NOT_OWNED = 8;

	private final Context context;
	/** Owned products by purchase token: product id, purchase data, signature. */
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private int orders = 0;

	public PlayBillingService(Context context) {
		this.context = context;
	}

	/** The user pays for a product on Play's purchase screen: the result that screen returns. */
	public synchronized Intent pay(String productId, PrivateKey key) throws Exception {
		orders++;
		String token = productId + "." + orders;
		String data = new JSONObject().put("orderId", "GPA.0000-" + orders).put("packageName", context.getPackageName())
				.put("productId", productId).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("purchaseToken", token).toString();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(key);
		signer.update(data.getBytes());
		String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		owned.put(token, new String[] { productId, data, signature });
		return new Intent().putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", signature);
	}

	/** The products the app owns and has not consumed. */
	public synchronized List<String> owned() {
		List<String> ids = new ArrayList<String>();
		for (String[] purchase : owned.values()) ids.add(purchase[0]);
		return ids;
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return OK;
	}

	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
				.putExtra("productId", sku).putExtra("developerPayload", developerPayload);
		Bundle answer = answer(OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		return answer;
	}

	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> ids = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
		if ("inapp".equals(type)) {
			for (String[] purchase : owned.values()) {
				ids.add(purchase[0]);
				data.add(purchase[1]);
				signatures.add(purchase[2]);
			}
		}
		Bundle answer = answer(OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ids);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
	}

	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		throw unplayed();
	}

	public int stub(int apiVersion, String packageName, String type) {
		throw unplayed();
	}

	public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
		throw unplayed();
	}

	public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
		throw unplayed();
	}

	public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
		throw unplayed();
	}

	public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
		throw unplayed();
	}

	private static Bundle answer(int responseCode) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", responseCode);
		return answer;
	}

	private static UnsupportedOperationException unplayed() {
		return new UnsupportedOperationException("not played by this stand-in");
	}
}
