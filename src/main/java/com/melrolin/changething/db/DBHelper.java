/*
 * SQLite store for push messages in message.db, with one message table. save inserts a
 * MessageBean's four fields. getScrollData reads them back one page at a time, newest first, using
 * the autoincrement id.
 */
package com.melrolin.changething.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrolin.changething.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息的本地数据库
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        // Version 1. onUpgrade is empty, so raising the version leaves the schema as it is.
        super(context, "message.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, isread INTEGER, others TEXT, text TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(MessageBean bean) {
        ContentValues values = new ContentValues();
        values.put("date", bean.getDate());
        values.put("isread", bean.getIsread());
        values.put("others", bean.getOthers());
        values.put("text", bean.getText());
        // AUTOINCREMENT assigns the id, which gives the insertion order that getScrollData sorts
        // on.
        getWritableDatabase().insert("message", null, values);
    }

    /**
     * 分页读取，新的在前
     */
    public List<MessageBean> getScrollData(int offset, int max) {
        List<MessageBean> list = new ArrayList<MessageBean>();
        // Sorting by id DESC puts newest first. For example, offset 20 with max 10 returns the
        // 21st to 30th newest messages.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT date, isread, others, text FROM message ORDER BY id DESC LIMIT ? OFFSET ?",
                new String[] { String.valueOf(max), String.valueOf(offset) });
        while (cursor.moveToNext()) {
            MessageBean bean = new MessageBean();
            // Column indices follow the order of the SELECT list.
            bean.setDate(cursor.getString(0));
            bean.setIsread(cursor.getInt(1));
            bean.setOthers(cursor.getString(2));
            bean.setText(cursor.getString(3));
            list.add(bean);
        }
        cursor.close();
        return list;
    }
}
