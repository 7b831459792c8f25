/*
 * Runs one full-screen view with two modes held in the field action: a menu (0) with a start
 * button, settings toggles and link buttons, and a player (1) that shows one of nine screens. Each
 * screen loops a sound and cycles a short frame animation while a finger is held down. onDraw
 * decodes and scales bitmaps for the current mode and screen as needed and picks the frame from
 * elapsedTime. It then posts a delayed Runnable that invalidates again and advances the shared
 * timers, so the view keeps redrawing itself. onTouchEvent hit-tests the same geometry onDraw
 * draws and changes the mode, screen and playback flags, which the next draw acts on. Two
 * interstitial ads are loaded at construction; when one is loaded, a mode switch or screen change
 * waits for that ad's dismiss callback instead of happening on the tap.
 */
package com.quavavo.transport;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Random;

/**
 * The hosting Activity must implement MyAdListener, because the constructor casts it; every draw
 * in either mode calls showBannerAd on it.
 */
class DrawView extends View {

    Bitmap bitmap_pila;
    Bitmap bitmap_fon;
    Bitmap bitmap_sound_on;
    Bitmap bitmap_sound_off;
    Bitmap bitmap_left;
    Bitmap bitmap_right;
    Bitmap bitmap_fb;
    Bitmap bitmap_exit;
    Paint paint;
    /**
     * Canvas width and height, refreshed on every draw; the touch hit tests read them, so a touch
     * before the first draw sees 0 for both.
     */
    float canvX, canvY;
    float touchX, touchY;
    float posX, posY;
    float touchX1, touchY1;
    final String appPackageName = "com.quavavo.transport";
    /**
     * backgroundLoaded and toolButtonsLoaded make the menu and player chrome decode once, at the
     * canvas size of the first draw in that mode; screenReady is cleared on every screen change,
     * finger up and ad dismissal so the next draw re-checks the current screen's frames and
     * restarts elapsedTime.
     */
    boolean backgroundLoaded = false;
    boolean toolButtonsLoaded = false;
    boolean screenReady = false;
    int loopIndex = 1;
    /**
     * Mode switch: 0 draws and hit-tests the menu, 1 the player; taps change it directly, or the
     * first ad's dismiss callback flips it.
     */
    int action = 0;
    int fon_scr;
    /**
     * Current player screen, 1 to 9; arrow taps wrap around at both ends, and screen-1 indexes
     * isTool and sounds.
     */
    int screen = 1;
    /**
     * Screen shown before the last arrow tap; its frames are recycled once the new screen has
     * loaded.
     */
    int lastscreen = screen;
    boolean isNewScreen = false;
    boolean first = false;
    /**
     * True while a finger holds the play area: the screen's sound loops, the frames cycle and the
     * device vibrates; cleared by finger up, arrow taps and the first ad's dismissal.
     */
    boolean pila = false;
    Bitmap bitmap_start;
    Bitmap bitmap_like;
    /**
     * Side length of the square menu buttons, derived from the canvas size on each draw.
     */
    float buttonR;
    boolean right = false;
    boolean isPlay = false;
    boolean isPlayed = false;
    /**
     * Makes the open counter advance only on the first draw of this view instance.
     */
    boolean firstEntry = true;
    boolean isLikeVisible = false;
    boolean isVibrate = false;
    Bitmap bitmap_tool1_1, bitmap_tool2_1, bitmap_tool3_1, bitmap_tool4_1, bitmap_tool5_1, bitmap_tool6_1, bitmap_tool7_1;
    Bitmap bitmap_tool1_2, bitmap_tool2_2, bitmap_tool3_2, bitmap_tool4_2, bitmap_tool5_2, bitmap_tool6_2, bitmap_tool7_2, bitmap_tool8_2, bitmap_tool9_2;
    Bitmap bitmap_tool1_3, bitmap_tool2_3, bitmap_tool3_3, bitmap_tool4_3, bitmap_tool5_3, bitmap_tool7_3;
    Bitmap bitmap_tool1_4, bitmap_tool2_4, bitmap_tool3_4, bitmap_tool4_4, bitmap_tool5_4, bitmap_tool7_4;
    Bitmap bitmap_tool8_1, bitmap_tool9_1, bitmap_policy;
    StringBuilder sb;

