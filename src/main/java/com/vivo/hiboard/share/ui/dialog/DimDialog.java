/*
 * Dialog base that dims the window behind it to 0.3 and restyles its window after every show,
 * using the default style while styleId is -1.
 */
package com.vivo.hiboard.share.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.vivo.hiboard.share.util.WindowUtil;

class DimDialog extends Dialog {

	private int styleId = -1;

	public DimDialog(Context context, int theme) {
		super(context, theme);
		if (getWindow() != null) {
			getWindow().setDimAmount(0.3f);
		}
	}

	@Override
	public void show() {
		super.show();
		if (styleId == -1) {
			WindowUtil.applyDefaultStyle(getWindow(), getContext());
		} else {
			WindowUtil.applyStyle(getWindow(), styleId);
		}
	}

}
