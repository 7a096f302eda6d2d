/*
 * Keeps alarms as rows of one SQLite table in alarms.db. Each Alarm field maps to a TEXT column,
 * except id, which SQLite assigns. getAll reads every row, in id order, into new Alarm objects.
 * save inserts, update rewrites a row by id, and delete removes a row by id; values builds the
 * column map shared by save and update. getAll, save, update and delete each open the database
 * through the helper, so onCreate creates the table on the first of them.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.messages.Alarm;

import java.util.ArrayList;

/**
 * The alarms, kept in one SQLite table. Flags are stored as the "true"/"false" text the Alarm
 * fields hold.
 */
public class AlarmStore extends SQLiteOpenHelper {
    public static final String TABLE = "alarms";

    public AlarmStore(Context context) {
        super(context, "alarms.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses an id after a delete, so ascending id order is also creation
        // order.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, time TEXT, sunday TEXT, monday TEXT, tuesday TEXT, wednesday TEXT, thursday TEXT, friday TEXT, saturday TEXT, enabled TEXT, vibrate TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Every alarm, in the order they were created.
     */
    public ArrayList<Alarm> getAll() {
        ArrayList<Alarm> alarms = new ArrayList<>();
        // A null column list selects every column; the last argument, "id", is the ORDER BY
        // clause.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            Alarm alarm = new Alarm();
            // getColumnIndexOrThrow throws IllegalArgumentException if the column is missing,
            // instead of returning -1.
            alarm.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            alarm.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            alarm.time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
            alarm.sunday = cursor.getString(cursor.getColumnIndexOrThrow("sunday"));
            alarm.monday = cursor.getString(cursor.getColumnIndexOrThrow("monday"));
            alarm.tuesday = cursor.getString(cursor.getColumnIndexOrThrow("tuesday"));
            alarm.wednesday = cursor.getString(cursor.getColumnIndexOrThrow("wednesday"));
            alarm.thursday = cursor.getString(cursor.getColumnIndexOrThrow("thursday"));
            alarm.friday = cursor.getString(cursor.getColumnIndexOrThrow("friday"));
            alarm.saturday = cursor.getString(cursor.getColumnIndexOrThrow("saturday"));
            alarm.enabled = cursor.getString(cursor.getColumnIndexOrThrow("enabled"));
            alarm.vibrate = cursor.getString(cursor.getColumnIndexOrThrow("vibrate"));
            alarms.add(alarm);
        }
        cursor.close();
        return alarms;
    }

    /**
     * Inserts a new alarm; its id field is ignored and the new row id is returned.
     */
    public long save(Alarm alarm) {
        return getWritableDatabase().insert(TABLE, null, values(alarm));
    }

    /**
     * Rewrites the alarm whose id is alarm.id; returns the number of rows changed.
     */
    public int update(Alarm alarm) {
        // The id is passed as a bound string argument. An id with no matching row changes nothing
        // and returns 0.
        return getWritableDatabase().update(TABLE, values(alarm), "id = ?", new String[]{"" + alarm.id});
    }

    public int delete(int id) {
        return getWritableDatabase().delete(TABLE, "id = ?", new String[]{"" + id});
    }

    /**
     * Leaves id out, so an insert gets a fresh key and an update never changes the row's key.
     */
    public static ContentValues values(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put("title", alarm.title);
        values.put("time", alarm.time);
        values.put("sunday", alarm.sunday);
        values.put("monday", alarm.monday);
        values.put("tuesday", alarm.tuesday);
        values.put("wednesday", alarm.wednesday);
        values.put("thursday", alarm.thursday);
        values.put("friday", alarm.friday);
        values.put("saturday", alarm.saturday);
        values.put("enabled", alarm.enabled);
        values.put("vibrate", alarm.vibrate);
        return values;
    }
}
