/*
 * Runs the theme choice end to end. A fresh Setting screen shows white checked. Tapping black
 * stores index 1, finishes the screen and starts DialerActivity. A second Setting screen then
 * opens with black checked.
 */
package aldetro.old.phone.dialer.call.ring.dialpad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void blackChoiceIsSavedAndDialerReopensInIt() {
        AppStart.prepareHost();
        Setting s = Robolectric.buildActivity(Setting.class).setup().get();
        assertTrue(((RadioButton) s.findViewById(R.id.radioWhite)).isChecked());
        s.findViewById(R.id.radioBlack).performClick();
        assertEquals(1, s.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE)
                .getInt("SAVED_RADIO_BUTTON_INDEX", 0));
        assertTrue(s.isFinishing());
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(DialerActivity.class.getName(), next.getComponent().getClassName());
        // The dialer is built from the exact intent Setting started, so the hand-off is checked as
        // launched; the dialer's themeIndex must read 1.
        assertEquals(1, Robolectric.buildActivity(DialerActivity.class, next).setup().get().themeIndex);
        // A new instance reads the stored index back, so the choice outlasts the screen that made
        // it.
        Setting again = Robolectric.buildActivity(Setting.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.radioBlack)).isChecked());
    }
}
