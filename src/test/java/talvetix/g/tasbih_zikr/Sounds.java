package talvetix.g.tasbih_zikr;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Robolectric's MediaPlayer plays only registered sources: registers the app's two raw sounds. */
final class Sounds {
    static void register() {
        // The click lasts 50 ms and the round sound 400 ms, as the raw files do.
        int[][] sounds = {{R.raw.audio_klik, 50}, {R.raw.audio_tulin, 400}};
        for (int[] sound : sounds) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://talvetix.g.tasbih_zikr/" + sound[0]),
                    new ShadowMediaPlayer.MediaInfo(sound[1], 0));
        }
    }
}
