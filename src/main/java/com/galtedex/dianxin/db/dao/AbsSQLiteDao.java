/*
 * Generic OrmLite data access base: a subclass passes its entity class, and each method fetches a
 * cached Dao from the shared DatabaseSQLiteHelper through getDao, builds a query, delete or update
 * on it, and runs it. SQLExceptions are caught and logged, and the method then returns a fallback:
 * null for single lookups and saves, an empty list for list queries, -1 for deletes and updates, 0
 * for counts, false for exists. Callers therefore tell success from failure by these values, not
 * by exceptions.
 */
package com.galtedex.dianxin.db.dao;

import android.content.ContentValues;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.TableUtils;
import com.galtedex.dianxin.db.DatabaseSQLiteHelper;
import com.galtedex.dianxin.utils.LogFactory;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

abstract class AbsSQLiteDao<T, ID> {
    // DAO对象
    public Dao<T, ID> mDao = null;
    public Logger mLog;
    /**
     * Entity class used both to look up the DAO and to name the table that deleteAll empties.
     */
    private Class<T> mClazz;

    public AbsSQLiteDao(Class<T> clazz) {

        mLog = LogFactory.getLogger(getClass());

        mClazz = clazz;

    }

    public T save(T itemInfo) {
        T saved = null;

        try {
            // createIfNotExists looks the item up by its id and inserts only when no such row
            // exists, returning the stored row; an existing row is not overwritten, and null comes
            // back on failure.
            saved = getDao().createIfNotExists(itemInfo);
        } catch (SQLException e) {
            mLog.error(e.getMessage());
        }
        return saved;
    }

    public void save(List<T> items) {

        // A null or empty list returns at once without touching the DAO.
        if (items == null || items.size() <= 0) {
            return;
        }

        try {
            // The loop sits inside one try, so an error on one item logs and ends the loop; items
            // inserted before it stay in the table.
            for (T t : items) {
                getDao().createIfNotExists(t);
            }
        } catch (SQLException e) {
            mLog.error(e.getMessage());
        }
    }

    //更新或插入一条记录，有则更新，无则插入
    public Dao.CreateOrUpdateStatus saveOrUpdate(T itemInfo) {
        Dao.CreateOrUpdateStatus itemInfoStatus = null;

        try {
            // createOrUpdate inserts when the id is missing from the table and updates the row
            // otherwise; the returned status tells which happened, or stays null on failure. This
            // catches every Exception, not only SQLException.
            itemInfoStatus = getDao().createOrUpdate(itemInfo);
        } catch (Exception e) {
            e.printStackTrace();

            mLog.error(e.getMessage());
        }
        return itemInfoStatus;
    }

    //更新或插入一组记录，有则更新，无则插入
    public void saveOrUpdate(List<T> items) {

        try {
            // As in save(List), the first failing item stops the loop; a null list raises an
            // exception here that is caught and only logged.
            for (T t : items) {
                getDao().createOrUpdate(t);
            }
        } catch (Exception e) {
            mLog.error(e.getMessage());
            e.printStackTrace();
        }
    }

    public T getById(ID id) {
        T t = null;

        try {
            t = getDao().queryForId(id);
        } catch (SQLException e) {
            mLog.error("getById", e);
        }

        return t;
    }

    //判断表中是否存在某些字段的值
    public boolean exists(Map<String, Object> fieldsValues) {
        try {
            // queryForFieldValues joins the map entries with AND, so for a map of name "a" and age
            // 3 this is true only if some row has both values.
            List<T> ts = getDao().queryForFieldValues(fieldsValues);

            if (ts.size() > 0) {
                return true;
            }
        } catch (SQLException e) {
            mLog.error(e.getMessage());
        }
        return false;
    }

    public T getForEq(String fieldName, Object value) {
        T t = null;

        try {
            QueryBuilder<T, ID> queryBoulder = getDao().queryBuilder();
            queryBoulder.where().eq(fieldName, value);
            // queryForFirst yields the first match or null when none matches; with duplicate
            // values, which row comes back is up to the database.
            t = getDao().queryForFirst(queryBoulder.prepare());
        } catch (SQLException e) {
            mLog.error(e.getMessage());
        }
        return t;
    }

