/*
 * Robolectric tests for the contacts screen TestActivity, its static provider helpers, MyListView
 * and Dynamics. add() writes contacts into the fake provider, and start() launches the screen and
 * picks up its list. shown() reads what the list holds, stored() reads what the provider holds,
 * and rowColor() reads the row colour. tapRow() and choose() click through the per-row options
 * dialog. Tests that list contacts add them before start().
 */
package aldetro.old.phone.dialer.call.ring.dialpad;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.*;
import android.provider.ContactsContract.*;
import android.provider.ContactsContract.Intents.Insert;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.*;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TestActivity a;
    private MyListView list;

    @Before
    public void host() {
        AppStart.prepareHost();
    }

    /**
     * One batch of two or three inserts: a raw contact with no account, an optional name row, and
     * a mobile phone row. The later rows point to the first result's id through back-reference 0,
     * so all rows belong to one raw contact. A null name leaves the contact nameless.
     */
    private void add(String name, String phone) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build());
        if (name != null) ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(StructuredName.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, phone)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    private void start() {
        a = Robolectric.buildActivity(TestActivity.class, AppStart.launcher(TestActivity.class)).setup().get();
        list = a.findViewById(R.id.contact_list);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> shown() {
        // Idles first, so any list update posted after a text or filter change has run.
        idle();
        List<String> names = new ArrayList<>();
        // Reads the Contact objects the adapter holds rather than row views, so rows off screen
        // count too.
        for (int i = 0; i < list.getCount(); i++) names.add(((TestActivity.Contact) list.getItemAtPosition(i)).name);
        return names;
    }

    private List<String> stored() {
        List<String> names = new ArrayList<>();
        // Sorted by the provider's display name, so the expected lists are alphabetical.
        try (Cursor c = app.getContentResolver().query(Phone.CONTENT_URI, null, null, null, Phone.DISPLAY_NAME)) {
            while (c.moveToNext()) names.add(c.getString(c.getColumnIndex(Phone.DISPLAY_NAME)));
        }
        return names;
    }

    private int rowColor() {
        idle();
        // This is the colour of the first visible row's section view, held as a ColorDrawable.
        return ((ColorDrawable) list.getChildAt(0).findViewById(R.id.section).getBackground()).getColor();
    }

    private ListView tapRow(int position) {
        // Clicks the row the way ListView would, with the id equal to the position. It then
        // returns the options list from the dialog that opens.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.list);
    }

    private static void choose(ListView options, int position) {
        // Positions follow the options dialog: 0 adds, 1 edits and 2 deletes, as the tests below
        // use them.
        options.performItemClick(options.getChildAt(position), position, position);
    }

    @Test
    public void openListsContactsSortedInSavedColour() throws Exception {
        add("Bob", "222");
        add("Alice", "111");
        add("Carl", "333");
        add(null, "0555");
        // The colour is put in the default shared preferences under listColor before launch, so
        // the first rows must appear in it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("listColor", 0xFF123456).commit();
        start();
        ViewGroup letters = a.findViewById(R.id.charachterList);
        // The index strip holds one view per letter, A to Z.
        assertEquals(26, letters.getChildCount());
        assertEquals("Z", ((TextView) letters.getChildAt(25)).getText().toString());
        // The nameless contact is shown by its number and sorts before the names.
        assertEquals(asList("0555", "Alice", "Bob", "Carl"), shown());
        assertEquals(0xFF123456, rowColor());
    }

    @Test
    public void letterTapSetsSearchAndCutsList() throws Exception {
        for (String n : new String[] {"Alice", "Bob", "Bert", "Carl"}) add(n, n);
        start();
        ((ViewGroup) a.findViewById(R.id.charachterList)).getChildAt(1).performClick();
        // Tapping the second letter, B, writes it into the search field, which narrows the list to
        // the names that start with it, in order.
        assertEquals("B", ((EditText) a.findViewById(R.id.etSearch)).getText().toString());
        assertEquals(asList("Bert", "Bob"), shown());
    }

    @Test
    public void typingFiltersByNamePrefix() throws Exception {
        for (String n : new String[] {"Alan", "Bob", "Carla"}) add(n, n);
        start();
        EditText search = a.findViewById(R.id.etSearch);
        search.setText("Al");
        assertEquals(asList("Alan"), shown());
        // A prefix that no name has leaves the list empty.
        search.setText("Zed");
        assertEquals(asList(), shown());
    }

    @Test
    public void rowTapAddsBlankOrEditsRow() throws Exception {
        add("Alice", "111");
        add("Bob", "222");
        start();
        ListView options = tapRow(1);
        // The row options dialog has three entries.
        assertEquals(3, options.getCount());
        choose(options, 0);
        IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(2, add.requestCode);
        assertEquals(Intent.ACTION_INSERT, add.intent.getAction());
        // Add opens a blank insert form even though a row was tapped: both the name and phone
        // extras are empty strings.
        assertEquals("", add.intent.getStringExtra(Insert.NAME));
        assertEquals("", add.intent.getStringExtra(Insert.PHONE));
        choose(options, 1);
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        try (Cursor c = app.getContentResolver().query(Phone.CONTENT_URI, null, Phone.NUMBER + "=?", new String[] {"222"}, null)) {
            c.moveToFirst();
            // Edit targets the tapped row's contact by its Contacts URI and pre-fills its name and
            // number.
            assertEquals(Contacts.CONTENT_URI + "/" + c.getLong(c.getColumnIndex(Phone.CONTACT_ID)), edit.getDataString());
        }
        assertEquals("Bob", edit.getStringExtra(Insert.NAME));
        assertEquals("222", edit.getStringExtra(Insert.PHONE));
    }

    @Test
    public void rowDeleteAsksThenRemovesEveryContactWithTheNumber() throws Exception {
        add("Alice", "111");
        add("Bea", "222");
        add("Bob", "222");
        start();
        // Row 2 is Bob and option 2 is delete, which first asks for confirmation.
        choose(tapRow(2), 2);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This Contact will be Deleted", shadowOf(ask).getMessage().toString());
        // The negative button dismisses the dialog and deletes nothing.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertEquals(asList("Alice", "Bea", "Bob"), stored());
        choose(tapRow(2), 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming removes Bea too, since deletion goes by the number 222 that both contacts
        // share.
        assertEquals(asList("Alice"), stored());
    }

    @Test
    public void rowSmsButtonTextsTheRowNumber() throws Exception {
        add("Alice", "111");
        add("Bob", "222");
        start();
        // Row 1's SMS button addresses that row's number with an smsto URI.
        list.getChildAt(1).findViewById(R.id.btnsms).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:222", sms.getDataString());
    }

    @Test
    public void rowPictureCallsOnlyWithPermission() throws Exception {
        add("Alice", "111");
        add("Bob", "222");
        start();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        list.getChildAt(1).findViewById(R.id.img_contact).performClick();
        // With the permission granted, exactly one toast is shown and a call to tel:222 starts.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Calling...", ShadowToast.getTextOfLatestToast());
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:222", call.getDataString());
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        list.getChildAt(1).findViewById(R.id.img_contact).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // Without the permission nothing starts, and the count rises from 1 to 3. This tap added
        // two toasts, the last asking for permission.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Please Give Permission From Settings!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void colourChosenRepaintsRowsAndIsSaved() throws Exception {
        add("Alice", "111");
        start();
        a.findViewById(R.id.imgchangecolor).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof ColorPickerDialog);
        // The dialog's content view holds the grid. Row 1, swatch 0 is the fourth swatch, which is
        // the third palette entry, because the first swatch is the current colour.
        ViewGroup grid = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) grid.getChildAt(1)).getChildAt(0).performClick();
        // The pick repaints the rows at once, is stored under listColor and closes the picker.
        assertEquals(0xFFE53935, rowColor());
        assertEquals(0xFFE53935, PreferenceManager.getDefaultSharedPreferences(app).getInt("listColor", 0));
        assertFalse(picker.isShowing());
    }

    @Test
    public void menuTogglesRotationAndLighting() {
        start();
        RoboMenu menu = new RoboMenu(a);
        // The menu is built by hand into a RoboMenu. Items 0 and 1 toggle rotation and lighting,
        // from their defaults of on and off to off and on.
        a.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(0));
        assertNotNull(menu.findItem(1));
        assertTrue(list.isRotationEnabled());
        assertFalse(list.isLightEnabled());
        shadowOf(a).clickMenuItem(0);
        shadowOf(a).clickMenuItem(1);
        assertFalse(list.isRotationEnabled());
        assertTrue(list.isLightEnabled());
    }

    @Test
    public void flingKeepsScrollingAfterRelease() throws Exception {
        // Sixty contacts make the list longer than the view, leaving room to fling.
        for (int i = 10; i < 70; i++) add("N" + i, "" + i);
        start();
        idle();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 7; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 7 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // A press at Y 400, six moves of 40 px up 10 ms apart, then a release at Y 160. That
            // is a steady upward drag of about 4000 px/s, so the release must start a fling.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 100, 400 - 40 * Math.min(i, 6), 0));
        }
        int released = list.getFirstVisiblePosition();
        // Two seconds of looper time let the posted fling frames run. The list must end more than
        // two rows past where the release left it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(list.getFirstVisiblePosition() > released + 2);
    }

    @Test
    public void getContactsMapsNumberToNamesContaining() throws Exception {
        add("Dan", "1");
        add("Joanne", "2");
        add("Bob", "3");
        // Only names containing "an" are mapped, from number to name; Bob is left out.
        assertEquals(Map.of("1", "Dan", "2", "Joanne"), TestActivity.getContacts(app, "an"));
    }

    @Test
    public void deleteContactRemovesOnlyThatNumber() throws Exception {
        add("Alice", "111");
        add("Bea", "222");
        add("Bob", "222");
        // Both contacts with 222 are removed and Alice stays.
        TestActivity.deleteContact(app, "222");
        assertEquals(asList("Alice"), stored());
    }

    @Test
    public void pullBackIntoRange() {
        // The empty update() means only the range and pull logic is in play.
        Dynamics d = new Dynamics() {
            @Override protected void update(int dt) { }
        };
        d.setMinPosition(0);
        d.setMaxPosition(10);
        d.setState(5, 0, 0);
        // Inside [0, 10] there is no pull. At -3 the pull is +3 toward the minimum, and at 14 it
        // is -4 toward the maximum.
        assertEquals(0f, d.pull(), 0);
        d.setState(-3, 0, 0);
        assertEquals(3f, d.pull(), 0);
        d.setState(14, 0, 0);
        assertEquals(-4f, d.pull(), 0);
    }
}
