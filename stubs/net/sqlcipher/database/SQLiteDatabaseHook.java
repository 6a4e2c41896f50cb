// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabaseHook (see SQLiteDatabase here):
// called before and after the key would be applied when a database is opened.
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {

    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
