/*
 * Shows the commands available for the current device, picks them by its type string, and sends
 * the chosen one through a two-stage background exchange. getData builds parallel label and icon
 * lists whose order must match the position switches in the item click handler, because a tapped
 * position is mapped straight to an action. Confirming a command starts one AsyncTask that sends
 * it through a DAL object and stores the returned command ID in commandID. That task then chains
 * AsyncGetResponse, which polls for the device's reply and shows it in a dialog. The shared
 * progress dialog stays up from confirmation until the last task in the chain finishes or fails.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.ParamSetDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.RelayDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.ResetDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.SenSorSetDAL;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One screen per device: the device ID and type are read once in init and used by every command
 * sent from here.
 */
public class ET100DeviceOrderActivity extends Activity {
    private ProgressDialog mProgressDialogSend;
    private List<String> data;   //存放显示数据
    private List<Integer> icon;  //存放显示图标
    /**
     * commandID is written on the UI thread by a send task's onPostExecute just before
     * AsyncGetResponse is started, and is then read on that task's background thread.
     */
    private String deviceType, commandID;
    /**
     * levelId carries the chosen sensitivity level from the radio group to AsyncShockSensitivity.
     * It starts at 10, but AlertDialogShockSensitivity resets it to 0 each time the dialog opens.
     */
    private int deviceIDInt, levelId = 10, oilswitch = 10;
    private TextView tittleCenterTxt;
    private ImageView trackingBackBtn;
    private DisplayMetrics dm;
    private CheckingListAdapter checkingListAdapter;
    private ListView checkingListView;
    private Resources res;
    private AppData appData;
    private Context context;
    private ParamSetDAL paramSetDAL;
    private ResetDAL resetDAL;
    private RelayDAL relayDAL;
    private SenSorSetDAL senSorSetDAL;
    private GetResponseDAL getResponseDAL;
    //建立Dialog指標
    private Dialog dialog;
    //定義可使用的圖片與文字資源
    private static int[] listIcon = new int[]{R.drawable.sos_btn,
            R.drawable.vibration_btn, R.drawable.location_btn,
            R.drawable.restart_btn, R.drawable.cutoil_btn,
            R.drawable.restoreoil_btn, R.drawable.parametersearch_btn,

    };
    /**
     * Parallel to listIcon: index i of both arrays describes the same command, and getData picks
     * entries by these shared indices (0 SOS number, 1 sensitivity, 2 location alarm, 3 restart, 4
     * cut fuel, 5 restore fuel, 6 parameter query).
     */
    private static String[] listText = new String[]{"SOS号码设置", "震动灵敏度设置",
            "位移报警设置", "重启", "断油电", "恢复油电", "查询参数设置"};

