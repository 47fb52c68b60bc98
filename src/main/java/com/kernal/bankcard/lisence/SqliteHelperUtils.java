/*
 * Stores text in a local SQLite database whose file name and version the caller supplies, through
 * a nested SQLiteOpenHelper that creates the wt_lsc and old_lsc tables. executeData and
 * executeBatch run write statements and report success as a boolean, and queryData reads the
 * wt_content column back as one string. Each public method gets the database from the helper,
 * works inside a transaction that commits only if nothing throws, and closes the database before
 * returning, so no connection is kept between calls.
 */
package com.kernal.bankcard.lisence;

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
    private SqliteHelper sqlitehelper = null;

    /**
     * The field is per instance and still null here, so every new object builds its own helper;
     * the file itself is opened only on the first getWritableDatabase or getReadableDatabase call.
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
            // Returning here still runs the finally block, which ends the transaction begun above
            // and closes the database.
            if (sqlite == null || !sqlite.isOpen() || sqlite.isReadOnly()) {
                return false;
            }
            if (param != null && param.length > 0) {
                // sqlite is declared as SQLiteDatabase, so instanceof holds for any non-null value
                // and each call goes through NBSSQLiteInstrumentation.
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
            // Marking success lets endTransaction in the finally block commit; if execSQL throws,
            // this is skipped, the change rolls back and false is returned.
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
        // A null or empty sql array runs nothing and counts as success, without opening the
        // database.
        if (sql != null && sql.length > 0) {
            SQLiteDatabase sqlite = sqlitehelper.getWritableDatabase();
            if (sqlite == null || !sqlite.isOpen() || sqlite.isReadOnly()) {
                return false;
            }
            sqlite.beginTransaction();
            try {
                int i = 0;
                // Entry i of params is paired with sql[i] by position: sql {A, B} with params {p0,
                // null} runs A bound to p0, then B without arguments. Statements beyond the size
                // of params are not run, and a params list longer than sql throws an index error
                // that rolls back the batch and returns false.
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
                // All statements share one transaction, so a failure in any of them undoes those
                // already run.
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
     * Returns the wt_content value of the last row, or an empty string when the database is
     * unavailable, sql is null, nothing matches or the query throws.
     */
    public String queryData(String sql, Object[] param) {
        SQLiteDatabase sqlite = sqlitehelper.getReadableDatabase();
        Cursor cur = null;
        String wtlsc = "";
        if (sqlite == null || !sqlite.isOpen() || sql == null) {
            return wtlsc;
        }
        sqlite.beginTransaction();
        try {
            if (param != null && param.length > 0) {
                // The array's runtime type must be String[]; any other Object[] throws
                // ClassCastException, which the catch turns into an empty result.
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
            sqlite.setTransactionSuccessful();
            // Each row overwrites wtlsc, so rows "a" then "b" give "b". The query must select a
            // wt_content column, otherwise getColumnIndex gives -1, getString throws and the
            // result stays empty.
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    wtlsc = cur.getString(cur.getColumnIndex("wt_content"));
                }
            } else if (cur.getCount() == 0) {
                wtlsc = "";
            }
        } catch (Exception e) {
            System.out.println("异常");
        } finally {
            if (sqlite != null) {
                sqlite.endTransaction();
            }
            if (cur != null) {
                cur.close();
            }
            sqlite.close();
        }
        return wtlsc;
    }

    @NBSInstrumented
    class SqliteHelper extends SQLiteOpenHelper {

        public SqliteHelper(Context context, String fileDBName,
                            int databaseVersion) {
            super(context, fileDBName, null, databaseVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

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
         * A higher databaseVersion only prints a message; existing tables and rows stay as they
         * are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            System.out.println("更新了");
        }

    }
}
