/*
 * Shows a privacy statement screen: a title bar whose left button closes the activity, and a text
 * view filled with the whole of the privacystatement.txt asset, read as UTF-8.
 */
package com.zendevan.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendevan.R;
import com.zendevan.BaseActivity;
import com.zendevan.UserCenterSDK;
import com.zendevan.UserCenterManager;
import com.zendevan.TitleBarView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 隐私说明
 */
public class PrivacyStatementActivity extends BaseActivity {

    private TitleBarView title_bar;
    private TextView tv_protocol;
    private WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol_belongto_uc2345);
        initViews();
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
    }

    //初始化View
    private void initViews() {
        title_bar = (TitleBarView) findViewById(R.id.title_bar);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        title_bar.setTitle("隐私声明");
        title_bar.setBtnRightVisibility(View.GONE);
        title_bar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Uses the context held by UserCenterManager, not this activity, to reach the assets.
        loadStatement(UserCenterManager.getInstance().getContext());
    }

    private void loadStatement(Context context){
        // With no context the text view stays empty.
        if(context==null)  return;
        InputStream in = null;
        InputStreamReader reader = null;
        try {
            in = context.getAssets().open("privacystatement.txt");
            reader = new InputStreamReader(in, "utf-8");
            // Sizes a char buffer from the bytes available(); a UTF-8 file never decodes to more
            // chars than bytes, so the text fits.
            int length = in.available();
            char[] buffer = new char[length];
            int total = 0;
            int n;
            // read may return fewer chars than asked, so the loop keeps filling from offset total
            // until the buffer is full or the stream ends.
            while (total < length && (n = reader.read(buffer, total, length - total)) != -1) {
                total += n;
            }
            // Only the filled part becomes text, so a file holding 900 bytes that decode to 300
            // chars gives a 300-char string.
            String text = new String(buffer, 0, total);
            tv_protocol.setText(text);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes both streams; any IOException, while reading or closing, is only printed.
            try {
                if(in!=null) {
                    in.close();
                }
                if(reader!=null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
