/*
 * Stores one vehicle-condition snapshot per user name and device id in a private SQLite table,
 * kept in the same database file as the alarm table. Every method opens the file and re-runs
 * CREATE TABLE IF NOT EXISTS, so no setup call is needed first; it then runs its statement and
 * closes the file again. The count method tells whether a matching row exists. Add always inserts
 * a new row, while update only changes rows that already match. Database errors are caught and
 * printed rather than thrown to the caller.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_gax.model.VehicleConditionAnalysisModel;

/**
 * 车况数据库操作层
 */
public class VehicleConditionAnalysisSQLiteDAL {
	
	/**
	 * 创建车况数据表
	 * @param context	上下文
	 */
	public void createVehicleConditionAnalysisTable(Context context){
		try {
			// The file is opened in private mode and created on first use; every method here and
			// in the alarm store names this same file, so both tables share one database.
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE,null);
			// Column order here fixes the order of the positional INSERT below: indexId first,
			// then userStr, deviceId and the eleven reading columns, every reading stored as text.
			db.execSQL("CREATE TABLE if not exists VehicleConditionAnalysis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[userStr] text,[deviceId] INTEGER,[FaultCount] text,[deviceUtcTime] text,[vss] text,[rpm] text,[ect] text,[vpwr] text,[loading] text,[fuelLv] text,[runTime] text,[fuel] text,[distance] text)");
			
			db.close();
		} catch (Exception e) {
			// A failure here is only printed to standard output; each later method re-creates the
			// table anyway.
			System.out.println(e);
		}
	}
	
	/**
	 * 添加车况数据
	 * @param context							上下文
	 * @param vehicleConditionAnalysisModel		车况model类
	 * @param userStr							用户名
	 * @param deviceId							设备id
	 */
	public void addVehicleConditionAnalysis(Context context, VehicleConditionAnalysisModel vehicleConditionAnalysisModel, String userStr, int deviceId) {
		try {
			
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE,null);
			// Re-created on each insert so adding works even if
			// createVehicleConditionAnalysisTable was never called.
			db.execSQL("CREATE TABLE if not exists VehicleConditionAnalysis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[userStr] text,[deviceId] INTEGER,[FaultCount] text,[deviceUtcTime] text,[vss] text,[rpm] text,[ect] text,[vpwr] text,[loading] text,[fuelLv] text,[runTime] text,[fuel] text,[distance] text)");
			
			// NULL in the first slot lets AUTOINCREMENT assign indexId, and the thirteen values
			// must follow the column order of the CREATE statement. No check for an existing row
			// is made, so calling this twice for the same user and device leaves two rows.
			db.execSQL("INSERT INTO VehicleConditionAnalysis VALUES (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{userStr, deviceId,vehicleConditionAnalysisModel.faultCountStr, vehicleConditionAnalysisModel.deviceUtcTimeStr, vehicleConditionAnalysisModel.vssStr, vehicleConditionAnalysisModel.rpmStr, vehicleConditionAnalysisModel.ectStr, vehicleConditionAnalysisModel.vpwrStr, vehicleConditionAnalysisModel.loadingStr, vehicleConditionAnalysisModel.fuelLvStr, vehicleConditionAnalysisModel.runTimeStr, vehicleConditionAnalysisModel.fuelStr, vehicleConditionAnalysisModel.distanceStr});
			
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 获取车况数据
	 * @param context	上下文
	 * @param userStr	用户名
	 * @param deviceId	设备id
	 */
	public VehicleConditionAnalysisModel selVehicleConditionAnalysisByID(Context context,
			String userStr,int deviceId) {
		
		// Built before the query so the caller always gets a model back: with no matching row, or
		// on an error, its fields keep whatever defaults the model class gives them.
		VehicleConditionAnalysisModel vehicleConditionAnalysisModel = new VehicleConditionAnalysisModel();
		
		try {
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE,null);

			db.execSQL("CREATE TABLE if not exists VehicleConditionAnalysis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[userStr] text,[deviceId] INTEGER,[FaultCount] text,[deviceUtcTime] text,[vss] text,[rpm] text,[ect] text,[vpwr] text,[loading] text,[fuelLv] text,[runTime] text,[fuel] text,[distance] text)");
			
			String sql=String.format("SELECT * FROM VehicleConditionAnalysis Where userStr = ? AND deviceId = ?");
			
			// rawQuery takes only string arguments, so deviceId is passed as its decimal text,
			// e.g. 42 becomes "42"; String.valueOf turns a null user name into the text "null".
			Cursor c = db.rawQuery(sql, new String[]{String.valueOf(userStr), String.valueOf(deviceId)});
			// Only the first matching row is read; if add ran more than once for the pair, the
			// other rows are ignored, and the query has no ORDER BY to fix which row comes first.
			if(c.moveToNext()){
				
				// Columns are looked up by name, so this mapping does not depend on the positional
				// order used by the INSERT.
				vehicleConditionAnalysisModel.faultCountStr = c.getString(c.getColumnIndex("FaultCount"));
				vehicleConditionAnalysisModel.deviceUtcTimeStr = c.getString(c
						.getColumnIndex("deviceUtcTime"));
				vehicleConditionAnalysisModel.vssStr = c.getString(c
						.getColumnIndex("vss"));
				vehicleConditionAnalysisModel.rpmStr = c.getString(c
						.getColumnIndex("rpm"));
				vehicleConditionAnalysisModel.ectStr = c.getString(c
						.getColumnIndex("ect"));
				vehicleConditionAnalysisModel.vpwrStr = c.getString(c
						.getColumnIndex("vpwr"));
				vehicleConditionAnalysisModel.loadingStr = c.getString(c
						.getColumnIndex("loading"));
				vehicleConditionAnalysisModel.fuelLvStr = c.getString(c
						.getColumnIndex("fuelLv"));
				vehicleConditionAnalysisModel.runTimeStr = c.getString(c
						.getColumnIndex("runTime"));
				vehicleConditionAnalysisModel.fuelStr = c.getString(c
						.getColumnIndex("fuel"));
				vehicleConditionAnalysisModel.distanceStr = c.getString(c
						.getColumnIndex("distance"));
			}
			
			c.close();
			db.close();
			
			return vehicleConditionAnalysisModel;		
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception, returning the model with whatever fields were filled
		// before the failure.
		return vehicleConditionAnalysisModel;
	}
	
	/**
	 * 判断是否存在
	 * @param context	上下文
	 * @param userStr	用户名
	 * @param deviceId	设备id
	 */
	public int selVehicleConditionAnalysisByIDRInt(Context context,
			String userStr,int deviceId) {
		// Stays 0 if opening or querying fails, so an error reads the same as no matching row.
		int rint = 0;
		try {
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE,null);
			db.execSQL("CREATE TABLE if not exists VehicleConditionAnalysis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[userStr] text,[deviceId] INTEGER,[FaultCount] text,[deviceUtcTime] text,[vss] text,[rpm] text,[ect] text,[vpwr] text,[loading] text,[fuelLv] text,[runTime] text,[fuel] text,[distance] text)");
			
			String sql=String.format("SELECT * FROM VehicleConditionAnalysis WHERE userStr = ? AND deviceId = ?");
			
			Cursor c = db.rawQuery(sql, new String[]{String.valueOf(userStr), String.valueOf(deviceId)});
			// The number of rows for the pair: 0 when none, and more than 1 if add ran repeatedly
			// for it.
			rint = c.getCount();
			c.close();
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		return rint;
	}
	
	/**
	 * 删除车况数据
	 * @param context	上下文
	 * @param userStr	用户名
	 * @param deviceId	设备id
	 */
	public void delVehicleConditionAnalysisByID(Context context,
			String userStr,int deviceId) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE,null);
			db.execSQL("CREATE TABLE if not exists VehicleConditionAnalysis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[userStr] text,[deviceId] INTEGER,[FaultCount] text,[deviceUtcTime] text,[vss] text,[rpm] text,[ect] text,[vpwr] text,[loading] text,[fuelLv] text,[runTime] text,[fuel] text,[distance] text)");
			String sql=String.format("DELETE FROM VehicleConditionAnalysis WHERE userStr = ? AND deviceId = ?");
			// Removes every row for the user and device, including duplicates left by repeated
			// adds.
			db.execSQL(sql, new Object[]{String.valueOf(userStr), String.valueOf(deviceId)});
			db.close();	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 更新车况数据
	 * @param context							上下文
	 * @param vehicleConditionAnalysisModel		车况model类
	 * @param userStr							用户名
	 * @param deviceId							设备id
	 */
	public void updateVehicleConditionAnalysisByID(Context context, VehicleConditionAnalysisModel vehicleConditionAnalysisModel, String userStr, int deviceId) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE,null);
			db.execSQL("CREATE TABLE if not exists VehicleConditionAnalysis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[userStr] text,[deviceId] INTEGER,[FaultCount] text,[deviceUtcTime] text,[vss] text,[rpm] text,[ect] text,[vpwr] text,[loading] text,[fuelLv] text,[runTime] text,[fuel] text,[distance] text)");
			// Only the eleven reading columns are set; userStr, deviceId and indexId keep their
			// stored values.
			ContentValues cv = new ContentValues();
			cv.put("FaultCount", vehicleConditionAnalysisModel.faultCountStr);
			cv.put("deviceUtcTime", vehicleConditionAnalysisModel.deviceUtcTimeStr);
			cv.put("vss", vehicleConditionAnalysisModel.vssStr);
			cv.put("rpm", vehicleConditionAnalysisModel.rpmStr);
			cv.put("ect", vehicleConditionAnalysisModel.ectStr);
			cv.put("vpwr", vehicleConditionAnalysisModel.vpwrStr);
			cv.put("loading", vehicleConditionAnalysisModel.loadingStr);
			cv.put("fuelLv", vehicleConditionAnalysisModel.fuelLvStr);
			cv.put("runTime", vehicleConditionAnalysisModel.runTimeStr);
			cv.put("fuel", vehicleConditionAnalysisModel.fuelStr);
			cv.put("distance", vehicleConditionAnalysisModel.distanceStr);

			String[] valArr = {userStr,deviceId+""};
			// Changes every matching row and inserts nothing: if no row matches the user and
			// device, the call has no effect, so a first snapshot must go through add.
			db.update("VehicleConditionAnalysis", cv, "userStr = ? AND deviceId = ?",valArr);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	

}
