/*
 * Gives access to a shared SQLite database through one static SQLiteOpenHelper, which creates the
 * doctypetable, wt_lsc and old_lsc tables. executeData and executeBatch run write statements
 * inside a transaction and close the database afterwards, returning a boolean. queryData instead
 * hands back an open Cursor and leaves the database open, so the caller reads the rows and must
 * close the cursor.
 */
package com.kernal.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.List;

@NBSInstrumented
public class SqliteHelperUtils {
    /**
     * 创建数据库和表.
     */
    private static SqliteHelper sqlitehelper = null;

    /**
     * sqlitehelper is static, so the first constructor call fixes the context, file name and
     * version for all later instances; arguments passed to later constructors are ignored.
     */
    public SqliteHelperUtils(Context context, String fileDBName,
                             int databaseVersion) {
        if (sqlitehelper == null) {
            sqlitehelper = new SqliteHelper(context, fileDBName, databaseVersion);
        }
    }

    /**
     * 执行SQL
     */
    public boolean executeData(String sql, Object[] param) {
        boolean ret = false;
        SQLiteDatabase sqlite = sqlitehelper.getWritableDatabase();
        sqlite.beginTransaction();
        try {
            // Returning here still runs the finally block, ending the transaction and closing the
            // database.
            if (sqlite == null || !sqlite.isOpen() || sqlite.isReadOnly()) {
                return false;
            }
            if (param != null && param.length > 0) {
                // Any non-null sqlite passes instanceof SQLiteDatabase, so the instrumented call
                // is the one made.
                if (!(sqlite instanceof SQLiteDatabase)) {
                    sqlite.execSQL(sql, param);
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) sqlite, sql, param);
                }
            } else {
                if (!(sqlite instanceof SQLiteDatabase)) {
                    sqlite.execSQL(sql);
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) sqlite, sql);
                }
            }
            // Success is marked only after execSQL returns; an exception skips it, so
            // endTransaction rolls the change back and false is returned.
            ret = true;
            sqlite.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqlite != null) {
                sqlite.endTransaction();
                sqlite.close();
            }
        }
        return ret;
    }

    /**
     * 执行SQL批处理
     */
    public boolean executeBatch(String[] sql, List<Object[]> params) {
        boolean ret = false;
        // A null or empty sql array returns true without touching the database.
        if (sql != null && sql.length > 0) {
            SQLiteDatabase sqlite = sqlitehelper.getWritableDatabase();
            if (sqlite == null || !sqlite.isOpen() || sqlite.isReadOnly()) {
                return false;
            }
            sqlite.beginTransaction();
            try {
                int i = 0;
                // params entry i runs with sql[i]: sql {A, B, C} with params {p0, p1} runs only A
                // and B. A params list longer than sql throws an index error, which rolls the
                // batch back and returns false.
                if (params != null && params.size() > 0) {
                    for (Object[] param : params) {
                        if (param != null && param.length > 0) {
                            String command = sql[i];
                            if (!(sqlite instanceof SQLiteDatabase)) {
                                sqlite.execSQL(command, param);
                            } else {
                                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) sqlite, command, param);
                            }
                            i++;
                        } else {
                            String command = sql[i];
                            if (!(sqlite instanceof SQLiteDatabase)) {
                                sqlite.execSQL(command);
                            } else {
                                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) sqlite, command);
                            }
                            i++;
                        }
                    }
                } else {
                    // Without params every non-null statement runs in order; null entries are
                    // skipped.
                    for (String command : sql) {
                        if (command != null) {
                            if (!(sqlite instanceof SQLiteDatabase)) {
                                sqlite.execSQL(command);
                            } else {
                                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) sqlite, command);
                            }
                        }
                    }
                }
                sqlite.setTransactionSuccessful();
                ret = true;
            } catch (Exception e) {
                ret = false;
            } finally {
                if (sqlite != null) {
                    sqlite.endTransaction();
                    sqlite.close();
                }
            }
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Returns null when the database is unavailable or sql is null, and also when the query
     * throws, since cur stays null.
     */
    public Cursor queryData(String sql, Object[] param) {
        SQLiteDatabase sqlite = sqlitehelper.getReadableDatabase();

        Cursor cur = null;
        if (sqlite == null || !sqlite.isOpen() || sql == null) {
            return cur;
        }
        sqlite.beginTransaction();
        try {
            if (param != null && param.length > 0) {
                // The runtime type of param must be String[]; another Object[] throws
                // ClassCastException and null is returned.
                String[] paramString = (String[]) param;
                if (!(sqlite instanceof SQLiteDatabase)) {
                    cur = sqlite.rawQuery(sql, paramString);
                } else {
                    cur = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) sqlite, sql, paramString);
                }
            } else {
                if (!(sqlite instanceof SQLiteDatabase)) {
                    cur = sqlite.rawQuery(sql, null);
                } else {
                    cur = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) sqlite, sql, null);
                }
            }
            // The transaction ends before the caller reads the cursor, and the database is not
            // closed, so the cursor stays usable until the caller closes it.
            sqlite.setTransactionSuccessful();
        } catch (Exception e) {
            System.out.println("异常");
        } finally {
            if (sqlite != null) {
                sqlite.endTransaction();
            }
        }
        return cur;
    }

    @NBSInstrumented
    class SqliteHelper extends SQLiteOpenHelper {

        public SqliteHelper(Context context, String fileDBName,
                            int databaseVersion) {
            super(context, fileDBName, null, databaseVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // doctypetable pairs a documentType text with an nMainID text; wt_lsc and old_lsc
            // share the same single wt_content column.
            String sql = "Create table IF NOT EXISTS doctypetable( _id INTEGER PRIMARY KEY AUTOINCREMENT, documentType TEXT,nMainID TEXT)";
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(sql);
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
            }
            String sql1 = "Create table IF NOT EXISTS wt_lsc( _id INTEGER PRIMARY KEY AUTOINCREMENT, wt_content TEXT)";
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(sql1);
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql1);
            }
            String sql2 = "Create table IF NOT EXISTS old_lsc( _id INTEGER PRIMARY KEY AUTOINCREMENT, wt_content TEXT)";
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(sql2);
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql2);
            }
            System.out.println("创建表");
        }

        /**
         * A version increase only prints a message, so tables created by an earlier onCreate are
         * left unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            System.out.println("更新了");
        }

    }
}
