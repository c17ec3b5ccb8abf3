/*
 * Robolectric tests for MainActivity1. The first test counts through a 33-click round with sound
 * and vibration switched on, then resets through the dialog. The second test checks that each
 * toggle click puts a marker in the title and saves the toggle. After a rebuild, the title shows
 * the restored values as "audio;vibration". The count and icon helpers read the counter text and
 * the resource id an ImageView's drawable was created from.
 */
package talvetix.g.tasbih_zikr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {
    private static String count(MainActivity1 a) {
        return ((TextView) a.findViewById(R.id.textView)).getText().toString();
    }

    private static int icon(MainActivity1 a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void countPlaysRoundSoundVibratesAndResets() {
        // MediaPlayer here prepares only registered sources, so the click and round sounds must be
        // registered before the activity builds its players.
        Sounds.register();
        MainActivity1 a = Robolectric.buildActivity(MainActivity1.class).setup().get();
        Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        a.findViewById(R.id.imageCount).performClick();
        assertEquals("1", count(a));
        // With the fresh settings (title "0;0"), vibration is off, so the first click must not
        // vibrate.
        assertFalse(shadowOf(vibrator).isVibrating());

        a.findViewById(R.id.img_audio).performClick();
        a.findViewById(R.id.img_vabrate).performClick();
        // The loop runs i = 2 to 32, so the count ends at 32 and the click below is the 33rd, the
        // one that completes the round.
        for (int i = 2; i < 33; i++) {
            a.findViewById(R.id.imageCount).performClick();
        }
        // Until the round is complete, the round player is only prepared, not started.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(a.mPlayerKrug[0]).getState());
        a.findViewById(R.id.imageCount).performClick();
        assertEquals("33", count(a));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(a.mPlayerKrug[0]).getState());
        // The click ends first; the round sound plays on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The click sound is registered as 50 ms and the round sound as 400 ms, so at 100 ms only
        // the round sound can still be playing.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(a.mPlayerKrug[0]).getState());
        // The round click vibrates for 80 ms, the same length a plain tap uses in
        // MainActivityTest.
        assertEquals(80, shadowOf(vibrator).getMilliseconds());

        a.findViewById(R.id.imageReset).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog hands its click on through the main looper, so the count reads 0 only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", count(a));
    }

    @Test
    public void togglesSaveAndTitleShowsRestoredValues() {
        ActivityController<MainActivity1> controller = Robolectric.buildActivity(MainActivity1.class).setup();
        MainActivity1 a = controller.get();
        // The fresh title is "audio;vibration" from the stored settings, both 0.
        assertEquals("0;0", a.getTitle().toString());
        a.findViewById(R.id.img_audio).performClick();
        assertEquals("i_aud=1", a.getTitle().toString());
        assertEquals(R.drawable.audio_1, icon(a, R.id.img_audio));
        // The activity is destroyed so that the next build reads back what the toggle saved.
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(MainActivity1.class).setup();
        a = controller.get();
        assertEquals("1;0", a.getTitle().toString());
        assertEquals(R.drawable.audio_1, icon(a, R.id.img_audio));
        assertEquals(R.drawable.vibrate_0, icon(a, R.id.img_vabrate));
        a.findViewById(R.id.img_vabrate).performClick();
        assertEquals("i_vib=1", a.getTitle().toString());
        assertEquals(R.drawable.vibrate_1, icon(a, R.id.img_vabrate));
        controller.pause().stop().destroy();

        // A third build shows both toggles persisted, audio 1 and vibration 1.
        assertEquals("1;1", Robolectric.buildActivity(MainActivity1.class).setup().get().getTitle().toString());
    }
}
