/*
 * A tap counter that raises a count on each tap of imageCount and, when enabled, plays a click
 * sound, plays a second sound on each multiple of the round length, and vibrates. Every setting
 * change and every tap copies its value into a hidden EditText and calls btn.callOnClick(), whose
 * handler writes all five fields to one database row. onCreate reads that row back, parses each
 * field with a fallback default, restores the icons and count, and wires the listeners. Actions
 * that may show an interstitial first set i_ads; when the ad is loaded it is shown and onAdClosed
 * finishes the action, otherwise the action runs at once.
 */
package talvetix.g.tasbih_zikr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Settings live as text in five EditTexts. audio holds the audio flag, vib the vibration flag, shet
 * the count, krug the round length and h_s_menu the menu state. Clicking btn writes all five to
 * the database row.
 */
public class MainActivity extends AppCompatActivity {
    public EditText audio, vib, shet, krug, h_s_menu;
    public Button btn;
    /**
     * Static copies of the last values read from or written to the row, so they are shared by
     * every instance of this activity.
     */
    public static String audio_in = "", vib_in = "", shet_in = "", krug_in = "", menu_in = "";
    /**
     * Column 0 of the loaded row, passed back unchanged as the first argument of updateTable so
     * the same row is rewritten.
     */
    public static Integer num_in = 0;
    /**
     * One-element arrays let the anonymous listeners put a new player in the slot while the array
     * reference itself stays final.
     */
    final MediaPlayer[] mPlayerKlik = new MediaPlayer[1];
    final MediaPlayer[] mPlayerKrug = new MediaPlayer[1];
    int count = 0;
    int unusedCount = 0;
    /**
     * 0 shows LL_znachki with the hide icon, 1 hides it with the show icon.
     */
    int i_menu=0;
    /**
     * These match the parse fallbacks in onCreate. i_ads starts at 5, which no branch of
     * onAdClosed handles, so an ad closed before any action sets it does nothing.
     */
    int i_audio = 0, i_vib = 1, i_shet = 0, i_krug = 33; int i_ads=5;
    Vibrator vibrator;
    private ControlSQLite dbSQL;
    private Menu menu;
    ImageView img_audio, img_vabrate, img_schet, img_apps, img_menu, imageReset, imageCount;
    LinearLayout LL_znachki, LL_baza_pomoshnik;
    TextView textView, textView_krug;

