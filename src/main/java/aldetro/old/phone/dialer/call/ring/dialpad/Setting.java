/*
 * Loads the stored theme index into the radio group. On each new selection it writes the index
 * synchronously, starts DialerActivity and finishes itself, so the dialer reopens with that
 * choice.
 */
package aldetro.old.phone.dialer.call.ring.dialpad;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioGroup;

/** Theme choice: index 0 white, 1 black, saved in MY_SHARED_PREF for DialerActivity. */
public class Setting extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        final SharedPreferences prefs = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
        // Any stored index other than 1, including none, checks white.
        RadioGroup group = findViewById(R.id.radioGroup);
        // Checked before the listener is set, so restoring the choice does not fire it.
        group.check(prefs.getInt("SAVED_RADIO_BUTTON_INDEX", 0) == 1 ? R.id.radioBlack
                : R.id.radioWhite);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup g, int checkedId) {
                // -1 arrives when the group is cleared; nothing is saved or started in that case.
                if (checkedId == -1) {
                    return;
                }
                // commit() writes before the dialer is started, so the dialer's read of the
                // preference sees the new value.
                prefs.edit().putInt("SAVED_RADIO_BUTTON_INDEX",
                        checkedId == R.id.radioBlack ? 1 : 0).commit();
                startActivity(new Intent(Setting.this, DialerActivity.class));
                finish();
            }
        });
    }
}
