package aldetro.old.phone.dialer.call.ring.dialpad;

import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.contacts.ContactsProvider;

/**
 * Starts the app in Robolectric, as Android would from its two launcher entries, and prints what
 * each screen shows. Run with `mvn -B test -Dtest=AppStart`; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** What Android gives the app and Robolectric lacks: the contacts provider and the raw files' media info. */
    static void prepareHost() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        String base = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/";
        for (int id : new int[] {R.raw.clic, R.raw.clic_classic, R.raw.dial_end}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + id), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
    }

    static Intent launcher(Class<?> activity) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), activity);
    }

    @Test
    public void start() {
        prepareHost();
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class, launcher(DialerActivity.class)).setup().get();
        System.out.println("DialerActivity: theme " + dialer.themeIndex + ", rotary dial "
                + (dialer.findViewById(R.id.idDialerLayout).isShown() ? "shown" : "hidden") + ", number field \""
                + ((EditText) dialer.findViewById(R.id.idInputText)).getText() + "\"");
        TestActivity contacts = Robolectric.buildActivity(TestActivity.class, launcher(TestActivity.class)).setup().get();
        System.out.println("TestActivity: " + ((ListView) contacts.findViewById(R.id.contact_list)).getCount()
                + " contacts listed, A-Z index of " + ((android.view.ViewGroup) contacts.findViewById(R.id.charachterList)).getChildCount() + " letters");
    }
}