    /**
     * 下发指令集
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature before any content is set, so the title is removed
        // here, ahead of setContentView.
        super.onCreate(savedInstanceState);
        //取消Title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Views from this layout are looked up in init, so the layout must be set before init
        // runs.
        this.setContentView(R.layout.et100deviceorderactivity);

        context = ET100DeviceOrderActivity.this;
        checkingListAdapter = new CheckingListAdapter();
        senSorSetDAL = new SenSorSetDAL();
        resetDAL = new ResetDAL();
        relayDAL = new RelayDAL();
        paramSetDAL = new ParamSetDAL();
        getResponseDAL = new GetResponseDAL();

        // init must come before getData, which branches on deviceType, and before setAdapter,
        // which needs checkingListView.
        init();
        // 设置监听器
        setListener();
        // The return value is ignored; getData fills the data and icon fields that the adapter
        // reads, so it must run before the adapter is attached.
        getData();
        checkingListView.setAdapter(checkingListAdapter);
        // One progress dialog is reused by every command. Each confirm handler shows it, and each
        // send task or AsyncGetResponse dismisses it on the paths where the chain ends.
        mProgressDialogSend = new ProgressDialog(this.context);
        mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
        mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelable, so the user can close the spinner with Back. The background tasks keep
        // running, and a later dismiss on a closed dialog does nothing.
        mProgressDialogSend.setCancelable(true);
        // Each device-type branch below must list cases in the same order getData adds items for
        // that type. For example, in the second branch position 1 is fuel cut because getData adds
        // listText[4] second.
        checkingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Ignores positions past the end of the current list. A type that matches no
                // branch leaves data empty, so nothing can be tapped.
                if (position <= data.size() - 1) {
                    Intent intent = new Intent();

                    // trim() makes the type comparison tolerant of surrounding spaces; the same
                    // comparison is repeated in getData.
                    if (deviceType.trim().equals("ET100")) {
                        switch (position) {
                            case 0://SOS号码设置
                                intent.setClass(ET100DeviceOrderActivity.this, SetSOSNumberActivity.class);
                                startActivity(intent);

                                break;
                            case 1://震动灵敏度设置
                                AlertDialogShockSensitivity();
                                break;

                            case 2://位移报警设置
                                intent.setClass(ET100DeviceOrderActivity.this, SetLocationWarningActivity.class);
                                startActivity(intent);
                                break;

                            case 3://重启
                                AlertDialogRestart();
                                break;
                        }
                    } else if (deviceType.trim().equals("GT600")
                            || deviceType.trim().equals("GT07")
                            || deviceType.trim().equals("GT06")
                            || deviceType.trim().equals("GT06A")
                            || deviceType.trim().equals("GT06B")
                            || deviceType.trim().equals("GT06N")
                            || deviceType.trim().equals("GT06M")) {
                        // Order here: SOS, fuel cut, fuel restore, parameter query, restart. This
                        // matches listText indices 0, 4, 5, 6, 3 as added in getData.
                        switch (position) {
                            case 0://SOS号码设置
                                intent.setClass(ET100DeviceOrderActivity.this, SetSOSNumberActivity.class);
                                startActivity(intent);

                                break;
                            case 1://断油电
                                AlertDialogCutOil();
                                break;


                            case 2://恢复油电
                                AlertDialogRestoreOil();

                                break;
                            case 3://查询参数设置
                                AlertDialogDeviceDetails();
                                break;
                            case 4://重启
                                AlertDialogRestart();
                                break;
                        }
                    } else if (deviceType.trim().equals("TR06") || deviceType.trim().equals("TR06B")) {
                        // This group gets the same five items in the same order as the previous
                        // group, so its cases are identical.
                        switch (position) {
                            case 0://SOS号码设置
                                intent.setClass(ET100DeviceOrderActivity.this, SetSOSNumberActivity.class);
                                startActivity(intent);
                                break;
                            case 1://断油电
                                AlertDialogCutOil();
                                break;


                            case 2://恢复油电
                                AlertDialogRestoreOil();

                                break;
                            case 3://设备参数查询
                                AlertDialogDeviceDetails();
                                break;
                            case 4://重启
                                AlertDialogRestart();
                                break;
                        }
                    }else if (deviceType.trim().equals("GSP007")
                            || deviceType.trim().equals("GT03D")
                            || deviceType.trim().equals("GT300")
                            || deviceType.trim().equals("GT03A")
                            || deviceType.trim().equals("GT03B")
                            ) {
                        // Only the SOS item is listed for these types, so position 0 is the only
                        // case.
                        switch (position) {
                            case 0://SOS号码设置
                                intent.setClass(ET100DeviceOrderActivity.this, SetSOSNumberActivity.class);
                                startActivity(intent);
                                break;
                        }
                    }else if (deviceType.trim().equals("TR03A")||deviceType.trim().equals("TR03B")) {
                        switch (position) {
                            case 0://SOS号码设置
                                intent.setClass(ET100DeviceOrderActivity.this, SetSOSNumberActivity.class);
                                startActivity(intent);
                                break;
                        }

                    }else if (deviceType.trim().equals("GT05")) {
                        // Order SOS, location alarm, parameter query, restart matches getData's 0,
                        // 2, 6, 3.
                        switch (position) {
                            case 0://SOS号码设置
                                intent.setClass(ET100DeviceOrderActivity.this, SetSOSNumberActivity.class);
                                startActivity(intent);

                                break;
                            case 1://位移报警设置
                                intent.setClass(ET100DeviceOrderActivity.this, SetLocationWarningActivity.class);
                                startActivity(intent);
                                break;
                            case 2://设备参数查询
                                AlertDialogDeviceDetails();
                                break;
                            case 3://重启
                                AlertDialogRestart();
                                break;
                        }
                    } else if (deviceType.trim().equals("GT200") || deviceType.trim().equals("GT100")) {
                        // Six items: SOS, location alarm, parameter query, fuel cut, fuel restore,
                        // restart, matching getData's 0, 2, 6, 4, 5, 3.
                        switch (position) {
                            case 0://SOS号码设置
                                intent.setClass(ET100DeviceOrderActivity.this, SetSOSNumberActivity.class);
                                startActivity(intent);

                                break;
                            case 1://位移报警设置
                                intent.setClass(ET100DeviceOrderActivity.this, SetLocationWarningActivity.class);
                                startActivity(intent);
                                break;
                            case 2://查询参数设置
                                AlertDialogDeviceDetails();
                                break;
                            case 3://断油电
                                AlertDialogCutOil();
                                break;
                            case 4://恢复油电
                                AlertDialogRestoreOil();
                                break;
                            case 5://重启
                                AlertDialogRestart();
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * 确定选择发送设备指令
     */
    private void AlertDialogDeviceDetails() {
        // Every Yes/No confirm dialog below follows the same pattern: Yes starts the send task,
        // closes the prompt and shows the progress spinner, while No only closes the prompt.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("您确定要发送查询设备参数指令吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The task runs asynchronously, so showing the spinner after execute still happens
                // before onPostExecute can dismiss it on the UI thread.
                new AsyncDeviceDetails().execute(0);
                dialog.cancel();
                mProgressDialogSend.show();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // The dialog field is overwritten by every dialog method here, so it only refers to the
        // most recently created dialog.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 确定选择发送设备指令
     */
    private void AlertDialogCutOil() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("您确定下发断油电指令吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // AsyncDialogCutOil sends the relay command with value 1. AsyncRestoreOil sends
                // value 0.
                new AsyncDialogCutOil().execute(0);
                dialog.cancel();
                mProgressDialogSend.show();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 确定选择发送设备指令
     */
    private void AlertDialogRestoreOil() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("您确定下发恢复油电指令吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts the restore chain; any reply is shown later by AsyncGetResponse.
                new AsyncRestoreOil().execute(0);
                dialog.cancel();
                mProgressDialogSend.show();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 确定选择发送设备指令
     */
    private void AlertDialogRestart() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("您确定要发送重启设备指令吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Restart follows the same send-then-poll chain as the other commands.
                new AsyncRestart().execute(0);
                dialog.cancel();
                mProgressDialogSend.show();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 确定选择发送设备指令
     */
    private void AlertDialogShockSensitivity() {
        // Reset to 0 so the value left by an earlier dialog or by the field's initial value cannot
        // be sent unless the user picks a level again.
        levelId = 0;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.sethz, null);
        RadioGroup level = (RadioGroup) view.findViewById(R.id.level);
        final RadioButton one = (RadioButton) view.findViewById(R.id.one);
        final RadioButton two = (RadioButton) view.findViewById(R.id.two);
        final RadioButton three = (RadioButton) view.findViewById(R.id.three);
        final RadioButton four = (RadioButton) view.findViewById(R.id.four);
        builder.setView(view);
        builder.setTitle("请选择震动灵敏度等级");
        level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The four radio buttons map to levels 3 to 6. For example, choosing the third
                // button sets levelId to 5, and that value is passed to sendSorSet.
                if (one.getId() == checkedId) {
                    levelId = 3;
                } else if (two.getId() == checkedId) {
                    levelId = 4;
                } else if (three.getId() == checkedId) {
                    levelId = 5;
                } else if (four.getId() == checkedId) {
                    levelId = 6;
                }
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no radio button chosen, levelId is still 0: a toast asks for a level and no
                // task is started.
                if (levelId == 0) {
                    Toast.makeText(context, "请选择灵敏度等级！", 3000).show();
                } else {
                    new AsyncShockSensitivity().execute(0);
                    dialog.cancel();
                    mProgressDialogSend.show();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 显示设备返回结果
     */
    private void AlertDialogResponseContent(String content) {
        // Shows the device's reply text as a plain message with a single OK button. It is called
        // only from AsyncGetResponse.onPostExecute.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(content);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Replaces the dialog field reference just like the confirm dialogs do.
        dialog = builder.create();
        dialog.show();
    }

    //子线程发送断油电指令
    class AsyncDialogCutOil extends AsyncTask<Integer, Integer, String> {
        public AsyncDialogCutOil() {
        }

        /**
         * Runs off the UI thread. relay performs the request, and returnStateStr then supplies
         * either one of the failure texts or the ID of the queued command.
         */
        protected String doInBackground(Integer... integers) {
            //建立网络连接
            relayDAL.relay(context, deviceIDInt, 1);
            //将回传指令代码指定给activity
            return relayDAL.returnStateStr(context);
        }

        protected void onPostExecute(String result) {
            try {
                // The three exact texts checked here end the chain with a toast. Any other text is
                // taken as a command ID. A null result throws on trim and falls into the catch
                // below.
                if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效") || result.trim().equals("设备无返回")) {
                    Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                    mProgressDialogSend.dismiss();
                } else {
                    //后置发送成功指令，等待设备返回结果
                    commandID = result;
                    // The spinner is left showing here because AsyncGetResponse dismisses it when
                    // polling ends.
                    new AsyncGetResponse().execute(0);
                }
            } catch (Exception e) {
                // Catches any exception from inspecting the result, including a null result, and
                // still closes the spinner so the UI does not stay blocked.
                Toast.makeText(context, "Wrong", 5000).show();
                mProgressDialogSend.dismiss();
            }
        }
    }

    //子线程发送恢复油电指令
    class AsyncRestoreOil extends AsyncTask<Integer, Integer, String> {
        public AsyncRestoreOil() {
        }

        /**
         * Same as the fuel-cut task except that relay is given 0.
         */
        protected String doInBackground(Integer... integers) {
            //建立网络连接
            relayDAL.relay(context, deviceIDInt, 0);
            //将回传指令代码指定给activity
            return relayDAL.returnStateStr(context);
        }

        protected void onPostExecute(String result) {
            try {
                // Same outcome handling as AsyncDialogCutOil: the three failure texts stop the
                // chain, and anything else becomes commandID.
                if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效") || result.trim().equals("设备无返回")) {
                    Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                    mProgressDialogSend.dismiss();
                } else {
                    //后置发送成功指令，等待设备返回结果
                    commandID = result;
                    new AsyncGetResponse().execute(0);
                }
            } catch (Exception e) {
                Toast.makeText(context, "Wrong", 5000).show();
                mProgressDialogSend.dismiss();
            }
        }
    }

    //子线程发送震动灵敏度设置指令
    class AsyncShockSensitivity extends AsyncTask<Integer, Integer, String> {
        public AsyncShockSensitivity() {
        }

        /**
         * Reads levelId at execution time; the confirm handler only starts this task once levelId
         * is non-zero.
         */
        protected String doInBackground(Integer... integers) {
            //建立网络连接
            senSorSetDAL.sendSorSet(context, deviceIDInt, levelId);
            //将回传指令代码指定给activity
            return senSorSetDAL.returnStateStr(context);
        }

        protected void onPostExecute(String result) {
            try {
                // Same failure texts and chaining as the other send tasks.
                if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效") || result.trim().equals("设备无返回")) {
                    Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                    mProgressDialogSend.dismiss();
                } else {
                    //后置发送成功指令，等待设备返回结果
                    commandID = result;
                    new AsyncGetResponse().execute(0);
                }
            } catch (Exception e) {
                Toast.makeText(context, "Wrong", 5000).show();
                mProgressDialogSend.dismiss();
            }
        }
    }

    //子线程发送重启指令
    class AsyncRestart extends AsyncTask<Integer, Integer, String> {
        public AsyncRestart() {
        }

        /**
         * reset needs only the device ID; its outcome text is handled the same way as the other
         * send tasks.
         */
        protected String doInBackground(Integer... integers) {
            //建立网络连接
            resetDAL.reset(context, deviceIDInt);
            //将回传指令代码指定给activity
            return resetDAL.returnStateStr(context);
        }

        protected void onPostExecute(String result) {
            try {
                // A successful restart send also waits for the device's reply through
                // AsyncGetResponse.
                if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效") || result.trim().equals("设备无返回")) {
                    Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                    mProgressDialogSend.dismiss();
                } else {
                    //后置发送成功指令，等待设备返回结果
                    commandID = result;
                    new AsyncGetResponse().execute(0);
                }
            } catch (Exception e) {
                Toast.makeText(context, "Wrong", 5000).show();
                mProgressDialogSend.dismiss();
            }
        }
    }

    //子线程发送查询设备参数指令
    class AsyncDeviceDetails extends AsyncTask<Integer, Integer, String> {
        public AsyncDeviceDetails() {
        }

        /**
         * The parameter query's reply text is what AlertDialogResponseContent eventually shows.
         */
        protected String doInBackground(Integer... integers) {
            //建立网络连接
            paramSetDAL.paramSet(context, deviceIDInt);
            //将回传指令代码指定给activity
            return paramSetDAL.returnStateStr(context);
        }

        protected void onPostExecute(String result) {
            try {
                // The same three failure texts are checked here as in every other send task.
                if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效") || result.trim().equals("设备无返回")) {
                    Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                    mProgressDialogSend.dismiss();
                } else {
                    //后置发送成功指令，等待设备返回结果
                    commandID = result;
                    new AsyncGetResponse().execute(0);
                }
            } catch (Exception e) {
                Toast.makeText(context, "Wrong", 5000).show();
                mProgressDialogSend.dismiss();
            }
        }
    }

