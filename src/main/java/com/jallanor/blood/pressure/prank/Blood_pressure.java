/*
 * Shows a made-up blood pressure readout. While the scan button is held, a repeating handler task
 * fills the systolic, diastolic and pulse fields with random numbers, with optional looping sound
 * and vibration. Releasing the button stops the readings, sound and vibration. This happens either
 * directly or, when the third interstitial ad is loaded, after that ad closes, because its
 * listener does the same cleanup. The sound and vibrate buttons switch their effect off at once,
 * but switching one back on first shows its own interstitial if one is loaded. The static
 * do_random flag is the state shared by the touch listener, the ad listener and RptUpdater.
 */
package com.jallanor.blood.pressure.prank;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class Blood_pressure extends Activity {
    Vibrator vibe;
    boolean sound_enabled,vibrate_enabled;
    /**
     * Static flag read by RptUpdater on each run; setting it false ends the update chain at its
     * next run.
     */
    static boolean do_random=false;
    TextView results,sys,dia,pul;
    ImageButton sound,scan,vibrate;
    int sys_val,dia_val,pul_val;
    /**
     * Each interstitial guards one action: re-enabling sound, re-enabling vibration, and ending a
     * scan.
     */
    InterstitialAd mInterstitialAd,mInterstitialAd1,mInterstitialAd2;
    private MediaPlayer sound_play;
    Handler repeatUpdateHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any listener can post to it; onDestroy clears its whole queue.
        repeatUpdateHandler = new Handler();
        setContentView(R.layout.activity_blood_pressure);
        AdView mAdView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestNewInterstitial();
                // When an ad is loaded, sound is only re-enabled here, so closing the ad is what
                // completes the toggle.
                sound.setImageResource(R.drawable.sound_green);
                sound_enabled = true;
            }
        });
        // Loads the first ad now so isLoaded can be true by the time the sound button is pressed;
        // each close loads the next one.
        requestNewInterstitial();

        mInterstitialAd1 = new InterstitialAd(this);
        mInterstitialAd1.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd1.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestNewInterstitial1();
                vibrate_enabled = true;
                vibrate.setImageResource(R.drawable.vibrate_green);
            }
        });
        requestNewInterstitial1();

        mInterstitialAd2 = new InterstitialAd(this);
        mInterstitialAd2.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestNewInterstitial2();
              // Same cleanup as the release path in the scan listener, done here because that path
              // defers it until this ad closes.
              if (sound_play != null) {
                  sound_play.pause();
                  sound_play.release();
                  sound_play = null;
              }
                if (vibe != null)
                    vibe.cancel();
                do_random=false;
                results.setText("The result is shown above");

            }
        });
        requestNewInterstitial2();


        // Both effects start enabled; the toggle listeners flip these flags.
        sound_enabled=true;vibrate_enabled=true;
        Typeface digital = Typeface.createFromAsset(getAssets(),"digital-7.ttf");
        results = findViewById(R.id.results);
        sys=findViewById(R.id.sys);
        dia=findViewById(R.id.dia);
        pul=findViewById(R.id.pul);
        sys.setTypeface(digital);
        dia.setTypeface(digital);
        pul.setTypeface(digital);
        sound = findViewById(R.id.btn_sound);
        sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turning the sound off stops any running player at once; turning it on goes
                // through the ad if one is loaded, or takes effect immediately otherwise.
                if (sound_enabled)
                {
                    sound_enabled=false;
                    sound.setImageResource(R.drawable.sound_red);
                    if (sound_play!=null)
                    {sound_play.release();
                    sound_play=null;}
                }
                else
                {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        sound.setImageResource(R.drawable.sound_green);
                        sound_enabled=true;
                    }
                }
            }
        });

        vibrate = findViewById(R.id.btn_vibrate);
        vibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors the sound toggle: it cancels and drops the current vibrator when turning
                // vibration off.
                if (vibrate_enabled)
                {
                    vibrate_enabled=false;
                    vibrate.setImageResource(R.drawable.vibrate_red);
                    if (vibe!=null)
                    {vibe.cancel();
                    vibe=null;}
                }
                else
                {
                    if (mInterstitialAd1.isLoaded()) {
                        mInterstitialAd1.show();
                    } else {
                        vibrate_enabled=true;
                        vibrate.setImageResource(R.drawable.vibrate_green);
                    }
                }
            }
        });

        scan = findViewById(R.id.scan_btn);
        scan.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event, including the first DOWN, sets the flag and posts an updater,
                // so the numbers start changing right away.
                do_random=true;
                repeatUpdateHandler.post(new RptUpdater());
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    if (vibrate_enabled)
                    {
                    vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // The long duration in milliseconds keeps it going for the whole press; it is
                    // cancelled on release or before the ad is shown.
                    vibe.vibrate(500000000);}
                    if (sound_enabled)
                    {
                        sound_play=null;
                        // Each press builds a fresh looping player, which is released on release,
                        // ad close, toggle-off or onDestroy.
                        sound_play = MediaPlayer.create(Blood_pressure.this,R.raw.scan_sound);
                        sound_play.setLooping(true);
                        sound_play.start();
                    }
                    results.setText("");
                }
                else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    // With an ad ready, only vibration stops here; the sound, readings and result
                    // text wait for mInterstitialAd2's onAdClosed.
                    if (mInterstitialAd2.isLoaded())
                    {
                        if (vibe != null)
                            vibe.cancel();
                        mInterstitialAd2.show();

                    }
                    else
                    {
                        if (sound_play != null) {
                            sound_play.pause();
                            sound_play.release();
                            sound_play = null;
                        }
                        if (vibe != null)
                            vibe.cancel();
                        do_random=false;
                        results.setText("The result is shown above");
                    }
                }
                // Returning true consumes the DOWN event, which keeps the later UP or CANCEL event
                // coming to this listener so the scan can end.
                return true;
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Releases the player and cancels vibration so they do not keep running after the activity
        // is gone.
        if (sound_play != null) {
            sound_play.release();
            sound_play = null;
        }
        if (vibe != null)
            vibe.cancel();
        // A null token removes every pending RptUpdater post.
        repeatUpdateHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * Example: randInt(110,130) calls nextInt(21) and adds 110, giving 110 to 130 inclusive.
     */
    static public int randInt(int min, int max) {

        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        return rand.nextInt((max - min) + 1) + min;
    }
    public void do_random()
    {

        // Systolic is drawn from 110 to 130, diastolic from 70 to 95 and pulse from 60 to 100,
        // with new values on each call.
        sys_val=randInt(110,130);
        dia_val=randInt(70,95);
        pul_val=randInt(60,100);
       sys.setText(Integer.toString(sys_val));
        dia.setText(Integer.toString(dia_val));
        pul.setText(Integer.toString(pul_val));
    }


    /**
     * Called at start and after each close so an ad can be ready for the next toggle.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }
    private void requestNewInterstitial1() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd1.loadAd(adRequest);
    }
    private void requestNewInterstitial2() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd2.loadAd(adRequest);
    }
    /**
     * A self-reposting task: each run draws new values and schedules another run 100 ms later
     * while do_random is true. Once the flag is false, the run returns without reposting and the
     * chain stops.
     */
    class RptUpdater implements Runnable {
        public void run() {
            if(do_random) {
                do_random();
                // 100 milliseconds
                repeatUpdateHandler.postDelayed(new RptUpdater(), 100);
            }
        }
    }
}
