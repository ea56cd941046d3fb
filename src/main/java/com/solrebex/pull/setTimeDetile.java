/*
 * Edits one time range with two 24-hour TimePickers and saves it to the shared file of
 * "HH:MM-HH:MM" lines. The "Time" extra selects the mode: empty means add, while a valid range
 * fills the pickers and is kept in m_ChangeTime as the entry being edited. SaveTimeClick validates
 * the pickers and checks the file for duplicates with IsExistTime. It then either appends a new
 * line or has SaveChangeTime rewrite the file with the edited entry replaced. Both save and cancel
 * set result code 101 and finish.
 */
package com.solrebex.pull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import org.apache.http.util.EncodingUtils;

public class setTimeDetile extends Activity {

	public TimePicker startTime;
	public TimePicker endTime;
	public Button BtnSave;
	public Button BtnCancle;

	/**
	 * Stored text of the range being edited, e.g. "08:00-09:00". It stays empty in add mode, and
	 * SaveTimeClick and SaveChangeTime compare against it.
	 */
	public String m_ChangeTime;

	public static String strFileName = "TimeWaring.txt";

	public setTimeDetile() {
		m_ChangeTime = "";
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailtime);

		startTime = (TimePicker) findViewById(R.id.startTime);
		endTime = (TimePicker) findViewById(R.id.endTime);

		startTime.setIs24HourView(true);
		endTime.setIs24HourView(true);

		Bundle bundle = getIntent().getExtras();
		// The extra must be present; SetTimeActivity passes it on both its add and edit paths,
		// empty for a new range.
		String strData = bundle.get("Time").toString();

		if (strData.length() != 0) {
			String[] MyData = strData.split("-");
			// Only a value with exactly one "-" enters edit mode. Otherwise the pickers keep their
			// defaults and m_ChangeTime stays empty, so a save appends.
			if (MyData.length == 2) {
				String StartTime = MyData[0];
				String EndTime = MyData[1];

				SetSaveTime(StartTime, startTime);
				SetSaveTime(EndTime, endTime);
				
				m_ChangeTime = strData;
			}
		}

		BtnSave = (Button) findViewById(R.id.btnSaveTime);
		BtnCancle = (Button) findViewById(R.id.btnCancleTime);

		BtnCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CancleTimeClick(v);
			}

		});
		BtnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SaveTimeClick(v);
			}

		});
	}

	/**
	 * Parses "HH:MM" into hour and minute and sets them on the picker; text without exactly one
	 * colon is ignored.
	 */
	public void SetSaveTime(String strTime, TimePicker TimeControl) {
		String[] strSplitData = strTime.split(":");

		if (strSplitData.length == 2) {
			int iHour = Integer.parseInt(strSplitData[0]);
			int iMinu = Integer.parseInt(strSplitData[1]);

			TimeControl.setCurrentHour(iHour);
			TimeControl.setCurrentMinute(iMinu);
		}
	}

	public String ReadFileData(String FileName) {
		String res = "";
		try {
			FileInputStream fin = openFileInput(FileName);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8"); // 按UTF-8把byte array轉成String
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	};

	/**
	 * With bAppend set, the text goes onto the end of the file, as for a new range. When it is
	 * false, the text replaces the whole content, as SaveChangeTime needs.
	 */
	public void WriteFileData(String FileName, String message, boolean bAppend) {
		try {
			FileOutputStream fout;

			if (bAppend) {
				fout = openFileOutput(FileName, MODE_APPEND);
			} else {
				fout = openFileOutput(FileName, MODE_PRIVATE);
			}

			byte[] bytes = message.getBytes();

			fout.write(bytes);
			fout.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats the picker as zero-padded "HH:MM", e.g. hour 9 and minute 5 give "09:05". This
	 * matches the stored format, so the string comparisons elsewhere work.
	 */
	String GetTime(TimePicker time) {
		int iHour = time.getCurrentHour();
		int iMinu = time.getCurrentMinute();

		String strHour = Integer.toString(iHour);

		if (iHour < 10) {
			strHour = "0" + strHour;
		}

		String strMinu = Integer.toString(iMinu);
		if (iMinu < 10) {
			strMinu = "0" + strMinu;
		}

		String strTime = strHour + ":" + strMinu;

		return strTime;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Shows a short toast near the top of the screen, shifted 420 pixels down.
	 */
	public void showMessage(String str) {
		Toast tost = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		tost.setGravity(Gravity.TOP, 0, 420);
		tost.show();
	}

	public void CancleTimeClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, SetTimeActivity.class);
		// Result code 101 is also what a successful save sets.
		setResult(101);
		finish();
	}

	/**
	 * True when first is strictly later than second, comparing hours first and minutes only on
	 * equal hours. For example, 10:30 against 10:15 gives true, and equal times give false.
	 */
	boolean IsUpTime(TimePicker first, TimePicker second) {
		boolean bUp = false;

		int CompareHour1 = first.getCurrentHour();
		int CompareHour2 = second.getCurrentHour();

		int CompareMin1 = first.getCurrentMinute();
		int CompareMin2 = second.getCurrentMinute();

		if (CompareHour1 > CompareHour2)
			bUp = true;
		else if (CompareHour1 == CompareHour2 && CompareMin1 > CompareMin2) {
			bUp = true;
		}

		return bUp;
	}

	public void GetFileData(String strData, Vector vecData) {
		String[] strSplitData = strData.split("\r\n");
		int iLen = strSplitData.length;

		for (int i = 0; i < iLen; i++) {

			String strTemp = strSplitData[i];

			vecData.add(strTemp);
		}
	}

	/**
	 * Removes the first line equal to m_ChangeTime, then rewrites the file with the remaining
	 * lines and strChangeTime last. Editing "08:00-09:00" to "08:30-09:00" in
	 * "08:00-09:00\r\n10:00-11:00\r\n" gives "10:00-11:00\r\n08:30-09:00\r\n", so an edited range
	 * moves to the end.
	 */
	public void SaveChangeTime(String strChangeTime) {
		String strSaveTime = ReadFileData(strFileName);

		Vector vecData = new Vector();
		GetFileData(strSaveTime, vecData);

		int iSize = vecData.size();

		// Drop the entry being edited before appending its new value
		for (int i = 0; i < iSize; i++) {
			
			String strTemp = vecData.get(i).toString();
			
			if(strTemp.equals(m_ChangeTime)) {
				vecData.remove(i);
				// Stopping after one removal also keeps i from running past the shrunken Vector,
				// since iSize still holds the old size.
				break;
			}
		}
		
		iSize = vecData.size();
		
		String strData = "";

		for (int i = 0; i < iSize; i++) {
			strData += vecData.get(i);
			strData += "\r\n";
		}
		
		strData += strChangeTime;
		strData += "\r\n";
		
		WriteFileData(strFileName, strData, false);
	}

	/**
	 * Exact string match against each stored line, so both sides must use the zero-padded
	 * "HH:MM-HH:MM" form.
	 */
	public boolean IsExistTime(String strTime) {
		boolean bFind = false;

		String strSaveTime = ReadFileData(strFileName);

		Vector vecData = new Vector();
		GetFileData(strSaveTime, vecData);

		int iSize = vecData.size();

		for (int i = 0; i < iSize; i++) {
			String strTemp = vecData.get(i).toString();

			if (strTemp.equals(strTime)) {
				bFind = true;
				break;
			}
		}

		return bFind;
	}

	/**
	 * Checks run in order: equal times, start after end, an identical stored range other than the
	 * one being edited, and an unchanged edit. Each failed check shows a toast and leaves the
	 * activity open; only when all pass is the file written and the activity finished.
	 */
	public void SaveTimeClick(View v) {
		String strStartTime = GetTime(startTime);
		String strEndTime = GetTime(endTime);

		if (strStartTime.equals(strEndTime)) {
			showMessage("开始时间与结束时间一致,请重新设置");
		} else if (IsUpTime(startTime, endTime)) {
			showMessage("开始时间比结束时间大,请重新设置");
		} else {
			String strData = strStartTime;

			strData += "-";
			strData += strEndTime;

			// Matching the entry being edited is not a duplicate, so that case falls through to
			// the unchanged-edit message below.
			if (IsExistTime(strData) && !m_ChangeTime.equals(strData)) {
				showMessage("和保存的时间段一致,请重新设置");
			} else {
				if (m_ChangeTime.length() > 0) {
					if (m_ChangeTime.equals(strData)) {
						showMessage("您还没有做任何更改,请重新设置");

						return;
					} else {
						SaveChangeTime(strData);
					}
				} else {
					// The line ending is added here because append mode writes the text as-is
					// after the existing lines.
					strData += "\r\n";
					WriteFileData(strFileName, strData, true);
				}

				Intent intent = new Intent();
				intent.setClass(this, SetTimeActivity.class);
				setResult(101);
				finish();
			}
		}
	}
}