    public List<T> getListForNotNull(String fieldName) {
        List<T> t = null;

        try {
            QueryBuilder<T, ID> queryBoulder = getDao().queryBuilder();
            queryBoulder.where().isNotNull(fieldName);
            t = getDao().query(queryBoulder.prepare());
        } catch (SQLException e) {
            mLog.error(e.getMessage());
            // The list queries return an immutable empty list on failure, so callers can iterate
            // without a null check but must not add to it.
            t = Collections.emptyList();
        }

        return t;
    }

    public List<T> getListForNull(String fieldName) {
        List<T> t = null;

        try {
            QueryBuilder<T, ID> queryBoulder = getDao().queryBuilder();
            queryBoulder.where().isNull(fieldName);
            t = getDao().query(queryBoulder.prepare());
        } catch (SQLException e) {
            mLog.error(e.getMessage());
            t = Collections.emptyList();
        }

        return t;
    }

    public List<T> getListForNotEq(String fieldName, Object value) {
        List<T> t = null;

        try {
            QueryBuilder<T, ID> queryBoulder = getDao().queryBuilder();
            queryBoulder.where().ne(fieldName, value);
            t = getDao().query(queryBoulder.prepare());
        } catch (SQLException e) {
            mLog.error(e.getMessage());
            t = Collections.emptyList();
        }

        return t;
    }

    public List<T> getListForEq(String fieldName, Object value) {
        List<T> t = null;

        try {
            QueryBuilder<T, ID> queryBoulder = getDao().queryBuilder();
            queryBoulder.where().eq(fieldName, value);
            t = getDao().query(queryBoulder.prepare());
        } catch (SQLException e) {
            mLog.error(e.getMessage());
            t = Collections.emptyList();
        }

        return t;
    }

    public List<T> getListForRaw(String raw) {
        List<T> t = null;

        try {
            QueryBuilder<T, ID> queryBoulder = getDao().queryBuilder();
            // The raw text becomes the WHERE clause as given, so it must be valid SQL against this
            // table's column names.
            queryBoulder.where().raw(raw);
            t = getDao().query(queryBoulder.prepare());
        } catch (SQLException e) {
            mLog.error(e.getMessage());
            t = Collections.emptyList();
        }
        return t;
    }

    public List<T> getListForIn(String fieldName, Object... objects) {
        List<T> t = null;

        try {
            QueryBuilder<T, ID> queryBoulder = getDao().queryBuilder();
            // With varargs, getListForIn("id", 1, 2, 3) selects rows whose id is 1, 2 or 3.
            queryBoulder.where().in(fieldName, objects);
            t = getDao().query(queryBoulder.prepare());
        } catch (SQLException e) {
            mLog.error(e.getMessage());
            t = Collections.emptyList();
        }
        return t;
    }

    public List<T> getForLike(String field, Object fieldLikeName) {
        List<T> t = null;

        try {
            QueryBuilder<T, ID> queryBoulder = getDao().queryBuilder();
            // Only a trailing % is appended, making this a prefix match: "ab" finds "abc" but not
            // "cab"; any % or _ inside the value still act as wildcards.
            queryBoulder.where().like(field, fieldLikeName + "%");

            t = getDao().query(queryBoulder.prepare());
        } catch (SQLException e) {
            mLog.error(e.getMessage());
            t = Collections.emptyList();
        }
        return t;
    }

    /**
     * 获取field不等于value的元素,并且根据groupByField进行分组
     *
     * @param groupByField
     */
    public List<T> getListNotEqualAndGroupBy(String field, Object value, String groupByField) {
        List<T> t = null;

        try {
            QueryBuilder<T, ID> queryBoulder = getDao().queryBuilder();
            queryBoulder.where().ne(field, value);

            // Rows sharing the same groupByField value collapse to one per group; which row's
            // other columns are returned is left to SQLite.
            queryBoulder.groupBy(groupByField);
            t = getDao().query(queryBoulder.prepare());
        } catch (SQLException e) {
            mLog.error(e.getMessage());
            t = Collections.emptyList();
        }

        return t;
    }

    public List<T> getAllOrderBy(String filedName, boolean ascending) {
        List<T> t = null;

        try {
            QueryBuilder<T, ID> queryBoulder = getDao().queryBuilder();
            // No where clause: every row comes back, sorted by the one column.
            queryBoulder.orderBy(filedName, ascending);

            t = getDao().query(queryBoulder.prepare());
        } catch (SQLException e) {
            mLog.error(e.getMessage());
            t = Collections.emptyList();
        }

        return t;
    }

