/*
 * Turns JSON reply strings into the app's model objects, lists, maps and single values, with one
 * public method per reply shape. Each method parses its argument with org.json, reads fixed keys
 * and copies them into a new model or list. Some methods also unpack comma-, pipe- or
 * dash-separated text held in a "content" field. Parse state lives in instance fields that every
 * method overwrites, and several methods build their result in a field and return that field. A
 * JSONException is caught, its stack trace printed, and whatever has been built so far is
 * returned; in the alarm-clock and class-time readers, index errors from splitting text are not
 * caught by that handler and reach the caller.
 */
package com.peltera.NewestGps2013_Baidu_gax.util;

import android.util.Log;

import com.peltera.NewestGps2013_Baidu_gax.model.AvgFuelModel;
import com.peltera.NewestGps2013_Baidu_gax.model.ClassTimeModel;
import com.peltera.NewestGps2013_Baidu_gax.model.ClockModel;
import com.peltera.NewestGps2013_Baidu_gax.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu_gax.model.DeviceHistoryModel;
import com.peltera.NewestGps2013_Baidu_gax.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_gax.model.DeviceLanguageModel;
import com.peltera.NewestGps2013_Baidu_gax.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_gax.model.DeviceStatusSEModel;
import com.peltera.NewestGps2013_Baidu_gax.model.DistanceModel;
import com.peltera.NewestGps2013_Baidu_gax.model.DrivingDestinationModel;
import com.peltera.NewestGps2013_Baidu_gax.model.DrivingModel;
import com.peltera.NewestGps2013_Baidu_gax.model.FaultModel;
import com.peltera.NewestGps2013_Baidu_gax.model.GeofenceModel;
import com.peltera.NewestGps2013_Baidu_gax.model.MonthStatisModel;
import com.peltera.NewestGps2013_Baidu_gax.model.PhoneModel;
import com.peltera.NewestGps2013_Baidu_gax.model.PhoneNumberModel;
import com.peltera.NewestGps2013_Baidu_gax.model.StepModel;
import com.peltera.NewestGps2013_Baidu_gax.model.TimeZoneInfoModel;
import com.peltera.NewestGps2013_Baidu_gax.model.TotalFuelModel;
import com.peltera.NewestGps2013_Baidu_gax.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu_gax.model.TumbleAndStepsModel;
import com.peltera.NewestGps2013_Baidu_gax.model.UserGroupModel;
import com.peltera.NewestGps2013_Baidu_gax.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_gax.model.VehicleConditionAnalysisModel;
import com.peltera.NewestGps2013_Baidu_gax.model.WarmListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResolveData {

	/**
	 * Scratch objects for the outer reply and for the current nested object or array element;
	 * every method reassigns them, so they only ever describe the most recent parse.
	 */
	private JSONObject jsonObject, jsonObjectTemp;
	/**
	 * state is shared by the int readers returnMessagetype, returnDeviceID, returnStep,
	 * returnState, returnaw and returnOrderStatus. A failed parse leaves it untouched, so such a
	 * reader then returns the previous call's value, or 0 on a fresh instance. arrayLength is
	 * rewritten by each array reader before its loop.
	 */
	private int state,arrayLength,LastLocID;
	/**
	 * The two Str fields hold the raw nested JSON text pulled out by returnDeviceModel and
	 * returnUserModel before it is parsed a second time.
	 */
	private String deviceInfoStr, userInfoStr, lastDeviceUtcDate;
	/**
	 * The model and list fields below are where the matching methods build their results. Because
	 * each of those methods returns the field, a parse that fails before the new object is created
	 * hands back the object from an earlier call, or null if there was none.
	 */
	private UserInfoModel userInfo;
	private DeviceInfoModel deviceInfo;
	private UserGroupModel userGroup;
	private ArrayList<DeviceStatusModel> deviceList;
	private ArrayList<DeviceStatusSEModel> deviceSEList;
	private ArrayList<UserGroupModel> groupList;
	private DeviceStatusModel deviceStatus;
	private DeviceStatusSEModel deviceStatusSE;
	private TrackingModel trackingMod;
	private ArrayList<DeviceHistoryModel> deviceHistoryList;
	private DeviceHistoryModel deviceHistory;
	private ArrayList<WarmListModel> warmList;
	private WarmListModel warmListMod;
	private VehicleConditionAnalysisModel VehicleConditionAnalysisModel;
	private FaultModel faultModel;
	private DrivingModel drivingModel;
	private ArrayList<FaultModel> faultList;
	private ArrayList<DrivingDestinationModel> drivingDestinationList;
	private DrivingDestinationModel drivingDestinationModel;
	private MonthStatisModel monthStatisModel;
	private AvgFuelModel avgFuelModel;
	private TotalFuelModel totalFuelModel;
	private DistanceModel distanceModel;
	private ArrayList<String> fuelLvList, totalLvList, distanceList;
	private ArrayList<StepModel> stepList;
	private StepModel stepModel;
	private DeviceDetailModel deviceDetail;
	
	/**
	 * Returns the reply's integer "Type"; org.json's getInt also accepts a numeric string such as
	 * "3".
	 */
	public int returnMessagetype(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			state = jsonObject.getInt("Type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}
	
	/**
	 * Same pattern for the lower-case key "deviceid", unlike the "deviceID" read inside
	 * returnDeviceModel.
	 */
	public int returnDeviceID(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			state = jsonObject.getInt("deviceid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}
	
	/**
	 * Reads "allsteps" as an int through the shared state field.
	 */
	public int returnStep(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			state = jsonObject.getInt("allsteps");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}
	
	/**
	 * Reads "state" as an int through the shared state field.
	 */
	public int returnState(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			state = jsonObject.getInt("state");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}
	
	/**
	 * Keeps its result in a local, so a failed parse returns the empty string rather than an
	 * earlier value; getString also turns a numeric result into its text.
	 */
	public String returnOrderResult(String dataStr){
		String result = "";
		try {
			jsonObject = new JSONObject(dataStr);
			result = jsonObject.getString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reads "aw" as a number. returnawStr reads the same key as text, which works whether the
	 * reply holds a number or a string, while this method fails on non-numeric text and falls back
	 * to the shared state value.
	 */
	public int returnaw(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			state = jsonObject.getInt("aw");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}
	
	public String returnawStr(String dataStr){
		String aw = "";
		try {
			jsonObject = new JSONObject(dataStr);
			aw = jsonObject.getString("aw");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return aw;
	}
	
	/**
	 * Reads "status" as an int into the shared state field. returnStatus, despite its name, reads
	 * a different reply shape.
	 */
	public int returnOrderStatus(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			state = jsonObject.getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}
	
	/**
	 * Fills a new DeviceDetailModel from top-level keys, in the order shown. If a key such as
	 * "carNum" is missing, the model comes back with only the fields before it set.
	 */
	public DeviceDetailModel returnDeviceDetailModel(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			deviceDetail = new DeviceDetailModel();
			deviceDetail.id = jsonObject.getInt("id");
			deviceDetail.speedLimit = jsonObject.getInt("speedLimit");
			deviceDetail.name = jsonObject.getString("name");
			deviceDetail.sn = jsonObject.getString("sn");
			deviceDetail.type = jsonObject.getString("type");
			deviceDetail.phone = jsonObject.getString("phone");
			deviceDetail.carNum = jsonObject.getString("carNum");
			deviceDetail.userName = jsonObject.getString("userName");
			deviceDetail.cellPhone = jsonObject.getString("cellPhone");
			deviceDetail.hireExpireTime = jsonObject.getString("hireExpireTime");
			deviceDetail.createTime = jsonObject.getString("createTime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceDetail;
	}
	
	
	/**
	 * Returns the int "lastLocationID" through its own field. A failed parse returns the last ID
	 * this instance read, or 0 at first.
	 */
	public int returnLastLocID(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			LastLocID = jsonObject.getInt("lastLocationID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return LastLocID;
	}
	
	/**
	 * Returns "lastDeviceUtcDate" as text through its own field. On failure the earlier value, or
	 * null, comes back.
	 */
	public String returnLastDeviceUtcDate(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			lastDeviceUtcDate = jsonObject.getString("lastDeviceUtcDate");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lastDeviceUtcDate;
	}
	
	/**
	 * Builds a UserInfoModel from the "userInfo" member, which is fetched as text and parsed
	 * again. org.json's getString returns a nested object's JSON text, so this works whether the
	 * server sends an object or a string of JSON.
	 */
	public UserInfoModel returnUserModel(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			userInfoStr = jsonObject.getString("userInfo");
			// Logs the whole nested record at info level before it is parsed.
			Log.i("userInfo", userInfoStr);
			jsonObjectTemp = new JSONObject(userInfoStr);
			userInfo = new UserInfoModel();
			userInfo.userID = jsonObjectTemp.getInt("userID");
			userInfo.userName = jsonObjectTemp.getString("userName");
			userInfo.loginName = jsonObjectTemp.getString("loginName");
			userInfo.timeZone = jsonObjectTemp.getString("timeZone");
			userInfo.DeviceID = jsonObjectTemp.getInt("DeviceID");
			userInfo.DeviceName = jsonObjectTemp.getString("DeviceName");
			userInfo.model = jsonObjectTemp.getInt("model");
			userInfo.CommandList = jsonObjectTemp.getString("CommandList");
			// Email is optional: any exception reading it is swallowed, leaving the value the new
			// model starts with, and the fields read above stay set.
			try{
				userInfo.Email=jsonObjectTemp.getString("Email");
			}catch(Exception e){
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
	}
	
	/**
	 * Same two-step parse as returnUserModel, for the "deviceInfo" member; only deviceID,
	 * deviceName and timeZone are read.
	 */
	public DeviceInfoModel returnDeviceModel(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			deviceInfoStr = jsonObject.getString("deviceInfo");
			Log.i("deviceInfo", deviceInfoStr);
			jsonObjectTemp = new JSONObject(deviceInfoStr);
			deviceInfo = new DeviceInfoModel();
			deviceInfo.deviceID = jsonObjectTemp.getInt("deviceID");
			deviceInfo.deviceName = jsonObjectTemp.getString("deviceName");
			deviceInfo.timeZone = jsonObjectTemp.getString("timeZone");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceInfo;
	}
	
	/**
	 * Reads the "G29Report" array into a fresh local list. A failure yields an empty list, or the
	 * entries parsed before the bad one, and never an older result.
	 */
	public ArrayList<TumbleAndStepsModel> returnTumbleAndStepsModelList(String dataStr){
		ArrayList<TumbleAndStepsModel> tumbleAndStepsModelList = new ArrayList<TumbleAndStepsModel>();
		TumbleAndStepsModel tumbleAndStepsModel;
		try {
			jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("G29Report");
			arrayLength = jsonArray.length();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					// Steps and Tumble are read as ints and Created as text; if any of them is
					// missing, the loop ends there.
					jsonObjectTemp = jsonArray.getJSONObject(i);
					tumbleAndStepsModel = new TumbleAndStepsModel();
					tumbleAndStepsModel.Steps = jsonObjectTemp.getInt("Steps");
					tumbleAndStepsModel.Tumble = jsonObjectTemp.getInt("Tumble");
					tumbleAndStepsModel.Created = jsonObjectTemp.getString("Created");
					tumbleAndStepsModelList.add(tumbleAndStepsModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tumbleAndStepsModelList;
	}
	
	/**
	 * Parses the "arr" array of devices into DeviceStatusModel entries. The list is created only
	 * after "arr" is found, so a reply without it returns the list from an earlier call, or null
	 * on first use. A bad entry stops the loop, and the entries before it are returned.
	 */
	public ArrayList<DeviceStatusModel> returnDeviceList(String dataStr){
		Log.i("returnDeviceList", dataStr);

		try {
			jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			deviceList = new ArrayList<DeviceStatusModel>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					deviceStatus = new DeviceStatusModel();
					deviceStatus.id = jsonObjectTemp.getInt("id");
					deviceStatus.name = jsonObjectTemp.getString("name");
					deviceStatus.car = jsonObjectTemp.getString("car");
					deviceStatus.status = jsonObjectTemp.getInt("status");
					deviceStatus.model = jsonObjectTemp.getInt("model");
					deviceStatus.icon = jsonObjectTemp.getString("icon");
					deviceStatus.groupID = jsonObjectTemp.getInt("groupID");
					// The JSON keys latitude and longitude go into the lat and lng fields and stay
					// text rather than numbers.
					deviceStatus.lat = jsonObjectTemp.getString("latitude");
					deviceStatus.lng = jsonObjectTemp.getString("longitude");
					deviceStatus.acc = jsonObjectTemp.getInt("acc");
					deviceStatus.isShowAcc = jsonObjectTemp.getInt("isShowAcc");
					deviceStatus.phoneNumber = jsonObjectTemp.getString("phoneNumber");
					deviceList.add(deviceStatus);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceList;
	}
	
	/**
	 * Lighter version of returnDeviceList that reads only id, status, position, acc and model for
	 * each element of "arr". A missing array or a failing entry is handled the same way.
	 */
	public ArrayList<DeviceStatusSEModel> returnDeviceSEList(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			deviceSEList = new ArrayList<DeviceStatusSEModel>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					deviceStatusSE = new DeviceStatusSEModel();
					deviceStatusSE.id = jsonObjectTemp.getInt("id");
					deviceStatusSE.status = jsonObjectTemp.getInt("status");
					deviceStatusSE.lat=jsonObjectTemp.getString("latitude");
					deviceStatusSE.lng=jsonObjectTemp.getString("longitude");
					deviceStatusSE.acc=jsonObjectTemp.getInt("acc");
					deviceStatusSE.model=jsonObjectTemp.getInt("model");
					deviceSEList.add(deviceStatusSE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceSEList;
	}
	
	/**
	 * Turns each "arr" element into a UserGroupModel holding just id and name, with the same rules
	 * for a missing array.
	 */
	public ArrayList<UserGroupModel> returnGroupList(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			groupList = new ArrayList<UserGroupModel>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					userGroup = new UserGroupModel();
					userGroup.id = jsonObjectTemp.getInt("id");
					userGroup.name = jsonObjectTemp.getString("name");
					groupList.add(userGroup);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return groupList;
	}
	
	/**
	 * Copies one position report from top-level keys into a new TrackingModel. Both the
	 * latitude/longitude pair and the olatitude/olongitude pair are kept as text, as are speed and
	 * distance, while course and the status codes are read as ints.
	 */
	public TrackingModel returnTracking(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			trackingMod = new TrackingModel();
			trackingMod.deviceUtcDate = jsonObject.getString("deviceUtcDate");
			trackingMod.latitude = jsonObject.getString("latitude");
			trackingMod.longitude = jsonObject.getString("longitude");
			trackingMod.olatitude = jsonObject.getString("olatitude");
			trackingMod.olongitude = jsonObject.getString("olongitude");
			trackingMod.speed = jsonObject.getString("speed");
			trackingMod.course = jsonObject.getInt("course");
			trackingMod.isStop = jsonObject.getInt("isStop");
			trackingMod.icon = jsonObject.getString("icon");
			trackingMod.distance = jsonObject.getString("distance");
			trackingMod.acc = jsonObject.getInt("acc");
			trackingMod.status = jsonObject.getInt("status");
			trackingMod.GPS = jsonObject.getInt("GPS");
			trackingMod.GSM = jsonObject.getInt("GSM");
			trackingMod.Battery = jsonObject.getInt("Battery");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return trackingMod;
	}
	
	/**
	 * Reads the "devices" array into history points. Apart from the integer id, every value,
	 * including coordinates and the short-named ones, is stored as text exactly as sent.
	 */
	public ArrayList<DeviceHistoryModel> returnDeviceHistoryList(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("devices");
			arrayLength = jsonArray.length();
			deviceHistoryList = new ArrayList<DeviceHistoryModel>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					deviceHistory = new DeviceHistoryModel();
					deviceHistory.date = jsonObjectTemp.getString("date");
					deviceHistory.lat = jsonObjectTemp.getString("lat");
					deviceHistory.lng = jsonObjectTemp.getString("lng");
					deviceHistory.s = jsonObjectTemp.getString("s");
					deviceHistory.c = jsonObjectTemp.getString("c");
					deviceHistory.stop = jsonObjectTemp.getString("stop");
					deviceHistory.stm = jsonObjectTemp.getString("stm");
					deviceHistory.i = jsonObjectTemp.getString("i");
					deviceHistory.id = jsonObjectTemp.getInt("id");
					deviceHistoryList.add(deviceHistory);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceHistoryList;
	}
	
	/**
	 * Parses the "arr" array into WarmListModel entries, logging each geoName as it goes; model is
	 * read as text here although other device readers take it as an int.
	 */
	public ArrayList<WarmListModel> returnWarmList(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			warmList = new ArrayList<WarmListModel>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					warmListMod = new WarmListModel();
					warmListMod.id = jsonObjectTemp.getInt("id");
					warmListMod.name = jsonObjectTemp.getString("name");
					warmListMod.model = jsonObjectTemp.getString("model");
					warmListMod.notificationType = jsonObjectTemp.getInt("notificationType");
					warmListMod.geoName= jsonObjectTemp.getString("geoName");
					warmListMod.deviceDate = jsonObjectTemp.getString("deviceDate");
					warmListMod.createDate = jsonObjectTemp.getString("createDate");
					Log.i("returnWarmList_geoName", warmListMod.geoName);
					warmList.add(warmListMod);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return warmList;
	}
	
	
	
	/**
	 * Scans "setinfo" and returns the integer "content" of its last element, since every pass
	 * overwrites status. It returns -1 for an empty array or a missing key. If a later element
	 * fails, the value from the element before it is returned. Example: [{content:1},{content:0}]
	 * gives 0.
	 */
	public int returnStatus(String dataStr){
		int status = -1;
		try {
			jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("setinfo");
			arrayLength = jsonArray.length();
			if(arrayLength != 0){
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					status = jsonObjectTemp.getInt("content");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return status;
	}
	
	/**
	 * Sorts "setinfo" elements by their integer type. Type 1 fills the two family numbers and type
	 * 2 fills the three SOS numbers, each from comma-separated "content"; other types are skipped.
	 * A later element of the same type overwrites only the slots it provides.
	 */
	public PhoneNumberModel returnPhoneNumberModel(String dataStr){
		PhoneNumberModel phoneNumberModel = new PhoneNumberModel();
		try {
			jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("setinfo");
			arrayLength = jsonArray.length();
			if(arrayLength != 0){
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					if(jsonObjectTemp.getInt("type") == 1)
					{
						// 家庭电话
						String FamilyPhones=jsonObjectTemp.getString("content");
						// An empty content leaves both family numbers as the new model starts
						// them.
						if(!FamilyPhones.equals("")){
							Log.i("Number",FamilyPhones);
								// split drops trailing empty strings, so "A," gives one element.
								// Each slot is read in its own try, so a short list only leaves
								// the missing slot unset, and any third value is ignored. Example:
								// "A,B,C" sets A and B.
								String[] Familylist=FamilyPhones.split(",");
								Log.i("Number",String.valueOf(Familylist.length));
								try{
									phoneNumberModel.Familynumber1=Familylist[0];	
								}catch(Exception e){}
								try{
									phoneNumberModel.Familynumber2=Familylist[1];
								}catch(Exception e){}
								Log.i("Number","Familynumber1="+phoneNumberModel.Familynumber1
										+",Familynumber2="+phoneNumberModel.Familynumber2);
						}
					}else if(jsonObjectTemp.getInt("type") == 2){
						// sos
						String SOSPhones=jsonObjectTemp.getString("content");
						if(!SOSPhones.equals("")){
							Log.i("Number",SOSPhones);
								// Same scheme with three slots: "A,B" sets SOSnumber1 and
								// SOSnumber2 and leaves SOSnumber3 unset, while a fourth value is
								// ignored.
								String[] SOSlist=SOSPhones.split(",");
								Log.i("Number",String.valueOf(SOSlist.length));
								try{
									phoneNumberModel.SOSnumber1=SOSlist[0];
								}catch(Exception e){}
								try{
									phoneNumberModel.SOSnumber2=SOSlist[1];
								}catch(Exception e){}
								try{
									phoneNumberModel.SOSnumber3=SOSlist[2];
								}catch(Exception e){}
								Log.i("Number","SOSnumber1="+phoneNumberModel.SOSnumber1
										+",SOSnumber2="+phoneNumberModel.SOSnumber2
										+",SOSnumber3="+phoneNumberModel.SOSnumber3);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return phoneNumberModel;
	}
	
	/**
	 * Builds one PhoneModel per "setinfo" element. id and type are copied as text, and "content"
	 * is split on commas into no, name and phone, in that order. Example: content "1,X,9" gives no
	 * "1", name "X" and phone "9".
	 */
	public List<PhoneModel> returnPhoneModelList(String dataStr){
		List<PhoneModel> phoneModelsList=new ArrayList<PhoneModel>();
		try {
			jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("setinfo");
			arrayLength = jsonArray.length();
			if(arrayLength != 0){
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					PhoneModel phoneModel=new PhoneModel(); 
					Log.i("phoneModel","id"+jsonObjectTemp.getString("id"));
					phoneModel.id=jsonObjectTemp.getString("id");
					Log.i("phoneModel","type"+jsonObjectTemp.getString("type"));
					phoneModel.type=jsonObjectTemp.getString("type");
					String content=jsonObjectTemp.getString("content");
					Log.i("phoneModel","content"+content);
					String[] phoneModellist=content.split(",");
					// Each slot is guarded separately, so content with fewer than three parts
					// leaves the later fields unset instead of failing the whole list; parts after
					// the third are ignored.
					try{
						phoneModel.no=phoneModellist[0];
						Log.i("phoneModel","no"+phoneModel.no);
					}catch(Exception e){
						
					}
					try{
						phoneModel.name=phoneModellist[1];
						Log.i("phoneModel","name"+phoneModel.name);
					}catch(Exception e){
						
					}
					try{
						phoneModel.phone=phoneModellist[2];
						Log.i("phoneModel","phone"+phoneModel.phone);
					}catch(Exception e){
						
					}
					 
					phoneModelsList.add(phoneModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return phoneModelsList;
	}
	
	/**
	 * Each "setinfo" content holds comma-separated alarms. Each alarm is split on '|' into type,
	 * switch, a four-digit HHMM time and a seven-character day string. Example: "1|1|0730|1111100"
	 * becomes typeStr "1", switchStr "1", clockTimeStr "07:30" and a weeklist of the characters
	 * "1","1","1","1","1","0","0". Alarms from all elements go into one list.
	 */
	public List<ClockModel> returnClockModelList(String dataStr){
		List<ClockModel> clockModelList=new ArrayList<ClockModel>();
		try {
			jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("setinfo");
			arrayLength = jsonArray.length();
			if(arrayLength != 0){
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					String Clock=jsonObjectTemp.getString("content");
					if(!Clock.equals("")){
						String[] clockModellist=Clock.split(",");
						for (int j = 0; j < clockModellist.length; j++) {
						Log.i("getAlarmClock","clockModellist[j]="+clockModellist[j]);
						// Turning '|' into ',' lets one split handle the alarm's fields after the
						// outer comma split. Each alarm needs at least four parts, a time of at
						// least four characters and a day string of at least seven. Otherwise an
						// index exception, which the JSONException handler does not catch, reaches
						// the caller.
						String[] clockModeldetial=clockModellist[j].toString().replace('|', ',').split(",");
						Log.i("getAlarmClock","clockModeldetial size="+clockModeldetial.length);
						ClockModel clockModel=new ClockModel();
						clockModel.typeStr=clockModeldetial[0];
						Log.i("getAlarmClock","typeStr="+clockModel.typeStr);
						clockModel.switchStr=clockModeldetial[1];
						Log.i("getAlarmClock","switchStr="+clockModel.switchStr);
						clockModel.clockTimeStr=clockModeldetial[2].substring(0,2)+":"+clockModeldetial[2].substring(2,4);
						Log.i("getAlarmClock","clockTimeStr="+clockModel.clockTimeStr);
						// Only the first seven characters of the day string are used, each
						// becoming its own one-character String.
						String[] weeklist=new String[]{String.valueOf(clockModeldetial[3].charAt(0)),String.valueOf(clockModeldetial[3].charAt(1)),String.valueOf(clockModeldetial[3].charAt(2)),
								String.valueOf(clockModeldetial[3].charAt(3)),String.valueOf(clockModeldetial[3].charAt(4)),String.valueOf(clockModeldetial[3].charAt(5)),
								String.valueOf(clockModeldetial[3].charAt(6))};
						clockModel.weeklist=weeklist;
						clockModelList.add(clockModel);	
						for(int k=0;k<clockModel.weeklist.length;k++){
							Log.i("getAlarmClock","week="+clockModel.weeklist[k]);
						}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return clockModelList;
	}
	
	/**
	 * Each "setinfo" content is a comma list whose ranges are written start-end and split on '-'.
	 * Entries from every element are appended to one list in order.
	 */
	public List<ClassTimeModel> returnClassTimeModel(String dataStr){
		List<ClassTimeModel> classTimeModelList=new ArrayList<ClassTimeModel>();
		try {
			jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("setinfo");
			arrayLength = jsonArray.length();
			if(arrayLength != 0){
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					String classTimes=jsonObjectTemp.getString("content");
					if(!classTimes.equals("")){
						String[] classTimeModellist=classTimes.split(",");
						// each entry takes three fields: morning range, afternoon range, switch;
						// at most seven entries, and only whole triples are read
						for (int j = 0; j < 21 && j + 2 < classTimeModellist.length; j++) {
							Log.i("classTimeModel","J="+j);
							ClassTimeModel classTimeModel=new ClassTimeModel();
							// A range without '-' has one part, so reading shangwu[1] throws an
							// index exception that escapes the JSONException handler to the
							// caller; the afternoon range below has the same requirement.
							String[] shangwu=classTimeModellist[j].split("-");
							Log.i("classTimeModel","shangwuStart="+shangwu[0]);
							classTimeModel.shangwuStart=shangwu[0];
							Log.i("classTimeModel","shangwuEnd="+shangwu[1]);
							classTimeModel.shangwuEnd=shangwu[1];
							String[] xiawu=classTimeModellist[j+1].split("-");
							Log.i("classTimeModel","xiawuStart="+xiawu[0]);
							classTimeModel.xiawuStart=xiawu[0];
							Log.i("classTimeModel","xiawuEnd="+xiawu[1]);
							classTimeModel.xiawuEnd=xiawu[1];
							Log.i("classTimeModel","Switch="+classTimeModellist[j+2]);
							classTimeModel.Switch=classTimeModellist[j+2];
							// Together with the loop's own j++, this moves j by three per entry,
							// to 0, 3, 6 … 18. Example:
							// "0800-1130,1400-1700,1,0800-1130,1400-1700,0" has six parts and
							// yields two models. A seventh part would be dropped because j=6 fails
							// j+2<7.
							j=j+2;
							classTimeModelList.add(classTimeModel);	
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return classTimeModelList;
	}
	
	/**
	 * The field named VehicleConditionAnalysisModel obscures the class of the same name in
	 * expressions. So VehicleConditionAnalysisModel.faultCountStr below sets a field on the
	 * instance, while new VehicleConditionAnalysisModel() still names the class. FaultCount comes
	 * from the top level; the other values come from "carStatus", which is fetched as text and
	 * parsed again, and all of them are kept as strings.
	 */
	public com.peltera.NewestGps2013_Baidu_gax.model.VehicleConditionAnalysisModel returnVehicleConditionAnalysis(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			VehicleConditionAnalysisModel = new VehicleConditionAnalysisModel();
			VehicleConditionAnalysisModel.faultCountStr = jsonObject.getString("FaultCount");
			jsonObjectTemp = new JSONObject(jsonObject.getString("carStatus"));
			VehicleConditionAnalysisModel.deviceUtcTimeStr = jsonObjectTemp.getString("deviceUtcTime");
			VehicleConditionAnalysisModel.vssStr = jsonObjectTemp.getString("vss");
			VehicleConditionAnalysisModel.rpmStr = jsonObjectTemp.getString("rpm");
			VehicleConditionAnalysisModel.ectStr = jsonObjectTemp.getString("ect");
			VehicleConditionAnalysisModel.vpwrStr = jsonObjectTemp.getString("vpwr");
			VehicleConditionAnalysisModel.loadingStr = jsonObjectTemp.getString("loading");
			VehicleConditionAnalysisModel.fuelLvStr = jsonObjectTemp.getString("fuelLv");
			VehicleConditionAnalysisModel.runTimeStr = jsonObjectTemp.getString("runTime");
			VehicleConditionAnalysisModel.fuelStr = jsonObjectTemp.getString("fuel");
			VehicleConditionAnalysisModel.distanceStr = jsonObjectTemp.getString("distance");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return VehicleConditionAnalysisModel;
	}
	
	/**
	 * Parses "arr" into FaultModel entries with an int id and text time, code and detail; the list
	 * follows the same missing-array rule as the other field-backed readers.
	 */
	public ArrayList<FaultModel> returnFaultList(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			faultList = new ArrayList<FaultModel>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					faultModel = new FaultModel();
					faultModel.id = jsonObjectTemp.getInt("id");
					faultModel.deviceUtcTimeStr = jsonObjectTemp.getString("deviceUtcTime");
					faultModel.faultCodeStr = jsonObjectTemp.getString("faultCode");
					faultModel.faultDetailStr = jsonObjectTemp.getString("faultDetail");
					faultList.add(faultModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return faultList;
	}
	
	/**
	 * Reads three top-level summary strings, then turns the "arr" elements into
	 * DrivingDestinationModel entries. The list is put into the model only when "arr" has at least
	 * one element, so for an empty array drivingDestinationList stays as the new model starts it.
	 * If any element fails to parse, the model comes back with the summary values but no list
	 * attached.
	 */
	public DrivingModel returnDrivingModel(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			drivingModel = new DrivingModel();
			drivingModel.dayFuelLvStr = jsonObject.getString("dayFuelLv");
			drivingModel.drivingDistanceStr = jsonObject.getString("drivingDistance");
			drivingModel.avgFuelStr = jsonObject.getString("avgFuel");
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			drivingDestinationList = new ArrayList<DrivingDestinationModel>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					drivingDestinationModel = new DrivingDestinationModel();
					drivingDestinationModel.beginDateStr = jsonObjectTemp.getString("beginDate");
					drivingDestinationModel.endDateStr = jsonObjectTemp.getString("endDate");
					drivingDestinationModel.distanceStr = jsonObjectTemp.getString("distance");
					drivingDestinationModel.formStr = jsonObjectTemp.getString("form");
					drivingDestinationModel.toStr = jsonObjectTemp.getString("to");
					drivingDestinationList.add(drivingDestinationModel);
				}
				drivingModel.drivingDestinationList = drivingDestinationList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return drivingModel;
	}
	
	/**
	 * Builds a fresh list of geofences, renaming JSON keys on the way in: geofenceID becomes id,
	 * fenceName becomes name and fenceType becomes AlarmType. radius is the only int read apart
	 * from the id.
	 */
	public ArrayList<GeofenceModel> returnGeofenceModelList(String dataStr){
		ArrayList<GeofenceModel> geofenceModelList = new ArrayList<GeofenceModel>();
		try {
			jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("geofences");
			arrayLength = jsonArray.length();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					GeofenceModel geofenceModel = new GeofenceModel();
					geofenceModel.id = jsonObjectTemp.getInt("geofenceID");
					geofenceModel.name = jsonObjectTemp.getString("fenceName");
					geofenceModel.remark = jsonObjectTemp.getString("remark");
					geofenceModel.latitude = jsonObjectTemp.getString("latitude");
					geofenceModel.longitude = jsonObjectTemp.getString("longitude");
					geofenceModel.radius = jsonObjectTemp.getInt("radius");
					geofenceModel.AlarmType = jsonObjectTemp.getString("fenceType");
					geofenceModel.createTime = jsonObjectTemp.getString("createTime");
					geofenceModelList.add(geofenceModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return geofenceModelList;
	}
	
	/**
	 * Copies five top-level strings into a new MonthStatisModel; a missing key leaves that field
	 * and the ones after it unset.
	 */
	public MonthStatisModel returnMonthStatisModel(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			monthStatisModel = new MonthStatisModel();
			monthStatisModel.avgSpeedStr = jsonObject.getString("avgSpeed");
			monthStatisModel.totalDistanceStr = jsonObject.getString("totalDistance");
			monthStatisModel.totalTimeStr = jsonObject.getString("totalTime");
			monthStatisModel.monthFuelLvStr = jsonObject.getString("monthFuelLv");
			monthStatisModel.monthFuelCostsStr = jsonObject.getString("monthFuelCosts");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return monthStatisModel;
	}
	
	/**
	 * Reads monthAvgFuel, then the "fuelLv" of each "arr" element into a string list. The list is
	 * attached to the model even when empty. A failing element leaves it unattached, so the model
	 * then carries no series.
	 */
	public AvgFuelModel returnAvgFuelModel(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			avgFuelModel = new AvgFuelModel();
			avgFuelModel.monthAvgFuelStr = jsonObject.getString("monthAvgFuel");
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			fuelLvList = new ArrayList<String>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					String fuelLvStr = jsonObjectTemp.getString("fuelLv");
					fuelLvList.add(fuelLvStr);
				}
			}
			avgFuelModel.fuelLvDataList = fuelLvList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return avgFuelModel;
	}
	
	/**
	 * Same shape as returnAvgFuelModel with three header values; the fuelLv series goes into
	 * totalFuelLvDataList under the same rule.
	 */
	public TotalFuelModel returnTotalModel(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			totalFuelModel = new TotalFuelModel();
			totalFuelModel.monthTotalDistanceStr = jsonObject.getString("monthTotalDistance");
			totalFuelModel.dayAvgDistanceStr = jsonObject.getString("dayAvgDistance");
			totalFuelModel.monthFuelCostsStr = jsonObject.getString("monthFuelCosts");
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			totalLvList = new ArrayList<String>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					String fuelLvStr = jsonObjectTemp.getString("fuelLv");
					totalLvList.add(fuelLvStr);
				}
			}
			totalFuelModel.totalFuelLvDataList = totalLvList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return totalFuelModel;
	}
	
	/**
	 * Same shape again, collecting each element's "distance" into distanceDataList after the two
	 * header values.
	 */
	public DistanceModel returnDistanceModel(String dataStr){
		try {
			jsonObject = new JSONObject(dataStr);
			distanceModel = new DistanceModel();
			distanceModel.monthTotalDistanceStr = jsonObject.getString("monthTotalDistance");
			distanceModel.dayAvgDistanceStr = jsonObject.getString("dayAvgDistance");
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			distanceList = new ArrayList<String>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					String distanceStr = jsonObjectTemp.getString("distance");
					distanceList.add(distanceStr);
				}
			}
			distanceModel.distanceDataList = distanceList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return distanceModel;
	}
	
	/**
	 * stepList is replaced before the try, unlike in the other field-backed list readers. So any
	 * failure returns this call's empty or partial list rather than an older one. Entries come
	 * from the "result" array, each with a date string and an int step count.
	 */
	public ArrayList<StepModel> returnStepList(String dataStr)
	{
		Log.v("returnStepList", "IN");
		stepList = new ArrayList<StepModel>();
		try {
			jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			arrayLength = jsonArray.length();
			Log.v("returnStepList", "arrayLength:"+arrayLength);
			Log.v("dataStr", dataStr);
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					stepModel = new StepModel();
					stepModel.date = jsonObjectTemp.getString("date");
					stepModel.steps = jsonObjectTemp.getInt("steps");
					stepList.add(stepModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.v("returnStepList", "OUT");
		return stepList;
	}
	
	/**
	 * Returns a fresh list of name/value pairs from the "TimeZone" array, both kept as text.
	 */
	public ArrayList<TimeZoneInfoModel> returnTimeZoneInfoList(String dataStr){
		ArrayList<TimeZoneInfoModel> timeZoneMoldelList = new ArrayList<TimeZoneInfoModel>();
		try {
			jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("TimeZone");
			arrayLength = jsonArray.length();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					TimeZoneInfoModel timeZoneInfoModel = new TimeZoneInfoModel();
					timeZoneInfoModel.TimeZoneName = jsonObjectTemp.getString("TimeZoneName");
					timeZoneInfoModel.TimeZoneValue = jsonObjectTemp.getString("TimeZoneValue");
					timeZoneMoldelList.add(timeZoneInfoModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return timeZoneMoldelList;
	}
	
	/**
	 * Same pattern for the "Language" array, giving name/value pairs kept as text.
	 */
	public ArrayList<DeviceLanguageModel> returnLanguageInfo(String dataStr){
		ArrayList<DeviceLanguageModel> deviceLanguageModelList = new ArrayList<DeviceLanguageModel>();
		try {
			jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("Language");
			arrayLength = jsonArray.length();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					DeviceLanguageModel deviceLanguageModel = new DeviceLanguageModel();
					deviceLanguageModel.LanguageName = jsonObjectTemp.getString("LanguageName");
					deviceLanguageModel.LanguageValue = jsonObjectTemp.getString("LanguageValue");
					deviceLanguageModelList.add(deviceLanguageModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceLanguageModelList;
	}
	
	/**
	 * Takes the "Value" of the first element of each of the two arrays and returns them under the
	 * keys WhiteList1 and WhiteList2. Both are read before either is stored, so if either read
	 * fails the map comes back empty. Elements after the first are ignored.
	 */
	public HashMap<String, String> returnWhiteList(String dataStr) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			jsonObject = new JSONObject(dataStr);
			String whiteList1 = jsonObject.getJSONArray("WhiteList1").getJSONObject(0).getString("Value");
			String whiteList2 = jsonObject.getJSONArray("WhiteList2").getJSONObject(0).getString("Value");
			// Prints only the first value, to standard output, which Android routes into the log.
			System.out.println("----" + whiteList1);
			map.put("WhiteList1", whiteList1);
			map.put("WhiteList2", whiteList2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
