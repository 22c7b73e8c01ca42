/*
 * Drives the launcher activity under Robolectric through its nine-cell grid. Each test taps a
 * cell, sends a broadcast or runs the lifecycle, then checks the started intent, the dialog or the
 * cell text. The launcher activity comes from the manifest's launch intent, so no test names the
 * home class. start can build any activity an explicit intent names, and content reads the view
 * that activity set. Other activities are never really started, so their screens are checked by
 * launching them separately.
 */
package com.zennefen.rootverifier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<? extends Activity> home;
	private GridView grid;

	/**
	 * The intent must carry a component, because a null from getComponent() would throw here;
	 * setup() runs the activity through create, start and resume.
	 */
	private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup();
	}

	private static View content(Intent intent) throws Exception {
		// android.R.id.content is the frame that setContentView fills, so child 0 is the view the
		// activity set, such as RootScreen's TextView or ShareBackupActivity's ListView.
		return ((ViewGroup) start(intent).get().findViewById(android.R.id.content)).getChildAt(0);
	}

	@Before
	public void launch() throws Exception {
		home = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		grid = (GridView) home.get().findViewById(R.id.gridview);
	}

	private String text(int pos) {
		// Builds a fresh cell from the adapter each time, so the text reflects the adapter's
		// current data after a broadcast.
		return ((TextView) grid.getAdapter().getView(pos, null, grid).findViewById(R.id.gridtext)).getText().toString();
	}

	private Intent tap(int pos) {
		// A null view and id 0 are enough to fire the grid's item click listener. Robolectric
		// queues started activities, so this returns the next intent not yet taken, or null if the
		// click started nothing.
		grid.performItemClick(null, pos, 0);
		return shadowOf(home.get()).getNextStartedActivity();
	}

	@Test
	public void home_showsNineCellsAndHidesTheEmptyOnes() {
		// A null entry marks a cell that must be hidden and disabled, here positions 3 and 5, and
		// tapping it must start nothing.
		String[] labels = {"Share Apk", "Battery", "Memory", null, "Root Verifier", null, "More app",
				"Check IMEI No", "Rate us"};
		assertEquals(9, grid.getAdapter().getCount());
		for (int pos = 0; pos < 9; pos++) {
			View cell = grid.getAdapter().getView(pos, null, grid);
			TextView label = cell.findViewById(R.id.gridtext);
			ImageView image = cell.findViewById(R.id.gridimg);
			boolean shown = label.getVisibility() == View.VISIBLE;
			System.out.println(pos + ": " + (shown ? label.getText() : ""));
			assertNotNull(image.getDrawable());
			// A cell must hide or show its label and image together.
			assertEquals(label.getVisibility(), image.getVisibility());
			assertEquals(labels[pos] != null, shown);
			assertEquals(shown, grid.getAdapter().isEnabled(pos));
			if (shown) {
				assertEquals(labels[pos], label.getText().toString());
			} else {
				assertNull(tap(pos));
			}
		}
	}

	@Test
	public void batteryChanged_showsLevelAndWholeMebibytesLeft() {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 1610612736 bytes is 1.5 × 1024 × 1024 × 1024, so dividing by 1048576 gives the expected
		// 1536 whole mebibytes.
		memory.availMem = 1610612736L;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// Memory is set before the broadcast because the RAM label is expected to change with it;
		// idling the main looper delivers the broadcast before any cell is read.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("57% remaning", text(1));
		assertEquals("1536 MB RAM left", text(2));
		// With no level extra, the label must fall back to 0.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0% remaning", text(1));
	}

	@Test
	public void moreAppAndRateUs_viewTheirPages() {
		// Each tap takes its own intent from the queue, so the order of these two calls decides
		// which result is which.
		Intent more = tap(6);
		Intent rate = tap(8);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", more.getDataString());
		assertEquals("market://details?id=com.zennefen.rootverifier", rate.getDataString());
	}

	@Test
	public void checkImei_showsTheDeviceIdUntilOk() {
		// The shadow returns this fixed ID, which the dialog must show as its message.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		tap(7);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("IMEI NO", shadowOf(dialog).getTitle().toString());
		assertEquals("356938035643809", shadowOf(dialog).getMessage().toString());
		// Idling after the click lets the dismissal run before isShowing is checked.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void pauseResumeDestroy_unregisterTheBatteryReceiver() {
		// An extra pause and resume come before the full teardown, so the receiver must be gone
		// even after it has been registered and released more than once.
		home.pause().resume().pause().stop().destroy();
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void rootVerifier_slidesToRootScreenWhichGivesTheVerdict() throws Exception {
		Intent root = tap(4);
		// The slide animations must be requested on the home activity itself, right after it
		// starts RootScreen.
		assertEquals(R.anim.enter_from_left, shadowOf(home.get()).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.exit_to_right, shadowOf(home.get()).getPendingTransitionExitAnimationResourceId());
		assertEquals("This device is not rooted", ((TextView) content(root)).getText());
		// content(root) builds a new RootScreen, so the second check sees the changed tags.
		ShadowBuild.setTags("release-keys,test-keys");
		assertEquals("This device is rooted", ((TextView) content(root)).getText());
	}

	@Test
	public void shareApk_sendsTheTappedAppsApkThroughTheChooser() throws Exception {
		// Installs two packages with plain labels and APK paths, so the share list has known
		// entries to find.
		for (String name : new String[] {"Maps", "Notes"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = "app." + name;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.nonLocalizedLabel = name;
			info.applicationInfo.sourceDir = "/data/app/" + name + ".apk";
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		// The stub interstitial is loaded, so the first tap starts the share screen only through
		// show() and onAdClosed. show() clears the loaded flag, so the second tap must start the
		// same screen directly.
		Intent share = tap(0); // through the loaded ad's close
		assertEquals(share.getComponent(), tap(0).getComponent()); // no ad loaded now: straight
		// Each tap must have started exactly one activity.
		assertNull(shadowOf(home.get()).getNextStartedActivity());

		ListView list = (ListView) content(share);
		ArrayAdapter<String> labels = (ArrayAdapter<String>) list.getAdapter();
		assertTrue(labels.getPosition("Notes") >= 0);
		list.performItemClick(null, labels.getPosition("Maps"), 0);
		// The chooser wraps the real send intent in EXTRA_INTENT, so it is unwrapped before its
		// type and stream are checked.
		Intent send = shadowOf((Activity) list.getContext()).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("application/vnd.android.package-archive", send.getType());
		assertEquals(Uri.fromFile(new File("/data/app/Maps.apk")), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
