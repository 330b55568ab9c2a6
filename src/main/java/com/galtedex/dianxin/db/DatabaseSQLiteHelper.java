/*
 * Opens the app's SQLite database through OrmLite as one process-wide helper, built with the
 * application context, a fixed file name and schema version. On first creation of the database
 * file it creates the UserInfo table; the DAOs in this package get their Dao objects from this
 * single instance.
 */
package com.galtedex.dianxin.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.galtedex.dianxin.MainApplication;
import com.galtedex.dianxin.db.domain.UserInfo;
import com.galtedex.dianxin.utils.LogFactory;

import java.sql.SQLException;

import org.slf4j.Logger;

public class DatabaseSQLiteHelper extends OrmLiteSqliteOpenHelper {

    public static final String DB_NAME = "dianxindb.db";

    /**
     * Raising this number makes the platform call onUpgrade on an existing database the next time
     * it is opened.
     */
    public static final int VERSION = 10;

    private Logger logger = LogFactory.getLogger("DatabaseSQLiteHelper");

    private DatabaseSQLiteHelper() {
        super(MainApplication.getInstance(), DB_NAME, null, VERSION);
    }

    /**
     * The holder class loads only on the first getInstance call, so the helper is built once,
     * lazily, under class-initialisation thread safety.
     */
    private static final class InstanceHolder {
        private static final DatabaseSQLiteHelper sInstance = new DatabaseSQLiteHelper();
    }

    public static DatabaseSQLiteHelper getInstance() {
        return InstanceHolder.sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

        try {
            // createTableIfNotExists does nothing when the table is already there; a failure is
            // logged and not rethrown, so onCreate still returns normally.
            TableUtils.createTableIfNotExists(getInstance().getConnectionSource(), UserInfo.class);
            System.out.println("");
        } catch (SQLException e) {
            logger.error("onCreate", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }


    private void insertDefaultSmartAlarm(SQLiteDatabase db) {
    }
}
