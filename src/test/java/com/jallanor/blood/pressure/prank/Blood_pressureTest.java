/*
 * Drives the Blood_pressure activity under Robolectric and checks what a user sees. It covers the
 * readout fonts and the button drawables, and what pressing and holding the scan button does to
 * the vibrator, the media player and the readouts. It also checks how cancel, destroy and the
 * sound and vibrate toggles end or change a scan. setUp builds a started activity, registers
 * playback info for the scan sound so ShadowMediaPlayer can play it, and records each MediaPlayer
 * created in players. Time on the main looper moves only through idle, so readout changes between
 * assertions come from callbacks that those idle calls run.
 */
package com.jallanor.blood.pressure.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Blood_pressureTest {
    /**
     * Kept so a test can drive the lifecycle past setup, as the destroy case does.
     */
    private ActivityController<Blood_pressure> controller;
    private Blood_pressure activity;
    private Vibrator vibrator;
    /**
     * Filled in creation order by the create listener, so index 0 is the first scan's player and
     * index 1 the second's.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Blood_pressure.class).setup();
        activity = controller.get();
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The key is the android.resource URI of R.raw.scan_sound. MediaInfo gives it a 500 ms
        // duration and no preparation delay, so the player can prepare and start at once.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + R.raw.scan_sound),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void startsWithReadoutsInAssetFontAndSoundAndVibrateOn() {
        for (TextView readout : new TextView[] {activity.sys, activity.dia, activity.pul}) {
            // Extracting the shadow exposes the font description the typeface was built from, and
            // its family name is the asset path.
            ShadowLegacyTypeface typeface = Shadow.extract(readout.getTypeface());
            assertEquals("digital-7.ttf", typeface.getFontDescription().getFamilyName());
        }
        assertEquals(R.drawable.sound_green, drawableOf(activity.sound));
        assertEquals(R.drawable.vibrate_green, drawableOf(activity.vibrate));
    }

    @Test
    public void holdingScanDrawsReadingsWithSoundAndVibrationAndReleaseFreezesThem() {
        // Seeds a non-empty text so the later empty-string check proves the press clears it.
        activity.results.setText("old");
        touchScan(MotionEvent.ACTION_DOWN);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(1, players.size());
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals("", activity.results.getText().toString());
        // Twenty 100 ms steps cover 2 s of holding. Each step re-checks sys 110..130, dia 70..95
        // and pul 60..100, with both bounds included.
        for (int i = 0; i < 20; i++) {
            idle(100);
            assertBetween(110, 130, activity.sys);
            assertBetween(70, 95, activity.dia);
            assertBetween(60, 100, activity.pul);
        }

        // After release, one 100 ms step runs what was already posted before the snapshot. A
        // further second with no change shows that updates stopped.
        touchScan(MotionEvent.ACTION_UP);
        idle(100);
        String frozen = readouts();
        assertFalse(shadowOf(vibrator).isVibrating());
        // END means the player was released, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals("The result is shown above", activity.results.getText().toString());
        idle(1000);
        assertEquals(frozen, readouts());
    }

    @Test
    public void cancelledTouchOrDestroyEndsTheScan() {
        touchScan(MotionEvent.ACTION_DOWN);
        // ACTION_CANCEL must end the scan just as ACTION_UP does.
        touchScan(MotionEvent.ACTION_CANCEL);
        String frozen = readouts();
        idle(1000);
        assertEquals(frozen, readouts());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        touchScan(MotionEvent.ACTION_DOWN);
        // Destroying the activity in the middle of a scan must also stop it. players.get(1) is the
        // player the second press created.
        controller.pause().stop().destroy();
        frozen = readouts();
        idle(1000);
        assertEquals(frozen, readouts());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }

    @Test
    public void soundButtonTurnsSoundOffThenBackOnWhenItsAdCloses() {
        touchScan(MotionEvent.ACTION_DOWN);
        // From here, any call the activity makes on this player that is illegal in its current
        // state fails the test.
        shadowOf(players.get(0)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        activity.sound.performClick();
        assertEquals(R.drawable.sound_red, drawableOf(activity.sound));
        touchScan(MotionEvent.ACTION_UP);
        touchScan(MotionEvent.ACTION_DOWN);
        touchScan(MotionEvent.ACTION_UP);
        // Presses made while sound is off create no player, so the count stays at one.
        assertEquals(1, players.size());

        // Sound is expected back on as soon as performClick returns, so whatever re-enables it
        // runs within the click.
        activity.sound.performClick();
        assertEquals(R.drawable.sound_green, drawableOf(activity.sound));
        assertTrue(activity.sound_enabled);
    }

    @Test
    public void vibrateButtonStopsARunningVibrationThenTurnsBackOnWhenItsAdCloses() {
        touchScan(MotionEvent.ACTION_DOWN);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The click must cancel a vibration already running, not only affect later presses.
        activity.vibrate.performClick();
        assertEquals(R.drawable.vibrate_red, drawableOf(activity.vibrate));
        assertFalse(shadowOf(vibrator).isVibrating());

        activity.vibrate.performClick();
        assertEquals(R.drawable.vibrate_green, drawableOf(activity.vibrate));
        assertTrue(activity.vibrate_enabled);
    }

    @Test
    public void randIntIncludesBothBounds() {
        // With both bounds 7, only 7 satisfies an inclusive range.
        assertEquals(7, Blood_pressure.randInt(7, 7));
    }

    @Test
    public void scanWithSoundAndVibrationOffStillDrawsAndFreezesReadouts() {
        // Both toggles are off before the press, so the scan must create no player and no
        // vibration while readouts still update.
        activity.sound.performClick();
        activity.vibrate.performClick();
        touchScan(MotionEvent.ACTION_DOWN);
        idle(300);
        assertBetween(110, 130, activity.sys);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(players.isEmpty());

        touchScan(MotionEvent.ACTION_UP);
        String frozen = readouts();
        idle(1000);
        assertEquals(frozen, readouts());
        assertEquals("The result is shown above", activity.results.getText().toString());
    }

    private void touchScan(int action) {
        // Synthetic event at (0,0) with downTime and eventTime 0, so calls differ only in action.
        activity.scan.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private static void idle(long millis) {
        // Advances the main looper clock by millis and runs tasks that fall due within that time.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static int drawableOf(ImageButton button) {
        // Reads toggle state through the resource id the button's drawable was created from.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private static void assertBetween(int min, int max, TextView readout) {
        int value = Integer.parseInt(readout.getText().toString());
        // Bounds are inclusive. parseInt throws if the readout is empty or not numeric.
        assertTrue(value + " not in " + min + ".." + max, value >= min && value <= max);
    }

    private String readouts() {
        // Joins the three readouts so a single equals compares a whole snapshot.
        return activity.sys.getText() + "/" + activity.dia.getText() + "/" + activity.pul.getText();
    }
}
