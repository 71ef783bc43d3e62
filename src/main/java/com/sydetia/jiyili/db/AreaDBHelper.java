/*
 * Copies a bundled SQLite file out of the assets on first use, opens it read-only, and builds a
 * three-level province, city and area tree of ZoneModel objects, plus name arrays keyed by each
 * parent's value. getAllProvinceData sets the order: createDataBase, then openDataBase, then
 * queries for each level, then closing the database again. Results sit in static fields shared by
 * all instances and read through the static getters. Town lists are read on demand from per-area
 * JSON assets and kept in a static LRU cache.
 */
package com.sydetia.jiyili.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.LruCache;

import com.common.android.utils.CommonUtils;
import com.common.android.utils.FileUtil;
import com.common.android.utils.Logger;
import com.sydetia.jiyili.model.ZoneModel;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Read-only helper for province, city and area data shipped as the asset area104.db and copied
 * into the app's database directory. Town data comes from per-area JSON assets instead.
 */
public class AreaDBHelper extends SQLiteOpenHelper {

    private static final String LOG_TAG = "DataHelper";

    //以前是area.db
    private static final String DATABASE_NAME = "area104.db";
    /**
     * Only used to build a path handed to FileUtil.deleteDirectory in checkDataBase, once the
     * app's version code is at least 102.
     */
    private static final String DATABASE_NAME_OLD = "area.db";

    /**
     * The version stays fixed and onCreate and onUpgrade are empty, because the tables come
     * entirely from the copied asset rather than from SQL run by the helper.
     */
    private static final int DATABASE_VERSION = 1;

    //省数据
    private static String[] mProvinceData;
    //城市数据
    private static Map<String, String[]> mCitisDataMap = new HashMap<String, String[]>();
    //地区数据
    private static Map<String, String[]> mAreaDataMap = new HashMap<String, String[]>();

    private final Context mContext;

    public static ArrayList<ZoneModel> provinceModels = new ArrayList<>();

    private static LruCache<String, List<ZoneModel>> townCache;

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    static {
        // maxMemory()/1024 is in KB. LruCache counts each entry as size 1 unless sizeOf is
        // overridden, and it is not overridden here, so cacheSize caps the number of cached areas.
        // For example, a 256 MB heap gives 262144 KB and a cap of 65536 entries.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // 使用最大内存的1/4作为乡镇数据缓存。
        int cacheSize = maxMemory / 4;
        townCache = new LruCache<String, List<ZoneModel>>(cacheSize);
    }

