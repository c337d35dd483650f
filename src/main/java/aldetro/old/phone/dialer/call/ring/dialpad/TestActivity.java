/*
 * Shows the device's phone contacts in a list filtered by a name prefix, which comes from the
 * search box or from a tap on one of 26 letter views built in onCreate. Each filter change runs
 * loadContactsForSelection, which queries phone rows, rebuilds the static contactsList and gives
 * the list view a new MyAdapter whose rows offer call and SMS buttons. Tapping a row stores its
 * number, name and id in static fields, then openOptionMenu offers add, edit and delete actions
 * that read those fields. The row background color is kept in default shared preferences under
 * "listColor" and copied into a static field that every row reads when drawn.
 */
package aldetro.old.phone.dialer.call.ring.dialpad;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class TestActivity extends Activity implements TextWatcher {

	/**
	 * Menu item ids, matched in onOptionsItemSelected.
	 */
	private static final int TOGGLE_ROTATION_MENU_ITEM = 0;
	private static final int TOGGLE_LIGHTING_MENU_ITEM = 1;
	/**
	 * Set in onCreate and used by the row click toasts, the delete dialog and the color picker;
	 * onDestroy clears it.
	 */
	public static Context context;
	private MyListView mListView;
	/**
	 * Replaced on every load; row buttons and the list item click index it by adapter position,
	 * which lines up because each adapter is built from this same list.
	 */
	public static ArrayList contactsList;
	/**
	 * These three are written together by the list item click, just before openOptionMenu reads
	 * them.
	 */
	public static String selectedNumber;
	public static String selectedName;
	public static long selectedId;
	SharedPreferences prefs;
	  /**
	   * Static so the static MyAdapter can read it; every getView applies it.
	   */
	  static int listColor;

	private EditText etSearch;
	private LinearLayout charaList;
	public static String phoneNo;
	/**
	 * Loop counter for onCreate; it ends at 26, so the letter click handlers read the view's tag
	 * instead.
	 */
	private int i;
	/**
	 * Parallel to abc: the view at index n carries tag n, and the click maps that tag back to
	 * abc[n].
	 */
	private TextView[] textViews = new TextView[26];
	String abc[] = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z" };

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, TOGGLE_ROTATION_MENU_ITEM, 0, "Toggle Rotation");
		menu.add(Menu.NONE, TOGGLE_LIGHTING_MENU_ITEM, 1, "Toggle Lighting");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unknown ids return false so the framework can handle them.
		boolean consumed = true;
		switch (item.getItemId()) {
		case TOGGLE_ROTATION_MENU_ITEM:
			// Each toggle reads the current state and sets its opposite.
			mListView.enableRotation(!mListView.isRotationEnabled());
			break;
		case TOGGLE_LIGHTING_MENU_ITEM:
			mListView.enableLight(!mListView.isLightEnabled());
			break;
		default:
			consumed = false;
			break;
		}
		return consumed;
	}

	/**
	 * One damped motion step per update: the pull scaled by mSnapToFactor, then movement, then
	 * friction.
	 */
	class SimpleDynamics extends Dynamics {
		private float mFrictionFactor;
		private float mSnapToFactor;

		public SimpleDynamics(float friction,
				float snapToFactor) {
			mFrictionFactor = friction;
			mSnapToFactor = snapToFactor;
		}

		/**
		 * dt is divided by 1000, so velocity is per second when dt is in milliseconds. Example
		 * with zero pull: velocity 1000 and dt 16 move position by 16, and friction 0.9 then
		 * leaves velocity at 900.
		 */
		@Override
		protected final void update(int dt) {
			// The pull is taken before the position is advanced, and the position then moves by
			// the already-updated velocity; friction is applied last, so the damping only affects
			// the next step.
			velocity += pull() * mSnapToFactor;
			position += velocity * dt / 1000;
			// With the 0.9 friction set in loadContactsForSelection, about 90% of the velocity is
			// kept after each update.
			velocity *= mFrictionFactor;
		}
	}

	/**
	 * Binds Contact items to rows from the listbg layout and reuses any recycled view it is
	 * handed. The contact drawable is loaded once per adapter and shared by all rows.
	 */
	static class MyAdapter extends ArrayAdapter {
		Context con;
		private final Drawable contactImage;
		public MyAdapter(Context context,
				ArrayList contactsList) {
			super(context, 0, contactsList);
			this.con = context;
			contactImage = context.getResources().getDrawable(
					R.drawable.contact);
		}

		@SuppressLint("CutPasteId")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View v = convertView;

			// A row view is inflated only when there is no recycled one to reuse.
			if (v == null) {
				try {
					LayoutInflater inflater = LayoutInflater
							.from(getContext());
					v = inflater.inflate(R.layout.listbg, null);
				}

				catch (IndexOutOfBoundsException e1) {
					e1.printStackTrace();

					return v;
				} catch (RuntimeException e1) {
					e1.printStackTrace();
					return v;

				}

			}

			try {
				RelativeLayout section = v
						.findViewById(R.id.section);
				// Applied on every bind so a recycled row also takes the current listColor.
				section.setBackgroundColor(listColor);
				TextView tvname = v.findViewById(R.id.tvname);
				tvname.setText(((TestActivity.Contact) getItem(position)).name);
				TextView tvnumber = v.findViewById(R.id.tvnumber);
				tvnumber.setText(((TestActivity.Contact) getItem(position)).number);
				ImageView tvcontact = v
						.findViewById(R.id.img_contact);
				tvcontact.setImageDrawable(contactImage);
				ImageView btnsms = v.findViewById(R.id.btnsms);
				ImageView imgcall = v.findViewById(R.id.img_contact);
				// Listeners are set again on every bind, replacing those on a recycled view, so
				// each click uses the position of the row now shown.
				btnsms.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					 // The smsto scheme with ACTION_SENDTO opens a messaging app addressed to the
					 // row's number.
					 final Uri uri = Uri.parse("smsto:" + ((Contact) contactsList.get(position)).number);
			         final Intent intent = new Intent(Intent.ACTION_SENDTO, uri); 
						con.startActivity(intent);
					}
				});

				imgcall.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Toast.makeText(context, "Calling...", Toast.LENGTH_LONG).show();
						try {
							String uri = "tel:"
									+ ((Contact) TestActivity.contactsList.get(
											position)).number;
							Intent intent = new Intent(
									Intent.ACTION_CALL);
							intent.setData(Uri.parse(uri));
							// From API 23 CALL_PHONE is a runtime permission; this only checks it
							// and, when it is not granted, shows a toast instead of placing the
							// call.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								if (ContextCompat.checkSelfPermission(con, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
									con
											.startActivity(intent);
								} else {
									Toast
											.makeText(
													con,
													"Please Give Permission From Settings!",
													Toast.LENGTH_SHORT).show();
								}
							} else {
								con.startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}

			catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();

			}

			return v;

		}
	}

	/**
	 * Finds every contact that has the given number through the PhoneLookup filter URI and deletes
	 * each one by lookup key. If two contacts share the number, the loop runs twice and both are
	 * deleted. It returns true once the rows are handled, even when none matched.
	 */
	public static boolean deleteContact(Context context, String phone) {
		   Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, 
		   Uri.encode(phone));
		   Cursor cur = context.getContentResolver().query(contactUri, null, null, null, null);
		   try {
		      // No match leaves moveToFirst false, so nothing is deleted and the method still
		      // returns true.
		      if (cur.moveToFirst()) {
		         do {
		            String lookupKey = cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY));
		            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
		            context.getContentResolver().delete(uri, null, null);
		         } while (cur.moveToNext());
		      }
		      cur.close();
		      return true;
		   } catch (Exception e) {
		      System.out.println(e.getStackTrace());
		   }
		  // Returns false when the lookup or a delete failed.
		  return false;
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().closeAllPanels();
		// Lets the static context go with this activity, unless a newer one has set it.
		if (context == this)
			context = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Matches the name anywhere in the display name, so "an" matches both "Anna" and "Dan". The
	 * map is keyed by number, so a number read twice keeps the name from the last row.
	 */
	public static HashMap getContacts(Context con, String name) {
		HashMap hm = new HashMap();
		String querySearch = "display_name LIKE ?";
		Cursor cur = con.getContentResolver().query(Phone.CONTENT_URI, null,
				querySearch, new String[] { "%" + name + "%" }, null);
		while (cur.moveToNext()) {
			String Name = cur.getString(cur
					.getColumnIndex(Phone.DISPLAY_NAME));
			hm.put(cur.getString(cur.getColumnIndex(Phone.NUMBER)), Name);

		}
		cur.close();
		return hm;

	}

	@SuppressLint("NewApi")
	final void loadContactsForSelection(String selection) {
		try {
			String querySearch = "display_name LIKE ?";
			contactsList = new ArrayList();
			Cursor cur = getContentResolver().query(Phone.CONTENT_URI, null,
					querySearch, new String[] { selection + "%" },
					Phone.DISPLAY_NAME + " ASC");

			while (cur.moveToNext()) {

				String Name = cur.getString(cur
						.getColumnIndex(Phone.DISPLAY_NAME));
				String phoneNumber = cur
						.getString(cur.getColumnIndex(Phone.NUMBER));
				contactsList.add(new Contact(Name, phoneNumber,
						cur.getLong(cur.getColumnIndex(Phone.CONTACT_ID))));

			}
			cur.close();
			// A new SimpleDynamics with friction 0.9 and snap factor 0.6 is set on every load.
			mListView.setDynamics(new SimpleDynamics(0.9f, 0.6f));
			MyAdapter myAdapter = new MyAdapter(this, contactsList);
			// Each load sets a new adapter over the new list instead of changing the old one.
			mListView.setAdapter(myAdapter);
		} catch (IndexOutOfBoundsException e) {
		}

	}

	/**
	 * Builds a dialog whose list rows come from the parallel arrays contactOption and img; the
	 * tapped position picks add, edit or delete.
	 */
	final void openOptionMenu() {

		int[] contactOption = { R.string.AddContact, R.string.EditContact,
				R.string.DeleteContact };
		int img[] = { R.drawable.addcontact, R.drawable.contactedit,
				R.drawable.contactdelete };

		try{
		final Dialog dialog = new Dialog(this);
	
		dialog.setTitle("Select Option");
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.selectiondialoglist,null, false);
		dialog.setContentView(popupView);
		dialog.setCancelable(true);

		ArrayList<HashMap<String, String>> spinner_list = new ArrayList<HashMap<String, String>>();
		// The bound of 3 matches the length of both arrays.
		for (int i = 0; i < 3; i++) {
			HashMap<String, String> element = new HashMap<String, String>();
			// The drawable id is stored as a string; SimpleAdapter reads a string bound to an
			// ImageView as a resource id.
			element.put("icon", String.valueOf(img[i]));
			element.put("text", getResources().getString(contactOption[i]));
			spinner_list.add(element);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, spinner_list,
				R.layout.simple_list, new String[] { "icon", "text" },
				new int[] { R.id.dropdown_listview_image,
						R.id.dropdown_listview_text });

		ListView list = dialog.findViewById(R.id.list);
		list.setAdapter(adapter);

		// The dialog is shown before the click listener is attached; clicks arrive only later, so
		// they still reach it.
		dialog.show();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> ad, View arg1, int position,
					long id) {
				if (position == 0) {

					// Opens the contacts app's insert screen with an empty name and phone. It uses
					// request code 2, the same as edit.
					Intent intent = new Intent(Intent.ACTION_INSERT);
					intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

					intent.putExtra(ContactsContract.Intents.Insert.NAME, "");
					intent.putExtra(ContactsContract.Intents.Insert.PHONE, "");

					startActivityForResult(intent, 2);

				}

				if (position == 1)

				{
					Intent intent = new Intent(Intent.ACTION_EDIT);
					intent.setDataAndType(ContentUris.withAppendedId(
							ContactsContract.Contacts.CONTENT_URI, selectedId),
							ContactsContract.Contacts.CONTENT_ITEM_TYPE);

					// Opens the row's own contact, prefilled from selectedName and selectedNumber,
					// which the list item click sets with selectedId just before this menu opens.
					intent.putExtra(ContactsContract.Intents.Insert.NAME,
							selectedName);
					intent.putExtra(ContactsContract.Intents.Insert.PHONE,
							selectedNumber);

					startActivityForResult(intent, 2);
				}
				if (position == 2)

				{

					// Built on the static context, which onCreate set to this activity.
					AlertDialog.Builder builder1 = new AlertDialog.Builder(
							context);
					builder1.setMessage("This Contact will be Deleted");
					builder1.setCancelable(true);

					builder1.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// The toast appears only when deleteContact returns true.
									if (deleteContact(context, selectedNumber))
										Toast.makeText(context, "Contact Deleted",
												Toast.LENGTH_LONG).show();
									dialog.cancel();
								}
							});

					builder1.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

					AlertDialog alert11 = builder1.create();
					alert11.show();
				}

				if (position == 3)

				{
					onBackPressed();
				}
			}

		});
		}
		catch(IndexOutOfBoundsException e){}

	}

	/**
	 * The order matters: the letter bar is built first, then prefs and listColor are read, context
	 * and mListView are set, and the first load runs before the text watcher is attached.
	 * loadContactsForSelection needs mListView, and the row drawing needs listColor.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylist);
		charaList = findViewById(R.id.charachterList);
		for (i = 0; i < 26; i++) {
             textViews[i] = new TextView(this);
             if(i==0){
         		textViews[i].setText("A");
         	}
             if(i==1){
          		textViews[i].setText("B");
          	}
             if(i==2){
          		textViews[i].setText("C");
          	}
             if(i==3){
          		textViews[i].setText("D");
          	}
             if(i==4){
          		textViews[i].setText("E");
          	}
             if(i==5){
          		textViews[i].setText("F");
          	}
             if(i==6){
          		textViews[i].setText("G");
          	}
             if(i==7){
          		textViews[i].setText("H");
          	}
             if(i==8){
          		textViews[i].setText("I");
          	}
             if(i==9){
          		textViews[i].setText("J");
          	}
             if(i==10){
          		textViews[i].setText("K");
          	}
             if(i==11){
          		textViews[i].setText("L");
          	}
             if(i==12){
          		textViews[i].setText("M");
          	}

             if(i==13){
          		textViews[i].setText("N");
          	}
             if(i==14){
          		textViews[i].setText("O");
          	}
             if(i==15){
          		textViews[i].setText("P");
          	}
             if(i==16){
          		textViews[i].setText("Q");
          	}
             if(i==17){
          		textViews[i].setText("R");
          	}
             if(i==18){
          		textViews[i].setText("S");
          	}
             if(i==19){
          		textViews[i].setText("T");
          	}
             if(i==20){
          		textViews[i].setText("U");
          	}
             if(i==21){
          		textViews[i].setText("V");
          	}
             if(i==22){
          		textViews[i].setText("W");
          	}
             if(i==23){
          		textViews[i].setText("X");
          	}
             if(i==24){
          		textViews[i].setText("Y");
          	}
             if(i==25){
          		textViews[i].setText("Z");
          	}
             
             textViews[i].setTextColor(Color.BLACK);
            textViews[i].setTag(i);
           
            textViews[i].setTextSize(18);
            textViews[i].setTypeface(Typeface.DEFAULT_BOLD);
        	
            // Height 0 with weight 1 lets the LinearLayout share its space equally among the
            // letters.
            LinearLayout.LayoutParams ldt= new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT,0);
            ldt.weight = 1f;
            charaList.addView(textViews[i], ldt);
           
             View.OnClickListener ocl=new View.OnClickListener() {
                
	 @Override
	 public void onClick(View v) {
         // The tag was set to the loop index when the view was built.
         int letterIndex=(Integer) v.getTag();
        
        EditText etSearch = findViewById(R.id.etSearch);
        etSearch.setText(abc[letterIndex]);
         loadContactsForSelection(abc[letterIndex]);
        
		
		}     
           };
            
            textViews[i].setOnClickListener(ocl);    
	
		}
		
		InitAdmobBanner();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		  // Black is used when no color has been saved yet.
		  listColor = prefs.getInt("listColor", Color.BLACK);
		  

		context = this;
		mListView = findViewById(R.id.contact_list);
		registerForContextMenu(mListView);
		// An empty selection lists every phone row.
		loadContactsForSelection("");

		etSearch = findViewById(R.id.etSearch);
		// From here on, each edit of the search text reloads the list.
		etSearch.addTextChangedListener(this);

		// Vibrates 5 ms on every touch event the list receives, moves included; returning false
		// lets the list still scroll and handle clicks.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				Vibrator vibrator = (Vibrator) TestActivity.this
						.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(5);
				return false;
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> ad, View arg1, int position,
					long id) {

				// The position indexes contactsList because the current adapter was built from it.
				selectedNumber = ((Contact) contactsList.get(position)).number;
				selectedName = ((Contact) contactsList.get(position)).name;
				selectedId = ((Contact) contactsList.get(position)).id;

				openOptionMenu();
			}

		});
		
		ImageView imgChangeColor=findViewById(R.id.imgchangecolor);
		imgChangeColor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  // The picker opens on the current listColor; the chosen color is applied at
				  // once, then saved.
				  new ColorPickerDialog(context, new ColorPickerDialog.OnColorChangedListener() {
			          public void colorChanged(int color) {
			            listColor=color;
			            // Reloads the contacts that the search text selects, to repaint them with
			            // the new color.
			            loadContactsForSelection(etSearch.getText().toString());
			            
			            // commit writes synchronously, so the next onCreate reads the new color.
			            SharedPreferences.Editor editor = prefs.edit();
			            editor.putInt("listColor", color);
			            editor.commit();
			          }
			        }, listColor).show();
			
			}
		});
		
	}
	/**
	 * Loads a banner ad with a default AdRequest into the adListParty view; onCreate calls it
	 * once.
	 */
	private void InitAdmobBanner() {

		AdView adView = this.findViewById(R.id.adListParty);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	/**
	 * Holds the display name, number and contact id as read from one phone row.
	 */
	static class Contact {
		String name;
		String number;
		long id;

		public Contact(String name, String number, long id) {
			this.name = name;
			this.number = number;
			this.id = id;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Only afterTextChanged acts; this and onTextChanged are empty.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {

		// Reads the field instead of s; both hold the same text for this watcher.
		final String selection = etSearch.getText().toString();

		loadContactsForSelection(selection);

	}

}
