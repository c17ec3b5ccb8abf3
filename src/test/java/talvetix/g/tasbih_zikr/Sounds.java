package talvetix.g.tasbih_zikr;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Robolectric's MediaPlayer plays only registered sources: registers the app's two raw sounds. */
final class Sounds {
    static void register() {
        for (int id : new int[]{R.raw.audio_klik, R.raw.audio_tulin}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://talvetix.g.tasbih_zikr/" + id),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
    }
}
