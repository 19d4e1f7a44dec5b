/*
 * Reads and writes ear tag rows in the eartag table, scoped by the logged-in user id from the
 * application object. New tags are stored as pending with status -1 and no farmer; updateStatus
 * later sets a status and assigns the tag to a farmer by f_id. Lookups count or list pending tags,
 * search them by tag number, or list tags of a given status joined with the farmer table to bring
 * in the farmer name. Every method first fetches a database from the shared DatabaseHelper into
 * the db field.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.json.DateUtils;

import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.EarTagInfo;
import com.gallavik.hbvaccine.bean.FarmersInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * 耳标表(eartag)的dao
 */
public class EarTagDao {
    /**
     * Lazily created shared instance; the Context of the first getInstance call is the one kept.
     */
    private static EarTagDao instance;

    private DatabaseHelper dbHelper;
    /**
     * Overwritten by each method with a readable or writable database, so it holds no state
     * between calls.
     */
    private SQLiteDatabase db;

    public EarTagDao(Context context) {
        // 初始化DbOpenHelper类
        dbHelper = DatabaseHelper.getInstance(context);
    }


    public static EarTagDao getInstance(Context context) {
        if (instance == null) {
            instance = new EarTagDao(context);
        }

        return instance;
    }


    /**
     * @param contentValues 插入eartag表的数据
     */
    private void insertValues(ContentValues contentValues) {
        db = dbHelper.getWritableDatabase();
        try {
            // SQLiteDatabase.insert reports most failures by returning -1 rather than throwing,
            // and that return value is not checked here.
            db.insert("eartag", null, contentValues);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }



    /**
     * @param earTags 插入耳标的数据
     */
    public void insert(EarTagInfo earTags) {
        if (earTags != null) {
            ContentValues values = new ContentValues();
            values.put("user_id", SampleApplication.getInstance().getUserId());
            values.put("ear_id", earTags.getEarid());
            // The tag and type strings must be numeric, or parseLong and parseInt throw
            // NumberFormatException before anything is inserted; f_id is left unset here.
            values.put("ear_tag", Long.parseLong(earTags.getEar_tag()));
            values.put("ear_stype", Integer.parseInt(earTags.getEar_stype()));
            values.put("add_time", DateUtils.getCurrentMillis());
            values.put("ear_statue", -1);  //-1代表待分配
            insertValues(values);
        }
    }

    /**
     * @param type 删除耳标的数据
     */
    public void deleteByType(int type) {
        db = dbHelper.getWritableDatabase();
        try {
            // Removes every tag of this type owned by the current user, whatever its status.
            db.delete("eartag", "user_id=? and ear_stype=?", new String[]{SampleApplication.getInstance().getUserId(), type + ""});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param earTag 该耳标是是否已经存在了
     */
    public boolean existsByTagAndStatus(String earTag, int status) {
        db = dbHelper.getReadableDatabase();

        // Matches on tag number and status for all users, since user_id is not in the condition.
        Cursor cursor = db.rawQuery("select * from eartag " +
                "where ear_tag=? and ear_statue=? ", new String[]{earTag, status + ""});
        // Returns true as soon as one matching row exists; the cursor is closed on both paths.
        if (!cursor.moveToNext()) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * @param type 有耳标是待分配的总个数
     */
    public int countPending(int type) {
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from eartag " +
                "where user_id=? " +
                "and ear_stype=? " +
                "and ear_statue=? ", new String[]{SampleApplication.getInstance().getUserId(), type + "", -1 + ""});
        // A count(*) query always yields exactly one row, so moveToFirst succeeds even when no tag
        // matches and num is 0.
        cursor.moveToFirst();
        int num = cursor.getInt(0);
        cursor.close();
        return num;
    }

    /**
     * 查询指定状态的耳标，并带出农户名称
     *
     * @param type
     * @param status
     * @return 耳标列表
     */

    public List<EarTagInfo> listByTypeAndStatus(int type, int status) {
        List<EarTagInfo> data = new ArrayList<>();
        db = dbHelper.getReadableDatabase();

        // The inner join drops tags whose f_id has no farmer row, so pending tags with no farmer
        // never appear. The limit arguments 0 and 2000 return at most the first 2000 tags in
        // ascending tag order.
        Cursor cursor = db.rawQuery("select * from eartag " +
                "INNER JOIN " +
                "fcl " +
                " ON  eartag.f_id  = fcl.f_id " +
                "   where eartag.user_id=? and ear_stype=? and ear_statue=? " +
                " ORDER BY ear_tag ASC " +
                " limit ?,? ", new String[]{SampleApplication.getInstance().getUserId(), type + "", status + "", 0 + "", 2000 + ""});
        while (cursor.moveToNext()) {
            data.add(readEarTagWithFarmer(cursor));
        }
        cursor.close();
        return data;
    }

    //查询待分配的耳标
    public List<EarTagInfo> listPending(int type) {
        List<EarTagInfo> data = new ArrayList<>();
        db = dbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from eartag " +
                "where user_id=? " +
                "and ear_stype=? " +
                "and ear_statue=? " +
                " ORDER BY ear_tag ASC " +
                " limit ?,? ", new String[]{SampleApplication.getInstance().getUserId(), type + "", -1 + "", 0 + "", 2000 + ""});
        while (cursor.moveToNext()) {
            data.add(readEarTag(cursor));
        }
        cursor.close();
        return data;
    }


    //通过耳标号模糊查询待分配的耳标
    public List<EarTagInfo> searchByTag(String tagKey, int type) {
        List<EarTagInfo> list = new ArrayList<>();
        db = dbHelper.getReadableDatabase();
        // tagKey is wrapped in % on both sides, so a key of 123 matches tag 91234; a % or _ inside
        // the key also acts as a wildcard.
        Cursor cursor = db.rawQuery("select * from eartag" +
                        " where  user_id = ? and ear_tag like ? " +
                        " and ear_stype =? " +
                        " and ear_statue =? " +
                        " ORDER BY ear_tag ASC",
                new String[]{SampleApplication.getInstance().getUserId(), "%" + tagKey + "%", type + "", -1 + ""});
        while (cursor.moveToNext()) {
            list.add(readEarTag(cursor));
        }
        cursor.close();
        return list;
    }


    /**
     * @param earTagStatus 改变状态就更新该行数据状态
     */
    public void updateStatus(Context context, FarmersInfos farmersInfos, EarTagInfo earTagStatus, int status) {
        db = dbHelper.getWritableDatabase();
        // Rows are matched by tag number only, for any user, and every matching row gets the new
        // status, the farmer's id and a fresh add_time.
        db.execSQL("update eartag set " +
                        "ear_statue =? , " +
                        "f_id =? , " +  //分配到的农户
                        "add_time=? " +
                        " where ear_tag=?",
                new Object[]{status, farmersInfos.getId(), DateUtils.getCurrentMillis(), earTagStatus.getEar_tag()});
    }



    /**
     * 从游标读取耳标信息
     *
     * @return 耳标信息
     */
    private EarTagInfo readEarTag(Cursor cursor) {

        EarTagInfo earTagInfo = new EarTagInfo();
        // Integer columns such as ear_stype and ear_statue are read with getString, so the bean
        // receives their text form, for example -1 for a pending tag.
        earTagInfo.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
        earTagInfo.setFarmer_id(cursor.getString(cursor.getColumnIndex("f_id")));
        earTagInfo.setEarid(cursor.getString(cursor.getColumnIndex("ear_id")));
        earTagInfo.setEar_tag(cursor.getString(cursor.getColumnIndex("ear_tag")));
        earTagInfo.setEar_stype(cursor.getString(cursor.getColumnIndex("ear_stype")));
        earTagInfo.setEar_statue(cursor.getString(cursor.getColumnIndex("ear_statue")));
        earTagInfo.setAdd_time(cursor.getString(cursor.getColumnIndex("add_time")));
        return earTagInfo;
    }


    /**
     * 从游标读取耳标信息，包括关联农户的名称
     *
     * @return 耳标信息
     */
    private EarTagInfo readEarTagWithFarmer(Cursor cursor) {

        EarTagInfo earTagInfo = new EarTagInfo();
        earTagInfo.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
        // Needs a cursor from the join with fcl, because f_name exists only in that table.
        earTagInfo.setUser_name(cursor.getString(cursor.getColumnIndex("f_name")));
        earTagInfo.setFarmer_id(cursor.getString(cursor.getColumnIndex("f_id")));
        earTagInfo.setEarid(cursor.getString(cursor.getColumnIndex("ear_id")));
        earTagInfo.setEar_tag(cursor.getString(cursor.getColumnIndex("ear_tag")));
        earTagInfo.setEar_stype(cursor.getString(cursor.getColumnIndex("ear_stype")));
        earTagInfo.setEar_statue(cursor.getString(cursor.getColumnIndex("ear_statue")));
        earTagInfo.setAdd_time(cursor.getString(cursor.getColumnIndex("add_time")));
        return earTagInfo;
    }

}
