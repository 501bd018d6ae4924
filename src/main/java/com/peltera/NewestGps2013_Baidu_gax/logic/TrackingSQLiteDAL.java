/*
 * Keeps replay track points in a private local SQLite database file, in a Tracking table whose
 * rows are found by the pair of userStr and device id. Each method opens the database, runs CREATE
 * TABLE IF NOT EXISTS, does its work and closes the connection. Because of that, the methods work
 * in any order, even if createTrackingTable was never called. The count from selTrackingByIDRInt
 * lets a caller choose between updateTrackingByID and addTracking. Every exception is caught and
 * printed, so callers get no signal that a write failed.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_gax.model.TrackingModel;

/**
 * 轨迹重播的数据层SQLite
 *
 */
public class TrackingSQLiteDAL {
	/**
	 * 1、创建SQLite数据表
	 * 
	 * @param context
	 */
	public void createTrackingTable(Context context) {
		// Any failure, such as being unable to open the file, is printed and swallowed, so the
		// caller cannot tell whether the table exists.
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);

			// indexId is filled by AUTOINCREMENT. Coordinates, speed, icon and distance are stored
			// as text, while course and isStop are integers.
			db.execSQL("CREATE TABLE "
					+ "if not exists "
					+ "Tracking"
					+ " ("
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[deviceUtcDate] text,"
					+ "[latitude] text,"
					+ "[longitude] text,"
					+ "[speed] text,"
					+ "[icon] text,"
					+ "[distance] text," + "[course] INTEGER,"
					+ "[isStop] INTEGER," + "[userStr] text" + ")");
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * <b>function:</b> 判断该id的该用户是否存在
	 * 
	 * @param userStr
	 *            用户编码
	 * @param id
	 *            设备编号
	 * @return 0不存在
	 */
	public int selTrackingByIDRInt(Context context, String userStr, int id) {
		// count stays 0 when opening or querying fails, so an error returns the same value as "no
		// matching rows".
		int count = 0;
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// 不存在创建
			db.execSQL("CREATE TABLE "
					+ "if not exists "
					+ "Tracking"
					+ " ("
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[deviceUtcDate] text,"
					+ "[latitude] text,"
					+ "[longitude] text,"
					+ "[speed] text,"
					+ "[icon] text,"
					+ "[distance] text," + "[course] INTEGER,"
					+ "[isStop] INTEGER," + "[userStr] text" + ")");

			// sql
			String sql = "SELECT * FROM " + "Tracking"
					+ " WHERE "
					+ "userStr" + " = ? AND "
					+ "id" + " = ?";

			// Both values are bound as text. A bound value has no affinity, so SQLite converts "5"
			// to 5 when comparing it with the INTEGER id column. A null userStr becomes the text
			// "null" through String.valueOf.
			Cursor c = db.rawQuery(sql, new String[] { String.valueOf(userStr), String.valueOf(id) });
			// No unique constraint covers userStr and id, so the count can be greater than 1 if
			// addTracking ran more than once for the same pair.
			count = c.getCount();
			c.close();
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		return count;
	}

	/**
	 * <b>function:</b> 添加轨迹
	 * 
	 * @param trackingModel
	 *            添加的model
	 */
	public void addTracking(Context context, TrackingModel trackingModel,
			int id, String userStr) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// 不存在创建
			db.execSQL("CREATE TABLE "
					+ "if not exists "
					+ "Tracking"
					+ " ("
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[deviceUtcDate] text,"
					+ "[latitude] text,"
					+ "[longitude] text,"
					+ "[speed] text,"
					+ "[icon] text,"
					+ "[distance] text," + "[course] INTEGER,"
					+ "[isStop] INTEGER," + "[userStr] text" + ")");

			// sql
			String sql = "INSERT INTO " + "Tracking"
					+ " VALUES (NULL,?,?,?,?,?,?,?,?,?,?)";
			// The order must match the table's column order after indexId: id, deviceUtcDate,
			// latitude, longitude, speed, icon, distance, course, isStop, userStr. The NULL in the
			// statement lets AUTOINCREMENT assign indexId.
			Object params[] = { id, trackingModel.deviceUtcDate,
					trackingModel.latitude, trackingModel.longitude,
					trackingModel.speed, trackingModel.icon,
					trackingModel.distance, trackingModel.course,
					trackingModel.isStop, userStr };

			// Each call adds a new row, even when a row for this userStr and id already exists.
			db.execSQL(sql, params);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <b>function:</b> 更新轨迹
	 * 
	 * @param trackingModel
	 *            更新的model
	 */
	public void updateTrackingByID(Context context,
			TrackingModel trackingModel, String userStr, int id) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// 不存在创建
			db.execSQL("CREATE TABLE "
					+ "if not exists "
					+ "Tracking"
					+ " ("
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[deviceUtcDate] text,"
					+ "[latitude] text,"
					+ "[longitude] text,"
					+ "[speed] text,"
					+ "[icon] text,"
					+ "[distance] text," + "[course] INTEGER,"
					+ "[isStop] INTEGER," + "[userStr] text" + ")");

			// Every model column is overwritten, while indexId, id and userStr are left as they
			// are; the last two serve only as the match key.
			ContentValues cv = new ContentValues();
			cv.put("deviceUtcDate",
					trackingModel.deviceUtcDate);
			cv.put("latitude",
					trackingModel.latitude);
			cv.put("longitude",
					trackingModel.longitude);
			cv.put("speed", trackingModel.speed);
			cv.put("icon", trackingModel.icon);
			cv.put("distance",
					trackingModel.distance);
			cv.put("course",
					trackingModel.course);
			cv.put("isStop",
					trackingModel.isStop);
			String[] valArr = { userStr, id + "" };
			// Every row matching userStr and id is changed. When none match, nothing is inserted,
			// and the affected-row count that update returns is discarded.
			db.update("Tracking", cv,
					"userStr"
							+ " = ? AND"
							+ " "
							+ "id"
							+ " = ?",
					valArr);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
