/*
 * Keeps a per-user list of alarm records in a SQLite table inside the same private database file
 * used by the vehicle-condition store. As there, each method opens the file, re-runs CREATE TABLE
 * IF NOT EXISTS, runs one statement and closes it, printing errors rather than throwing them.
 * Records are only appended, listed or wiped per user name; no method edits or removes a single
 * alarm.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_gax.model.WarmListModel;

import java.util.ArrayList;

/**
 * 报警本地数据库操作类
 */
public class WarmListSQLiteDAL {
	
	/**
	 * 创建报警数据库
	 * @param context	上下文
	 */
	public void createWarmListTable(Context context){
		try {
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE,null);
			// Column order fixes the positional INSERT in addWarmList; indexId is the local row
			// number, while id holds the record's own id and has no uniqueness constraint.
			db.execSQL("CREATE TABLE if not exists WarmList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[notificationType] INTEGER,[userStr] text,[name] text,[model] text,[geoName] text,[deviceDate] text,[createDate] text)");
			
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * 加入报警
	 * @param context				上下文
	 * @param warmListModel			报警model
	 * @param userStr				用户名
	 */
	public void addWarmList(Context context, WarmListModel warmListModel, String userStr) {
		try {
			
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE,null);
			db.execSQL("CREATE TABLE if not exists WarmList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[notificationType] INTEGER,[userStr] text,[name] text,[model] text,[geoName] text,[deviceDate] text,[createDate] text)");
			
			// NULL for indexId lets AUTOINCREMENT number the row, and the eight values follow the
			// CREATE order. Adding the same alarm twice stores it twice, since nothing rejects a
			// repeated id.
			db.execSQL("INSERT INTO WarmList VALUES (NULL,?,?,?,?,?,?,?,?)", new Object[]{warmListModel.id,warmListModel.notificationType,userStr, warmListModel.name,warmListModel.model,warmListModel.geoName,warmListModel.deviceDate,warmListModel.createDate});
			
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 删除报警信息
	 * @param context				上下文
	 * @param userStr				用户名
	 */
	public void delWarmList(Context context, String userStr) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE,null);
			db.execSQL("CREATE TABLE if not exists WarmList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[notificationType] INTEGER,[userStr] text,[name] text,[model] text,[geoName] text,[deviceDate] text,[createDate] text)");
			String sql=String.format("DELETE FROM WarmList WHERE userStr = ?");
			// Deletes every alarm of this user at once; a null user name is bound as the text
			// "null".
			db.execSQL(sql, new Object[]{String.valueOf(userStr)});
			db.close();	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 查询报警信息
	 * @param context				上下文
	 * @param userStr				用户名
	 */
	public ArrayList<WarmListModel> selWarm(Context context ,String userStr) {
		ArrayList<WarmListModel> list = new ArrayList<WarmListModel>();
		try {
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists WarmList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[notificationType] INTEGER,[userStr] text,[name] text,[model] text,[geoName] text,[deviceDate] text,[createDate] text)");
			
			String sql=String.format("SELECT * FROM WarmList Where userStr = ?");
			Cursor c = db.rawQuery(sql, new String[]{String.valueOf(userStr)});
			// Builds one model per row in the cursor's order; an empty result gives an empty list,
			// not null.
			while(c.moveToNext()){
				WarmListModel warmListModel = new WarmListModel();
				// userStr and indexId are not copied back into the model, so listed alarms carry
				// no local row number.
				warmListModel.id = c.getInt(c.getColumnIndex("id"));
				warmListModel.notificationType = c.getInt(c
						.getColumnIndex("notificationType"));
				warmListModel.name = c.getString(c.getColumnIndex("name"));
				warmListModel.model = c.getString(c.getColumnIndex("model"));
				warmListModel.geoName = c.getString(c.getColumnIndex("geoName"));
				warmListModel.deviceDate = c.getString(c.getColumnIndex("deviceDate"));
				warmListModel.createDate = c.getString(c.getColumnIndex("createDate"));				
				list.add(warmListModel);
			}		
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On error the caller gets whatever rows were added before the failure, possibly none.
		return list;

	}
	

}