    public List<T> getAll() {
        List<T> t = null;

        try {
            t = getDao().queryForAll();
        } catch (SQLException e) {
            mLog.error("get all failed", e);
            t = Collections.emptyList();
        }
        return t;
    }

    public int delete(T anyInfo) {

        // -1 marks a failure, distinct from 0 when no row matched.
        int con = -1;
        try {
            con = getDao().delete(anyInfo);
        } catch (SQLException e) {
            mLog.error(e.getMessage());
        }

        return con;
    }

    public int delete(List<T> anyInfo) {

        int con = -1;
        try {
            // Deletes by each item's id and returns the number of rows removed.
            con = getDao().delete(anyInfo);
        } catch (SQLException e) {
            mLog.error(e.getMessage());
        }

        return con;
    }

    public int deleteAll() {
        int ret = -1;
        try {
            // clearTable removes every row of mClazz's table but keeps the table itself.
            ret = TableUtils.clearTable(getDao().getConnectionSource(), mClazz);
        } catch (SQLException e) {
            mLog.error(e.getMessage());
        }
        return ret;
    }

    public int delete(String field, Object value) {
        int con = -1;

        try {
            DeleteBuilder<T, ID> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq(field, value);
            // Removes every row whose field equals value and returns how many were removed.
            con = getDao().delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            mLog.error(e.getMessage());
        }

        return con;
    }

    public int deleteFieldIn(String fieldName, Object... objects) {
        int con = -1;

        try {
            DeleteBuilder<T, ID> deleteBuilder = getDao().deleteBuilder();

            // Removes rows whose field matches any of the given values, for example ids 4 and 7
            // from deleteFieldIn("id", 4, 7).
            deleteBuilder.where().in(fieldName, objects);
            con = getDao().delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            mLog.error(e.getMessage());
        }

        return con;
    }

    public int update(ContentValues contentValues, String valueName, Object value) {

        try {
            UpdateBuilder<T, ID> updateBuilder = getDao().updateBuilder();
            // Only rows matching valueName = value change; each ContentValues key must be a column
            // name of this table, and its value is written as given.
            updateBuilder.where().eq(valueName, value);

            for (String key : contentValues.keySet()) {
                updateBuilder.updateColumnValue(key, contentValues.get(key));
            }

            return updateBuilder.update();
        } catch (SQLException e) {
            mLog.error(e.getMessage());
        }

        return -1;
    }

    public int update(ContentValues contentValues) {

        try {
            UpdateBuilder<T, ID> updateBuilder = getDao().updateBuilder();

            // No where clause here, so every row in the table receives these column values.
            for (String key : contentValues.keySet()) {
                updateBuilder.updateColumnValue(key, contentValues.get(key));
            }

            return updateBuilder.update();
        } catch (SQLException e) {
            mLog.error(e.getMessage());
        }

        return -1;
    }

    public int update(T mainInfo) {
        int result = -1;
        try {
            // Writes all fields of the item to the row with its id and returns the rows changed, 0
            // when no row has that id.
            result = getDao().update(mainInfo);
        } catch (SQLException e) {
            mLog.error(e.getMessage());
        }

        return result;
    }

    public void update(List<T> anyInfo) {

        // A null or empty list returns at once; otherwise, as in save(List), the first failure
        // ends the loop.
        if (anyInfo == null || anyInfo.size() <= 0) return;

        try {
            for (T t : anyInfo) {
                getDao().update(t);
            }
        } catch (SQLException e) {
            mLog.error(e.getMessage());
        }
    }

    public long countOf() {
        // 0 covers both an empty table and a failed count.
        long count = 0;
        try {
            count = getDao().countOf();
        } catch (SQLException e) {
            mLog.error(e.getMessage());
        }
        return count;
    }

    public Dao<T, ID> getDao() {

        // The first call asks the helper singleton for the DAO of mClazz, which also builds the
        // helper if needed; if that fails, mDao stays null and the next call tries again.
        if (mDao == null) {
            try {
                mDao = DatabaseSQLiteHelper.getInstance().getDao(mClazz);
            } catch (SQLException e) {
                mLog.error(e.getMessage());
            }
        }
        return mDao;
    }
}
