/*
 * Stores favorite TV channels and radio stations in SQLite through one shared SQLiteOpenHelper. A
 * channel row keeps its full stream details, so getFavorites can rebuild Channel objects, while a
 * station row keeps only its id. Both tables have a fav_order column: inserts take one past the
 * current maximum, reads sort by it, and updateChannels rewrites it from a list. insertOrDelete
 * toggles membership, deleting an id that is present and inserting one that is not. The helper
 * creates version-3 tables and upgrades older databases through fall-through steps.
 */
package tv.canli.turk.yeni.vendor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.model.Station;

public class SQLDatabaseAdapter {

    /**
     * Stays null if SQLHelper.getInstance caught an exception. Only count checks for that case.
     */
    private SQLHelper helper;

    public SQLDatabaseAdapter(Context context) {
        // All adapters share one helper, which holds the application context rather than the
        // caller's context.
        helper = SQLHelper.getInstance(context);
    }


    /**
     * Returns the number of deleted rows when the channel was present, otherwise the new row id
     * from insert, which is -1 on error.
     */
    public long insertOrDelete(Channel channel) {
        long id = -1;

        if (isInFavorites(channel)) {
            id = deleteFavorite(channel);
        } else {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(SQLHelper.CID, channel.getId());
            contentValues.put(SQLHelper.CNAME, channel.getName());
            contentValues.put(SQLHelper.CCATEGORY, channel.getCategory());
            contentValues.put(SQLHelper.CPATTERN, channel.getPattern());
            contentValues.put(SQLHelper.CTHUMB, channel.getThumbURL());
            contentValues.put(SQLHelper.CURL, channel.getStreamURL());
            contentValues.put(SQLHelper.CPLAYER, channel.getPlayerType());
            contentValues.put(SQLHelper.CSTREAMT, channel.getStreamType());
            contentValues.put(SQLHelper.CHEADER, channel.getHeader());
            contentValues.put(SQLHelper.CREFERER, channel.getReferer());
            contentValues.put(SQLHelper.CSURL, channel.getStaticUrl());
            // New favorites go last: one past the highest fav_order, e.g. orders 1,3 give 4.
            contentValues.put(SQLHelper.CFAV_ORDER, nextOrder(db, SQLHelper.CHANNELS));
            id = db.insert(SQLHelper.CHANNELS, null, contentValues);
        }
        return id;
    }

