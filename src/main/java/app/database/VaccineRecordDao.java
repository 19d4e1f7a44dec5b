/*
 * Keeps per-farmer vaccination counters in the fvr table and reads them together with farmer
 * details from fcl. insert creates a row of zero counters for a farmer, update overwrites the
 * counters and marks the row changed, and listAll and search join fvr to fcl on f_id and map each
 * row through readVaccineFarmer. Queries are limited to the current user id from the application
 * object. Each method fetches a fresh database from the shared DatabaseHelper.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.json.DateUtils;

import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.FarmersInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * 农户免疫记录表(fvr)的dao，查询时与农户表(fcl)关联
 */
public class VaccineRecordDao {
    /**
     * Lazily created shared instance; the first Context passed to getInstance is the one kept.
     */
    private static VaccineRecordDao instance;

    private DatabaseHelper dbHelper;
    /**
     * Replaced on every call, so it carries no state from one query to the next.
     */
    private SQLiteDatabase db;

    public VaccineRecordDao(Context context) {
        // 初始化DbOpenHelper类
        dbHelper = DatabaseHelper.getInstance(context);
    }




    public static VaccineRecordDao getInstance(Context context) {
        if (instance == null) {
            instance = new VaccineRecordDao(context);
        }

        return instance;
    }


    /**
     * @param contentValues 插入fvr表的数据
     */
    private void insertValues(ContentValues contentValues) {
        db = dbHelper.getWritableDatabase();
        try {
            // A failed insert usually returns -1 instead of throwing, and that result is not
            // checked.
            db.insert("fvr", null, contentValues);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * 插入农户的免疫记录，统计值默认为0
     *
     * @param farmersInfos 农户信息
     */
    public void insert(FarmersInfos farmersInfos) {
        // Every counter and is_change start at 0, and add_time is left unset, so that column stays
        // null until update runs.
        ContentValues values = new ContentValues();
        // The owner is the currently logged-in user from the application object, and the later
        // queries filter on this value.
        values.put("user_id", SampleApplication.getInstance().getUserId());
        values.put("f_id", farmersInfos.getId());

        values.put("erzhu", 0);
        values.put("eryang", 0);
        values.put("erniu", 0);
        values.put("zhuKtyCount", 0);
        values.put("niuKtyCount", 0);
        values.put("yangKtyCount", 0);
        values.put("zwCount", 0);
        values.put("leCount", 0);
        values.put("qlgCount", 0);
        values.put("xcyCount", 0);
        values.put("xfcCount", 0);
        // This is 0 here while update sets 1, so a row whose counters were never updated can be
        // told apart by is_change.
        values.put("is_change", 0);
        insertValues(values);
    }


    //查询所有的数据
    public List<FarmersInfos> listAll() {
        // Returns all of the current user's records in fvr insertion order, or an empty list if
        // none of them join.
        List<FarmersInfos> data = new ArrayList<>();
        db = dbHelper.getReadableDatabase();

        // Because of the inner join, records whose f_id has no farmer row in fcl are left out of
        // the result.
        Cursor cursor = db.rawQuery("select * from fvr " +
                "INNER JOIN " +
                "fcl " +
                " ON fvr.f_id  = fcl.f_id  where fvr.user_id=? " +
                "  ORDER BY fvr._id ASC", new String[]{SampleApplication.getInstance().getUserId()});
        while (cursor.moveToNext()) {
            data.add(readVaccineFarmer(cursor));
        }
        cursor.close();
        return data;
    }

    /**
     * @param f_name 农户名称的模糊查询
     * @param f_id   村编号
     * @param f_zu   组别
     * @return 条件都为空时返回空列表
     */
    public List<FarmersInfos> search(String f_name, String f_id, String f_zu) {
        // Chooses one of seven queries by which arguments are non-empty, testing the fullest
        // combination first. For example, a name and a group with an empty f_id fall to the fourth
        // branch. f_id is matched against fcl.cunId, the village id, not the farmer id. The name
        // filter is a substring match wrapped in %.
        List<FarmersInfos> data = new ArrayList<>();
        db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        // All three arguments must be non-empty for this branch; TextUtils.isEmpty treats null and
        // the empty string alike.
        if (!TextUtils.isEmpty(f_name) && !TextUtils.isEmpty(f_id) && !TextUtils.isEmpty(f_zu)) {
            cursor = db.rawQuery("select * from fvr " +
                    "INNER JOIN " +
                    "fcl " +
                    " ON fvr.f_id  = fcl.f_id " +
                    " where fcl.f_name like ? " +
                    " and fcl.cunId =? " +
                    " and fcl.zu =? " +
                    "and fvr.user_id =? " +
                    "ORDER BY fvr. _id ASC", new String[]{"%" + f_name + "%", f_id, f_zu, SampleApplication.getInstance().getUserId()});
        } else if (!TextUtils.isEmpty(f_name) && !TextUtils.isEmpty(f_id)) {
            // This branch filters on fcl.user_id, whereas the other branches filter on
            // fvr.user_id.
            cursor = db.rawQuery("select * from fvr " +
                    "INNER JOIN " +
                    "fcl " +
                    " ON fvr.f_id  = fcl.f_id  " +
                    " where fcl.f_name like ? " +
                    " and fcl.cunId =? " +
                    " and fcl.user_id =? " +
                    "ORDER BY fvr._id ASC", new String[]{"%" + f_name + "%", f_id, SampleApplication.getInstance().getUserId()});
        } else if (!TextUtils.isEmpty(f_id) && !TextUtils.isEmpty(f_zu)) {
            cursor = db.rawQuery("select * from fvr " +
                    "INNER JOIN " +
                    "fcl " +
                    " ON fvr.f_id  = fcl.f_id " +
                    "where  " +
                    " fcl.cunId =? " +
                    " and fcl.zu =?  " +
                    " and fvr.user_id =? " +
                    "ORDER BY fvr._id ASC", new String[]{f_id, f_zu, SampleApplication.getInstance().getUserId()});
        } else if (!TextUtils.isEmpty(f_name) && !TextUtils.isEmpty(f_zu)) {
            cursor = db.rawQuery("select * from fvr " +
                    "INNER JOIN " +
                    "fcl " +
                    " ON fvr.f_id  = fcl.f_id " +
                    "where  " +
                    " fcl.f_name like ? " +
                    " and fcl.zu =?  " +
                    " and fvr.user_id =? " +
                    "ORDER BY fvr._id ASC", new String[]{"%" + f_name + "%", f_zu, SampleApplication.getInstance().getUserId()});
        } else if (!TextUtils.isEmpty(f_name)) {
            // Name alone: matches any farmer of the current user whose name contains f_name.
            cursor = db.rawQuery("select * from fvr " +
                    "INNER JOIN " +
                    "fcl " +
                    " ON fvr.f_id  = fcl.f_id " +
                    "where fcl.f_name like ? " +
                    "   and fvr.user_id =? " +
                    "ORDER BY fvr._id ASC", new String[]{"%" + f_name + "%", SampleApplication.getInstance().getUserId()});
        } else if (!TextUtils.isEmpty(f_id)) {
            cursor = db.rawQuery("select * from fvr " +
                    "INNER JOIN " +
                    "fcl " +
                    " ON fvr.f_id  = fcl.f_id " +
                    "where  " +
                    " fcl.cunId =? " +
                    " and fvr.user_id =? " +
                    "ORDER BY fvr._id ASC", new String[]{f_id, SampleApplication.getInstance().getUserId()});
        } else if (!TextUtils.isEmpty(f_zu)) {
            cursor = db.rawQuery("select * from fvr " +
                    "INNER JOIN " +
                    "fcl " +
                    " ON fvr.f_id  = fcl.f_id " +
                    "where  " +
                    " fcl.zu =? " +
                    " and fvr.user_id =? " +
                    "ORDER BY fvr._id ASC", new String[]{f_zu, SampleApplication.getInstance().getUserId()});
        }
        // The cursor is still null here when all three arguments are null or empty, so the caller
        // gets an empty list.
        if (cursor == null) {
            return data;
        }
        while (cursor.moveToNext()) {
            data.add(readVaccineFarmer(cursor));
        }
        cursor.close();
        return data;
    }


    /**
     * 更新免疫统计数据，并标记为已修改
     */
    public void update(FarmersInfos farmersInfos) {
        db = dbHelper.getWritableDatabase();
        // is_change is always set to 1 here, marking the row as changed; the counters are bound as
        // given, and the row is matched by f_id for any user.
        db.execSQL("update fvr set erzhu=?," +
                        "eryang=?," +
                        "erniu=?," +
                        "zhuKtyCount=?," +
                        "niuKtyCount=?," +
                        "yangKtyCount=? ," +
                        "zwCount=? ," +
                        "leCount=? ," +
                        "qlgCount=? ," +
                        "xcyCount=? ," +
                        "xfcCount=? ," +
                        "is_change=? ," +  //代表是否更新
                        "add_time=? " +
                        "where f_id=?",
                new Object[]{
                        farmersInfos.getErzhu(),
                        farmersInfos.getEryang(),
                        farmersInfos.getErniu(),
                        farmersInfos.getZhuKtyCount(),
                        farmersInfos.getNiuKtyCount(),
                        farmersInfos.getYangKtyCount(),
                        farmersInfos.getZwCount(),
                        farmersInfos.getLeCount(),
                        farmersInfos.getQlgCount(),
                        farmersInfos.getXcyCount(),
                        farmersInfos.getXfcCount(),
                        1,
                        DateUtils.getCurrentMillis(),
                        farmersInfos.getId(),
                });
    }

    /**
     * 从关联查询的游标读取农户及免疫统计数据
     *
     * @return 农户信息
     */
    private FarmersInfos readVaccineFarmer(Cursor cursor) {
        // Needs a cursor from the fvr and fcl join, since it reads columns of both tables.
        FarmersInfos farmerInfo = new FarmersInfos();

        // f_id appears in both joined tables with the same value, because the join condition
        // matches them.
        farmerInfo.setId(cursor.getString(cursor.getColumnIndex("f_id")));

        farmerInfo.setName(cursor.getString(cursor.getColumnIndex("f_name")));
        farmerInfo.setTelePhone(cursor.getString(cursor.getColumnIndex("telePhone")));
        farmerInfo.setCunId(cursor.getString(cursor.getColumnIndex("cunId")));
        farmerInfo.setCun(cursor.getString(cursor.getColumnIndex("cun")));
        farmerInfo.setZu(cursor.getString(cursor.getColumnIndex("zu")));

        // Counter columns are stored as INTEGER but read as strings, so 0 arrives as the text 0.
        farmerInfo.setErzhu(cursor.getString(cursor.getColumnIndex("erzhu")));

        farmerInfo.setEryang(cursor.getString(cursor.getColumnIndex("eryang")));
        farmerInfo.setErniu(cursor.getString(cursor.getColumnIndex("erniu")));
        farmerInfo.setClzhu(cursor.getString(cursor.getColumnIndex("zhu")));
        farmerInfo.setClniu(cursor.getString(cursor.getColumnIndex("niu")));
        farmerInfo.setClyang(cursor.getString(cursor.getColumnIndex("yang")));
        farmerInfo.setClji(cursor.getString(cursor.getColumnIndex("ji")));
        farmerInfo.setClya(cursor.getString(cursor.getColumnIndex("ya")));
        farmerInfo.setCle(cursor.getString(cursor.getColumnIndex("er")));
        farmerInfo.setClqt(cursor.getString(cursor.getColumnIndex("qita")));

        farmerInfo.setZhuKtyCount(cursor.getString(cursor.getColumnIndex("zhuKtyCount")));
        farmerInfo.setNiuKtyCount(cursor.getString(cursor.getColumnIndex("niuKtyCount")));
        farmerInfo.setYangKtyCount(cursor.getString(cursor.getColumnIndex("yangKtyCount")));
        farmerInfo.setZwCount(cursor.getString(cursor.getColumnIndex("zwCount")));
        farmerInfo.setLeCount(cursor.getString(cursor.getColumnIndex("leCount")));
        farmerInfo.setQlgCount(cursor.getString(cursor.getColumnIndex("qlgCount")));
        farmerInfo.setXcyCount(cursor.getString(cursor.getColumnIndex("xcyCount")));
        farmerInfo.setXfcCount(cursor.getString(cursor.getColumnIndex("xfcCount")));
        // is_change is the only column read as an int.
        farmerInfo.setIsChange(cursor.getInt(cursor.getColumnIndex("is_change")));
        return farmerInfo;
    }


}
