/*
 * Login screen. It fills its fields from the saved "1-user-password" string. On a click it sends
 * the login packet on a background thread over GlobalVal's connection. Back on the UI thread, a
 * failure shows a toast. Success saves the credentials, starts LongRunningService, opens
 * LoginSuccessView and finishes this screen.
 */
package com.solrebex.pull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solrebex.pull.util.SharedPreferenceUtil;

import java.io.FileOutputStream;

public class LoginActivity extends Activity {

	public EditText etUserName;
	public EditText etPassword;
	public Button btnLogin;
	public SharedPreferenceUtil spUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		etUserName = (EditText) findViewById(R.id.editUserName);
		etPassword = (EditText) findViewById(R.id.editPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		spUtil = new SharedPreferenceUtil(this, "LoginInfo");

		// 保存的格式与 LoginSave.txt 相同: 1-用户名-密码
		String[] strSplit = spUtil.getUserNamePassword().split("-");
		// Both fields need all three parts, so an empty saved value, which splits into a single
		// part, leaves them blank.
		if (strSplit.length >= 3) {
			etUserName.setText(strSplit[1]);
			etPassword.setText(strSplit[2]);
		}

		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LoginClick(v);
			}
		});
	}

	public void LoginClick(View v) {
		// These are copied into GlobalVal before the thread starts because GetLoginData builds the
		// login packet from GlobalVal's fields.
		GlobalVal.MyUserName = etUserName.getText().toString();
		GlobalVal.MyPassword = etPassword.getText().toString();
		// The socket work runs off the UI thread, and the result comes back through runOnUiThread
		// because toasts and activity starts must happen on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				final boolean bLogin = LoginServer();
				runOnUiThread(new Runnable() {
					public void run() {
						if (bLogin) {
							LoginSuccess();
						} else {
							showMessage("登录失败,请检查用户名和密码");
						}
					}
				});
			}
		}).start();
	}

	boolean LoginServer() {
		// Any earlier connection is closed first, so each attempt starts on a fresh socket.
		GlobalVal.CloseSocketAndChannel();
		GlobalVal.ConnectToServer();
		if (!GlobalVal.MySend(GlobalVal.GetLoginData()) || !GlobalVal.Recv()) {
			return false;
		}
		// The reply's fields are separated by NUL characters. If the fields are "A", "demo" and
		// "0", then strArr[2] is "0" and login succeeds. A reply with fewer than three fields
		// fails.
		String[] strArr = GlobalVal.strRecv.split("\0");
		return strArr.length > 2 && strArr[2].equals("0");
	}

	void LoginSuccess() {
		// This is the same format onCreate splits back into the fields, for example
		// "1-demo-123456".
		String strSave = "1-" + GlobalVal.MyUserName + "-" + GlobalVal.MyPassword;
		try {
			FileOutputStream fout = openFileOutput("LoginSave.txt", MODE_PRIVATE);
			fout.write(strSave.getBytes());
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		spUtil.SetUserNamePassword(strSave);
		spUtil.setIsLoginSuccess(true);
		// This starts the background service and the main screen, then finish() removes the login
		// screen from the back stack.
		startService(new Intent(this, LongRunningService.class));
		startActivity(new Intent(this, LoginSuccessView.class));
		finish();
	}

	public void showMessage(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		// The toast appears near the top of the screen, offset 420 pixels down, rather than in the
		// default bottom position.
		toast.setGravity(Gravity.TOP, 0, 420);
		toast.show();
	}
}
