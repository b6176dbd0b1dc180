package net.braranix.device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

/**
 * Class to store and retrieve video option values from local db.
 * */
public class VrOptionStore {

    /**
     * Single shared helper for the process, so every public call below opens the same database
     * file.
     */
    private static class OptionDbHelper extends SQLiteOpenHelper {
        private final String tag = "DataBaseHelper";
        private static OptionDbHelper instance = null;

        /**
         * The first caller's context is kept for the life of the process. Later calls return that
         * instance and ignore their own context.
         */
        public static OptionDbHelper getInstance(Context context) {
            if (instance == null) {
                // Version 4 must match the highest case in onUpgrade. A new column needs a version
                // bump, a new case there and the same column in onCreate.
                instance = new OptionDbHelper(
                        context,
                        "vr_option.db",
                        null,
                        4);
            }
            return instance;
        }

        private OptionDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
            Log.d(tag, "DataBaseHelper name : " + name + ", version : " + version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(tag, "onCreate");
            // Fresh installs get the full version 4 schema directly. onUpgrade only runs for
            // databases created at an older version.
            db.execSQL("create table vr_option(path text primary key, " +
                    "mesh text DEFAULT null," +
                    "stereo text DEFAULT null, " +
                    "screen_size real DEFAULT 0.0, " +
                    "aspect_ratio real DEFAULT 0.0, " +
                    "disparity real DEFAULT 0.0, " +
                    "reverse real DEFAULT 0.0, " +
                    "previous_play_position real DEFAULT 0.0, " +
                    "subtitle_height real DEFAULT 0.0, " +
                    "subtitle_depth real DEFAULT -3.0" +
                    ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d(tag, "onUpgrade oldVersion : " + oldVersion + ", newVersion : " + newVersion);

            // Applies every step between the two versions in order. For example, upgrading from 2
            // to 4 runs case 3 and then case 4. A version with no case, such as 2, adds nothing.
            for (int ver = oldVersion + 1; ver <= newVersion; ++ver) {
                switch (ver) {
                case 3:
                    db.execSQL("alter table vr_option " +
                            "add " +
                            "'previous_play_position' " +
                            "real DEFAULT 0.0;");
                    break;
                case 4:
                    db.execSQL("alter table vr_option " +
                            "add " +
                            "'subtitle_height' " +
                            "real DEFAULT 0.0;");
                    db.execSQL("alter table vr_option " +
                            "add " +
                            "'subtitle_depth' " +
                            "real DEFAULT -3.0;");
                    break;
                }
            }
        }
    }

    /**
     * Removes rows whose video file no longer exists on disk, and logs how many rows went and how
     * long it took.
     */
    public static void cleanOptionFiles(Context context) {
        Log.d("VROptionData", "CleanOptionFiles");
        long start = System.currentTimeMillis();
        int cnt = 0;
        SQLiteDatabase db = OptionDbHelper.getInstance(context).getWritableDatabase();
        // Deletes run against the same table while this cursor is still open over it. Each deleted
        // path is the row the cursor is currently on.
        Cursor cursor = db.query("vr_option", null, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String filePath = cursor.getString(cursor.getColumnIndex("path"));
                File file = new File(filePath);
                if (file.exists() == false) {
                    db.delete("vr_option", "path = ? ", new String[]{filePath});
                    cnt++;
                }
            } while (cursor.moveToNext());
            Log.d("VROptionData", "Clean data count : " + cnt);
        }
        if (cursor != null) {
            cursor.close();
        }
        // This closes the shared helper's database. The next getWritableDatabase or
        // getReadableDatabase call opens it again.
        if (db != null) {
            db.close();
        }
        long diff = System.currentTimeMillis() - start;
        Log.d("VROptionData", "Take time : " + diff);
    }

    /**
     * Function to store given option value to store for specified file name,
     * if option type was supported and no option data for specified filen name exist then
     * insert new option data to store.
     *
     * @param context
     * @param filePath file path for specified option value
     * @param type option type
     * @param value option value
     * @return Return true when save option value succeed, otherwise return false.
     * */
    public static boolean setFloatOption(Context context, String filePath, int type, float value) {
        Log.d("VROptionData", "SetOptionData filePath : " + filePath + ", option : " + type + ", value : " + value);
        // option types 2 to 8 are stored in float columns
        if (type != 2 &&
                type != 3 &&
                type != 4 &&
                type != 5 &&
                type != 6 &&
                type != 7 &&
                type != 8) {
            Log.e("VROptionData", "Occur type error.");
            return false;
        }
        ContentValues cv = new ContentValues();
        // Type to column: 2 screen_size, 3 aspect_ratio, 4 disparity, 5 reverse, 6
        // previous_play_position, 7 subtitle_height, 8 subtitle_depth.
        String key = (type == 2 ? "screen_size" :
                (type == 3 ? "aspect_ratio" :
                        (type == 4 ? "disparity" :
                                (type == 5 ? "reverse" :
                                        (type == 6 ? "previous_play_position" :
                                                (type == 7 ? "subtitle_height" :
                                                        (type == 8 ? "subtitle_depth" : "reverse")))))));
        cv.put(key, value);
        return saveOptionValues(context, filePath, cv);
    }

