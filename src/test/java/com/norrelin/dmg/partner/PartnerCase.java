package com.norrelin.dmg.partner;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.norrelin.dmg.AppCase;
import com.norrelin.dmg.R;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the partner tests. */
abstract class PartnerCase extends AppCase {
	/** Presses OK in the confirm popup that AlertDialogUtil shows. */
	static void confirm() {
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(pw);
		pw.getContentView().findViewById(R.id.btn_ok).performClick();
	}
}
