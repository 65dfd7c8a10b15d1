/*
 * Builds a confirm dialog whose body is a caller-supplied view placed in a sized frame, with OK
 * and Cancel buttons that report to a CacheNumberListener and then close the dialog. The
 * constructor inflates the layout, sizes the frame from the screen and wires both buttons.
 * addCustomView fills the frame, and setListener must be called before any button is pressed. show
 * then displays the dialog with the inflated layout.
 */
package com.albenex.dex_second.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.albenex.R;

public class CacheNumberDialog implements View.OnClickListener{
    private Context context;
    private Dialog dialog;
    private Button okButton;
    private Button cancelButton;
    private FrameLayout container;
    private CacheNumberListener listener;
    private View contentView;

    public CacheNumberDialog(Context context){
        this.context = context;
        // Above API 10 the builder accepts a theme, so the dialog style is applied; older versions
        // get the default theme.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
            dialog = new AlertDialog.Builder(context, R.style.dialog).create();
        }else{
            dialog = new AlertDialog.Builder(context).create();
        }
        contentView = View.inflate(context, R.layout.ys_setting_cache_number_dialog,null);
        container = (FrameLayout) contentView.findViewById(R.id.container_number_cache_dlg);
        // The context must be an Activity, because it is cast to reach its window manager.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)container.getLayoutParams();
        // Integer division runs before the multiply: a 1080x1920 screen gives 1080 / 3 * 2 = 720,
        // so the frame is 820 wide and 410 high.
        int minWidth = Math.min(display.getHeight(),display.getWidth()) / 3 * 2;
        params.width = minWidth + 100;
        params.height = params.width / 2;
        container.setLayoutParams(params);
        okButton = (Button) contentView.findViewById(R.id.btn_number_cache_ok);
        cancelButton = (Button) contentView.findViewById(R.id.btn_number_cache_cancel);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

    }
    public void addCustomView(View view){
        container.addView(view);
    }
    public void show(){
        dialog.show();
        // Set after show so the inflated layout replaces the content AlertDialog builds on its
        // first show.
        dialog.setContentView(contentView);
    }

    public void setListener(CacheNumberListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_number_cache_ok:
                listener.onOk();
                dialog.dismiss();
                break;

            case R.id.btn_number_cache_cancel:
                listener.onCancel();
                dialog.dismiss();
                break;
        }
    }

    public static interface CacheNumberListener{
        public void onOk();
        public void onCancel();
    }
}
