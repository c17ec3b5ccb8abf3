/*
 * Counts taps on a bead-counter screen: each tap on imageCount raises k, shows it in textView, and
 * plays a click when sound is on. Every 33rd tap also plays a second sound, and the phone vibrates
 * for 80 ms when vibration is on. The two on/off flags are read from the "Account" preferences in
 * onCreate and flipped by enable_disable_Audio and enable_disable_Vibrat. Those toggles save each
 * flag to the activity's own preferences and to "Account". The reset button opens a confirmation
 * dialog before zeroing k, and onDestroy releases both media players.
 */
package talvetix.g.tasbih_zikr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity1 extends AppCompatActivity {


    /**
     * PREFS_FILE and PREFS_FILE1 hold the same name, so settings and settings1 open one file; the
     * flags sit in it under separate keys, "Name" for audio and "Name1" for vibration.
     */
    private static final String PREFS_FILE = "Account";
    private static final String PREF_NAME = "Name";
    private static final String PREFS_FILE1 = "Account";
    private static final String PREF_NAME1 = "Name1";

    /**
     * Used as the default when a flag key is missing, so a first launch starts with sound and
     * vibration off.
     */
    private static final String SAVED_i_vibrate = "0";
    private static final String SAVED_i_audio = "0";
    ImageView img_audio, img_schet, img_vabrate, imageCount, img_menu, img_apps, imageReset;
    TextView textView;
    Vibrator vibrator;
    /**
     * One-element arrays let the anonymous listeners swap in a new player while the field itself
     * stays final.
     */
    final MediaPlayer[] mPlayerKlik = new MediaPlayer[1];
    final MediaPlayer[] mPlayerKrug = new MediaPlayer[1];
    int k = 0,m = 0;
    /**
     * 0 means off; the toggles only ever store 0 or 1.
     */
    int i_audio = 0, i_vib = 0;
    SharedPreferences Pref_i_audio, Pref_i_vibrate;
    SharedPreferences settings, settings1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        textView = findViewById(R.id.textView);

        imageCount = findViewById(R.id.imageCount);
        imageReset = findViewById(R.id.imageReset);
        img_audio = findViewById(R.id.img_audio);
        img_vabrate = findViewById(R.id.img_vabrate);
        img_schet = findViewById(R.id.img_schet);
        img_menu = findViewById(R.id.img_menu);
        img_apps = findViewById(R.id.img_apps);

        // получаем экземпляр вибратора
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        mPlayerKlik[0] = MediaPlayer.create(this, R.raw.audio_klik);
        mPlayerKrug[0] = MediaPlayer.create(this, R.raw.audio_tulin);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/nomer.otf");
        textView.setTypeface(typeface);

        // Восстанавливаем сохранённые настройки звука и вибрации
        settings = getSharedPreferences(PREFS_FILE, MODE_PRIVATE);
        settings1 = getSharedPreferences(PREFS_FILE1, MODE_PRIVATE);

        // Only the toggles write these keys, with "0" or "1", so parseInt below gets an integer
        // string.
        String i_audio2 = settings.getString(PREF_NAME, SAVED_i_audio);
        String i_vibrate2 = settings1.getString(PREF_NAME1, SAVED_i_vibrate);

        i_audio = Integer.parseInt(i_audio2);
        i_vib = Integer.parseInt(i_vibrate2);
        if (i_audio == 0) {
            img_audio.setImageResource(R.drawable.audio_0);
        } else {
            img_audio.setImageResource(R.drawable.audio_1);
        }
        if (i_vib == 0) {
            img_vabrate.setImageResource(R.drawable.vibrate_0);
        } else {
            img_vabrate.setImageResource(R.drawable.vibrate_1);
        }

        // Shows the raw stored flags, e.g. "1;0" when sound is on and vibration off.
        setTitle(i_audio2+";"+i_vibrate2);


        imageCount.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Counting before the check makes the extra sound fire on taps 33, 66, 99 and so
                // on.
                k++;

                if (i_audio != 0) {
                    try {

                        // каждый 33-й щелчок проигрывается отдельный звук
                        if (k % 33 == 0) {
                            // A player that has been stopped cannot simply start again, so it is
                            // released and rebuilt; this restarts the sound from its beginning.
                            mPlayerKrug[0].stop();
                            mPlayerKrug[0].release();
                            mPlayerKrug[0] = null;
                            mPlayerKrug[0] = MediaPlayer.create(MainActivity1.this, R.raw.audio_tulin);
                            mPlayerKrug[0].start();
                        }


                        // A quick second tap cuts off the previous click and starts a fresh one.
                        mPlayerKlik[0].stop();
                        mPlayerKlik[0].release();
                        mPlayerKlik[0] = null;
                        mPlayerKlik[0] = MediaPlayer.create(MainActivity1.this, R.raw.audio_klik);
                        mPlayerKlik[0].start();


                        // Once the click finishes, it is recreated, and so is the round sound
                        // unless it still plays. This leaves non-null players for the next tap's
                        // stop() call.
                        mPlayerKlik[0].setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mPlayerKlik[0].release();
                                mPlayerKlik[0] = MediaPlayer.create(MainActivity1.this, R.raw.audio_klik);
                                // The round player is rebuilt only when idle, so a click ending
                                // does not cut off a round sound that began on a 33rd tap.
                                if (!mPlayerKrug[0].isPlaying()) {
                                    mPlayerKrug[0].release();
                                    mPlayerKrug[0] = MediaPlayer.create(MainActivity1.this, R.raw.audio_tulin);
                                }

                            }
                        });

                    } catch (Exception e) {
                    }
                }

                textView.setText(Integer.toString(k)); // Вывод значения k

                // vibrate(long) takes milliseconds and needs the VIBRATE permission; the catch
                // keeps a failing call from stopping the tap.
                if (i_vib != 0) {
                    try {
                        // Вибрируем 80 милисекунд
                        vibrator.vibrate(80);
                    } catch (Exception e) {
                    }
                }
            }
        });

        imageReset.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The dialog is shown only when k is non-zero.
                if (k != 0) {
                    Sbros_schetchik();
                }
            }
        });


    }


    /**
     * Builds a cancellable confirm dialog. Only the positive button sets k to 0 and refreshes
     * textView, while the negative button, Back or a tap outside leave the count as it is.
     */
    public void Sbros_schetchik() {
        // Алерт для подтверждения сброса счетчика
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Сбросить счетчик")
                .setMessage("Вы уверены, что хотите сбросить счетчик?")
                .setCancelable(true)
                .setPositiveButton("Да",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Это запускается при нажатии на кнопку Да
                                k = 0;
                                textView.setText(Integer.toString(k)); // Вывод значения k
                            }
                        })
                .setNegativeButton("Нет",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Это действие совершается при нажатии на кнопку Нет
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show(); // Конец Алерта
    }


    /**
     * getPreferences opens a file private to this activity, not the "Account" file that onCreate
     * reads; commit writes it before returning.
     */
    public void save_i_audio() {
        Pref_i_audio = getPreferences(MODE_PRIVATE);
        Editor editor_i_audio = Pref_i_audio.edit();
        editor_i_audio.putString(SAVED_i_audio, Integer.toString(i_audio));
        editor_i_audio.commit();
    }

    /**
     * Reads the audio flag back from the activity's own preferences file. A missing key gives "0",
     * and any parse error also falls back to 0 before the icon is set.
     */
    public void load_i_audio() {

        try {
            Pref_i_audio = getPreferences(MODE_PRIVATE);
            String saved1 = Pref_i_audio.getString(SAVED_i_audio, "0");
            i_audio = Integer.parseInt(saved1);
        } catch (Exception e) {
            i_audio = 0;
        }

        if (i_audio == 0) {
            img_audio.setImageResource(R.drawable.audio_0);
        } else {
            img_audio.setImageResource(R.drawable.audio_1);
        }
    }


    /**
     * Uses the same activity-private file as save_i_audio, with the key PREF_NAME1.
     */
    public void save_i_vibrate() {
        Pref_i_vibrate = getPreferences(MODE_PRIVATE);
        Editor editor_i_vibrate = Pref_i_vibrate.edit();
        editor_i_vibrate.putString(PREF_NAME1, Integer.toString(i_vib));
        editor_i_vibrate.commit();
    }

    /**
     * Mirrors load_i_audio for vibration: a missing key or a parse error gives 0, and the icon
     * follows the value.
     */
    public void load_i_vibrate() {

        try {
            Pref_i_vibrate = getPreferences(MODE_PRIVATE);
            String saved2 = Pref_i_vibrate.getString(PREF_NAME1, "0");
            i_vib = Integer.parseInt(saved2);
        } catch (Exception e) {
            i_vib = 0;
        }

        if (i_vib == 0) {
            img_vabrate.setImageResource(R.drawable.vibrate_0);
        } else {
            img_vabrate.setImageResource(R.drawable.vibrate_1);
        }
    }


    public void sel(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A slot can be null when MediaPlayer.create failed, hence the checks before release.
        if (mPlayerKlik[0] != null) mPlayerKlik[0].release();
        if (mPlayerKrug[0] != null) mPlayerKrug[0].release();
    }


    /**
     * Flips the vibration flag: 0 becomes 1, and any other value becomes 0. The icon is updated to
     * match, and the new value is written to both preference files.
     */
    public void enable_disable_Vibrat(View v) {

        if (i_vib == 0) {
            i_vib = 1;
            img_vabrate.setImageResource(R.drawable.vibrate_1);
        } else {
            i_vib = 0;
            img_vabrate.setImageResource(R.drawable.vibrate_0);
        }

        save_i_vibrate();

        // This "Account" write is the one onCreate reads at the next launch; apply saves it in the
        // background.
        SharedPreferences.Editor editor1 = settings1.edit();
        editor1.putString(PREF_NAME1, Integer.toString(i_vib));
        editor1.apply();

        setTitle("i_vib="+Integer.toString(i_vib));
    }


    /**
     * Flips the audio flag the same way: 0 becomes 1, and any other value becomes 0. The icon is
     * updated, and the value is saved to the activity's preferences and to "Account".
     */
    public void enable_disable_Audio(View v) {

        if (i_audio == 0) {
            i_audio = 1;
            img_audio.setImageResource(R.drawable.audio_1);
        } else {
            i_audio = 0;
            img_audio.setImageResource(R.drawable.audio_0);
        }
        save_i_audio();

        // The onCreate read of PREF_NAME depends on this write; apply stores it asynchronously.
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREF_NAME, Integer.toString(i_audio));
        editor.apply();

        setTitle("i_aud="+Integer.toString(i_audio));
    }


}
