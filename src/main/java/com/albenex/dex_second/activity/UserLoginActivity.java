/*
 * Login screen that signs a user in either with a username and password posted to the user API or
 * through the QQ SDK from Tencent. Clicks on the login button and the enter key in the password
 * field lead to login2345; the QQ button leads to loginWithQQ. Both methods disable the buttons,
 * show the loading view and pass the shared handler and their message codes to a NetworkTask
 * thread or a QQLoginListener. The handler always restores the buttons and hides the loading view
 * before acting, then passes a server reply to handleLoginResponse, which writes the user row and
 * a shared preference flag before finishing. Registration runs as a child activity, and its result
 * code 3 finishes this screen too.
 */
package com.albenex.dex_second.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.albenex.util.EventStatistics;
import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.config.AppConfig;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.navigation.InputValidator;
import com.albenex.dex_second.widget.CommDlgLoading;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.dex_second.widget.MyInputView;
import com.albenex.listener.QQLoginListener;
import com.albenex.service.NetworkTask;
import com.albenex.util.DeviceUtils;
import com.albenex.util.AccountHelper;
import com.albenex.util.NetworkUtils;
import com.albenex.net.SignUtils;
import com.pelvivia.log.Statistics;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户登录界面
 *
 */
public class UserLoginActivity extends BaseActivity implements MyInputView.FocusChangeListener {

    // 登录按钮
    Button loginButton;

    // QQ登录按钮
    LinearLayout qqLoginButton;

    private MyInputView passwordInput;

    private MyInputView usernameInput;

    private Button forgetPasswordButton;

    // 登录界面标题
    CommTitle titleBar;

    // 登录提示框
    CommDlgLoading loadingDialog;

    /**
     * Local user store; handleLoginResponse writes the signed-in account into it through replace,
     * always with _id 1000.
     */
    private UserInfoDao userDb;

    private LinearLayout thirdPartyLayout;

    /**
     * Set when registration returns result code 3; onRestart then leaves the loading view visible
     * while the queued MSG_LOGIN_DONE finishes the activity.
     */
    private boolean registered = false;

    /**
     * Shared by both validate methods; a negative code is turned into toast text by getMessage.
     */
    private InputValidator validator = new InputValidator();

    // 用于向服务器发送登录请求
    NetworkTask requestTask;

    // 登录请求响应
    JSONObject response;

    // QQ登录
    public Tencent tencent;

    // QQ登录监听
    private QQLoginListener qqLoginListener;

    // 友盟事件统计参数
    Map<String, String> eventParams;

    // 登录完成
    public static final int MSG_LOGIN_DONE = 1111;

    // 2345登录成功
    private static final int REQUEST_2345_LOGIN_SUCCESS = 10001;

    // 2345登录失败
    private static final int REQUEST_2345_LOGIN_FAILED = 10002;

    // QQ重新登录
    public static final int REQUEST_QQ_RELOGIN = 10006;
    // QQ登录完成
    private static final int REQUEST_QQ_LOGIN_COMPLETE = 10003;

    // QQ登录错误
    private static final int REQUEST_QQ_LOGIN_ERROR = 10004;

    // QQ登录取消
    private static final int REQUEST_QQ_LOGIN_CANCEL = 10005;