    //子线程获取设备返回结果
    class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {
        public AsyncGetResponse() {
        }

        /**
         * result stays null only if the loop never runs, and the loop always runs at least once.
         */
        protected String doInBackground(Integer... integers) {
            String result = null;
            //设置最多尝试6次连接获取数据库返回指令
            for (int i = 1; i <= 6; i++) {
                // Each pass asks again for the reply to the same commandID; the DAL state is read
                // afterwards through returnStateStr.
                getResponseDAL.getResponse(context, commandID);
                //指定回传指令代码给activity
                result = getResponseDAL.returnStateStr(context);
                // A non-blank reply ends polling at once. A blank reply means the device has not
                // answered yet.
                if (result.trim().length() > 0) {
                    break;
                } else {
                    //每次等待5秒重新连接数据库获取回传指令信息
                    try {
                        // The sleep also runs after the sixth empty try, so a device that never
                        // answers costs 6 requests and 30 seconds of sleeping before the task
                        // gives up.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Returns the last value read, which is blank when all six tries came back empty.
            return result;
        }

        protected void onPostExecute(String result) {
            try {
                //当指令代码有无返回信息则显示在屏幕上
                if (result.trim().length() > 0) {
                    // The reply is shown before the spinner is dismissed; both happen on the UI
                    // thread within the same call.
                    AlertDialogResponseContent(result);
                    mProgressDialogSend.dismiss();
                } else {
                    // res is set in init, so this resource lookup relies on init having run in
                    // onCreate.
                    Toast.makeText(context, res.getString(R.string.nodevicereturn), 5000).show();
                    mProgressDialogSend.dismiss();
                }
            } catch (Exception e) {
                Toast.makeText(context, "Wrong", 5000).show();
                mProgressDialogSend.dismiss();
            }
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // Everything read here is used later: res by AsyncGetResponse, and deviceIDInt and
        // deviceType by the send tasks, getData and the click handler.
        res = getResources();
        // The cast requires the application object to be an AppData, otherwise it throws
        // ClassCastException.
        appData = (AppData) getApplication();
        deviceIDInt = appData.getDeviceID();
        deviceType = appData.getDeviceType();

        tittleCenterTxt = (TextView) this.findViewById(R.id.main_title_textview_center);
        // The title shows the raw device type as stored in AppData, before any trimming.
        tittleCenterTxt.setText("下发指令集:" + deviceType);
        tittleCenterTxt.setVisibility(View.VISIBLE);
        trackingBackBtn = (ImageView) this
                .findViewById(R.id.main_title_button_left);
        trackingBackBtn.setImageResource(R.drawable.back_btn);
        trackingBackBtn.setVisibility(View.VISIBLE);
        // Must be assigned before onCreate calls setAdapter and setOnItemClickListener on it.
        checkingListView = (ListView) this.findViewById(R.id.checkingListView);
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        trackingBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity does not stop a send or polling task that is still running.
                ET100DeviceOrderActivity.this.finish();
            }
        });
    }

