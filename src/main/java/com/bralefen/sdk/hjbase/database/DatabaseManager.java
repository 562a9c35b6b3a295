/*
 * Wraps a single GiftImageLoader database, living.db at schema version 7, behind a lazily created
 * singleton. Each method forwards to the database and catches DbException, printing it instead of
 * throwing. Callers therefore see a failure only as a null list, a zero count or no change.
 * Transactions are allowed on the database as soon as it is created.
 */
package com.bralefen.sdk.hjbase.database;

import com.bralefen.sdk.base.db.GiftImageLoader;
import com.bralefen.sdk.base.db.query.Selector;
import com.bralefen.sdk.base.db.query.WhereBuilder;
import com.bralefen.sdk.base.utils.AppConfig;

import java.util.List;

/**
 * 类描述：管理数据库增删改查的类
 */
public class DatabaseManager {

    private GiftImageLoader database;

    private static DatabaseManager instance;

    private DatabaseManager(){
        GiftImageLoader.Config config = new GiftImageLoader.Config(AppConfig.getAppContext());

        config.setDbName("living.db");
        config.setDbVersion(7);

        config.setDbUpgradeListener(upgradeListener);

        database = GiftImageLoader.create(config);
        database.configAllowTransaction(true);
    }

    /**
     *这里传递DatabaseManager是线程安全的类。
     * @return 返回DatabaseManager的引用。
     */
    public static synchronized DatabaseManager getInstance(){
        // getInstance is synchronized on the class, so concurrent first calls still create only
        // one database handle.
        if(instance==null){
            instance = new DatabaseManager();
        }
        return instance;
    }

    GiftImageLoader.DbUpgradeListener upgradeListener = new GiftImageLoader.DbUpgradeListener() {

        @Override
        public void onUpgrade(GiftImageLoader db, int oldVersion, int newVersion) {
            //如果更改了数据库表的操作需要这边进行处理。
        }
    };

    /*
    删除指定class的数据库
    @param clazz 数据表实体对象
     */
    public void dropTable(Class<?> clazz){
        try {
            database.dropTable(clazz);
        } catch (com.bralefen.sdk.base.db.exception.DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将数据保存到数据库中
     * @param entity 数据实体
     */
    public void save(Object entity){
        try {
            database.save(entity);
        } catch (com.bralefen.sdk.base.db.exception.DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将一个实体集合中的东西保存到数据库
     * @param datas 为实体集合对象
     */
    public void saveAll(List<?> datas){
        try {
            database.saveAll(datas);
        } catch (com.bralefen.sdk.base.db.exception.DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将数据库中的数据更新为指定实体所传递进入的。
     * @param entity 数据实体
     */
    public void update(Object entity){
        try {
            // ControlManager writes every configuration change through this method, both for
            // existing records and for ControlDBInfo objects it has just created.
            database.update(entity);
        } catch (com.bralefen.sdk.base.db.exception.DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据查询条件来查询
     * @param clazz 数据实体
     * @param condition 查询条件
     * @param <T> 范型参数
     * @return 返回查询到数据实体集合对象
     */
    public <T> List<T> query(Class<?> clazz,WhereBuilder condition){
        // Returns null, not an empty list, when the query throws. T is not checked against clazz,
        // so a mismatched T shows up as a ClassCastException in the caller.
        List<T> tList = null;
        try {
             tList = database.query(Selector.from(clazz).where(condition));
        } catch (com.bralefen.sdk.base.db.exception.DbException e) {
            e.printStackTrace();
        }
        return tList;
    }

    /**
     * 查询所有对象
     * @param clazz 对象实体
     * @return 返回查询到的数据集合
     */
    public <T> List<T> queryAll(Class<T> clazz){
        // Returns null on failure, which is why ControlManager.init checks for null before
        // iterating.
        List<T> tList = null;
        try {
            tList = database.findAll(clazz);
        } catch (com.bralefen.sdk.base.db.exception.DbException e) {
            e.printStackTrace();
        }
        return tList;
    }

    /**
     * 根据表名和条件来删除数据库中的指定数据
     * @param clazz 数据表实体对象
     * @param condition 删除条件
     */
    public void delete(Class<?> clazz,WhereBuilder condition){
        try {
            // The condition goes straight to the database, not through a Selector as in query and
            // count.
            database.delete(clazz,condition);
        } catch (com.bralefen.sdk.base.db.exception.DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除集合中的数据
     * @param datas 数据集合
     */
    public void deleteAll(List<?> datas){
        try {
            database.deleteAll(datas);
        } catch (com.bralefen.sdk.base.db.exception.DbException e) {
            e.printStackTrace();
        }
    }

    /**
     *数据库中符合条件的记录总数
     * @param clazz 数据表实体对象
     * @param condition 查询条件
     * @return 记录数，出错时为0
     */
    public long count(Class<?> clazz, WhereBuilder condition){

        // Starts at 0, so a failed count looks the same as a table with no matching rows.
        long countCount = 0;

        try {
            countCount = database.count(Selector.from(clazz).where(condition));
        } catch (com.bralefen.sdk.base.db.exception.DbException e) {
            e.printStackTrace();
        }

        return countCount;
    }
}
