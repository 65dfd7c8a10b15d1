/*
 * Lets the user choose where a cache lives, internal memory or the SD card, through a two-option
 * radio group whose labels show the remaining space. Callers set the space strings, call
 * selectLocation to preselect and label the options, and show the dialog. They then read the
 * choice back as "memory" or "sdcard" through getCacheLocation. Only the cancel button is wired
 * here; the OK button is handed out through its getter so callers can attach behaviour.
 */
package com.albenex.dex_second.widget.dialog;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albenex.R;
import com.albenex.util.ScreenUtils;

public class CacheSettingsDialog implements View.OnClickListener{

    AlertDialog dialog ;
    private RadioGroup radioGroup;
    View contentView;
    private String internalSpace;
    private String externalSpace;
    private Button okButton;
    private Button cancelButton;
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CacheSettingsDialog(Context context){
        // The themed builder is used only on API 11 and up.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
            dialog = new AlertDialog.Builder(context,R.style.dialog).create();
        }else{
            dialog = new AlertDialog.Builder(context).create();
        }
        contentView = View.inflate(context, R.layout.ys_cache_settings_dialog,null);
        radioGroup = (RadioGroup) contentView.findViewById(R.id.settings);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)radioGroup.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Division comes first: a 1080-pixel-wide screen gives 1080 / 3 * 2 + 100 = 820.
        params.width = (screenWidth / 3 * 2) + 100;
        radioGroup.setLayoutParams(params);
        okButton = (Button)contentView.findViewById(R.id.net_warning_ok);
        cancelButton = (Button)contentView.findViewById(R.id.net_warning_cancel);
        cancelButton.setOnClickListener(this);
    }

    public Button getOkButton() {
        return okButton;
    }

    public void setOkButton(Button okButton) {
        this.okButton = okButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public void setCancelButton(Button cancelButton) {
        this.cancelButton = cancelButton;
    }

    /**
     * Maps the checked button to a location string; with nothing checked or any other id it falls
     * back to "memory".
     */
    public String getCacheLocation(){
        String location;
        switch (radioGroup.getCheckedRadioButtonId()){
            case R.id.radio0:
                location = "memory";
                break;
            case R.id.radio1:
                location = "sdcard";
                break;
            default:
                location = "memory";
                break;
        }
        return location;
    }

    /**
     * A null or unrecognised location leaves the current check alone, but both labels are always
     * rewritten, so the space setters must run first or the labels end in "null".
     */
    public void selectLocation(String location){
        if(location != null){
            if(location.equals("memory")){
                ((RadioButton)radioGroup.getChildAt(0)).setChecked(true);
            }else if(location.equals("sdcard")){
                ((RadioButton)radioGroup.getChildAt(1)).setChecked(true);
            }
        }
        ((RadioButton)radioGroup.getChildAt(0)).setText("内置卡: 剩余" + internalSpace);
        ((RadioButton)radioGroup.getChildAt(1)).setText("外置卡: 剩余" + externalSpace);
    }

    /**
     * Checks the child at index which, then fires its click so any click listener on it runs;
     * which indexes the group's children directly.
     */
    public void selectOption(int which){
        ((RadioButton)radioGroup.getChildAt(which)).setChecked(true);
        ((RadioButton)radioGroup.getChildAt(which)).performClick();
    }
    public void show(){
        dialog.show();
        dialog.setContentView(contentView);
    }
    public void dismiss(){
        dialog.dismiss();
    }

    public void setInternalSpace(String internalSpace) {
        this.internalSpace = internalSpace;
    }

    public void setExternalSpace(String externalSpace) {
        this.externalSpace = externalSpace;
    }

    @Override
    public void onClick(View v) {
        // Both cases only dismiss; the OK case runs only if a caller registers this object on the
        // OK button.
        switch (v.getId()){
            case R.id.net_warning_ok:
                dialog.dismiss();
                break;
            case R.id.net_warning_cancel:
                dialog.dismiss();
                break;
        }
    }
}
