// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper, which is served only as native
// Android code that cannot load here. It hands on to android.database.sqlite.SQLiteOpenHelper; the
// password is ignored and nothing is encrypted.
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;

    public SQLiteOpenHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory factory,
            int version, final SQLiteDatabaseHook hook) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
                // SQLCipher applies the key between preKey and postKey; here the two run back to
                // back with nothing applied.
                if (hook != null) {
                    hook.preKey(new SQLiteDatabase(db));
                    hook.postKey(new SQLiteDatabase(db));
                }
            }

            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    /**
     * The password is ignored; SQLCipher's helper opens the file with it as the key.
     */
    public SQLiteDatabase getWritableDatabase(String password) {
        return new SQLiteDatabase(helper.getWritableDatabase());
    }

    public SQLiteDatabase getReadableDatabase(String password) {
        return new SQLiteDatabase(helper.getReadableDatabase());
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
