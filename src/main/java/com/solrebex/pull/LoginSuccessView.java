/*
 * Monitoring activity for a remote trading account: it logs in through GlobalVal, keeps the link
 * alive with a heartbeat every 5 s, and receives framed packets on a background thread. Each
 * packet is rebuilt as "head\0length\0payload" and posted to the main-thread handler. There a
 * parser picked by the first field either rebuilds the list rows shown by MyAdapter or stores an
 * alert and raises a notification and tone. Background threads reach the UI only through SendRes,
 * which posts command or toast text to uiHandler, so onCreate must have created uiHandler, both
 * record lists and the list view before any thread starts. A separate DownThread compares versions
 * with an update server and can download and open a new package.
 */
package com.solrebex.pull;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solrebex.pull.lib.PullToRefreshBase;
import com.solrebex.pull.lib.PullToRefreshListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.http.util.EncodingUtils;

public class LoginSuccessView extends Activity {
	public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
	private TextView tv;//下载apk
	private ProgressBar pb;//下载apk
	/**
	 * Last download percentage (0 to 100) written by Downhandler on each progress message; static,
	 * so it is shared by every instance of the activity.
	 */
	public static int loading_process;//下载apk
	private boolean isLoginSuccess;
	/**
	 * Three file names in app-private storage: the last update time, the alarm time windows read
	 * by IsNeedAlarm, and the user name that GetSendData falls back to when m_strUserName is
	 * empty.
	 */
	public static String strTimeFileName = "Time.txt";
	public static String strFileName = "TimeWaring.txt";
	public static String strFileUserName = "UserName.txt";
	/**
	 * Broadcast action fired by the repeating alarm in DoTest; dynamicReceiver only logs it.
	 */
	public final String ACTION_NAME = "ELITOR_CLOCK";
	/**
	 * Static monitor taken by every RignThread around its music check and its optional 1 s wait,
	 * so tones started close together do those waits one at a time.
	 */
	public static final Object lock1 = new Object();
	/**
	 * Rows of the current list; each map holds "Name" for textView1 and "URL" for textView2, and
	 * each parser replaces the whole list before building a new adapter.
	 */
	public ArrayList<HashMap<String, String>> dItems;
	/**
	 * Last packet built by RecvThread in the form head\0length\0payload; the push parsers clear it
	 * after they read it.
	 */
	public String m_strRecvData = "";//手机数据接受缓存
	public String m_strRecvDown = "";
	public String m_strUserName;//手机端账号名

	public int notification_id = 19172439;//任意数字
	public Notification baseNF;
	public Notification mediaNF;
	public NotificationManager nm = null;
	public String m_strTitle = "";//手机端列表顶部标题
	public boolean m_bTest = false;
	public Socket socket = null;//下载socket

	/**
	 * Refreshed once a second by SetTimer with the result of isAppOnForeground.
	 */
	public boolean m_bForeground = true;//是否在前面
	public boolean m_bWaring = false;
	/**
	 * Every alert from ShowNotifyTip and KeepAliveTip is posted under this one id, so a new alert
	 * replaces the shown one; onResume and quitDialog cancel it.
	 */
	public int Notification_ID_BASE = 110;//通知固定ID
	public int Notification_ID_MEDIA = 119;
	/**
	 * Used only by the two ConnectAgain overloads; RecvThread reads the selector and channel held
	 * in GlobalVal.
	 */
	public Selector selector = null;
	public SocketChannel sc = null;
	boolean m_bInit = false;
	/**
	 * Payload bytes after the 5-byte packet header are decoded with this charset in RecvThread.
	 */
	public Charset charset = Charset.forName("GBK");
	public ProgressDialog progressDialog = null;

	/**
	 * Set when an "O" packet reports status 0 and cleared by any later "O" packet with at least
	 * four fields; while it is set, the request buttons show a message instead of sending.
	 */
	public boolean m_bCloseRemote = false;//是否关闭了远程监控
	/**
	 * Cleared before each request and set by RecvThread for any packet other than a heartbeat; the
	 * 10 s timeout runnable shows its timeout message only while this is false.
	 */
	public boolean m_bRecv = false;//是否正确的收到了数据
	public String m_LastTime = "";//最近一次更新时间
	public boolean m_bFirstClick = true;
	/**
	 * SendString refuses to send while this is false; the heartbeat logic clears it when a send
	 * fails or nothing arrives for 30 s, and sets it again after a successful re-login.
	 */
	public boolean m_bLogin = true;//是否登陆成功,有可能会因为心跳包发送失败而登陆失败
	/**
	 * Loop condition of RecvThread; quitDialog sets it so the receive loop ends after its current
	 * pass.
	 */
	public boolean m_bExist = false;
	public RadioButton Rt0;
	public RadioButton Rt1;
	public RadioButton Rt2;
	public RadioButton Rt3;
	public RadioButton Rt4;
	public RadioButton RtCeLueStatus;//扩展出来的部分
	public RadioButton RtVersion;//扩展出来的部分
	public RadioButton RtExit;//扩展出来的部分
	public RadioButton RtStopPrograme;
	public RadioButton RtAccountClear;
	public PopupWindow popWindow;

	/**
	 * Tab to open once the user returns: 1 for trade records, 2 for alerts; onResume acts on it
	 * and resets it to 0.
	 */
	public int m_status = 0;//1代表是成交信息 2代表是通知与警报
	public DownThread DownRecv;
	public boolean m_bAccountClear = false;//防止弹出多个消息框
	public boolean m_bStopPrograme = false;//防止弹出多个消息框
	public PullToRefreshListView lv;
	public File LogFile = null;

	/**
	 * Time in ms of the last packet of any kind, heartbeat replies included; SendHeartMessage
	 * reconnects when the gap reaches 30000 ms.
	 */
	public long m_HeartTime = 0;//最近一次收到数据的时间
	public RecvThread Recv;//接收线程
	public Timer MyTimer;
	int m_iType = 0;
	public PowerManager.WakeLock wakeLock;
	/**
	 * In-memory copies of record.txt and alarm.txt, replaced by DoSaveData and GetSaveData and
	 * shown newest first by GetSaleRecord and GetNotifyAlarm.
	 */
	public ArrayList<String> m_RecordList;
	public ArrayList<String> m_NotifyAlarmList;