    Dialog dialog;
    /**
     * Set by the first back press without a loaded ad and cleared 2000 ms later by a posted
     * Runnable.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        // The menu is kept so onOptionsItemSelected can swap the icon of item 0 later.
        menu = menu1;
        getMenuInflater().inflate(R.menu.menu_main_act_1, menu1);
        try {
            // Values other than 0 or 1 change neither the icon nor the visibility; any exception
            // leaves the menu as inflated.
            if (i_menu == 0) {
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_hide_ll));
                LL_znachki.setVisibility(View.VISIBLE);
            } else if(i_menu == 1) {
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_shov_ll));
                LL_znachki.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.act_apps:
                // Flips i_menu between 0 and 1, swaps the icon and visibility, then saves the new
                // state through h_s_menu and btn.
                if (i_menu == 0) {
                    i_menu = 1;
                    menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_shov_ll));
                    LL_znachki.setVisibility(View.GONE);
                } else if (i_menu == 1) {
                    i_menu = 0;
                    menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_hide_ll));
                    LL_znachki.setVisibility(View.VISIBLE);
                }
                h_s_menu.setText(Integer.toString(i_menu));
                btn.callOnClick();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        textView = findViewById(R.id.textView);
        textView_krug = findViewById(R.id.textView_krug);
        imageCount = findViewById(R.id.imageCount);
        imageReset = findViewById(R.id.imageReset);
        img_audio = findViewById(R.id.img_audio);
        img_vabrate = findViewById(R.id.img_vabrate);
        img_schet = findViewById(R.id.img_schet);
        img_menu = findViewById(R.id.img_menu);
        img_apps = findViewById(R.id.img_apps);
        LL_baza_pomoshnik = findViewById(R.id.LL_baza_pomoshnik);
        // The helper layout starts hidden and nothing in this class shows it again.
        LL_baza_pomoshnik.setVisibility(View.GONE);
        LL_znachki = findViewById(R.id.LL_znachki);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mPlayerKlik[0] = MediaPlayer.create(this, R.raw.audio_klik);
        mPlayerKrug[0] = MediaPlayer.create(this, R.raw.audio_tulin);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/nomer.otf");
        textView.setTypeface(face);
        imageCount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                count++;
                // The count wraps from 99999 to 0 on the next tap instead of reaching 100000.
                if (count >= 100000) {
                    count = 0;
                }
                // Sounds play only when audio is on; the count, save and vibration below run
                // either way.
                if (i_audio != 0) {
                    try {
                        // A full round plays the second sound
                        if (count % i_krug == 0) {
                            // Stopping, releasing and recreating restarts the sound from its
                            // beginning even if the previous play has not finished.
                            mPlayerKrug[0].stop();
                            mPlayerKrug[0].release();
                            mPlayerKrug[0] = null;
                            mPlayerKrug[0] = MediaPlayer.create(MainActivity.this, R.raw.audio_tulin);
                            mPlayerKrug[0].start();
                        }
                        mPlayerKlik[0].stop();
                        mPlayerKlik[0].release();
                        mPlayerKlik[0] = null;
                        mPlayerKlik[0] = MediaPlayer.create(MainActivity.this, R.raw.audio_klik);
                        mPlayerKlik[0].start();
                        // Once the click sound ends, it is released and rebuilt, and so is the round
                        // sound unless it still plays, so the next tap stops a ready player rather
                        // than a released one.
                        mPlayerKlik[0].setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mPlayerKlik[0].release();
                                mPlayerKlik[0] = MediaPlayer.create(MainActivity.this, R.raw.audio_klik);
                                if (!mPlayerKrug[0].isPlaying()) {
                                    mPlayerKrug[0].release();
                                    mPlayerKrug[0] = MediaPlayer.create(MainActivity.this, R.raw.audio_tulin);
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }
                // The count is copied into shet and saved through btn on every tap, so a restart
                // resumes from the last tap.
                textView.setText(Integer.toString(count));
                shet.setText(Integer.toString(count));
                btn.callOnClick();
                if (i_vib != 0) {
                    try {
                        // An 80 ms pulse; any exception from the vibrator is swallowed so the tap
                        // still counts.
                        vibrator.vibrate(80);
                    } catch (Exception e) {
                    }
                }
            }
        });
        imageReset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The confirmation dialog opens only when there is something to reset.
                if(count!=0){
                    Sbros_schetchik();
                }
            }
        });
        btn = findViewById(R.id.button1);
        audio = findViewById(R.id.editText1);
        vib = findViewById(R.id.editText2);
        shet = findViewById(R.id.editText3);
        krug = findViewById(R.id.editText4_krug);
        h_s_menu = findViewById(R.id.editText5_MENU);
        dbSQL = new ControlSQLite(this);
        // Columns are read by position: 0 the row number, then audio, vibration, count, round
        // length and menu state in that order.
        Cursor cursor = dbSQL.getTable(1);
        // With a null cursor the fields keep their layout text, and the parsing below falls back
        // to defaults.
        if (cursor != null) {
            cursor.moveToFirst();
            num_in = cursor.getInt(0);
            audio_in = cursor.getString(1);
            vib_in = cursor.getString(2);
            shet_in = cursor.getString(3);
            krug_in = cursor.getString(4);
            menu_in = cursor.getString(5);
            audio.setText(audio_in);
            vib.setText(vib_in);
            shet.setText(shet_in);
            krug.setText(krug_in);
            h_s_menu.setText(menu_in);
            cursor.close();
        }

        // Blank or non-numeric text falls back to audio off, vibration on, count 0, round 33 and
        // menu shown; for example, an empty krug field gives i_krug 33.
        try {i_audio = Integer.parseInt(audio.getText().toString()); }catch (Exception e){i_audio = 0;}
        try{i_vib = Integer.parseInt(vib.getText().toString()); }catch (Exception e) {i_vib = 1;}
        try {i_shet = Integer.parseInt(shet.getText().toString()); }catch (Exception e) {i_shet = 0;}
        try {i_krug = Integer.parseInt(krug.getText().toString()); } catch (Exception e){ i_krug = 33;}
        try{i_menu = Integer.parseInt(h_s_menu.getText().toString()); }catch (Exception e){ i_menu=0;}

        if (i_vib == 0) {
            img_vabrate.setImageResource(R.drawable.vibrate_0);
        } else {
            img_vabrate.setImageResource(R.drawable.vibrate_1);
        }
        if (i_audio == 0) {
            img_audio.setImageResource(R.drawable.audio_0);
        } else {
            img_audio.setImageResource(R.drawable.audio_1);
        }
        // The saved count becomes the live count, so counting resumes from the last save.
        count = i_shet;
        textView.setText(Integer.toString(count));
        textView_krug.setText("Круг: " + Integer.toString(i_krug));

        // Saves the settings held in the hidden fields to the database
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // All five fields are read on every click, so saving after a change to one setting
                // rewrites the whole row with the current values of the rest.
                audio_in = audio.getText().toString();
                vib_in = vib.getText().toString();
                shet_in = shet.getText().toString();
                krug_in = krug.getText().toString();
                menu_in = h_s_menu.getText().toString();
                dbSQL.updateTable(num_in, audio_in, vib_in, shet_in, krug_in, menu_in);
            }
        });
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {

            // i_ads tells which action showed the ad
            @Override
            public void onAdClosed() {
                // 0 comes from onBackPressed. MainActivity.super calls the base back handling
                // directly, not the override below, so closing the ad exits without showing it
                // again.
                if(i_ads==0){
                    MainActivity.super.onBackPressed();
                }else
                if(i_ads==1){
                    startActivity(new Intent(MainActivity.this, ActivityNewApps.class));
                } else
                if(i_ads==2){
                    count = 0;
                    textView.setText(Integer.toString(count));
                    shet.setText(Integer.toString(count));
                    btn.callOnClick();
                }else
                if(i_ads==3){

                }else
                if(i_ads==4){
                    startActivity(new Intent(MainActivity.this, ActivityInfo.class));
                }
            }
        });

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Asks before resetting. Yes resets the count to 0 and saves it, either at once or after the
     * interstitial closes; No only shows the ad when one is loaded.
     */
    public void Sbros_schetchik() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Сбросить счетчик").setMessage("Вы уверены, что хотите сбросить счетчик?").setCancelable(true)
                .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        i_ads=2;
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }else {
                            count = 0;
                            textView.setText(Integer.toString(count));
                            shet.setText(Integer.toString(count));
                            btn.callOnClick();
                        }
                    }
                })
                .setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Even a refusal shows a loaded ad; i_ads 3 makes its close a no-op.
                        i_ads=3;
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void enable_disable_Vibrat(View v) {
        // Any nonzero loaded value counts as on, so a first toggle from, say, 2 sets 0 and shows
        // the off icon.
        if (i_vib == 0) {
            i_vib = 1;
            img_vabrate.setImageResource(R.drawable.vibrate_1);
        } else {
            i_vib = 0;
            img_vabrate.setImageResource(R.drawable.vibrate_0);
        }
        // The new flag is written to its hidden field and saved right away.
        vib.setText(Integer.toString(i_vib));
        btn.callOnClick();
    }

    /**
     * Same 0/1 toggle as vibration, persisted through audio.
     */
    public void enable_disable_Audio(View v) {
        // As with vibration, a loaded value other than 0 or 1 counts as on and the first toggle
        // sets 0.
        if (i_audio == 0) {
            i_audio = 1;
            img_audio.setImageResource(R.drawable.audio_1);
        } else {
            i_audio = 0;
            img_audio.setImageResource(R.drawable.audio_0);
        }
        audio.setText(Integer.toString(i_audio));
        btn.callOnClick();
    }

    /**
     * Offers round lengths of 11, 33 and 99. Each choice updates the label, the krug field and the
     * saved row, then closes the dialog; cancel changes nothing. The count is not reset, so with
     * count 40 and a switch to 11, the next round sound comes at 44.
     */
    public void dialog_krug(View view){

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View view1 = inflater.inflate ( R.layout.dialog_krug, null );
        builder.setView ( view1 );
        Button btn_kr11 = view1.findViewById ( R.id.btn_kr11 );
        Button btn_kr33 = view1.findViewById ( R.id.btn_kr33 );
        Button btn_kr99 = view1.findViewById ( R.id.btn_kr99 );
        Button btn_otmena = view1.findViewById ( R.id.btn_otmena );
        // Declared final so the button listeners can cancel the same dialog they sit in.
        final androidx.appcompat.app.AlertDialog dialog = builder.create ();
        btn_kr11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i_krug=11;
                textView_krug.setText("Круг: " + Integer.toString(i_krug));
                krug.setText(Integer.toString(i_krug));
                btn.callOnClick();
                dialog.cancel ();
            }
        });
        btn_kr33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i_krug=33;
                textView_krug.setText("Круг: " + Integer.toString(i_krug));
                krug.setText(Integer.toString(i_krug));
                btn.callOnClick();
                dialog.cancel ();
            }
        });
        btn_kr99.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i_krug=99;
                textView_krug.setText("Круг: " + Integer.toString(i_krug));
                krug.setText(Integer.toString(i_krug));
                btn.callOnClick();
                dialog.cancel ();
            }
        });
        btn_otmena.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel ();
            }
        });
        dialog.show ();
    }

    /**
     * Click handler with an empty body; calling it has no effect.
     */
    public void sel(View v){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each slot is null-checked, since MediaPlayer.create can return null and leave a slot
        // empty.
        if (mPlayerKlik[0] != null) mPlayerKlik[0].release();
        if (mPlayerKrug[0] != null) mPlayerKrug[0].release();
    }

    /**
     * Sets i_ads to 4 first so a shown ad opens ActivityInfo when closed; without a loaded ad
     * ActivityInfo opens at once.
     */
    public void info(View v) {
        i_ads=4;
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }else {
            startActivity(new Intent(this, ActivityInfo.class));
        }
    }

    /**
     * Same pattern as info with i_ads 1, leading to ActivityNewApps.
     */
    public void NevApp(View v) {
        i_ads=1;
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }else {
            startActivity(new Intent(this, ActivityNewApps.class));
        }
    }

    InterstitialAd mInterstitialAd;
private AdView adView;
    @Override
    public void onBackPressed() {
        // Set before the check so onAdClosed knows to exit the activity.
        i_ads=0;
        try {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                // Without a loaded ad, exit needs two presses within 2000 ms: a press at 0 s shows
                // the toast, a second at 1.5 s exits, but one at 2.5 s only shows the toast again.
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                    return;
                }
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(getBaseContext(), "Нажмите еще раз чтобы выйти.", Toast.LENGTH_SHORT).show();
                // The Handler posts to the thread that created it, here the main thread, and
                // clears the flag after 2000 ms so a later press starts the two-press check over.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        } catch (Exception e) {
        }
    }
}
