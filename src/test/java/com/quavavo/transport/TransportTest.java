/*
 * Drives MainActivity under Robolectric as a user would. launch builds the activity and pulls the
 * DrawView out of the content layout. frames draws onto an offscreen canvas and then advances the
 * main looper 2 ms per frame. touch and tap send motion events at points derived from the view's
 * buttonR, canvX and canvY. Default SharedPreferences ("OPENVAL", "MUSIC", "VIBRATE") and
 * DrawView's static interstitial fields outlive each launch, so several starts in one test see
 * earlier values. The InterstitialAd used here posts its load, show and dismiss callbacks to the
 * main looper, so idling the looper is what completes an ad.
 */
package com.quavavo.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TransportTest.StoppingSoundPool.class)
public class TransportTest {

    /** SoundPool.stop is native, so Robolectric's own shadow does not see it: this one records it. */
    @Implements(SoundPool.class)
    public static class StoppingSoundPool extends ShadowSoundPool {
        /**
         * One list per shadowed SoundPool; the hold test extracts the one for view.soundPool and
         * clears it before use.
         */
        final List<Integer> stopped = new ArrayList<>();

        @Implementation
        public void stop(int streamID) {
            stopped.add(streamID);
        }
    }

    MainActivity activity;
    DrawView view;
    Canvas canvas;

    /** Starts the app as its launcher does. */
    private void launch() {
        // setup runs the activity through resume and makes it visible, so the view is laid out and
        // has a real width and height.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Child 0 of the content frame is the LinearLayout from onCreate, and its child 0 is the
        // DrawView, added before the AdView.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        view = (DrawView) ((ViewGroup) content).getChildAt(0);
        // A canvas the size of the view lets draw see the real dimensions; createBitmap throws if
        // the view still had zero width or height.
        canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
    }

    private void start() {
        launch();
        // The first draw is what the tests expect to load the menu, count the open and reveal the
        // banner.
        frames(1);
    }

