/*
 * Shows the saved time ranges as a list and lets the user add, edit or delete them. The ranges
 * live in a private file as "HH:MM-HH:MM" lines separated by "\r\n". ReadFileData loads the file,
 * GetFileData splits it into a Vector, and InserDataToAdapter turns the text into list rows.
 * Adding and editing open setTimeDetile, which writes the file itself, and onResume reloads the
 * list from the file so those changes show on return. Deleting removes one line, then
 * WriteFileAfterDelete rewrites the whole file and rebuilds the list at once.
 */
package com.solrebex.pull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solrebex.pull.lib.PullToRefreshListView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.util.EncodingUtils;

public class SetTimeActivity extends Activity {

	public TextView tvTitle;
	public Button btnBack;
	public Button BtnSetTime;

	/**
	 * Same file name as in setTimeDetile; both activities read and write this one file, so the two
	 * names must stay equal.
	 */
	public static String strFileName = "TimeWaring.txt";

	/**
	 * Adds nothing to SimpleAdapter; each row maps the "Name" and "Value" keys to the textNone and
	 * textTime views.
	 */
	public class MyAdapter extends SimpleAdapter {
		public MyAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from,
					to);
		}
	}

	public PullToRefreshListView lv;

	/**
	 * Reads the whole file in one read, sized by available(), and decodes it as UTF-8. Any
	 * exception, a missing file included, is printed and leaves the result as the empty string,
	 * which callers treat as no saved ranges.
	 */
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
	 * MODE_PRIVATE truncates, so the message replaces the whole file. getBytes() uses the default
	 * charset, while reading decodes UTF-8.
	 */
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
	 * Appends each "\r\n"-separated line to vecData. String.split drops trailing empty strings, so
	 * "08:00-09:00\r\n10:00-11:00\r\n" gives two entries, while an empty string gives one empty
	 * entry.
	 */
	public void GetFileData(String strData, Vector vecData) {
		String[] strSplitData = strData.split("\r\n");
		int iLen = strSplitData.length;

		for (int i = 0; i < iLen; i++) {
			String strTemp = strSplitData[i];
			vecData.add(strTemp);
		}
	}

	/**
	 * Joins the remaining entries, each followed by "\r\n", and overwrites the file with them. It
	 * then rebuilds the list from that same text, so the screen matches the file without another
	 * read.
	 */
	public void WriteFileAfterDelete(Vector vecData) {
		int iSize = vecData.size();

		String strTemp = "";

		for (int i = 0; i < iSize; i++) {
			strTemp += vecData.get(i);
			strTemp += "\r\n";
		}

		WriteFileData(strFileName, strTemp);

		ClearContentData();
		InserDataToAdapter(strTemp);
	}

	/**
	 * Removes the line at index from the stored lines; index comes from the id of the long-pressed
	 * row.
	 */
	public void DoDeleteData(int index) {
		String strSaveTime = ReadFileData(strFileName);

		Vector vecData = new Vector();
		GetFileData(strSaveTime, vecData);

		int iIndex = index;

		// With a single stored line, index 0 is removed whatever index was passed.
		if (vecData.size() == 1) {
			iIndex = 0;
		}

		vecData.remove(iIndex);

		WriteFileAfterDelete(vecData);

	}

	/**
	 * Passes the stored line at index, e.g. "08:00-09:00", as the "Time" extra; a non-empty value
	 * puts setTimeDetile into edit mode for that range. No result is read back here; onResume
	 * refreshes the list.
	 */
	public void DoEditData(int index) {

		String strSaveTime = ReadFileData(strFileName);

		Vector vecData = new Vector();
		GetFileData(strSaveTime, vecData);

		String strTemp = vecData.get(index).toString();

		Intent intent = new Intent();
		intent.putExtra("Time", strTemp);

		intent.setClass(SetTimeActivity.this, setTimeDetile.class);
		startActivity(intent);
	}

	/**
	 * Builds a fresh adapter from the text and replaces the list's adapter. Lines that do not
	 * split on "-" into exactly two parts, such as an empty line, produce no row; "08:00-09:00"
	 * becomes a row showing start 08:00 and end 09:00.
	 */
	public void InserDataToAdapter(String strData) {
		String[] strSplitData = strData.split("\r\n");
		int iLen = strSplitData.length;

		ArrayList dItems = new ArrayList();

		for (int i = 0; i < iLen; i++) {
			HashMap<String, String> mItemTemp = new HashMap<String, String>();
			String strTemp = strSplitData[i];

			String[] Time = strTemp.split("-");

			if (Time.length == 2) {
				String strStartTime = Time[0];
				String strEndTime = Time[1];

				strTemp = "开始时间  " + strStartTime + "    结束时间  " + strEndTime;

				mItemTemp.put("Name", "");
				mItemTemp.put("Value", strTemp);

				dItems.add(mItemTemp);
			}
		}

		MyAdapter adapter = new MyAdapter(SetTimeActivity.this, dItems,
				R.layout.timeformat, new String[] { "Name", "Value" },
				new int[] { R.id.textNone, R.id.textTime });

		lv = (PullToRefreshListView) findViewById(R.id.listView);
		ListView actualListView = lv.getRefreshableView();

		actualListView.setAdapter(adapter);
	}

	/**
	 * Sets an empty adapter, clearing the rows before a reload.
	 */
	public void ClearContentData() {
		ArrayList dItems = new ArrayList();

		MyAdapter adapter = new MyAdapter(SetTimeActivity.this, dItems,
				R.layout.timeformat, new String[] { "Name", "Value" },
				new int[] { R.id.textNone, R.id.textTime });
		lv = (PullToRefreshListView) findViewById(R.id.listView);
		ListView actualListView = lv.getRefreshableView();

		actualListView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.CustomTheme);
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.settime);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);

		tvTitle = (TextView) findViewById(R.id.Titletext);
		tvTitle.setText("设置时间段");

		lv = (PullToRefreshListView) findViewById(R.id.listView);

        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(lv);

		ClearContentData();

		// 读取时间
		String strSaveTime = ReadFileData(strFileName);

		// Empty content means nothing is saved, so the list stays empty.
		if (strSaveTime.length() == 0) {
		} else {
			InserDataToAdapter(strSaveTime);
		}

		btnBack = (Button) findViewById(R.id.TitleBackBtn);
		BtnSetTime = (Button) findViewById(R.id.btnalarm);

		BtnSetTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AddTimeClick(v);
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The title button takes the same path as the hardware back key.
				KeyEvent BackEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, BackEvent);

			}

		});
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        menu.setHeaderTitle("时间段操作");
        // Item id 1 edits and 2 deletes; onContextItemSelected switches on these ids.
        menu.add(0, 1, 0, "编辑");
        menu.add(0, 2, 0, "删除");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

        int itemid = item.getItemId();

        switch (itemid) {
            case 1:
                // The adapter's row id is used as the line index in the file.
                int id = (int) menuInfo.id;
                DoEditData(id);
                break;

            case 2:
                id = (int) menuInfo.id;
                DoDeleteData(id);
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
		// Reloads on every resume, including the return from setTimeDetile after a save, since
		// that activity writes the file directly.
		ClearContentData();

		// 读取时间
		String strSaveTime = ReadFileData(strFileName);

		if (strSaveTime.length() == 0) {
		} else {
			InserDataToAdapter(strSaveTime);
		}

		super.onResume();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bHandled;
		// Back is consumed here and routed to askForOut instead of the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			askForOut();
			bHandled = true;
		} else {
			bHandled = super.onKeyDown(keyCode, event);
		}
		return bHandled;
	}

	private void askForOut() {
		Intent intent = new Intent();
		intent.setClass(SetTimeActivity.this, LoginSuccessView.class);
		// Returns result code 100 to the caller before closing.
		setResult(100);
		finish();
	}

	/**
	 * An empty "Time" extra puts setTimeDetile into add mode, where a save appends a new line.
	 */
	public void AddTimeClick(View v) {
		Intent intent = new Intent();
		String strData = "";

		intent.putExtra("Time", strData);

		intent.setClass(this, setTimeDetile.class);
		startActivityForResult(intent, 101);
	}
}
