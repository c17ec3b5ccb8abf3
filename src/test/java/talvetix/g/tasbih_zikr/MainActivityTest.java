/*
 * Robolectric tests for MainActivity. Each test builds the activity and drives its views by
 * clicks. It then checks the screen, row 1 of ControlSQLite, the vibrator, the media players,
 * started intents, toasts and finishing. The controller field is shared, so restart only works
 * after start. restart destroys the activity and builds a new one, making it read its values back
 * from the database. The helpers read view text, the resource ids of drawables, and saved columns.
 */
package talvetix.g.tasbih_zikr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set by start and reused by restart; restart before any start has no controller to destroy.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * The pause, stop, destroy order follows the lifecycle, so the old activity has finished
     * before the new one loads the saved row.
     */
    private MainActivity restart() {
        controller.pause().stop().destroy();
        return start();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Drawables are compared by the resource id they were created from, for example audio_0
     * against audio_1.
     */
    private static int icon(MainActivity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The act_apps menu item is shown as an ActionMenuItemView; its item data holds the icon that
     * is swapped between hide and show.
     */
    private static int menuIcon(MainActivity a) {
        ActionMenuItemView item = a.findViewById(R.id.act_apps);
        return shadowOf(item.getItemData().getIcon()).getCreatedFromResId();
    }

    /** Column 1..5 of the saved row: audio, vibration, count, round, menu. */
    private static String saved(Context context, int column) {
        // Row 1 is inserted when the database is created, so getTable(1) returns a cursor here
        // rather than null.
        Cursor cursor = new ControlSQLite(context).getTable(1);
        // A new cursor sits before the first row, so it must be moved before getString can read a
        // column.
        cursor.moveToFirst();
        return cursor.getString(column);
    }

    /** Clicks a button of the latest reset dialog; the dialog hands the click on through the looper. */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
    }

    private static Vibrator vibrator(Context context) {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private static String latestStarted(MainActivity a) {
        // getNextStartedActivity takes the intent off the queue, so each call returns the next
        // started screen or null once none are left.
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * A player that was never created counts as not started, so a null player does not throw.
     */
    private static boolean started(MediaPlayer player) {
        return player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
    }

    @Test
    public void freshStartShowsDefaults() {
        MainActivity a = start();
        // These defaults match the row ControlSQLite inserts on creation: count "0", round "33",
        // audio "0", vibration "1" and menu "0", which keeps the icon row visible.
        assertEquals("0", text(a, R.id.textView));
        assertEquals("Круг: 33", text(a, R.id.textView_krug));
        assertEquals(R.drawable.audio_0, icon(a, R.id.img_audio));
        assertEquals(R.drawable.vibrate_1, icon(a, R.id.img_vabrate));
        assertEquals(View.VISIBLE, a.findViewById(R.id.LL_znachki).getVisibility());
        assertEquals(R.drawable.ic_hide_ll, menuIcon(a));
    }

    @Test
    public void emptyOrNonNumericStoredTextGivesDefaults() {
        MainActivity a = start();
        // Empty or non-numeric texts in every column must fall back to the same defaults as a
        // fresh start after the rebuild.
        new ControlSQLite(a).updateTable(1, "", "x", "", "abc", "?");
        a = restart();
        assertEquals("0", text(a, R.id.textView));
        assertEquals("Круг: 33", text(a, R.id.textView_krug));
        assertEquals(R.drawable.audio_0, icon(a, R.id.img_audio));
        assertEquals(R.drawable.vibrate_1, icon(a, R.id.img_vabrate));
        assertEquals(View.VISIBLE, a.findViewById(R.id.LL_znachki).getVisibility());
    }

    @Test
    public void tapCountsSavesAndVibrates() {
        MainActivity a = start();
        click(a, R.id.imageCount);
        assertEquals("1", text(a, R.id.textView));
        // The count is saved on every tap as text in column 3.
        assertEquals("1", saved(a, 3));
        assertTrue(shadowOf(vibrator(a)).isVibrating());
        assertEquals(80, shadowOf(vibrator(a)).getMilliseconds());
    }

    @Test
    public void countWrapsAfter99999() {
        MainActivity a = start();
        // Starting from the stored count 99999, one tap wraps the count to 0 rather than 100000,
        // on screen and in the database.
        new ControlSQLite(a).updateTable(1, "0", "1", "99999", "33", "0");
        a = restart();
        click(a, R.id.imageCount);
        assertEquals("0", text(a, R.id.textView));
        assertEquals("0", saved(a, 3));
    }

    @Test
    public void soundsFollowAudioAndRound() {
        Sounds.register();
        MainActivity a = start();
        click(a, R.id.imageCount);
        // With the default audio "0", a tap must not start the click player.
        assertFalse(started(a.mPlayerKlik[0]));

        // Audio is switched on and the round set to 11, then read back by the rebuild.
        new ControlSQLite(a).updateTable(1, "1", "1", "0", "11", "0");
        a = restart();
        // The loop runs i = 1 to 10, so ten taps bring the count to 10, one short of the round;
        // only the click sound plays.
        for (int i = 1; i < 11; i++) {
            click(a, R.id.imageCount);
        }
        assertTrue(started(a.mPlayerKlik[0]));
        assertFalse(started(a.mPlayerKrug[0]));
        // The 11th tap reaches the round length, 11, and starts the round sound.
        click(a, R.id.imageCount);
        assertTrue(started(a.mPlayerKrug[0]));
    }

    @Test
    public void resetAsksThenZeroesThroughAdAndDirectly() {
        MainActivity a = start();
        // Two passes are made; per the test's name, the first reset goes through the ad and the
        // second goes directly. Both must zero the count on screen and in column 3.
        for (int round = 0; round < 2; round++) {
            click(a, R.id.imageCount);
            click(a, R.id.imageReset);
            // The same dialog title must appear on both passes.
            assertEquals("Сбросить счетчик", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            answer(DialogInterface.BUTTON_POSITIVE);
            assertEquals("0", text(a, R.id.textView));
            assertEquals("0", saved(a, 3));
        }
    }

    @Test
    public void resetAsksOnlyWhenCountIsNotZeroAndNoKeepsIt() {
        MainActivity a = start();
        click(a, R.id.imageReset);
        // At count 0, a reset click must show no dialog at all, so the latest alert dialog is
        // still null.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        click(a, R.id.imageCount);
        click(a, R.id.imageReset);
        // Answering no leaves the count at 1, both on screen and in the database.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", text(a, R.id.textView));
        assertEquals("1", saved(a, 3));
    }

    @Test
    public void soundToggleSwapsIconAndSaves() {
        MainActivity a = start();
        // Each click flips the audio flag, 0 to 1 to 0, swapping the icon and saving column 1.
        click(a, R.id.img_audio);
        assertEquals(R.drawable.audio_1, icon(a, R.id.img_audio));
        assertEquals("1", saved(a, 1));
        click(a, R.id.img_audio);
        assertEquals(R.drawable.audio_0, icon(a, R.id.img_audio));
        assertEquals("0", saved(a, 1));
    }

    @Test
    public void vibrationToggleSwapsIconSavesAndStopsVibration() {
        MainActivity a = start();
        click(a, R.id.img_vabrate);
        assertEquals(R.drawable.vibrate_0, icon(a, R.id.img_vabrate));
        assertEquals("0", saved(a, 2));
        click(a, R.id.imageCount);
        // With vibration switched off, a tap must not vibrate.
        assertFalse(shadowOf(vibrator(a)).isVibrating());
        click(a, R.id.img_vabrate);
        assertEquals(R.drawable.vibrate_1, icon(a, R.id.img_vabrate));
        assertEquals("1", saved(a, 2));
    }

    @Test
    public void roundDialogSetsRoundAndKeepsCount() {
        MainActivity a = start();
        click(a, R.id.imageCount);
        click(a, R.id.img_schet);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing 99 closes the dialog, saves "99" in column 4 and leaves the count of 1 as it
        // was.
        dialog.findViewById(R.id.btn_kr99).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Круг: 99", text(a, R.id.textView_krug));
        assertEquals("99", saved(a, 4));
        assertEquals("1", text(a, R.id.textView));

        click(a, R.id.img_schet);
        // Cancelling the dialog leaves the round at 99.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_otmena).performClick();
        assertEquals("Круг: 99", text(a, R.id.textView_krug));
    }

    @Test
    public void menuItemHidesAndShowsIconRow() {
        MainActivity a = start();
        // Hiding the icon row sets the menu column to "1" and swaps the menu icon to ic_shov_ll;
        // the rebuild must restore both.
        click(a, R.id.act_apps);
        assertEquals(View.GONE, a.findViewById(R.id.LL_znachki).getVisibility());
        assertEquals(R.drawable.ic_shov_ll, menuIcon(a));
        assertEquals("1", saved(a, 5));

        a = restart();
        assertEquals(View.GONE, a.findViewById(R.id.LL_znachki).getVisibility());
        assertEquals(R.drawable.ic_shov_ll, menuIcon(a));
        click(a, R.id.act_apps);
        assertEquals(View.VISIBLE, a.findViewById(R.id.LL_znachki).getVisibility());
        assertEquals(R.drawable.ic_hide_ll, menuIcon(a));
        assertEquals("0", saved(a, 5));
    }

    /** Jobs 8 and 9: the icon opens the screen through the ad, then directly; the screen shows its text. */
    private void opensAfterAdAndDirectly(int icon, Class<? extends Activity> screen, int text) {
        MainActivity a = start();
        click(a, icon);
        // latestStarted consumes this intent, so the check after the second click sees only that
        // click's intent.
        assertEquals(screen.getName(), latestStarted(a));
        click(a, icon);
        assertEquals(screen.getName(), latestStarted(a));
        // Started intents are only recorded, not launched, so the screen is built separately to
        // check its text.
        Activity opened = Robolectric.buildActivity(screen).setup().get();
        assertEquals(opened.getString(text), ((TextView) opened.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void infoOpensAfterAdAndDirectly() {
        opensAfterAdAndDirectly(R.id.img_menu, ActivityInfo.class, R.string.info_text);
    }

    @Test
    public void newAppsOpensAfterAdAndDirectly() {
        opensAfterAdAndDirectly(R.id.img_apps, ActivityNewApps.class, R.string.new_apps_text);
    }

    @Test
    public void backWithAdClosesAfterIt() {
        MainActivity a = start();
        // On a fresh start, per the test's name, one back press with the ad ends in finishing.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backWithoutAdNeedsSecondPressWithinTwoSeconds() {
        MainActivity a = start();
        // Opening the info screen first sets up the without-ad case that the test's name
        // describes.
        click(a, R.id.img_menu);
        a.onBackPressed();
        assertEquals("Нажмите еще раз чтобы выйти.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // After 2000 ms the first press has lapsed, so the next press counts as a new first press
        // and does not finish; the press right after it does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsArePersistedAcrossRestart() {
        MainActivity a = start();
        // The test changes every setting before restarting: count 2, audio on, vibration off,
        // round 11 and the icon row hidden.
        click(a, R.id.imageCount);
        click(a, R.id.imageCount);
        click(a, R.id.img_audio);
        click(a, R.id.img_vabrate);
        click(a, R.id.img_schet);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_kr11).performClick();
        click(a, R.id.act_apps);

        a = restart();
        assertEquals("2", text(a, R.id.textView));
        assertEquals("Круг: 11", text(a, R.id.textView_krug));
        assertEquals(R.drawable.audio_1, icon(a, R.id.img_audio));
        assertEquals(R.drawable.vibrate_0, icon(a, R.id.img_vabrate));
        assertEquals(View.GONE, a.findViewById(R.id.LL_znachki).getVisibility());
    }
}