    public AreaDBHelper(Context context) {
        // DATABASE_NAME is passed so that getReadableDatabase in createDataBase opens the same
        // file the asset is later copied over.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    /**
     * Set by openDataBase and closed at the end of each getAllProvinceData run that does not fail.
     */
    private SQLiteDatabase mDataBase;

    /**
     * 数据库不存在时从assets复制
     *
     * @throws IOException
     */
    public void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();
        Logger.d(LOG_TAG, "dbExist: " + dbExist);
        if (!dbExist) {
            // Opening through the helper first makes the database file, and so its directory,
            // exist before copyDataBase overwrites it with the asset bytes.
            this.getReadableDatabase();
            try {
                copyDataBase();
            } catch (IOException e) {
                // The IOException becomes a java.lang.Error. getAllProvinceData catches only
                // Exception, so a failed copy escapes to its caller instead of producing null.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * 检查数据库是否存在
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            //删除老版本的数据库区域
			final String myPath = mContext.getDatabasePath(DATABASE_NAME_OLD).getAbsolutePath();
            if(CommonUtils.getVersionCode(mContext) >= 102){
                FileUtil.deleteDirectory(myPath);
            }
            // Existence is tested by attempting a read-only open. A missing or unreadable file
            // raises SQLiteException, which is swallowed so the method returns false.
            checkDB = SQLiteDatabase.openDatabase(mContext.getDatabasePath(DATABASE_NAME).getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB == null ? false : true;
    }

    /**
     * 从assets复制数据库
     *
     * @throws IOException
     */
    private void copyDataBase() throws IOException {
        Logger.d(LOG_TAG, "copyDataBase");
        InputStream myInput = mContext.getAssets().open(DATABASE_NAME);
        String outFileName = mContext.getDatabasePath(DATABASE_NAME).getAbsolutePath();
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop. Each pass writes only the bytes
        // actually read into the 1024-byte buffer.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * 打开数据库
     *
     * @throws SQLException
     */
    public void openDataBase() throws SQLException {
        Logger.d(LOG_TAG, "openDataBase");
        String myPath = mContext.getDatabasePath(DATABASE_NAME).getAbsolutePath();
        mDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public synchronized void close() {
        if (mDataBase != null)
            mDataBase.close();
        // Closes the database opened by hand in openDataBase as well as any the parent helper
        // opened.
        super.close();
    }

    public ArrayList<ZoneModel> getAllProvinceData() {
        try {
            createDataBase();
            // Reopens when an earlier call closed the database at its end.
            if (mDataBase == null || !mDataBase.isOpen())
                openDataBase();
            //***********给省赋值
            Cursor cursor;
            List<String> provinceList = new ArrayList<String>();
            provinceModels.clear();
            cursor = mDataBase.rawQuery("select code, name from province", null);
            if (cursor != null) {
                // On an empty result moveToFirst fails and isAfterLast is true, so the loop is
                // skipped and an empty array is stored.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String provinceCode = cursor.getString(0);
                    String provinceName = cursor.getString(1);
                    // provinceModels is static; each load empties it first. clearData does not
                    // empty it.
                    provinceModels.add(new ZoneModel(provinceCode, provinceName));
                    provinceList.add(provinceName);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            // Names follow query order and line up index for index with provinceModels.
            mProvinceData = provinceList.toArray(new String[provinceList.size()]);
            //*************给城市赋值
            for (int i = 0; i < provinceModels.size(); i++) {
                // Runs one query per province. Each city list is stored both as ZoneModel children
                // and as a name array.
                cursor = mDataBase.rawQuery("select code, name from city where provincecode=?",
                        new String[]{provinceModels.get(i).getCode()});
                ArrayList<ZoneModel> cityModels = new ArrayList<>();
                List<String> cityList = new ArrayList<String>();
                if (cursor != null) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String cityCode = cursor.getString(0);
                        String cityName = cursor.getString(1);
                        cityModels.add(new ZoneModel(cityCode, cityName));
                        cityList.add(cityName);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
                // put replaces any entry with the same key. Nothing here empties the maps first,
                // so keys from an earlier load remain until clearData.
                mCitisDataMap.put(provinceModels.get(i).getValue(), cityList.toArray(new String[cityList.size()]));
                provinceModels.get(i).setSubList(cityModels);
            }

            //***************给地区赋值
            for (int i = 0; i < provinceModels.size(); i++) {
                // The area pass runs one query per city, only after every province has its city
                // list attached.
                for (int k = 0; k < provinceModels.get(i).getSubList().size(); k++) {
                    cursor = mDataBase.rawQuery("select code, name from area where citycode=?",
                            new String[]{(provinceModels.get(i).getSubList().get(k).getCode())});
                    ArrayList<ZoneModel> areaModels = new ArrayList<>();
                    List<String> araeList = new ArrayList<String>();
                    if (cursor != null) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            String areaCode = cursor.getString(0);
                            String areaName = cursor.getString(1);
                            areaModels.add(new ZoneModel(areaCode, areaName));
                            araeList.add(areaName);
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    mAreaDataMap.put(provinceModels.get(i).getSubList().get(k).getValue(),
                            araeList.toArray(new String[araeList.size()]));
                    provinceModels.get(i).getSubList().get(k).setSubList(areaModels);
                }
            }
            // Closing here means the next call goes through openDataBase again.
            if (mDataBase != null)
                mDataBase.close();

            // Returns the shared static list itself, which a later call clears and refills.
            return provinceModels;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("getAllProvinceData， error = " + e.getLocalizedMessage());
        }

        // null means the load failed partway through, so the static fields may then hold partial
        // data.
        return null;
    }

    /**
     * 加载乡镇数据
     */
    public static List<ZoneModel> loadTownData(final Context context, String areaCode) {
        // A cached list that CommonUtils.isEmpty rejects falls through, and the asset is read
        // again.
        List<ZoneModel> zoneModels = townCache.get(areaCode);
        if (!CommonUtils.isEmpty(zoneModels)) {
            return zoneModels;
        }
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            // An area with no town/<areaCode>.json asset throws here, is logged, and yields null.
            isr = new InputStreamReader(context.getAssets().open("town/" + areaCode + ".json"));
            br = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String str = null;
            // readLine strips line breaks. The JSON still parses because breaks between tokens are
            // only whitespace.
            while ((str = br.readLine()) != null) {
                builder.append(str);
            }
            zoneModels = parseZoneJson(builder.toString());
            if (zoneModels != null) {
                townCache.put(areaCode, zoneModels);
            } else {
                // A failed parse drops any earlier cache entry for this area.
                townCache.remove(areaCode);
            }
            return zoneModels;
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            // Closing br also closes isr. Close failures are swallowed.
            if (br != null)
                try {
                    br.close();
                } catch (Exception e1) {
                }
            if (isr != null)
                try {
                    isr.close();
                } catch (Exception e2) {
                }
        }
        return null;
    }

    /**
     * Expects one flat JSON object of code-to-name pairs: {"a":"b"} yields a single ZoneModel("a",
     * "b"). Empty input or a parse error gives null, and list order is whatever jsonObject.keys()
     * yields.
     */
    private static List<ZoneModel> parseZoneJson(String zoneJson) {
        if (CommonUtils.isEmpty(zoneJson))
            return null;
        try {
            List<ZoneModel> models = new ArrayList<ZoneModel>();
            JSONObject jsonObject = new JSONObject(zoneJson);
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                models.add(new ZoneModel(key, jsonObject.getString(key)));
            }
            return models;
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }

    /**
     * null until getAllProvinceData fills it, and again after clearData. Callers get the live
     * array.
     */
    public static String[] getProvinceData() {
        return mProvinceData;
    }

    /**
     * Returns the live static map, so a later load or clearData shows through to anyone holding
     * it.
     */
    public static Map<String, String[]> getCitisDataMap() {
        return mCitisDataMap;
    }

    public static Map<String, String[]> getAreaDataMap() {
        return mAreaDataMap;
    }

    /**
     * 回收数据
     */
    public static void clearData() {
        // townCache is left as it is, so town lists survive this call.
        mProvinceData = null;
        mAreaDataMap.clear();
        mCitisDataMap.clear();
    }

}
