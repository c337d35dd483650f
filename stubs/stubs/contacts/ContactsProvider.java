// Stand-in for the device contacts provider (com.android.contacts), backed by in-memory SQLite.
package stubs.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps contacts in an in-memory SQLite database that is lost when the process ends, unlike the
 * device provider, which stores them persistently; queries read a phones view, inserts copy known
 * columns, and deletes go by lookup key.
 */
public class ContactsProvider extends ContentProvider {
    private static final UriMatcher M = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        String a = "com.android.contacts";
        M.addURI(a, "raw_contacts", 1);
        M.addURI(a, "data", 2);
        M.addURI(a, "data/phones", 3);
        M.addURI(a, "data/phones/#", 4);
        M.addURI(a, "data/#", 4);
        M.addURI(a, "phone_lookup/*", 5);
        M.addURI(a, "contacts/lookup/*", 6);
    }
    private SQLiteOpenHelper h;

    @Override public boolean onCreate() {
        h = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "account_type TEXT,account_name TEXT)");
                db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "raw_contact_id INTEGER,mimetype TEXT,data1 TEXT,data2 TEXT)");
                // Contact ID equals raw contact ID and the lookup key is that ID as text; the real
                // provider aggregates raw contacts and uses opaque lookup keys.
                db.execSQL("CREATE VIEW phones AS SELECT d._id AS _id,d.raw_contact_id AS contact_id,"
                        + "d.raw_contact_id AS raw_contact_id,COALESCE(n.data1,d.data1) AS display_name,"
                        + "d.data1 AS data1,d.data1 AS number,d.data2 AS data2,d.mimetype AS mimetype,"
                        + "CAST(r._id AS TEXT) AS lookup FROM data d JOIN raw_contacts r ON r._id=d.raw_contact_id"
                        + " LEFT JOIN data n ON n.raw_contact_id=d.raw_contact_id"
                        + " AND n.mimetype='vnd.android.cursor.item/name'"
                        + " WHERE d.mimetype='vnd.android.cursor.item/phone_v2'");
            }
            @Override public void onUpgrade(SQLiteDatabase db, int o, int n) { }
        };
        return true;
    }

    @Override public Cursor query(Uri uri, String[] proj, String sel, String[] args, String sort) {
        SQLiteDatabase db = h.getReadableDatabase();
        switch (M.match(uri)) {
            case 3: return db.query("phones", proj, sel, args, null, null, sort);
            case 4: return db.query("phones", proj, "_id=?",
                    new String[] {uri.getLastPathSegment()}, null, null, null);
            case 5: return db.query("phones", new String[] {"contact_id AS _id", "display_name",
                    "number", "lookup"}, "number=?", new String[] {uri.getLastPathSegment()},
                    null, null, null);
            default: return null;
        }
    }

    @Override public Uri insert(Uri uri, ContentValues v) {
        int m = M.match(uri);
        if (m != 1 && m != 2) return null;
        ContentValues c = new ContentValues();
        String[] cols = m == 1 ? new String[] {"account_type", "account_name"}
                : new String[] {"raw_contact_id", "mimetype", "data1", "data2"};
        for (String k : cols) if (v != null && v.containsKey(k)) c.put(k, v.getAsString(k));
        long id = h.getWritableDatabase().insert(m == 1 ? "raw_contacts" : "data", "_id", c);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override public int delete(Uri uri, String sel, String[] args) {
        if (M.match(uri) != 6) return 0;
        SQLiteDatabase db = h.getWritableDatabase();
        String[] k = {uri.getLastPathSegment()};
        db.delete("data", "CAST(raw_contact_id AS TEXT)=?", k);
        return db.delete("raw_contacts", "CAST(_id AS TEXT)=?", k);
    }

    @Override public int update(Uri uri, ContentValues v, String sel, String[] args) { return 0; }
    @Override public String getType(Uri uri) { return null; }
}
