/*
 * Shows a home grid of nine cells whose positions map to actions in onItemClick: sharing (behind
 * an interstitial ad when one is loaded), opening the root check screen, the store pages and an
 * IMEI dialog. A battery broadcast receiver writes the charge level and free RAM into the
 * adapter's text array, which redraws the grid. A banner ad follows the activity's pause, resume
 * and destroy calls, and a fresh interstitial is requested on each resume.
 */
package com.zennefen.rootverifier;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class HomeScreen extends Activity implements AdapterView.OnItemClickListener {
	private GridAdapter adapter;
	private AdView mAdViewTop;
	private InterstitialAd mInterstitial;

	/**
	 * Each battery broadcast also refreshes the memory cell, so the RAM figure changes only when a
	 * battery update arrives; a broadcast without a level extra shows as 0.
	 */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctxt, Intent intent) {
			int level = intent.getIntExtra("level", 0);
			HomeScreen.this.showBatteryLevel(String.valueOf(level) + "% remaning");
			HomeScreen.this.showFreeMemory();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.homescreen2);
		mAdViewTop = findViewById(R.id.adViewtop);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdViewTop.loadAd(adRequest);

		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));
		// Closing the interstitial continues to the share screen, so the ad sits between the tap
		// and the share action rather than replacing it.
		mInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				onShareClicked();
			}
		});

		GridView grid = findViewById(R.id.gridview);
		grid.setOnItemClickListener(this);
		adapter=new GridAdapter(this);
		grid.setAdapter(adapter);
		// Registered after the adapter is set, because onReceive writes into it; the battery
		// broadcast is sticky, so the current level arrives right after registration.
		registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

	}

	private void requestNewInterstitial() {
		mInterstitial.loadAd(new AdRequest.Builder().build());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mAdViewTop != null) {
			mAdViewTop.destroy();
		}
		mAdViewTop = null;
		// Pairs with the registration in onCreate; the receiver lives exactly as long as the
		// activity.
		unregisterReceiver(mBatInfoReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mAdViewTop != null) {
			mAdViewTop.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mAdViewTop != null) {
			mAdViewTop.resume();
		}

		// Runs on every resume, so after an interstitial has been shown and the user comes back, a
		// new one is requested for the next share tap.
		requestNewInterstitial();
	}

	private void onRateAppClicked() {
		final String APP_PNAME = "com.zennefen.rootverifier";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME));
		startActivity(intent);
	}

	private void onMoreFromClicked() {
		String url = "https://play.google.com/store/apps/developer?id=Sample+Studio";
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}

	private void showBatteryLevel(String text) {

		adapter.updateBattery(text);
	}

	private void showFreeMemory() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// availMem is in bytes, and dividing by 1048576 gives whole megabytes rounded down, e.g.
		// 3221225472 bytes gives 3072.
		long availableMegs = mi.availMem / 1048576L;
		adapter.updateMemory(String.valueOf(availableMegs) + " MB RAM left");
	}



	private void onRootClicked() {
		Intent myIntent = new Intent(getBaseContext(), RootScreen.class);
		startActivity(myIntent);
		overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);

	}

	private void onIMEIClicked() {
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String imeino = telephonyManager.getDeviceId();
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("IMEI NO");
		// setCancelable(false) blocks the back key and outside touches, so the OK button is the
		// only way to close the dialog.
		alertDialogBuilder.setMessage(imeino).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	private void onShareClicked() {
		Intent myIntent = new Intent(getBaseContext(), ShareBackupActivity.class);
		startActivity(myIntent);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Positions follow the cell order in the adapter's arrays; cells 1 and 2 only display
		// battery and memory values and have no case, and cells 3 and 5 are disabled.
		switch (pos) {
		case 0:
			// Share
			if (mInterstitial.isLoaded()) {
				mInterstitial.show();
			} else {
				onShareClicked();
			}
			break;
		case 4:
			// Root check
			onRootClicked();
			break;
		case 6:
			// More apps
			onMoreFromClicked();
			break;
		case 7:
			// Check IMEI
			onIMEIClicked();
			break;
		case 8:
			// rate us
		onRateAppClicked();

			break;
		}

	}

	private class GridAdapter extends BaseAdapter {

		private Context mContext;

		// null entries are empty, disabled cells
		private final  String[] texts = {"Share Apk","Battery" ,"Memory" ,null,"Root Verifier" ,null ,
		"More app","Check IMEI No" ,"Rate us" };

		/**
		 * Each index pairs with the same index in texts, and the positions must match the cases
		 * in onItemClick. A 0 entry sits at each null text slot.
		 */
		private final  int[] imgs = {R.drawable.share ,R.drawable.battery,R.drawable.memory,0,R.drawable.root1,0,R.drawable.more
				,R.drawable.imei ,R.drawable.rate};

		GridAdapter(Context ctx) {
			mContext = ctx;
		}
		
		
		/**
		 * Index 1 is the battery cell; notifyDataSetChanged makes the grid call getView again to
		 * show the new text.
		 */
		public void updateBattery(String text) {
			 texts[1] = text;
		    notifyDataSetChanged();
		}
		
		public void updateMemory(String text) {
			 texts[2] = text;
		    notifyDataSetChanged();
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return (texts[position] != null);

		}

		@Override
		public int getCount() {
			return texts.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// convertView is not reused; every call inflates a new cell, so each redraw triggered
			// by the receiver rebuilds all nine cells.
			View view = inflater.inflate(R.layout.gridelement, null);
			TextView tv = view.findViewById(R.id.gridtext);
			tv.setTextSize(12);
			ImageView iv = view.findViewById(R.id.gridimg);

			// Empty slots get the first cell's content but are set INVISIBLE, which still takes up
			// layout space, so the grid keeps its gaps and later cells stay in their columns.
			if (texts[pos] == null) {
				tv.setText(texts[0]);
				tv.setVisibility(View.INVISIBLE);
				iv.setImageResource(imgs[0]);
				iv.setVisibility(View.INVISIBLE);
			} else {
				tv.setText(texts[pos]);
				iv.setImageResource(imgs[pos]);
			}

			view.setBackgroundResource(R.drawable.griditembg);

			return view;
		}
	}

}
