/*
 * Runs a phone dialer screen with two input modes: a keypad of digit buttons and a rotary dial
 * image turned by touch, both feeding one number field that the call, SMS and add-contact buttons
 * read. onCreate reads a theme index from shared preferences, applies the matching fonts,
 * backgrounds and bitmaps, wires the listeners, and measures the dial once layout finishes. The
 * touch listener turns finger positions into angles through getAngle and getQuadrant and rotates
 * the shared static matrix. On release it tests the centre call area through callFunction and
 * starts a timer thread that may append a digit. dialerShowHide flips which layout is visible on
 * each call, and runtime permissions are requested together under request code 1010, with a single
 * retry or a settings prompt for the first one denied.
 */
package aldetro.old.phone.dialer.call.ring.dialpad;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class DialerActivity extends Activity {
    private SharedPreferences prefs;
    /**
     * Request code used when the options menu opens the Setting screen for a result.
     */
    private static final int RESULT_SETTINGS = 1;
    /**
     * Theme selector read in onCreate: 0 picks the white styling and 1 the black; any other value
     * matches no branch, so the font, dial bitmaps and key sound stay unset.
     */
    int themeIndex;

    private String KEY_SAVED_RADIO_BUTTON_INDEX ;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the dial.
     */
    boolean touchState = false;
    /**
     * Written both on the UI thread by the release handler and from the timer threads it starts,
     * and passed to angleToDial.
     */
    boolean allowDialHanged = false;

    ImageView dialer;
    /**
     * Base image shown beneath the dial when the call area is not pressed, and the fixed lock
     * overlay; both are decoded per theme in onCreate.
     */
    Bitmap baseBitmap; Bitmap lockBitmap;
    /**
     * Static, so they outlive one activity instance; imageOriginal is the theme's dial picture and
     * imageScaled its copy resized to the dial view once layout gives it a size.
     */
    static Bitmap imageOriginal, imageScaled;
    /**
     * Static rotation matrix applied to the dial view; onCreate creates it once and resets it on
     * later creations, and every rotateDialer call composes onto it.
     */
    static Matrix matrix;
    /**
     * Dial view size in pixels, zero until the global layout callback in onCreate fills them;
     * getAngle and callFunction both depend on them.
     */
    int dialerWidth, dialerHeight;
    /**
     * Five slots so that quadrant numbers 1 to 4 from getQuadrant index it directly; slot 0 is
     * never set.
     */
    boolean[] quadrantTouched;

    /**
     * The two insets are percentages set in onCreate; the four bounds are pixel edges of the
     * central call area, which callFunction recomputes on every release from the current dial
     * size.
     */
    private int  callButtonFromTopAndDown, callButtonTop, callButtonDown, callButtonLeft,  callButtonRight, callButtonFromLeftAndRight ;
    private AudioManager audio;
    ImageView base;
    ImageView lock;
    /**
     * Set when a release's touch-down point fell inside the call area; cleared on every release
     * and cancel before that test runs.
     */
    boolean callPressed = false;
    /**
     * Theme-coloured base image swapped in while the call area is hit.
     */
    private Bitmap imgBaseSelector;

    EditText numberInput;
    private ImageView backspace;

    Vibrator vibrator;
    /**
     * Last text read from the number field before an edit; the backspace listeners, including
     * BackspaceLongClickListener, write it too.
     */
    String prevVal;
    private RelativeLayout padLayout, dialerLayout;

    private LinearLayout buttonsLayout, callLayout;
    private RelativeLayout bg;
    private ImageView addContact;
    private ImageView sendSMS;
    private ImageView searchConts;

    private ImageView callToggle;
    private ImageView typeStar;
    private ImageView typeHash;
    private ImageView typePlus;
    private ImageView typePlus1;

    private ImageView settingsButton;

    private ImageView keypadToggle;
    MediaPlayer keySound;
    MediaPlayer mediaPlayer;
    private Typeface typeface;
    private PublisherInterstitialAd interstitialAd;
    private BitmapFactory.Options bmOptions;
    /**
     * True while the rotary dial is showing, so the next dialerShowHide call switches to the
     * keypad; it starts false, so the first call in onCreate shows the dial.
     */
    private boolean isDialShown = false;
    /**
     * Last amount passed to rotateDialer, truncated to int; the release handler compares it with
     * the truncated release x.
     */
    int prevDigree = -1;
    /**
     * Counts releases that took the matching branch in the touch listener; it only increases, and
     * the timer threads read it to decide whether to append a digit.
     */
    int angleCountBack = 0;


    /**
     * Loads the banner in the view with id idmAdView using a default request; called from onCreate
     * after setContentView, since the view must already exist.
     */
    private void InitAdmobBanner(){

        AdView adView = this.findViewById(R.id.idmAdView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

    }

    //AdMob Interstitial Ads
    final void InitAdmobInterstitial() {
        // Shows the interstitial only when an earlier load has completed; in both branches a new
        // load is started so that a later call can find one ready.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.loadAd(new PublisherAdRequest.Builder()
                    .build());
        } else {
            interstitialAd.loadAd(new PublisherAdRequest.Builder()
                    .build());
        }
    }

    /**
     * Saves a contact in one batch: the first operation creates the raw contact with no account,
     * and the data rows after it point back to it by index 0, so that operation must stay first. A
     * null name or phone just leaves out its row; any failure is caught and reported in a toast
     * with the exception message.
     */
    final void addContact(String name, String phone){
        ArrayList< ContentProviderOperation> ops = new ArrayList< ContentProviderOperation >();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        //------------------------------------------------------ Names
        if (name != null) {
            // Fills the raw contact id from the result of operation 0 when the batch is applied.
            ops.add(ContentProviderOperation.newInsert(
                    ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                            0)
                    .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(
                            ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                            name).build());
        }
        //------------------------------------------------------ Mobile Number
        if (phone != null) {
            // The number is stored as a mobile-type phone row of the same raw contact.
            ops.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                            phone)
                    .withValue(
                            ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }
        try {
            // All operations go to the contacts provider in a single applyBatch call; the success
            // toast appears only if it returns without throwing.
            getContentResolver().applyBatch(	ContactsContract.AUTHORITY,	ops);
            Toast.makeText(getBaseContext(), "Successfully added",	Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "Exception: " + e.getMessage(),	Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the current text into prevVal and writes back the text with the argument appended, so
     * 12 plus 3 gives 123, then plays the theme's key sound and vibrates for 20 ms. It touches
     * views, so the timer threads reach it through runOnUiThread; it always returns true.
     */
    final boolean  appendInDialed(String CHAR)
    {
        prevVal = numberInput.getText().toString();
        numberInput.setText(prevVal + CHAR);
        keySound.start();
        vibrator.vibrate(20);
        return true;
    }

    /**
     * Treats the release as a call press only if the touch-down point lies strictly inside the
     * centre box. With a 600-pixel-high, 500-pixel-wide dial and insets 35 and 33, top is 210,
     * down 390, left 165 and right 335, so a press at (250, 300) qualifies while one at (165, 300)
     * does not.
     */
    final void callFunction (String number){
        callButtonTop =  (dialerHeight*callButtonFromTopAndDown)/100;
        callButtonDown = (dialerHeight - callButtonTop);
        callButtonLeft = (dialerWidth*callButtonFromLeftAndRight)/100;
        callButtonRight = (dialerWidth - callButtonLeft);
        if ((downX > callButtonLeft && downX < callButtonRight) && (downY > callButtonTop && downY < callButtonDown) )
        {
            callPressed = true;
            base.setImageBitmap(imgBaseSelector);// make the selected image at base
            // An empty number only shows a toast; the highlight set above stays in place.
            if (!TextUtils.isEmpty(number)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + number));
                    // From API 23 the CALL_PHONE permission is checked at run time; if it is
                    // missing only a toast is shown and no request is made here, while older
                    // versions call straight away.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.CALL_PHONE);
                        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                            startActivity(intent);
                        }
                        else {
                            Toast.makeText(getApplication(), "Please Give Permission From Settings!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        startActivity(intent);
                    }  // <--- start your intent activity
                } catch (Exception e) {
                    // Failures from starting the call are printed and otherwise ignored.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "Please dial Number First", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Flips between the two screens on each call, using isDialShown as the current state: the
     * keypad appears with callLayout and the dial with buttonsLayout, and the hidden pair is set
     * INVISIBLE so it keeps its space. The toggle icon is chosen per theme, so a theme value other
     * than 0 or 1 leaves its old background.
     */
    final void dialerShowHide() {
        if (isDialShown){
            dialerLayout.setVisibility(View.INVISIBLE);
            padLayout.setVisibility(View.VISIBLE);
            padLayout.bringToFront();
            if (themeIndex ==  0)
                keypadToggle.setBackgroundResource(R.drawable.keypad_whitestyle);
            if (themeIndex ==  1)
                keypadToggle.setBackgroundResource(R.drawable.keypad_blackstyle);
            buttonsLayout.setVisibility(View.INVISIBLE);
            callLayout.setVisibility(View.VISIBLE);
            callLayout.bringToFront();
            isDialShown = false;
        }
        else {
            dialerLayout.setVisibility(View.VISIBLE);
            dialerLayout.bringToFront();
            padLayout.setVisibility(View.INVISIBLE);
            if (themeIndex ==  0)
                keypadToggle.setBackgroundResource(R.drawable.dial_whitestyle);
            if (themeIndex ==  1)
                keypadToggle.setBackgroundResource(R.drawable.dial_blackstyle);
            buttonsLayout.setVisibility(View.VISIBLE);
            buttonsLayout.bringToFront();
            callLayout.setVisibility(View.INVISIBLE);
            isDialShown = true;
        }
    }

    /**
     * Returns the touch direction in degrees, counterclockwise from the right-hand horizontal
     * through the dial centre, from 0 up to but not including 360. The point is first moved to a
     * centre origin with y flipped so that up is positive, and quadrants 2 and 3 share one formula
     * because asin already carries the sign of y. With a 400 by 400 dial, (200, 100) gives x 0, y
     * 100 and 90 degrees; (100, 300) gives x -100, y -100, quadrant 3 and 180 + 45 = 225; (200,
     * 300) gives quadrant 4 and 360 - 90 = 270. A touch exactly at the centre divides 0 by 0 and
     * yields NaN.
     */
    final  double getAngle(double x, double y){
        x = x - (dialerWidth / 2d);
        y = dialerHeight - y - (dialerHeight / 2d);
        double rad = 0;
        switch (getQuadrant(x,y)) {
            case 1:
                rad = Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
                break;
            case 2:
            case 3:
                rad = 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
                break;
            case 4:
                rad = 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
                break;
        }
        return rad;
    }

    /**
     * Numbers the quadrants counterclockwise from the upper right; points on an axis go to the
     * side of the >= test, so (0, 5) is quadrant 1, (-5, 0) is quadrant 2 and (0, -5) is quadrant
     * 4.
     */
    static int getQuadrant(double x, double y) {
        if (x >= 0) {
            return y >= 0 ? 1 : 4;
        } else {
            return y >= 0 ? 2 : 3;
        }
    }

    /**
     * Rotate the dialer.
     *  degrees The degrees, the dialer should get rotated.
     */
    final void rotateDialer(float degrees) {
        // Records the truncated amount, so 45.7 becomes 45, for the comparison on release.
        prevDigree = (int)degrees;
        // postRotate composes onto earlier rotations, so the dial angle is the running sum of all
        // amounts since the last reset; the pivot uses integer halves of the view size.
        matrix.postRotate(degrees, dialerWidth / 2, dialerHeight / 2);
        dialer.setImageMatrix(matrix);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1010 re-runs the combined permission check on API 23 and later.
        if (requestCode == 1010 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        permissionCheckingMultiple();

        // Request code 1 is the contact picker started from the search button; on success the
        // phone-number column of the first row at the returned URI replaces the field text.
        if (requestCode == 1) {
            if(resultCode == RESULT_OK){
                Uri contactData = data.getData();
                String  contactNumber= "";
                String[] projection = { ContactsContract.CommonDataKinds.Phone.NUMBER};
                Cursor cursor = getContentResolver().query(contactData, projection, null, null, null);
                cursor.moveToFirst();
                int  column = cursor.getColumnIndex( ContactsContract.CommonDataKinds. Phone.NUMBER );
                contactNumber = cursor.getString(column);
                cursor.close();
                numberInput.setText(contactNumber);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only defers to the default handling; onKeyDown also routes the back key here.
        super.onBackPressed();
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed and the window has no title bar; both are set before setContentView,
        // which requestWindowFeature requires.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialpad);

        // Asks for all five permissions at start; the answer arrives in
        // onRequestPermissionsResult.
        permissionCheckingMultiple();

        prefs = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
        // Theme index saved under SAVED_RADIO_BUTTON_INDEX in the private MY_SHARED_PREF file,
        // defaulting to 0.
        themeIndex = prefs.getInt("SAVED_RADIO_BUTTON_INDEX", 0);

        //AdMob
        InitAdmobBanner();

        //AdMob Interstitial Ad
        interstitialAd = new PublisherInterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The first interstitial load starts here so that InitAdmobInterstitial can find one ready
        // later.
        interstitialAd.loadAd(new PublisherAdRequest.Builder()
                .build());

        bg = findViewById(R.id.idBG);

        numberInput = findViewById(R.id.idInputText);
        typeStar = findViewById(R.id.idTypeStar);
        typeHash = findViewById(R.id.idTypeHash);
        typePlus = findViewById(R.id.idTypePlus);
        typePlus1 = findViewById(R.id.idTypePlus1);

        searchConts = findViewById(R.id.idSearchConts);
        addContact = findViewById(R.id.idAddContact);
        sendSMS = findViewById(R.id.idSendSMS);

        backspace = findViewById(R.id.delete);

        keypadToggle = findViewById(R.id.idmKeypadIcon);

        callToggle = findViewById(R.id.call_key);

        // The keys are locals; after onCreate they are reached only through the listeners
        // registered below.
        TextView mKey1 = findViewById(R.id.key_1);
        TextView mKey2 = findViewById(R.id.key_2);
        TextView mKey3 = findViewById(R.id.key_3);
        TextView mKey4 = findViewById(R.id.key_4);
        TextView mKey5 = findViewById(R.id.key_5);
        TextView mKey6 = findViewById(R.id.key_6);
        TextView mKey7 = findViewById(R.id.key_7);
        TextView mKey8 = findViewById(R.id.key_8);
        TextView mKey9 = findViewById(R.id.key_9);
        TextView mKey0 = findViewById(R.id.key_0);
        TextView mKeyS = findViewById(R.id.key_star);
        TextView mKeyH = findViewById(R.id.key_hash);

        // Makes sure a folder named OPD_Data_folder exists at the external storage root; mkdirs
        // also creates any missing parents.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/OPD_Data_folder");
        if (!file.exists()) {
            file.mkdirs();
        }

        settingsButton = findViewById(R.id.idSettings);

        // Taps on the settings icon are handled by SettingsClickListener, which also finishes this
        // activity.
        settingsButton.setOnClickListener(new SettingsClickListener(this));

        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        base = findViewById(R.id.imgOrange);
        lock = findViewById(R.id.imgLock);
        bmOptions = new BitmapFactory.Options();
        // A sample size of 1 decodes the theme bitmaps at full resolution.
        bmOptions.inSampleSize = 1;

        // Font per theme; theme 1 also sets the key and number text to black.
        if (themeIndex == 0) {
            typeface = Typeface.createFromAsset(getAssets(), "MarkerFelt.ttf");
        }
        if (themeIndex == 1) {
            mKey9.setTextColor(Color.BLACK);
            mKey1.setTextColor(Color.BLACK);
            mKey2.setTextColor(Color.BLACK);
            mKey3.setTextColor(Color.BLACK);
            mKey4.setTextColor(Color.BLACK);
            mKey5.setTextColor(Color.BLACK);
            mKey6.setTextColor(Color.BLACK);
            mKey7.setTextColor(Color.BLACK);
            mKey8.setTextColor(Color.BLACK);
            mKey0.setTextColor(Color.BLACK);
            mKeyS.setTextColor(Color.BLACK);
            mKeyH.setTextColor(Color.BLACK);
            numberInput.setTextColor(Color.BLACK);
            typeface = Typeface.createFromAsset(getAssets(), "Mawns_Handwriting.ttf");
        }

        // The same typeface goes to every key and to the field; it is null when the theme is
        // neither 0 nor 1.
        mKey1.setTypeface(typeface);
        mKey2.setTypeface(typeface);
        mKey3.setTypeface(typeface);
        mKey4.setTypeface(typeface);
        mKey5.setTypeface(typeface);
        mKey6.setTypeface(typeface);
        mKey7.setTypeface(typeface);
        mKey8.setTypeface(typeface);
        mKey9.setTypeface(typeface);
        mKey0.setTypeface(typeface);
        mKeyS.setTypeface(typeface);
        mKeyH.setTypeface(typeface);

        numberInput.setTypeface(typeface);

        // Theme-specific backgrounds and bitmaps: the base image, its highlighted variant and the
        // lock are decoded here so the touch handler can swap them later.
        if (themeIndex == 0) {
            bg.setBackgroundResource(R.drawable.white_bg);
            baseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dial_base_white, bmOptions);
            imgBaseSelector = BitmapFactory.decodeResource(getResources(), R.drawable.dial_base_orange, bmOptions);
            lockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dial_lock, bmOptions);

            numberInput.setBackgroundResource(R.drawable.digit_white);

            typeStar.setBackgroundResource(R.drawable.type_star_white);
            typeHash.setBackgroundResource(R.drawable.type_hash_white);
            typePlus.setBackgroundResource(R.drawable.type_plus_white);
            typePlus1.setBackgroundResource(R.drawable.type_plus_white);

            searchConts.setBackgroundResource(R.drawable.search_white);
            addContact.setBackgroundResource(R.drawable.add_white);
            sendSMS.setBackgroundResource(R.drawable.sms_white);

            backspace.setBackgroundResource(R.drawable.backspace_white);

            settingsButton.setBackgroundResource(R.drawable.settings_white);

            callToggle.setBackgroundResource(R.drawable.call_whitestyle);

            mKey1.setBackgroundResource(R.drawable.botton_bkg_white);
            mKey2.setBackgroundResource(R.drawable.botton_bkg_white);
            mKey3.setBackgroundResource(R.drawable.botton_bkg_white);
            mKey4.setBackgroundResource(R.drawable.botton_bkg_white);
            mKey5.setBackgroundResource(R.drawable.botton_bkg_white);
            mKey6.setBackgroundResource(R.drawable.botton_bkg_white);
            mKey7.setBackgroundResource(R.drawable.botton_bkg_white);
            mKey8.setBackgroundResource(R.drawable.botton_bkg_white);
            mKey9.setBackgroundResource(R.drawable.botton_bkg_white);
            mKey0.setBackgroundResource(R.drawable.botton_bkg_white);
            mKeyS.setBackgroundResource(R.drawable.botton_bkg_white);
            mKeyH.setBackgroundResource(R.drawable.botton_bkg_white);
        } else if (themeIndex == 1) {
            bg.setBackgroundResource(R.drawable.black_bg);
            baseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dial_base_black, bmOptions);
            imgBaseSelector = BitmapFactory.decodeResource(getResources(), R.drawable.dial_base_green, bmOptions);
            lockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dial_lock, bmOptions);

            numberInput.setBackgroundResource(R.drawable.digit_black);

            typeStar.setBackgroundResource(R.drawable.type_star_black);
            typeHash.setBackgroundResource(R.drawable.type_hash_black);
            typePlus.setBackgroundResource(R.drawable.type_plus_black);
            typePlus1.setBackgroundResource(R.drawable.type_plus_black);

            searchConts.setBackgroundResource(R.drawable.search_black);
            addContact.setBackgroundResource(R.drawable.add_black);
            sendSMS.setBackgroundResource(R.drawable.sms_black);

            backspace.setBackgroundResource(R.drawable.backspace_black);

            settingsButton.setBackgroundResource(R.drawable.settings_black);

            callToggle.setBackgroundResource(R.drawable.call_blackstyle);

            mKey1.setBackgroundResource(R.drawable.bottom_bkg_black);
            mKey2.setBackgroundResource(R.drawable.bottom_bkg_black);
            mKey3.setBackgroundResource(R.drawable.bottom_bkg_black);
            mKey4.setBackgroundResource(R.drawable.bottom_bkg_black);
            mKey5.setBackgroundResource(R.drawable.bottom_bkg_black);
            mKey6.setBackgroundResource(R.drawable.bottom_bkg_black);
            mKey7.setBackgroundResource(R.drawable.bottom_bkg_black);
            mKey8.setBackgroundResource(R.drawable.bottom_bkg_black);
            mKey9.setBackgroundResource(R.drawable.bottom_bkg_black);
            mKey0.setBackgroundResource(R.drawable.bottom_bkg_black);
            mKeyS.setBackgroundResource(R.drawable.bottom_bkg_black);
            mKeyH.setBackgroundResource(R.drawable.bottom_bkg_black);
        }

        // Set after the theme branch so that both views show the bitmaps just decoded.
        lock.setImageBitmap(lockBitmap);
        base.setImageBitmap(baseBitmap);

        // The star, hash and plus buttons append their symbol the same way the keypad keys do.
        typeStar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendInDialed("*");
            }
        });

        typeHash.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendInDialed("#");
            }
        });

        typePlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendInDialed("+");
            }
        });

        // This button replaces the whole field with +1 instead of appending, and does not vibrate.
        typePlus1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                numberInput.setText("+1");
            }
        });

        searchConts.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                // Request code 1 sends the pick result to the matching branch of onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

        addContact.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String prevValNumber = numberInput.getText().toString();
                // Blank or whitespace-only text is refused; a non-blank number is saved as a
                // contact with no name.
                if (prevValNumber != null && !prevValNumber.trim().isEmpty()) {
                    addContact(null, prevValNumber);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Add Number", Toast.LENGTH_SHORT).show();
                }

            }
        });

        sendSMS.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String prevValNumber = numberInput.getText().toString();
                // The URI is built from the trimmed number with an empty body, before the check
                // runs.
                String smsUri = "sms:" + prevValNumber.trim() + "?body=" + "";

                if (prevValNumber != null && !prevValNumber.trim().isEmpty()) {
                    Intent intentFN = new Intent(Intent.ACTION_VIEW, Uri.parse(smsUri));
                    startActivity(intentFN);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Add Number", Toast.LENGTH_SHORT).show();
                }

            }
        });

        backspace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                prevVal = numberInput.getText().toString();
                // Removes the last character when two or more remain, so 123 becomes 12; with one
                // character or none the field is cleared, and both paths vibrate for 30 ms.
                if (!TextUtils.isEmpty(prevVal) && prevVal.length() > 1) {
                    numberInput.setText(prevVal.substring(0, prevVal.length() - 1));
                    vibrator.vibrate(30);
                } else {
                    numberInput.setText(null);
                    vibrator.vibrate(30);
                }
            }
        });

        // A long press clears the whole field through BackspaceLongClickListener.
        backspace.setOnLongClickListener(new BackspaceLongClickListener(this));


        dialerLayout = findViewById(R.id.idDialerLayout);
        padLayout = findViewById(R.id.idPadLayout);
        callLayout = findViewById(R.id.idCallLayout);
        buttonsLayout = findViewById(R.id.idButtonsLayout);

        // Must come after the four layouts above are found; since isDialShown starts false, this
        // first call shows the dial.
        dialerShowHide();

        // Toggle taps go to KeypadToggleClickListener, which switches screens and then handles the
        // interstitial.
        keypadToggle.setOnClickListener(new KeypadToggleClickListener(this));

        callToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {// call button click listener
                // The call key builds a tel: URI from the raw field text and follows the same
                // permission rule as callFunction.
                String Call = "tel:" + numberInput.getText().toString();
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(Call));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.CALL_PHONE);
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent);
                    }
                    else {
                        Toast.makeText(getApplication(), "Please Give Permission From Settings!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    startActivity(intent);
                } // <--- start your intent activity
            }
        });

        if (themeIndex == 0) {
            // Key click sound chosen per theme.
            keySound = MediaPlayer.create(getBaseContext(), R.raw.clic);
        }
        if (themeIndex == 1) {
            keySound = MediaPlayer.create(getBaseContext(), R.raw.clic_classic);
        }

        mKey1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendInDialed("1");
            }
        });

        mKey2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendInDialed("2");
            }
        });

        mKey3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendInDialed("3");
            }
        });

        mKey4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendInDialed("4");
            }
        });

        mKey5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendInDialed("5");
            }
        });

        mKey6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendInDialed("6");
            }
        });

        mKey7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendInDialed("7");
            }
        });

        mKey8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendInDialed("8");
            }
        });

        mKey9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendInDialed("9");
            }
        });

        mKey0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendInDialed("0");
            }
        });

        mKeyS.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendInDialed("*");
            }
        });

        mKeyH.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appendInDialed("#");
            }
        });

        if (themeIndex == 0)
        {
            // Dial artwork per theme, decoded without bmOptions; the layout callback below scales
            // it to the view.
            imageOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.dial);
        }
        else if (themeIndex == 1)
        {
            imageOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.dial_classic);
        }

        // create a matrix for the manipulation
        if (matrix == null) {
            matrix = new Matrix();
        } else {
            matrix.reset();
        }

        // Fresh quadrant flags for this instance; only the touch-down handler sets them.
        quadrantTouched = new boolean[] { false, false, false, false, false };
        dialer = findViewById(R.id.imgRotate);
        dialer.setOnTouchListener(new MyOnTouchListener());
        // The view has no size until layout, so this listener removes itself first to run only
        // once, then records the size and builds and shows the scaled dial bitmap. Until it runs,
        // dialerWidth and dialerHeight are 0, which makes the call-area box empty and puts the
        // angle origin at the top-left corner.
        dialer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                dialer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                dialerWidth = dialer.getWidth();
                dialerHeight = dialer.getHeight();
                imageScaled = Bitmap.createScaledBitmap(imageOriginal, dialerWidth,
                        dialerHeight, true);
                dialer.setImageBitmap(imageScaled);
            }
        });
        callButtonFromTopAndDown = 35;  // percentage inset from top and bottom bounding the central call area
        callButtonFromLeftAndRight = 33;    // percentage inset from left and right bounding the central call area
        // The vibrator used by appendInDialed and backspace is fetched last; listeners registered
        // earlier cannot fire until onCreate has returned on the UI thread.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open panels of this window while the activity is torn down.
        this.getWindow().closeAllPanels();
    }

    /**
     * Touch-down coordinates saved by the touch listener; callFunction tests these, not the
     * release point, against the call area.
     */
    float downX;
    float downY;

    //][][][][][][][][][][][][][][][][][][][][][][][][][R][O][T][A][T][I][O][N]
    private class MyOnTouchListener implements OnTouchListener {
        /**
         * Angle of the last point handled in this gesture, kept across its events.
         */
        private double startAngle;

        /**
         * Handles dial gestures: down records the point and its quadrant, move rotates the dial
         * image, and up resets the highlight, tests for a call press and starts a timer thread
         * that may append a digit about 0.9 seconds later. Returning true for every event keeps
         * the rest of the gesture's events coming here.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final float x = event.getX();
            final float y = event.getY();

            double currentAngle = 0.0f;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    touchState = true;

                    // Flags the quadrant of the down point using the same centred, y-up offsets as
                    // getAngle, but with integer halves of the size.
                    quadrantTouched[getQuadrant(x - (dialerWidth / 2), dialerHeight
                            - y - (dialerHeight / 2))] = true;
                    startAngle = getAngle(x, y);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // The change of angle since the last point goes to rotateDialer, which adds it
                    // to the rotation already held in the matrix.
                    currentAngle = getAngle(x, y);
                    rotateDialer((float) (startAngle - currentAngle));
                    startAngle = currentAngle;
                    break;

                case MotionEvent.ACTION_UP:
                    touchState = false;
                    // The highlight and flag are cleared before callFunction, which sets them
                    // again if the down point hit the call area.
                    callPressed = false;
                    base.setImageBitmap(baseBitmap);
                    callFunction(numberInput.getText().toString());
                    // The truncated release x is compared with prevDigree; a match takes the first
                    // branch, which also increments angleCountBack.
                    int angle = (int) x;
                    if (prevDigree == angle)
                    {
                        allowDialHanged = true;
                        angleCountBack++;
                        // Counts up in 100 ms sleeps; on the ninth step, about 900 ms after
                        // release, it plays the end sound, clears the flag and sets the counter
                        // past 15 to end the loop. It appends a digit only if angleCountBack is
                        // still below 3 at that moment, and posts the append through runOnUiThread
                        // because it edits views.
                        Thread thread=new Thread() {
                            public void run() {
                                int angleCount = 0;
                                try {
                                    while (angleCount < 15) {
                                        angleCount++;
                                        Thread.sleep(100);
                                        if (angleCount == 9) {
                                            if (mediaPlayer != null) mediaPlayer.release();
                                            mediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.dial_end);
                                            mediaPlayer.start();
                                            allowDialHanged = false;

                                            angleCount = 20;
                                            if (angleCountBack <3) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The digit comes from the release x and y captured
                                                        // by this closure.
                                                        appendInDialed(angleToDial(allowDialHanged, x, y));
                                                    }
                                                });
                                            }
                                        }

                                    }
                                } catch (Exception ex) {

                                }
                            }
                        };
                        thread.start();
                        // Both branches break out of the switch; without the break the up event
                        // would fall through into the ACTION_CANCEL case.
                        break;

                    }
                    else
                    {
                        allowDialHanged = false;
                        // Runs the same 900 ms timer, but copies angleCountBack into k on every
                        // step, and the sound and digit follow only when k exceeds 3; otherwise
                        // the flag is just cleared and the loop runs on to 15 steps.
                        Thread thread=new Thread() {
                            public void run() {
                                int angleCount = 0;
                                try {
                                    while (angleCount < 15) {
                                        int k = angleCountBack;
                                        angleCount++;
                                        Thread.sleep(100);
                                        if (angleCount == 9) {
                                            if (k >3) {
                                                if (mediaPlayer != null) mediaPlayer.release();
                                                mediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.dial_end);
                                                mediaPlayer.start();
                                                allowDialHanged = false;

                                                angleCount = 20;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        appendInDialed(angleToDial(allowDialHanged, x, y));
                                                    }
                                                });
                                            } else
                                                allowDialHanged = false;

                                        }

                                    }
                                } catch (Exception ex) {

                                }
                            }
                        };
                        thread.start();
                        break;

                    }


                // A cancelled gesture restores the base image without testing for a call.
                case MotionEvent.ACTION_CANCEL:
                    touchState = false;
                    callPressed = false;
                    base.setImageBitmap(baseBitmap);

                    break;
            }
            return true;
        }

        // maps the touch position to one of the ten digits spread evenly around the dial
        private String angleToDial(boolean hanged, float x, float y) {
            // Each digit owns a 36-degree sector counterclockwise from the right: 100 degrees
            // gives 2.78, truncated to 2, and 359 gives 9. A NaN angle from a centre touch casts
            // to 0.
            int digit = (int) (getAngle(x, y) / 36.0) % 10;
            return String.valueOf(digit);
        }
    }


    //------------------------------------  for dialer Handing Access Permission
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // For request code 1010 only the first denied permission is handled: if a rationale should
        // be shown it is requested again on its own, otherwise an alert points to the app
        // settings. The break stops after that one, so at most one request or dialog comes from
        // each result.
        switch (requestCode) {
            case 1010: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (shouldShowRequestPermissionRationale(permissions[i])) {
                                    permissionCheckingSingle(permissions[i]);
                                } else {
                                    show_permission_force_alert(permissions[i]);
                                }
                            }
                            break;
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Checks the five permissions the dialer uses and, on API 23 and later, requests all five
     * together under code 1010 if any one is missing; earlier versions make no request here.
     */
    public void permissionCheckingMultiple() {
        int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CALL_PHONE);
        int permissionCheck1 = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCheck2 = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheck3 = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_CONTACTS);
        int permissionCheck4 = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_CONTACTS);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED || permissionCheck1 != PackageManager.PERMISSION_GRANTED
                || permissionCheck2 != PackageManager.PERMISSION_GRANTED || permissionCheck3 != PackageManager.PERMISSION_GRANTED
                || permissionCheck4 != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 1010);
            }
        }
    }

    /**
     * Requests just the named permission again, still under 1010, so its answer comes back to the
     * same handler; nothing happens if it has since been granted or the version is below 23.
     */
    public void permissionCheckingSingle(String permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                permission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{permission}, 1010);
            }
        }
    }

    /**
     * Shows a non-cancelable alert naming the permission, so the back key cannot close it; Go to
     * Settings opens this app's details page in system settings through a package: URI, for a
     * result under 1010 so that coming back checks again, and Cancel
     * only dismisses it.
     */
    public void show_permission_force_alert(String permission) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Permission Alert");
        alertDialog.setMessage("Please give " + permission + " Permission First");
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Go to Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        Intent intentsetting = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intentsetting.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intentsetting, 1010);

                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
        // Showing Alert Message
        alertDialog.show();
    }
    //--------------------------------------Multiple Permission Ends Here

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dialer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts Setting for a result when the settings item is chosen; returns true for every
        // item, marking each one as handled.
        Intent i;
        switch (item.getItemId()) {
            case R.id.menu_settings:
                i = new Intent(this, Setting.class);
                startActivityForResult(i, RESULT_SETTINGS);
                break;
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through onBackPressed but returns false; the volume keys change the music
        // stream with the system volume UI and return true, so the default volume handling does
        // not also run.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return false;
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);

                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);

                return true;
            default:
                return false;
        }
    }

    @Override
    public void onPause() {
        // These lifecycle hooks only call through to the superclass.
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
