/*
 * Wraps a Context so that SQLite files open from a directory built from the platform data
 * directory and the package name. Both openOrCreateDatabase overloads lead to one direct open of
 * that path.
 */
package app.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.gallavik.hbvaccine.update.AppVersionUtil;

import java.io.File;

public class DatabasePathContext extends ContextWrapper {
    public String dbDir;

    public DatabasePathContext(Context base) {
        super(base);
        // For example, a data directory of /data and a package p give /data/data/p.
        this.dbDir = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + AppVersionUtil.getPackageInfo(this)
                .packageName;
    }

    @Override
    public File getDatabasePath(String name) {
        String dbPath;
        //创建数据库路径
        dbPath=this.dbDir + "/" + name;

        //补全.db后缀
        if (!dbPath.endsWith(".db")) {
            // Appends the suffix only when it is missing: hbvaccine.db stays as it is, while a
            // name x becomes x.db.
            dbPath+= ".db" ;
        }

        //创建数据库的文件
        File result = new File(dbPath);
        if (!result.getParentFile().exists()) {
            result.getParentFile().mkdirs();
        }
        return result;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,  DatabaseErrorHandler errorHandler) {
        return this.openOrCreateDatabase(name, mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {

        // The mode and the given cursor factory are not passed on; the file from getDatabasePath
        // is opened with a null factory.
        SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(this.getDatabasePath(name), null);

        return result;
    }
}