    /**
     * Per-screen flag, indexed by screen-1, telling whether that screen's frame bitmaps are
     * currently decoded; only indexes 0 to 8 are used.
     */
    boolean[] isTool = {false, false, false, false, false, false, false, false, false, false};
    Bitmap bitmap_vibrate_on, bitmap_vibrate_off;
    /**
     * SoundPool load IDs: sounds[i] is the looping sound for screen i+1.
     */
    int[] sounds = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    boolean isCycle1 = false, isCycle2 = false, isCycle3 = false, isCycle4 = false, isCycle5 = false, isCycle6 = false, isCycle7 = false;
    boolean isCycle8 = false, isCycle9 = false;
    /**
     * Stream ID of the last started play sound, passed to SoundPool.stop on finger up.
     */
    public int soundStop;
    int MAX_TOUCHPOINTS = 1;
    SharedPreferences preferences;
    SoundPool soundPool;
    public int sound_click;
    /**
     * Both the delay in milliseconds before each redraw Runnable runs and the step it adds to
     * every timer, so the timers count ticks of 2.
     */
    private int speedHandler = 2;
    /**
     * Debounce for the sound and vibrate toggles: a toggle needs it at 50 or more and resets it to
     * 0, so at least 25 ticks pass between two toggles.
     */
    private int musicHandler = 0;
    /**
     * Animation clock for the current press; reset to 0 whenever playback starts or stops or a
     * screen is readied.
     */
    private int elapsedTime = 0;
    private int allPlayedTime = 0;
    /**
     * Loaded ads, static so they are shared by every DrawView; each is null while loading, after a
     * failure and after being shown.
     */
    public static InterstitialAd mInterstitialAd;
    public static InterstitialAd mInterstitialAd2;
    /**
     * adsCount counts arrow taps since the last second-ad dismissal; once it reaches adsThreshold
     * and the second ad is loaded, the tap shows it. isAds false asks the next player draw to pick
     * a new threshold.
     */
    private boolean isAds = true;
    private int ads = 0;
    private int adsThreshold = 2;
    private int adsCount = 0;
    private boolean music, vibrate;
    /**
     * Saved count of app opens, advanced once per view instance in onDraw.
     */
    private int openVal;
    private final MyAdListener myAdListener;
    private Vibrator vibrator;
    boolean kosanie = false;

    /**
     * Reads the saved settings, casts the activity to MyAdListener (a ClassCastException if it
     * does not implement it), loads the nine screen sounds and the click sound, and starts loading
     * both ads.
     */
    public DrawView(Activity activity){
        super(activity);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        music = preferences.getBoolean("MUSIC", true);
        vibrate = preferences.getBoolean("VIBRATE", true);
        openVal = preferences.getInt("OPENVAL", 0);
        this.myAdListener = (MyAdListener) activity;
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        paint = new Paint();
        // Limited to one stream, so starting a new sound can stop the one already playing.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // Loading is asynchronous; a play call made before a sound finishes loading produces no
        // sound.
        sounds[0] = soundPool.load(this.getContext(), R.raw.sound_01, 1);
        sounds[1] = soundPool.load(this.getContext(), R.raw.sound_02, 1);
        sounds[2] = soundPool.load(this.getContext(), R.raw.sound_03, 1);
        sounds[3] = soundPool.load(this.getContext(), R.raw.sound_04, 1);
        sounds[4] = soundPool.load(this.getContext(), R.raw.sound_05, 1);
        sounds[5] = soundPool.load(this.getContext(), R.raw.sound_06, 1);
        sounds[6] = soundPool.load(this.getContext(), R.raw.sound_07, 1);
        sounds[7] = soundPool.load(this.getContext(), R.raw.sound_08, 1);
        sounds[8] = soundPool.load(this.getContext(), R.raw.sound_09, 1);
        sound_click = soundPool.load(this.getContext(), R.raw.click, 1);

        requestNewInterstitial();
        requestNewInterstitial2();
    }

