/*
 * Lets the user type a nickname, sends it to the server and mirrors the accepted name into the
 * local user record. The clear icon follows whether the field has text. Tapping save sends a
 * non-empty nickname through ApiRequests, whose result arrives in nickCallback. On status "200",
 * the nickname returned by the server is written to the stored user row and the screen closes.
 */
package com.albenex.dex_second.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.NickBean;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.net.ApiRequests;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.Logger;

import okhttp3.Call;

public class NickActivity extends BaseActivity {

    private CommTitle titleBar = null;
    private EditText nickEdit = null;
    private ImageView clearButton = null;
    private Button saveButton = null;

    /**
     * One request object is used for every save; initViews sets its listener to nickCallback once.
     */
    private ApiRequests nickRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_userinfo_nick_layout);

        initViews();
        initListeners();
    }

    private void initViews() {
        titleBar = (CommTitle) findViewById(R.id.user_info_nicks_title);
        titleBar.setTitle("设置昵称");

        nickEdit = (EditText) findViewById(R.id.user_info_nicks_et);
        clearButton = (ImageView) findViewById(R.id.user_info_nicks_clear);
        saveButton = (Button) findViewById(R.id.user_info_nicks_save);

        nickEdit.requestFocus();

        nickRequest = new ApiRequests();
        nickRequest.setListener(nickCallback);
    }

    private void initListeners() {
        titleBar.getBackBtn().setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        nickEdit.addTextChangedListener(textWatcher);
        saveButton.setOnClickListener(clickListener);
    }

    /**
     * One listener handles back, clear and save by matching view ids; the back button is matched
     * through CommTitle.getBackId.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == titleBar.getBackId()) {
                finish();
            } else if (id == clearButton.getId()) {
                nickEdit.setText("");
            } else if (id == saveButton.getId()) {
                submitNick();
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon is visible only while the field holds at least one character. After
            // the icon is tapped, setText("") triggers this callback again, which hides the icon.
            if (s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void submitNick() {
        String nick = nickEdit.getText().toString();
        // Empty input shows a toast and sends nothing. Text made only of spaces is not empty and
        // is still sent.
        if (TextUtils.isEmpty(nick)) {
            Logger.showToast(this, "昵称不能为空");
            return;
        }

        nickRequest.updateNickname(this, nick);
    }

    private SimpleCallback nickCallback = new SimpleCallback() {
        @Override
        public void onStart() {

        }

        // Casts the result to NickBean and shows the server's notice as a toast on the UI thread,
        // whatever the status. Only status "200" updates local storage. A failed cast or a missing
        // info object lands in the catch, which shows a generic failure toast.
        @Override
        public void onSuccess(Call call, int code, Object object) {
            try {
                final NickBean bean = (NickBean) object;
                if (bean != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.showToast(NickActivity.this, bean.getNotice());
                        }
                    });

                    if ("200".equals(bean.getStatus())) {
                        saveNick(bean.getInfo().getNickname());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.showToast(NickActivity.this, "设置昵称失败");
            }
        }

        @Override
        public void onFailed(Call call, Exception e) {

        }

        @Override
        public void onFinish() {

        }

    };

    /**
     * On the UI thread, loads the stored user, writes its username back together with the new
     * nickname in the unike column, and updates the row keyed by passId. The activity finishes
     * only after that update.
     */
    private void saveNick(final String nickname) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = UserInfoDao.getInstance(NickActivity.this).queryUserInfo();

                ContentValues values = new ContentValues();
                values.put("username", userInfo.getUserName());
                values.put("unike", nickname);
                UserInfoDao.getInstance(NickActivity.this).updateByPassId(values, userInfo.getPassId());
                finish();
            }
        });
    }

}
