package english.sos.com.sos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The word database: MainActivity.yukle fills both tables from res/xml on the first start, and
 * fiil_yukle and kelime_yukle read the columns back by index, so their order matters.
 */
public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE fiiller (id INTEGER PRIMARY KEY AUTOINCREMENT, fiil TEXT, yalin TEXT, es TEXT, ed TEXT, ing TEXT, v3 TEXT, anlam TEXT)");
        db.execSQL("CREATE TABLE kelimeler (id INTEGER PRIMARY KEY AUTOINCREMENT, kelime TEXT, anlam TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