    /**
     * 显示数据Adapter
     */
    private class CheckingListAdapter extends BaseAdapter {
        //存放已生成的视图
        private Map<Integer, View> checkingViews;
        /**
         * Holds the label of the last row built; it is only used inside getView.
         */
        private String itemStr;

        public CheckingListAdapter() {
            //建立Map存放每个位置(0,1,2,.....)与视图
            checkingViews = new HashMap<Integer, View>();
        }

        //取得所要显示列表的数目
        public int getCount() {
            // Depends on getData having run; data is null before that.
            return data.size();
        }

        //取得特定位置的项目
        public Object getItem(int position) {
            return data.get(position);
        }

        //取得列表的ID
        public long getItemId(int position) {
            return position;
        }

        //取得特定项目的显示视图
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are cached by position and convertView is ignored, so each row is inflated once
            // and then reused unchanged. Changes to data after a row is first shown would not
            // appear.
            View checkingView = checkingViews.get(position);

            // A row is built only on the first request for its position; the icon and label are
            // set only in this branch.
            if (checkingView == null) {
                checkingView = LayoutInflater.from(ET100DeviceOrderActivity.this).inflate(R.layout.orderlistitemview, null);

                ImageView imageView = (ImageView) checkingView.findViewById(R.id.itemImage);
                // icon and data are filled in the same order by getData, so the same position
                // gives a matching icon and label.
                imageView.setImageResource(icon.get(position));

                TextView nameTxt = (TextView) checkingView.findViewById(R.id.nameTxt);
                itemStr = data.get(position).trim();
                nameTxt.setText(itemStr);
            }
            return checkingView;
        }
    }

