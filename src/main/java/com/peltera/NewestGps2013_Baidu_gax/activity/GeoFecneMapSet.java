/*
 * Lets the user view, add, move, resize, rename and delete circular geofences for one device on a
 * map. onResume loads the fence list in the background through AsyncGetGeofenceList, and drawPoint
 * redraws every marker and circle from defultgeofenceModelList. A map tap handled by MyOverlay
 * appends an unsaved fence when the list is empty, or moves that unsaved fence. The seek bar sets
 * its radius. The Add, Change and Delete buttons and the detail popup start the save, edit or
 * delete tasks. Those tasks share mProgressDialogSend, and on success they reload the list, which
 * resets the new-fence flags.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.DelGeofenceDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetGeofenceDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.SendGeofenceEditDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.SendGeofenceNew2DAL;
import com.peltera.NewestGps2013_Baidu_gax.model.GeofenceModel;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;

import java.util.ArrayList;

public class GeoFecneMapSet extends Activity {
	private Context context;
	private MapView mapView;
	private MapController mapController;
	private View mPopupW;
	private TextView PopfenceNo, PopfenceName, PopfenceRadius, PopfenceAlarmType;
	private ImageView PopfenceInformation;
	private TextView tittleCenterTxt;
	private ImageView backBtn, deviceListBtn;
	private Drawable marker;
	private SeekBar radiusSeekBar;
	private TextView radiusTxt;
	private Button geoFenceChangeBtn, geoFenceAddBtn, geoFenceDelectBtn;
	private DelGeofenceDAL delGeofenceDAL;
	private GetGeofenceDAL getGeofenceDAL;// 保存所有电子围栏列表
	private SendGeofenceNew2DAL saveGeofenceDAL;
	private SendGeofenceEditDAL sendGeofenceEditDAL;

	private AsyncGetGeofenceList asyncGetGeofenceList;
	private AsyncSaveGeofence asyncSaveGeofence;
	private AsyncDelGeofenceDAL asyncDelGeofenceDAL;
	private AsyncSendGeofenceEdit asyncSendGeofenceEdit;

	private ProgressDialog mProgressDialogSend;

	private AppData appData;
	private ImageView fangda, suoxiao;
	private CarLocationOverlay carLocationOverlay;
	private MyOverlay itemOverlay;
	private GraphicsOverlay CirclegraphicsOverlay;
	private GeoPoint CarLocationGeoPoint;

	/**
	 * Set by MyOverlay.onTap to the coordinates the last entry held before a move, and cleared to
	 * empty after each successful reload.
	 */
	private String TemporaryLat = "", TemporaryLng = "";

	private PopupWindow popupWindow, GeoFecnepopupWindow;
	/**
	 * Metres per seek-bar step: progress 5 shows as 500M, and progress 8 becomes a radius of 800.
	 */
	private int radiusUnit = 100; // 设置半径单位为100
	/**
	 * Alarm type chosen in the detail popup: "IN", "OUT", or "" for both. GeoFecneInformationPop
	 * seeds it from the selected fence, so confirming without touching the radios keeps the stored
	 * type.
	 */
	private String alarmType = "null"; // 设置默认围栏类型
	private Resources res;
	/**
	 * Kept separately from the map, which onCreate sets to 14, so the first zoom-in tap requests
	 * level 16.
	 */
	private int zoomlevel = 15;

	/**
	 * Index of the selected fence in defultgeofenceModelList. A reload keeps it when it is still
	 * in range and resets it to 0 otherwise. Moving the unsaved fence sets it to the last index.
	 */
	private int currentPoint = 0;
	/**
	 * True while the last list entry is a tapped fence that has not been saved. A successful save,
	 * delete or reload clears it.
	 */
	private boolean isExistNewGeoFecne;

	/**
	 * Replaced by reference on every successful reload with the list the GetGeofenceDAL returns.
	 * When an unsaved fence exists, it is always the last entry.
	 */
	private ArrayList<GeofenceModel> defultgeofenceModelList; // 所有地理围栏
	/**
	 * True only while drawPoint runs. The setProgress calls inside drawPoint fire the seek-bar
	 * listener, and this flag stops that listener from calling drawPoint again.
	 */
	private boolean isDrawPoint = false;
	/**
	 * Radius of the selected fence in seek-bar units. User changes keep it at 5 or more, and
	 * AsyncSendGeofenceEdit sends it multiplied by radiusUnit.
	 */
	private int Progress = 5;
	private int deviceInt, userInt;
	private SharedPreferences deviceinformationsp;
	/**
	 * drawPoint reads this to choose between the fence's stored radius (true) and Progress
	 * (false), and then clears it after the first draw.
	 */
	private boolean isFirst = true; // 是否初始化，ture是从地理围栏初次进入该页面，false 是不是第一次进入
	/**
	 * Stops a second map tap from creating another new fence. It is reset by a successful delete
	 * or reload, and by a successful save through that reload.
	 */
	private boolean isAdd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Trackinglift", "GeoFecneMapSetonCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无显示界面顶部标题
		defultgeofenceModelList = new ArrayList<GeofenceModel>();
		appData = (AppData) getApplicationContext();
		res = getResources();
		// The map manager is kept on the application object and created only once. It must exist
		// before setContentView inflates the layout that holds the MapView.
		if (appData.mBMapMan == null) {
			appData.mBMapMan = new BMapManager(this);
			appData.mBMapMan.init(new AppData.MyGeneralListener());
		}

		setContentView(R.layout.geofenceset);
		deviceinformationsp = getSharedPreferences("deviceinformation",
				Context.MODE_PRIVATE);
		context = this;
		getGeofenceDAL = new GetGeofenceDAL();
		saveGeofenceDAL = new SendGeofenceNew2DAL();
		delGeofenceDAL = new DelGeofenceDAL();
		sendGeofenceEditDAL = new SendGeofenceEditDAL();

		asyncGetGeofenceList = new AsyncGetGeofenceList();
		asyncSaveGeofence = new AsyncSaveGeofence();
		asyncDelGeofenceDAL = new AsyncDelGeofenceDAL();
		asyncSendGeofenceEdit = new AsyncSendGeofenceEdit();

		// A single dialog serves all four tasks. Cancelling it cancels every task field, whichever
		// one is running.
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_getdata));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				asyncGetGeofenceList.cancel(true);
				asyncSaveGeofence.cancel(true);
				asyncDelGeofenceDAL.cancel(true);
				asyncSendGeofenceEdit.cancel(true);
			}
		});
		// Both default to -1 when the preferences hold no value, and that -1 is what the tasks
		// then send.
		deviceInt = deviceinformationsp.getInt("DeviceID", -1); // 获取设备ID
		userInt = deviceinformationsp.getInt("UserID", -1); // 获取客户ID

		mapView = (MapView) findViewById(R.id.geofenceMapview_baidu);
		mapView.setClickable(true);
		mapView.setEnabled(true);
		mapController = mapView.getController();
		mapView.getController().setZoom(14);
		mapController = mapView.getController();// 获取mapController
		// The fence info view is added to the map once, with no anchor point, and hidden.
		// showPopwindow later gives it a point and shows it.
		mPopupW = LayoutInflater.from(context).inflate(
				R.layout.popwindowlayout_geofecne, null);
		PopfenceNo = (TextView) mPopupW.findViewById(R.id.fenceNo);
		PopfenceName = (TextView) mPopupW.findViewById(R.id.geogecneName);
		PopfenceRadius = (TextView) mPopupW.findViewById(R.id.radius);
		PopfenceAlarmType = (TextView) mPopupW.findViewById(R.id.AlarmType);
		PopfenceInformation = (ImageView) mPopupW
				.findViewById(R.id.maploc_popcarstatus_btn);
		PopfenceInformation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GeoFecneInformationPop();
			}
		});
		mapView.addView(mPopupW, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		mPopupW.setVisibility(View.GONE);
		CirclegraphicsOverlay = new GraphicsOverlay(mapView);
		mapView.getOverlays().add(CirclegraphicsOverlay);
		itemOverlay = new MyOverlay(getResources().getDrawable(
				R.drawable.iconmarka_red), mapView);
		mapView.getOverlays().add(itemOverlay);

		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText(R.string.app_geofence);
		tittleCenterTxt.setVisibility(View.VISIBLE);
		// Stored degrees are scaled to the integer microdegrees GeoPoint expects, so 22.5 becomes
		// 22500000. A missing or unparsable preference makes parseDouble throw; the catch swallows
		// it, no car marker is added, and CarLocationGeoPoint stays null.
		try {
			CarLocationGeoPoint = new GeoPoint((int) (Double
					.parseDouble(deviceinformationsp.getString("Latitude", ""))
					* 1E6), (int) (Double.parseDouble(deviceinformationsp
					.getString("Longitude", "")) * 1E6));
			addCarLocationMark(CarLocationGeoPoint);
		} catch (Exception e) {
		}
		mapController.setCenter(CarLocationGeoPoint);
		mapController.animateTo(CarLocationGeoPoint);

		fangda = (ImageView) findViewById(R.id.fangda);
		fangda.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Level 19 is applied once, then the counter drops back to 18 with a toast. From
				// 18, every further tap therefore requests 19 again.
				zoomlevel++;
				if (zoomlevel == 19) {
					mapController.setZoom(zoomlevel);
					zoomlevel = 18;
					Toast.makeText(context, R.string.GeoFecneMapSet_Maximum, Toast.LENGTH_SHORT)
							.show();
				} else {
					mapController.setZoom(zoomlevel);
				}
			}
		});

		suoxiao = (ImageView) findViewById(R.id.suoxiao);
		suoxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors zoom-in: from 4, a tap applies level 3, resets the counter to 4 and
				// shows a toast.
				zoomlevel--;
				if (zoomlevel == 3) {
					mapController.setZoom(zoomlevel);
					zoomlevel = 4;
					Toast.makeText(context, R.string.GeoFecneMapSet_Least, Toast.LENGTH_SHORT)
							.show();
				} else {
					mapController.setZoom(zoomlevel);
				}
			}
		});
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		deviceListBtn = (ImageView) findViewById(R.id.main_title_button_right);
		deviceListBtn.setImageResource(R.drawable.devicelist);
		deviceListBtn.setVisibility(View.GONE);
		deviceListBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		radiusSeekBar = (SeekBar) findViewById(R.id.geoFenceSeekBar);
		radiusSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {

						// With no fences loaded or tapped, moving the bar changes nothing. Values
						// of 5 or below pin Progress to 5 and show 500M; larger values only update
						// Progress here, and drawPoint refreshes the label.
						if (defultgeofenceModelList.size() != 0) {
							if (progress > 5) {
								Progress = progress;
							} else {
								Progress = 5;
								radiusTxt.setText((radiusUnit * 5) + "M");
							}

							// The radius is written into the model only when the selected fence is
							// the last entry; progress 8 stores 800. For other fences, Progress
							// alone carries the new radius into an edit.
							if (currentPoint == (defultgeofenceModelList.size() - 1)) {
								defultgeofenceModelList.get(currentPoint).radius = Progress
										* radiusUnit;
							}
							// Redraws only while an unsaved fence exists, and never from inside
							// drawPoint itself.
							if (!isDrawPoint && isExistNewGeoFecne) {
								drawPoint(defultgeofenceModelList);
							}
						}
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

		radiusTxt = (TextView) findViewById(R.id.geoFence_SeekBar_CurrentTxt);
		// The label reads 0M until the first drawPoint sets it from a fence.
		radiusTxt.setText((radiusUnit * 0) + "M");

		geoFenceAddBtn = (Button) findViewById(R.id.geoFenceAddBtn);
		geoFenceAddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An AsyncTask can run only once, so each save builds a new instance. Without an
				// unsaved fence, a toast explains why instead: either fences exist already or none
				// has been tapped.
				if (isExistNewGeoFecne && defultgeofenceModelList.size() != 0) {
					asyncSaveGeofence = new AsyncSaveGeofence();
					asyncSaveGeofence.execute(0);
					mProgressDialogSend.show();
				} else if (!isExistNewGeoFecne
						&& defultgeofenceModelList.size() != 0) {
					Toast.makeText(context,
							R.string.GeoFecneMapSet_Already_exists, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.GeoFecneMapSet_Please_click,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		geoFenceChangeBtn = (Button) findViewById(R.id.geoFenceChangeBtn);
		geoFenceChangeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The unsaved fence can't be edited through Change while it is selected; it has to
				// be saved through Add or the popup's add button.
				if (defultgeofenceModelList.size() == 0) {
					Toast.makeText(context, R.string.GeoFecneMapSet_Empty, Toast.LENGTH_SHORT)
							.show();

				} else if (isExistNewGeoFecne
						&& (currentPoint == defultgeofenceModelList.size() - 1)) {
					Toast.makeText(context, R.string.GeoFecneMapSet_Write_added,
							Toast.LENGTH_SHORT).show();
				} else {
					GeoFecneInformationPop();
				}
			}
		});

		geoFenceDelectBtn = (Button) findViewById(R.id.geoFenceDelectBtn);
		geoFenceDelectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the fence at currentPoint by its id, and only when no unsaved fence
				// exists. An unsaved fence has no id to delete.
				if (!isExistNewGeoFecne
						&& defultgeofenceModelList.size() != 0) {
					asyncDelGeofenceDAL = new AsyncDelGeofenceDAL();
					asyncDelGeofenceDAL.execute(0);
					mProgressDialogSend.show();
				} else if (!isExistNewGeoFecne
						&& defultgeofenceModelList.size() == 0) {
					Toast.makeText(context, R.string.GeoFecneMapSet_No_Delete,
							Toast.LENGTH_SHORT).show();
				} else if (isExistNewGeoFecne
						&& defultgeofenceModelList.size() != 0) {
					Toast.makeText(context,
							R.string.GeoFecneMapSet_GeoFecne_No_Delete, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		mapController = mapView.getController();
	}

	/**
	 * Anchors the info view to the fence's coordinates. y is lowered by the marker drawable's
	 * height, so the view sits above the marker icon rather than over it.
	 */
	public void showPopwindow(GeofenceModel geofenceModel) {
		GeoPoint geoPoint = new GeoPoint(
				(int) (Double.parseDouble(geofenceModel.latitude) * 1E6),
				(int) (Double.parseDouble(geofenceModel.longitude) * 1E6));
		MapView.LayoutParams geoLpPopView = (MapView.LayoutParams) mPopupW
				.getLayoutParams();
		geoLpPopView.x = 0;
		geoLpPopView.y = 0;
		geoLpPopView.point = geoPoint;
		geoLpPopView.y -= getResources().getDrawable(R.drawable.historymark)
				.getIntrinsicHeight();
		setPopView(geofenceModel);
		mapView.updateViewLayout(mPopupW, geoLpPopView);
		mPopupW.setVisibility(View.VISIBLE);
	}

	/**
	 * Alarm codes accept both words and digits: "IN" or "1" is in, "OUT" or "2" is out, and "All",
	 * "3" or "" is both. Any other value leaves the type text blank.
	 */
	public void setPopView(GeofenceModel geofenceModel) {
		// 第几个围栏 \围栏名 \半径 \模式
		PopfenceNo.setText(geofenceModel.fenceNo + "");
		PopfenceName.setText(geofenceModel.name);
		PopfenceRadius.setText(res.getString(R.string.GeoFecneMapSet_Radius)
				+ geofenceModel.radius + res.getString(R.string.GeoFecneMapSet_M));

		String AlarmTypeStr = "";
		if (geofenceModel.AlarmType.equals("IN")
				|| geofenceModel.AlarmType.equals("1")) {
			AlarmTypeStr = res.getString(R.string.GeoFecneMapSet_Alarm_in);
		} else if (geofenceModel.AlarmType.equals("OUT")
				|| geofenceModel.AlarmType.equals("2")) {
			AlarmTypeStr = res.getString(R.string.GeoFecneMapSet_Alarm_out);
		} else if (geofenceModel.AlarmType.equals("All")
				|| geofenceModel.AlarmType.equals("3")
				|| geofenceModel.AlarmType.equals("")) {
			AlarmTypeStr = res.getString(R.string.GeoFecneMapSet_Alarm_intandout);
		}
		PopfenceAlarmType.setText(res.getString(R.string.GeoFecneMapSet_Type)
				+ AlarmTypeStr);
	}

	// 画图，里面传入坐标和半径
	public Graphic drawCircle(GeoPoint pt, int radius) {
		// Radius arrives in seek-bar units and is scaled to metres, so 5 draws a 500 m circle. The
		// colour is a translucent blue-green at alpha 120.
		Geometry circleGeometry = new Geometry();
		circleGeometry.setCircle(pt, radius * 100);
		Symbol circleSymbol = new Symbol();
		Symbol.Color circleColor = circleSymbol.new Color();
		circleColor.red = 73;
		circleColor.green = 190;
		circleColor.blue = 212;
		circleColor.alpha = 120;
		circleSymbol.setSurface(circleColor, 1, 3); // 填充透明度为120
		Graphic circleGraphic = new Graphic(circleGeometry, circleSymbol);

		return circleGraphic;
	}

	private void addCarLocationMark(GeoPoint point) {

		// Builds a separate overlay holding the single car marker and centres the map on it;
		// onCreate makes the only call.
		marker = getResources().getDrawable(R.drawable.iconmarka_red);
		carLocationOverlay = new CarLocationOverlay(marker, mapView);
		OverlayItem overlayItem = new OverlayItem(point, "", "");
		carLocationOverlay.addItem(overlayItem);
		mapView.getOverlays().add(carLocationOverlay);
		mapView.refresh();
		mapController.setCenter(point);
		mapController.animateTo(point);
	}

	private void drawPoint(ArrayList<GeofenceModel> geofenceModelList) {

		Log.i("..........", "drawPoint");
		// The seek-bar listener reads this flag, because the setProgress calls below fire it.
		isDrawPoint = true;

		// Clearing both overlays first means each call redraws the whole list and leaves no stale
		// markers or circles.
		try {
			itemOverlay.removeAll();
		} catch (Exception e) {
		}
		try {
			CirclegraphicsOverlay.removeAll();
		} catch (Exception e) {
		}

		mapView.refresh();

		for (int i = 0; i < geofenceModelList.size(); i++) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.historymark);
			int RadiusInt;
			Log.i("..........", i + "");
			GeoPoint geoPoint = new GeoPoint((int) (Double
					.parseDouble(geofenceModelList.get(i).latitude) * 1E6),
					(int) (Double.parseDouble(geofenceModelList.get(i).longitude) * 1E6));
			// Only the selected fence drives the camera and the seek bar. On the first draw after
			// a reload, its stored radius converts with integer division, so 750 gives 7. Later
			// draws use Progress, which the user or a map tap has set.
			if (i == currentPoint) {
				mapController.animateTo(geoPoint);
				Log.i("isFirst", "isFirst=" + isFirst);
				if (isFirst) {
					RadiusInt = (geofenceModelList.get(i).radius) / 100;
					radiusSeekBar.setProgress(RadiusInt);
					isFirst = false;
				} else {
					RadiusInt = Progress;
				}

				Log.i("RadiusInt", "RadiusInt=" + RadiusInt);
				radiusSeekBar.setProgress(RadiusInt);
				radiusTxt.setText((radiusUnit * RadiusInt) + "M");
			} else {
				// Unselected fences always use their stored radius: 1200 draws as 12 units, which
				// is 1200 m.
				RadiusInt = (geofenceModelList.get(i).radius) / 100;
			}

			// Each fence adds its own circle graphic and its own marker, both at the same
			// GeoPoint.
			CirclegraphicsOverlay.setData(drawCircle(geoPoint, RadiusInt));
			mapView.refresh();

			OverlayItem overlayItem = new OverlayItem(geoPoint, null, null);
			overlayItem.setMarker(drawable);
			itemOverlay.addItem(overlayItem);
			mapView.refresh();
		}
		isDrawPoint = false;
	}

	/**
	 * Opens a focusable popup to name the selected fence and set its alarm type. For the unsaved
	 * fence, the confirm button reads as add and saves a new fence; for any other fence it reads
	 * as modify and sends an edit.
	 */
	private void GeoFecneInformationPop() {

		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = mLayoutInflater.inflate(
				R.layout.geofecneinformation_popview, null, true);

		final EditText GeofecneName = (EditText) menuView
				.findViewById(R.id.GeofecneName);

		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);

		RadioGroup AlarmTypeRadioGroup = (RadioGroup) menuView
				.findViewById(R.id.AlarmTypeRadioGroup);

		final RadioButton RadioIN = (RadioButton) menuView.findViewById(R.id.IN);
		final RadioButton RadioOUT = (RadioButton) menuView
				.findViewById(R.id.OUT);
		final RadioButton RadioALL = (RadioButton) menuView
				.findViewById(R.id.ALL);

		if (currentPoint == defultgeofenceModelList.size() - 1
				&& isExistNewGeoFecne) {
			confirm.setText(res.getString(R.string.GeoFecneMapSet_Pop_add));
		} else {
			confirm.setText(res.getString(R.string.GeoFecneMapSet_Pop_modify));
		}

		GeofecneName.setText(defultgeofenceModelList.get(currentPoint).name);

		// Only the word codes preset a radio button; "All", "3" and "" all select the both-ways
		// option.
		if (defultgeofenceModelList.get(currentPoint).AlarmType.equals("IN")) {

			RadioIN.setChecked(true);

		} else if (defultgeofenceModelList.get(currentPoint).AlarmType
				.equals("OUT")) {
			RadioOUT.setChecked(true);
		} else if (defultgeofenceModelList.get(currentPoint).AlarmType
				.equals("All")
				|| defultgeofenceModelList.get(currentPoint).AlarmType.equals("3")
				|| defultgeofenceModelList.get(currentPoint).AlarmType.equals("")) {
			RadioALL.setChecked(true);
		}

		alarmType = defultgeofenceModelList.get(currentPoint).AlarmType;

		AlarmTypeRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						if (RadioIN.getId() == checkedId) {
							alarmType = "IN";
						} else if (RadioOUT.getId() == checkedId) {
							alarmType = "OUT";
						} else if (RadioALL.getId() == checkedId) {
							// Choosing both ways stores an empty string, the same value a newly
							// tapped fence starts with.
							alarmType = "";
						}
					}
				});

		confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// A list holding more than 10 entries (11 or more) is refused before anything is
				// sent.
				if (defultgeofenceModelList.size() > 10) {
					Toast.makeText(context,
							R.string.GeoFecneMapSet_Over, Toast.LENGTH_SHORT)
							.show();
				} else if (currentPoint == defultgeofenceModelList.size() - 1
						&& isExistNewGeoFecne) {
					// Name and type must be written into the model first, because
					// AsyncSaveGeofence reads them from the last list entry.
					defultgeofenceModelList.get(currentPoint).name = GeofecneName
							.getText().toString().trim();
					defultgeofenceModelList.get(currentPoint).AlarmType = alarmType;

					asyncSaveGeofence = new AsyncSaveGeofence();
					asyncSaveGeofence.execute(0);
					GeoFecnepopupWindow.dismiss();
					mProgressDialogSend.show();
				} else {
					// An edit passes the name and alarm type as task parameters instead, leaving
					// the model unchanged until the reload replaces it.
					asyncSendGeofenceEdit = new AsyncSendGeofenceEdit();
					asyncSendGeofenceEdit.execute(GeofecneName.getText()
							.toString().trim(), alarmType);
					GeoFecnepopupWindow.dismiss();
					mProgressDialogSend.show();
				}
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeoFecnepopupWindow.dismiss();
			}
		});
		// Creating the popup as focusable lets the name field receive keyboard input. It is shown
		// centred over the title view.
		GeoFecnepopupWindow = new PopupWindow(menuView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		GeoFecnepopupWindow.showAtLocation(
				(View)findViewById(R.id.geoFenceTittle), Gravity.CENTER, 0, 0);
		GeoFecnepopupWindow.update();
	}

	/**
	 * Shows a message popup whose buttons only dismiss it. mark 2 or 3 hides the text field; mark
	 * 100 hides both the field and the cancel button, leaving a single confirm.
	 */
	private void popoFilterMenu(String titleText, final int mark) {

		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = mLayoutInflater.inflate(
				R.layout.setlocationwarmdialog, null, true);

		TextView titleTxt = (TextView) menuView.findViewById(R.id.dialog_title);
		EditText edittext = (EditText) menuView.findViewById(R.id.locationwarmEdi);

		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);

		if (mark == 2 || mark == 3) {
			edittext.setVisibility(View.GONE);
		}

		if (mark == 100) {
			edittext.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
		}

		titleTxt.setText(titleText);

		confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		popupWindow.showAtLocation((View)findViewById(R.id.geoFenceTittle),
				Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	// 当前位置
	private class CarLocationOverlay extends ItemizedOverlay<OverlayItem> {

		public CarLocationOverlay(Drawable mark, MapView mapview) {
			super(mark, mapview);
		}

		/**
		 * Returns false, so this overlay does not claim map taps.
		 */
		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			super.onTap(p, mapView);
			return false;
		}

		/**
		 * Tapping the car marker is reported as handled and does nothing else.
		 */
		@Override
		protected boolean onTap(int index) {
			return true;
		}
	}

	// 点击地图空白处时添加或移动新围栏
	private class MyOverlay extends ItemizedOverlay<OverlayItem> {

		public MyOverlay(Drawable mark, MapView mapview) {
			super(mark, mapview);
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {

			Log.i("onTap", "空白区域");

			// The first tap on an empty list creates the unsaved fence with a 500 m radius, an
			// empty name and the both-ways alarm type. When saved fences exist, no new fence is
			// created.
			if (isAdd == false && defultgeofenceModelList.size() == 0) {

				GeofenceModel geofenceModel = new GeofenceModel();
				geofenceModel.AlarmType = "";
				geofenceModel.name = "";
				geofenceModel.radius = 500;
				geofenceModel.latitude = String.valueOf(p.getLatitudeE6() / 1E6);
				geofenceModel.longitude = String.valueOf(p.getLongitudeE6() / 1E6);
				defultgeofenceModelList.add(geofenceModel);
				isAdd = true;
				isExistNewGeoFecne = true;

				TemporaryLat = defultgeofenceModelList.get(currentPoint).latitude;
				TemporaryLng = defultgeofenceModelList.get(currentPoint).longitude;
			} else {
				// With fences already present, a tap moves the last entry only while it is the
				// unsaved new fence; saved fences keep their loaded values. Its previous coordinates
				// are kept in TemporaryLat/TemporaryLng.
				TemporaryLat = defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).latitude;
				TemporaryLng = defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).longitude;
			}

			// Moving the unsaved fence selects it and re-centres it on the tap. It also resets
			// Progress from its radius (500 gives 5) before redrawing.
			if (isExistNewGeoFecne) {
				currentPoint = defultgeofenceModelList.size() - 1;
				defultgeofenceModelList.get(currentPoint).latitude = String.valueOf(p.getLatitudeE6() / 1E6);
				defultgeofenceModelList.get(currentPoint).longitude = String.valueOf(p.getLongitudeE6() / 1E6);
				Progress = defultgeofenceModelList.get(currentPoint).radius / 100;
				drawPoint(defultgeofenceModelList);
			}
			mapView.refresh();

			super.onTap(p, mapView);
			return false;
		}
	}

	/**
	 * Reloads the list every time the screen comes to the foreground. The reload's success branch
	 * clears any unsaved fence and its flags.
	 */
	protected void onResume() {
		Log.i("Trackinglift", "GeoFecneMapSetonResume");
		asyncGetGeofenceList = new AsyncGetGeofenceList();
		asyncGetGeofenceList.execute(0);
		mProgressDialogSend.show();

		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();

		super.onResume();
	}

	protected void onPause() {
		Log.i("Trackinglift", "GeoFecneMapSetonPause");
		// Hides the map and passes the pause on to it, as the resume path does in reverse.
		mapView.setVisibility(View.INVISIBLE);
		mapView.onPause();

		super.onPause();
	}

	protected void onDestroy() {
		Log.i("Trackinglift", "GeoFecneMapSetonDestroy");
		// Releases the map before the activity is torn down.
		mapView.destroy();

		super.onDestroy();
	}

	// 删除地理围栏
	class AsyncDelGeofenceDAL extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... arg0) {
			// Deletes the fence at the current selection, using its server id and the stored
			// device id.
			delGeofenceDAL = new DelGeofenceDAL();
			delGeofenceDAL.deleteGeofenceNew(context, deviceInt,
					defultgeofenceModelList.get(currentPoint).id);
			return delGeofenceDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			// Success means the result equals the geoFence_status_3001 resource text. The list is
			// then emptied and reloaded, and the dialog stays up until that reload dismisses it.
			if (result.equals(context.getResources().getString(
					R.string.geoFence_status_3001))) {

				try {
					itemOverlay.removeAll();
				} catch (Exception e) {
				}
				try {
					CirclegraphicsOverlay.removeAll();
				} catch (Exception e) {
				}
				isAdd = false;
				isExistNewGeoFecne = false;
				defultgeofenceModelList.clear();
				mapView.refresh();

				asyncGetGeofenceList = new AsyncGetGeofenceList();
				asyncGetGeofenceList.execute(0);

				Toast.makeText(context, R.string.Success, Toast.LENGTH_SHORT).show();
			} else {
				// On failure the dialog is dismissed here, because no reload follows.
				Toast.makeText(context, R.string.Failure, Toast.LENGTH_SHORT).show();
				mProgressDialogSend.dismiss();
			}
		}

	}

	// 取得所有地理围栏
	class AsyncGetGeofenceList extends
			AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... arg0) {

			// Sends the device id and the stored time zone, which is empty when missing. The state
			// code is read back on the UI thread.
			getGeofenceDAL = new GetGeofenceDAL();
			getGeofenceDAL.getGetGeofence(context, deviceInt,
					deviceinformationsp.getString("TimeZone", ""));
			return getGeofenceDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// State 0 means the list loaded. The flags reset to the state of a fresh entry, so any
			// unsaved fence disappears with the old list.
			if (result == 0) {
				isExistNewGeoFecne = false;
				isAdd = false;
				isFirst = true;
				TemporaryLat = "";
				TemporaryLng = "";

				defultgeofenceModelList = getGeofenceDAL.returnGeofenceModelList();
				if (defultgeofenceModelList.size() > 0) {
					// The selection survives reloads when it is still in range, so a fence edited
					// at index 2 stays selected.
					if (currentPoint >= defultgeofenceModelList.size()) {
						currentPoint = 0;
					}
					drawPoint(defultgeofenceModelList);
				} else {

					// An empty list clears the map, hides the info view and returns the camera to
					// the car's position.
					try {
						itemOverlay.removeAll();
					} catch (Exception e) {
					}
					try {
						CirclegraphicsOverlay.removeAll();
					} catch (Exception e) {
					}

					mapController.animateTo(CarLocationGeoPoint);
					mPopupW.setVisibility(View.GONE);
					mapView.refresh();
				}
			} else {
				// State 100 is reported as a timeout; any other nonzero state gets the empty-list
				// message.
				if (result == 100) {
					Toast.makeText(context,
							R.string.Network_connection_timed_out, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.GeoFecneMapSet_Empty, Toast.LENGTH_SHORT)
							.show();
				}
			}
			// Every path, including the reloads started by the other tasks, ends by dismissing the
			// shared dialog.
			mProgressDialogSend.dismiss();
		}
	}

	// 添加地理围栏
	class AsyncSaveGeofence extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... arg0) {

			// Without an unsaved fence nothing is sent, and the state comes from whatever
			// SendGeofenceNew2DAL the field holds. The name and alarm type are saved with the new
			// fence.
			if (isExistNewGeoFecne) {
				saveGeofenceDAL = new SendGeofenceNew2DAL();
				saveGeofenceDAL.sendGeofenceNew2(context, deviceInt,
						defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).name,
						defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).latitude,
						defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).longitude,
						defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).radius,
						defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType);
			}
			return saveGeofenceDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The result must parse as an integer above 2010, so "2011" counts as success and
				// "2010" does not. Text that doesn't parse throws and falls to the catch's failure
				// toast.
				if (Integer.valueOf(result).intValue() > 2010) {
					isAdd = false;
					isExistNewGeoFecne = false;
					Toast.makeText(context, R.string.Success, Toast.LENGTH_SHORT).show();
					// 添加成功：重新加载围栏，新围栏带上平台给的编号
					asyncGetGeofenceList = new AsyncGetGeofenceList();
					asyncGetGeofenceList.execute(0);
				} else {
					Toast.makeText(context, R.string.Failure, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				Toast.makeText(context, "失败!", Toast.LENGTH_SHORT).show();
			}

			// The dialog closes here even while a success-triggered reload is still running.
			mProgressDialogSend.dismiss();

		}
	}

	// 保存修改的地理围栏
	class AsyncSendGeofenceEdit extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			String alarmType;
			// params[0] is the name and params[1] the alarm type. "All" or "ALL" is sent as an
			// empty string, matching how the popup stores the both-ways option.
			if (params[1].equals("All") || params[1].equals("ALL")) {
				alarmType = "";
			} else {
				alarmType = params[1];
			}

			// Progress is in seek-bar units, sent as metres; coordinates are taken from the currently
			// selected fence.
			sendGeofenceEditDAL.sendGeofenceEdit(
					context,
					deviceInt,
					defultgeofenceModelList.get(currentPoint).id,
					params[0],
					defultgeofenceModelList.get(currentPoint).latitude,
					defultgeofenceModelList.get(currentPoint).longitude,
					Progress * radiusUnit, alarmType, "baidu");

			return sendGeofenceEditDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				// Four fixed status texts go to the single-button message popup instead of a
				// toast. "Error" is shown as a timeout message, and the others are shown as
				// received.
				if (resultStr.trim().equals("设备不在线!")
						|| resultStr.trim().equals("DeviceID无效")
						|| resultStr.trim().equals("设备无返回")
						|| resultStr.trim().equals("Error")) {

					if (resultStr.trim().equals("Error")) {
						popoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					} else {
						popoFilterMenu(resultStr, 100);
						mProgressDialogSend.dismiss();
					}
				} else if (resultStr.equals(res.getString(R.string.geoFence_status_3001))) {
					// 修改成功：重新加载围栏，加载完成后关闭进度框
					Toast.makeText(context, R.string.Success, Toast.LENGTH_SHORT).show();
					asyncGetGeofenceList = new AsyncGetGeofenceList();
					asyncGetGeofenceList.execute(0);
				} else {
					Toast.makeText(context, R.string.Failure, Toast.LENGTH_SHORT).show();
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

}
