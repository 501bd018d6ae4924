/*
 * Keeps a per-login copy of the device list in the Devices table of a private SQLite file and
 * answers counts, group filters and text searches from it. Each method opens the database by file
 * name, runs one statement and closes the database again, so no connection is held between calls.
 * Most methods first run CREATE TABLE IF NOT EXISTS so that they also work on a fresh install.
 * Rows carry the login string in userStr, so several logins share one table, and every read,
 * update and delete filters on it. Errors are caught and printed, so callers get 0, an empty list
 * or no change instead of an exception.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_gax.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_gax.model.DeviceStatusSEModel;

import java.util.ArrayList;

/**
 * Holds no fields; every method opens and closes its own handle on the database file.
 */
public class DeviceSQLiteDAL
{
	/*******************  新建设备表  *******************/
	public void createDeviceTable(Context context)
	{
		try 
		{
			SQLiteDatabase _SQLiteDatabase=context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			
			// addDevices inserts values by position, so its values must follow this column order.
			// The same schema text is repeated in several methods of this class, so a column
			// change has to be made in every copy.
			_SQLiteDatabase.execSQL("CREATE TABLE if not exists Devices "
									+ "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
									+ "[id] INTEGER,"
									+ "[name] text,"
									+ "[groupID] INTEGER,"
									+ "[car] text,"
									+ "[status] INTEGER,"
									+ "[icon] text,"
									+ "[userStr] text,"
									+ "[lat] text,"
									+ "[lng] text,"
									+ "[acc] INTEGER,"
									+ "[isGT08] INTEGER,"
									+ "[isShowAcc] INTEGER)");
			
			_SQLiteDatabase.close();
		} 
		catch (Exception e) 
		{
			// A failure here is only printed; callers such as selDeviceByDeviceNameRInt still go
			// on to run their own query.
			System.out.println(e);
		}
	}
	
	
	/*******************  查询登陆用户的设备数量   *******************/
	public int selDeviceByDeviceNameRInt(Context context,String userStr)
	{
		int count = 0;
		// The table is created first, so on a fresh install the query finds no rows and the
		// database is closed again.
		createDeviceTable(context);
		try 
		{
			SQLiteDatabase _SQLiteDatabase=context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			
			String sql = String.format("SELECT * FROM Devices WHERE userStr = ?");
			
			Cursor cursor = _SQLiteDatabase.rawQuery(sql, new String[]{userStr});
			
			// getCount gives the number of matching rows, so the result is how many rows this
			// login has stored, with each duplicate row of one device counted separately.
			count = cursor.getCount();
			cursor.close();
			
			_SQLiteDatabase.close();
		} 
		catch (Exception e) 
		{
			System.out.println(e);
		}
		
		// Stays 0 when opening the database or running the query throws.
		return count;
	}
	
	
	/*******************  根据登陆用户删除设备   *******************/
	public void delDeviceByUserStr(Context context, String userStr)
	{
		// Only rows of this login are removed. The table is created first, so on a fresh install
		// nothing is deleted and the database is closed again.
		createDeviceTable(context);
		try 
		{
			// 打开或创建数据库	
			SQLiteDatabase _SQLiteDatabase=context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);

			// SQL语句
			String sql = String.format("DELETE FROM Devices WHERE userStr = ?");
			
			// 根据userStr删除数据
			_SQLiteDatabase.execSQL(sql, new Object[]{userStr});
							
			// 关闭数据库
			_SQLiteDatabase.close();
		} 
		catch (Exception e) 
		{
			System.out.println(e);
		}
	}
	
	
	/*******************  添加一个设备  *******************/
	public void addDevices(Context context, DeviceStatusModel deviceStatusMode, String userStr)
	{
		try 
		{
			SQLiteDatabase _SQLiteDatabase=context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			
			_SQLiteDatabase.execSQL("CREATE TABLE if not exists Devices "
									+ "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
									+ "[id] INTEGER,"
									+ "[name] text,"
									+ "[groupID] INTEGER,"
									+ "[car] text,"
									+ "[status] INTEGER,"
									+ "[icon] text,"
									+ "[userStr] text,"
									+ "[lat] text,"
									+ "[lng] text,"
									+ "[acc] INTEGER,"
									+ "[isGT08] INTEGER,"
									+ "[isShowAcc] INTEGER)");
			
			// indexId is passed as NULL so SQLite assigns the next autoincrement key, and the
			// twelve placeholders follow the column order of the CREATE statement. Nothing checks
			// for an existing row with the same id and userStr, so adding the same device twice
			// stores two rows.
			_SQLiteDatabase.execSQL("INSERT INTO Devices VALUES (NULL,?,?,?,?,?,?,?,?,?,?,?,?)",
									new Object[] {
													deviceStatusMode.id,
													deviceStatusMode.name,
													deviceStatusMode.groupID,
													deviceStatusMode.car,
													deviceStatusMode.status,
													deviceStatusMode.icon,
													userStr,
													deviceStatusMode.lat,
													deviceStatusMode.lng,
													deviceStatusMode.acc,
													deviceStatusMode.isGT08,
													deviceStatusMode.isShowAcc
												});
			
			//关闭数据库
			_SQLiteDatabase.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	
	/*******************  修改一个设备  *******************/
	public void updateDevicesByDeviceIDAll(Context context, DeviceStatusSEModel deviceStatusSEMode, String userStr)
	{
		try 
		{
			// Only status, lat and lng change; name, group, icon and the other columns keep their
			// inserted values. Every row with this id and userStr is changed, and when none
			// matches nothing happens and no row is added. This method runs no CREATE statement,
			// so on a fresh install the missing table raises an error that the catch prints.
			SQLiteDatabase _SQLiteDatabase = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			
			// 修改sql
			String sql = String.format("UPDATE Devices SET status = ? ,lat = ? ,lng = ? WHERE id = ? AND userStr = ?");
			
			// 修改
			_SQLiteDatabase.execSQL(sql, new Object[] {
														deviceStatusSEMode.status,
														deviceStatusSEMode.lat,
														deviceStatusSEMode.lng,
														deviceStatusSEMode.id,
														userStr
													});
			
			// 关闭数据库
			_SQLiteDatabase.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	
	/******************* 根据设备状态查询设备 *******************/
	public int selDeviceByDeviceStatus(Context context, String userStr, int statusInt)
	{
		int count = 0;
		
		try
		{
			String sql = null;
			
			// statusInt picks the filter. Value 0 counts every row of the login, 1 counts stored
			// status 1 and 2, and 2 counts stored status 0, 3 and 4. Example: for rows with status
			// 1, 3 and 5, statusInt 0 gives 3, statusInt 1 gives 1 and statusInt 2 gives 1,
			// because 5 is in neither list. Any other statusInt leaves sql null.
			switch(statusInt)
			{
				//全部(statusInt = 0) 
				case 0:
					sql = String.format("SELECT * FROM Devices Where userStr = ?");
					break;
					
				//在线(statusInt = 1) 
				case 1:
					sql = String.format("SELECT * FROM Devices Where status IN (1,2) AND userStr = ?");
					break;
					
				//离线(statusInt = 2) 
				case 2:
					sql = String.format("SELECT * FROM Devices Where status IN (0,3,4) AND userStr = ?");
					break;
			}
			
			// This method does not create the table first, so before any device has been stored
			// the query fails and the catch leaves the count at 0.
			SQLiteDatabase _SQLiteDatabase = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			
			Cursor cursor = _SQLiteDatabase.rawQuery(sql, new String[]{userStr});
			
			count = cursor.getCount();
			
			cursor.close();
			
			_SQLiteDatabase.close();
		}	
		catch(Exception e)
		{
			System.out.println(e);
		}
			
		return count;
	}
	
	
	/******************* 根据分组ID与设备状态查询设备 *******************/
	public ArrayList<DeviceStatusModel> selDeviceByGroupIDAndStatusInt(Context context, int groupID, int statusInt,String userStr)
	{
		ArrayList<DeviceStatusModel> _ArrayListDeviceStatus = new ArrayList<DeviceStatusModel>();
		
		try
		{
			String sql = null;
			SQLiteDatabase _SQLiteDatabase = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// Creating the table first means that on a fresh install the query returns an empty
			// list rather than printing an error.
			_SQLiteDatabase.execSQL("CREATE TABLE if not exists Devices "
									+ "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
									+ "[id] INTEGER,"
									+ "[name] text,"
									+ "[groupID] INTEGER,"
									+ "[car] text,"
									+ "[status] INTEGER,"
									+ "[icon] text,"
									+ "[userStr] text,"
									+ "[lat] text,"
									+ "[lng] text,"
									+ "[acc] INTEGER,"
									+ "[isGT08] INTEGER,"
									+ "[isShowAcc] INTEGER)");
			
			// Uses the same status mapping as selDeviceByDeviceStatus, narrowed to one group.
			// groupID is an int, so it is joined into the SQL text while userStr stays a bound
			// argument. Example: groupID 7 with statusInt 1 gives "... groupID = 7 AND status IN
			// (1,2) AND userStr = ?".
			switch(statusInt)
			{	
				//全部(statusInt = 0) 
				case 0:
					sql = String.format("SELECT * FROM Devices Where groupID = " + groupID + " AND userStr = ?");
					break;
					
				//在线(statusInt = 1) 
				case 1:
					sql = String.format("SELECT * FROM Devices Where groupID = " + groupID + " AND status IN (1,2) AND userStr = ?");
					break;
					
				//离线(statusInt = 2) 
				case 2:
					sql = String.format("SELECT * FROM Devices Where groupID = " + groupID + " AND status IN (0,3,4) AND userStr = ?");
					break;
			}
			
			Cursor _Cursor = _SQLiteDatabase.rawQuery(sql, new String[]{userStr});

			// Each row becomes a new model. Columns are looked up by name, so their position in
			// the table does not matter here, and indexId and userStr are not copied into the
			// model.
			while(_Cursor.moveToNext())
			{
				DeviceStatusModel _DeviceStatus = new DeviceStatusModel();
				_DeviceStatus.id = _Cursor.getInt(_Cursor.getColumnIndex("id"));
				_DeviceStatus.name = _Cursor.getString(_Cursor.getColumnIndex("name"));
				_DeviceStatus.groupID = _Cursor.getInt(_Cursor.getColumnIndex("groupID"));
				_DeviceStatus.car = _Cursor.getString(_Cursor.getColumnIndex("car"));
				_DeviceStatus.status = _Cursor.getInt(_Cursor.getColumnIndex("status"));
				_DeviceStatus.icon = _Cursor.getString(_Cursor.getColumnIndex("icon"));
				_DeviceStatus.lat = _Cursor.getString(_Cursor.getColumnIndex("lat"));
				_DeviceStatus.lng = _Cursor.getString(_Cursor.getColumnIndex("lng"));
				_DeviceStatus.acc = _Cursor.getInt(_Cursor.getColumnIndex("acc"));
				_DeviceStatus.isGT08 = _Cursor.getInt(_Cursor.getColumnIndex("isGT08"));
				_DeviceStatus.isShowAcc = _Cursor.getInt(_Cursor.getColumnIndex("isShowAcc"));
				
				_ArrayListDeviceStatus.add(_DeviceStatus);
			}
			
			_Cursor.close(); 
			_SQLiteDatabase.close();
		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}
	
		// The list is created before the try, so if a step throws partway through the loop, the
		// rows already read are still returned.
		return _ArrayListDeviceStatus;
	}
	
	 /*******************  根据名称或车牌查询设备  *******************/
	public ArrayList<DeviceStatusModel> searchDevice(Context context, String conditionStr, String userStr)
	{
		ArrayList<DeviceStatusModel> _ArrayListDeviceStatus = new ArrayList<DeviceStatusModel>();
		
		try
		{	
			SQLiteDatabase _SQLiteDatabase = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			
			_SQLiteDatabase.execSQL("CREATE TABLE if not exists Devices "
									+ "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
									+ "[id] INTEGER,"
									+ "[name] text,"
									+ "[groupID] INTEGER,"
									+ "[car] text,"
									+ "[status] INTEGER,"
									+ "[icon] text,"
									+ "[userStr] text,"
									+ "[lat] text,"
									+ "[lng] text,"
									+ "[acc] INTEGER,"
									+ "[isGT08] INTEGER,"
									+ "[isShowAcc] INTEGER)");
			
			String sql = "SELECT * FROM Devices Where (name Like ? OR car Like ?) AND userStr = ?";

			// The search text is wrapped in % on both sides and bound to both LIKE placeholders,
			// so a device matches when its name or its car field contains the text anywhere.
			// Example: "12" matches car "A12345" as well as name "Truck 12". SQLite's default LIKE
			// ignores case for ASCII letters. An empty search text becomes "%%" and returns every
			// row of the login whose name or car is not null.
			Cursor _Cursor = _SQLiteDatabase.rawQuery(sql, new String[]{"%" + conditionStr + "%", "%" + conditionStr + "%", userStr});
			
			while(_Cursor.moveToNext())
			{
				DeviceStatusModel _DeviceStatus = new DeviceStatusModel();
				_DeviceStatus.id = _Cursor.getInt(_Cursor.getColumnIndex("id"));
				_DeviceStatus.name = _Cursor.getString(_Cursor.getColumnIndex("name"));
				_DeviceStatus.groupID = _Cursor.getInt(_Cursor.getColumnIndex("groupID"));
				_DeviceStatus.car = _Cursor.getString(_Cursor.getColumnIndex("car"));
				_DeviceStatus.status = _Cursor.getInt(_Cursor.getColumnIndex("status"));
				_DeviceStatus.icon = _Cursor.getString(_Cursor.getColumnIndex("icon"));
				_DeviceStatus.lat = _Cursor.getString(_Cursor.getColumnIndex("lat"));
				_DeviceStatus.lng = _Cursor.getString(_Cursor.getColumnIndex("lng"));
				_DeviceStatus.acc = _Cursor.getInt(_Cursor.getColumnIndex("acc"));
				_DeviceStatus.isGT08 = _Cursor.getInt(_Cursor.getColumnIndex("isGT08"));
				_DeviceStatus.isShowAcc = _Cursor.getInt(_Cursor.getColumnIndex("isShowAcc"));
				
				_ArrayListDeviceStatus.add(_DeviceStatus);
			}
			
			_Cursor.close();
			_SQLiteDatabase.close();
		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}
			
		return _ArrayListDeviceStatus;
	}
	
	
	/*******************  获取设备经纬度的方法  *******************/
	public ArrayList<DeviceStatusModel> getDeviceLocation(Context context, String userStr)
	{
		ArrayList<DeviceStatusModel> _ArrayListDeviceStatus = new ArrayList<DeviceStatusModel>();
		
		try
		{
			SQLiteDatabase _SQLiteDatabase=context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			
			_SQLiteDatabase.execSQL("CREATE TABLE if not exists Devices "
					+ "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[name] text,"
					+ "[groupID] INTEGER,"
					+ "[car] text,"
					+ "[status] INTEGER,"
					+ "[icon] text,"
					+ "[userStr] text,"
					+ "[lat] text,"
					+ "[lng] text,"
					+ "[acc] INTEGER,"
					+ "[isGT08] INTEGER,"
					+ "[isShowAcc] INTEGER)");

			// SQL语句
			String sql = String.format("SELECT * FROM Devices WHERE userStr = ?");
			
			Cursor _Cursor = _SQLiteDatabase.rawQuery(sql, new String[]{userStr});

			// Reads every column of every device of this login, not only lat and lng, using the
			// same row mapping as the other queries.
			while(_Cursor.moveToNext())
			{
				DeviceStatusModel _DeviceStatus = new DeviceStatusModel();
				_DeviceStatus.id = _Cursor.getInt(_Cursor.getColumnIndex("id"));
				_DeviceStatus.name = _Cursor.getString(_Cursor.getColumnIndex("name"));
				_DeviceStatus.groupID = _Cursor.getInt(_Cursor.getColumnIndex("groupID"));
				_DeviceStatus.car = _Cursor.getString(_Cursor.getColumnIndex("car"));
				_DeviceStatus.status = _Cursor.getInt(_Cursor.getColumnIndex("status"));
				_DeviceStatus.icon = _Cursor.getString(_Cursor.getColumnIndex("icon"));
				_DeviceStatus.lat = _Cursor.getString(_Cursor.getColumnIndex("lat"));
				_DeviceStatus.lng = _Cursor.getString(_Cursor.getColumnIndex("lng"));
				_DeviceStatus.acc = _Cursor.getInt(_Cursor.getColumnIndex("acc"));
				_DeviceStatus.isGT08 = _Cursor.getInt(_Cursor.getColumnIndex("isGT08"));
				_DeviceStatus.isShowAcc = _Cursor.getInt(_Cursor.getColumnIndex("isShowAcc"));
				
				_ArrayListDeviceStatus.add(_DeviceStatus);
			}
			
			_Cursor.close(); 
			_SQLiteDatabase.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return _ArrayListDeviceStatus;
	}
}