    /**
     * Loads the ad shown on the start and exit taps. A successful load installs a callback whose
     * dismissal performs the deferred mode switch; a load or show failure nulls the field, so
     * later taps switch modes directly.
     */
    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(), "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback(){
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Flips between menu and player, the switch the start or exit tap
                                // left for this callback.
                                if (action == 0) {
                                    action = 1;
                                } else {
                                    action = 0;
                                }
                                if (music) soundPool.play(sound_click, 1, 1, 1, 0, 1);
                                // Forces the next draw to ready the current screen, and stops the
                                // animation in case a press was active.
                                screenReady = false;
                                pila = false;
                                mInterstitialAd = null;
                                // Starts loading the next ad only after dismissal, so the field
                                // stays null until that load succeeds.
                                requestNewInterstitial();
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Loads the ad shown on arrow taps once adsCount reaches adsThreshold; its dismissal performs
     * the screen change the tap deferred.
     */
    public void requestNewInterstitial2() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(), "ca-app-pub-0000000000000000/1111111111", adRequest, new InterstitialAdLoadCallback(){
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd2 = interstitialAd;
                mInterstitialAd2.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        mInterstitialAd2 = null;
                        // Applies the tap that showed this ad in the direction stored in right;
                        // for example, right false on screen 1 moves to screen 9, and right true
                        // on screen 9 moves to screen 1.
                        if (!right){
                            if (screen==1) screen=9; else screen=screen-1;
                        }
                        if (right){
                            if (screen==9) screen=1; else screen=screen+1;
                        }
                        if (music) soundPool.play(sound_click, 1, 1, 1, 0, 1);
                        screenReady = false;
                        // Makes the next player draw pick a new random threshold and restarts the
                        // count, so the next ad needs that many more arrow taps.
                        isAds = false;
                        adsCount = 0;
                        requestNewInterstitial2();
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        mInterstitialAd2 = null;
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd2 = null;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas){
        Random random = new Random();
        Paint p = new Paint();
        sb = new StringBuilder();
        canvX = canvas.getWidth();
        canvY = canvas.getHeight();
        // Worked example for an 800x1600 canvas: the start button is 800-100-100 = 600 wide, a
        // sixth of that is 100, so buttonR = (800-100)/5 = 140.
        buttonR = (canvY/2-(canvX-(canvX/8)-(canvX/8))/6)/5;

        // Counts this open once and saves it with apply; a saved 3 becomes 4 here, which makes the
        // like button visible from this draw on.
        if(firstEntry){
            openVal++;
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            editor.putInt("OPENVAL", openVal);
            editor.apply();
            firstEntry = false;
        }
        if(openVal>=4){
            isLikeVisible = true;
        }

        // Both modes show the banner, on every draw.
        if (action == 0) myAdListener.showBannerAd();
        if (action == 1) myAdListener.showBannerAd();

        if (action == 0){
            // Decoded and scaled only on the first menu draw, so a later canvas size change does
            // not resize them.
            if (!backgroundLoaded){
                bitmap_fon = BitmapFactory.decodeResource(getResources(), R.drawable.fon1);
                bitmap_sound_on = BitmapFactory.decodeResource(getResources(), R.drawable.sound_on);
                bitmap_sound_off = BitmapFactory.decodeResource(getResources(), R.drawable.sound_off);
                bitmap_vibrate_on = BitmapFactory.decodeResource(getResources(), R.drawable.vibrate_on);
                bitmap_vibrate_off = BitmapFactory.decodeResource(getResources(), R.drawable.vibrate_off);
                bitmap_start = BitmapFactory.decodeResource(getResources(), R.drawable.button_start);
                bitmap_fb = BitmapFactory.decodeResource(getResources(), R.drawable.fb);
                bitmap_like = BitmapFactory.decodeResource(getResources(), R.drawable.like);
                bitmap_policy = BitmapFactory.decodeResource(getResources(), R.drawable.policy);
                bitmap_sound_on = Bitmap.createScaledBitmap(bitmap_sound_on, (int) (buttonR), (int) (buttonR), true);
                bitmap_sound_off = Bitmap.createScaledBitmap(bitmap_sound_off, (int) (buttonR), (int) (buttonR), true);
                bitmap_vibrate_on = Bitmap.createScaledBitmap(bitmap_vibrate_on, (int) (buttonR), (int) (buttonR), true);
                bitmap_vibrate_off = Bitmap.createScaledBitmap(bitmap_vibrate_off, (int) (buttonR), (int) (buttonR), true);
                // The start button spans three quarters of the width and is a third as tall; at
                // 800x1600 it is 600x200 drawn at (100, 700), which matches the start hit box of
                // canvY/2 plus or minus 100.
                bitmap_start = Bitmap.createScaledBitmap(bitmap_start, (int) (canvX-(canvX/8)-(canvX/8)), (int) ((canvX-(canvX/8)-(canvX/8)))/3, true);
                bitmap_fb = Bitmap.createScaledBitmap(bitmap_fb, (int) (buttonR), (int) (buttonR), true);
                bitmap_like = Bitmap.createScaledBitmap(bitmap_like, (int) buttonR, (int) buttonR, true);
                bitmap_policy = Bitmap.createScaledBitmap(bitmap_policy, (int) buttonR, (int) buttonR, true);
                bitmap_fon = Bitmap.createScaledBitmap(bitmap_fon, (int) (canvX), (int) (canvY), true);
                backgroundLoaded = true;
            }
            canvas.drawBitmap(bitmap_fon, 0,0,null);
            canvas.drawBitmap(bitmap_start, canvX/8, canvY/2-(canvX-(canvX/8)-(canvX/8))/6, null);
            // Policy button at the top left; the sound button sits at the top right and the
            // vibrate button one slot to its left, each separated by buttonR/5.
            canvas.drawBitmap(bitmap_policy, buttonR/5, buttonR/5,null);
            if (music) canvas.drawBitmap(bitmap_sound_on, canvX-buttonR-buttonR/5, buttonR/5, null);
            if (!music) canvas.drawBitmap(bitmap_sound_off, canvX-buttonR-buttonR/5, buttonR/5, null);
            if (vibrate) canvas.drawBitmap(bitmap_vibrate_on, (canvX-buttonR-buttonR/5)-buttonR-buttonR/5, buttonR/5, null);
            if (!vibrate) canvas.drawBitmap(bitmap_vibrate_off, (canvX-buttonR-buttonR/5)-buttonR-buttonR/5, buttonR/5, null);
            // The like button takes the slot under the sound button and moves the group button one
            // slot lower; without it the group button takes that slot. onTouchEvent tests the same
            // two layouts.
            if (isLikeVisible) {
                canvas.drawBitmap(bitmap_like, canvX-buttonR-buttonR/5, (buttonR/5)+buttonR+(buttonR/5), null);
                canvas.drawBitmap(bitmap_fb, canvX-buttonR-buttonR/5, (buttonR/5)+buttonR+(buttonR/5)+buttonR+(buttonR/5), null);
            }
            if (!isLikeVisible) {
                canvas.drawBitmap(bitmap_fb, canvX-buttonR-buttonR/5, (buttonR/5)+buttonR+(buttonR/5), null);
            }
        }

        if (action == 1){
            // Arrows and exit are decoded once, and all nine isTool flags are cleared so each
            // screen decodes its frames on its first visit.
            if (!toolButtonsLoaded){
                bitmap_left = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_left);
                bitmap_right = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_right);
                bitmap_exit = BitmapFactory.decodeResource(getResources(), R.drawable.exit);
                bitmap_left = Bitmap.createScaledBitmap(bitmap_left, (int) (canvX/16), (int) (canvX/8), true);
                bitmap_right = Bitmap.createScaledBitmap(bitmap_right, (int) (canvX/16), (int) (canvX/8), true);
                bitmap_exit = Bitmap.createScaledBitmap(bitmap_exit, (int) (canvX/6), (int) (canvX/6), true);

                for (loopIndex = 0; loopIndex <= 8; loopIndex++){
                    isTool[loopIndex] = false;
                }
                toolButtonsLoaded = true;
            }