    /** One past the highest fav_order in the table, so a new row goes last. */
    private long nextOrder(SQLiteDatabase db, String table) {
        // On an empty table MAX returns NULL and IFNULL turns it into 0, so the first favorite
        // gets order 1.
        return DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(" + SQLHelper.CFAV_ORDER + "), 0) FROM " + table, null) + 1;
    }

    /**
     * Counts the rows of any named table, and returns 0 when the helper could not be created.
     */
    public long count(String table) {
        if (helper == null)
            return 0;
        SQLiteDatabase db = helper.getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, table, null, null);
    }

    public ArrayList<Channel> getFavorites() {
        ArrayList<Channel> favorites = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] sqlSelect = new String[]{SQLHelper.CID, SQLHelper.CNAME, SQLHelper.CFAV_ORDER, SQLHelper.CCATEGORY, SQLHelper.CPATTERN, SQLHelper.CTHUMB, SQLHelper.CURL, SQLHelper.CPLAYER, SQLHelper.CSTREAMT, SQLHelper.CHEADER, SQLHelper.CREFERER, SQLHelper.CSURL};
        // Orders rows ascending by fav_order. Rows whose fav_order is NULL sort first in SQLite,
        // and getInt reads them as 0.
        Cursor cur = db.query(SQLHelper.CHANNELS, sqlSelect, null, null, null, null, SQLHelper.CFAV_ORDER);
        while (cur.moveToNext()) {
            int id = cur.getInt(cur.getColumnIndex(SQLHelper.CID));
            int category = cur.getInt(cur.getColumnIndex(SQLHelper.CCATEGORY));
            String name = cur.getString(cur.getColumnIndex(SQLHelper.CNAME));
            String streamUrl = cur.getString(cur.getColumnIndex(SQLHelper.CURL));
            String image_url = cur.getString(cur.getColumnIndex(SQLHelper.CTHUMB));
            String pattern = cur.getString(cur.getColumnIndex(SQLHelper.CPATTERN));
            String player = cur.getString(cur.getColumnIndex(SQLHelper.CPLAYER));
            String streamt = cur.getString(cur.getColumnIndex(SQLHelper.CSTREAMT));
            String header = cur.getString(cur.getColumnIndex(SQLHelper.CHEADER));
            String referer = cur.getString(cur.getColumnIndex(SQLHelper.CREFERER));
            String surl = cur.getString(cur.getColumnIndex(SQLHelper.CSURL));
            int fav_order = cur.getInt(cur.getColumnIndex(SQLHelper.CFAV_ORDER));
            // The second argument is always 0 and the favorite flag is true, because only
            // favorites are stored here.
            Channel c = new Channel(id, 0, category, name, streamUrl, image_url, pattern, player, streamt, header, referer, true, surl, fav_order);
            c.setFavorite(true);
            favorites.add(c);
        }
        cur.close();
        return favorites;
    }

    /**
     * Because id is the primary key, this deletes 0 or 1 row.
     */
    public long deleteFavorite(Channel channel) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] whereArgs = {channel.getId() + ""};
        return db.delete(SQLHelper.CHANNELS, SQLHelper.CID + " = ?", whereArgs);
    }

    private boolean isInFavorites(Channel c) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The id is an int, so putting it straight into the SQL needs no quoting.
        String Query = "Select * from " + SQLHelper.CHANNELS + " where " + SQLHelper.CID + " = " + c.getId();
        Cursor cursor = db.rawQuery(Query, null);

        // An empty result means the channel is not yet a favorite.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    private boolean isInFavorites(Station s) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String Query = "Select * from " + SQLHelper.STATIONS + " where " + SQLHelper.CID + " = " + s.getId();
        Cursor cursor = db.rawQuery(Query, null);

        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Only ids are stored, so each Station is rebuilt from its id and the favorite flag, in
     * fav_order order.
     */
    public ArrayList<Station> getRadioFavs() {
        ArrayList<Station> favorites = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] sqlSelect = new String[]{SQLHelper.CID};
        Cursor cur = db.query(SQLHelper.STATIONS, sqlSelect, null, null, null, null, SQLHelper.CFAV_ORDER);
        while (cur.moveToNext()) {
            int id = cur.getInt(cur.getColumnIndex(SQLHelper.CID));
            Station s = new Station(id, true);
            favorites.add(s);
        }
        cur.close();
        return favorites;
    }

    /**
     * Works like the channel toggle: returns the delete count when the station is present,
     * otherwise the new row id.
     */
    public long insertOrDelete(Station station) {
        long id = -1;
        if (isInFavorites(station)) {
            String[] whereArgs = {station.getId() + ""};
            id = deleteFavorite(SQLHelper.STATIONS, SQLHelper.CID + " = ?", whereArgs);
        } else {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(SQLHelper.CID, station.getId());
            // Takes the order from the stations table's own maximum, so channel and station orders
            // are independent.
            contentValues.put(SQLHelper.CFAV_ORDER, nextOrder(db, SQLHelper.STATIONS));
            id = db.insert(SQLHelper.STATIONS, null, contentValues);
        }
        return id;
    }

    /**
     * Deletes using the caller's where clause and arguments, and returns the number of rows
     * removed.
     */
    public long deleteFavorite(String table, String sqlQuery, String[] args) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.delete(table, sqlQuery, args);
    }

    /**
     * Sets fav_order to 1..n in list order, matching rows by channel id. For example, the list [7,
     * 2] gives channel 7 order 1 and channel 2 order 2. A list item with no row updates 0 rows,
     * and each update runs as its own statement.
     */
    public void updateChannels(ArrayList<Channel> favorites) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        for (int i = 1; i <= favorites.size(); ++i) {
            // The single ContentValues can be reused because each pass overwrites its only key.
            cv.put(SQLHelper.CFAV_ORDER, i);
            int val = db.update(SQLHelper.CHANNELS, cv, SQLHelper.CID + " = ?", new String[]{favorites.get(i - 1).getId() + ""});
            Logger.e("SqldatabaseAdapter", "updating " + favorites.get(i - 1).getName() + " affected " + val + " rows");
        }
    }

    static private class SQLHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = "FavoriteChannels";
        private static final String CID = "id";
        private static final String CNAME = "name";
        private static final String CTHUMB = "thumb";
        private static final String CPLAYER = "playerType";
        private static final String CCATEGORY = "category";
        private static final String CPATTERN = "pattern";
        private static final String CURL = "streamUrl";
        private static final String CSTREAMT = "streamType";
        private static final String CHEADER = "header";
        private static final String CREFERER = "referer";
        private static final String CSURL = "staticUrl";
        private static final String CFAV_ORDER = "fav_order";
        private static final String CHANNELS = "channels";
        private static final String STATIONS = "stations";
        /**
         * Raising this version makes SQLiteOpenHelper call onUpgrade, which needs a case for the
         * old version.
         */
        private static final int DB_VERSION = 3;
        Context helper_context;

        /**
         * Created on the first getInstance call and reused after that. If construction throws, it
         * stays null and the next call tries again.
         */
        private static SQLHelper mInstance = null;

        static SQLHelper getInstance(Context ctx) {

            if (mInstance == null) {
                try {
                    mInstance = new SQLHelper(ctx.getApplicationContext());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return mInstance;
        }

        SQLHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            this.helper_context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + CHANNELS + " (" +
                        CID + " INTEGER PRIMARY KEY, " + CNAME + " VARCHAR(100), " +
                        CCATEGORY + " INTEGER(10), " +
                        CFAV_ORDER + " INTEGER(10), " +
                        CTHUMB + " VARCHAR(250), " +
                        CURL + " VARCHAR(250), " +
                        CPLAYER + " VARCHAR(50), " +
                        CSTREAMT + " VARCHAR(50), " +
                        CPATTERN + " VARCHAR(50), " +
                        CHEADER + " VARCHAR(250), " +
                        CREFERER + " VARCHAR(250), " +
                        CSURL + " VARCHAR(250));");

                db.execSQL("CREATE TABLE IF NOT EXISTS " + STATIONS + " (" + CID + " INTEGER PRIMARY KEY," + CFAV_ORDER + " INTEGER(10));");
            } catch (SQLException sqlEx) {
                sqlEx.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.e("SQLDB", "old: " + oldVersion + " new: " + newVersion);
            try {
                switch (oldVersion) {
                    case 1:
                        db.execSQL("CREATE TABLE IF NOT EXISTS " + STATIONS + " (" + CID + " INTEGER PRIMARY KEY," + CFAV_ORDER + " INTEGER(10));");
                    case 2:
                        // The new column starts as NULL in existing rows, so the next call fills
                        // in orders 1..n.
                        db.execSQL("ALTER TABLE " + CHANNELS + " ADD COLUMN " + CFAV_ORDER + " INTEGER");
                        addOrderToExistingChannels(db);

                        db.execSQL("ALTER TABLE " + STATIONS + " ADD COLUMN " + CFAV_ORDER + " INTEGER");
                        addOrderToExistingStations(db);
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Numbers existing stations from 1 in the order the cursor returns them, which is unsorted
         * because the query has no ORDER BY. Three stations get 1, 2 and 3.
         */
        private void addOrderToExistingStations(SQLiteDatabase db) {
            String[] sqlSelect = new String[]{SQLHelper.CID};
            Cursor cur = db.query(SQLHelper.STATIONS, sqlSelect, null, null, null, null, null);
            ContentValues cv = new ContentValues();
            int i = 1;
            while (cur.moveToNext()) {
                int id = cur.getInt(cur.getColumnIndex(SQLHelper.CID));
                Logger.e("SQLHelper", "Adding to station with id=" + id + " index of " + i);
                cv.put(SQLHelper.CFAV_ORDER, i++);
                db.update(SQLHelper.STATIONS, cv, SQLHelper.CID + " = " + id, null);
            }
            cur.close();
        }

        /**
         * Numbers existing channels the same way, from 1 in cursor order.
         */
        private void addOrderToExistingChannels(SQLiteDatabase db) {
            String[] sqlSelect = new String[]{SQLHelper.CID};
            Cursor cur = db.query(SQLHelper.CHANNELS, sqlSelect, null, null, null, null, null);
            ContentValues cv = new ContentValues();
            int i = 1;
            while (cur.moveToNext()) {
                int id = cur.getInt(cur.getColumnIndex(SQLHelper.CID));
                Logger.e("SQLHelper", "Adding to channel with id=" + id + " index of " + i);
                cv.put(SQLHelper.CFAV_ORDER, i++);
                db.update(SQLHelper.CHANNELS, cv, SQLHelper.CID + " = " + id, null);
            }
            cur.close();
        }

    }
}
