/*
 * Reads and updates farmer rows in the fcl table for the user id held by the application object.
 * readFarmer maps one cursor row into a FarmersInfos bean, listAll returns the current user's
 * farmers in insertion order, and update rewrites one farmer's fields by f_id. A shared
 * DatabaseHelper supplies the database, and each method fetches it again into the db field.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.json.DateUtils;

import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.FarmersInfos;

import java.util.ArrayList;
import java.util.List;

public class FarmerDao {
    /**
     * Lazily created; later getInstance calls reuse it and ignore their Context.
     */
    private static FarmerDao instance;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase db;
    public FarmerDao(Context context) {
        // 初始化DbOpenHelper类
        dbHelper = DatabaseHelper.getInstance(context);
    }

    public static FarmerDao getInstance(Context context) {
        if (instance == null) {
            instance = new FarmerDao(context);
        }

        return instance;
    }



    /**
     * 从游标读取农户信息
     * @return 农户信息
     */
    private FarmersInfos readFarmer(Cursor cursor){
        // Expects a cursor that includes every fcl column read below; the livestock columns come
        // back as text, and is_change as an int.
        FarmersInfos farmerdbInfo = new FarmersInfos();

        farmerdbInfo.setId(cursor.getString(cursor.getColumnIndex("f_id")));
        farmerdbInfo.setName(cursor.getString(cursor.getColumnIndex("f_name")));
        farmerdbInfo.setTelePhone(cursor.getString(cursor.getColumnIndex("telePhone")));
        farmerdbInfo.setCunId(cursor.getString(cursor.getColumnIndex("cunId")));
        farmerdbInfo.setCun(cursor.getString(cursor.getColumnIndex("cun")));
        farmerdbInfo.setZu(cursor.getString(cursor.getColumnIndex("zu")));
        farmerdbInfo.setClzhu(cursor.getString(cursor.getColumnIndex("zhu")));
        farmerdbInfo.setClniu(cursor.getString(cursor.getColumnIndex("niu")));
        farmerdbInfo.setClyang(cursor.getString(cursor.getColumnIndex("yang")));
        farmerdbInfo.setClji(cursor.getString(cursor.getColumnIndex("ji")));
        farmerdbInfo.setClya(cursor.getString(cursor.getColumnIndex("ya")));
        farmerdbInfo.setCle(cursor.getString(cursor.getColumnIndex("er")));
        farmerdbInfo.setClqt(cursor.getString(cursor.getColumnIndex("qita")));
        farmerdbInfo.setIsChange(cursor.getInt(cursor.getColumnIndex("is_change")));


        return farmerdbInfo;
    }

    /**
     * Returns an empty list when the user has no farmers; the cursor is closed before returning.
     */
    public List<FarmersInfos> listAll() {
        List<FarmersInfos> infos = new ArrayList<>();
        db = dbHelper.getReadableDatabase();
        // Ordering by _id returns farmers in the order their rows were inserted.
        Cursor cursor = db.rawQuery("select * from fcl " +
                "where user_id=? " +
                "ORDER BY _id ASC",new String[]{SampleApplication.getInstance().getUserId()});
        while (cursor.moveToNext()){
            infos.add(readFarmer(cursor));
        }
        cursor.close();
        return infos;
    }

    /**
     *
     * @param farmerInfo 更新农户信息
     */
    public void update(FarmersInfos farmerInfo){
        db = dbHelper.getWritableDatabase();
        // Matches on f_id alone, without user_id, so every fcl row with that id is rewritten.
        // is_change takes the application's getIsNet value rather than a fixed flag, and add_time
        // is reset to the current time.
        db.execSQL("update fcl set " +
                "f_name=?," +
                "telePhone=?," +
                "cunId=?," +
                "cun=?," +
                "zu=?," +
                "zhu=?," +
                "niu=?," +
                "yang=?," +
                "ji=?," +
                "ya=?," +
                "er=? ," +
                "qita=? ," +

                "is_change=? ," +  //代表是否更新
                "add_time=? " +
                        "where f_id=?",
                new Object[]{
                        farmerInfo.getName(),//农户名称
                        farmerInfo.getTelePhone(),//农户电话
                        farmerInfo.getCunId(),
                        farmerInfo.getCun(),
                        farmerInfo.getZu(),
                        farmerInfo.getClzhu(),
                        farmerInfo.getClniu(),
                        farmerInfo.getClyang(),
                        farmerInfo.getClji(),
                        farmerInfo.getClya(),
                        farmerInfo.getCle(),
                        farmerInfo.getClqt(),
                        SampleApplication.getInstance().getIsNet(),
                        DateUtils.getCurrentMillis(),
                        farmerInfo.getId(),
                });
    }


}
