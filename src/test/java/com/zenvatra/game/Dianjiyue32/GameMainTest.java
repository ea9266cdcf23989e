/*
 * Robolectric tests drive GameMain through its lifecycle and check its WebView commands, banner
 * visibility, dialogs and store intent. The helpers read the WebView's last loaded URL, register
 * fake player packages in the shadow package manager, build a fresh activity to capture any
 * start-up prompt, and click dialog buttons before idling the main looper so that posted work
 * runs. Dialog tracking in ShadowAlertDialog is global, and installed packages persist within a
 * test, so each test's order of installs, builds and clicks matters.
 */
package com.zenvatra.game.Dianjiyue32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adwhirl.AdWhirlLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameMainTest
{
	private static String lastUrl(GameMain activity)
	{
		// Every loadUrl call counts here, javascript: commands included, so this returns the most
		// recent command sent to the game page.
		return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	private static void installFlash(String versionName, int versionCode)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = "com.adobe.flashplayer";
		info.versionName = versionName;
		info.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static String promptAtStart()
	{
		// Clearing first means a null result means this build showed no dialog, rather than
		// returning one left over from an earlier build.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(GameMain.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	private static void click(int button)
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling runs whatever the click posted, such as starting an activity or finishing, before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String string(int id)
	{
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void startLoadsTheGameAndAddsTheBanner() throws Exception
	{
		GameMain activity = Robolectric.buildActivity(GameMain.class).create().get();
		assertTrue(((WebView) activity.findViewById(R.id.webView)).getSettings().getJavaScriptEnabled());
		assertEquals("file:///android_asset/main.swf", lastUrl(activity));
		// Checks that the packaged asset exists and begins with the expected first byte.
		assertEquals('F', activity.getAssets().open("main.swf").read());
		// The banner sits at index 1 of the main layout, and the timer test relies on that same
		// index.
		assertTrue(((ViewGroup) activity.findViewById(R.id.layout_main)).getChildAt(1) instanceof AdWhirlLayout);
	}

	@Test
	public void flashCheckPromptsForAMissingOrOldPlayer()
	{
		assertEquals(string(R.string.msgTip), promptAtStart());
		// A package with a null version name still gets the missing-player prompt.
		installFlash(null, 102000000);
		assertEquals(string(R.string.msgTip), promptAtStart());
		installFlash("10.1", 101999999);
		assertEquals(string(R.string.msgTipVersion), promptAtStart());
		// Of the package states tried here, only 10.2 with code 102000000 lets start-up pass
		// without a prompt.
		installFlash("10.2", 102000000);
		assertNull(promptAtStart());
	}

	@Test
	public void yesOpensTheStorePageOnlyWhenAStoreCanTakeIt()
	{
		GameMain activity = Robolectric.buildActivity(GameMain.class).setup().get();
		click(AlertDialog.BUTTON_POSITIVE);
		// When nothing resolves the store intent, a yes click starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());

		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.adobe.flashplayer"));
		ResolveInfo resolveInfo = new ResolveInfo();
		resolveInfo.activityInfo = new ActivityInfo();
		resolveInfo.activityInfo.packageName = "com.android.vending";
		// Once a resolver is registered, the same click starts the intent; filterEquals compares
		// its action and data.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, resolveInfo);
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(store.filterEquals(shadowOf(activity).getNextStartedActivity()));
	}

	@Test
	public void timerTicksHideTheBannerAtTenAndShowItAtFifteen()
	{
		GameMain activity = Robolectric.buildActivity(GameMain.class).setup().get();
		View banner = ((ViewGroup) activity.findViewById(R.id.layout_main)).getChildAt(1);
		// Ticks go straight to m_Handle and the main looper is not idled, so the activity's own
		// timer adds none here; the ticks it may have run during setup only bound the first run.
		assertTrue(ticksUntil(activity, banner, View.INVISIBLE) <= 11);
		// Across these runs the banner stays hidden for 5 ticks and visible for 10, which is a
		// 15-tick cycle.
		assertEquals(5, ticksUntil(activity, banner, View.VISIBLE));
		assertEquals(10, ticksUntil(activity, banner, View.INVISIBLE));
	}

	private static int ticksUntil(GameMain activity, View banner, int visibility)
	{
		int ticks = 0;
		// The cap ends the loop if the banner never reaches the wanted state; the count of 100
		// then fails the exact assertions.
		while (banner.getVisibility() != visibility && ticks < 100)
		{
			Message tick = new Message();
			tick.what = 1;
			// dispatchMessage calls the handler at once on this thread and skips the message
			// queue.
			activity.m_Handle.dispatchMessage(tick);
			ticks++;
		}
		return ticks;
	}

	@Test
	public void backAsksBeforeExiting()
	{
		GameMain activity = Robolectric.buildActivity(GameMain.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Returning true consumes back, so the activity waits for the dialog and does not finish
		// yet.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(string(R.string.exitTip), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		// The second press shows a new dialog, and click then acts on that latest one.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void resumeAndPauseTellTheGameToPlayAndStop()
	{
		ActivityController<GameMain> controller = Robolectric.buildActivity(GameMain.class).setup();
		GameMain activity = controller.get();
		// setup runs through resume, so the play command is already the last URL.
		assertEquals("javascript:callJsPlay()", lastUrl(activity));
		controller.pause();
		assertEquals("javascript:callJsStop()", lastUrl(activity));
		controller.resume();
		assertEquals("javascript:callJsPlay()", lastUrl(activity));
		((WebView) activity.findViewById(R.id.webView)).loadUrl("about:blank");
		// The URL stays about:blank, so calling gameResume directly loads nothing; the play
		// command comes from the resume path.
		activity.gameResume();
		assertEquals("about:blank", lastUrl(activity));
	}
}