    /**
     * 处理登录请求及QQ授权返回的消息
     */
    public Handler handler = new Handler() {

        // The Handler is created while the activity is constructed, on the main thread, so results
        // posted from the NetworkTask thread are handled on the UI thread.
        @Override
        public void handleMessage(Message msg) {

            // Every message first undoes the busy state that login2345 or loginWithQQ set, so each
            // case below only adds its own outcome.
            loadingDialog.setVisibility(View.INVISIBLE);
            loginButton.setClickable(true);
            if (qqLoginButton != null) {
                qqLoginButton.setClickable(true);
            }

            switch (msg.what) {
                // Drops any current QQ session before starting a fresh authorization; loginWithQQ
                // then shows the loading view again and disables the buttons again.
                case REQUEST_QQ_RELOGIN:
                    if (tencent != null) {
                        tencent.logout(getApplicationContext());
                    }
                    loginWithQQ();

                    break;
                case REQUEST_2345_LOGIN_SUCCESS: {
                    try {
                        // msg.obj carries the raw reply text; if it is not valid JSON the error is
                        // only printed and no toast appears.
                        response = new JSONObject(msg.obj.toString());
                        handleLoginResponse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case REQUEST_2345_LOGIN_FAILED:
                    Toast.makeText(getApplicationContext(), "登录出现异常", Toast.LENGTH_SHORT).show();
                    break;
                // Error and cancel both log out, so the next QQ attempt does not find a session
                // still marked valid; only the error case tells the user.
                case REQUEST_QQ_LOGIN_ERROR:
                    if (tencent != null) {
                        tencent.logout(getApplicationContext());
                    }
                    Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
                    break;
                case REQUEST_QQ_LOGIN_CANCEL:
                    if (tencent != null) {
                        tencent.logout(getApplicationContext());
                    }
                    break;
                // Posted by onActivityResult after a successful registration, so the result it set
                // there is delivered when this finish runs.
                case MSG_LOGIN_DONE: {
                    finish();
                }
                break;
                default:
                    break;
            }// end switch
        }// end handleMessage

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animation on entry; openRegister uses the same pair when opening the
        // registration screen.
        overridePendingTransition(R.anim.ys_push_left_in, R.anim.ys_push_left_out);
        // 设置布局
        setContentView(R.layout.ys_activity_userlogin);

        // 初始化用户表
        userDb = new UserInfoDao(getApplicationContext());

        // 初始化界面
        initViews();

        // eventParams is created here and cleared and refilled by loginWithQQ, login2345 and
        // openRegister, so onCreate must run before any of them.
        eventParams = new HashMap<String, String>();
        eventParams.put("登录页", "登录页");
        MobclickAgent.onEvent(this, "login", eventParams);
    }

    /**
     * 初始化界面，获取布局中各个控件的操作句柄
     */
    private void initViews() {
        titleBar = (CommTitle) findViewById(R.id.user_login_comment_title);
        passwordInput = (MyInputView) findViewById(R.id.upwd);
        usernameInput = (MyInputView) findViewById(R.id.uname);
        loginButton = (Button) findViewById(R.id.btnlogin);
        forgetPasswordButton = (Button) findViewById(R.id.forgetpwd);
        qqLoginButton = (LinearLayout) findViewById(R.id.QQloginbtn);
        thirdPartyLayout = (LinearLayout) findViewById(R.id.layoutThird);
        loadingDialog = (CommDlgLoading) findViewById(R.id.user_login_wait_portrait_view);
        // Starts hidden; only a login attempt shows it.
        loadingDialog.setVisibility(View.INVISIBLE);

        usernameInput.setEditDrawable(getResources().getDrawable(R.drawable.ys_input_no_border));
        passwordInput.setEditDrawable(getResources().getDrawable(R.drawable.ys_input_no_border));

        titleBar.setTitle("登录");
        titleBar.setTitleChoose("注册");

        // 注册单击事件监听器
        loginButton.setOnClickListener(clickListener);
        // One shared listener serves every clickable view and tells them apart by identity.
        qqLoginButton.setOnClickListener(clickListener);
        forgetPasswordButton.setOnClickListener(clickListener);
        loadingDialog.setOnClickListener(clickListener);
        titleBar.getChooseTv().setOnClickListener(clickListener);
        titleBar.getBackBtn().setOnClickListener(clickListener);

        // 注册用户名输入控件焦点变换监听器
        usernameInput.setFocusChangeListener(this);
        // 注册密码输入控件焦点变换监听器
        passwordInput.setFocusChangeListener(this);

        // 密码输入框回车时登录
        passwordInput.getEditText().setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An editor action that comes without a KeyEvent submits nothing. With one, only
                // action 0 (KeyEvent.ACTION_DOWN) logs in, so the matching up event does not send
                // a second request.
                if (event != null) {
                    if (event.getAction() == 0) {
                        if (validateUsername() && validatePassword()) {
                            // 设置进度条
                            loadingDialog.setTips("正在努力登陆中...");
                            loadingDialog.showLoading();
                            // login2345 checks the network and both fields again and shows the
                            // loading view itself. When it returns false, the loading view shown
                            // above is hidden; when it returns true, the view stays up until the
                            // handler clears it.
                            if (!login2345()) {
                                loadingDialog.hideLoading();
                            }
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
                return false;
            }
        });
    }



    /**
     * 页面控件点击事件监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The login button ignores login2345's return value, because that method only shows
            // the loading view once it has actually started a request.
            if (v == loginButton) {
                login2345();
            } else if (v == qqLoginButton) {
                loginWithQQ();
            } else if (v == loadingDialog) {
                Toast.makeText(getApplicationContext(), "取消登录", Toast.LENGTH_SHORT).show();
                loadingDialog.hideLoading();
                loginButton.setClickable(true);
                qqLoginButton.setClickable(true);
            } else if (v == titleBar.getBackBtn()) {
                Navigator.finishActivity(UserLoginActivity.this);
            } else if (v == titleBar.getChooseTv()) {
                // Registration opens for a result; onActivityResult reacts to its code 3.
                openRegister();
            }
        }
    };

    /**
     * QQ帐号登录
     */
    public Boolean loginWithQQ() {
        // Returns false only when there is no network. Every other path returns true, including
        // the one that rejects an already valid session.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "没有网络，不能登录", Toast.LENGTH_SHORT).show();
            return false;
        }

        Statistics.onEvent(this,
                getResources().getString(R.string.i_qq_login));

        eventParams.clear();
        eventParams.put("点击qq登录", "点击qq登录");
        MobclickAgent.onEvent(this, "login_QQ", eventParams);

        // Buttons stay disabled until a handler message or the rejected-session branch below
        // re-enables them.
        loginButton.setClickable(false);
        qqLoginButton.setClickable(false);

        // The listener is rebuilt for each attempt and kept in a field, because onActivityResult
        // later passes the same instance to handleLoginData.
        qqLoginListener = new QQLoginListener(getApplicationContext(), handler,
                REQUEST_QQ_LOGIN_COMPLETE, REQUEST_QQ_LOGIN_ERROR, REQUEST_QQ_LOGIN_CANCEL);

        tencent = Tencent.createInstance(AccountHelper.QQ_APP_ID, getApplicationContext());
        loadingDialog.setTips("正在努力登陆中...");
        loadingDialog.showLoading();
        // Only a missing session starts authorization. An already valid session is treated as a
        // failed check: the busy state is undone here directly and the session is logged out, so
        // the next tap authorizes afresh.
        if (!tencent.isSessionValid()) {
            tencent.login(this, "get_simple_userinfo", qqLoginListener);
        } else {
            Toast.makeText(getApplicationContext(), "校验失败，请点击按钮重新授权登陆", Toast.LENGTH_SHORT).show();
            loadingDialog.setVisibility(View.INVISIBLE);
            loginButton.setClickable(true);
            qqLoginButton.setClickable(true);
            tencent.logout(getApplicationContext());
        }
        return true;
    }

    /**
     * 2345帐号登录
     */
    public boolean login2345() {
        // Returns false when offline or when a field fails validation; in those cases the loading
        // view and buttons are not touched here. True means a request thread was started and the
        // handler will restore the UI.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            return false;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        // The click is counted in both analytics services before validation, so invalid attempts
        // are counted too.
        Statistics.onEvent(this, getResources().getString(R.string.i_2345_login));

        eventParams.clear();
        eventParams.put("点击2345登录", "点击2345登录");
        MobclickAgent.onEvent(this, "login_2345", eventParams);

        // The username is checked before the password, so only the message for the first failing
        // field is shown.
        if (!validateUsername()) {
            return false;
        }
        if (!validatePassword()) {
            return false;
        }

        if (loadingDialog != null) {
            loadingDialog.setTips("正在努力登陆中...");
            loadingDialog.showLoading();
        }

        // Both buttons are disabled before the request starts; every handler message re-enables
        // them.
        if (qqLoginButton != null) {
            qqLoginButton.setClickable(false);
        }
        if (loginButton != null) {
            loginButton.setClickable(false);
        }

        String username = "";
        String password = "";
        username = loginButton != null ? usernameInput.getText() : "";
        password = loginButton != null ? passwordInput.getText() : "";

        // The request is form fields with act=login plus the device IP from DeviceUtils.
        Map<String, String> params = new HashMap<String, String>();
        params.put("act", "login");
        params.put("username", username);
        // The password goes through SignUtils.md5; the username is sent as typed.
        params.put("password", SignUtils.md5(password));
        params.put("ip", DeviceUtils.getIpAddress());

        requestTask = new NetworkTask(this,
                AppConfig.USER_API_URL);
        // NetworkTask gets the handler and the success and failure codes that the handler's switch
        // expects.
        requestTask.setHandler(handler)
                .setMessageCodes(REQUEST_2345_LOGIN_SUCCESS, REQUEST_2345_LOGIN_FAILED)
                .setParams(params);
        // The request runs on a new thread, off the UI thread; requestTask keeps the only
        // reference to the task.
        new Thread(requestTask).start();
        return true;
    }


    /**
     * Reads the response field instead of its parameter; the handler assigns that field just
     * before the call, so both hold the same object.
     */
    private void handleLoginResponse(JSONObject response2) {
        try {
            // A missing or JSON-null status is reported as an unknown error and re-enables the
            // buttons.
            if (response == null || response.isNull("status")) {
                qqLoginButton.setClickable(true);
                loginButton.setClickable(true);
                Toast.makeText(getApplicationContext(), "未知异常", Toast.LENGTH_SHORT).show();
            } else {
                String errno = response.getString("status");
                System.out.println("errno : " + errno);
                Log.e("login", "确认登陆");
                // Status is compared as the string "200"; any other value shows the server's
                // notice text instead.
                if (errno.equals("200")) {
                    System.out.println("errno : in 200");
                    // getString throws if any of passid, username, avatar, validate or token is
                    // missing from info, and the catch below shows the JSON error toast.
                    JSONObject info = response.getJSONObject("info");
                    String id = info.getString("passid");
                    String uname = info.getString("username");
                    String avata = info.getString("avatar");
                    String tokens = info.getString("validate");
                    String token = info.getString("token");
                    ContentValues values = new ContentValues();
                    values.put("passid", id);
                    values.put("username", uname);
                    values.put("uavatar", avata);
                    values.put("utype", "1");
                    // Every login writes with the same fixed _id 1000 and utype "1"; registration
                    // uses the same values.
                    values.put("_id", 1000);
                    values.put("tokens", tokens);
                    values.put("token", token);
                    // ucdate is stored as text holding the current epoch milliseconds.
                    values.put("ucdate", "" + System.currentTimeMillis());
                    userDb.replace(values);
                    Intent mIntent = new Intent();
                    mIntent.putExtra("name", uname);
                    mIntent.putExtra("avatar", avata);
                    mIntent.putExtra("login", "success");
                    // The caller receives result code 3 with name, avatar and login="success"; the
                    // registration path also sends code 3, with "--" for name and avatar.
                    setResult(3, mIntent);

                    // Registration writes the same flag, and commit writes it synchronously before
                    // finish.
                    SharedPreferences sharedPreferences = getSharedPreferences("MARK_REINSIDE", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("mReinside", "yes");
                    // commit writes the flag synchronously, so it is on disk before finish runs.
                    editor.commit();

                    finish();
                } else {
                    loginButton.setClickable(true);
                    qqLoginButton.setClickable(true);
                    String errmsg = response.getString("notice");
                    Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "JSON 数据解析异常 ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 验证密码
     */
    public boolean validatePassword() {
        String pwd = passwordInput.getText();
        int errCode = this.validator.validatePassword(pwd);
        // Non-negative codes pass. Code -21 is also accepted here, while UserRegActivity rejects
        // every negative code.
        if (errCode >= 0 || errCode == -21) {
            return true;
        }
        showToast(validator.getMessage(errCode));
        return false;
    }

    /**
     * 验证用户名
     */
    private boolean validateUsername() {
        String name = usernameInput.getText();
        int errCode = this.validator.validateUsername(name);
        // Any negative code fails, and the validator supplies the matching message.
        if (errCode >= 0) {
            return true;
        }
        showToast(validator.getMessage(errCode));
        return false;
    }

    /**
     * 显示toast
     *
     * @param text
     */
    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onRestart() {
        super.onRestart();
        // After a registration succeeds the loading view stays visible until the queued finish;
        // otherwise a restart clears a view left over from an interrupted attempt.
        if (!registered && loadingDialog.getVisibility() == View.VISIBLE) {
            loadingDialog.setVisibility(View.GONE);
        }
    }

    /**
     * 响应onResume()事件
     */
    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause are reported in pairs through EventStatistics.
        EventStatistics.reportResume(this);
    }

    /**
     * 响应onPause()事件
     */
    @Override
    public void onPause() {
        super.onPause();
        EventStatistics.reportPause(this);
    }

    public void openRegister() {
        Intent intent = new Intent();
        intent.setClass(this, UserRegActivity.class);
        // Request code 3 is passed; onActivityResult checks only the result code, not this request
        // code.
        startActivityForResult(intent, 3);
        eventParams.clear();
        eventParams.put("点击注册", "点击注册");
        MobclickAgent.onEvent(this, "login_register", eventParams);
        Statistics.onEvent(this, getResources().getString(R.string.i_2345_reg));
        overridePendingTransition(R.anim.ys_push_left_in, R.anim.ys_push_left_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 3 is what UserRegActivity sets on success. It is accepted for any request
        // code, and the result is passed on with "--" for name and avatar.
        if (resultCode == 3) {
            Log.w("info", "注册成功....");
            registered = true;
            // 设置进度条
            loadingDialog.setTips("正在努力登陆中...");
            loadingDialog.showLoading();

            Intent mIntent = new Intent();
            mIntent.putExtra("name", "--");
            mIntent.putExtra("avatar", "--");

            mIntent.putExtra("login", "success");
            setResult(3, mIntent);

            // Finishing is posted through the handler instead of being called directly, so it runs
            // after onActivityResult returns.
            handler.sendEmptyMessage(MSG_LOGIN_DONE);
        }

        // QQ登录授权返回
        if (requestCode == 11101) {
            try {
                tencent.handleLoginData(data, qqLoginListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 当输入控件失去焦点改变时，进行验证
     */
    @Override
    public void onFocusChange(View view, boolean focus) {
        // Validation runs only when a field loses focus. Fields are told apart by view tag, so
        // every view that reports here must carry one.
        if (focus)
            return;
        String tag = view.getTag().toString();
        if (tag.equals("uinfo12")) {
            validateUsername();
        }else if(tag.equals("uinfo13")){
            validatePassword();
        }
    }

    /**
     * 响应按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through Navigator.finishActivity instead of the default
        // handling; other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                Navigator.finishActivity(this);
                return true;
            }
            default: {
                return super.onKeyDown(keyCode, event);
            }
        }

    }
}