    /** Draws n frames, letting the view's own 2 ms handler run after each. */
    private void frames(int n) {
        for (int i = 0; i < n; i++) {
            view.draw(canvas);
            // idleFor runs any main-looper task due within those 2 ms, including posted ad
            // callbacks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
        }
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Arguments are downTime, eventTime, action, x, y and metaState; both times are "now", so
        // each event is a fresh gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Centre of the menu's top row button n places left of the top-right corner. */
    private void tapTopRow(int n) {
        float r = view.buttonR;
        // Buttons sit r/5 from the edge with a step of r + r/5. For example, with r = 100, n = 0
        // gives (canvX − 70, 70) and n = 1 gives (canvX − 190, 70).
        tap(view.canvX - r / 5 - r / 2 - n * (r + r / 5), r / 5 + r / 2);
    }

    /** Centre of the right column's button in row n (0 is the sound toggle's row). */
    private void tapRightColumn(int row) {
        float r = view.buttonR;
        // Same x as tapTopRow(0), stepping down by r + r/5; with r = 100, row 1 is at y = 190.
        tap(view.canvX - r / 5 - r / 2, r / 5 + r / 2 + row * (r + r / 5));
    }

    private void enterInstruments() {
        // With no first interstitial, the centre tap switches to action 1 at once instead of
        // waiting for an ad to be dismissed.
        DrawView.mInterstitialAd = null;
        tap(view.canvX / 2, view.canvY / 2);
        frames(1);
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private ShadowSoundPool sounds() {
        return shadowOf(view.soundPool);
    }

    private Uri nextStartedUri() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next launch.
        return shadowOf(activity).getNextStartedActivity().getData();
    }

    @Test
    public void startShowsTheMenuAndTheBanner() {
        launch();
        // Before any frame is drawn, the banner is still hidden.
        assertEquals(View.GONE, activity.adView.getVisibility());
        frames(1);
        assertEquals(0, view.action);
        assertEquals(view.getWidth(), view.bitmap_fon.getWidth());
        assertNotNull(view.bitmap_start);
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
    }

    @Test
    public void eachStartCountsAndTheFourthShowsTheLikeButton() {
        // Each start launches a new activity over the same preferences, so OPENVAL climbs 1 to 4
        // and the like button is expected only on the fourth.
        for (int opened = 1; opened <= 4; opened++) {
            start();
            assertEquals(opened, preferences().getInt("OPENVAL", 0));
            assertEquals(opened >= 4, view.isLikeVisible);
        }
    }

    @Test
    public void soundToggleSwitchesMusicBothWaysOnceTheViewHasDrawnAWhile() {
        start();
        // A tap right after start is expected to be ignored: no MUSIC key is written until 25
        // frames (50 ms of looper time) have passed.
        tapTopRow(0);
        assertFalse(preferences().contains("MUSIC"));
        frames(25);
        tapTopRow(0);
        assertFalse(preferences().getBoolean("MUSIC", true));
        // A second tap with no frames in between is ignored again, so MUSIC stays false until
        // another 25 frames pass.
        tapTopRow(0);
        assertFalse(preferences().getBoolean("MUSIC", true));
        frames(25);
        tapTopRow(0);
        assertTrue(preferences().getBoolean("MUSIC", false));
    }

    @Test
    public void vibrateToggleSwitchesBothWaysWithAClickOnlyWhenSoundIsOn() {
        start();
        tapTopRow(1);
        assertFalse(preferences().contains("VIBRATE"));
        frames(25);
        tapTopRow(1);
        assertFalse(preferences().getBoolean("VIBRATE", true));
        // Sound is still on here, so turning vibration off plays one click.
        assertEquals(1, sounds().getResourcePlaybacks(R.raw.click).size());
        frames(25);
        // Sound goes off here, so switching vibration back on adds no click and the count stays at
        // 1.
        tapTopRow(0);
        frames(25);
        tapTopRow(1);
        assertTrue(preferences().getBoolean("VIBRATE", false));
        assertEquals(1, sounds().getResourcePlaybacks(R.raw.click).size());
    }

    @Test
    public void policyButtonOpensThePolicy() {
        start();
        float r = view.buttonR;
        // The top-left button, at r/5 + r/2 on both axes, is expected to open the policy page
        // through ACTION_VIEW.
        tap(r / 5 + r / 2, r / 5 + r / 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://docs.example/privacy-policy", intent.getDataString());
    }

    @Test
    public void likeButtonOpensTheMarketOrElseTheStorePage() {
        // Preset to 3 so this start is the fourth open and the like button takes row 1 of the
        // right column.
        preferences().edit().putInt("OPENVAL", 3).commit();
        start();
        tapRightColumn(1);
        assertEquals("market://details?id=com.quavavo.transport", nextStartedUri().toString());

        String storePage = "https://play.google.com/store/apps/details?id=com.quavavo.transport";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "com.android.browser.BrowserActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(storePage)), browser);
        // checkActivities(true) makes startActivity throw for intents nothing resolves. Only the
        // https store page has a resolver, so the market link fails and the view is expected to
        // fall back to that page.
        shadowOf(activity.getApplication()).checkActivities(true);
        tapRightColumn(1);
        assertEquals(storePage, nextStartedUri().toString());
    }

    @Test
    public void facebookButtonOpensTheAppWhenInstalledElseTheWebPage() {
        String page = "https://www.facebook.com/groups/000000000000000";
        start();
        // With fewer than four opens, row 1 holds the Facebook button instead of the like button.
        tapRightColumn(1);
        assertEquals(page, nextStartedUri().toString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = "com.facebook.katana";
        facebook.versionCode = 3002850;
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        tapRightColumn(1);
        assertEquals("fb://facewebmodal/f?href=" + page, nextStartedUri().toString());
    }

    @Test
    public void startShowsTheLoadedAdAndItsDismissalEntersTheInstruments() {
        start();
        // The frame's looper idling already ran the posted load callback, so an ad is present.
        InterstitialAd ad = DrawView.mInterstitialAd;
        assertNotNull(ad);
        tap(view.canvX / 2, view.canvY / 2);
        // With an ad loaded, the tap shows it and action stays 0 until the posted show-and-dismiss
        // callback runs.
        assertEquals(0, view.action);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, view.action);
        // Dismissal is expected to request a replacement, so a different ad object is loaded
        // afterwards.
        assertNotSame(ad, DrawView.mInterstitialAd);

        start();
        DrawView.mInterstitialAd = null;
        tap(view.canvX / 2, view.canvY / 2);
        // With no ad, the centre tap enters the instruments at once.
        assertEquals(1, view.action);
    }

    @Test
    public void arrowsWrapAroundAndTheSecondAdMakesTheStepWhenDismissed() {
        start();
        // Without the second interstitial, arrow taps step the screen immediately.
        DrawView.mInterstitialAd2 = null;
        enterInstruments();
        sounds().clearPlayed();
        tap(view.canvX / 30, view.canvY / 2);
        // Screens run 1 to 9 and wrap: the left arrow at canvX/30 takes screen 1 to 9, and the
        // right arrow takes 9 back to 1.
        assertEquals(9, view.screen);
        frames(1);
        tap(view.canvX - view.canvX / 30, view.canvY / 2);
        assertEquals(1, view.screen);
        assertEquals(2, sounds().getResourcePlaybacks(R.raw.click).size());
        frames(1);

        // Idling runs the posted load, so the second ad is present for the next arrow tap.
        view.requestNewInterstitial2();
        shadowOf(Looper.getMainLooper()).idle();
        tap(view.canvX - view.canvX / 30, view.canvY / 2);
        // With the second ad showing, the step waits; the screen moves to 2 only after the posted
        // dismissal runs.
        assertEquals(1, view.screen);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, view.screen);
        assertEquals(3, sounds().getResourcePlaybacks(R.raw.click).size());
    }

    @Test
    public void holdingAnInstrumentPlaysLoopsAnimatesAndVibratesUntilLifted() {
        start();
        enterInstruments();
        sounds().clearPlayed();
        // The custom shadow is extracted to see stop calls, which Robolectric's own shadow does
        // not record.
        List<Integer> stopped = ((StoppingSoundPool) Shadow.extract(view.soundPool)).stopped;
        stopped.clear();
        float x = view.canvX / 2, y = view.canvY / 2;
        touch(MotionEvent.ACTION_DOWN, x, y);
        List<Bitmap> shown = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            frames(1);
            shown.add(shadowOf(view.bitmap_pila).getCreatedFromBitmap());
        }
        // One frame per draw: the first frame is shown twice, then 2, 3 and 4;
        // getCreatedFromBitmap names the source each copy came from.
        assertEquals(Arrays.asList(view.bitmap_tool1_1, view.bitmap_tool1_1, view.bitmap_tool1_2, view.bitmap_tool1_3, view.bitmap_tool1_4), shown);
        assertTrue(sounds().wasResourcePlayed(R.raw.sound_01));
        // A loop of −1 in SoundPool.play repeats the sound until it is stopped.
        assertEquals(-1, sounds().getResourcePlaybacks(R.raw.sound_01).get(0).loop);
        assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());

        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
        // Lifting is expected to stop exactly the stream id kept in soundStop and restore the
        // first frame.
        assertEquals(Arrays.asList(view.soundStop), stopped);
        assertEquals(view.bitmap_tool1_1, shadowOf(view.bitmap_pila).getCreatedFromBitmap());
    }

    @Test
    public void withSoundAndVibrateOffAnInstrumentOnlyAnimates() {
        // Written before start so the new view reads both switches as off.
        preferences().edit().putBoolean("MUSIC", false).putBoolean("VIBRATE", false).commit();
        start();
        enterInstruments();
        touch(MotionEvent.ACTION_DOWN, view.canvX / 2, view.canvY / 2);
        frames(3);
        // After three frames the animation is on its second image, as in the hold test, even with
        // sound and vibration off.
        assertEquals(view.bitmap_tool1_2, shadowOf(view.bitmap_pila).getCreatedFromBitmap());
        assertTrue(sounds().getResourcePlaybacks(R.raw.sound_01).isEmpty());
        assertFalse(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void exitGoesBackToTheMenuThroughTheLoadedAd() {
        start();
        enterInstruments();
        view.requestNewInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        // Both offsets derive from canvX. For example, canvX = 1080 gives exitX = 1080 − 90 − 10 =
        // 980 and exitY = 90 + 10 = 100.
        float exitX = view.canvX - view.canvX / 12 - 10, exitY = view.canvX / 12 + 10;
        tap(exitX, exitY);
        // With the ad loaded, the exit tap keeps action 1 until the posted dismissal runs.
        assertEquals(1, view.action);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, view.action);

        start();
        enterInstruments();
        // enterInstruments nulled the loaded ad and none was requested, so the exit tap returns to
        // the menu at once.
        tap(exitX, exitY);
        assertEquals(0, view.action);
    }
}
