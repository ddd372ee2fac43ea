// Stand-in for Google+'s PlusOneButton: a "+1" button whose click hands its listener the +1
// intent for its URL.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

public class PlusOneButton extends Button {
	public interface OnPlusOneClickListener {
		void onPlusOneClick(Intent intent);
	}

	public PlusOneButton(Context context) {
		super(context);
		setText("+1");
	}

	public void initialize(final String url, final OnPlusOneClickListener listener) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPlusOneClick(new Intent("com.google.android.gms.plus.action.PLUS_ONE")
						.putExtra("com.google.android.gms.plus.intent.extra.URL", url));
			}
		});
	}
}
