/*
 * Shows the page address in an editable title bar and turns input into load, close and share
 * requests on a TitleCallback. While the field is unfocused its text is empty and the hint carries
 * the current URL. Focusing keeps the text empty and shows the go button, and losing focus empties
 * it again. Enter key-up or the go button passes the text to loadUrl, which adds a scheme,
 * validates it, drops focus and reports the URL. Share sends the stored title with the hint, not
 * with the typed text.
 */
package com.albenex.dex_second.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.util.StringUtils;
import com.albenex.widget.webview.CiWebView;

/**
 *标题栏,用于显示url
 */

public class CiWebTitleView extends RelativeLayout implements View.OnClickListener{

	private TextView goButton;
	private InputMethodManager inputMethodManager;
	/**
	 * Starts empty when focused so a new address can be typed; the page URL is kept in the hint.
	 */
	private EditText urlEditText;
	private ImageView clearInputButton,closeButton,shareButton;
	private TitleCallback titleCallback;
	private String shareTitle = "";
	/**
	 * Modes for loadUrl. In-place loading also moves the URL into the hint, while opening a new
	 * window leaves the hint unchanged.
	 */
	private final int loadInPlaceMode=1;
	private final int openNewMode=2;

	public interface TitleCallback{
		void onCloseClicked();
		void onLoadUrl(String url);
		void onInputDismissed();
		void onOpenInNewWindow(String url);
		void onShareClicked(String shareTitle, String shareUrl);
	}

	public CiWebTitleView(Context context) {
		super(context);
		initViews();
	}

	public CiWebTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CiWebTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CiWebTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

	/**
	 * Runs in every constructor before any setter can be called, since the setters dereference
	 * urlEditText.
	 */
	private void initViews(){
		LayoutInflater.from(getContext()).inflate(R.layout.ys_webtitle_layout, this);
		clearInputButton = (ImageView) findViewById(R.id.ys_webtitle_clear_input);
		closeButton = (ImageView) findViewById(R.id.ys_webtitle_close);
		shareButton = (ImageView) findViewById(R.id.ys_webtitle_share);
		urlEditText = (EditText)findViewById(R.id.ys_webtitle_edittext);
		goButton = (TextView) findViewById(R.id.ys_webtitle_go);
		inputMethodManager = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		bindListeners();
	}

	private void bindListeners(){
		clearInputButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		urlEditText.setSelectAllOnFocus(true);
		urlEditText.setSelectAllOnFocus(true);
		urlEditText.setSelectAllOnFocus(true);
		goButton.setOnClickListener(this);
		urlEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The text is trimmed, so text of only spaces keeps the clear button hidden.
				final String s2=s.toString().trim();
				if((!TextUtils.isEmpty(s2))&&(urlEditText.getVisibility()==VISIBLE)){
					clearInputButton.setVisibility(View.VISIBLE);
				}else{
					clearInputButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		urlEditText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-up event on the "enter" button
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_UP)) {
					final String inpuUrl=getInputUrl().trim();
					if (inputMethodManager.isActive()) {
						inputMethodManager.hideSoftInputFromWindow(
								urlEditText.getWindowToken(), 0);
					}
					loadUrl(inpuUrl,loadInPlaceMode);
				}
				// Returning false lets the EditText process the key as well, including the
				// key-down of Enter.
				return false;
			}
		});
		urlEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// On focus the field starts empty, leaving the URL visible in the hint.
					// Losing focus clears the text.
					urlEditText.setText("");
					// selectAll followed by setSelection(0) leaves the cursor at the start with
					// nothing selected.
					urlEditText.selectAll();
					urlEditText.setSelection(0);
					goButton.setVisibility(View.VISIBLE);
				}else{
					urlEditText.setText("");
					goButton.setVisibility(View.GONE);
				}
			}
		});
	}

	private void loadUrl(String url,int modeType) {
		if(!TextUtils.isEmpty(url)){
			if(!url.startsWith("http://")&&!url.startsWith("https://")){
				url = "http://" + url;
			}
			final boolean isHttpUrl=CiWebView.isHttpUrl(url);
			if(isHttpUrl){
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(
							urlEditText.getWindowToken(), 0);
				}
				// Clearing focus fires the focus listener, which empties the text and hides the go
				// button. After that, onInputDismissed is reported.
				hideInput();
				switch (modeType){
					case loadInPlaceMode:
						// The loaded URL moves into the hint, where the unfocused bar shows it and
						// share reads it.
						urlEditText.setHint(url);
						urlEditText.setText("");
						if(titleCallback!=null){
							titleCallback.onLoadUrl(url);
						}
						break;
					case openNewMode:
						if(titleCallback!=null){
							titleCallback.onOpenInNewWindow(url);
						}
						break;
				}

			}else{
				Toast.makeText(getContext().getApplicationContext(), "网址不合法!", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getContext().getApplicationContext(), "网址不能为空!", Toast.LENGTH_SHORT).show();
		}

	}

	private void hideInput(){
		urlEditText.clearFocus();
		if(titleCallback!=null){
			titleCallback.onInputDismissed();
		}
	}

	public void setTitleCallBack(TitleCallback listener){
		titleCallback=listener;
	}


	public void setShareInfo(String url,String title){
		shareTitle = title;
		// A null or empty URL leaves the previous hint, but the title is always replaced, even
		// with null. While the title is null, share skips the callback.
		if(!StringUtils.isNullOrEmpty((CharSequence) url)){
			urlEditText.setHint(url);
		}
	}

	public void setShareTitle(String title)
    {
        this.shareTitle = title;
    }

	public void setHint(String txet){
		urlEditText.setHint(txet);
		// Emptying the text makes the new hint visible.
		urlEditText.setText("");
	}

	@Override
	public void onClick(View v) {
		final String inpuUrl=getInputUrl();
		switch (v.getId()){
			case R.id.ys_webtitle_close:
				if(titleCallback!=null){
					titleCallback.onCloseClicked();
				}
				break;
			case R.id.ys_webtitle_go:
				loadUrl(inpuUrl,loadInPlaceMode);
				break;
			case R.id.ys_webtitle_clear_input:
				urlEditText.setText("");
				urlEditText.setHint("请输入网址");
				break;
			case R.id.ys_webtitle_share:
				// The shared URL is the hint, so it is whatever was last loaded or set, not text
				// still being typed.
				if(titleCallback!=null && shareTitle != null && urlEditText != null && urlEditText.getHint() != null)
                    titleCallback.onShareClicked(shareTitle,urlEditText.getHint().toString());
				break;
		}
	}

	private String getInputUrl(){
		final String  inpuUrl=urlEditText.getText().toString();
		// Empty text is returned as "", which loadUrl rejects with the empty-address toast.
		if(StringUtils.isNullOrEmpty((CharSequence) inpuUrl)){
			return "";
		}
		return inpuUrl;
	}
}
