/*
 * Keeps a per-login list of device fault records in the FaultList table, in the same private
 * SQLite file that holds the Devices table. Each method opens the database, makes sure the table
 * exists, runs its statement and closes the database again, so the methods can be called in any
 * order. Records are tagged with the login string, and both deletes and reads filter on it. Errors
 * are caught and printed, leaving callers with no change or an empty list.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_gax.model.FaultModel;

import java.util.ArrayList;

public class FaultListSQLiteDAL 
{
	
	/******************* 新建故障信息表 *******************/
	public void createFaultListTable(Context context)
	{
		try
		{		
			SQLiteDatabase _SQLiteDatabase = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			
			// The same schema text is repeated in every method of this class, and addFaultList
			// inserts by position. A column change must therefore be made in all copies and
			// matched in the INSERT.
			_SQLiteDatabase.execSQL("CREATE TABLE if not exists FaultList "
									+ "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
									+ "[id] INTEGER,"
									+ "[userStr] text,"
									+ "[deviceUtcTime] text,"
									+ "[faultCode] text,"
									+ "[faultDetail] text)");
			
			_SQLiteDatabase.close();
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
	}
	
	
	/******************* 添加故障信息 *******************/
	public void addFaultList(Context context, FaultModel faultModel, String userStr)
	{
		try 
		{
			SQLiteDatabase _SQLiteDatabase = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			
			// faultList表
			_SQLiteDatabase.execSQL("CREATE TABLE if not exists FaultList "
										+ "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
										+ "[id] INTEGER,"
										+ "[userStr] text,"
										+ "[deviceUtcTime] text,"
										+ "[faultCode] text,"
										+ "[faultDetail] text)");
			
			// 保存设备故障信息
			_SQLiteDatabase.execSQL("INSERT INTO FaultList VALUES (NULL,?,?,?,?,?)",
										new Object[] {
														faultModel.id,
														userStr,
														faultModel.deviceUtcTimeStr,
														faultModel.faultCodeStr,
														faultModel.faultDetailStr
													});
			
			//关闭数据库
			_SQLiteDatabase.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	
	/******************* 根据用户名删除故障列表 *******************/
	public void delFaultList(Context context, String userStr)
	{
		try 
		{
			/* 打开或创建数据库 */
			SQLiteDatabase _SQLiteDatabase=context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			
			// Creating the table first lets the DELETE run on a fresh install. The DELETE then
			// removes every fault of this login at once and leaves other logins' rows in place;
			// when no row matches, nothing changes.
			_SQLiteDatabase.execSQL("CREATE TABLE if not exists FaultList "
									+ "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
									+ "[id] INTEGER,"
									+ "[userStr] text,"
									+ "[deviceUtcTime] text,"
									+ "[faultCode] text,"
									+ "[faultDetail] text)");

			/* SQL语句 */
			String sql = String.format("DELETE FROM FaultList WHERE userStr = ?");
			
			/* 根据userStr删除数据 */
			_SQLiteDatabase.execSQL(sql, new Object[]{userStr});
							
			/* 关闭数据库 */
			_SQLiteDatabase.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	
	/******************* 查询故障信息列表 ******************/
	public ArrayList<FaultModel> selFault(Context context, String userStr)
	{
		ArrayList<FaultModel> _ArrayListFault = new ArrayList<FaultModel>();
		
		try
		{	
			SQLiteDatabase _SQLiteDatabase = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			
			_SQLiteDatabase.execSQL("CREATE TABLE if not exists FaultList "
									+ "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
									+ "[id] INTEGER,"
									+ "[userStr] text,"
									+ "[deviceUtcTime] text,"
									+ "[faultCode] text,"
									+ "[faultDetail] text)");

			String sql = String.format("SELECT * FROM FaultList Where userStr = ?");

			Cursor _Cursor = _SQLiteDatabase.rawQuery(sql, new String[]{userStr});
			
			// Each row becomes a new FaultModel, with id, time, code and detail read by column
			// name; userStr and indexId are not copied. The query has no ORDER BY, so the list
			// keeps whatever order SQLite returns.
			while(_Cursor.moveToNext())
			{
				FaultModel faultModel = new FaultModel();

				faultModel.id = _Cursor.getInt(_Cursor.getColumnIndex("id"));
				faultModel.deviceUtcTimeStr = _Cursor.getString(_Cursor.getColumnIndex("deviceUtcTime"));
				faultModel.faultCodeStr = _Cursor.getString(_Cursor.getColumnIndex("faultCode"));
				faultModel.faultDetailStr = _Cursor.getString(_Cursor.getColumnIndex("faultDetail"));
				_ArrayListFault.add(faultModel);
			}
			
			_Cursor.close();
			_SQLiteDatabase.close();
		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}
			
		return _ArrayListFault;
	}
}