    /**
     * Function to store given option value to store for specified file name,
     * if option type was supported and no option data for specified filen name exist then
     * insert new option data to store.
     *
     * @param context
     * @param filePath file path for specified option value
     * @param type option type
     * @param value option value
     * @return Return true when save option value succeed, otherwise return false.
     * */
    public static boolean setStringOption(Context context, String filePath, int type, String value) {
        Log.d("VROptionData", "SetOptionData filePath : " + filePath + ", option : " + type + ", value : " + value);
        // option types 0 and 1 are stored in text columns
        if (type != 0 &&
                type != 1) {
            Log.e("VROptionData", "Occur type error.");
            return false;
        }
        ContentValues cv = new ContentValues();
        String key = (type == 0 ? "mesh" : "stereo");
        cv.put(key, value);
        return saveOptionValues(context, filePath, cv);
    }

    /**
     * Upsert keyed by path. Only the columns in cv are written, so a new row takes the table
     * defaults for every other column.
     */
    private static boolean saveOptionValues(Context context, String filePath, ContentValues cv) {
        // load data if already stored
        boolean result = true;
        SQLiteDatabase db = OptionDbHelper.getInstance(context).getWritableDatabase();
        // The existence check and the write are separate statements, with no transaction around
        // them.
        Cursor cursor = db.query("vr_option", null, "path = ? ", new String[]{filePath}, null, null, null);
        if (cursor == null || cursor.getCount() == 0) {
            // no record exists, insert record for stored values
            cv.put("path", filePath);
            if (db.insert("vr_option", null, cv) == -1) {
                result = false;
            }
        } else {
            // data for specified file path was exist, update old one
            if (db.update("vr_option", cv, "path = ? ", new String[]{filePath}) <= 0) {
                result = false;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
        Log.d("VROptionData", "SetOptionData result : " + result);
        return result;
    }

    /**
     * Immutable snapshot of one row of vr_option. Field order matches the constructor and the
     * loadOptionData projection.
     */
    public static class OptionValues {

        public final String mesh;
        public final String stereo;
        public final float screenSize;
        public final float aspectRatio;
        public final float disparity;
        public final float reverse;
        public final float previousPlayPosition;
        public final float subtitleHeight;
        public final float subtitleDepth;

        public OptionValues(String mesh,
                            String stereo,
                            float screenSize,
                            float aspectRatio,
                            float disparity,
                            float reverse,
                            float previousPlayPosition,
                            float subtitleHeight,
                            float subtitleDepth) {
            this.mesh = mesh;
            this.stereo = stereo;
            this.screenSize = screenSize;
            this.aspectRatio = aspectRatio;
            this.disparity = disparity;
            this.reverse = reverse;
            this.previousPlayPosition = previousPlayPosition;
            this.subtitleHeight = subtitleHeight;
            this.subtitleDepth = subtitleDepth;
        }
    }

    /**
     * Function to get all option values for stored option values of video.
     *
     * @param context context.
     * @param filePath file path for which video file.
     * */
    public static OptionValues loadOptionData(Context context, String filePath) {
        // load data if already stored
        SQLiteDatabase db = OptionDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.query("vr_option",
                new String[] { "mesh", "stereo", "screen_size", "aspect_ratio", "disparity", "reverse", "previous_play_position", "subtitle_height", "subtitle_depth" },
                "path = ? ", new String[]{filePath}, null, null, null);
        // Column indexes are looked up by name, so the projection order above does not have to
        // match the read order.
        if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
            String mesh = cursor.getString(cursor.getColumnIndex("mesh"));
            String stereo = cursor.getString(cursor.getColumnIndex("stereo"));
            float screenSize = cursor.getFloat(cursor.getColumnIndex("screen_size"));
            float aspectRatio = cursor.getFloat(cursor.getColumnIndex("aspect_ratio"));
            float disparity = cursor.getFloat(cursor.getColumnIndex("disparity"));
            float reverse = cursor.getFloat(cursor.getColumnIndex("reverse"));
            float previousPlayPosition = cursor.getFloat(cursor.getColumnIndex("previous_play_position"));
            float subtitleHeight = cursor.getFloat(cursor.getColumnIndex("subtitle_height"));
            float subtitleDepth = cursor.getFloat(cursor.getColumnIndex("subtitle_depth"));
            OptionValues values = new OptionValues(mesh, stereo, screenSize, aspectRatio, disparity, reverse, previousPlayPosition, subtitleHeight, subtitleDepth);
            cursor.close();
            db.close();
            return values;
        }
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
        return null;
    }

    /**
     * Function to get option value from option db by option index.
     *
     * @param context context.
     * @param filePath video source file path for which option value.
     * @param type video option type
     * */
    public static String getOptionValue(Context context, String filePath, int type) {
        // Loads the whole row to return one value. Returns null when the row is missing or the
        // type is outside 0 to 8.
        OptionValues values = loadOptionData(context, filePath);
        if (values != null) {
            switch(type) {
            case 0:
                return values.mesh;
            case 1:
                return values.stereo;
            case 2:
                // Float columns come back as Java float text. For example, the subtitle_depth
                // default of -3.0 is returned as "-3.0".
                return String.valueOf(values.screenSize);
            case 3:
                return String.valueOf(values.aspectRatio);
            case 4:
                return String.valueOf(values.disparity);
            case 5:
                return String.valueOf(values.reverse);
            case 6:
                return String.valueOf(values.previousPlayPosition);
            case 7:
                return String.valueOf(values.subtitleHeight);
            case 8:
                return String.valueOf(values.subtitleDepth);
            }
        }
        return null;
    }
}
