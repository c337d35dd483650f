/*
 * Robolectric tests that drive DialerActivity through its views and package-visible fields.
 * launch() stores a theme index, then builds the activity and clears its start-up intents. type()
 * clicks views by id and reads back the number field. touch() and at() feed synthetic touches to
 * the rotary dial, placed by angle and radius around its centre. Shadows report the intents,
 * permission requests, toasts and dialogs that result. Each test begins from setUp's theme-0
 * launch, with the fake contacts provider and the media info from AppStart.prepareHost in place.
 */
package aldetro.old.phone.dialer.call.ring.dialpad;

import static android.Manifest.permission.*;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.ContactsContract.*;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DialerActivityTest {
    /**
     * This is the permission order the activity requests. permissionAnswers lines up its grant
     * results with it, so index 0 is CALL_PHONE and index 3 is READ_CONTACTS.
     */
    static final String[] FIVE = {CALL_PHONE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_CONTACTS, WRITE_CONTACTS};
    DialerActivity a;

    @Before
    public void setUp() {
        AppStart.prepareHost();
        a = launch(0);
    }

    static DialerActivity launch(int theme) {
        // The index is written before the activity is built, so its creation reads the chosen
        // theme.
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_SHARED_PREF", 0).edit()
                .putInt("SAVED_RADIO_BUTTON_INDEX", theme).commit();
        DialerActivity d = Robolectric.buildActivity(DialerActivity.class, AppStart.launcher(DialerActivity.class)).setup().get();
        // Runs posted main-looper work, so start-up callbacks finish before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the started-activity queue, so later getNextStartedActivity checks see only what
        // the test itself triggers.
        while (shadowOf(d).getNextStartedActivity() != null) { }
        return d;
    }

    /**
     * Called with no ids, it just reads the field; several tests use it that way after an action.
     */
    String type(int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
        return a.numberInput.getText().toString();
    }

    void touch(int action, double x, double y) {
        // Down time, event time and meta state are all 0; only the action and the position reach
        // the dial.
        a.dialer.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (float) x, (float) y, 0));
    }

    /** Dial point at deg (counterclockwise from the right) and radius r. */
    double[] at(double deg, double r) {
        double t = Math.toRadians(deg);
        // Screen Y grows downward, hence the minus: at(90, r) is r pixels straight above the
        // centre.
        return new double[] {a.dialerWidth / 2d + r * Math.cos(t), a.dialerHeight / 2d - r * Math.sin(t)};
    }

    void grantCall(boolean grant) {
        if (grant) shadowOf(a.getApplication()).grantPermissions(CALL_PHONE);
        else shadowOf(a.getApplication()).denyPermissions(CALL_PHONE);
    }

    void assertStarted(String action, String data) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(action + " " + data, i.getAction() + " " + i.getDataString());
    }

    void assertVisible(boolean dial) {
        // The two layouts swap by INVISIBLE, so each keeps its space while hidden.
        assertEquals(dial ? View.VISIBLE : View.INVISIBLE, a.findViewById(R.id.idDialerLayout).getVisibility());
        assertEquals(dial ? View.INVISIBLE : View.VISIBLE, a.findViewById(R.id.idPadLayout).getVisibility());
    }

    @Test
    public void opensInEachTheme() {
        int[] sounds = {R.raw.clic, R.raw.clic_classic};
        for (int theme = 0; theme < 2; theme++) {
            a = launch(theme);
            // Theme 0 expects the clic sound and theme 1 expects clic_classic. The check compares
            // data sources, since Robolectric plays no audio.
            assertEquals(DataSource.toDataSource("android.resource://" + a.getPackageName() + "/" + sounds[theme]),
                    shadowOf(a.keySound).getDataSource());
            assertNotNull(a.numberInput.getTypeface());
            // The key text colour is Color.BLACK exactly when theme index 1 is loaded.
            assertEquals(theme == 1, ((TextView) a.findViewById(R.id.key_5)).getCurrentTextColor() == Color.BLACK);
            // Start-up asks for all five permissions at once under request code 1010.
            assertEquals(1010, shadowOf(a).getLastRequestedPermission().requestCode);
            assertArrayEquals(FIVE, shadowOf(a).getLastRequestedPermission().requestedPermissions);
            assertVisible(true);
            assertNotNull(((ImageView) a.findViewById(R.id.imgRotate)).getDrawable());
        }
    }

    @Test
    public void keypadKeysAppend() {
        assertEquals("1234567890*#", type(R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6,
                R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_0, R.id.key_star, R.id.key_hash));
        assertTrue(a.keySound.isPlaying());
    }

    @Test
    public void symbolButtons() {
        assertEquals("*#+", type(R.id.idTypeStar, R.id.idTypeHash, R.id.idTypePlus));
        assertEquals("+1", type(R.id.idTypePlus1));
    }

    @Test
    public void backspace() {
        assertEquals("12", type(R.id.key_1, R.id.key_2, R.id.key_3, R.id.delete));
        // Two more deletes take "12" down to an empty field.
        assertEquals("", type(R.id.delete, R.id.delete));
        type(R.id.key_4, R.id.key_5);
        // The long press reports itself consumed and clears the remaining "45" in one step.
        assertTrue(a.findViewById(R.id.delete).performLongClick());
        assertEquals("", type());
    }

    @Test
    public void keypadToggle() {
        type(R.id.idmKeypadIcon);
        assertVisible(false);
        type(R.id.idmKeypadIcon);
        assertVisible(true);
    }

    @Test
    public void dragTurnsDial() {
        double r = a.dialerHeight / 4d;
        // This makes six touch points from 90 down to 80 degrees, at a quarter of the dial height
        // from the centre. There is one ACTION_DOWN, then moves sweeping 10 degrees clockwise on
        // screen.
        for (int deg = 90; deg >= 80; deg -= 2) {
            double[] p = at(deg, r);
            touch(deg == 90 ? ACTION_DOWN : ACTION_MOVE, p[0], p[1]);
        }
        float[] v = new float[9];
        a.dialer.getImageMatrix().getValues(v);
        // The image rotation is read from the matrix as atan2(sin, cos). The 10 degree drag must
        // turn the image by 10 degrees, within half a degree.
        assertEquals(10, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), 0.5);
    }

    @Test
    public void centreReleaseCalls() {
        grantCall(true);
        // The first round, with an empty field, must only show a toast. After 4 and 2 are typed,
        // the same centre tap calls tel:42.
        for (int i = 0; i < 2; i++) {
            touch(ACTION_DOWN, a.dialerWidth / 2d, a.dialerHeight / 2d);
            touch(ACTION_UP, a.dialerWidth / 2d, a.dialerHeight / 2d);
            if (i == 0) {
                assertEquals("Please dial Number First", ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(a).getNextStartedActivity());
                type(R.id.key_4, R.id.key_2);
            }
        }
        assertStarted(Intent.ACTION_CALL, "tel:42");
    }

    @Test
    public void releaseAppendsSectorDigit() throws InterruptedException {
        // end is the dial angle of the release point at x 10, five eighths of the way down.
        double y = a.dialerHeight * 5 / 8d, end = a.getAngle(10, y);
        // hypot(w/2 - 10, h/8) is the release point's distance from the centre, so the press lies
        // on the same circle, 10.5 degrees further counterclockwise.
        double[] p = at(end + 10.5, Math.hypot(a.dialerWidth / 2d - 10, a.dialerHeight / 8d));
        touch(ACTION_DOWN, p[0], p[1]);
        touch(ACTION_MOVE, 10, y); // turns by 10.5: prevDigree 10 == (int) release x
        touch(ACTION_UP, 10, y);
        // Waits up to about three seconds of real time, idling the main looper every 100 ms, until
        // a digit appears in the field.
        for (int i = 0; i < 30 && type().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The expected digit is the 36-degree sector that holds end, wrapped by % 10. For example,
        // an end of 200 degrees gives 5 and an end of 350 gives 9.
        assertEquals(String.valueOf((int) (end / 36) % 10), type());
    }

    @Test
    public void callKey() {
        grantCall(true);
        type(R.id.key_7, R.id.call_key);
        assertStarted(Intent.ACTION_CALL, "tel:7");
        // With the permission withdrawn, the same key only shows a toast and starts nothing.
        grantCall(false);
        type(R.id.call_key);
        assertEquals("Please Give Permission From Settings!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void searchPicksContactNumber() {
        ContentResolver cr = a.getContentResolver();
        ContentValues v = new ContentValues();
        // A bare raw contact is inserted first so the phone row has an owner. The phone row's own
        // id is then handed back as the picked item.
        v.put(Data.RAW_CONTACT_ID, ContentUris.parseId(cr.insert(RawContacts.CONTENT_URI, new ContentValues())));
        v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        v.put(Phone.NUMBER, "5550101");
        long row = ContentUris.parseId(cr.insert(Data.CONTENT_URI, v));
        type(R.id.idSearchConts);
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertTrue(new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI).filterEquals(pick.intent));
        // Simulates the picker returning that row's URI with RESULT_OK; the number must be read
        // back out of the provider into the field.
        shadowOf(a).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(Phone.CONTENT_URI, row)));
        assertEquals("5550101", type());
    }

    @Test
    public void addContact() {
        type(R.id.idAddContact);
        assertEquals("Please Add Number", ShadowToast.getTextOfLatestToast());
        type(R.id.key_8, R.id.key_9, R.id.idAddContact);
        // With 89 typed, the add button must write exactly one phone row holding that number.
        try (Cursor c = a.getContentResolver().query(Phone.CONTENT_URI, null, Phone.NUMBER + "=?", new String[] {"89"}, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void sms() {
        type(R.id.idSendSMS);
        assertEquals("Please Add Number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        type(R.id.key_3, R.id.idSendSMS);
        // The sms URI carries the number followed by an empty body.
        assertStarted(Intent.ACTION_VIEW, "sms:3?body=");
    }

    @Test
    public void settingsIconOpensSettingAndFinishes() {
        type(R.id.idSettings);
        assertEquals(Setting.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The settings icon also finishes the dialer; the menu route below starts Setting for a
        // result instead.
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuOpensSettingForResult() {
        // Runs the options-menu item the way the window would, without showing the menu.
        assertTrue(a.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_settings, 0));
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, r.requestCode);
        assertEquals(Setting.class.getName(), r.intent.getComponent().getClassName());
    }

    @Test
    public void permissionAnswers() {
        // Denying READ_CONTACTS while a rationale may be shown leads to a fresh request for that
        // permission alone.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(READ_CONTACTS, true);
        a.onRequestPermissionsResult(1010, FIVE, new int[] {0, 0, 0, -1, 0});
        assertArrayEquals(new String[] {READ_CONTACTS}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // Denying CALL_PHONE with no rationale to show brings up the alert. Its neutral button
        // opens this app's details settings under request 1010.
        a.onRequestPermissionsResult(1010, FIVE, new int[] {-1, 0, 0, 0, 0});
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission Alert", shadowOf(alert).getTitle());
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1010, r.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + a.getPackageName(),
                r.intent.getAction() + " " + r.intent.getDataString());
        // Coming back from settings, even cancelled, starts the full five-permission request
        // again.
        shadowOf(a).receiveResult(r.intent, android.app.Activity.RESULT_CANCELED, null);
        assertArrayEquals(FIVE, shadowOf(a).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void volumeKeys() {
        AudioManager am = a.getSystemService(AudioManager.class);
        // From 5, one volume-up gives 6 and two volume-downs give 4. The activity therefore steps
        // STREAM_MUSIC by one per key press.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void callFunctionCentreBox() {
        grantCall(true);
        // A fixed 500x600 size puts the centre at (250, 300). The other points sit 85 px left or
        // right or 90 px up or down, and none of those calls.
        a.dialerWidth = 500;
        a.dialerHeight = 600;
        float[][] downs = {{250, 300}, {165, 300}, {335, 300}, {250, 210}, {250, 390}};
        for (float[] d : downs) {
            // callPressed is reset each round, so the assertion reflects only this call.
            a.callPressed = false;
            a.downX = d[0];
            a.downY = d[1];
            a.callFunction("12");
            assertEquals(d == downs[0], a.callPressed);
            if (d == downs[0]) assertStarted(Intent.ACTION_CALL, "tel:12");
            else assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void angleAndQuadrant() {
        a.dialerWidth = a.dialerHeight = 400;
        // On a 400x400 dial centred at (200, 200), a point straight above reads 90 degrees and one
        // straight below reads 270. A point down and to the left at 45 degrees reads 225. Angles
        // therefore run counterclockwise from the right, with screen Y flipped.
        assertEquals(90, a.getAngle(200, 100), 1e-9);
        assertEquals(225, a.getAngle(100, 300), 1e-9);
        assertEquals(270, a.getAngle(200, 300), 1e-9);
        // Points on an axis still get a quadrant: (0, 5) goes to 1, (-5, 0) to 2 and (0, -5) to 4,
        // while (-1, -1) goes to 3.
        int[] q = {DialerActivity.getQuadrant(0, 5), DialerActivity.getQuadrant(-5, 0),
                DialerActivity.getQuadrant(-1, -1), DialerActivity.getQuadrant(0, -5)};
        assertArrayEquals(new int[] {1, 2, 3, 4}, q);
    }
}
