// Stand-in for the Presage SDK: once started, serves the next stocked advert (io.presage.b.a)
// by opening VideoAdActivity for it.
package io.presage;

import android.content.Context;
import android.content.Intent;

import io.presage.activities.VideoAdActivity;
import io.presage.b.e;
import io.presage.utils.IADHandler;

public class Presage {
	public static final String ADVERT_ID = "io.presage.extras.ADVERT_ID";

	private static final Presage instance = new Presage();

	private Context context;
	private boolean started = false;

	public static Presage getInstance() {
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void start() {
		started = context != null;
	}

	public void adToServe(String type, IADHandler handler) {
		e advert = started ? io.presage.b.a.a().next() : null;
		if (advert == null) {
			handler.onAdNotFound();
			return;
		}
		context.startActivity(new Intent(context, VideoAdActivity.class).putExtra(ADVERT_ID, advert.id));
		handler.onAdFound();
	}
}
