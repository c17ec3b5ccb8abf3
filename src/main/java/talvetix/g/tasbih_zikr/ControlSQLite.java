package talvetix.g.tasbih_zikr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The settings of MainActivity in one row of text columns: audio flag, vibration flag, count,
 * round length and menu state. Row 1 is made with the defaults when the database is created.
 */
public class ControlSQLite extends SQLiteOpenHelper {
    private static final String TABLE = "settings";

    public ControlSQLite(Context context) {
        super(context, "tasbih.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, audio TEXT, vibration TEXT,"
                + " count TEXT, krug TEXT, menu TEXT)");
        db.execSQL("INSERT INTO " + TABLE + " VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{1, "0", "1", "0", "33", "0"});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The row with this id: column 0 the id, columns 1 to 5 the texts; null when there is none. */
    public Cursor getTable(int id) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE + " WHERE id = ?",
                new String[]{Integer.toString(id)});
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    public void updateTable(Integer id, String audio, String vibration, String count, String krug,
                            String menu) {
        ContentValues values = new ContentValues();
        values.put("audio", audio);
        values.put("vibration", vibration);
        values.put("count", count);
        values.put("krug", krug);
        values.put("menu", menu);
        getWritableDatabase().update(TABLE, values, "id = ?", new String[]{id.toString()});
    }
}
