/*
 * Shows the usage agreement in a text view, reading the whole of a bundled UTF-8 asset file when
 * the activity is created. The asset is opened through the context held by UserCenterManager
 * rather than through this activity.
 */
package com.zendevan.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendevan.R;
import com.zendevan.UserCenterManager;
import com.zendevan.BaseActivity;
import com.zendevan.UserCenterSDK;
import com.zendevan.TitleBarView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * @desc 使用协议
 */
public class UserprotocolActivity extends BaseActivity {

    private WebView webView;
    private TitleBarView titleBar;
    private TextView protocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol_belongto_uc2345);
        initViews();
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        protocol = (TextView) findViewById(R.id.tv_protocol);

        titleBar.setTitle("使用协议");
        titleBar.setBtnRightVisibility(View.GONE);
        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // When UserCenterManager holds no context, loadProtocol returns at once and the text view
        // keeps its layout text.
        loadProtocol(UserCenterManager.getInstance().getContext());
    }

    private void loadProtocol(Context context) {
        if (context == null) {
            return;
        }

        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        String result = "";

        try {
            inputStream = context.getAssets().open("userprotocol.txt");
            inputStreamReader = new InputStreamReader(inputStream, "utf-8");
            // The char buffer is sized by available() in bytes. UTF-8 never decodes to more chars
            // than bytes, so the buffer fits the text whenever available() reports the full file.
            // For example, 9 bytes holding three Chinese characters decode to 3 chars.
            int size = inputStream.available();
            char[] buffer = new char[size];
            int total = 0;
            int count;
            // Reads until the buffer is full or read reports end of stream, so total ends as the
            // number of chars actually decoded, and only those become the string.
            while (total < size && (count = inputStreamReader.read(buffer, total, size - total)) > 0) {
                total += count;
            }
            result = new String(buffer, 0, total);
            protocol.setText(result);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream and then the reader; an IOException while closing is only logged.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
