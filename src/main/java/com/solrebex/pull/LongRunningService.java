/*
 * Android Service that, on each start, tries to resolve a login screen component and, if that
 * fails, logs it and reconnects through GlobalVal on a background thread. The reconnect uses
 * credentials read from the private file LoginSave.txt and opens LoginSuccessView when the reply
 * body is "0". Each onStartCommand also appends a log line on external storage and arms a one-shot
 * 20-second wakeup alarm aimed at AlarmReceiver; onCreate and onDestroy cancel that alarm.
 * onTrimMemory logs and starts Service2 when the process named by Process_Name is not running.
 */
package com.solrebex.pull;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.apache.http.util.EncodingUtils;

public class LongRunningService extends Service {
	
	private String m_strUserName = "";
	private String m_Password= "";
	private String Process_Name = "com.solrebex.pull:service2"; 
	/**
	 * Reads the whole private file, using available() as its size, and decodes it as UTF-8. It
	 * returns "" when the file is missing or the read fails.
	 */
	public String ReadFileData(String FileName) {
		String res = "";
		try 
		{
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
    * Expects '-'-separated text with the user name at index 1 and the password at index 2:
    * "x-alice-pw" gives alice and pw. With fewer than three parts both fields stay "", and only
    * the text up to the next '-' is kept for each.
    */
   void InitData()
   {
	   String strInfo = ReadFileData("LoginSave.txt");
	   if(strInfo.length()==0)return;
	    String [] strSplit = strInfo.split("-");
	    if(strSplit.length>=3)
	    {
		    m_strUserName = strSplit[1];
		    m_Password = strSplit[2];
	    }
   }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Cancels any alarm still pending before credentials are loaded; onStartCommand arms a new
		// one.
		CacleAlarm();
		InitData();
	}
	
	/**
	 * Produces "yyyy/MM/dd HH:mm:ss" with zero-padded fields; Calendar.MONTH counts from 0, hence
	 * the +1.
	 */
	String GetCurrTime()
	 {
		    Calendar c = Calendar.getInstance();
		    int year= c.get(Calendar.YEAR); 
	        String YEAR = String.valueOf(year);
		    int month= c.get(Calendar.MONTH)+1; 
		    String MONTH = String.valueOf(month); 
		    if(month<10)MONTH = "0"+MONTH;
		    int date= c.get(Calendar.DATE); 
		    String DATE = String.valueOf(date); 
		    if(date<10)DATE = "0"+DATE;
		    int hour= c.get(Calendar.HOUR_OF_DAY);
		    String HOUR = String.valueOf(hour); 
		    if(hour<10)HOUR = "0"+HOUR;
		    int minute= c.get(Calendar.MINUTE); 
		    String MINUTE = String.valueOf(minute);
		    if(minute<10)MINUTE = "0"+MINUTE;
		    int second= c.get(Calendar.SECOND);
		    String SECOND = String.valueOf(second);
		    if(second<10)SECOND = "0"+SECOND;
		    String str = YEAR + "/"+MONTH+"/"+DATE+" "+HOUR+":"+MINUTE+":"+SECOND;
		    return str;
	 }
	 
	 /**
	  * Appends raw bytes to JZTLog.txt under the Weisoft directory only when external storage is
	  * mounted. No line break is added, so callers append "\r\n" themselves; mkdir creates only
	  * the last directory level.
	  */
	 public void WriteLogData(String strMessage)
	 {
		 if (Environment.getExternalStorageState().equals(
		    		Environment.MEDIA_MOUNTED)) {
					try {
		             /* SD卡目录 */
		             String pathName = Environment.getExternalStorageDirectory()+ "/Weisoft/";
		            
		             /* SD卡文件名称 */
		             String fileName = "JZTLog.txt";
		             File path = new File(pathName);
		             File file = new File(pathName+fileName);
						if (!path.exists()) {
							
							path.mkdir();
						}
						if (!file.exists()) {
						
							file.createNewFile();
						}
						FileOutputStream stream = new FileOutputStream(file,true);
						byte[] buf = strMessage.getBytes();
						stream.write(buf);
						stream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
		 }
	 }
	 /**
	  * Replaces the shared credentials, closes the old connection and opens a new one. Because
	  * ConnectToServer leaves sc connected, MySend writes the login frame directly, without its
	  * own inner login. Recv's reply is split on '\0' into head, length and body.
	  */
	 public void LoginAgain()
	 {
			GlobalVal.MyUserName = m_strUserName;
			GlobalVal.MyPassword = m_Password;
		    GlobalVal.CloseSocketAndChannel();
			GlobalVal.ConnectToServer();
			String strLogin = GlobalVal.GetLoginData();
			boolean bSend = GlobalVal.MySend(strLogin);
			if(!bSend)return;
			boolean bRecv = GlobalVal.Recv();
			if(!bRecv)return;
			String strRes = GlobalVal.strRecv;
			String [] strTemp = strRes.split("\0");
			if(strTemp[2].equals("0"))
			{
				Intent intent = new Intent();
				// Starting an activity from a service context requires a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(getApplicationContext(),LoginSuccessView.class);    
				startActivity (intent);
			}
	 }
	 
	 /**
	  * Asks the package manager to resolve a component named LoginSuccessView in package
	  * PullToRefresh. A null result is logged and reported as true.
	  */
	 boolean IsNeedNew()
	 {
		boolean bNeedNew = false;
		 
	    Intent intent = new Intent(); 
		intent.setClassName("PullToRefresh","LoginSuccessView");  //这里注意一下，如果有包主要将包名也加上
		ComponentName resolveInfo = intent.resolveActivity(getPackageManager());  
		if (null ==  resolveInfo) 
		{ 
			String strLog = GetCurrTime();
			strLog = strLog + "\tLoginSuccessView页面已被释放,正尝试重启页面";
			strLog = strLog + "\r\n";
			WriteLogData(strLog);			
			bNeedNew=true;
		}
		return bNeedNew;
	 }
	 
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		if(IsNeedNew())
		{
            // The reconnect blocks on socket I/O, so it runs off the thread that calls
            // onStartCommand.
            new Thread(new Runnable()
            {  
                @Override  
                public void run()  
                {  
                	LoginAgain();   
                } 
            }).start();
		}
		
		String strLog = GetCurrTime();
		strLog = strLog + "\t进入Running Service onStartCommand函数";
		strLog = strLog + "\r\n";
		WriteLogData(strLog);
		AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
		int Milliseconds = 20000; //20秒唤醒一次
		long triggerAtTime = SystemClock.elapsedRealtime() +Milliseconds;
		Intent i = new Intent(this, AlarmReceiver.class);
		// Uses the same request code 0 and the same intent target as CacleAlarm, so that method's
		// identical PendingIntent matches this one and cancels it.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);
		// set arms a single alarm; another is armed only on the next onStartCommand.
		manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Local Binder stub whose two methods start and stop Service2 through the base context;
	 * keepService2 calls it directly in this process.
	 */
	private StrongService startS2 = new StrongService.Stub()
	{

		@Override
		public void stopService() throws RemoteException {
			Intent i = new Intent(getBaseContext(), Service2.class);
			getBaseContext().stopService(i);	
		}

		@Override
		public void startService() throws RemoteException {
            Intent i = new Intent(getBaseContext(), Service2.class);
	    	   getBaseContext().startService(i);
		}
		
	};
	
	private void keepService2(){
		   // Only starts Service2 when no process with that name is found; otherwise it just logs.
		   boolean isRun = Utils.isProessRunning(this, Process_Name);
		   if (!isRun) {
			   try
	    		{ 
				   WriteLogData("startS2.startService()");
				   startS2.startService();
	    		} 
			   catch (RemoteException e) 
			   {
				   WriteLogData("keepService2 Catch Error为" + e.getMessage());
				    e.printStackTrace();
			   }
		   } else {
			   WriteLogData("Service2 正在运行");
		   }
	}	
	@Override
    public void onTrimMemory(int level)
    { 
		String strLevel = Integer.toString(level);
		strLevel = "onTrimMemory,原因:"+strLevel+"\r\n";
		WriteLogData(strLevel);
		keepService2();
    }

	/**
	 * cancel removes any alarm whose PendingIntent equals this one, built the same way as in
	 * onStartCommand.
	 */
	void CacleAlarm()
	{
		AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);

		Intent i = new Intent(this, AlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);
		manager.cancel(pi);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		CacleAlarm();
	}
	
	class LoginThread implements Runnable
	{ 
		@Override
		public void run() 
		{ 
			LoginAgain();  
		} 
    }
}
