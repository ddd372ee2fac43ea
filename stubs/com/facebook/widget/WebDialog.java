// Stand-in for the Facebook SDK 3 WebDialog: instead of Facebook's page, a dialog with the
// request's text and Send and Cancel buttons; Send gives the new post or request id, Cancel none.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private static int lastId = 0;

	public final Button send;
	public final Button cancel;

	WebDialog(Context context, Bundle params, final String idKey, final OnCompleteListener listener) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		// Shows the request parameters as text, whereas the SDK loads Facebook's dialog page.
		text.setText(params.toString());
		send = new Button(context);
		send.setText("Send");
		cancel = new Button(context);
		cancel.setText("Cancel");
		layout.addView(text);
		layout.addView(send);
		layout.addView(cancel);
		setContentView(layout);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle values = new Bundle();
				// Ids here come from a counter starting at 1 for each process, not from Facebook's
				// servers.
				values.putString(idKey, String.valueOf(++lastId));
				dismiss();
				listener.onComplete(values, null);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onComplete(new Bundle(), null);
			}
		});
	}

	public static class Builder {
		private final Context context;
		private final Bundle params;
		private final String idKey;
		private OnCompleteListener listener;

		Builder(Context context, Bundle params, String idKey) {
			this.context = context;
			this.params = params;
			this.idKey = idKey;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, params, idKey, listener);
		}
	}

	public static class FeedDialogBuilder extends Builder {
		/**
		 * Ignores the session, which the SDK dialog uses for its access token.
		 */
		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			super(context, params, "post_id");
		}
	}

	public static class RequestsDialogBuilder extends Builder {
		public RequestsDialogBuilder(Context context, Session session, Bundle params) {
			super(context, params, "request");
		}
	}
}
