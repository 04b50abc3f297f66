/*
 * Copies a prebuilt SQLite database from the app's assets into the app's databases directory, and
 * replaces it with a fresh copy when the schema version rises, keeping the user's data. The
 * constructor works out the directory and copies the asset if no file exists. It then opens the
 * database, which lets SQLiteOpenHelper call onUpgrade and set mNeedUpdate. updateDataBase then
 * reads story positions and flags, menu positions, ad-free menu ids and settings into static
 * fields, deletes the file, copies the asset again and writes those values back.
 */
package test.mythology;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Set by every constructor call and empty until then, so all file methods need a constructed
     * helper.
     */
    private static String DB_PATH = "";
    private static String DB_NAME = "success2.db";
    /**
     * When this is above the version stored in the open file, SQLiteOpenHelper calls onUpgrade on
     * open, which is the only place mNeedUpdate becomes true.
     */
    private static final int DB_VERSION = 5;
    private boolean mNeedUpdate = false;

    private final Context mContext;
    private SQLiteDatabase mDataBase;

    /**
     * Parallel lists: index i of the three story lists comes from one ListStories row, and the two
     * menu lists pair the same way.
     */
    public static ArrayList<Integer> idListStories;
    public static ArrayList<Integer> positionListStories;
    public static ArrayList<Integer> flagListStories;

    public static ArrayList<Integer> positionMenu;
    public static ArrayList<Integer> idMenu;
    /**
     * Values from the first Settings row, held between reading the old file and writing the new
     * one.
     */
    public static String lang;
    public static int needRate;
    public static int stars;
    public static String lastShow;
    public static int position;

    public static ArrayList<Integer> idCategoriesNoAds;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

        // From API 17 the data directory comes from ApplicationInfo; older builds fall back to a
        // fixed path built from the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }

        this.mContext = context;

        // Runs before the open below, so the open sees the copied file and compares its stored
        // version with DB_VERSION.
        copyDataBase();

        this.getReadableDatabase();
    }

    public void updateDataBase() throws IOException {
        // Does nothing unless onUpgrade ran for this instance, so callers must construct the
        // helper first.
        if (mNeedUpdate) {
            boolean user_data_exists = false;
            File dbFile = new File(DB_PATH + DB_NAME);
            if (dbFile.exists()) {
                user_data_exists = true;
                // User data exists only in the old file, so it must be read before the delete.
                GetUserDataFromOldDB();
                // Removing the file makes copyDataBase's existence check fail, so it copies the
                // asset again.
                dbFile.delete();
            }

            copyDataBase();

            mNeedUpdate = false;

            if (user_data_exists) {
                // Restores only when an old file existed; the writes go into the freshly copied
                // file.
                InsertUserDataToNewDB();
            }
        }
    }

    /**
     * Allocates new lists on each call, so values from an earlier run are not mixed in.
     */
    private void GetUserDataFromOldDB() {
        idListStories = new ArrayList<Integer>();
        positionListStories = new ArrayList<Integer>();
        flagListStories = new ArrayList<Integer>();
        idMenu = new ArrayList<Integer>();
        positionMenu = new ArrayList<Integer>();
        idCategoriesNoAds = new ArrayList<Integer>();

        SQLiteDatabase db = getReadableDatabase();

        //====================
        //Get user data from ListStories
        Cursor cursorListStories = db.rawQuery("SELECT _id, Flag, Position FROM ListStories WHERE Flag > 0 OR Position > 0;", null);
        // Only rows the user changed (flag or position above zero) are saved; all others keep the
        // new file's defaults.
        if (cursorListStories.moveToFirst()) {
            do {
                idListStories.add(cursorListStories.getInt(0));
                flagListStories.add(cursorListStories.getInt(1));
                positionListStories.add(cursorListStories.getInt(2));
            }
            while (cursorListStories.moveToNext());
        }
        cursorListStories.close();

        //====================
        //Get user data from Menu
        Cursor cursorMenu = db.rawQuery("SELECT Id, Position FROM Menu WHERE Position > 0;", null);
        if (cursorMenu.moveToFirst()) {
            do {
                idMenu.add(cursorMenu.getInt(0));
                positionMenu.add(cursorMenu.getInt(1));
            }
            while (cursorMenu.moveToNext());
        }
        cursorMenu.close();

        // If the old Menu table has no Ads column the query throws; the list then stays empty and
        // no ad-free ids are restored.
        try {
            Cursor cursorMenuAds = db.rawQuery("SELECT Id FROM Menu WHERE Ads=0;", null);
            if (cursorMenuAds.moveToFirst()) {
                do {
                    idCategoriesNoAds.add(cursorMenuAds.getInt(0));
                }
                while (cursorMenuAds.moveToNext());
            }
            cursorMenuAds.close();
        } catch(Exception ex) { }

        //====================
        //Get Settings
        Cursor cursor = db.rawQuery("SELECT * FROM Settings;", null);
        // Columns are read by position: 0 language, 1 need-rate flag, 2 stars, 3 last show time, 4
        // position. With no rows, the statics keep their earlier values.
        if (cursor.moveToFirst()) {
            lang = cursor.getString(0);
            needRate = cursor.getInt(1);
            stars = cursor.getInt(2);
            lastShow = cursor.getString(3);
            // An older Settings table may have no fifth column; reading it then throws and
            // position falls back to 0.
            try {
                position = cursor.getInt(4);
            } catch(Exception ex) {
                position = 0;
            }
        }

        cursor.close();
        db.close();
    }

    /**
     * Uses UPDATE only, so saved ids that do not exist in the new file match no rows. The Settings
     * update has no WHERE and writes every row; lang and lastShow pass through String.valueOf, so
     * null is stored as the text "null".
     */
    private void InsertUserDataToNewDB() {
        SQLiteDatabase db = getWritableDatabase();

        //Insert user data to Menu
        for (int i = 0; i < idMenu.size(); i++) {

            db.execSQL("UPDATE Menu SET " +
                            "Position = " + String.valueOf(positionMenu.get(i)) +
                            " WHERE Id = " + String.valueOf(idMenu.get(i)) + ";"

            );
        }

        // Sets Ads back to 0 for each saved id, so ad-free categories stay ad-free after the file
        // is replaced.
        for (int i = 0; i < idCategoriesNoAds.size(); i++) {
            db.execSQL("UPDATE Menu SET " +
                            "Ads=0" +
                            " WHERE Id = " + String.valueOf(idCategoriesNoAds.get(i)) + ";"

            );
        }

        //Insert user data to ListStories
        for (int i = 0; i < idListStories.size(); i++) {

            db.execSQL("UPDATE ListStories SET " +
                            "Position = " + String.valueOf(positionListStories.get(i)) +
                            ", Flag = " + String.valueOf(flagListStories.get(i)) +
                            " WHERE _id = " + String.valueOf(idListStories.get(i)) + ";"

            );
        }

        //Insert user data to Settings
        db.execSQL("UPDATE Settings Set " +
                        "NeedRate = " + needRate +
                        ", Stars = " + stars +
                        ", Position = " + position +
                        ", Lang = ?" +
                        ", LastShow = ?" +
                ";",
                new Object[] { String.valueOf(lang), String.valueOf(lastShow) }
        );

        db.close();
    }

    /**
     * Checks only that the file exists, not what it holds.
     */
    private boolean checkDataBase() {
        File dbFile = new File(DB_PATH + DB_NAME);
        return dbFile.exists();
    }

    /**
     * When no file exists, opening once through the helper creates the file and its directory.
     * Closing releases it so copyDBFile can overwrite it with the asset.
     */
    private void copyDataBase() {
        if (!checkDataBase()) {
            this.getReadableDatabase();
            this.close();
            try {
                copyDBFile();
            } catch (IOException mIOException) {
                // Turns any copy failure into an unchecked Error that reaches the constructor's
                // caller.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte asset is written
     * as 1024, 1024 and 452 bytes.
     */
    private void copyDBFile() throws IOException {
        InputStream mInput = mContext.getAssets().open(DB_NAME);
        OutputStream mOutput = new FileOutputStream(DB_PATH + DB_NAME);
        byte[] mBuffer = new byte[1024];
        int mLength;
        while ((mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    /**
     * Opens a handle separate from the helper's own; it is kept in mDataBase so close can release
     * it.
     */
    public boolean openDataBase() throws SQLException {
        mDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.OPEN_READWRITE);

        return mDataBase != null;
    }

    @Override
    public synchronized void close() {
        if (mDataBase != null)
            mDataBase.close();
        super.close();
    }

    /**
     * Tables come from the asset copy, so nothing is created here; a database created empty gets
     * no tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Only sets a flag; the actual replacement happens when the caller runs updateDataBase.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (newVersion > oldVersion) {
            mNeedUpdate = true;
        }
    }
}