            // Runs after a screen change, finger up or ad dismissal; frames are decoded only if
            // isTool says the screen's set is not loaded, while elapsedTime restarts at 0 in
            // either case.
            if (!screenReady){
                if (!isTool[screen-1]){
                    // Screens 6, 8 and 9 have two frames; the others have four.
                    if (screen==1) {
                        bitmap_tool1_1 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_1_1);
                        bitmap_tool1_2 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_1_2);
                        bitmap_tool1_3 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_1_3);
                        bitmap_tool1_4 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_1_4);
                    }
                    if (screen == 2) {
                        bitmap_tool2_1 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_2_1);
                        bitmap_tool2_2 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_2_2);
                        bitmap_tool2_3 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_2_3);
                        bitmap_tool2_4 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_2_4);
                    }
                    if (screen == 3) {
                        bitmap_tool3_1 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_3_1);
                        bitmap_tool3_2 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_3_2);
                        bitmap_tool3_3 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_3_3);
                        bitmap_tool3_4 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_3_4);
                    }
                    if (screen == 4) {
                        bitmap_tool4_1 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_4_1);
                        bitmap_tool4_2 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_4_2);
                        bitmap_tool4_3 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_4_3);
                        bitmap_tool4_4 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_4_4);
                    }
                    if (screen == 5) {
                        bitmap_tool5_1 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_5_1);
                        bitmap_tool5_2 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_5_2);
                        bitmap_tool5_3 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_5_3);
                        bitmap_tool5_4 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_5_4);
                    }
                    if (screen == 6) {
                        bitmap_tool6_1 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_6_1);
                        bitmap_tool6_2 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_6_2);
                    }
                    if (screen == 7) {
                        bitmap_tool7_1 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_7_1);
                        bitmap_tool7_2 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_7_2);
                        bitmap_tool7_3 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_7_3);
                        bitmap_tool7_4 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_7_4);
                    }
                    if (screen == 8) {
                        bitmap_tool8_1 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_8_1);
                        bitmap_tool8_2 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_8_2);
                    }
                    if (screen == 9) {
                        bitmap_tool9_1 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_9_1);
                        bitmap_tool9_2 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_9_2);
                    }
                    isTool[screen - 1] = true;
                    // Marks that a new set was loaded, which lets the previous screen's set be
                    // recycled further down.
                    isNewScreen = true;
                }
                screenReady = true;
                elapsedTime=0;
            }

            p.setColor(Color.WHITE);
            p.setStyle(Paint.Style.FILL);
            canvas.drawPaint(p);

            // With no press, frame 1 is shown.
            if (!pila) {
                if (screen==1) bitmap_pila = bitmap_tool1_1;
                if (screen==2) bitmap_pila = bitmap_tool2_1;
                if (screen==3) bitmap_pila = bitmap_tool3_1;
                if (screen==4) bitmap_pila = bitmap_tool4_1;
                if (screen==5) bitmap_pila = bitmap_tool5_1;
                if (screen==6) bitmap_pila = bitmap_tool6_1;
                if (screen==7) bitmap_pila = bitmap_tool7_1;
                if (screen==8) bitmap_pila = bitmap_tool8_1;
                if (screen==9) bitmap_pila = bitmap_tool9_1;
            }

            // Timeline with elapsedTime rising by 2 per tick: 0 and 2 show frame 1, 4 shows frame
            // 2, 6 frame 3, 8 frame 4, and at 10 the last check resets the clock to 0.
            if (pila && (elapsedTime<=2)) {
                if (screen==1) bitmap_pila = bitmap_tool1_1;
                if (screen==2) bitmap_pila = bitmap_tool2_1;
                if (screen==3) bitmap_pila = bitmap_tool3_1;
                if (screen==4) bitmap_pila = bitmap_tool4_1;
                if (screen==5) bitmap_pila = bitmap_tool5_1;
                if (screen==6) bitmap_pila = bitmap_tool6_1;
                if (screen==7) bitmap_pila = bitmap_tool7_1;
                if (screen==8) bitmap_pila = bitmap_tool8_1;
                if (screen==9) bitmap_pila = bitmap_tool9_1;
            }
            if (pila) {
                if (elapsedTime>2 && elapsedTime<=4){
                    if (screen==1) bitmap_pila = bitmap_tool1_2;
                    if (screen==2) bitmap_pila = bitmap_tool2_2;
                    if (screen==3) bitmap_pila = bitmap_tool3_2;
                    if (screen==4) bitmap_pila = bitmap_tool4_2;
                    if (screen==5) bitmap_pila = bitmap_tool5_2;
                    if (screen==6) bitmap_pila = bitmap_tool6_2;
                    if (screen==7) bitmap_pila = bitmap_tool7_2;
                    if (screen==8) bitmap_pila = bitmap_tool8_2;
                    if (screen==9) bitmap_pila = bitmap_tool9_2;
                }
            }
            if (pila) {
                if (elapsedTime>4 && elapsedTime<=6){
                    if (screen==1) bitmap_pila = bitmap_tool1_3;
                    if (screen==2) bitmap_pila = bitmap_tool2_3;
                    if (screen==3) bitmap_pila = bitmap_tool3_3;
                    if (screen==4) bitmap_pila = bitmap_tool4_3;
                    if (screen==5) bitmap_pila = bitmap_tool5_3;
                    // Two-frame screens reset the clock once it passes 4, so they alternate frames
                    // 1 and 2; on a reset draw bitmap_pila keeps the frame drawn last.
                    if (screen==6) elapsedTime=0;
                    if (screen==7) bitmap_pila = bitmap_tool7_3;
                    if (screen==8) elapsedTime=0;
                    if (screen==9) elapsedTime=0;
                }
            }
            if (pila) {
                if (elapsedTime>6 && elapsedTime<=8){
                    if (screen==1) bitmap_pila = bitmap_tool1_4;
                    if (screen==2) bitmap_pila = bitmap_tool2_4;
                    if (screen==3) bitmap_pila = bitmap_tool3_4;
                    if (screen==4) bitmap_pila = bitmap_tool4_4;
                    if (screen==5) bitmap_pila = bitmap_tool5_4;
                    if (screen==6) elapsedTime=0;
                    if (screen==7) bitmap_pila = bitmap_tool7_4;
                    if (screen==8) elapsedTime=0;
                    if (screen==9) elapsedTime=0;
                }
            }
            if (pila) {
                if (elapsedTime>8){
                    elapsedTime=0;
                }
            }

            // The arrows are canvX/16 wide and canvX/8 tall, centred vertically; the exit button
            // is a canvX/6 square inset 10 px from the top right. onTouchEvent tests the same
            // boxes.
            canvas.drawBitmap(bitmap_left, canvX/30,canvY/2-canvX/16,null);
            canvas.drawBitmap(bitmap_right, canvX-(canvX/30)-(canvX/16),canvY/2-canvX/16,null);
            canvas.drawBitmap(bitmap_exit, canvX-(canvX/6)-10,10,null);
            // Starts a 200 ms vibration on every draw while a press is active, so it repeats as
            // long as the press lasts.
            if (pila && vibrate) vibrator.vibrate(200);

            if (!isAds) {
                // nextInt(4)+2 gives a threshold of 2, 3, 4 or 5 arrow taps.
                adsThreshold = random.nextInt(4) + 2;
                isAds = true;
            }

            // Frees the previous screen's frames only after the new screen has loaded and only if
            // they are still loaded; buttonsRecycle clears that screen's isTool flag, so a return
            // visit decodes them again.
            if (isNewScreen) {
                if (lastscreen!=screen && isTool[lastscreen-1]){
                    buttonsRecycle();
                    isNewScreen = false;
                }
            }

            // The frame is rescaled to the canvas on every draw and the copy replaces bitmap_pila,
            // while the per-screen fields keep the unscaled originals.
            bitmap_pila = Bitmap.createScaledBitmap(bitmap_pila, (int) (canvX), (int) (canvY), true);
            canvas.drawBitmap(bitmap_pila,0,0,null);

        }

        // Each draw schedules the next tick: after speedHandler ms the Runnable invalidates the
        // view and adds speedHandler to all three timers, which keeps both the animation and the
        // toggle debounce moving.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                postInvalidate();
                elapsedTime += speedHandler;
                allPlayedTime += speedHandler;
                musicHandler += speedHandler;
            }
        }, speedHandler);


    }

    /**
     * Recycles the frame bitmaps of lastscreen and clears its isTool flag. It must run only while
     * that flag is set, since an unvisited screen's fields are still null.
     */
    private void buttonsRecycle(){
        if (lastscreen==1){
            bitmap_tool1_1.recycle();
            bitmap_tool1_2.recycle();
            bitmap_tool1_3.recycle();
            bitmap_tool1_4.recycle();
        }
        if (lastscreen==2){
            bitmap_tool2_1.recycle();
            bitmap_tool2_2.recycle();
            bitmap_tool2_3.recycle();
            bitmap_tool2_4.recycle();
        }
        if (lastscreen==3){
            bitmap_tool3_1.recycle();
            bitmap_tool3_2.recycle();
            bitmap_tool3_3.recycle();
            bitmap_tool3_4.recycle();
        }
        if (lastscreen==4){
            bitmap_tool4_1.recycle();
            bitmap_tool4_2.recycle();
            bitmap_tool4_3.recycle();
            bitmap_tool4_4.recycle();
        }
        if (lastscreen==5){
            bitmap_tool5_1.recycle();
            bitmap_tool5_2.recycle();
            bitmap_tool5_3.recycle();
            bitmap_tool5_4.recycle();
        }
        if (lastscreen==6){
            bitmap_tool6_1.recycle();
            bitmap_tool6_2.recycle();
        }
        if (lastscreen==7){
            bitmap_tool7_1.recycle();
            bitmap_tool7_2.recycle();
            bitmap_tool7_3.recycle();
            bitmap_tool7_4.recycle();
        }
        if (lastscreen==8){
            bitmap_tool8_1.recycle();
            bitmap_tool8_2.recycle();
        }
        if (lastscreen==9){
            bitmap_tool9_1.recycle();
            bitmap_tool9_2.recycle();
        }
        isTool[lastscreen-1] = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // This local action is the touch event type; the mode is read through this.action.
        final int action = motionEvent.getActionMasked();
        final int actionIndex = motionEvent.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Only the first pointer's position is used for hit testing.
                touchX = motionEvent.getX(0);
                touchY = motionEvent.getY(0);
                if (this.action == 0) {
                    // Start button box: x from canvX/8 to 7/8 of the width, y within a sixth of
                    // the button width above and below the centre line.
                    if (touchX>=canvX/8 && touchX<=canvX-(canvX/8) && touchY>=canvY/2-(canvX-(canvX/8)-(canvX/8))/6 && touchY<=canvY/2+(canvX-(canvX/8)-(canvX/8))/6) {
                        isNewScreen = false;
                        // With the first ad loaded, the switch to the player waits for its dismiss
                        // callback; otherwise the player opens at once.
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show((Activity) getContext());
                        } else {
                            this.action = 1;
                        }
                    }

                    // Policy button box at the top left, buttonR square, inset by buttonR/5.
                    if (touchX>=buttonR/5 && touchX<=(buttonR/5)+buttonR && touchY>=buttonR/5 && touchY<=buttonR+(buttonR/5)){
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://docs.example/privacy-policy")));
                    }
                    // Both sound blocks test the same box. Resetting musicHandler to 0 in the
                    // first makes the second fail its check, so one tap flips the setting only
                    // once; the vibrate pair works the same way.
                    if (music && musicHandler>=50) {
                        if (touchX > (canvX-buttonR-buttonR/5) && touchX <= (canvX - (buttonR/5)) && touchY >= (buttonR/5) && touchY <= (buttonR+(buttonR/5))) {
                            music = false;
                            musicHandler = 0;
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                            editor.putBoolean("MUSIC", false);
                            editor.apply();
                        }
                    }
                    if (!music && musicHandler>=50){
                        if (touchX > (canvX-buttonR-buttonR/5) && touchX <= (canvX - (buttonR/5)) && touchY >= (buttonR/5) && touchY <= (buttonR+(buttonR/5))) {
                            music = true;
                            musicHandler = 0;
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                            editor.putBoolean("MUSIC", true);
                            editor.apply();
                        }
                    }

                    // Vibrate toggle box, one button width plus gap left of the sound button; it
                    // plays the click only when sound is on.
                    if (vibrate && musicHandler>=50) {
                        if (touchX > ((canvX-buttonR-buttonR/5)-buttonR-buttonR/5) && touchX <= ((canvX - buttonR/5)-buttonR-buttonR/5) && touchY >= (buttonR/5) && touchY <= (buttonR+(buttonR/5))) {
                            vibrate = false;
                            musicHandler = 0;
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                            editor.putBoolean("VIBRATE", false);
                            editor.apply();
                            if (music) soundPool.play(sound_click, 1, 1, 1, 0, 1);
                        }
                    }
                    if (!vibrate && musicHandler>=50){
                        if (touchX > ((canvX-buttonR-buttonR/5)-buttonR-buttonR/5) && touchX <= ((canvX - buttonR/5)-buttonR-buttonR/5) && touchY >= (buttonR/5) && touchY <= (buttonR+(buttonR/5))) {
                            vibrate = true;
                            musicHandler = 0;
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                            editor.putBoolean("VIBRATE", true);
                            editor.apply();
                            if (music) soundPool.play(sound_click, 1, 1, 1, 0, 1);
                        }
                    }
                    if (isLikeVisible) {
                        if (touchX > (canvX - buttonR - buttonR / 5) && touchX <= (canvX - (buttonR / 5))) {
                            if (touchY >= ((buttonR / 5) + buttonR + (buttonR / 5)) && touchY <= ((buttonR / 5) + buttonR + (buttonR / 5)) + buttonR) {
                                // Tries the store app link first; if no activity handles it,
                                // ActivityNotFoundException falls back to the web store page.
                                try {
                                    getContext().startActivity(
                                            new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    getContext().startActivity(
                                            new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                                            + appPackageName)));
                                }
                            }
                        }
                        // Group button, one slot below the like button while that is visible.
                        if (touchX > (canvX - buttonR - buttonR / 5) && touchX <= (canvX - (buttonR / 5))) {
                            if (touchY >= ((buttonR / 5) + buttonR + (buttonR / 5) + buttonR + (buttonR / 5)) && touchY <= ((buttonR / 5) + buttonR + (buttonR / 5) + buttonR + (buttonR / 5)) + buttonR) {
                                openFacebookPage("000000000000000");
                            }
                        }
                    }
                    if(!isLikeVisible) {
                        // Without the like button, the group button sits in the first slot under
                        // the sound button.
                        if (touchX > (canvX - buttonR - buttonR / 5) && touchX <= (canvX - (buttonR / 5))) {
                            if (touchY >= ((buttonR / 5) + buttonR + (buttonR / 5)) && touchY <= ((buttonR / 5) + buttonR + (buttonR / 5)) + buttonR) {
                                openFacebookPage("000000000000000");
                            }
                        }
                    }
                }
                if (this.action == 1) {
                    // Left arrow box: from the screen edge to the arrow's right side, and the
                    // arrow's height around the centre line.
                    if (touchX >= 0 && touchX <= (canvX / 16) + (canvX / 30) && touchY >= canvY / 2 - canvX / 16 && touchY <= canvY / 2 + canvX / 16) {
                        right = false;
                        // Every arrow tap counts toward the ad threshold, stores the old screen
                        // for recycling, and forces a reload check and a stop of the animation.
                        adsCount++;
                        lastscreen = screen;
                        isNewScreen = false;
                        screenReady = false;
                        pila = false;

                        // When the threshold is reached and the second ad is loaded, the screen
                        // change is left to its dismiss callback; otherwise it happens here,
                        // wrapping from 1 to 9.
                        if (adsCount>=adsThreshold && mInterstitialAd2!=null) {
                            mInterstitialAd2.show((Activity) getContext());
                        } else {
                            if (screen==1) screen=9; else screen=screen-1;
                            if (music) soundPool.play(sound_click, 1, 1, 1, 0, 1);
                        }
                        resetCycles();
                    }
                    // Right arrow box: from the arrow's left side to the screen edge; the change
                    // wraps from 9 to 1.
                    if (touchX>=canvX-(canvX/30)-(canvX/16) && touchX <= canvX && touchY >= canvY/2-canvX/16 && touchY<=canvY/2+canvX/16) {
                        right = true;
                        adsCount++;
                        lastscreen = screen;
                        isNewScreen = false;
                        screenReady = false;
                        pila = false;

                        if (adsCount>=adsThreshold && mInterstitialAd2!=null) {
                            mInterstitialAd2.show((Activity) getContext());
                        } else {
                            if (screen==9) screen=1; else screen=screen+1;
                            if (music) soundPool.play(sound_click, 1, 1, 1, 0, 1);
                        }
                        resetCycles();
                    }


                    // Play area: x from canvX/6 to 5/6 of the width, y from canvY/16 to 15/16 of
                    // the height; at 800x1600 that is x 133 to 667 and y 100 to 1500.
                    if (!pila) {
                        if (touchX >= (canvX/2-canvX/3) && touchX <= (canvX/2+canvX/3) && touchY <= (canvY-(canvY/16)) && touchY >= canvY/16){
                            if (music) {
                                // Loop -1 repeats until stopped; soundStop keeps the ID of the
                                // stream started last, which finger up stops.
                                soundPool.play(sounds[screen - 1], 1, 1, 1, -1, 1);
                                soundStop = soundPool.play(sounds[screen - 1], 1, 1, 1, -1, 1);
                            }
                            elapsedTime=0;
                            pila=true;
                        }
                    }



                    // Exit box, matching the exit button drawn 10 px in from the top right; like
                    // start, it defers the switch to the first ad when one is loaded.
                    if (touchX>(canvX-(canvX/6)-10) && touchX<=(canvX-10) && touchY>=10 && touchY<=(canvX/6)+10){
                        resetCycles();
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show((Activity) getContext());
                        } else {
                            this.action = 0;
                        }
                    }

                }
                postInvalidate();
                break;
            }
            // ACTION_UP has no break and falls through into the pointer-up block, so lifting the
            // last finger or any extra finger ends playback.
            case MotionEvent.ACTION_UP:
                postInvalidate();
            case MotionEvent.ACTION_POINTER_UP:
            {
                pila = false;
                resetCycles();
                elapsedTime = 0;
                soundPool.stop(soundStop);
                // The next draw re-checks the screen and restarts elapsedTime, so the following
                // press starts from frame 1.
                screenReady = false;
                postInvalidate();
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                // A second finger going down only triggers a redraw.
                if (actionIndex == 1)postInvalidate();
            }
        }
        return true;
    }

    /**
     * Opens the group page in the installed app named by the package when that app is enabled,
     * choosing the link form from its version code. If the package is missing or disabled, or a
     * lookup throws, the catch opens the plain web URL instead.
     */
    private void openFacebookPage(String profileId) {
        String facebookProfileURL="https://www.facebook.com/groups/"+profileId;

        try {
            if (!getContext().getPackageManager().getApplicationInfo("com.facebook.katana", 0).enabled) {
                throw new Exception("Facebook is disabled");
            }
            // Versions at or above this code get the web URL wrapped in the app's modal link;
            // older ones get a page link built from the ID.
            String urlToUse = getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850
                    ? "fb://facewebmodal/f?href=" + facebookProfileURL : "fb://page/" + profileId;
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlToUse)));
        }
        catch (Exception e) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookProfileURL)));
        }
    }

    /**
     * Clears all nine isCycle flags; arrow taps, exit taps and finger-up events call it.
     */
    private void resetCycles(){
        isCycle1 = false;
        isCycle2 = false;
        isCycle3 = false;
        isCycle4 = false;
        isCycle5 = false;
        isCycle6 = false;
        isCycle7 = false;
        isCycle8 = false;
        isCycle9 = false;
    }

}
