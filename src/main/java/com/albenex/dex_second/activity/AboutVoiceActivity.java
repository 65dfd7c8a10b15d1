/*
 * Shows a voice help page. onCreate reads the whole voice.txt asset as UTF-8 and loads that text
 * into a transparent WebView as HTML. The title bar's back button closes the screen through
 * Navigator.
 */
package com.albenex.dex_second.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.util.EventStatistics;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class AboutVoiceActivity extends BaseActivity {
	private CommTitle title;
	private WebView webView;
	private String voiceText = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ys_about_voice_layout);
		title = (CommTitle)findViewById(R.id.about_voice_commtitle);
		title.setTitle(R.string.center_top_voice);
		webView = (WebView) findViewById(R.id.about_voice_webview);
		// Colour value 0 is fully transparent, so the layout background shows through the page.
		webView.setBackgroundColor(0);
		try {
			//打开voice.txt文件，获得性质输入流对象inputStream  
			InputStream inputStream = getResources().getAssets().open("voice.txt");         //打开文件  
			// available() is taken as the file size; the buffer is sized to it and then filled by
			// a single read.
			int length = inputStream.available();   //获取文件的字节数  
			byte [] buffer = new byte[length];      //创建buffer  
			inputStream.read(buffer);               //写入到buffer 
			voiceText = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the asset could not be read, voiceText is still the empty initial value, so an empty
		// page is loaded.
		webView.loadDataWithBaseURL(null, voiceText, "text/html", "utf-8", null);
		
		//监听后退按钮
		title.getBackBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Navigator.finishWithSlideAnimation(AboutVoiceActivity.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// resumeTimers restarts the WebView timers, which are shared by every WebView in the
		// process.
		if (webView != null)
			webView.resumeTimers();
		
		EventStatistics.reportResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		EventStatistics.reportPause(this);
	}
}
