/*
 * Wraps an inflated EditText and ImageButton into one input row whose clear button follows the
 * text: a TextWatcher shows the button when the text is non-empty and hides it when empty. Tapping
 * the button empties the field, which fires the watcher again and hides the button. Layout
 * attributes read once during construction set the hint, the view tag and the input kind. Losing
 * focus also hides the button, and every focus change is then passed on to an optional
 * FocusChangeListener.
 */
package com.albenex.dex_second.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.albenex.R;

public class MyInputView extends LinearLayout implements ClearButtonToggle {

	private ImageButton clearButton;
	EditText mEditText;
	/**
	 * Optional outside listener; while null, focus changes only serve to hide the clear button.
	 */
	FocusChangeListener mFocusChangeListener;
	/**
	 * Hint resource from the attributes; 0 means none was given, so the layout's own hint stays.
	 */
	int hintResId = 0;

	public void setFocusChangeListener(FocusChangeListener listener){
		mFocusChangeListener = listener ;

	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

		}
		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			String defaultText = charSequence.toString();

			// Visibility depends on the whole current text, not on the change: typing "a" gives
			// length 1 and shows the button, and deleting back to "" gives 0 and hides it.
			if (defaultText.length() > 0) {
				showClearButton();
			} else {
				hideClearButton();
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {
		}
	};

	
	/**
	 * This constructor calls initView without attributes, so the layout's defaults are kept.
	 */
	public MyInputView(final Context context) {
		super(context);
		initView(context, null);
	}

	public MyInputView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(final Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.ys_layout_cus_myinputview, this, true);
		clearButton = (ImageButton) findViewById(R.id.ib);
		mEditText= (EditText) findViewById(R.id.et);

		// The inpute_view_attr attributes: a tag string, a hint resource and an input type name.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.inpute_view_attr);
		String t = a.getString(R.styleable.inpute_view_attr_inputKind);
		String tag=a.getString(R.styleable.inpute_view_attr_inputTag);
		hintResId = a.getResourceId(R.styleable.inpute_view_attr_inputHint, 0);
		// The values are read into locals before recycle, because the TypedArray must not be used
		// after it is recycled.
		a.recycle();
		if(hintResId != 0){
				mEditText.setHint(hintResId);
		}
		if(tag!=null){
			mEditText.setTag(tag);
		}
		applyInputType(t);
		// 设置编辑输入监听事件
		mEditText.addTextChangedListener(textWatcher);
		// 设置清除按钮点击事件，置空editText
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Setting empty text runs onTextChanged with length 0, so the button hides itself
				// without a direct call here.
				mEditText.setText("");
			}
		});

		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only loss of focus hides the button; gaining focus does not show it again until
				// the text changes.
				if(!hasFocus){
					hideClearButton();
				}
				if(mFocusChangeListener != null){
					mFocusChangeListener.onFocusChange(v,hasFocus);
				}
			}
		});
	}

	/**
	 * Maps the kind name to an input type. "password" keeps the current input type and only masks
	 * the characters, and an unknown name changes nothing. Returns false only for null, and
	 * initView does not use the result.
	 */
	private Boolean applyInputType(String type) {
		if (type == null)
			return false;
		if (type.equals("email")) {
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else if (type.equals("number")) {
			mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (type.equals("phone")) {
			mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if (type.equals("password")) {
			System.out.println("now is into password2");
			mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		return true;
	}

	@Override
	public void hideClearButton() {
		clearButton.setVisibility(View.GONE);
	}

	@Override
	public void showClearButton() {
		clearButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置提示信息
	 *
	 * @param hnit
	 */

	public void setEditHint(String hnit) {
		mEditText.setHint(hnit);
	}

	public void setEditDrawable(Drawable drawable) {
		if (mEditText != null) {
			mEditText.setBackgroundDrawable(drawable);
		}
	}

	public String getText() {
		return mEditText.getText().toString();
	}

	public EditText getEditText() {
		return mEditText != null ? mEditText : mEditText;
	}

	public interface FocusChangeListener{
		public void onFocusChange(View v, boolean hasFocus);
	}
}
