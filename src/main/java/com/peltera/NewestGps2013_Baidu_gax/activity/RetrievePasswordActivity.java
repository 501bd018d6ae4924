/*
 * Lets a user request a password-recovery email. The button handler checks that the typed address
 * is non-empty and passes isEmail, then starts a fresh AsyncSendEmailForFindPasswordDAL and shows
 * a cancellable spinner dialog. The task reads the address again in the background, calls
 * SendEmailForFindPassword and returns its returnState string. onPostExecute maps that string to
 * one of four toasts and then dismisses the dialog.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.SendEmailForFindPasswordDAL;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RetrievePasswordActivity extends Activity
{
	private ImageView warmBackBtn;
	private TextView titleTextView;
	private EditText retrievepassword_Email;
	private Button retrievepassword_btn;
	private Context context;
	private Resources res;
	private ProgressDialog mProgressDialog;
	private SendEmailForFindPasswordDAL sendEmailForFindPasswordDAL;
	/**
	 * Holds the most recently started task so the dialog's cancel listener can cancel it; every
	 * valid click replaces it with a new instance.
	 */
	private AsyncSendEmailForFindPasswordDAL asyncSendEmailForFindPasswordDAL;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.retrievepassword);
		context = this;
		res = this.context.getResources();
		sendEmailForFindPasswordDAL = new SendEmailForFindPasswordDAL();
		asyncSendEmailForFindPasswordDAL = new AsyncSendEmailForFindPasswordDAL();
		getView();
	}

	private void getView()
	{
		// 进度过条
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(res.getText(R.string.app_dialog_loading));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(true);
		// Cancelling the dialog cancels the current task with interruption; under AsyncTask rules
		// a cancelled task skips onPostExecute, so no result toast appears.
		mProgressDialog.setOnCancelListener(new OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				asyncSendEmailForFindPasswordDAL.cancel(true);
			}
		});

		warmBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		warmBackBtn.setImageResource(R.drawable.back_btn);
		warmBackBtn.setVisibility(View.VISIBLE);
		warmBackBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		titleTextView = (TextView) findViewById(R.id.main_title_textview_center);
		titleTextView.setText(R.string.retrievepassword_Title);
		titleTextView.setVisibility(View.VISIBLE);
		retrievepassword_Email = (EditText) findViewById(R.id.retrievepassword_Email);
		retrievepassword_btn = (Button) findViewById(R.id.retrievepassword_btn);
		retrievepassword_btn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Emptiness is checked before format so a blank field gets its own message instead
				// of the format error.
				if ("".equals(retrievepassword_Email.getText().toString().trim()))
				{
					Toast.makeText(context, R.string.retrievepassword_Email_Empty, Toast.LENGTH_SHORT).show();
				} else
				{
					if (isEmail(retrievepassword_Email.getText().toString().trim()))
					{
						// An AsyncTask instance can be executed only once, so each valid click
						// builds a new one; assigning it here also makes it the task the cancel
						// listener targets.
						asyncSendEmailForFindPasswordDAL = new AsyncSendEmailForFindPasswordDAL();
						asyncSendEmailForFindPasswordDAL.execute();
						mProgressDialog.show();
					} else
					{
						Toast.makeText(context, R.string.retrievepassword_Email_Error, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	public boolean isEmail(String strEmail)
	{
		// Accepts a local part of letters, digits, underscore, hyphen or dot, then after @ either
		// a bracketed three-number dotted prefix or one or more dot-terminated labels, ending in 2
		// to 4 letters or 1 to 3 digits and an optional closing bracket; matches() requires the
		// whole string to fit.
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	class AsyncSendEmailForFindPasswordDAL extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			sendEmailForFindPasswordDAL = new SendEmailForFindPasswordDAL();
			// The address is read and trimmed again here rather than passed through execute, so it
			// is the field's text at the moment the background work starts.
			sendEmailForFindPasswordDAL.SendEmailForFindPassword(context, retrievepassword_Email.getText().toString()
					.trim());
			return sendEmailForFindPasswordDAL.returnState();
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Each of the four known codes maps to its own message; any other value, including
			// null, shows no toast, but the dialog is still dismissed below.
			if ("1".equals(result))
			{
				Toast.makeText(context, R.string.retrievepassword_Email_State1, Toast.LENGTH_SHORT).show();
			} else if ("0".equals(result))
			{
				Toast.makeText(context, R.string.retrievepassword_Email_State0, Toast.LENGTH_SHORT).show();
			} else if ("-1".equals(result))
			{
				Toast.makeText(context, R.string.retrievepassword_Email_State_1, Toast.LENGTH_SHORT).show();
			} else if ("-2".equals(result))
			{
				Toast.makeText(context, R.string.retrievepassword_Email_State_2, Toast.LENGTH_SHORT).show();
			}
			mProgressDialog.dismiss();
		}
	}
}
