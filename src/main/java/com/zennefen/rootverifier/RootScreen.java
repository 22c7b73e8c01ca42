/*
 * Shows one text view saying whether the device looks rooted: the build tags contain test-keys, or
 * an su binary exists at one of three fixed paths.
 */
package com.zennefen.rootverifier;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

public class RootScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView tv = new TextView(this);
		tv.setText(isRooted() ? "This device is rooted" : "This device is not rooted");
		setContentView(tv);
	}

	private boolean isRooted() {
		if (Build.TAGS.contains("test-keys")) {
			return true;
		}
		// Any one path existing is enough, and the first hit returns at once.
		for (String path : new String[] {"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