	/**
	 * Writes a timestamped line to the external log for each broadcast it receives; the equals
	 * check on the action leaves state unchanged.
	 */
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String strTime = GetCurrTime();
			String strLog = strTime + "\t收到广播" + ACTION_NAME + "\r\n";
			WriteLogData(strLog);
			action.equals(ACTION_NAME);
		}
	};

	/**
	 * Once started, it spawns a TimerDataThread every 5000 ms, and onFinish starts the timer
	 * again, so the ticks go on until the process ends.
	 */
	public CountDownTimer MyCountDownTimer = new CountDownTimer(999999999, 5000) {
		@Override
		public void onTick(long millisUntilFinished) {
			try {
				TimerDataThread TimerRecv = new TimerDataThread();
				new Thread(TimerRecv).start();
			} catch (Exception ex) {
				String strMessage = ex.getMessage();
				SendRes(strMessage);
			}
		}

		@Override
		public void onFinish() {
			LoginSuccessView.this.MyCountDownTimer.start();
		}
	};

	/**
	 * Runs on the main thread, where DownMyApk posts an empty message from the update thread;
	 * confirming starts Beginning, which shows the progress dialog and downloads the package.
	 */
	private Handler BroadcastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Dialog dialog = new AlertDialog.Builder(LoginSuccessView.this)
					.setTitle("金字塔监控助手有更新")
					.setPositiveButton("确认更新", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Beginning();
							dialog.dismiss();
						}
					})
					.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create();
			dialog.show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Deletes the external log file if present; LogFile is reset to null only in that case.
	 */
	public void DeleteLogFile()
	{
		String pathName = Environment.getExternalStorageDirectory()
				+ "/Weisoft/";
		String fileName = "JZTLog.txt"; 
		LogFile = new File(pathName + fileName);
		if (LogFile.exists()) {
			LogFile.delete();
			LogFile = null;
		}
	}
	/**
	 * Appends one entry in the platform default charset to the log file on external storage,
	 * creating the folder and file as needed; it does nothing when storage is not mounted and
	 * drops I/O errors, and calls from several threads are not locked.
	 */
	public void WriteLogData(String strMessage) 
	{
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				String pathName = Environment.getExternalStorageDirectory()
						+ "/Weisoft/";
				String fileName = "JZTLog.txt";

				File path = new File(pathName);
				File file = new File(pathName + fileName);

				if (!path.exists()) {
					path.mkdir();
				}
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream stream = new FileOutputStream(file, true);
				byte[] buf = strMessage.getBytes();
				stream.write(buf);
				stream.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Cancels the heartbeat Timer so SendHeartMessage stops, and releases the wake lock taken
	 * while paused.
	 */
	protected void onDestroy() {
		String strTime = GetCurrTime();
		String strLog = strTime;
		strLog += "\t进入LoginSuccessView 进入onDestroy函数\r\n";
		WriteLogData(strLog);
		if (MyTimer != null)
		{
			MyTimer.cancel();
		}
		releaseWakeLock();
		super.onDestroy();
	}

	/** * 保存数据 */
	public void WriteFileData(String FileName, String message) {
		try {
			FileOutputStream fout = openFileOutput(FileName, MODE_PRIVATE);
			byte[] bytes = message.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits stored text on CRLF; Java drops trailing empty pieces, so "a\r\nb\r\n" gives [a, b],
	 * while "" gives one empty element, which is why callers check the length first.
	 */
	ArrayList GetFileList(String strData)
	{
		ArrayList MyData = new ArrayList();
		String[] strList = strData.split("\r\n");
		int iSize = strList.length;
		for(int i = 0;i < iSize;i++)
		{
			MyData.add(strList[i]);
		}
		return MyData;
	}
	/** * 读取数据 */ 
	public String ReadFileData(String FileName) 
	{
		String res = "";
		try {
			FileInputStream fin = openFileInput(FileName); 
			int length = fin.available(); 
			byte[] buffer = new byte[length]; 
			fin.read(buffer); 
			res = EncodingUtils.getString(buffer, "UTF-8"); 
			fin.close(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Adds each CRLF-separated line of strData to vecData, keeping the order of the lines.
	 */
	public void GetFileData(String strData,Vector vecData)
	{
		String [] strSplitData = strData.split("\r\n");
		int iLen = strSplitData.length;
		for(int i = 0;i < iLen;i++)
		{
			String strTemp = strSplitData[i];
			vecData.add(strTemp);
		}
	}
    /**
     * Builds a zero-padded "yyyy/MM/dd HH:mm:ss" stamp; Calendar months start at 0, hence the +1,
     * and a time of 9 h 5 min 7 s comes out as "09:05:07".
     */
    String GetCurrTime()
	{
		Calendar c = Calendar.getInstance();
		
		int year = c.get(Calendar.YEAR); 
		String YEAR = String.valueOf(year);
		int month = c.get(Calendar.MONTH)+1;   
		String MONTH = String.valueOf(month);
		if(month <10)
		{
			MONTH = "0"+MONTH;
		}
		int date = c.get(Calendar.DATE); 
		String DATE = String.valueOf(date);
		if(date <10)
		{
			DATE = "0"+DATE;
		}
		int hour = c.get(Calendar.HOUR_OF_DAY); 
		String HOUR = String.valueOf(hour);
		if(hour<10)
		{
			HOUR = "0"+HOUR;
		}
		int minute= c.get(Calendar.MINUTE); 
		String MINUTE = String.valueOf(minute);
		if(minute<10)
		{
			MINUTE = "0"+MINUTE;
		}
		int second= c.get(Calendar.SECOND);

		String SECOND = String.valueOf(second);
		if(second<10)
		{
			SECOND = "0"+SECOND;
		}
		String str = YEAR+"/"+MONTH+"/"+DATE+" "+HOUR+":"+MINUTE+":"+SECOND;
		return str;
	}
	/**
	 * Counts characters plus one for the terminating NUL, for example "abc" gives "4"; GetSendData
	 * counts encoded bytes instead.
	 */
	public String GetSendDataLen(String strUserName)
	{
		int iLen = strUserName.length() + 1;
		return Integer.toString(iLen);	
	}
	/**
	 * Takes a partial wake lock so the CPU keeps running the heartbeat Timer while the activity is
	 * in the background; onResume releases it.
	 */
	protected void onPause() 
	{
		String strTime = GetCurrTime();
		String strLog = strTime;
		strLog += "\t进入onPause()函数\r\n";
		WriteLogData(strLog);
		acquireWakeLock();
		super.onPause();
		
	}
	/**
	 * When a push set m_status and the screen is on with the app in front, it clears the
	 * notifications and asks uiHandler to open the matching tab; m_status is reset to 0 in every
	 * case.
	 */
	protected void onResume() 
	{		
		releaseWakeLock();
		String strTime = GetCurrTime();
		String strLog = strTime;
		strLog += "\t进入onResume()函数\r\n";
		WriteLogData(strLog);
		if(m_status != 0)
		{
			PowerManager pm  = (PowerManager)getSystemService(Context.POWER_SERVICE);
			boolean isScreenOn = pm.isScreenOn();
			boolean bForeground = isAppOnForeground();
			if(isScreenOn && bForeground)
			{
				if (nm != null) 
				{
					nm.cancelAll();
					nm.cancel(Notification_ID_BASE);
				}	
				if(m_status == 1)
				{
					SendRes("跳转到成交记录");
				}
				if(m_status == 2)
				{
					SendRes("跳转到通知与警报");
				}
			}
		}
		m_status = 0;
		super.onResume();
	}
	
	/**
	 * Request pattern shared by the tab buttons: drop the old dialog, clear m_bRecv, empty the
	 * list, then send on a worker thread and arm the 10 s timeout that the main handler cancels
	 * when a reply is handled.
	 */
	public void AccountInfoClick(View v)
	{
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		m_bRecv = false;
		m_strTitle = "账户信息";
		setTitle(m_strTitle);
		ClearContentData();
		if(m_bCloseRemote)
		{
			SendRes("远程监控服务关闭");
		}
		else
		{
			if(progressDialog == null)
			{
				progressDialog = ProgressDialog.show(LoginSuccessView.this, "请稍等...", "获取数据中...", true);
			}
			SendDataToServer();
			Timehandler.postDelayed(runnable, 10000);
		}
	}
	/**
	 * Asks KeyguardManager to disable the lock screen through a keyguard lock tagged "Lock".
	 */
	private void disableKeyguard() {
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock keyguardLock = keyguardManager
				.newKeyguardLock("Lock");
		keyguardLock.disableKeyguard();
	}

	/**
	 * Cancels any alarm registered with a broadcast PendingIntent equal to one built from an empty
	 * Intent with request code 0.
	 */
	public void CancleAlarm() {
		Intent intent = new Intent();
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarm.cancel(sender);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Registers an RTC alarm starting now that broadcasts ACTION_NAME every 5000 ms.
	 */
	public void DoTest() {
		Intent intent = new Intent();
		intent.setAction(ACTION_NAME);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager am;
		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
				5000, sender);
	}
	/**
	 * Opens a non-blocking channel if needed and polls finishConnect up to 100 times with 10 ms
	 * sleeps, about 1 s in all, before closing it and returning false; once connected it writes
	 * msg. Any exception nulls sc.
	 */
	boolean ConnectAgain(String ip, int port, String msg) 
	{
		boolean bConnect = false;
		try 
		{
			if (sc == null || sc.isOpen() == false)
			{
				sc = SocketChannel.open();
				sc.configureBlocking(false);
				selector = Selector.open();
				sc.register(selector, SelectionKey.OP_CONNECT);
			}	
			if (sc.isConnected() == false
					&& sc.connect(new InetSocketAddress(ip, port)) == false) 
			{
				int i = 0;
				while (sc.finishConnect() == false) 
				{
					i++;
					if (i >= 100) 
					{
						sc.close();
						sc = null;
						return bConnect;
					} 
					else 
					{
						Thread.sleep(10);// 等待10毫秒之后再finishConnect
					}
				}
			}
			bConnect = true;
			ByteBuffer writeBuf = ByteBuffer.wrap(msg.getBytes());
			sc.write(writeBuf);
		}
		catch (Exception e) 
		{
			sc = null;
		}
		return bConnect;
	}
	/**
	 * Writes message to an absolute path, replacing any previous contents.
	 */
	public void WriteMyFileData(String FileName, String message)
	{
		try 
		{
			File file = new File(FileName);
			if(!file.exists())
			{
				file.createNewFile();
			}
			FileOutputStream stream = new FileOutputStream(file,false);
			byte[] buf = message.getBytes();
			stream.write(buf);
			stream.close();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Startup order matters: uiHandler, the two record lists and m_HeartTime must exist before
	 * RecvThread, the update thread and the heartbeat Timer start, because those threads call
	 * SendRes, append to the lists and measure the 30 s gap from m_HeartTime.
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{
		Log.e("LogSuccessView", "进入onCreate函数");
		super.onCreate(savedInstanceState);
		setTitle("账户信息");
		setContentView(R.layout.myshow);
		ScreenManager.getInstance(LoginSuccessView.this);
		ScreenListener screenListener = new ScreenListener(LoginSuccessView.this);

		// On screen-off it starts LiveActivity once (m_bInit records that), and on the next
		// screen-on it finishes that activity and sends the user to the home screen.
		screenListener.begin(new ScreenListener.ScreenStateListener()// 实现ScreenStateListener的3个方法
		{
			@Override
			public void onUserPresent() {
				Log.e("LiveService", "屏幕解锁了");
			}

			@Override
			public void onScreenOn() {
				Log.e("LiveService", "屏幕打开了");
				if (m_bInit) {
					LiveActivity.instance.finish();
					SetAppBack();
				}
				m_bInit = false;
			}

			@Override
			public void onScreenOff() {
				Log.e("LiveService", "屏幕关闭了");
				if (m_bInit == false) {
					Intent intent = new Intent();
					intent.setClass(LoginSuccessView.this, LiveActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					m_bInit = true;
				}
			}
		});

		lv = (PullToRefreshListView) findViewById(R.id.listView);
		Rt0 = (RadioButton) findViewById(R.id.radio_button0);
		Rt1 = (RadioButton) findViewById(R.id.radio_button1);
		Rt2 = (RadioButton) findViewById(R.id.radio_button2);
		Rt3 = (RadioButton) findViewById(R.id.radio_button3);
		Rt4 = (RadioButton) findViewById(R.id.radio_button4);
		

		Rt0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AccountInfoClick(v);
			}
		});

		Rt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChiCangClick(v);
			}
		});

		Rt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NotifyAlarmClick(v);
			}
		});

		Rt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SaleRecodeClick(v);

			}
		});
		Rt4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MoreClick(v);
			}
		});
		
		// Sizes the list to the screen height minus the content top and the height of the radio
		// bar.
		SetListviewHeight();
		// Receives what == 1 messages whose text is either one of the command strings posted by
		// SendRes, which picks the branch below, or any other text, which ends up as a toast.
		uiHandler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				final String strMessage = (String) msg.obj;
				switch (msg.what) 
				{
					case 1:
						if (strMessage == "首次") 
						{
							if (progressDialog != null) 
							{
								progressDialog.dismiss();
								progressDialog = null;
							}
							progressDialog = ProgressDialog.show(LoginSuccessView.this, "请稍等...","获取数据中...", true);

						}
						else if (strMessage == "通知与警报") 
						{
							GetNotifyAlarm();
						} 
						else if (strMessage == "成交记录") 
						{
							GetSaleRecord();
						} 
						else if (strMessage == "持仓全平") 
						{
							quitClearDialog();
						} 
						else if (strMessage == "停止程序化交易") 
						{
							quitStopProgrameDialog();
						} 
						else if (strMessage == "跳转到成交记录")
						{
							RadioButton RBSaleRecord = (RadioButton) findViewById(R.id.radio_button3);
							RBSaleRecord.setChecked(true);
							m_strTitle = "交易状态";
							setTitle(m_strTitle);
							ClearOtherData();
							GetSaleRecord();
						}
						else if (strMessage == "跳转到通知与警报") 
						{
							RadioButton RBSaleRecord = (RadioButton) findViewById(R.id.radio_button2);
							RBSaleRecord.setChecked(true);
							m_strTitle = "通知与警报";
							setTitle(m_strTitle);
							ClearOtherData();
							GetNotifyAlarm();
						} 
						else if (strMessage == "清空") 
						{
							ClearContentData();
						}
						else if (strMessage == "暂停") 
						{
							if (progressDialog != null)
							{
								progressDialog.dismiss();
								progressDialog = null;
							}
						}
						else if (strMessage == "接收数据超时,请重新刷新") 
						{
							SaveNoRecvLastTime();
							showMessage(strMessage);
						} 
						else 
						{
							showMessage(strMessage);
						}
						break;
				}
			}
		};
		// A pull gesture runs GetDataTask, which starts a refresh for the current tab and ends the
		// spinner after 1 s.
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh() {
				new GetDataTask().execute();
			}
		});

		getActionBar().setDisplayShowHomeEnabled(false);

		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		ExitApplication.getInstance().addActivity(this);
		// The user name is saved to a private file so GetSendData can read it back if the field is
		// empty later.
		m_strUserName = GlobalVal.MyUserName;
		WriteFileData(strFileUserName, m_strUserName);
		// Keeps the stored time of the last update if there is one; otherwise stamps the current
		// time and saves it.
		String strRemeberTime = ReadFileData(strTimeFileName);
		if(strRemeberTime.length() > 0)
		{	
			m_LastTime = strRemeberTime;
		}
		else
		{	
			m_LastTime = GetCurrTime();	
			WriteFileData(strTimeFileName,"");
			WriteFileData(strTimeFileName,m_LastTime);
		}
		
		// The progress dialog is shown here, so the later call to FirstAccountClick finds it
		// non-null and skips showing another one.
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = ProgressDialog.show(LoginSuccessView.this, "请稍等...", "获取数据中...", true);
		m_strTitle = "账户信息";
		setTitle(m_strTitle);
		ClearContentData();
		// Created before RecvThread starts because the push parsers append to these lists.
		m_RecordList = new ArrayList<String>();
		m_NotifyAlarmList = new ArrayList<String>();
		// Starts the 30 s silence window now so the first heartbeat tick does not trigger a
		// reconnect.
		m_HeartTime = System.currentTimeMillis();
		Recv = new RecvThread();
		Recv.start();
		DownRecv = new DownThread();
		new Thread(DownRecv).start();
		SetHeartTimer();

		new Thread(new Runnable() {
			public void run() 
			{
				FirstAccountClick();
			}
		}).start();
		
	}
	
	int myntohs(int s)
	{    
		return   (((  (byte)   (s>>8)   ) )+   ((byte)(((byte)s)<<8)));
	}
	/**
	 * Big-endian decode of the first four bytes: {0,0,1,2} gives 258; intToBytes is the inverse.
	 */
	public int BytesToInt(byte[] b) 
	{
		return b[3] & 0xFF | (b[2] & 0xFF) << 8 | (b[1] & 0xFF) << 16 | (b[0] & 0xFF) << 24;
	}
	/**
	 * Same big-endian result as BytesToInt, built one byte at a time by shifting 8 bits left and
	 * OR-ing in the next masked byte.
	 */
	public static int byteToInt2(byte[] b) 
	{
		int n  = 0;
		final int mask = 0xff;
		    
		for (int i = 0; i < 4; i++) {
		  n <<= 8;// 左移8位
		  int temp = b[i] & mask;// 取每个字节最后8位
		  n |= temp;
		}
		return n;
	}
	/**
	 * True when some app is playing music; RignThread then waits 1 s before playing its tone.
	 */
	boolean IsFmActive()
	{
		boolean bActive = false;
		AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		if(am == null)
		{
			return bActive;
		}
		else
		{
			bActive = am.isMusicActive();
		}
		return bActive;
	}

	 /**
	  * Big-endian decode that adds 256 to negative bytes instead of masking: {0,0,1,-128} gives
	  * 1*256 + 128 = 384.
	  */
	 public int hBytesToInt(byte[] b)    
	 {    
	    int s = 0;    
	     for (int i = 0; i < 3; i++)
	     {    
	       if (b[i]>=0)
	       {    
	         s = s + b[i];
	       }
	       else
	       {    
	         s = s + 256 + b[i];    
	       }
	       s = s * 256;    
	      }    
	     if (b[3]>=0)
	     {    
	       s = s + b[3];    
	     }
	     else
	     {    
	       s = s + 256 + b[3];    
	     }    
	     return s;    
	 }   
	 /**
	  * Returns the header byte as a one-letter string when it is one of the twelve letters
	  * IsHeadRight accepts, otherwise "".
	  */
	 String ConvertByteToString(byte bHead)
	 {
		 String strBack = "";
		 if('Z' == bHead)
		 {
			 strBack = "Z";
		 }
		 if('C' == bHead)
		 {
			 strBack = "C";
		 }
		 if('Y' == bHead)
		 {
			 strBack = "Y";
		 }
		 if('H' == bHead)
		 {
			 strBack = "H";
		 }
		 if('J' == bHead)
		 {
			 strBack = "J";
		 }
		 if('R' == bHead)
		 {
			 strBack = "R";
		 }
		 if('X' == bHead)
		 {
			 strBack = "X";
		 }
		 if('L' == bHead)
		 {
			 strBack = "L";
		 }
		 if('P' == bHead)
		 {
			 strBack = "P";
		 }
		 if('T' == bHead)
		 {
			 strBack = "T";
		 }
		 if('A' == bHead)
		 {
			 strBack = "A";
		 }
		 if('O' == bHead)
		 {
			 strBack = "O";
		 }
		 return strBack;
	 }
	 /**
	  * Accepts the same twelve header letters as ConvertByteToString; RecvThread skips a packet
	  * whose first byte is anything else.
	  */
	 boolean IsHeadRight(byte bHead)
	 {
		 boolean bRight = false;
		 if('Z' == bHead ||
					  'C' == bHead ||
					  'Y' == bHead ||
					  'H' == bHead ||
					  'J' == bHead ||
					  'R' == bHead ||
					  'X' == bHead ||
					  'L' == bHead ||
					  'P' == bHead ||
					  'T' == bHead ||
					  'A' == bHead ||
					  'O' == bHead)
		 {
			 bRight = true;
		 }
		 return bRight;
	 }
	 /**
	  * Drops the connection, reconnects and sends the login packet, then reads one reply; login
	  * counts as successful when the third NUL-separated field of the reply is "0".
	  */
	 boolean LoginServer() 
	 {
			GlobalVal.CloseSocketAndChannel();
			GlobalVal.ConnectToServer();
			String strLogin = GlobalVal.GetLoginData();
			boolean bSend = GlobalVal.MySend(strLogin);
			String strLog = GetCurrTime();
			strLog += "\t接收数据线程发送了一条登录重连命令\r\n";
			WriteLogData(strLog);
			boolean bLogin = false;
			if (bSend) 
			{
				if (GlobalVal.Recv()) 
				{
					String strRes = GlobalVal.strRecv;
					String[] strArr = strRes.split("\0");
					if (strArr[2].equals("0")) 
					{
						bLogin = true;
					}
				}
			}		
			return bLogin;
	}
	 /**
	  * Takes a partial wake lock only if none is held, so the call on every heartbeat tick costs
	  * nothing after the first; releaseWakeLock clears the field so the next call takes a new one.
	  */
	 public void acquireWakeLock() 
	 {
		 if (wakeLock == null) {
		    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
		      getClass().getCanonicalName());
		    wakeLock.acquire();
		   } 
	}
	public void releaseWakeLock() 
	{
		 if (wakeLock != null && wakeLock.isHeld()) {
		    wakeLock.release();
		    wakeLock = null;
		   }
	}
	
	/**
	 * Startup version of AccountInfoClick that runs on a worker thread, so the title is set
	 * through runOnUiThread; the timeout runnable still runs on the main thread because
	 * Timehandler was created there.
	 */
	public void FirstAccountClick()
	{
		m_bRecv = false;
		m_strTitle = "账户信息";
		runOnUiThread(new Runnable() {
			public void run() 
			{
				setTitle(m_strTitle);
			}
		});
		if(progressDialog == null)
		{
			progressDialog = ProgressDialog.show(LoginSuccessView.this, "请稍等...", "获取数据中...", true);
		}
		SendDataToServer();
		Timehandler.postDelayed(runnable, 10000);
	}
	public void InitDownSocket()
	{
		
	}
	/**
	 * Sends "time\0user\0version" on the download socket and drops any I/O error.
	 */
	public void SendTimeString()
	{
		String data = "time";
		data += "\0";
		data += m_strUserName;
		String strClientVersion = getVersion();
		data += "\0";
		data += strClientVersion;
		try {
			OutputStream ops;
			ops = socket.getOutputStream();
			byte[] bytes = data.getBytes();
			ops.write(bytes);
			ops.flush();
		} catch (Exception e) {
		}
	}
	/**
	 * Returns the installed versionName, or "" if the package lookup fails.
	 */
	public String getVersion() 
	{
		String strVersion = "";
		try {
			PackageInfo pkg = getPackageManager().getPackageInfo(
					getApplication().getPackageName(), 0);
			strVersion = pkg.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return strVersion;
	}
	/**
	 * Reads Version.txt from the update URL, joining all lines with no separator, and asks for an
	 * update only when that text sorts after the installed version as a plain string (for example
	 * "1.2" against "1.1"); a bad URL or an I/O error gives false.
	 */
	public boolean IsNeedRefresh()
	{
		boolean bRefresh = false;
		 String httpUrl = GlobalVal.strUpdateUrl + "Version.txt";
		 String resultData = "";
		 URL url;
		try
		{
			url = new URL(httpUrl);
		} 
		catch (IOException e)
		{
				return bRefresh;
		}
		if(url != null)		
		{
			 try {
		            //使用HttpURLConnection打开连接
		            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		            //得到读取的内容(流)
		            InputStreamReader in = new InputStreamReader(urlConn.getInputStream());
		            // 为输出创建BufferedReader 
		            BufferedReader buffer = new BufferedReader(in);
		            String inputLine = null;
		            //使用循环来读取获得的数据
		            while(((inputLine = buffer.readLine()) != null))
		            {
		                resultData += inputLine;
		            }
		            //关闭InputStreamReader
		            in.close();
		            //关闭http连接
		            urlConn.disconnect();
		            
		            String strLog = "";
		            String strClientVersion = getVersion();
		            strLog = "手机版本为:" + strClientVersion + "\r\n";
		            WriteLogData(strLog);
		            strLog = "服务器版本为:" + resultData + "\r\n";
		            WriteLogData(strLog);
		            if(resultData.compareTo(strClientVersion) > 0)
		            {
		            	bRefresh = true;
		            	strLog = "两者版本不同\r\n";
		            	WriteLogData(strLog);
		            }
		            else
		            {
		            	strLog = "两者版本相同或者客户端版本更高\r\n";
		            	WriteLogData(strLog);
		            }
		        } 
			 	catch (IOException e) 
		        {
			 		String strLog = "";
			 		strLog = "获取版本报错为:" + e.getMessage() + "\r\n";
					WriteLogData(strLog);
		        }
		}
		return bRefresh;
	}
	/**
	 * Called from the update thread; the dialog must be built on the main thread, so this only
	 * posts to BroadcastHandler.
	 */
	public void DownMyApk()
	{
		Message msg = BroadcastHandler.obtainMessage();
		BroadcastHandler.sendMessage(msg);
	}
	/**
	 * Long toast placed 420 px below the top of the screen.
	 */
	public void showMessage(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, 420);
		toast.show();
	}
	/**
	 * pb and tv must be assigned before the download thread starts, because Downhandler writes
	 * progress into them for every what == 1 message.
	 */
	public void Beginning() 
	{
		LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_loadapk, null);
		pb = (ProgressBar) ll.findViewById(R.id.down_pb);
		tv = (TextView) ll.findViewById(R.id.tv);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(ll);
		builder.setTitle("下载进度提示");
		builder.show();

		new Thread() {
			public void run() {
				DoDownLoadApk();
			}
		}.start();
	}
	/**
	 * Writes str to the download socket and drops any exception.
	 */
	void  SendPositionToServer(String str)
	{
		try {
			OutputStream ops;
			ops = socket.getOutputStream();
			byte[] bytes = str.getBytes();
			ops.write(bytes);
			ops.flush();
		} catch (Exception e) {
		}
	}
	/**
	 * Removes the earlier package file and logs whether the delete succeeded or the file was
	 * missing.
	 */
	public void DeleteOldApkFile()
	{
		
		String pathName = Environment.getExternalStorageDirectory()
				+ "/JZT.apk";
		File ApkFile = new File(pathName);
		String strTime = GetCurrTime();
		String strLog = strTime;
		if (ApkFile.exists()) 
		{	
			strLog += "\t删除旧的APK文件";
			if(ApkFile.delete())
			{
				strLog += "成功";
			}
			else
			{
				strLog += "失败";
			}
			strLog += "\r\n";
			WriteLogData(strLog);
		}
		else
		{
			strLog += "\t旧的APK文件不存在,顾不用删除\r\n";
			WriteLogData(strLog);
		}
	}
	/**
	 * The output stream opens in append mode, so the old file is deleted first; otherwise the new
	 * bytes would be added after the old ones.
	 */
	void DoDownLoadApk() {
		String apkUrl = GlobalVal.strUpdateUrl + "jzt_andriod.apk";
		DeleteOldApkFile();
		try {
			URL url = new URL(apkUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			InputStream in = con.getInputStream();

			int fileSize = con.getContentLength();
			File fileOut = new File(Environment.getExternalStorageDirectory(),
					"JZT.apk");
			FileOutputStream out = new FileOutputStream(fileOut,true);

			byte[] bytes = new byte[1024];
			int c;
			int iScall;
			int downLoadFileSize = 0;
			while ((c = in.read(bytes)) != -1) {
				out.write(bytes, 0, c);

				downLoadFileSize += c;
				// Percentage of the Content-Length downloaded so far: 51200 of 204800 bytes gives
				// 25, sent to Downhandler as a what == 1 message.
				iScall = (downLoadFileSize * 100) / fileSize;
				sendMsg(1, iScall);
			}
			in.close();
			out.flush();
			if (out != null) {
				out.close();
			}
			// Opens the installer on the finished file, then reports 100%; any exception reports
			// what == -1 instead.
			openFiles(fileOut);
			sendMsg(1, 100);
		} catch (Exception e) {
			sendMsg(-1, 0);
			e.printStackTrace();
		}

	}
	/**
	 * Sends the command, a NUL and the user name on the download socket.
	 */
	public void SendDownOtherString(String str)
	{
		String data = str;
		data += "\0";
		data += m_strUserName;
		try {
			OutputStream ops;
			ops = socket.getOutputStream();
			byte[] bytes = data.getBytes();
			ops.write(bytes);
			ops.flush();
		} catch (Exception e) {
		}
	}
	/**
	 * One read of up to 100 bytes, decoded in the default charset; unused buffer bytes remain as
	 * NUL characters in the result.
	 */
	public String ReadHeadDown()
	{
		String content = "";
		try {
			InputStream inputStream = socket.getInputStream();
			byte[] buffer = new byte[100];
			inputStream.read(buffer);
			content = new String(buffer);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return content;
	}
	/**
	 * Sends "down" and expects a reply of the form sign,length; a non-positive length reports an
	 * error to Downhandler, and any numeric length is followed by a "close" command.
	 */
	public void DownLoadFile()
	{
		String str = "down";
		SendDownOtherString(str);
		String content = ReadHeadDown();
		String [] strArr = content.split(",");
		int len = strArr.length;
		if(len < 2)
		{
			return;
		}
		String strSign = strArr[0];
		int iLen = strSign.length();
		if(iLen == 0)
		{
			return;
		}
		if(isNumeric(strArr[1]))
		{
			int iFileLen = Integer.parseInt(strArr[1]);
			if(iFileLen <= 0)
			{
				try
				{
					sendMsg(-1, 0);
				}
				catch (Exception e) 
				{
					sendMsg(-1, 0);
				}
			}
			String strClose = "close";
			SendDownOtherString(strClose);
		}
	}
	/**
	 * Main-thread receiver of download events: 1 updates the progress bar and text, 2 opens the
	 * installer, and -1 toasts the "error" string from the message data.
	 */
	@SuppressLint("HandlerLeak")
	private Handler Downhandler = new Handler() 
	{

		public void handleMessage(Message msg) 
		{
			if (!Thread.currentThread().isInterrupted()) 
			{
				switch (msg.what)
				{
					case 1:
						pb.setProgress(msg.arg1);
						loading_process = msg.arg1;
						tv.setText("已为您加载了：" + loading_process + "%");
						break; 
					case 2:
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(
								Environment.getExternalStorageDirectory(),
										"JZT.apk")),
											 "application/vnd.android.package-archive");
						startActivity(intent);
						break; 
					case -1:
						String error = msg.getData().getString("error");
						Toast.makeText(LoginSuccessView.this, error, Toast.LENGTH_LONG).show();
						break; 
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Wraps a flag and value as what and arg1 so the download thread can hand progress to
	 * Downhandler.
	 */
	private void sendMsg(int flag, int c) 
	{
		Message msg = new Message();
		msg.what = flag;
		msg.arg1 = c;
		Downhandler.sendMessage(msg);

	}
	/**
	 * Comma-separated form of a trade push: field 2 is the notification type and field 3 the text;
	 * the text is stored as a record, and the alert is quiet plus a jump to the records tab when
	 * the app is visible.
	 */
	public void GetTuiSongDataOneByOne(String str)
	{
		String [] strArr = str.split(",");
		int len = strArr.length;
		if(len < 4)
		{
			return;
		}
		if(!isNumeric(strArr[2]))
		{
			return;
		}
		int n = Integer.parseInt(strArr[2]);
		String strContent = strArr[3];
		DoSaveData("RECORD",strContent);
		boolean bForeground = isAppOnForeground();
		PowerManager pm  = (PowerManager)getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		m_status = 1;
		if(IsNeedAlarm())
		{
			SetMyselfTone(1);
		}
		if(isScreenOn && bForeground)
		{
			ShowNotifyTip(R.drawable.tips, "金字塔监控助手", "金字塔监控助手", strContent, 2);
			SendRes("跳转到成交记录");
		}
		else
		{
			ShowNotifyTip(R.drawable.tips, "金字塔监控助手", "金字塔监控助手", strContent, n);
		}
	}
	/**
	 * Zero-padded "HH:mm", the format of the times in the alarm window file.
	 */
	String GetCurrHourAndMinu()
	{
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY); 
		String strHour = String.valueOf(hour);
		if(hour<10)
		{
			strHour = "0"+strHour;
		}
		int minute= c.get(Calendar.MINUTE); 
		String strMinu = String.valueOf(minute);
		if(minute<10)
		{
			strMinu = "0"+strMinu;
		}
		return strHour+":"+strMinu;
	}
	/**
	 * Reads lines "start-end" such as "09:00-17:30"; zero padding makes string comparison follow
	 * clock order, so "12:15" falls inside. A missing or empty file allows alarms at any time, and
	 * lines without exactly one "-" are skipped.
	 */
	boolean IsNeedAlarm()
	{
		boolean bEmptyFile = true;
		boolean bNeed = false;
		String strSaveTime = ReadFileData(strFileName);
		int iLen = strSaveTime.length();
		if(strSaveTime == null || iLen <= 0)
		{
			return bEmptyFile;
		}
		else
		{
			Vector vecData = new Vector();
			GetFileData(strSaveTime, vecData);
			String strCurrTime = GetCurrHourAndMinu();
			int iSize = vecData.size();
			for(int i = 0;i < iSize;i++)
			{
				String [] Time = vecData.get(i).toString().split("-");
				if(Time.length == 2)
				{
					String strStartTime = Time[0];
					String strEndTime = Time[1];
					if(strCurrTime.compareTo(strStartTime) >= 0 && strCurrTime.compareTo(strEndTime) <=0)
					{
						return true;
					}
				}
			}
		}
		return bNeed;
	}
	public void GetTuiSongUserDefineData(String strRecv)
	{
		
	}
	/**
	 * A "J" packet splits as head, length, then payload fields; index 3 is the notification type
	 * and index 4 the text. Texts containing "未成交" never cause the quiet foreground alert or the
	 * jump to the records tab.
	 */
	public void GetTuiSongRecordData(String strRecv)
	{
		String [] strArr = strRecv.split("\0");
		int len = strArr.length;
		m_strRecvData = "";
		if(len < 5)
		{
			return;
		}
		if(!isNumeric(strArr[3]))
		{
			return;
		}
		int n = Integer.parseInt(strArr[3]);
		String strContent = strArr[4];
		DoSaveData("RECORD",strContent);
		boolean bForeground = isAppOnForeground();
		PowerManager pm  = (PowerManager)getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		m_status = 1;
		if(IsNeedAlarm())
		{
			SetMyselfTone(1);
		}
		if(isScreenOn && bForeground && strContent.indexOf("未成交") < 0)
		{
			n = 2;
			ShowNotifyTip(R.drawable.tips, "金字塔监控助手", "金字塔监控助手", strContent, n);
			SendRes("跳转到成交记录");
		}
		else
		{
			ShowNotifyTip(R.drawable.tips, "金字塔监控助手", "金字塔监控助手", strContent, n);
		}
	}
	
	/**
	 * Joins the items with CRLF after each one, trailing one included, which is the form
	 * GetFileList reads back.
	 */
	String GetListData(ArrayList Data)
	{
		String strData = "";
		int iSize = Data.size();
		for(int i = 0;i < iSize;i++)
		{
			String strTemp = Data.get(i).toString();
			strTemp += "\r\n";
			strData += strTemp;
		}
		return strData;
	}
	/**
	 * Creates the file if missing and reads it line by line as UTF-8; with bHuanHang each line
	 * gets CRLF appended, otherwise lines are joined directly. Errors give what was read so far.
	 */
	public static String readTxtFile(String filePath,boolean bHuanHang){
    	String strData = "";
		try{
			String encoding="UTF-8";
			File file=new File(filePath);
			if (!file.exists())
			{	
				
				file.createNewFile();
			}
			if(file.isFile() && file.exists()){ //判断文件是否存在
				InputStreamReader read = new InputStreamReader(
				new FileInputStream(file),encoding);//考虑到编码格式
				BufferedReader bufferedReader = new BufferedReader(read);
				String lineTxt = null;
				while((lineTxt = bufferedReader.readLine()) != null){
					strData += lineTxt;
					if(bHuanHang)
					{
						strData += "\r\n";
					}
				}
				read.close();
	        }
		}catch(Exception e){
        }
			return strData;
    }
	void DoSaveData(String strType,String strContent)
	{
		String strFilePath = Environment.getExternalStorageDirectory()+ "/Weisoft/";
		File path = new File(strFilePath);
		if (!path.exists()) 
		{
			path.mkdir();
		}
		if(strType == "ALARM")
		{
			strFilePath += "alarm.txt";
		}	
		if(strType == "RECORD")
		{
			strFilePath += "record.txt";
		}	
		
		String strData = readTxtFile(strFilePath,true);
		ArrayList DataList = new ArrayList();
		if(strData.length() > 0)
		{
			DataList = GetFileList(strData);
		}
		ArrayList<String> Temp = new ArrayList<String>();
		if(strType == "ALARM")
		{
			m_NotifyAlarmList = DataList;
			if(m_NotifyAlarmList .size() > 99)
			{
				for(int i = 1;i < 100;i++)
				{
					String strTemp = m_NotifyAlarmList.get(i).toString();
					Temp.add(strTemp);
				}
				Temp.add(strContent);
				m_NotifyAlarmList.clear();
				m_NotifyAlarmList = Temp;
			}
			else
			{
				m_NotifyAlarmList.add(strContent);
			}
			strData = GetListData(m_NotifyAlarmList);
			WriteSaveData(strFilePath ,strData);
		}
		if(strType == "RECORD")
		{
			m_RecordList = DataList;
			if(m_RecordList.size() > 99)
			{
				for(int i = 1;i < 100;i++)
				{
					String strTemp = m_RecordList.get(i).toString();
					Temp.add(strTemp);
				}
				Temp.add(strContent);
				m_RecordList.clear();
				m_RecordList = Temp;
			}
			else
			{
				m_RecordList.add(strContent);
			}
			strData = GetListData(m_RecordList);
			WriteSaveData(strFilePath ,strData);
		}
	}
	/**
	 * Replaces the file contents when external storage is mounted; errors are dropped.
	 */
	public void WriteSaveData(String strSaveFile,String strMessage) 
	{

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File file = new File(strSaveFile);
				if (!file.exists())
				{	
					file.createNewFile();
				}
				FileOutputStream stream = new FileOutputStream(file,false);
				byte[] buf = strMessage.getBytes();
				stream.write(buf);
				stream.close();

			} catch (Exception e) {
			}
		}
	}
	/**
	 * "H" and "Y" packets: field 3 is the notification type and field 4 the text, which is stored
	 * with a time prefix in the alert file before the tone and notification.
	 */
	public void GetTuiSongHangQinAndUserDefineData(String strRecv)
	{
		String [] strArr = strRecv.split("\0");
		int len = strArr.length;
		m_strRecvData = "";
		if(len < 5)
		{
			return;
		}
		if(!isNumeric(strArr[3]))
		{
			return;
		}
		int n = Integer.parseInt(strArr[3]);
		String strTime = GetCurrTime();
		String strContent = strArr[4];
		strContent = strTime+" "+strContent;
		DoSaveData("ALARM",strContent);
		boolean bForeground = isAppOnForeground();
		PowerManager pm  = (PowerManager)getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		m_status = 2;
		if(IsNeedAlarm())
		{
			SetMyselfTone(2);
		}
		if(isScreenOn && bForeground)
		{
			n = 2;
			ShowNotifyTip(R.drawable.tips, "金字塔监控助手", "金字塔监控助手", strContent, n);
			SendRes("跳转到通知与警报");
		}
		else
		{
			ShowNotifyTip(R.drawable.tips, "金字塔监控助手", "金字塔监控助手", strContent, n);
		}
	}
	/**
	 * "R" packet result: field 3 of 0 reports that closing all positions finished, 1 that stopping
	 * programmed trading finished, and other values show nothing.
	 */
	public void GetStopPingData(String strRecv)
	{
		String [] strArr = strRecv.split("\0");
		int len = strArr.length;
		if(len < 4)
		{
			return;
		}
		if(!isNumeric(strArr[3]))
		{
			return;
		}
		int n = Integer.parseInt(strArr[3]);
		if(n == 0)
		{
			SendRes("全平持仓执行完毕");
		}
		if(n == 1)
		{
			SendRes("全部停止程序化交易完毕");
		}
	}
	/**
	 * Full-default notification under notification_id whose tap reopens this activity.
	 */
	public void showNotification(int icon, String tickertext,
			String title, String content) {
		// 创建一个Notification
		Notification notification = new Notification(icon, tickertext,
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;

		PendingIntent pt = PendingIntent.getActivity(this, 0, new Intent(this,
				LoginSuccessView.class), 0);

		notification.setLatestEventInfo(this,
				title, content, pt);
		nm.notify(notification_id, notification);
	}
	/**
	 * Silent ongoing notification under the shared base id whose tap brings the app's task
	 * forward.
	 */
	public void KeepAliveTip(int icon)
	{
		Notification notification = new Notification();

		notification.sound = null;
		notification.vibrate = null;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		Intent notificationIntent =  new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
		notificationIntent.setClass(this, LoginSuccessView.class);  
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED );
		
		PendingIntent contentIntent = PendingIntent.getActivity(
				this, 0, notificationIntent, 0);
		notification.setLatestEventInfo(this, "KeepAlive", "Alive", contentIntent);
		nm.notify(Notification_ID_BASE,notification);
	}
	/**
	 * Does nothing outside the alarm windows. iType 1 keeps alerting until seen and adds vibration
	 * and lights, 0 adds vibration and lights only, and any other value, such as 2 used when the
	 * app is visible, is silent.
	 */
	public void ShowNotifyTip(int icon, String tickertext,
			String title, String content,int iType) 
	{
		
		boolean bNeedAlarm = IsNeedAlarm();
		if(!bNeedAlarm)
		{
			return;
		}
		baseNF = new Notification();
		baseNF.icon = icon;
		baseNF.tickerText = content;
		if(iType == 1)
		{
			baseNF.flags |= Notification.FLAG_INSISTENT;
		}

		if(iType == 1 || iType == 0)
		{
			baseNF.defaults |= Notification.DEFAULT_VIBRATE;
			baseNF.defaults |= Notification.DEFAULT_LIGHTS;
		}
		

		baseNF.flags |= Notification.FLAG_AUTO_CANCEL;
		baseNF.flags |= Notification.FLAG_NO_CLEAR;
		baseNF.flags |= Notification.FLAG_ONGOING_EVENT;

		Intent notificationIntent =  new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
		notificationIntent.setClass(this, LoginSuccessView.class);  
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED );
		
		PendingIntent contentIntent = PendingIntent.getActivity(
				this, 0, notificationIntent, 0);
		baseNF.setLatestEventInfo(this, title, content, contentIntent);
		nm.notify(Notification_ID_BASE,baseNF);
	}

	/**
	 * Pull-to-refresh handler: the local tabs are redrawn through uiHandler, the two confirm tabs
	 * show their dialog again, and any other title sends a server request with a 10 s timeout.
	 */
	public void GetRefreshData()
	{
		m_strRecvData = "";
		m_strTitle = (String) getTitle();
		if(m_bCloseRemote)
		{
			SendRes("远程监控服务关闭");
		}
		else
		{
			if(m_strTitle == "交易状态")
			{
				SendRes("成交记录");
			}
			else if(m_strTitle == "通知与警报")
			{
				SendRes("通知与警报");
			}
			else if(m_strTitle == "持仓全平")
			{
				SendRes("持仓全平");
			}
			else if(m_strTitle == "停止程序化交易")
			{
				SendRes("停止程序化交易");
			}
			else
			{
				Timehandler.postDelayed(runnable, 10000);
				SendString();
			}
		}
	}
	/**
	 * Created on the main thread, so the timeout runnable runs there even when it is posted from a
	 * worker thread.
	 */
	Handler Timehandler = new Handler();
	// 超时仍未收到数据时提示重新刷新
	Runnable runnable = new Runnable() {
		public void run()
		{
			if(!m_bRecv)
			{
				if(progressDialog != null)
				{
					progressDialog.dismiss();
					progressDialog = null;
				}
				SendRes("接收数据超时,请重新刷新");
			}
		}
	};
	/**
	 * Runs GetRefreshData on a new thread because the server tabs send over the network.
	 */
	public void GetRefreshFromServer()
	{
		new Thread() {
			public void run() 
			{
				GetRefreshData();
			}
		}.start();
	}
	/**
	 * "A" packet: fewer than three fields or a non-zero third field marks the login as lost, and
	 * "0" restores it; the outcome is logged in both cases.
	 */
	public void GetLoginAgainData(String strRecv)
	{
		//处理接收数据线程收到的重新登录包的返回值
		String [] strArr = strRecv.split("\0");
		String strTime = GetCurrTime();
		String strLog = strTime;
		if(strArr.length < 3)
		{
			m_bLogin = false;
			String strDetail = "GetLoginAgainData strArr.length < 3 m_bLogin = false";
			WriteLogData(strDetail);
		}
		else
		{
			int iStatus = Integer.parseInt(strArr[2]);
			if(iStatus == 0)
			{
				m_bLogin = true;
			}
			else
			{
				m_bLogin = false;
				String strDetail = "GetLoginAgainData if(strArr.length < 3) else的内容m_bLogin = false";
				WriteLogData(strDetail);
			}
		}
		strLog += "\tHandler 收到了重新登录包:" + strRecv +"\t";
		if(m_bLogin)
		{
			strLog += "成功";
		}
		else
		{
			strLog += "失败";
		}
		WriteLogData(strLog);
	}
	/**
	 * "O" packet: status 0 means remote monitoring closed (tone 3, repeating alert), 1 means it
	 * opened (tone 4), and 2 means the PC's network dropped (tone 2); each is saved as an alert,
	 * and a visible app gets a quiet alert and jumps to the alert tab.
	 */
	public void GetChangeData(String strRecv)
	{
		String [] strArr = strRecv.split("\0");
		String strTime = GetCurrTime();
		String strLog = strTime;
		if(strArr.length < 4)
		{
			strLog += "GetChangeData加载失败数据为:";
			strLog += strRecv;
			strLog += "\r\n";
			WriteLogData(strLog);
			SaveNoRecvLastTime();
			SendRes("加载数据失败,请重新刷新");
			return;
		}
		m_bCloseRemote = false;
		m_strRecvData = "";
		if(!isNumeric(strArr[3]))
		{
			strLog += "GetChangeData加载失败数据为:";
			strLog += strRecv;
			strLog += "\r\n";
			WriteLogData(strLog);
			SaveNoRecvLastTime();
			SendRes("加载数据失败,请重新刷新");
			return;
		}
		int n = Integer.parseInt(strArr[3]);
		boolean bForeground = isAppOnForeground();
		PowerManager pm  = (PowerManager)getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		strTime = GetCurrTime();
		String strContent;
		if(n == 0)
		{
			m_bCloseRemote = true;
			strContent="远程监控服务关闭";
			strContent = strTime+" "+strContent;
			DoSaveData("ALARM",strContent);
			m_status = 2;
			if(IsNeedAlarm())
			{
				SetMyselfTone(3);
			}
			if(isScreenOn && bForeground)
			{
				ShowNotifyTip(R.drawable.tips, "远程监控服务关闭", "金字塔监控助手", strContent, 2);
				SendRes("跳转到通知与警报");
			}
			else
			{
				ShowNotifyTip(R.drawable.tips, "远程监控服务关闭", "金字塔监控助手", strContent, 1);
			}
		}
		else if(n == 1)
		{
			strContent="远程监控服务开启";
			strContent = strTime+" "+strContent;
			DoSaveData("ALARM",strContent);
			m_status = 2;
			if(IsNeedAlarm())
			{
				SetMyselfTone(4);
			}
			if(isScreenOn && bForeground)
			{
				ShowNotifyTip(R.drawable.tips, "远程监控服务开启", "金字塔监控助手", strContent, 2);
				SendRes("跳转到通知与警报");
			}
			else
			{
				ShowNotifyTip(R.drawable.tips, "远程监控服务开启", "金字塔监控助手", strContent, 0);
			}
		}
		else if(n == 2)
		{
			strContent="电脑网络断开";
			strContent = strTime+" "+strContent;
			DoSaveData("ALARM",strContent);
			m_status = 2;
			if(IsNeedAlarm())
			{
				SetMyselfTone(2);
			}
			if(isScreenOn && bForeground)
			{
				ShowNotifyTip(R.drawable.tips, "网络断开", "金字塔监控助手", strContent, 2);
				SendRes("跳转到通知与警报");
			}
			else
			{
				ShowNotifyTip(R.drawable.tips, "网络断开", "金字塔监控助手", strContent, 1);
			}
		}
	}
	/**
	 * Fills the list with iCount blocks of placeholder rows; the same three maps are added in
	 * every pass, so each block shares the same objects.
	 */
	public void ChangeMore(int iCount)
	{
		dItems = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> mItem = new HashMap<String, String>();
		HashMap<String, String> mItem1 = new HashMap<String, String>();
		HashMap<String, String> mItem2 = new HashMap<String, String>();
		for(int i = 0;i < iCount;i++)
		{	
			mItem1.put("Name", "  时间");
			mItem1.put("URL", "测试数据");
			dItems.add(mItem1);
			mItem2.put("Name", "  类型");
			mItem2.put("URL", "测试数据");
			dItems.add(mItem2);
			mItem.put("Name", "");
			mItem.put("URL", "");
			dItems.add(mItem);
		}
		MyAdapter adapter;
		adapter = new MyAdapter(this, dItems,
				R.layout.listview_row, new String[] { "Name", "URL" },
				new int[] { R.id.textView1, R.id.textView2 });
		lv = (PullToRefreshListView) findViewById(R.id.listView);
		SetListviewHeight();
		ListView actualListView = lv.getRefreshableView();
		actualListView.setAdapter(adapter);
	}
	/**
	 * Empties the list using the two-column row layout.
	 */
	public void ClearContentData()
	{
		dItems = new ArrayList<HashMap<String, String>>();
		
		MyAdapter adapter;
		adapter = new MyAdapter(this, dItems,
				R.layout.listview_row, new String[] { "Name", "URL" },
				new int[] { R.id.textView1, R.id.textView2 });
		lv = (PullToRefreshListView) findViewById(R.id.listView);
		SetListviewHeight();
		ListView actualListView = lv.getRefreshableView();
		actualListView.setAdapter(adapter);
	}
	/**
	 * Empties the list using the layout used by the strategy, record and alert tabs.
	 */
	public void ClearOtherData()
	{
		dItems = new ArrayList<HashMap<String, String>>();
		
		MyAdapter adapter;
		adapter = new MyAdapter(this, dItems,
				R.layout.celue_row, new String[] { "Name", "URL" },
				new int[] { R.id.textView1, R.id.textView2 });
		lv = (PullToRefreshListView) findViewById(R.id.listView);
		SetListviewHeight();
		ListView actualListView = lv.getRefreshableView();
		actualListView.setAdapter(adapter);
	}
	/**
	 * "L" packet: field 3 is the number of strategies and their names follow from index 4. Rows
	 * are the update time, a header, then name plus blank spacer per strategy, so 2 strategies
	 * give 6 rows.
	 */
	public void ChangeCeLueStatus(String strRecv)
	{
		dItems = new ArrayList<HashMap<String, String>>();
		String [] strArr = strRecv.split("\0");
		m_strRecvData = "";
		String strTime = GetCurrTime();
		String strLog = strTime;
		if(strArr.length < 4)
		{
			strLog += "ChangeCeLueStatus加载失败数据为:";
			strLog += strRecv;
			strLog += "\r\n";
			WriteLogData(strLog);
			SaveNoRecvCeLueLastTime();
			SendRes("加载数据失败,请重新刷新");
			return;
		}
		if(!isNumeric(strArr[3]))
		{
			strLog += "ChangeCeLueStatus加载失败数据为:";
			strLog += strRecv;
			strLog += "\r\n";
			WriteLogData(strLog);
			SaveNoRecvCeLueLastTime();
			SendRes("加载数据失败,请重新刷新");
			return;
		}
		int iCount = Integer.parseInt(strArr[3]);
		int iPosition = 4;//当前的解析位置
		HashMap<String, String> mItem0 = new HashMap<String, String>();
        String strTemp = "  更新于:";
		strTemp += "  ";
		m_LastTime = GetCurrTime();	
		WriteFileData(strTimeFileName,"");
		WriteFileData(strTimeFileName,m_LastTime);
		strTemp += m_LastTime;
		mItem0.put("Name", strTemp);
		mItem0.put("URL", "");
		dItems.add(mItem0);

		HashMap<String, String> mItem4 = new HashMap<String, String>();
		strTemp = "运行中的策略";
		strTemp = "  " + strTemp;
		mItem4.put("Name", strTemp);
		mItem4.put("URL", "");
		dItems.add(mItem4);
		for(int i = 0;i < iCount;i++)
		{
			HashMap<String, String> mItem = new HashMap<String, String>();
			HashMap<String, String> mItem1 = new HashMap<String, String>();
			
			strTemp = strArr[iPosition];
			String strData = "  " + strTemp;
			mItem.put("Name", strData);
			mItem.put("URL", "");
			dItems.add(mItem);

			mItem1.put("Name", "");
			mItem1.put("URL", "");
			dItems.add(mItem1);	
			iPosition++;
		}
		MyAdapter adapter;
		adapter = new MyAdapter(this, dItems,
				R.layout.celue_row, new String[] { "Name", "URL" },
				new int[] { R.id.textView1, R.id.textView2 });
		SetListviewHeight();
		ListView actualListView = lv.getRefreshableView();
		actualListView.setAdapter(adapter);
		if(iCount == 0)
		{
			SendRes("没有运行中的策略");
		}
	}
	/**
	 * Plays tone iType on a new thread; Rign keeps only the latest task.
	 */
	void SetMyselfTone(int iType)
	{
		Rign = new RignThread(iType);
		new Thread(Rign).start();
		
	}
	/**
	 * Reads "x,type,text" from m_strRecvData and raises a notification of that type.
	 */
	public void ChangeCommData()
	{
		String [] strArr = m_strRecvData.split(",");
		int len = strArr.length;
		if(len < 3)
		{
			return;
		}
		if(!isNumeric(strArr[1]))
		{
			return;
		}
		int iType = Integer.parseInt(strArr[1]);
		String strRes = strArr[2]; 
		ShowNotifyTip(R.drawable.tips, "金字塔监控助手", "金字塔监控助手", strRes, iType);
		m_strRecvData = "";
	}
	/**
	 * True when every character is a digit; "-5" gives false, and "" gives true because the loop
	 * never runs.
	 */
	public static boolean isNumeric(String str)
	{
		int i = str.length();

		while (--i >= 0) 
		{
		  if (!Character.isDigit(str.charAt(i))) 
		  {
			  return false;
		  }
		}
		return true; 
	}
	/**
	 * "C" packet: field 3 is the number of positions, each taking six fields (symbol, one field
	 * that is read but not shown, long today, short today, long, short), so 2 positions need at
	 * least 16 fields.
	 */
	public void ChangeChiCang(String strRecv)
	{

		setTitle("持仓信息");
		dItems = new ArrayList<HashMap<String, String>>();
		String [] strArr = strRecv.split("\0");
		String strTime = GetCurrTime();
		String strLog = strTime;
		if(strArr.length < 4)
		{
			strLog += "ChangeChiCang加载失败数据为:";
			strLog += strRecv;
			strLog += "\r\n";
			WriteLogData(strLog);
			SaveNoRecvLastTime();
			SendRes("加载数据失败,请重新刷新");
			return;
		}
		if(!isNumeric(strArr[3]))
		{
			strLog += "ChangeChiCang加载失败数据为:";
			strLog += strRecv;
			strLog += "\r\n";
			WriteLogData(strLog);
			SaveNoRecvLastTime();
			SendRes("加载数据失败,请重新刷新");
			return;
		}
		int iCount = Integer.parseInt(strArr[3]);
		int iLen = iCount*6+4;
		if(strArr.length < iLen)
		{
			strLog += "ChangeChiCang加载失败数据为:";
			strLog += strRecv;
			strLog += "\r\n";
			WriteLogData(strLog);
			SaveNoRecvLastTime();
			SendRes("加载数据失败,请重新刷新");
			return;
		}
				
		int iPosition = 4;//当前的解析位置
		HashMap<String, String> mItem0 = new HashMap<String, String>();
		mItem0.put("Name", "  更新于:");
		m_LastTime = GetCurrTime();	
		WriteFileData(strTimeFileName,"");
		WriteFileData(strTimeFileName,m_LastTime);
		mItem0.put("URL", m_LastTime);
		dItems.add(mItem0);
		
		HashMap<String, String> mItemm = new HashMap<String, String>();
		mItemm.put("Name", "  持仓汇总");
		mItemm.put("URL", "");
		dItems.add(mItemm);
		for(int i = 0;i < iCount;i++)
		{
			HashMap<String, String> mItem = new HashMap<String, String>();
			HashMap<String, String> mItem1 = new HashMap<String, String>();
			HashMap<String, String> mItem3 = new HashMap<String, String>();
			HashMap<String, String> mItem4 = new HashMap<String, String>();
			HashMap<String, String> mItem5 = new HashMap<String, String>();
			HashMap<String, String> mItem6 = new HashMap<String, String>();
			String strTemp;
			
			strTemp = strArr[iPosition];
			iPosition++;
			mItem1.put("Name", "  品种");
			mItem1.put("URL", strTemp);
			dItems.add(mItem1);

			String s = strArr[iPosition];
			
			iPosition++;
			strTemp = strArr[iPosition];
			iPosition++;
			mItem3.put("Name", "  多头今持仓");
			mItem3.put("URL", strTemp);
			dItems.add(mItem3);
			
			strTemp = strArr[iPosition];
			iPosition++;
			mItem4.put("Name", "  空头今持仓");
			mItem4.put("URL", strTemp);
			dItems.add(mItem4);
			
			strTemp = strArr[iPosition];
			iPosition++;
			mItem5.put("Name", "  多头持仓");
			mItem5.put("URL", strTemp);
			dItems.add(mItem5);
			
			strTemp = strArr[iPosition];
			iPosition++;
			mItem6.put("Name", "  空头持仓");
			mItem6.put("URL", strTemp);
			dItems.add(mItem6);
			
			mItem.put("Name", "");
			mItem.put("URL", "");
			dItems.add(mItem);	
		}
		MyAdapter adapter;
		adapter = new MyAdapter(this, dItems,
				R.layout.listview_row, new String[] { "Name", "URL" },
				new int[] { R.id.textView1, R.id.textView2 });
		lv = (PullToRefreshListView) findViewById(R.id.listView);
		SetListviewHeight();
		ListView actualListView = lv.getRefreshableView();
		actualListView.setAdapter(adapter);
		if(iCount == 0)
		{
			SendRes("您还没有持仓");
		}
	}
	/**
	 * Error view for the single-column tabs: stamps a new update time and shows only that row.
	 */
	void SaveNoRecvCeLueLastTime()
	{
		dItems = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> mItem0 = new HashMap<String, String>();
        String strTemp = "  更新于:";
		strTemp += "  ";
		m_LastTime = GetCurrTime();	
		WriteFileData(strTimeFileName,"");
		WriteFileData(strTimeFileName,m_LastTime);
		strTemp += m_LastTime;
		mItem0.put("Name", strTemp);
		mItem0.put("URL", "");
		dItems.add(mItem0);
		MyAdapter adapter;
		adapter = new MyAdapter(this, dItems,
				R.layout.celue_row, new String[] { "Name", "URL" },
				new int[] { R.id.textView1, R.id.textView2 });
		SetListviewHeight();
		ListView actualListView = lv.getRefreshableView();
		actualListView.setAdapter(adapter);
	}
	/**
	 * Error view for the two-column tabs: shows the stored m_LastTime without updating it.
	 */
	void SaveNoRecvLastTime()
	{
		dItems = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> mItem0 = new HashMap<String, String>();
		mItem0.put("Name", "  更新于:");
		mItem0.put("URL", m_LastTime);
		dItems.add(mItem0);
		MyAdapter adapter;
		adapter = new MyAdapter(this, dItems,
				R.layout.listview_row, new String[] { "Name", "URL" },
				new int[] { R.id.textView1, R.id.textView2 });
		SetListviewHeight();
		ListView actualListView = lv.getRefreshableView();
		actualListView.setAdapter(adapter);
	}
	/**
	 * "Z" packet: field 3 is the number of accounts, each followed by ten values from index 4;
	 * values beyond the end of the packet show as "0.000", so one account with only eight values
	 * shows the last two as "0.000".
	 */
	public void ChangeAccount(String strRecv)
	{
		dItems = new ArrayList<HashMap<String, String>>();
		String [] strArr = strRecv.split("\0");
		String strTime = GetCurrTime();
		String strLog = strTime;
		if(strArr.length < 4)
		{
			strLog += "ChangeAccount加载失败数据为:";
			strLog += strRecv;
			strLog += "\r\n";
			WriteLogData(strLog);
			SaveNoRecvLastTime();
			SendRes("加载数据失败,请重新刷新");
			return;
		}
		if(!isNumeric(strArr[3]))
		{
			strLog += "ChangeAccount加载失败数据为:";
			strLog += strRecv;
			strLog += "\r\n";
			WriteLogData(strLog);
			SaveNoRecvLastTime();
			SendRes("加载数据失败,请重新刷新");
			return;
		}
		int iCount = Integer.parseInt(strArr[3]);
		int iPosition = 3;//当前的解析位置
		int iLen = strArr.length;
		HashMap<String, String> mItem0 = new HashMap<String, String>();
		mItem0.put("Name", "  更新于:");
		m_LastTime = GetCurrTime();	
		WriteFileData(strTimeFileName,"");
		WriteFileData(strTimeFileName,m_LastTime);
		mItem0.put("URL", m_LastTime);
		dItems.add(mItem0);
		iPosition++;
		for(int i = 0;i < iCount;i++)
		{
			HashMap<String, String> mItem = new HashMap<String, String>();
			HashMap<String, String> mItem1 = new HashMap<String, String>();
			HashMap<String, String> mItem2 = new HashMap<String, String>();
			HashMap<String, String> mItem3 = new HashMap<String, String>();
			HashMap<String, String> mItem4 = new HashMap<String, String>();
			HashMap<String, String> mItem5 = new HashMap<String, String>();
			HashMap<String, String> mItem6 = new HashMap<String, String>();
			HashMap<String, String> mItem7 = new HashMap<String, String>();
			HashMap<String, String> mItem8 = new HashMap<String, String>();
			HashMap<String, String> mItem9 = new HashMap<String, String>();
			HashMap<String, String> mItem10 = new HashMap<String, String>();
			String strTemp;
			
			if(iPosition < iLen)
			{
				strTemp = strArr[iPosition];
			}
			else
			{
				strTemp = "0.000";
			}
			iPosition++;
			mItem1.put("Name", "  账户ID");
			mItem1.put("URL", strTemp);
			dItems.add(mItem1);
			if(iPosition < iLen)
			{
				strTemp = strArr[iPosition];
			}
			else
			{
				strTemp = "0.000";
			}
			iPosition++;
			mItem2.put("Name", "  浮动盈亏");
			mItem2.put("URL", strTemp);
			dItems.add(mItem2);
			
			if(iPosition < iLen)
			{
				strTemp = strArr[iPosition];
			}
			else
			{
				strTemp = "0.000";
			}
			iPosition++;
			mItem3.put("Name", "  平仓盈亏");
			mItem3.put("URL", strTemp);
			dItems.add(mItem3);
			if(iPosition < iLen)
			{
				strTemp = strArr[iPosition];
			}
			else
			{
				strTemp = "0.000";
			}
			iPosition++;
			mItem4.put("Name", "  动态权益");
			mItem4.put("URL", strTemp);
			dItems.add(mItem4);

			if(iPosition < iLen)
			{
				strTemp = strArr[iPosition];
			}
			else
			{
				strTemp = "0.000";
			}
			iPosition++;
			mItem5.put("Name", "  可用资金");
			mItem5.put("URL", strTemp);
			dItems.add(mItem5);

			if(iPosition < iLen)
			{
				strTemp = strArr[iPosition];
			}
			else
			{
				strTemp = "0.000";
			}
			iPosition++;
			mItem6.put("Name", "  占用保证金");
			mItem6.put("URL", strTemp);
			dItems.add(mItem6);
			if(iPosition < iLen)
			{
				strTemp = strArr[iPosition];
			}
			else
			{
				strTemp = "0.000";
			}
			iPosition++;
			mItem7.put("Name", "  冻结保证金");
			mItem7.put("URL", strTemp);
			dItems.add(mItem7);
			if(iPosition < iLen)
			{
				strTemp = strArr[iPosition];
			}
			else
			{
				strTemp = "0.000";
			}
			iPosition++;
			mItem8.put("Name", "  手续费");
			mItem8.put("URL", strTemp);
			dItems.add(mItem8);
			if(iPosition < iLen)
			{
				strTemp = strArr[iPosition];
			}
			else
			{
				strTemp = "0.000";
			}
			iPosition++;
			mItem9.put("Name", "  多头持仓");
			mItem9.put("URL", strTemp);
			dItems.add(mItem9);
			if(iPosition < iLen)
			{
				strTemp = strArr[iPosition];
			}
			else
			{
				strTemp = "0.000";
			}
			iPosition++;
			mItem10.put("Name", "  空头持仓");
			mItem10.put("URL", strTemp);
			dItems.add(mItem10);
			
			mItem.put("Name", "");
			mItem.put("URL", "");
			dItems.add(mItem);	
		}
		MyAdapter adapter;
		adapter = new MyAdapter(this, dItems,
				R.layout.listview_row, new String[] { "Name", "URL" },
				new int[] { R.id.textView1, R.id.textView2 });
		SetListviewHeight();
		ListView actualListView = lv.getRefreshableView();
		actualListView.setAdapter(adapter);
		if(iCount == 0)
		{
			SendRes("您还没有登录交易账号");
		}
	}
	/**
	 * Gives the list the screen height minus the content top and the bar height, for example 1920
	 * - 75 - 150 = 1695 px; before layout the button height can still read 0.
	 */
	void SetListviewHeight()
	{
		//用radiobutton做基准
		RadioButton OneRadio = (RadioButton) findViewById(R.id.radio_button0);
		int iHeight = OneRadio.getHeight();
		ViewGroup.LayoutParams params = lv.getLayoutParams();  
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		int contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		params.height = screenHeight- contentTop - iHeight;
		lv.setLayoutParams(params);
	}
	/**
	 * Safe to call from any thread, since it only posts a what == 1 message to uiHandler, which
	 * runs on the main thread.
	 */
	public void SendRes(String strRes) 
	{
		Message message = new Message();
		message.what = 1;
		message.obj = strRes;
		uiHandler.sendMessage(message);
	}
	/**
	 * True only when this package's process is reported at background importance; false if the
	 * process is not listed.
	 */
	public boolean isBackground(Context context) 
	{
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) 
		{
			if (appProcess.processName.equals(context.getPackageName())) 
			{
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) 
				{
					return true;
				} 
				else 
				{
					return false;
				}
			}
		}
		return false;
	}
	/**
	 * True when this package's process is listed at foreground importance; a null process list
	 * gives false.
	 */
	public boolean isAppOnForeground()
	{
		String packageName = getPackageName();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) 
		{
		    return false;
		}
		for (RunningAppProcessInfo appProcess : appProcesses) 
		{
		    // The name of the process that this object is associated with.
		    if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) 
		    {
		         return true;
		    }
		}
		return false;
	}
	/**
	 * Runs on the Timer thread every 5 s. With no connected network and the screen on, it raises
	 * an alert and stops; otherwise it sends a heartbeat and reconnects when the send fails or
	 * nothing has arrived for 30 s.
	 */
	public void SendHeartMessage()
	{
		String Head = "X";
		String Data = GetSendData(Head);
		String strTime = GetCurrTime();
		String strLog = strTime;
		boolean bNetwork = isNetworkAvailable();
		boolean bForeground = isAppOnForeground();
		PowerManager pm  = (PowerManager)getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		if(!bNetwork && isScreenOn)
		{
			strLog += "\t没有检测到手机网络\r\n";
			WriteLogData(strLog);
			String strContent="没有检测到手机网络";
			strContent = GetCurrTime() + " "+ strContent;
			DoSaveData("ALARM",strContent);
			if(IsNeedAlarm())
			{
				SetMyselfTone(2);
			}
			ShowNotifyTip(R.drawable.tips, "金字塔监控助手", "金字塔监控助手", strContent, 2);
			if(isScreenOn && bForeground)
			{		
				SendRes("跳转到通知与警报");
			}
			return;
		}
		boolean bSend;
		try
		{
			bSend = GlobalVal.MySend(Data);
		}
		catch(Exception e)
		{
			strLog += "\t发送心跳包异常\r\n";
			WriteLogData(strLog);
			return;
		}
		strLog += "\t发送了一条心跳数据";
		if(bSend)
		{
			strLog += "成功";
		}
		else
		{
			strLog += "失败";
		}
		strLog += "\r\n";
		WriteLogData(strLog);
		strTime = GetCurrTime();
		long CurrTime  =  System.currentTimeMillis() ;
		try
		{
			// m_HeartTime is reset before reconnecting, so at the 5 s tick rate the next
			// silence-triggered attempt comes no sooner than 30 s later.
			if(!bSend || (CurrTime - m_HeartTime) >= 30000 )
			{
				m_bLogin = false;
				String strDetail;
				if((CurrTime - m_HeartTime) >= 30000)
				{
					strDetail="30秒没有收到心跳包";
				}
				else
				{
					strDetail="心跳包发送失败  ";
				}
				m_HeartTime = System.currentTimeMillis();
				strDetail = strTime + "\t" + strDetail + "\r\n";
				WriteLogData(strDetail);
				GlobalVal.CloseSocketAndChannel();
				GlobalVal.ConnectToServer();
				String strLogin = GlobalVal.GetLoginData();
				bSend = GlobalVal.MySend(strLogin);
				strTime = GetCurrTime();
				strLog = strTime;
				strLog += "\t发送了一条登录重连命令\r\n";
				WriteLogData(strLog);
				if (bSend)
				{
					if(GlobalVal.Recv())
					{
						String strRes = GlobalVal.strRecv;
						String strData = GetCurrTime();
						strData += "\t重新登录收到的数据为:"+strRes+"\r\n";
						WriteLogData(strData);
						String[] strArr = strRes.split("\0");
						// A third reply field of "0" means the new login succeeded.
						if (strArr[2].equals("0")) 
						{
							m_bLogin = true;
							strLog = GetCurrTime();
							strLog += "\t重新登录";
							strLog += "成功\r\n";
							WriteLogData(strLog);
							// RecvThread ends on any read error, so it is started again once the
							// new connection is logged in.
							if(!Recv.isAlive())
							{
								strLog = GetCurrTime();
								strLog += "\t接收数据的线程不存在,正在重启线程\r\n";
								WriteLogData(strLog);
								Recv = new RecvThread();
								Recv.start();
							}							
						} 
						else 
						{
							m_bLogin = false;
							strLog = GetCurrTime();
							strLog += "\t重新登录";
							strLog += "失败\r\n";
							WriteLogData(strLog);
						}
					}
					else
					{
						strLog = GetCurrTime();
						strLog += "接收重新登录包失败\r\n";
						m_bLogin = false;
						WriteLogData(strLog);
					}
				}
				else
				{
					m_bLogin = false;
					strLog = GetCurrTime();
					strLog += "发送重新登录包失败\r\n";
					WriteLogData(strLog);
				}
				String strContent ="";
				strTime = GetCurrTime();
				// A failed re-login is saved as an alert, rings tone 2 inside the alarm window and
				// posts a quiet notification.
				if(!m_bLogin)
				{
					strContent = "重连失败,请检查网络";
					strLog = GetCurrTime();
					strLog += strContent;
					strLog += "\r\n";
					WriteLogData(strLog);
					strContent = GetCurrTime() + " "+ strContent;
					DoSaveData("ALARM",strContent);
					m_status = 2;
					if(IsNeedAlarm())
					{
						SetMyselfTone(2);
					}
					ShowNotifyTip(R.drawable.tips, "金字塔监控助手", "金字塔监控助手", strContent, 2);
					if(isScreenOn && bForeground)
					{
						SendRes("跳转到通知与警报");
					}
				}
			}
		}
		catch(Exception e)
		{
			strTime = GetCurrTime();
			strLog = strTime;
			strLog += "\t发送心跳包异常,异常原因:";
			strLog += e.getMessage();
			WriteLogData(strLog);
			String strContent ="网络异常,请检查网络,异常原因为:";
			strContent += e.getMessage();
			strContent = GetCurrTime() + " "+ strContent;
			DoSaveData("ALARM",strContent);
			m_status = 2;
			if(IsNeedAlarm())
			{
				SetMyselfTone(2);
			}
			ShowNotifyTip(R.drawable.tips, "金字塔监控助手", "金字塔监控助手", strContent, 2);
			if(isScreenOn && bForeground)
			{
				SendRes("跳转到通知与警报");
			}
		}
		
	}
	/**
	 * Hands the file to whichever app handles the package MIME type, in a new task.
	 */
	public void openFiles(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	/**
	 * True when an active network exists and reports itself available.
	 */
	public boolean CheckNetwork() 
	{
		boolean flag = false;

		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager.getActiveNetworkInfo() != null) {
			flag = cwjManager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}
	/**
	 * Same test as CheckNetwork, but it also returns false when the ConnectivityManager is null.
	 */
	public boolean DetectNetWork()
	{
        boolean bResult = false;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if(connManager != null)
        {
               NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
               if (networkInfo == null || !networkInfo.isAvailable())
                       bResult = false;
               else
                       bResult = true;
        }
        return bResult;        
    }
	/**
	 * True if any known network is in the CONNECTED state.
	 */
	public boolean isNetworkAvailable() 
	{
		boolean bResult = false;
		Context context = this.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取所有网络连接信息
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null) 
        {
                for (NetworkInfo networkInfo : info)
                { 
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) 
                        {
                                return true;
                        }
                }
        }
        return bResult;
	}
	/**
	 * Alternative heartbeat loop: sleeps 5 s then sends, forever; an interrupt only prints the
	 * trace and the loop goes on.
	 */
	public void SetHeartTimerThread()
	{
		Thread thread = new Thread() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(5000);
						SendHeartMessage();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		thread.start();
	}
	/**
	 * Sends the first heartbeat after 1 s and then every 5 s on the Timer's own thread, taking the
	 * wake lock before each send.
	 */
	public void SetHeartTimer()
	{
		MyTimer = new Timer();  
        MyTimer.schedule(new TimerTask() {  
            @Override  
            public void run() {  
            	acquireWakeLock();
                SendHeartMessage();
            }  
        }, 1000, 5000); 
	}
	/**
	 * Updates m_bForeground every second on its own Timer, which nothing keeps a reference to.
	 */
	public void SetTimer()
	{
		Timer timer = new Timer();  
        timer.schedule(new TimerTask() {  
            @Override  
            public void run() {  
            	m_bForeground = isAppOnForeground();
            }  
        }, 0, 1000); 
	}
	/**
	 * Starts the default home activity so the app goes to the background without being finished.
	 */
	void SetAppBack() 
	{	
			PackageManager pm = getPackageManager();	
			ResolveInfo homeInfo = pm.resolveActivity(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
			ActivityInfo ai = homeInfo.activityInfo;
			Intent startIntent = new Intent(Intent.ACTION_MAIN);
			startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			startIntent.setComponent(new ComponentName(ai.packageName, ai.name));
			startActivitySafely(startIntent);
	}	
	/**
	 * Back (and Home if delivered) shows the home screen and consumes the key, so the activity,
	 * its threads and its connection stay alive.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		PackageManager pm = getPackageManager();	
		ResolveInfo homeInfo = pm.resolveActivity(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				||(keyCode==KeyEvent.KEYCODE_HOME)
				)
		{
			ActivityInfo ai = homeInfo.activityInfo;
			Intent startIntent = new Intent(Intent.ACTION_MAIN);
			startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			startIntent.setComponent(new ComponentName(ai.packageName, ai.name));
			startActivitySafely(startIntent);
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Adds NEW_TASK and shows a short toast when no activity matches or permission is denied.
	 */
	public void startActivitySafely(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * m_bAccountClear stops a second confirm dialog while one is open; either button clears it,
	 * and "yes" sends the close-all request.
	 */
	public void quitClearDialog() {
		if(!m_bAccountClear)
		{
			new AlertDialog.Builder(this)
			.setTitle(R.string.alerm_title)
			.setIcon(null)
			.setCancelable(false)
			.setMessage(R.string.alert_Clear_Account)
			.setPositiveButton(R.string.alert_yes_button,
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							m_bAccountClear = false;
							DoAccountClearData();
						}
							
					})// 设置确定按钮  
			.setNegativeButton(R.string.alert_no_button,// 设置取消按钮  
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							m_bAccountClear = false;
							dialog.dismiss();
						}
					})
			.create().show();
			m_bAccountClear = true;
		}
	}
	public void quitStopProgrameDialog() 
	{
		if(!m_bStopPrograme)
		{
			new AlertDialog.Builder(this)
			.setTitle(R.string.alerm_title)
			.setIcon(null)
			.setCancelable(false)
			.setMessage(R.string.alert_Stop_Programe)
			.setPositiveButton(R.string.alert_yes_button,
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							m_bStopPrograme = false;
							DoStopProgrameData();
						}
							
					})// 设置确定按钮  
			.setNegativeButton(R.string.alert_no_button,// 设置取消按钮  
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							m_bStopPrograme = false;
							dialog.dismiss();
						}
					})
			.create().show();
			m_bStopPrograme = true;
		}
	}
	/**
	 * The title "账户全平" is what SendString maps to header "P".
	 */
	public void DoAccountClearData()
	{
		m_bRecv = false;
		m_strTitle = "账户全平";
		ClearContentData();
		if(m_bCloseRemote)
		{
			SendRes("远程监控服务关闭");
		}
		else
		{
			if(progressDialog == null)
			{
				progressDialog = ProgressDialog.show(LoginSuccessView.this, "请稍等...", "获取数据中...", true);
			}
			SendDataToServer();
			Timehandler.postDelayed(runnable, 10000);
		}
	}
	/**
	 * Blocking DNS lookup that returns the first address as text, or "" when the host is unknown.
	 */
	public String GetInetAddress(String host)
    {
		String IPAddress = "";
		InetAddress HostAddress = null;
		try {
			HostAddress = InetAddress.getByName(host);
			IPAddress = HostAddress.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return IPAddress;
	}
	/**
	 * The title "停止程序化" is what SendString maps to header "T".
	 */
	public void DoStopProgrameData()
	{
		m_bRecv = false;
		m_strTitle = "停止程序化";
		ClearContentData();
		if(m_bCloseRemote)
		{
			SendRes("远程监控服务关闭");
		}
		else
		{
			if(progressDialog == null)
			{
				progressDialog = ProgressDialog.show(LoginSuccessView.this, "请稍等...", "获取数据中...", true);
			}
			SendDataToServer();
			Timehandler.postDelayed(runnable, 10000);
		}
	}
	/**
	 * Sets the title "持仓全平" so a later pull-to-refresh shows this confirmation again through
	 * GetRefreshData.
	 */
	public void AccountClearClick(View v) 
	{
		if(m_bAccountClear == false)
		{
			m_bRecv = false;
			m_strTitle = "持仓全平";
			setTitle(m_strTitle);
			ClearContentData();
			quitClearDialog();
		}	
	}
	public void StopProgrameClick(View v) 
	{
		if(m_bStopPrograme == false)
		{
			m_bRecv = false;
			m_strTitle = "停止程序化交易";
			setTitle(m_strTitle);
			ClearContentData();
			quitStopProgrameDialog();
		}	
	}
	/**
	 * Same connect loop as the other overload, but nothing is written after connecting.
	 */
	boolean ConnectAgain(String ip, int port) 
	{
		boolean bConnect = false;
		try 
		{
			if (sc == null || sc.isOpen() == false)
			{
				sc = SocketChannel.open();
				sc.configureBlocking(false);
				selector = Selector.open();
				sc.register(selector, SelectionKey.OP_CONNECT);
			}	
			if (sc.isConnected() == false
					&& sc.connect(new InetSocketAddress(ip, port)) == false) 
			{
				int i = 0;
				while (sc.finishConnect() == false) 
				{
					i++;
					if (i >= 100) 
					{
						sc.close();
						sc = null;
						return bConnect;
					} 
					else 
					{
						Thread.sleep(10);// 等待10毫秒之后再finishConnect
					}
				}
			}
			bConnect = true;
		}
		catch (Exception e) 
		{
			sc = null;
		}
		return bConnect;
	}
	/**
	 * Big-endian encoding: 300 gives {0,0,1,44}; BytesToInt reads it back.
	 */
	public static byte[] intToBytes(int n) {
		byte[] b = new byte[4];
		b[3] = (byte) (n & 0xff);
		b[2] = (byte) (n >> 8 & 0xff);
		b[1] = (byte) (n >> 16 & 0xff);
		b[0] = (byte) (n >> 24 & 0xff);
		return b;
	}
	/**
	 * Request frame: header letter, four length bytes, user name, NUL; the length counts the
	 * name's bytes plus one, so "abc" with head "Z" gives 'Z', {0,0,0,4}, "abc", '\0'.
	 */
	public String GetSendData(String strSign)
	{
		String strHead = strSign;
		if(m_strUserName == null || m_strUserName == "")
		{
			m_strUserName = ReadFileData(strFileUserName);
		}
		int iLen = m_strUserName.getBytes().length + 1;
		byte[] ByteLen = intToBytes(iLen);
		String strDataLen = new String(ByteLen);
		String data = strHead + strDataLen + m_strUserName + "\0";
		return data;
	}
	/**
	 * Maps the current title to a request header (Z, C, L, P or T) and sends it; any other title
	 * sends nothing, and a send exception is saved and shown as a network alert.
	 */
	public void SendString() 
	{
			if (m_bLogin == false)
			{
				SendRes("正在重连中,请稍后");
				String strLog = "m_bLogin为false,此时点击了:";
				strLog += m_strTitle;
				strLog = GetCurrTime() + strLog + "\r\n";
				WriteLogData(strLog);
			} 
			else 
			{
				String Head;
				if (m_strTitle == "账户信息") 
				{
					Head = "Z";
				} 
				else if (m_strTitle == "持仓信息") 
				{
					Head = "C";
				} 
				else if (m_strTitle == "策略状态") 
				{
					Head = "L";
				}
				else if (m_strTitle == "账户全平") 
				{
					Head = "P";
				} 
				else if (m_strTitle == "停止程序化") 
				{
					Head = "T";
				} 
				else 
				{
					return;
				}
				String data = GetSendData(Head);
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				boolean isScreenOn = pm.isScreenOn();
				boolean bForeground = isAppOnForeground();
				try 
				{
					String strTime = GetCurrTime();
					boolean bSend = GlobalVal.MySend(data);
					String strLog = strTime;
					strLog += "\t发送了一条";
					strLog += m_strTitle;
					strLog += "命令";
					if (bSend) 
					{
						strLog += "成功";
					} 
					else 
					{
						strLog += "失败";
					}
					strLog += "\r\n";
					WriteLogData(strLog);
				} 
				catch (Exception e) 
				{
					String strTime = GetCurrTime();
					String strLog = strTime;
					strLog += "\t发送手机命令异常,异常原因:";
					strLog += e.getMessage();
					WriteLogData(strLog);
					String strContent = "网络异常,请检查网络";
					strContent = GetCurrTime() + " " + strContent;
					DoSaveData("ALARM",strContent);
					m_status = 2;
					if(IsNeedAlarm())
					{
						SetMyselfTone(2);
					}
					if(isScreenOn && bForeground)
					{
						ShowNotifyTip(R.drawable.tips, "金字塔监控助手", "金字塔监控助手", strContent, 2);
						SendRes("跳转到通知与警报");
					}
					else
					{
						ShowNotifyTip(R.drawable.tips, "金字塔监控助手", "金字塔监控助手", strContent, 1);
					}
				}
			}	
	}
	/**
	 * Runs SendString on a new thread because Android does not allow network I/O on the main
	 * thread.
	 */
	public void SendDataToServer() 
	{
		new Thread() {
			public void run() 
			{
						SendString();
			}
		}.start();
	}
	/**
	 * Fills the list with six rows: app name, blank, "V" plus versionName, blank and two credit
	 * lines, using the version row layout.
	 */
	public void GetJZTVersion()
	{
		ArrayList<HashMap<String, String>> MydItems = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> mItem = new HashMap<String, String>();
		String strTemp = "金字塔监控助手";
		mItem.put("Name", strTemp);
		mItem.put("URL", "");
		MydItems.add(mItem);

		HashMap<String, String> mItem3 = new HashMap<String, String>();
		strTemp = "";
		mItem3.put("Name", strTemp);
		mItem3.put("URL", "");
		MydItems.add(mItem3);

		HashMap<String, String> mItem0 = new HashMap<String, String>();
		strTemp = "V";
		strTemp += getVersion();
		mItem0.put("Name", strTemp);
		mItem0.put("URL", "");
		MydItems.add(mItem0);

		HashMap<String, String> mItem4 = new HashMap<String, String>();
		strTemp = "";
		mItem4.put("Name", strTemp);
		mItem4.put("URL", "");
		MydItems.add(mItem4);

		HashMap<String, String> mItem1 = new HashMap<String, String>();
		strTemp = "版权所有 2006-2014";
		mItem1.put("Name", strTemp);
		mItem1.put("URL", "");
		MydItems.add(mItem1);

		HashMap<String, String> mItem2 = new HashMap<String, String>();
		strTemp = "示例软件工作室";
		mItem2.put("Name", strTemp);
		mItem2.put("URL", "");
		MydItems.add(mItem2);

		MyAdapter adapter;
		adapter = new MyAdapter(this, MydItems,
				R.layout.version, new String[] { "Name", "URL" },
				new int[] { R.id.textView1, R.id.textView2 });
		SetListviewHeight();
		ListView actualListView = lv.getRefreshableView();
		actualListView.setAdapter(adapter);
	}
	/**
	 * Opens SetTimeActivity with request code 100; onActivityResult only forwards the result to
	 * the base class.
	 */
	public void VersionClick(View v) 
    {
    	if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
    	m_strTitle = "设置";
		setTitle(m_strTitle);

		Intent intent = new Intent();
		intent.setClass(LoginSuccessView.this, SetTimeActivity.class);
		startActivityForResult(intent, 100);
    }
	/**
	 * Requests positions using the two-column layout; the "C" reply is applied only while this
	 * title is current.
	 */
	public void ChiCangClick(View v) 
    {
    	if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
    	m_bRecv = false;
		m_strTitle = "持仓信息";
		setTitle(m_strTitle);
		ClearContentData();
		if(m_bCloseRemote)
		{
			SendRes("远程监控服务关闭");
		}
		else
		{
			if(progressDialog == null)
			{
				progressDialog = ProgressDialog.show(LoginSuccessView.this, "请稍等...", "获取数据中...", true);
			}
			SendDataToServer();
			Timehandler.postDelayed(runnable, 10000);
		}
    }
	/**
	 * Requests strategy status using the single-column layout; the "L" reply is applied only while
	 * this title is current.
	 */
	public void CeLueStatusClick(View v) 
    {
    	if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
    	m_bRecv = false;
		m_strTitle = "策略状态";
		setTitle(m_strTitle);
		ClearOtherData();
		if(m_bCloseRemote)
		{
			SendRes("远程监控服务关闭");
		}
		else
		{
			if(progressDialog == null)
			{
				progressDialog = ProgressDialog.show(LoginSuccessView.this, "请稍等...", "获取数据中...", true);
			}
			SendDataToServer();
			Timehandler.postDelayed(runnable, 10000);
		}
    }
	/**
	 * Shows alerts newest first by reading the list backwards, so [a, b, c] appears as c, b, a,
	 * each followed by a blank row under a fresh update-time row.
	 */
	public void GetNotifyAlarm()
	{
		int iSize = m_NotifyAlarmList.size();
		String [] array = m_NotifyAlarmList.toArray(new String[iSize]);
		ArrayList TempList = new ArrayList();
		for(int i = 0;i < iSize;i++)
		{
			String strTemp = array[iSize-1-i];
			TempList.add(strTemp);
		}
		ArrayList<HashMap<String, String>> MydItems;
		MydItems = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> mItem0 = new HashMap<String, String>();
        
		String strTemp = "  更新于:";
		strTemp += "  ";
		m_LastTime = GetCurrTime();	
		WriteFileData(strTimeFileName,"");
		WriteFileData(strTimeFileName,m_LastTime);
		strTemp += m_LastTime;
        mItem0.put("Name", strTemp);
		mItem0.put("URL", "");
		MydItems.add(mItem0);
		
		for(int i = 0;i < iSize;i++)
		{
			HashMap<String, String> mItem = new HashMap<String, String>();
			HashMap<String, String> mItem1 = new HashMap<String, String>();
			String strTemp1 = (String)TempList.get(i);
			strTemp1 = "  " + strTemp1;
			mItem.put("Name", strTemp1);
			mItem.put("URL", "");
			MydItems.add(mItem);	
			mItem1.put("Name", "");
			mItem1.put("URL", "");
			MydItems.add(mItem1);	
		}
		MyAdapter adapter;
		adapter = new MyAdapter(this, MydItems,
				R.layout.celue_row, new String[] { "Name", "URL" },
				new int[] { R.id.textView1, R.id.textView2 });
		SetListviewHeight();
		ListView actualListView = lv.getRefreshableView();
		actualListView.setAdapter(adapter);
		if(iSize == 0)
		{
			SendRes("还没有通知与警报记录");
		}
	}
	/**
	 * Same layout as GetNotifyAlarm for trade records; while remote monitoring is closed it shows
	 * only the update time and a message.
	 */
	public void GetSaleRecord()
	{
		if(!m_bCloseRemote)
		{
			int iSize = m_RecordList.size();
			String [] array = m_RecordList.toArray(new String[iSize]);
			ArrayList TempList = new ArrayList();
			for(int i = 0;i < iSize;i++)
			{
				String strTemp = array[iSize-1-i];
				TempList.add(strTemp);
			}
			ArrayList<HashMap<String, String>> MydItems;
			MydItems = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> mItem0 = new HashMap<String, String>();
	        
			String strTemp = "  更新于:";
			strTemp += "  ";
			m_LastTime = GetCurrTime();	
			WriteFileData(strTimeFileName,"");
			WriteFileData(strTimeFileName,m_LastTime);
			strTemp += m_LastTime;
	        mItem0.put("Name", strTemp);
			mItem0.put("URL", "");
			MydItems.add(mItem0);
			
			for(int i = 0;i < iSize;i++)
			{
				HashMap<String, String> mItem = new HashMap<String, String>();
				HashMap<String, String> mItem1 = new HashMap<String, String>();
				String strTemp1 = (String)TempList.get(i);
				strTemp1 = "  " + strTemp1;
				mItem.put("Name", strTemp1);
				mItem.put("URL", "");
				MydItems.add(mItem);	
				mItem1.put("Name", "");
				mItem1.put("URL", "");
				MydItems.add(mItem1);	
			}
			MyAdapter adapter;
			adapter = new MyAdapter(this, MydItems,
					R.layout.celue_row, new String[] { "Name", "URL" },
					new int[] { R.id.textView1, R.id.textView2 });
			SetListviewHeight();
			ListView actualListView = lv.getRefreshableView();
			actualListView.setAdapter(adapter);
			if(iSize == 0)
			{
				SendRes("还没有记录");
			}
		}
		else
		{
			SaveNoRecvCeLueLastTime();
			SendRes("远程监控服务关闭");
		}
	}
	/**
	 * Reloads record.txt before drawing, so records saved while the app was away appear.
	 */
	public void SaleRecodeClick(View v) 
	{
		m_status = 1;
    	if(progressDialog != null)
		{
			progressDialog.dismiss();
		}
		m_strTitle = "交易状态";
		setTitle(m_strTitle);
		GetSaveData("RECORD");
		ClearOtherData();
		GetSaleRecord();
	}
	/**
	 * Loads alarm.txt or record.txt into the matching in-memory list, creating the folder and file
	 * if missing.
	 */
	void GetSaveData(String strType)
	{
		String strFilePath = Environment.getExternalStorageDirectory()+ "/Weisoft/";
		File path = new File(strFilePath);
		if (!path.exists()) 
		{
			path.mkdir();
		}
		if(strType == "ALARM")
		{
			strFilePath += "alarm.txt";
		}	
		if(strType == "RECORD")
		{
			strFilePath += "record.txt";
		}	
		
		String strData = readTxtFile(strFilePath,true);
		ArrayList DataList = new ArrayList();
		if(strData.length() > 0)
		{
			DataList = GetFileList(strData);
		}
		if(strType == "ALARM")
		{
			m_NotifyAlarmList = DataList;
		}
		if(strType == "RECORD")
		{
			m_RecordList = DataList;
		}
	}
	/**
	 * Reloads alarm.txt before drawing the alert tab.
	 */
	public void NotifyAlarmClick(View v) 
	{
		m_status = 2;
    	if(progressDialog != null)
		{
			progressDialog.dismiss();
		}
		m_strTitle = "通知与警报";
		setTitle(m_strTitle);
		GetSaveData("ALARM");
		ClearOtherData();
		GetNotifyAlarm();
	}
	/**
	 * Inflates the menu popup once and reuses it; it is full width and 320 px tall, and the
	 * background drawable together with focus lets a touch outside dismiss it.
	 */
	public void showPopupWindow(View parent)
	{
		if (popWindow == null)
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.write_tab, null);

			popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 320);
		}
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.showAsDropDown(parent, 0, 0);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss() 
			{
			}

		});
	}
    /**
     * Confirming sets m_bExist so RecvThread leaves its loop, releases the wake lock, clears
     * notifications, then finishes this activity and asks ExitApplication to exit the rest.
     */
    public void quitDialog() {
        new AlertDialog.Builder(this)
        .setTitle(R.string.alerm_title)
         .setIcon(null)
         .setCancelable(false)
         .setMessage(R.string.alert_quit_confirm)
         .setPositiveButton(R.string.alert_yes_button,
                 new DialogInterface.OnClickListener(){
                       public void onClick(DialogInterface dialog, int which) {
                    	   m_bExist = true;
                    	   releaseWakeLock();
                    	   if (nm != null)
           				{
           					nm.cancelAll();
           					nm.cancel(Notification_ID_BASE);
           				} 	  
                    	   finish();
                    	   ExitApplication.getInstance().exit();
                       }
                       
                 })// 设置确定按钮  
         .setNegativeButton(R.string.alert_no_button,// 设置取消按钮  
                 new DialogInterface.OnClickListener(){
                       public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                       }
                 })
         .create().show();
    }
	/**
	 * Shows the popup under the pressed button, then looks up the menu buttons inside the pressed
	 * view.
	 */
	public void MoreClick(View v) 
	{
    	if(progressDialog != null)
		{
			progressDialog.dismiss();
		}
    	showPopupWindow(v);
    	RtCeLueStatus = (RadioButton)v.findViewById(R.id.radio_button_CeLueStatus);
		RtAccountClear = (RadioButton)v.findViewById(R.id.radio_button_AccountClear);
		RtStopPrograme = (RadioButton)v.findViewById(R.id.radio_button_StopPrograme);
		RtVersion = (RadioButton)v.findViewById(R.id.radio_button_Version);
		RtExit = (RadioButton)v.findViewById(R.id.radio_button_Exit);
	}
	public void ExitClick(View v) 
    {
    	if(progressDialog != null)
		{
			progressDialog.dismiss();
		}
		quitDialog();
	}
	/**
	 * Returns the text before the first ASCII ':'; "更新于:" gives "更新于", and text without a colon
	 * comes back whole.
	 */
	String FindFirstString(String strTitle)
	{
		String [] strArr = strTitle.split(":");
		return strArr[0];
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Colours each value white; the two profit rows turn green when the value starts with '-' and
	 * red otherwise. Labels are matched after removing spaces, and headers and the update row get
	 * larger text.
	 */
	public class MyAdapter extends SimpleAdapter
	{   
		public MyAdapter(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) 
		{
			super(context, data, resource, from, to);
			
		}
		  
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{   
			View curRowView = super.getView(position, convertView, parent);
			TextView tv = (TextView)curRowView.findViewById(R.id.textView2);
			tv.setTextColor(Color.WHITE);
			TextView tvTitle = (TextView)curRowView.findViewById(R.id.textView1);
			String strTitle = tvTitle.getText().toString();
			strTitle = strTitle.replace(" ", "");
			strTitle = FindFirstString(strTitle);
			
			String strContent = tv.getText().toString();
			if(strTitle.equals("浮动盈亏") || strTitle.equals("平仓盈亏"))
			{
				if(strContent.charAt(0) == '-')
				{
					tv.setTextColor(Color.GREEN);
				}
				else
				{
					tv.setTextColor(Color.RED);
				}
			}
			if(strTitle.equals("持仓汇总") || strTitle.equals("运行中的策略"))
			{
				tvTitle.setTextSize(25.0f);
			}
			if(strTitle.equals("更新于"))
			{
				tvTitle.setTextSize(22.0f);
			}
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setSingleLine(true);
			tv.setMaxLines(1);
			return curRowView;   
		}
		
    }
	public RignThread Rign;
	/**
	 * Takes lock1, waits 1 s if music is playing, then plays one of four raw tones by iType and
	 * releases the player when playback completes.
	 */
	class RignThread implements Runnable 
	{
		private int iType;
		public  RignThread(int iType)
		{
			this.iType = iType;
		}
		public void run() 
		{
			synchronized (lock1) 
			{
				try
				{
					if(IsFmActive())
					{
						Thread.sleep(1000);
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			MediaPlayer musicPlayer = null;
			if(1 == iType)
			{
				musicPlayer = MediaPlayer.create(getApplicationContext(), R.raw.rign1);
			}
			if(2 == iType)
			{
				musicPlayer = MediaPlayer.create(getApplicationContext(), R.raw.rign2);
			}
			if(3 == iType)
			{
				musicPlayer = MediaPlayer.create(getApplicationContext(), R.raw.rign3);
			}
			if(4 == iType)
			{
				musicPlayer = MediaPlayer.create(getApplicationContext(), R.raw.rign4);
			}	
			musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			musicPlayer.start();	
		}
	}
	/**
	 * Checks for a newer version off the main thread and, if there is one, asks the main thread to
	 * show the update dialog.
	 */
	class DownThread implements Runnable 
	{
		public void run()
		{
			boolean bRefresh = IsNeedRefresh();
			if(bRefresh)
			{
				DownMyApk();
			}
		}
	}
	/**
	 * Starts a refresh thread, sleeps 1 s, then ends the pull spinner on the main thread; the
	 * returned list only reaches the base onPostExecute.
	 */
	public class GetDataTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> 
	{

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
			try {
				GetRefreshFromServer();
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return dItems;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			lv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	/**
	 * Logs the tick and runs one heartbeat on this worker thread.
	 */
	class TimerDataThread implements Runnable 
	{
		public void run() 
		{
			String strTime = GetCurrTime();
			String strLog = strTime;
			strLog += "\t创建心跳线程成功\r\n";
			WriteLogData(strLog);
			SendHeartMessage();
		}
	}
	

	/**
	 * Reads packets of a 5-byte header (one letter plus a big-endian length) followed by that many
	 * payload bytes, so header 'Z',0,0,0,12 reads 12 more bytes. Non-heartbeat packets go to
	 * handler; an I/O error ends the thread.
	 */
	class RecvThread  extends Thread 
	{
		public void run()
		{
			try 
			{		
				while(!m_bExist)
				{
					// Loops until GlobalVal has opened a selector and channel.
					if(GlobalVal.selector == null || GlobalVal.sc == null)
					{
						continue;
					}
					int count = GlobalVal.selector.select();
					if (!(count > 0))
					{
						continue;
					}						
					for (final SelectionKey sk : GlobalVal.selector.selectedKeys()) 
					{
						// The key is removed from the selected set so the next select() does not
						// return it again.
						GlobalVal.selector.selectedKeys().remove(sk);
						if (!sk.isReadable())
						{
							sk.interestOps(SelectionKey.OP_READ);
							continue;
						}				
						SocketChannel sc = (SocketChannel) sk.channel();
						int bufLen = 5;
						int recvBytes = bufLen;
						String content = "";
						ByteBuffer buff = ByteBuffer.allocate(bufLen);
						boolean bRecv = true;
						//最开始的时候先读5个字节,包括是什么数据和数据的长度
						while (recvBytes > 0)
						{
							buff.clear();
							// The limit stops the header read at 5 bytes so no payload bytes are
							// taken with it.
							buff.limit(recvBytes);
							int nRet = sc.read(buff);
							if (nRet < 0) { throw new IOException("服务器断开了连接"); }
							// No bytes on the first read means no packet is ready yet, so the key
							// waits for the next readable event.
							if (nRet <= 0 && content.length() == 0) 
							{
								bRecv = false;
								sk.interestOps(SelectionKey.OP_READ);
								break;
							}
							if (nRet == 0) { try { Thread.sleep(10); } catch (InterruptedException e) {} }
							buff.flip();
							content = content
									+ StandardCharsets.ISO_8859_1.decode(buff).toString();
							buff.clear();
							recvBytes -= nRet;
						}
						// A short header or a stopped read drops this round and waits for more
						// data.
						if(content.length() != 5 || !bRecv)
						{
							sk.interestOps(SelectionKey.OP_READ);
							continue;
						}
						byte[] Temp = content.getBytes(StandardCharsets.ISO_8859_1);
						String strData = "";
						byte bHead = Temp[0];
						if(!IsHeadRight(bHead))
						{
							sk.interestOps(SelectionKey.OP_READ);
							continue;
						}
						byte[] byteLen = new byte[]{Temp[1],Temp[2],Temp[3],Temp[4]};						
						int MyDataLen = GlobalVal.BytesToInt(byteLen);
						recvBytes = MyDataLen ;
						// Only lengths from 1 to 1048575 bytes are read; other values skip the
						// packet.
						if(MyDataLen > 0 && MyDataLen < 1*1024*1024)
						{
						    //读完剩余的字节, 读全了再解码
						    buff = ByteBuffer.allocate(recvBytes);
						    while (recvBytes > 0)
							{
								int nRet = sc.read(buff);
								if (nRet < 0) { throw new IOException("服务器断开了连接"); }
								if (nRet == 0) { try { Thread.sleep(10); } catch (InterruptedException e) {} }
								recvBytes -= nRet;
							}
							buff.flip();
							strData = strData
									+ charset.decode(buff).toString();
						}
						else
						{
							sk.interestOps(SelectionKey.OP_READ);
							continue;
						}
						String strDataLen = String.valueOf(MyDataLen);
						String strHead=ConvertByteToString(bHead);
						// Rebuilds the packet as text fields separated by NUL, so the parsers find
						// the header at index 0, the length at 1 and the payload fields from 2.
						String strAllData = strHead + "\0"+strDataLen+"\0"+strData;
						m_strRecvData = strAllData;
						String strTime = GetCurrTime();
						String strLog = strTime;
						strLog += "\t收到了一条数据,数据为:";
						strLog += strAllData;
						strLog += "\r\n";
						WriteLogData(strLog);
						strLog = strTime;
						strLog += "\t收到了一条数据,数据长度为:";
						strLog += strDataLen;
						strLog += "\r\n";
						WriteLogData(strLog);
						sk.interestOps(SelectionKey.OP_READ);
						// Any packet, heartbeat replies included, restarts the 30 s silence
						// window.
						m_HeartTime = System.currentTimeMillis();
						// Heartbeat replies only keep the link alive; everything else marks the
						// request as answered and goes to the main-thread handler.
						if(strHead != "X")
						{
							m_bRecv = true;
    						Message msg = new Message();
        		    		msg.what = 0;
        		    		msg.obj = strAllData;
        		    		handler.sendMessage(msg);
						}			
					}
				}
			}
			catch (IOException ex) 
			{	
				ex.printStackTrace();
				String strLog = GetCurrTime();
				strLog += "\t接收数据线程异常,异常原因:";
				strLog += ex.getMessage();
				strLog += "\r\n";
				WriteLogData(strLog);
				return;
			}	
		}	
		
	}
	/**
	 * Created in onCreate; SendRes posts to it, so no thread may call SendRes before onCreate has
	 * run.
	 */
	public Handler uiHandler;

	/**
	 * Polls GlobalVal.Recv while logged in, storing each reply in m_strRecvData and posting an
	 * empty what == 0 message.
	 */
	class RecvAgainThread implements Runnable 
	{
			public void run() 
			{
				while (m_bLogin) 
				{
						boolean bRecv = GlobalVal.Recv();
						if (bRecv) 
						{
							m_strRecvData = GlobalVal.strRecv;
							m_bRecv = true;
							handler.sendEmptyMessage(0);
						} 
					
				}
			}
	}
	
	 /**
	  * Main-thread dispatcher for packets from RecvThread; it picks a parser by the header field
	  * and, on every path that reaches the end, cancels the timeout and dismisses the progress
	  * dialog through "暂停".
	  */
	 public Handler handler = new Handler() 
	 {

				@Override
				public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				final String MyString = (String) msg.obj;
				String[] strArr = MyString.split("\0");
				String strTime = GetCurrTime();
				String strLog = strTime;
				if(strArr.length == 0)
				{
					strLog += "Handler handler加载失败数据为:";
					strLog += MyString;
					strLog += "\r\n";
					WriteLogData(strLog);
					SaveNoRecvLastTime();
					SendRes("加载数据失败,请重新刷新");
					Timehandler.removeCallbacks(runnable);	
					SendRes("暂停");
					return;
				}
				else if(strArr.length > 0 && strArr.length < 3)
				{
					String strSign = strArr[0];
					if(strSign.equals("Z") || strSign.equals("C") || strSign.equals("L")
							|| strSign.equals("R") || strSign.equals("X") || strSign.equals("H")
							|| strSign.equals("Y") || strSign.equals("J") || strSign.equals("O")
							|| strSign.equals("A"))
					{
						strLog += "Handler handler收到了自己的数据,数据为:";
						strLog += MyString;
						strLog += "\r\n";
						WriteLogData(strLog);
						Timehandler.removeCallbacks(runnable);
					}
					else
					{
						strLog += "Handler handler加载失败数据为:";
						strLog += MyString;
						strLog += "\r\n";
						WriteLogData(strLog);
						SaveNoRecvLastTime();
						SendRes("加载数据失败,请重新刷新");
						Timehandler.removeCallbacks(runnable);
						SendRes("暂停");
						return;
					}
					return;
				}
				String strSign = strArr[0];				
				int iLen = strSign.length();
				if(iLen == 0)
				{
					strLog += "Handler handler加载失败数据为:";
					strLog += MyString;
					strLog += "\r\n";
					WriteLogData(strLog);
					SaveNoRecvLastTime();
					SendRes("加载数据失败,请重新刷新");
					Timehandler.removeCallbacks(runnable);
					SendRes("暂停");
					return;
				}
				// Replies for a table are applied only while the matching tab's title is current,
				// so a late reply does not overwrite another tab's list.
				if(strSign.equals("Z"))
				{
					if(m_strTitle == "账户信息")
					{
						ChangeAccount(MyString);
					}
				}
				else if(strSign.equals("C"))
				{
					if(m_strTitle == "持仓信息")
					{
						ChangeChiCang(MyString);
					}
				}
				else if(strSign.equals("L"))
				{
					if(m_strTitle == "策略状态")
					{
						ChangeCeLueStatus(MyString);
					}
				}
				else if(strSign.equals("R"))
				{
					GetStopPingData(MyString);
				}		
				else if(strSign.equals("X"))
				{

				}
				else if(strSign.equals("H") || strSign.equals("Y"))
				{
					GetTuiSongHangQinAndUserDefineData(MyString);
				}
				else if(strSign.equals("J"))
				{
					GetTuiSongRecordData(MyString);
				}
				else if(strSign.equals("O"))
				{
					GetChangeData(MyString);
				}	
				else if(strSign.equals("A"))
				{
					//接收数据线程收到了重新登录包
					GetLoginAgainData(MyString);
				}
				else
				{
					strLog += "接收异常数据为:";
					strLog += MyString;
					strLog += "\r\n";
					WriteLogData(strLog);
				}
				// Cancels the 10 s timeout and dismisses the progress dialog after every handled
				// packet.
				Timehandler.removeCallbacks(runnable);
				SendRes("暂停");
			}
	};
	
}
