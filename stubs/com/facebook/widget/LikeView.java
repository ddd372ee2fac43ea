// Stand-in for the Facebook SDK 3 LikeView: a "Like" button whose click starts the Facebook
// app's like screen (protocol action LIKE_DIALOG) for its object.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

public class LikeView extends Button {
	public static final String LIKE_DIALOG = "com.facebook.platform.action.request.LIKE_DIALOG";

	private String objectId;

	public LikeView(final Context context) {
		super(context);
		setText("Like");
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).startActivityForResult(new Intent("com.facebook.platform.PLATFORM_ACTIVITY")
						.setPackage(FacebookDialog.APP_PACKAGE)
						.putExtra("com.facebook.platform.protocol.PROTOCOL_ACTION", LIKE_DIALOG)
						.putExtra("object_id", objectId), FacebookDialog.REQUEST_CODE + 1);
			}
		});
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
}
