/*
 * Shows a debug dialog titled with an event name and holding the event's JSON text, built from a
 * builder stored in CommonUtils.
 */
package org.cyritra.hdc.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

final class DialogPoster implements Runnable {
	DialogPoster(final Context context, final String title, final String message) {
		this.context = context;
		this.title = title;
		this.message = message;
	}

	@Override
	public void run() {
		// The builder is made once from the first poster's context and reused by every later
		// poster.
		if (CommonUtils.dialogBuilder == null) {
			CommonUtils.dialogBuilder = new AlertDialog.Builder(context);
		}
		CommonUtils.dialogBuilder.setNegativeButton("确定", null);
		AlertDialog dialog = CommonUtils.dialogBuilder.create();
		dialog.setTitle("上传 " + title + " 事件");
		FrameLayout layout = new FrameLayout(context);
		layout.setBackgroundColor(Color.argb(255, 221, 221, 221));
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		TextView v = new TextView(context);
		v.setText(message);
		v.setTextColor(Color.WHITE);
		v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		layout.addView(v, fp);
		dialog.setView(layout);
		// TYPE_SYSTEM_ALERT lets the dialog show from a non-activity context, which Android allows
		// only with the system alert window permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	final Context context;
	final String title;
	final String message;
}
