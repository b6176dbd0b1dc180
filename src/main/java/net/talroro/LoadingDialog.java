/*
 * A dialog that cannot be cancelled by the user, showing the circle progress layout with no title
 * bar on a transparent window.
 */
package net.talroro;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import net.noonplayer.R;

/** Modal spinner shown while a request runs. */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int style) {
		super(context, style);
		// The no-title feature has to be requested before setContentView, or Android rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_circle_progressbar);
		setCancelable(false);
		if (getWindow() != null)
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
