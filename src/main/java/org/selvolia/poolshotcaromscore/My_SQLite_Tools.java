/*
 * Owns the app's SQLite database and its single scores table, which has seventeen columns: an
 * integer _Id key and sixteen TEXT columns. Rows are converted to and from HashMap<String, String>
 * keyed by column name. SQLiteOpenHelper calls onCreate when the database file is first created
 * and onUpgrade when databaseVersion rises. The other methods each fetch the helper's database and
 * run one statement, and most then close it. The read methods map columns by position, so they
 * depend on the CREATE column order. Caught errors are shown as long toasts rather than rethrown.
 */
package org.selvolia.poolshotcaromscore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class My_SQLite_Tools extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which here
     * discards all stored scores.
     */
    private static final int databaseVersion = 1;
    private static final String databaseName = "poolshotcaromscore.db";
    private static final String tableScores = "scores";
    /**
     * Used for toasts and for resolving the database path; it must stay valid for as long as this
     * helper is used.
     */
    private Context context;

    public My_SQLite_Tools(Context context) {

        super(context, databaseName, null, databaseVersion);
        this.context = context;
    }

    // Creation
    @Override public void onCreate(SQLiteDatabase db) {

        // INTEGER PRIMARY KEY makes _Id an alias of SQLite's rowid, so inserts that omit it get an
        // id assigned by SQLite.
        String createQuery =
                "CREATE TABLE " + tableScores + " ("
                    + "_Id INTEGER PRIMARY KEY,"
                    + "name TEXT, "
                    + "averagemethod TEXT, "
                    + "scoremax TEXT, "
                    + "inningsmax TEXT, "
                    + "sourceimageplayer1 TEXT, "
                    + "imageplayer1 TEXT, "
                    + "nameplayer1 TEXT, "
                    + "scorep1 TEXT, "
                    + "nbshotsp1 TEXT, "
                    + "bestrunp1 TEXT, "
                    + "sourceimageplayer2 TEXT, "
                    + "imageplayer2 TEXT, "
                    + "nameplayer2 TEXT, "
                    + "scorep2 TEXT, "
                    + "nbshotsp2 TEXT, "
                    + "bestrunp2 TEXT"
                + ")";
        try {
            // Execute the query.
            db.execSQL(createQuery);
        } catch (SQLiteException e) {
            // If this fails, the database has no scores table, and later reads and writes on it
            // fail until createTableScores succeeds.
            My_Functions.message(context, "" + e);
        }
    }

    // Upgrade
    @Override public void onUpgrade(SQLiteDatabase db, int version_old, int current_version) {

        // Both version numbers are ignored: the table and all its rows are discarded, then the
        // current schema is rebuilt.
        String upgradeQuery = "DROP TABLE IF EXISTS " + tableScores;
        try {
            // Execute the query.
            db.execSQL(upgradeQuery);
            onCreate(db);
        } catch (SQLiteException e) {
            My_Functions.message(context, "" + e);
        }
    }

    // TABLE SCORES---------------------------------------------------------------------------------

    // CREATION : createTableScores()
    // INSERTION : insertScore(HashMap<String, String> queryValues)
    // EDITION : updateScore(HashMap<String, String>queryValues) and deleteScoreById(int sId) and deleteScoreByName(String score_name)
    // READ : getAllScores() and getOneScoreById(String sID) and getSearchScores(String sWord) and IdScoreExists(String s_name) and isTableExists(String tableName) and isTableEmpty(String tableName)
    // and dropTable(String table)

    // Creation
    public void createTableScores() {
        // Create a writable database.
        SQLiteDatabase db = this.getWritableDatabase();
        // Same schema as onCreate, used to rebuild the table after dropTable. There is no IF NOT
        // EXISTS, so calling this while the table exists raises SQLiteException, which is only
        // toasted.
        String createQuery =
                "CREATE TABLE " + tableScores + " ("
                    + "_Id INTEGER PRIMARY KEY, "
                    + "name TEXT, "
                    + "averagemethod TEXT, "
                    + "scoremax TEXT, "
                    + "inningsmax TEXT, "
                    + "sourceimageplayer1 TEXT, "
                    + "imageplayer1 TEXT, "
                    + "nameplayer1 TEXT, "
                    + "scorep1 TEXT, "
                    + "nbshotsp1 TEXT, "
                    + "bestrunp1 TEXT, "
                    + "sourceimageplayer2 TEXT, "
                    + "imageplayer2 TEXT, "
                    + "nameplayer2 TEXT, "
                    + "scorep2 TEXT, "
                    + "nbshotsp2 TEXT, "
                    + "bestrunp2 TEXT"
                + ")";
        try {
            // Execute the query.
            db.execSQL(createQuery);
        } catch (SQLiteException e) {
            My_Functions.message(context, "" + e);
        }
        // Close the database connection.
        try {
            if (db.isOpen()) db.close();
        } catch (Exception e) {
            My_Functions.message(context, "" + e);
        }
    }

    // Adding new score
    public void insertScore(HashMap<String, String> queryValues) {

        SQLiteDatabase db = this.getWritableDatabase();
        // _Id is left unset so SQLite assigns it. Any key missing from queryValues is stored as
        // NULL, because get returns null for it.
        ContentValues values = new ContentValues();
        values.put("name", queryValues.get("name"));
        values.put("averagemethod", queryValues.get("averagemethod"));
        values.put("scoremax", queryValues.get("scoremax"));
        values.put("inningsmax", queryValues.get("inningsmax"));
        values.put("sourceimageplayer1", queryValues.get("sourceimageplayer1"));
        values.put("imageplayer1", queryValues.get("imageplayer1"));
        values.put("nameplayer1", queryValues.get("nameplayer1"));
        values.put("scorep1", queryValues.get("scorep1"));
        values.put("nbshotsp1", queryValues.get("nbshotsp1"));
        values.put("bestrunp1", queryValues.get("bestrunp1"));
        values.put("sourceimageplayer2", queryValues.get("sourceimageplayer2"));
        values.put("imageplayer2", queryValues.get("imageplayer2"));
        values.put("nameplayer2", queryValues.get("nameplayer2"));
        values.put("scorep2", queryValues.get("scorep2"));
        values.put("nbshotsp2", queryValues.get("nbshotsp2"));
        values.put("bestrunp2", queryValues.get("bestrunp2"));
        // The row id returned by insert (-1 on failure) is discarded; IdScoreExists can find the
        // new row's id by name.
        db.insert("scores", null, values);

        // Close the database connection.
        try {
            if (db.isOpen()) db.close();
        } catch (Exception e) {
            My_Functions.message(context, "" + e);
        }
    }

    // Updating single score
    public int updateScore(HashMap<String, String> queryValues) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The target row comes from the "scoreId" key, not the "_Id" key used by the read methods.
        String id = queryValues.get("scoreId");
        // Every column is overwritten, so a field absent from the map becomes NULL instead of
        // keeping its old value.
        values.put("name", queryValues.get("name"));
        values.put("averagemethod", queryValues.get("averagemethod"));
        values.put("scoremax", queryValues.get("scoremax"));
        values.put("inningsmax", queryValues.get("inningsmax"));
        values.put("sourceimageplayer1", queryValues.get("sourceimageplayer1"));
        values.put("imageplayer1", queryValues.get("imageplayer1"));
        values.put("nameplayer1", queryValues.get("nameplayer1"));
        values.put("scorep1", queryValues.get("scorep1"));
        values.put("nbshotsp1", queryValues.get("nbshotsp1"));
        values.put("bestrunp1", queryValues.get("bestrunp1"));
        values.put("sourceimageplayer2", queryValues.get("sourceimageplayer2"));
        values.put("imageplayer2", queryValues.get("imageplayer2"));
        values.put("nameplayer2", queryValues.get("nameplayer2"));
        values.put("scorep2", queryValues.get("scorep2"));
        values.put("nbshotsp2", queryValues.get("nbshotsp2"));
        values.put("bestrunp2", queryValues.get("bestrunp2"));
        // updating score
        int iupdate = db.update("scores", values, "_Id = ?", new String[]{id});

        // Close the database connection.
        try {
            if (db.isOpen()) db.close();
        } catch (Exception e) {
            My_Functions.message(context, "" + e);
        }
        // Number of rows changed: 1 when the id exists, since _Id is unique, and 0 when it does
        // not.
        return iupdate;
    }

    // Deleting single score by id
    public void deleteScoreById(int sId) {

        SQLiteDatabase db = this.getWritableDatabase();
        // The id is quoted as text but still matches, because the INTEGER column's affinity turns
        // '5' into 5 before comparing. An SQL error from execSQL is not caught and reaches the
        // caller.
        String deleteQuery = "DELETE FROM scores WHERE _Id='" + sId + "'";

        db.execSQL(deleteQuery);

        // Close the database connection.
        try {
            if (db.isOpen()) db.close();
        } catch (Exception e) {
            My_Functions.message(context, "" + e);
        }
    }

    // Deleting single score by score name
    public void deleteScoreByName(String score_name) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with exactly this name, duplicates included. String.valueOf turns a
        // null name into the text "null".
        String deleteQuery = "DELETE FROM scores WHERE name=?";

        db.execSQL(deleteQuery, new Object[]{String.valueOf(score_name)});

        // Close the database connection.
        try {
            if (db.isOpen()) db.close();
        } catch (Exception e) {
            My_Functions.message(context, "" + e);
        }
    }

    // Get all scores list
    public ArrayList<HashMap<String, String>> getAllScores() {

        ArrayList<HashMap<String, String>> scoresArrayList = new ArrayList<HashMap<String, String>>();

        // Rows come back in ascending id order. An empty table yields an empty list, never null.
        String selectQuery = "SELECT * FROM scores ORDER BY _id ASC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                // Indexes 0 to 16 follow the CREATE column order that SELECT * returns; reordering
                // the schema would shift every key.
                map.put("_Id", cursor.getString(0));
                map.put("name", cursor.getString(1));
                map.put("averagemethod", cursor.getString(2));
                map.put("scoremax", cursor.getString(3));
                map.put("inningsmax", cursor.getString(4));
                map.put("sourceimageplayer1", cursor.getString(5));
                map.put("imageplayer1", cursor.getString(6));
                map.put("nameplayer1", cursor.getString(7));
                map.put("scorep1", cursor.getString(8));
                map.put("nbshotsp1", cursor.getString(9));
                map.put("bestrunp1", cursor.getString(10));
                map.put("sourceimageplayer2", cursor.getString(11));
                map.put("imageplayer2", cursor.getString(12));
                map.put("nameplayer2", cursor.getString(13));
                map.put("scorep2", cursor.getString(14));
                map.put("nbshotsp2", cursor.getString(15));
                map.put("bestrunp2", cursor.getString(16));

                scoresArrayList.add(map);
            } while (cursor.moveToNext());
        }

        // Close the database connection.
        try {
            // All rows are already copied into maps, so the returned list stays usable after the
            // cursor and database close.
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (db.isOpen()) db.close();
        } catch (Exception e) {
            My_Functions.message(context, "" + e);
        }
        return scoresArrayList;
    }

    // Get single score
    public HashMap<String, String> getOneScoreById(String sID) {

        HashMap<String, String> map = new HashMap<String, String>();
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM scores WHERE _Id=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(sID)});
        // _Id is unique, so the loop runs at most once. An unknown id yields an empty map rather
        // than null.
        if (cursor.moveToFirst()) {
            do {
                map.put("_Id", cursor.getString(0));
                map.put("name", cursor.getString(1));
                map.put("averagemethod", cursor.getString(2));
                map.put("scoremax", cursor.getString(3));
                map.put("inningsmax", cursor.getString(4));
                map.put("sourceimageplayer1", cursor.getString(5));
                map.put("imageplayer1", cursor.getString(6));
                map.put("nameplayer1", cursor.getString(7));
                map.put("scorep1", cursor.getString(8));
                map.put("nbshotsp1", cursor.getString(9));
                map.put("bestrunp1", cursor.getString(10));
                map.put("sourceimageplayer2", cursor.getString(11));
                map.put("imageplayer2", cursor.getString(12));
                map.put("nameplayer2", cursor.getString(13));
                map.put("scorep2", cursor.getString(14));
                map.put("nbshotsp2", cursor.getString(15));
                map.put("bestrunp2", cursor.getString(16));

            } while (cursor.moveToNext());
        }

        // Close the database connection.
        try {
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (db.isOpen()) db.close();
        } catch (Exception e) {
            My_Functions.message(context, "" + e);
        }
        return map;
    }

    // Get list of scores from a searchName
    public ArrayList<HashMap<String, String>> getSearchScores(String sWord) {

        ArrayList<HashMap<String, String>> scoresArrayList = new ArrayList<HashMap<String, String>>();

        String selectQuery = "SELECT * FROM scores WHERE name LIKE ?";
        // The word is wrapped in % for a substring match, so "final" matches "club final 2".
        // SQLite's LIKE ignores ASCII case by default, and % or _ typed by the user act as
        // wildcards. An empty word matches every non-null name.
        String[] sArgs = { "%" + sWord + "%" };

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, sArgs);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("_Id", cursor.getString(0));
                map.put("name", cursor.getString(1));
                map.put("averagemethod", cursor.getString(2));
                map.put("scoremax", cursor.getString(3));
                map.put("inningsmax", cursor.getString(4));
                map.put("sourceimageplayer1", cursor.getString(5));
                map.put("imageplayer1", cursor.getString(6));
                map.put("nameplayer1", cursor.getString(7));
                map.put("scorep1", cursor.getString(8));
                map.put("nbshotsp1", cursor.getString(9));
                map.put("bestrunp1", cursor.getString(10));
                map.put("sourceimageplayer2", cursor.getString(11));
                map.put("imageplayer2", cursor.getString(12));
                map.put("nameplayer2", cursor.getString(13));
                map.put("scorep2", cursor.getString(14));
                map.put("nbshotsp2", cursor.getString(15));
                map.put("bestrunp2", cursor.getString(16));

                scoresArrayList.add(map);
            } while (cursor.moveToNext());
        }

        // Close the database connection.
        try {
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (db.isOpen()) db.close();
        } catch (Exception e) {
            My_Functions.message(context, "" + e);
        }
        return scoresArrayList;
    }

    // Return id of existing score -1 if not exists
    public int IdScoreExists(String s_name) {

        int id_score = -1;
        String selectQuery = "SELECT * FROM scores WHERE name=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(s_name)});
        if (cursor.moveToFirst()) {
            // There is no ORDER BY, so when several rows share the name, the id of whichever row
            // comes first is returned. -1 remains when nothing matches.
            id_score = cursor.getInt(0);
        }
        // Close the database connection.
        try {
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (db.isOpen()) db.close();
        } catch (Exception e) {
            My_Functions.message(context, "" + e);
        }
        return id_score;
    }

    // TOOLS-----------------------------------------------------------------------------

    // Database path
    public String databasePath() {
        // Absolute path of the database file in the app's private databases directory, whether or
        // not the file exists yet.
        return context.getDatabasePath(databaseName).toString();
    }

    // List all tables in database
    public void listTablesDatabase() {

        SQLiteDatabase db = this.getWritableDatabase();

        String tableName;
        // Lists every table, including ones Android adds itself such as android_metadata, with one
        // long toast per table.
        String query = "SELECT name FROM sqlite_master WHERE type='table'";

        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                tableName = c.getString(0);
                My_Functions.message(context, "Table Name=> " + tableName);
                c.moveToNext();
            }
        }
        c.close();
    }

    // does table exists
    public boolean isTableExists(String tableName) {

        SQLiteDatabase db = this.getWritableDatabase();
        boolean isExist = false;
        // For index and trigger entries, tbl_name is the owning table, so DISTINCT folds them into
        // one row. The = comparison is case-sensitive: "Scores" does not match "scores".
        Cursor cur = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(tableName)});

        if (cur != null) {
            if (cur.getCount() > 0) {
                isExist = true;
                cur.close();
            } else cur.close();
        }
        return isExist;
    }

    // is table empty
    public boolean isTableEmpty(String tableName) {

        SQLiteDatabase db = this.getWritableDatabase();
        boolean isEmpty = true;
        // The name sits in single quotes, which SQLite accepts as an identifier here. A missing
        // table makes rawQuery throw SQLiteException, which this method does not catch.
        String countQuery = "SELECT COUNT(*) FROM '" + tableName + "'";
        Cursor cur = db.rawQuery(countQuery, null);

        if (cur != null && cur.moveToFirst()) {
            // COUNT(*) always returns exactly one row, so moveToFirst succeeds, and the table is
            // empty exactly when that count is 0.
            isEmpty = (cur.getInt(0) == 0);
        }

        cur.close();
        return isEmpty;
    }

    // drop(table)
    public void dropTable(String table) {

        SQLiteDatabase db = this.getWritableDatabase();
        // IF EXISTS makes dropping a missing table a no-op. After scores is dropped,
        // createTableScores must run before any other method here uses that table.
        String dropQuery = "DROP TABLE IF EXISTS " + table;

        try {
            db.execSQL(dropQuery);
        } catch (SQLiteException e) {
            My_Functions.message(context, "" + e);
        }

        // Close the database connection.
        try {
            if (db.isOpen()) db.close();
        } catch (Exception e) {
            My_Functions.message(context, "" + e);
        }
    }
}
