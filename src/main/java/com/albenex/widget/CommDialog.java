/*
 * Shows a full-screen popup with a message, an OK button and a cancel button, whose text depends
 * on a numeric dialog type. Callers build it with a Context, pick the type with setDialogType, may
 * override the text with setMessage, register a DialogCallback and call show. Both buttons go
 * through one shared listener. For a known type it clears the download manager's dialog flag, may
 * store the mobile-download preference, and calls onCancel or onConfirm. The popup is dismissed
 * after every tap.
 */
package com.albenex.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.download.DownloadManager2;
import com.albenex.util.SharedPrefsUtil;

public class CommDialog {
    /**
     * Type codes accepted by setDialogType and read by the click listener: codes 1, 2 and 6 use
     * the plain handler, while codes 3, 4 and 5 also store the mobile-download preference.
     */
    public static final int CONTINUE_PLAY = 3;
    public static final int CONTINUE_OFFLINE = 5;
    public static final int CONTINUE_DOWNLOAD = 4;
    public static final int ENABLE_PLAY = 1;
    public static final int ENABLE_OFFLINE = 2;
    public static final int OPEN_SYSTEM_SETTING_ACTIVITY = 6;

    private static CommDialog instance = null;

    /**
     * Stays 0 until setDialogType runs; with 0, a tap calls neither handler and only dismisses the
     * popup.
     */
    private int dialogType = 0;
    private View rootView = null;
    private TextView okButton = null;
    private TextView messageView = null;
    private TextView titleView = null;
    private TextView cancelButton = null;
    private Context context = null;
    private PopupWindow popupWindow = null;
    private DialogCallback callback = null;

    /**
     * Both buttons share this listener, so the handlers tell them apart by view id. With no
     * callback set, a tap still dismisses the popup but leaves the download flag and the
     * preference untouched.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (callback != null){
                switch (dialogType) {
                    case ENABLE_PLAY:
                    case ENABLE_OFFLINE:
                    case OPEN_SYSTEM_SETTING_ACTIVITY:
                        handleOnlineClick(view);
                        break;
                    case CONTINUE_PLAY:
                    case CONTINUE_DOWNLOAD:
                    case CONTINUE_OFFLINE:
                        handleOfflineClick(view);
                        break;
                }
            }
            // Runs after the handler, so the callback fires while the popup is still showing.
            dismiss();
        }
    };

    public CommDialog(Context context) {
        this.context = context;
        inflateViews();
        bindListeners();
    }

    private void inflateViews() {
        // Inflated with a null parent, so the layout root's own layout parameters are dropped and
        // the PopupWindow sizes the view instead.
        rootView = LayoutInflater.from(context).inflate(R.layout.ys_comm_dialog, null);
        titleView = (TextView) rootView.findViewById(R.id.comm_dialog_title);
        messageView = (TextView) rootView.findViewById(R.id.comm_dialog_msg);
        cancelButton = (TextView) rootView.findViewById(R.id.comm_dialog_cancel);
        okButton = (TextView) rootView.findViewById(R.id.comm_dialog_ok);
        // Match-parent on both axes makes the popup cover the whole window. It is made focusable
        // so it takes input focus, and with outside touches off, taps beyond it do not dismiss it.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
    }

    private void bindListeners() {
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    // public methods
    public void setDialogType(int type) {
        this.dialogType = type;
        // CONTINUE_DOWNLOAD reuses the continue-play text, and setContinueMode is not reached from
        // this switch.
        switch (type) {
            case ENABLE_PLAY:
                setEnablePlayMode();
                break;
            case ENABLE_OFFLINE:
                setEnableOfflineMode();
                break;
            case CONTINUE_PLAY:
                setContinuePlayMode();
                break;
            case CONTINUE_DOWNLOAD:
                setContinuePlayMode();
                break;
            case CONTINUE_OFFLINE:
                setContinueOfflineMode();
                break;
            case OPEN_SYSTEM_SETTING_ACTIVITY:
                setOpenSettingMode();
                break;
        }
    }

    public void setMessage(String msg){
        if(messageView != null) messageView.setText(msg);
    }

    /**
     * Does nothing if the popup is not showing, so a second call has no effect.
     */
    public void dismiss(){
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    public void show(){
        // Does nothing when the popup is already showing, so repeated show calls do not stack.
        if(popupWindow != null && rootView != null && !popupWindow.isShowing()){
            try {
                // Anchoring to the Activity's decor view centres the popup in that window; for any
                // other Context the popup's own root view is used as the anchor. Exceptions from
                // showing are printed and swallowed.
                View anchor = context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : rootView;
                popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void setContinuePlayMode(){
        // The null check covers only messageView; okButton is assumed to have been inflated
        // together with it.
        if(messageView != null){
            messageView.setText(context.getResources().getString(R.string.network_warning_continue_play));
            okButton.setText("继续播放");
        }
    }

    public void setContinueOfflineMode(){
        if(messageView != null){
            messageView.setText(context.getResources().getString(R.string.network_warning_continue_offline));
            okButton.setText("继续离线");
        }
    }

    public void setContinueMode(){
        if(messageView != null){
            messageView.setText(context.getResources().getString(R.string.net_load_string));
            okButton.setText("继续");
        }
    }

    public void setEnablePlayMode(){
        if(messageView != null){
            messageView.setText(context.getResources().getString(R.string.network_warning_enable_play));
            okButton.setText("去开启");
        }
    }

    public void setEnableOfflineMode(){
        if(messageView != null){
            messageView.setText(context.getResources().getString(R.string.network_warning_enable_offline));
            okButton.setText("去开启");
        }
    }

    public void setOpenSettingMode(){
        if(messageView != null){
            messageView.setText(context.getResources().getString(R.string.open_system_setting_activity));
            okButton.setText("去设置");
        }
    }

    /**
     * Used for the enable and open-settings types, and only forwards the tap to the callback. The
     * callback must be non-null, which the shared listener checks before calling.
     */
    public void handleOnlineClick(View v){
        int id = v.getId();
        // Cleared on either button, so the download manager no longer treats this dialog as shown.
        DownloadManager2.getInstance().isDialogShowing = false;
        if (R.id.comm_dialog_cancel == id) {
            callback.onCancel();
        }else if(R.id.comm_dialog_ok == id){
            callback.onConfirm();
        }
    }

    /**
     * For the continue types the choice is also saved before the callback runs: cancel stores
     * false and OK stores true for mobile-network downloads.
     */
    public void handleOfflineClick(View v){
        int id = v.getId();
        DownloadManager2.getInstance().isDialogShowing = false;
        if (R.id.comm_dialog_cancel == id) {
            SharedPrefsUtil.setSupportMobileDownload(context, false);
            callback.onCancel();
        }else if(R.id.comm_dialog_ok == id){
            SharedPrefsUtil.setSupportMobileDownload(context, true);
            callback.onConfirm();
        }
    }

    /**
     * Implemented by the caller; one of its two methods is called per button tap, and the popup
     * then closes.
     */
    public interface DialogCallback {
        void onCancel();
        void onConfirm();
    }
}
