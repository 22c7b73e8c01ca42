/*
 * Lists every installed application by its label and, when one is tapped, offers that app's APK
 * file to other apps through a share chooser. The labels are built in the same order as the apps
 * field, so a list position picks the matching ApplicationInfo. The field is filled in onCreate
 * and read on each click.
 */
package com.zennefen.rootverifier;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareBackupActivity extends Activity implements AdapterView.OnItemClickListener {
	private List<ApplicationInfo> apps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PackageManager pm = getPackageManager();
		apps = pm.getInstalledApplications(0);
		List<String> labels = new ArrayList<>();
		for (ApplicationInfo app : apps) {
			labels.add(app.loadLabel(pm).toString());
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("application/vnd.android.package-archive");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(apps.get(pos).sourceDir)));
		startActivity(Intent.createChooser(share, "Share APK"));
	}
}
