/*
 * Screen that only inflates the activity_info layout; the tests expect its text view to show
 * info_text.
 */
package talvetix.g.tasbih_zikr;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityInfo extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }
}
