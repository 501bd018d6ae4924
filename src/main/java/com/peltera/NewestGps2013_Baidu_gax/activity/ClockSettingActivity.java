/*
 * Lets the user view and edit a device's alarm list and send it to the server. onCreate fills
 * defultclockList with five blank placeholder alarms and shows them through ClockListAdapter, then
 * starts AsyncGetClockList, which swaps in the server's list when that list has entries. Tapping a
 * row points clockModel at that entry and opens a popup whose controls edit its type, week flags
 * and time in place, with a nested wheel picker for the time. Save serializes every entry in
 * AsyncSetClockList, and a returned order id starts AsyncGetStatus, which polls until the device
 * confirms or the attempts run out. The shared progress dialog stays up from Save until polling
 * ends, and cancelling it cancels all three tasks.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.WheelView.ArrayWheelAdapter;
import com.peltera.NewestGps2013_Baidu_gax.WheelView.WheelView;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetClockDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetStatusDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.SaveBaby_SetInfoDAL;
import com.peltera.NewestGps2013_Baidu_gax.model.ClockModel;
import com.peltera.NewestGps2013_Baidu_gax.util.SlipButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClockSettingActivity extends Activity {
	
	
	/**
	 * Inflated once in onCreate and reused by every time-picker popup, so the hour and minute
	 * wheels keep their last position between openings.
	 */
	private View timePickView;
	private Button popWinComfirmBtn,popWinCancelBtn;
	private PopupWindow TimePickPopupWindow;
	private WheelView timePicker_Hour = null, timePicker_Min = null;
	private ProgressDialog mProgressDialogSend;
	
	private ListView clockListView;
	
	private TextView textview_title, button_Save;
	private ImageView button_Back;
	
	private ClockListAdapter clockListAdapter;
	/**
	 * The alarm being edited. It is set on a row click and then read and written by the popup and
	 * time-picker listeners. It is a reference into defultclockList, not a copy.
	 */
	private ClockModel clockModel;
	private GetClockDAL getClockDAL;
	private AsyncGetClockList asyncGetClockList;
	private AsyncSetClockList asyncSetClockList;
	private AsyncGetStatus asyncGetStatus;
	/**
	 * Replaced on each popoFilterMenu call. The confirm and cancel listeners dismiss whichever
	 * popup was created last.
	 */
	private PopupWindow popupWindow;
	/**
	 * Set by AsyncSetClockList.onPostExecute from any result other than 0 or 100. AsyncGetStatus
	 * reads it to poll that command's status.
	 */
	private int orderId;
	/**
	 * Backing list for the adapter and the source of the save string. The fetch can replace it
	 * wholesale, but the adapter and the row click listener read this field on every call, so they
	 * follow the new list.
	 */
	private List<ClockModel> defultclockList;
	
	/**
	 * Filled from resources in initiWheelView and indexed by the wheels' current item when a time
	 * is confirmed.
	 */
	private String[] hour;

	private String[] mins;
	private SharedPreferences deviceinformationsp;
	private Context context;
	
	  /**
	   * Indices 0 to 6 line up with ClockModel.weeklist positions. getView uses them to name the
	   * days whose flag is "1", so index 0 shows 周一.
	   */
	  public String[]  weekNamelist = {"周一","周二","周三","周四","周五","周六","周日"};
	  
	  @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE); 
			setContentView(R.layout.clocksetting);
	       // Both network tasks read DeviceID from this preferences file and fall back to 3 when
	       // it is absent.
	       deviceinformationsp=getSharedPreferences("deviceinformation", Context.MODE_PRIVATE);
		context=this;
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage("加载中,请稍后.....");
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			    
				// Cancels whatever instance each field holds. Save and the fetch replace these
				// fields before executing, so the running task is the one hit. The never-started
				// instances from onCreate are only marked cancelled.
				asyncGetClockList.cancel(true);
				asyncSetClockList.cancel(true);
				asyncGetStatus.cancel(true);
			}
		});
		// The third argument has no effect because the root is null. The view is attached later by
		// the PopupWindow built in popoFilterTimePicker.
		timePickView = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.hour_minute_timepicker_view, null, true);
		popWinComfirmBtn = (Button) timePickView.findViewById(R.id.timepicker_comfirmbtn);
		popWinCancelBtn = (Button) timePickView.findViewById(R.id.timepicker_cancelbtn);
		timePicker_Hour = (WheelView) timePickView.findViewById(R.id.timepicker_hours);
		timePicker_Min = (WheelView) timePickView.findViewById(R.id.timepicker_minutes);
		// Must run after both wheels are looked up, because it configures them.
		initiWheelView();
		
		// Initial instances, so the dialog's cancel listener has a non-null task to cancel before
		// any real task starts.
		asyncGetClockList=new AsyncGetClockList();
		asyncSetClockList=new AsyncSetClockList();
		asyncGetStatus=new AsyncGetStatus();
		getClockDAL=new GetClockDAL();
		defultclockList=new ArrayList<ClockModel>();
		clockListView=(ListView)findViewById(R.id.clock_ListView);
		
	    clockListAdapter = new ClockListAdapter();
	    clockListView.setAdapter(clockListAdapter);
	
	    clockListView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 clockModel = new ClockModel();
				// clockModel now refers to the list entry itself, so every edit made in the popup
				// changes that alarm in place and is sent on the next save, unless the popup's
				// cancel puts the entry back.
				clockModel=defultclockList.get(position);
				
				// Both arguments are passed through, but the popup's own widgets and clockModel
				// decide what is shown.
				popoFilterMenu("闹钟设置","0");
				
			}
		});
	  
		   // five empty custom-week alarms shown until the server list arrives
		   for(int i=0;i<5;i++)
			{
				ClockModel clockModel=new ClockModel();
				switch(i)
				{
				case 0:
					clockModel.clockTimeStr="00:00";
					clockModel.switchStr="0";
					clockModel.typeStr="3";
					clockModel.weeklist=new String[]{"0","0","0","0","0","0","0"};
					break;
				case 1:
					clockModel.clockTimeStr="00:00";
					clockModel.switchStr="0";
					clockModel.typeStr="3";
					clockModel.weeklist=new String[]{"0","0","0","0","0","0","0"};
					break;
				case 2:
					clockModel.clockTimeStr="00:00";
					clockModel.switchStr="0";
					clockModel.typeStr="3";
					clockModel.weeklist=new String[]{"0","0","0","0","0","0","0"};
					break;
				case 3:
					clockModel.clockTimeStr="00:00";
					clockModel.switchStr="0";
					clockModel.typeStr="3";
					clockModel.weeklist=new String[]{"0","0","0","0","0","0","0"};
					break;
				case 4:
					clockModel.clockTimeStr="00:00";
					clockModel.switchStr="0";
					clockModel.typeStr="3";
					clockModel.weeklist=new String[]{"0","0","0","0","0","0","0"};
					break;
				}
				// All five placeholders are separate objects with separate weeklist arrays, so
				// editing one row never changes another.
				defultclockList.add(clockModel);
			}
		   
		   // Required because the list was filled after setAdapter. Without it the placeholder
		   // rows would not be drawn.
		   clockListAdapter.notifyDataSetChanged();
		
		  textview_title = (TextView) this.findViewById(R.id.main_title_textview_center);
	      textview_title.setText("闹钟");
	      textview_title.setVisibility(View.VISIBLE);
	      
	     

		 button_Back = (ImageView) this.findViewById(R.id.main_title_button_left);
		 button_Back.setImageResource(R.drawable.back_btn);
		 button_Back.setVisibility(View.VISIBLE);

		  button_Back.setOnClickListener(new View.OnClickListener() {
		
		  @Override
		  public void onClick(View v) {
		   ClockSettingActivity.this.finish();
		  }
		  });
		  
		  button_Save = (TextView) this.findViewById(R.id.main_title_textview_right);
		  button_Save.setVisibility(View.VISIBLE);

		  button_Save.setOnClickListener(new View.OnClickListener() {
		
		  @Override
		  public void onClick(View v) {
		   
		  mProgressDialogSend.show();
		  // A fresh task each time, because an AsyncTask instance can be executed only once.
		  asyncSetClockList=new AsyncSetClockList();
		  asyncSetClockList.execute(0);
		  }
		  });
	      // The fetch starts immediately with the dialog showing. AsyncGetClockList.onPostExecute
	      // dismisses it on both success and failure.
	      mProgressDialogSend.show();
	      asyncGetClockList=new AsyncGetClockList();
		  asyncGetClockList.execute(0);
		  
}
	  
	  private void popoFilterMenu(String titleText,String mark) {
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View menuView = mLayoutInflater.inflate(R.layout.clock_menu, null, true);
			final ImageView meitian = (ImageView)menuView.findViewById(R.id.meitian);
			final ImageView dangtian = (ImageView)menuView.findViewById(R.id.dangtian);
			final ImageView zidingyi = (ImageView)menuView.findViewById(R.id.zidingyi);
			final TextView meitianText = (TextView)menuView.findViewById(R.id.meitianText);
			final TextView dangtianText = (TextView)menuView.findViewById(R.id.dangtianText);
			final TextView zidingyiText = (TextView)menuView.findViewById(R.id.zidingyiText);
			final LinearLayout xingqiLinearLayout=(LinearLayout)menuView.findViewById(R.id.xingqiLinearLayout); 
			
			final ImageView xingqiyi = (ImageView)menuView.findViewById(R.id.xingqiyi);
			final TextView xingqiyiText = (TextView)menuView.findViewById(R.id.xingqiyiText);
			final ImageView xingqier = (ImageView)menuView.findViewById(R.id.xingqier);
			final TextView xingqierText = (TextView)menuView.findViewById(R.id.xingqierText);
			final ImageView xingqisan = (ImageView)menuView.findViewById(R.id.xingqisan);
			final TextView xingqisanText = (TextView)menuView.findViewById(R.id.xingqisanText);
			final ImageView xingqisi = (ImageView)menuView.findViewById(R.id.xingqisi);
			final TextView xingqisiText = (TextView)menuView.findViewById(R.id.xingqisiText);
			final ImageView xingqiwu = (ImageView)menuView.findViewById(R.id.xingqiwu);
			final TextView xingqiwuText = (TextView)menuView.findViewById(R.id.xingqiwuText);
			final ImageView xingqiliu = (ImageView)menuView.findViewById(R.id.xingqiliu);
			final TextView xingqiliuText = (TextView)menuView.findViewById(R.id.xingqiliuText);
			final ImageView xingqitian = (ImageView)menuView.findViewById(R.id.xingqitian);
			final TextView xingqitianText = (TextView)menuView.findViewById(R.id.xingqitianText);
			
			final TextView shijian = (TextView)menuView.findViewById(R.id.shijian);
			
			Button confirm = (Button)menuView.findViewById(R.id.confirm);
			Button cancle = (Button)menuView.findViewById(R.id.cancle);
			confirm.setText("确定");
			cancle.setText("取消");
			// 记下打开时的设置，取消时恢复
			final String oldTypeStr = clockModel.typeStr;
			final String oldClockTimeStr = clockModel.clockTimeStr;
			// Cloned because the day toggles below write into clockModel.weeklist element by
			// element. Without a separate array, cancel would restore the already-edited flags.
			final String[] oldWeeklist = clockModel.weeklist.clone();
			
			
			 
			 // Marks the current type's option as selected. Only type "3" shows the day row and
			 // draws each day icon from its flag.
			 if(clockModel.typeStr.equals("1"))
			    {
				 meitian.setImageResource(R.drawable.select_btn);
				 xingqiLinearLayout.setVisibility(View.INVISIBLE);
			    }
			    else if(clockModel.typeStr.equals("2"))
			    {
			    	
			    	dangtian.setImageResource(R.drawable.select_btn);
			    	xingqiLinearLayout.setVisibility(View.INVISIBLE);
			    }
			    else if(clockModel.typeStr.equals("3"))
			    {
			    	
			    	zidingyi.setImageResource(R.drawable.select_btn);
			    	xingqiLinearLayout.setVisibility(View.VISIBLE);
			    	// Each of the seven day icons reflects weeklist at the same index, 0 through
			    	// 6.
			    	if(clockModel.weeklist[0].equals("1"))
			    		xingqiyi.setImageResource(R.drawable.select_btn);
			    	else
			    		xingqiyi.setImageResource(R.drawable.unselect_btn);
			    	if(clockModel.weeklist[1].equals("1"))
			    		xingqier.setImageResource(R.drawable.select_btn);
			    	else
			    		xingqier.setImageResource(R.drawable.unselect_btn);
			    	if(clockModel.weeklist[2].equals("1"))
			    		xingqisan.setImageResource(R.drawable.select_btn);
			    	else
			    		xingqisan.setImageResource(R.drawable.unselect_btn);
			    	if(clockModel.weeklist[3].equals("1"))
			    		xingqisi.setImageResource(R.drawable.select_btn);
			    	else
			    		xingqisi.setImageResource(R.drawable.unselect_btn);
			    	if(clockModel.weeklist[4].equals("1"))
			    		xingqiwu.setImageResource(R.drawable.select_btn);
			    	else
			    		xingqiwu.setImageResource(R.drawable.unselect_btn);
			    	if(clockModel.weeklist[5].equals("1"))
			    		xingqiliu.setImageResource(R.drawable.select_btn);
			    	else
			    		xingqiliu.setImageResource(R.drawable.unselect_btn);
			    	if(clockModel.weeklist[6].equals("1"))
			    		xingqitian.setImageResource(R.drawable.select_btn);
			    	else
			    		xingqitian.setImageResource(R.drawable.unselect_btn);
			    	

					
			    }
			 
			 // Shows the stored "HH:mm" time. Tapping it opens the wheel picker, which writes back
			 // both into this text and into clockModel.
			 shijian.setText( clockModel.clockTimeStr);
				
				shijian.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) {
				
			    		 popoFilterTimePicker(shijian);
						 
					}
				});
			
			
			// Every option and day tap below writes straight into clockModel, which is the live
			// list entry. Only cancel undoes these changes.
			meitianText.setOnClickListener(new OnClickListener()
		    {
			@Override
			public void onClick(View v)
			{
				xingqiLinearLayout.setVisibility(View.INVISIBLE);
					dangtian.setImageResource(R.drawable.unselect_btn);
					zidingyi.setImageResource(R.drawable.unselect_btn);
					
					// Choosing type "1" or "2" swaps in a fresh all-zero flags array. The clone
					// taken on opening is still intact, so cancel can restore the days.
					clockModel.weeklist=new String[]{"0","0","0","0","0","0","0"};
					clockModel.typeStr="1";
					meitian.setImageResource(R.drawable.select_btn);
			}
		    });
			
			dangtianText.setOnClickListener(new OnClickListener()
		    {
			@Override
			public void onClick(View v)
			{
				xingqiLinearLayout.setVisibility(View.INVISIBLE);
					meitian.setImageResource(R.drawable.unselect_btn);
					zidingyi.setImageResource(R.drawable.unselect_btn);
					
					clockModel.weeklist=new String[]{"0","0","0","0","0","0","0"};
					clockModel.typeStr="2";
					dangtian.setImageResource(R.drawable.select_btn);
			}
		    });
			
			// Keeps the existing flags and redraws the day icons. If type "1" or "2" was picked
			// earlier in this same popup, the flags are already all zero, so every day shows
			// unselected.
			zidingyiText.setOnClickListener(new OnClickListener()
		    {
			@Override
			public void onClick(View v)
			{
				xingqiLinearLayout.setVisibility(View.VISIBLE);
					meitian.setImageResource(R.drawable.unselect_btn);
					dangtian.setImageResource(R.drawable.unselect_btn);
					
					clockModel.typeStr="3";
					zidingyi.setImageResource(R.drawable.select_btn);
					if(clockModel.weeklist[0].equals("1"))
			    		xingqiyi.setImageResource(R.drawable.select_btn);
			    	else
			    		xingqiyi.setImageResource(R.drawable.unselect_btn);
			    	if(clockModel.weeklist[1].equals("1"))
			    		xingqier.setImageResource(R.drawable.select_btn);
			    	else
			    		xingqier.setImageResource(R.drawable.unselect_btn);
			    	if(clockModel.weeklist[2].equals("1"))
			    		xingqisan.setImageResource(R.drawable.select_btn);
			    	else
			    		xingqisan.setImageResource(R.drawable.unselect_btn);
			    	if(clockModel.weeklist[3].equals("1"))
			    		xingqisi.setImageResource(R.drawable.select_btn);
			    	else
			    		xingqisi.setImageResource(R.drawable.unselect_btn);
			    	if(clockModel.weeklist[4].equals("1"))
			    		xingqiwu.setImageResource(R.drawable.select_btn);
			    	else
			    		xingqiwu.setImageResource(R.drawable.unselect_btn);
			    	if(clockModel.weeklist[5].equals("1"))
			    		xingqiliu.setImageResource(R.drawable.select_btn);
			    	else
			    		xingqiliu.setImageResource(R.drawable.unselect_btn);
			    	if(clockModel.weeklist[6].equals("1"))
			    		xingqitian.setImageResource(R.drawable.select_btn);
			    	else
			    		xingqitian.setImageResource(R.drawable.unselect_btn);
			    	
			}
		    });
			
			// Toggles flag 0. If weeklist[0] is "1", it becomes "0" and the icon shows unselected;
			// tapping again sets it back to "1". The six handlers after this one do the same for
			// indices 1 to 6.
			xingqiyiText.setOnClickListener(new OnClickListener()
		    {
			@Override
			public void onClick(View v) {
				if(clockModel.weeklist[0].equals("1"))
				{
					xingqiyi.setImageResource(R.drawable.unselect_btn);
					clockModel.weeklist[0]="0";
				}
				else
				{
					xingqiyi.setImageResource(R.drawable.select_btn);
					clockModel.weeklist[0]="1";
				}
			}
		    });
			xingqierText.setOnClickListener(new OnClickListener()
		    {
			@Override
			public void onClick(View v) {
				if(clockModel.weeklist[1].equals("1"))
				{
					xingqier.setImageResource(R.drawable.unselect_btn);
					clockModel.weeklist[1]="0";
				}
				else
				{
					xingqier.setImageResource(R.drawable.select_btn);
					clockModel.weeklist[1]="1";
				}
			}
		    });
			xingqisanText.setOnClickListener(new OnClickListener()
		    {
			@Override
			public void onClick(View v) {
				if(clockModel.weeklist[2].equals("1"))
				{
					xingqisan.setImageResource(R.drawable.unselect_btn);
					clockModel.weeklist[2]="0";
				}
				else
				{
					xingqisan.setImageResource(R.drawable.select_btn);
					clockModel.weeklist[2]="1";
				}
			}
		    });
			xingqisiText.setOnClickListener(new OnClickListener()
		    {
			@Override
			public void onClick(View v) {
				if(clockModel.weeklist[3].equals("1"))
				{
					xingqisi.setImageResource(R.drawable.unselect_btn);
					clockModel.weeklist[3]="0";
				}
				else
				{
					xingqisi.setImageResource(R.drawable.select_btn);
					clockModel.weeklist[3]="1";
				}
			}
		    });
			xingqiwuText.setOnClickListener(new OnClickListener()
		    {
			@Override
			public void onClick(View v) {
				if(clockModel.weeklist[4].equals("1"))
				{
					xingqiwu.setImageResource(R.drawable.unselect_btn);
					clockModel.weeklist[4]="0";
				}
				else
				{
					xingqiwu.setImageResource(R.drawable.select_btn);
					clockModel.weeklist[4]="1";
				}
			}
		    });
			xingqiliuText.setOnClickListener(new OnClickListener()
		    {
			@Override
			public void onClick(View v) {
				if(clockModel.weeklist[5].equals("1"))
				{
					xingqiliu.setImageResource(R.drawable.unselect_btn);
					clockModel.weeklist[5]="0";
				}
				else
				{
					xingqiliu.setImageResource(R.drawable.select_btn);
					clockModel.weeklist[5]="1";
				}
			}
		    });
			xingqitianText.setOnClickListener(new OnClickListener()
		    {
			@Override
			public void onClick(View v) {
				if(clockModel.weeklist[6].equals("1"))
				{
					xingqitian.setImageResource(R.drawable.unselect_btn);
					clockModel.weeklist[6]="0";
				}
				else
				{
					xingqitian.setImageResource(R.drawable.select_btn);
					clockModel.weeklist[6]="1";
				}
			}
		    });
			// Only refreshes the rows and closes the popup. The edits already live in the list
			// entry, and nothing reaches the server until Save is pressed.
			confirm.setOnClickListener(new OnClickListener()
		    {
			@Override
			public void onClick(View v) {
				 clockListAdapter.notifyDataSetChanged();
				popupWindow.dismiss();
			}
		    });
			// Puts back the type, time and days the alarm had when the popup opened, then
			// refreshes and closes.
			cancle.setOnClickListener(new OnClickListener()
		    {
			@Override
			public void onClick(View v) {
				clockModel.typeStr = oldTypeStr;
				clockModel.clockTimeStr = oldClockTimeStr;
				clockModel.weeklist = oldWeeklist;
				 clockListAdapter.notifyDataSetChanged();
				popupWindow.dismiss();
			}
		    });
			
			// 创建一个PopuWidow对象 宽和高可以自己设置
			
			popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialogbgdept));
			// Centred over the view with id title. The popup is focusable, so it takes input until
			// it is dismissed.
			popupWindow.showAtLocation((View)findViewById(R.id.title),
					Gravity.CENTER, 0, 0);
			
			popupWindow.update();

		}
	
	
	/**
	 * 点击设置文字 弹出的时间选择器
	 * @param textView 点击设置 里面的 文本
	 */
	private void popoFilterTimePicker(final TextView textView){
		try {
			// Wraps the same timePickView in a new PopupWindow on each call. The button listeners
			// are set again so they capture the current textView.
			TimePickPopupWindow = new PopupWindow(timePickView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
			popWinComfirmBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads both strings at the wheels' current positions and pads only the hour.
					// For example, hour "7" and minute "05" give "07:05" in both the text and
					// clockModel. The minute string is used exactly as it stands.
					String hourStr = hour[timePicker_Hour.getCurrentItem()];
					String minStr = mins[timePicker_Min.getCurrentItem()];
					
					    if(hourStr.length()==1)
					    		hourStr="0"+hourStr;
						textView.setText(hourStr + ":" + minStr);
				    	// Writes directly to the entry being edited. The outer popup's cancel
				    	// restores the time through oldClockTimeStr.
				    	clockModel.clockTimeStr=hourStr+":"+minStr;
						TimePickPopupWindow.dismiss();
				}
			});

			popWinCancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TimePickPopupWindow.dismiss();
				}
			});

			TimePickPopupWindow.showAtLocation((View)findViewById(R.id.title),Gravity.BOTTOM, 0, 0);
			TimePickPopupWindow.update();
		} catch (Exception e) {
			// Any failure while building or showing the picker is only printed, and the picker
			// simply does not appear.
			e.printStackTrace();
		}

	}
	
	/**
	 * Loads both string arrays and sets each wheel as a cyclic wheel with five visible items. It
	 * must run before the first confirm, which indexes these arrays.
	 */
	private void initiWheelView(){
		hour = getResources().getStringArray(R.array.timepicker_hour_array);
		mins = getResources().getStringArray(R.array.timepicker_mins_array);

		timePicker_Hour.setAdapter(new ArrayWheelAdapter<String>(hour));
		timePicker_Hour.setVisibleItems(5);
		timePicker_Hour.setCyclic(true);
		// Starts the wheels at positions equal to the current hour (0–23) and minute (0–59).
		// Date.getHours and getMinutes use the device's local time zone.
		timePicker_Hour.setCurrentItem((new Date()).getHours());
		timePicker_Hour.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_hour));

		timePicker_Min.setAdapter(new ArrayWheelAdapter<String>(mins));
		timePicker_Min.setVisibleItems(5);
		timePicker_Min.setCyclic(true);
		timePicker_Min.setCurrentItem((new Date()).getMinutes());
		timePicker_Min.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_minute));
	}
	
	/**
	 * Fetches the device's alarms off the UI thread. Its state code is 0 on success, and 100 is
	 * used when an exception occurs.
	 */
	class AsyncGetClockList extends AsyncTask<Integer, Integer, Integer> {
		@SuppressWarnings("unchecked")
		@Override
		protected Integer doInBackground(Integer... params) {
			
			Integer int_state = 100;
			try {
				
				// The DAL keeps both the state and the parsed list. onPostExecute reads the list
				// from it again on the main thread.
				getClockDAL.GetClockData(context,deviceinformationsp.getInt("DeviceID", 3));
				int_state = getClockDAL.returnState();
				
			} catch (Exception ex) {
				int_state = 100;
			}

			return int_state;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A non-zero state, including 100 from an exception, shows the fetch-failed toast and
			// keeps the current list.
			if (result == 0) {
				if(getClockDAL.returnClockModelList().size()!=0)
				{
				// Replaces the placeholders only when the server returned at least one alarm. An
				// empty result keeps the five blank entries and shows the no-alarms toast.
				defultclockList=getClockDAL.returnClockModelList();
				
				}
				else
				{
				Toast.makeText(context, "暂无闹钟设置!", Toast.LENGTH_SHORT).show();
				}
				
				  clockListAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(context, "获取闹钟信息失败...", Toast.LENGTH_SHORT).show();
			}
			// Dismissed on every path, so the loading dialog shown in onCreate never stays up
			// after the fetch ends.
			mProgressDialogSend.dismiss();
			
		}
	}
	/**
	 * Serializes the whole list and sends it. The result is read as 0 for a server failure, 100
	 * for an exception, and any other value as the order id to poll.
	 */
	class AsyncSetClockList extends AsyncTask<Integer, Integer, Integer> {
		  @Override
		   protected Integer doInBackground(Integer... params) {
		    Integer int_state = 100;
		    SaveBaby_SetInfoDAL saveBaby_SetInfoDAL = new SaveBaby_SetInfoDAL();
		    // each alarm as type|switch|HHmm|seven week flags, alarms separated by commas
		    String clockstr="";
			  // With an alarm of type "3", switch "1", time "07:30" and flags 1,0,1,0,0,0,0, this
			  // builds "3|1|0730|1010000". A second alarm is appended after a comma.
			  for(int i=0;i<defultclockList.size();i++)
			  {
				  // Only the first alarm is written without a leading comma, so no separator
				  // starts or ends the string. An empty list sends "".
				  if(clockstr.equals(""))
				  {
					  clockstr=clockstr+defultclockList.get(i).typeStr+"|"+defultclockList.get(i).switchStr+"|"+defultclockList.get(i).clockTimeStr.replace(":", "")+"|";
					  for(int j=0;j<7;j++)
					  {
						  clockstr=clockstr+defultclockList.get(i).weeklist[j];
					  }
				  }
				  else
				  {
					  clockstr=clockstr+",";
					  clockstr=clockstr+defultclockList.get(i).typeStr+"|"+defultclockList.get(i).switchStr+"|"+defultclockList.get(i).clockTimeStr.replace(":", "")+"|";
					  for(int j=0;j<7;j++)
					  {
						  clockstr=clockstr+defultclockList.get(i).weeklist[j];
					  }
				  }
			  }
		    try {
		     saveBaby_SetInfoDAL = new SaveBaby_SetInfoDAL();
		     saveBaby_SetInfoDAL.GetSaveBaby_SetInfoData(context, deviceinformationsp.getInt("DeviceID", 3), 17, 0, clockstr);
		     // The DAL's returned value becomes the task result. onPostExecute decides from it
		     // whether polling starts.
		     int_state = saveBaby_SetInfoDAL.returnaw();
		    } catch (Exception ex) {
		     int_state = 100;
		    }

		    return int_state;
		   }

		   @Override
		   protected void onPostExecute(Integer result) {
		    // On failure the dialog is dismissed here. On success it stays up and AsyncGetStatus
		    // dismisses it.
		    if (result == 0) {
		     Toast.makeText(context, "保存闹钟信息失败...", Toast.LENGTH_SHORT).show();
		     mProgressDialogSend.dismiss();
		    } else if(result==100) {
		     Toast.makeText(context, "网络请求失败...", Toast.LENGTH_SHORT).show();
		     mProgressDialogSend.dismiss();
		    }
		    else
		    {
		    	// Any result other than 0 or 100 is taken as the command's order id. A new
		    	// AsyncGetStatus is built because a task can run only once.
		    	orderId = result;
				asyncGetStatus=new AsyncGetStatus();
				asyncGetStatus.execute(0);
		    }
		   }
		  }
	/**
	 * Polls the status of orderId. It returns 1 once the status reads 1, -1 if it never does, and
	 * 100 if any attempt threw and none later confirmed.
	 */
	class AsyncGetStatus extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// Stays -1 if all twelve attempts finish without an exception or a confirmation.
			int status = -1;
			// poll the command status up to 12 times, 5 seconds apart
			for (int i = 1; i <= 12; i++) {
				try {
					GetStatusDAL getStatusDAL = new GetStatusDAL();
					getStatusDAL.GetGetStatusData(context, orderId);
					// A status of 1 ends the loop at once without sleeping. Any other status falls
					// through to the five-second wait.
					if (getStatusDAL.returnOrderStatus() == 1) {
						status = 1;
						break;
					} 
					
				} catch (Exception ex) {
					// The loop keeps going after an exception, and a later confirmation still
					// returns 1. Otherwise 100 sticks even if later attempts succeed without
					// confirming.
					status = 100;
				}
				try {
					// An interrupt from cancel(true) ends the loop. A cancelled task gets
					// onCancelled instead of onPostExecute, so no toast is shown.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					// The sleep also runs after the twelfth unconfirmed attempt, so a full run
					// without confirmation waits about 60 seconds plus request time.
					break;
				}
			}
			return status;
		}


		@Override
		protected void onPostExecute(Integer result) {
			// Each result value gets its own toast. The dialog is dismissed whatever the result.
			if (result == 1) {
				Toast.makeText(context, "指令下发成功...", Toast.LENGTH_SHORT).show();

			} else if (result == -1) {
				Toast.makeText(context, "设备无返回...", Toast.LENGTH_SHORT).show();
			} else if (result == 100) {
				Toast.makeText(context, "网络连接异常...", Toast.LENGTH_SHORT).show();
			}
			try {
				mProgressDialogSend.dismiss();
			} catch (Exception ex) {

			}
		}
	}
	
	 /**
	  * Draws each defultclockList entry as a row with its day text, its time and an on/off switch.
	  * Row views are recycled through a Viewclock holder kept as the view's tag.
	  */
	 private class ClockListAdapter extends BaseAdapter
	 {
 		
 		@Override
 		public int getCount() {
 			return defultclockList.size();
 		}

 		@Override
 		public Object getItem(int position) {
 			// Returns the position, not the ClockModel. Callers look the entry up in
 			// defultclockList themselves.
 			return position;
 		}

 		@Override
 		public long getItemId(int position) {
 			return position;
 		}

 		@Override
 		public View getView(final int position, View convertView, ViewGroup parent) {

 			Viewclock viewSetting = null;
 			// Views are inflated and their children looked up only when no recycled view is passed
 			// in. Otherwise the holder from the tag is reused.
 			if (convertView == null) {
 				convertView = LayoutInflater.from(context).inflate(R.layout.clocklist_item,parent, false);

 				viewSetting = new Viewclock();
 				
 				viewSetting.WeekText=(TextView)convertView.findViewById(R.id.WeekText);
 				viewSetting.ClockTimeText=(TextView)convertView.findViewById(R.id.ClockTimeText);
 				viewSetting.SlipButton=(SlipButton)convertView.findViewById(R.id.SlipButton);
 				
 				convertView.setTag(viewSetting);
 			} else {
 				viewSetting = (Viewclock) convertView.getTag();
 			}
 			// Every branch sets both the text and the visibility, because a recycled row may still
 			// carry another entry's hidden state.
 			if(defultclockList.get(position).typeStr.equals("1"))
 			{
 				viewSetting.WeekText.setText("每天");
 				viewSetting.WeekText.setVisibility(View.VISIBLE);
 				
 			}
 			else if(defultclockList.get(position).typeStr.equals("2"))
 			{
 				viewSetting.WeekText.setText("当天");
 				viewSetting.WeekText.setVisibility(View.VISIBLE);
 				
 			}
 			else if(defultclockList.get(position).typeStr.equals("3"))
 			{
 				// Joins the names of days whose flag is "1". For example, flags 1,0,1,0,0,0,0 give
 				// "周一,周三". With no flags set, the day text is hidden.
 				String WeekStr= "";
 				for(int i=0;i<defultclockList.get(position).weeklist.length;i++)
 				{
 					Log.i("weeklist[i]",defultclockList.get(position).weeklist[i]);
 					if(defultclockList.get(position).weeklist[i].equals("1"))
 					{
 						if(WeekStr.equals(""))
 						{
 							WeekStr=WeekStr+weekNamelist[i];
 						}
 						else
 						{
 							WeekStr=WeekStr+",";
 							WeekStr=WeekStr+weekNamelist[i];
 						}
 						Log.i("weeklist[i]",WeekStr);
 					}
 				}
 				if(WeekStr.equals(""))
 					viewSetting.WeekText.setVisibility(View.GONE);
 				else
 					viewSetting.WeekText.setVisibility(View.VISIBLE);
 				viewSetting.WeekText.setText(WeekStr);
 			}
 			viewSetting.ClockTimeText.setText(defultclockList.get(position).clockTimeStr);
 			
 			// Both switch states are set explicitly so that a recycled row does not show the
 			// previous entry's state.
 			if(defultclockList.get(position).switchStr.equals("1"))
 			{
 				viewSetting.SlipButton.setSwitchState(true);
 				
 			}
 			else
 			{
 				viewSetting.SlipButton.setSwitchState(false);
 				
 			}
 			// Replaced on every bind and captures this row's position. Flipping the switch writes
 			// "1" or "0" into that entry, which the next Save sends.
 			viewSetting.SlipButton.setOnSwitchListener(new SlipButton.OnSwitchListener(){
 		        
 		    	public void onSwitched(boolean isSwitchOn) {
 		            if(isSwitchOn)
 		            {
 		            	defultclockList.get(position).switchStr="1";
 		            }
 		            else{
 		            	defultclockList.get(position).switchStr="0";
 		            }
 		        }
 		    });
 			return convertView;
 		}

 	}
	 /**
	  * Holder for one row's three child views, stored as the row's tag so getView looks them up
	  * only when the row is first inflated.
	  */
	 static class Viewclock {
 		TextView WeekText;
 		TextView ClockTimeText;
 		SlipButton SlipButton;
 	}
}
