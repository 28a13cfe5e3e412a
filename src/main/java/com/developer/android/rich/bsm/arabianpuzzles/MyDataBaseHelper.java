/*
 * Ships a prebuilt SQLite riddle database from the app assets into the app's databases directory
 * and reads string columns out of it. createDatabase must run before getData. It compares the
 * version_number stored in table a_information with DATABASE_VERSION, deletes the file on disk
 * when the code's version is higher, and copies the asset file back whenever no file exists. Each
 * read opens the file directly into the shared myDataBase field and then closes it again, so no
 * connection stays open between calls. The file path lives in a static field that each constructor
 * call sets from the context.
 */
package com.developer.android.rich.bsm.arabianpuzzles;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;

class MyDataBaseHelper extends SQLiteOpenHelper {
    /**
     * Set by the constructor, so a helper must be constructed before any path is built from this
     * field.
     */
    private static String DATABASE_PATH;
    private static final String DATABASE_NAME="complex_riddles_full.db";
    private static final int DATABASE_VERSION=1;
    private final Context myContext;
    private SQLiteDatabase myDataBase;
    private static final String HELPER_TAG="HELPER_TAG";

    MyDataBaseHelper(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
        this.myContext=context;
        DATABASE_PATH= context.getApplicationInfo().dataDir+"/databases/";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion){
        // onCreate is empty because the schema comes from the copied asset. An upgrade only
        // removes the file, and createDatabase copies a fresh one afterwards.
        if (newVersion>oldVersion){
            Log.v(HELPER_TAG,"Database version is higher than old.");
            db_delete();
        }

    }

    void createDatabase()throws IOException{
        if (isDatabaseExists()){
            Log.v(HELPER_TAG,"Database exists");
            // An outdated copy is deleted here so it gets copied again from the assets below
            int db_new_version=getVersionNumber();
            int db_old_version=DATABASE_VERSION;
            // The stored version goes in as oldVersion and DATABASE_VERSION as newVersion. A file
            // stamped 1 with DATABASE_VERSION 2 is therefore deleted, while equal numbers keep the
            // file.
            onUpgrade(myDataBase,db_new_version,db_old_version);
        }
        boolean db_exists= isDatabaseExists();
        if (!db_exists){
            // Opening through the helper creates the databases directory and a file, which gives
            // the FileOutputStream in copyDataBase a place to write. Closing the helper first
            // means it does not hold the file while the file is overwritten.
            this.getReadableDatabase();
            try {
                this.close();
                copyDataBase();
            }catch (IOException e){
                // Any copy failure becomes an Error, which catch blocks written for Exception do
                // not catch.
                throw new Error("Error copying database");
            }
        }
    }

    private boolean isDatabaseExists(){
        boolean check;
        try {
            String myPath=DATABASE_PATH+DATABASE_NAME;
            File file=new File(myPath);
            check=file.exists();

        }catch (SQLiteException e){
            Objects.requireNonNull(e.getMessage());
            String msg= e.getMessage();
            Log.v(HELPER_TAG,msg);
            check=false;
        }

        return check;
    }

    private void  copyDataBase() throws IOException{
        String outFileName=DATABASE_PATH+DATABASE_NAME;
        // Both streams are closed also when a read or write fails partway.
        try (InputStream myInput=myContext.getAssets().open(DATABASE_NAME);
             OutputStream myOutput=new FileOutputStream(outFileName)){
            byte [] buffer=new byte[1024];
            int length;
            // read returns -1 at end of stream; each pass writes only the bytes actually read, in
            // chunks of up to 1024.
            while ((length=myInput.read(buffer))>0){
                myOutput.write(buffer,0,length);
            }
            myOutput.flush();
        }
    }

    private void db_delete(){
        File file=new File(DATABASE_PATH+DATABASE_NAME);
        if (file.exists()){
            if (file.delete()){
                Log.v(HELPER_TAG,"Database Deleted");
            }
        }
    }

    private void openDatabase()throws SQLException{
        String myPath=DATABASE_PATH+DATABASE_NAME;
        myDataBase=SQLiteDatabase.openDatabase(myPath,null,SQLiteDatabase.OPEN_READWRITE);
    }

    private synchronized void closeDataBase()throws SQLException{
        if (myDataBase!=null)
            myDataBase.close();
        super.close();
    }

    /**
     * Returns version_number from the first row of a_information, so that table needs at least one
     * row for getInt to succeed.
     */
    private int getVersionNumber(){
        int version_number;
        openDatabase();
        Cursor data=myDataBase.rawQuery("Select version_number from a_information",null);
        data.moveToFirst();
        version_number=data.getInt(0);
        data.close();
        closeDataBase();
        return version_number;
    }

    /**
     * Returns colName's value from every row of table, in cursor order. When no database file
     * exists, it returns a one-element list holding the R.string.base_data text instead.
     * getColumnIndex gives -1 for an unknown name, so colName must be a column of table.
     */
    ArrayList<String> getData(String table,String colName){
        ArrayList<String> message=new ArrayList<>();

        if (isDatabaseExists()){
            openDatabase();
            Cursor cursor=myDataBase.rawQuery("Select * from "+table,null);
            for (cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
                message.add(cursor.getString(cursor.getColumnIndex(colName)));
            }
            cursor.close();
            closeDataBase();
        }else {
            String msg = myContext.getString(R.string.base_data);
            message.add(msg);
        }
        return message;
    }
}
