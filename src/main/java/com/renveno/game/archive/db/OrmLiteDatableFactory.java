/*
 * Wraps one SQLite file, opened by path, in an ORMLite connection source. init must run first;
 * load and save then each build a DAO for the record's class on every call, and release
 * unregisters those DAOs and closes the source and the database. save creates the table when
 * needed, but load does not.
 */
package com.renveno.game.archive.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 以OrmLite读写存档配置数据库(单个SQLite文件)
 */
public class OrmLiteDatableFactory {
    
    private SQLiteDatabase database;
    
    private AndroidConnectionSource connectionSource;
    
    /**
     * Collects every DAO handed out, including repeats for the same class, so release can
     * unregister each of them.
     */
    private List<Dao<?, ?>> daos = new ArrayList<Dao<?, ?>>();
    
    /**
     * 打开(不存在时创建)数据库文件
     * 
     * @param path 数据库文件路径
     */
    public void init(String path) {
        database = SQLiteDatabase.openOrCreateDatabase(path, null);
        connectionSource = new AndroidConnectionSource(database);
    }
    
    /**
     * 读取指定类型的第一条记录, 没有记录时返回null
     */
    public <T> T load(Class<T> clazz) throws SQLException {
        Dao<T, ?> dao = getDao(clazz);
        List<T> list = dao.queryForAll();
        // An empty table gives null. When repeated save calls have added several rows, only the
        // first one returned is used.
        return list.isEmpty() ? null : list.get(0);
    }
    
    /**
     * 保存一条记录(表不存在时创建)
     */
    @SuppressWarnings("unchecked")
    public <T> void save(T data) throws SQLException {
        Class<T> clazz = (Class<T>) data.getClass();
        // Lets save work on a fresh file. load has no such step, so it throws SQLException if no
        // save ever created the table.
        TableUtils.createTableIfNotExists(connectionSource, clazz);
        getDao(clazz).create(data);
    }
    
    private <T> Dao<T, ?> getDao(Class<T> clazz) throws SQLException {
        Dao<T, ?> dao = DaoManager.createDao(connectionSource, clazz);
        daos.add(dao);
        return dao;
    }
    
    /**
     * 释放数据库
     */
    public void release() {
        for (Dao<?, ?> dao : daos) {
            DaoManager.unregisterDao(connectionSource, dao);
        }
        daos.clear();
        // Null checks let release run before init, or run twice, without failing; the fields are
        // nulled so a later init starts fresh.
        if (connectionSource != null) {
            connectionSource.closeQuietly();
            connectionSource = null;
        }
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
