/*
 * Caches device details per user in a private local SQLite database, keyed by the pair of device
 * id and user string. Every method opens the database file itself and issues the same CREATE TABLE
 * IF NOT EXISTS statement, so it works on a fresh install whatever the call order. It then does
 * its one read or write and closes the database. Errors are caught inside each method and printed,
 * so callers see no exception and get defaults instead: an empty model or a count of 0.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_gax.model.DeviceDetailModel;

public class DeviceDetailSQLiteDAL {

	/**
	 * This only ensures the table exists; every other method repeats the same statement, so
	 * calling this first is optional.
	 */
	public void createDeviceDetailTable(Context context) {
		try {
			String sql;
			// Every method opens this same file name; the table lives only in this one database
			// file.
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db",Context.MODE_PRIVATE, null);
			// indexId is an auto-assigned row key; id and userStr together identify a cached
			// device, and nothing in the schema makes that pair unique.
			sql = "CREATE TABLE if not exists DeviceDetail ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[userStr] text,"
					+ "[name] text,"
					+ "[sn] text,"
					+ "[speedLimit] INTEGER,"
					+ "[type] text,"
					+ "[phone] text,"
					+ "[carNum] text,"
					+ "[username] text,"
					+ "[cellphone] text,"
					+ "[hireExpireTime] text," 
					+ "[createTime] text)";
			db.execSQL(sql);
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public void addDeviceDetail(Context context, DeviceDetailModel deviceDetailModel,String userStr) {
		try {
			String sql;
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db",Context.MODE_PRIVATE, null);

			// deviceDetail Table
			sql = "CREATE TABLE if not exists DeviceDetail ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[userStr] text,"
					+ "[name] text,"
					+ "[sn] text,"
					+ "[speedLimit] INTEGER,"
					+ "[type] text,"
					+ "[phone] text,"
					+ "[carNum] text,"
					+ "[username] text,"
					+ "[cellphone] text,"
					+ "[hireExpireTime] text," 
					+ "[createTime] text)";

			db.execSQL(sql);

			// The twelve placeholders follow the column order of the CREATE statement after
			// indexId, which gets NULL so SQLite assigns the next key; reordering the model fields
			// here would store values in the wrong columns.
			db.execSQL("INSERT INTO DeviceDetail VALUES (NULL,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { deviceDetailModel.id,
							userStr,
							deviceDetailModel.name,
							deviceDetailModel.sn,
							deviceDetailModel.speedLimit, 
							deviceDetailModel.type,
							deviceDetailModel.phone, 
							deviceDetailModel.carNum,
							deviceDetailModel.userName, 
							deviceDetailModel.cellPhone,
							deviceDetailModel.hireExpireTime, 
							deviceDetailModel.createTime });

			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DeviceDetailModel selDeviceDetailByID(Context context,String userStr,int id) 
	{
		DeviceDetailModel deviceDetailModel = new DeviceDetailModel();
		try 
		{
			String sql;
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// if exist,ignored.
			sql = "CREATE TABLE if not exists DeviceDetail ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[userStr] text,"
					+ "[name] text,"
					+ "[sn] text,"
					+ "[speedLimit] INTEGER,"
					+ "[type] text,"
					+ "[phone] text,"
					+ "[carNum] text,"
					+ "[username] text,"
					+ "[cellphone] text,"
					+ "[hireExpireTime] text," 
					+ "[createTime] text)";
			db.execSQL(sql);
			sql = "SELECT * FROM DeviceDetail Where id = ? AND userStr = ?";
			// Both arguments are bound as text; because the id column has INTEGER affinity, SQLite
			// converts a bound '42' to 42 before comparing, so the match still works.
			Cursor c = db.rawQuery(sql, new String[] {String.valueOf(id), String.valueOf(userStr)});
			// Only the first matching row is read; with no match the method returns the freshly
			// constructed model with its default field values.
			if (c.moveToNext()) 
			{
				deviceDetailModel.id = c.getInt(c.getColumnIndex("id"));
				deviceDetailModel.speedLimit = c.getInt(c.getColumnIndex("speedLimit"));
				deviceDetailModel.name = c.getString(c.getColumnIndex("name"));
				deviceDetailModel.sn = c.getString(c.getColumnIndex("sn"));
				deviceDetailModel.type = c.getString(c.getColumnIndex("type"));
				deviceDetailModel.phone = c.getString(c.getColumnIndex("phone"));
				deviceDetailModel.carNum = c.getString(c.getColumnIndex("carNum"));
				deviceDetailModel.userName = c.getString(c.getColumnIndex("username"));
				deviceDetailModel.cellPhone = c.getString(c.getColumnIndex("cellphone"));
				deviceDetailModel.hireExpireTime = c.getString(c.getColumnIndex("hireExpireTime"));
				deviceDetailModel.createTime = c.getString(c.getColumnIndex("createTime"));
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceDetailModel;
	}
	
	public int selDeviceDetailByIDRInt(Context context,String userStr,int id) 
	{
		int count = 0;
		try 
		{
			String sql;
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// if exist,ignored.
			sql = "CREATE TABLE if not exists DeviceDetail ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[userStr] text,"
					+ "[name] text,"
					+ "[sn] text,"
					+ "[speedLimit] INTEGER,"
					+ "[type] text,"
					+ "[phone] text,"
					+ "[carNum] text,"
					+ "[username] text,"
					+ "[cellphone] text,"
					+ "[hireExpireTime] text," 
					+ "[createTime] text)";
			db.execSQL(sql);
			sql = "SELECT * FROM DeviceDetail WHERE userStr = ? AND id = ?";
			Cursor c = db.rawQuery(sql, new String[] {String.valueOf(userStr), String.valueOf(id)});
			// getCount gives the number of rows for this user and id; since addDeviceDetail
			// inserts without checking, the result can be more than 1.
			count=c.getCount();
			c.close();
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		return count;
	}
	
	public void delDeviceDetailByID(Context context,String userStr,int id) 
	{
		try 
		{
			String sql;
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// if exist,ignored.
			sql = "CREATE TABLE if not exists DeviceDetail ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[userStr] text,"
					+ "[name] text,"
					+ "[sn] text,"
					+ "[speedLimit] INTEGER,"
					+ "[type] text,"
					+ "[phone] text,"
					+ "[carNum] text,"
					+ "[username] text,"
					+ "[cellphone] text,"
					+ "[hireExpireTime] text," 
					+ "[createTime] text)";
			db.execSQL(sql);
			sql = "DELETE FROM DeviceDetail WHERE userStr = ? AND id = ?";
			// Removes every row for the pair, including any duplicates.
			db.execSQL(sql, new Object[] {String.valueOf(userStr), id});
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateDeviceDetailByID(Context context,DeviceDetailModel deviceDetailModel,String userStr,int id) 
	{
		try 
		{
			String sql;
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// if exist,ignored.
			sql = "CREATE TABLE if not exists DeviceDetail ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[userStr] text,"
					+ "[name] text,"
					+ "[sn] text,"
					+ "[speedLimit] INTEGER,"
					+ "[type] text,"
					+ "[phone] text,"
					+ "[carNum] text,"
					+ "[username] text,"
					+ "[cellphone] text,"
					+ "[hireExpireTime] text," 
					+ "[createTime] text)";
			db.execSQL(sql);
			// id and userStr are not in the values, so each updated row keeps its key pair; the
			// WHERE clause picks the rows to change.
			ContentValues cv = new ContentValues();
			cv.put("speedLimit", deviceDetailModel.speedLimit);
			cv.put("name", deviceDetailModel.name);
			cv.put("sn", deviceDetailModel.sn);
			cv.put("type", deviceDetailModel.type);
			cv.put("phone", deviceDetailModel.phone);
			cv.put("carNum", deviceDetailModel.carNum);
			// The keys userName and cellPhone differ in case from the columns username and
			// cellphone, which still matches because SQLite column names are case-insensitive.
			cv.put("userName", deviceDetailModel.userName);
			cv.put("cellPhone", deviceDetailModel.cellPhone);
			cv.put("hireExpireTime", deviceDetailModel.hireExpireTime);
			cv.put("createTime", deviceDetailModel.createTime);
			String[] valArr = {userStr,String.valueOf(id)};
			// All rows matching the pair are updated; if none match, nothing is written and no row
			// is added.
			db.update("DeviceDetail", cv, "userStr = ? AND id = ?", valArr);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