    /**
     * Builds the visible list for deviceType by copying chosen entries of listText and listIcon in
     * a fixed order per type group. Types that match no group leave both lists empty.
     */
    private List<String> getData() {
        //按设备类型取出要显示的文字与图标,加入到List中
        data = new ArrayList<String>();
        icon = new ArrayList<Integer>();
        // Four items for this type: SOS, sensitivity, location alarm, restart (indices 0 to 3).
        if (deviceType.trim().equals("ET100")) {
            data.add(listText[0]);
            data.add(listText[1]);
            data.add(listText[2]);
            data.add(listText[3]);

            icon.add(listIcon[0]);
            icon.add(listIcon[1]);
            icon.add(listIcon[2]);
            icon.add(listIcon[3]);
        } else if (deviceType.trim().equals("GT600")
                || deviceType.trim().equals("GT07")
                || deviceType.trim().equals("GT06")
                || deviceType.trim().equals("GT06A")
                || deviceType.trim().equals("GT06B")
                || deviceType.trim().equals("GT06N")
                || deviceType.trim().equals("GT06M")) {
            // Five items in the order SOS, fuel cut, fuel restore, parameter query, restart. The
            // click handler relies on this exact order.
            data.add(listText[0]);
            data.add(listText[4]);
            data.add(listText[5]);
            data.add(listText[6]);
            data.add(listText[3]);
            icon.add(listIcon[0]);
            icon.add(listIcon[4]);
            icon.add(listIcon[5]);
            icon.add(listIcon[6]);
            icon.add(listIcon[3]);
        } else if (deviceType.trim().equals("TR06") || deviceType.trim().equals("TR06B")) {
            data.add(listText[0]);
            data.add(listText[4]);
            data.add(listText[5]);
            data.add(listText[6]);
            data.add(listText[3]);
            icon.add(listIcon[0]);
            icon.add(listIcon[4]);
            icon.add(listIcon[5]);
            icon.add(listIcon[6]);
            icon.add(listIcon[3]);
        }else if (deviceType.trim().equals("GSP007")
                || deviceType.trim().equals("GT03D")
                || deviceType.trim().equals("GT300")
                || deviceType.trim().equals("GT03A")
                || deviceType.trim().equals("GT03B")
                ) {
            // This group, and the one after it, gets only the SOS item.
            data.add(listText[0]);
            icon.add(listIcon[0]);
        }else if (deviceType.trim().equals("TR03A")||deviceType.trim().equals("TR03B")) {
            data.add(listText[0]);
            icon.add(listIcon[0]);
        } else if (deviceType.trim().equals("GT05")) {
            data.add(listText[0]);
            data.add(listText[2]);
            data.add(listText[6]);
            data.add(listText[3]);
            icon.add(listIcon[0]);
            icon.add(listIcon[2]);
            icon.add(listIcon[6]);
            icon.add(listIcon[3]);
        } else if (deviceType.trim().equals("GT200") || deviceType.trim().equals("GT100")) {
            // Six items for these two types. Their order must stay in step with the matching
            // switch in onItemClick.
            data.add(listText[0]);
            data.add(listText[2]);
            data.add(listText[6]);
            data.add(listText[4]);
            data.add(listText[5]);
            data.add(listText[3]);
            icon.add(listIcon[0]);
            icon.add(listIcon[2]);
            icon.add(listIcon[6]);
            icon.add(listIcon[4]);
            icon.add(listIcon[5]);
            icon.add(listIcon[3]);
        }
        // Returns the same list already stored in the data field.
        return data;
    }
}
