/*
 * Shows an image captcha in an AlertDialog and checks what the user types against a digest the
 * server sends with the image. The constructor sizes the window, inflates the layout and calls
 * refreshCaptcha, which spins the refresh button while HttpClient downloads the image. The
 * download callbacks fill the image, store the Set-Cookie value through SPUtil and keep the
 * "value" header in verifyCode. onClick routes the three buttons, and confirming succeeds only
 * when the MD5 of the input equals verifyCode, after which the VerifyCallback is told.
 */
package com.zendevan;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.net.SignUtils;
import com.albenex.network.HttpClient;
import com.albenex.network.RequestBuilder;
import com.albenex.network.download.DownloadTask;
import com.zendevan.tools.SPUtil;
import com.zendevan.tools.ToastUtil;

import java.util.LinkedHashMap;

import okhttp3.Response;

public class ImageCodeDialog implements
        View.OnClickListener {

    private EditText codeEdit;
    private ImageView codeImage;
    private ImageView refreshButton;
    private TextView sureView, cancelView;
    /**
     * Optional; every use is null-checked, so a dialog without a listener still dismisses on
     * cancel and on success.
     */
    private VerifyCallback listener;

    private Context context;

    AlertDialog dialog;
    View view;
    /**
     * Replaced from the response's value header on every download and compared as-is with the MD5
     * of the input.
     */
    private String verifyCode = "";

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ImageCodeDialog(Context cxt) {
        // The Builder constructor that takes a theme exists only from API 11, so older devices get
        // the default theme.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            dialog = new AlertDialog.Builder(cxt, R.style.dialog)
                    .create();
        } else {
            dialog = new AlertDialog.Builder(cxt).create();
        }
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Leaves 28dp on each side: on a 1080px-wide screen at density 3, 56dp is 168px and the
        // window is 912px wide.
        lp.width = getScreenWidth(cxt) - dpToPx(cxt, 56);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        this.context = cxt;

        view = View.inflate(cxt, R.layout.ys_dialog_image_verificate_code_layout, null);
        codeEdit = (EditText) view.findViewById(R.id.img_code_edit);
        codeImage = (ImageView) view.findViewById(R.id.img_code_iv);
        refreshButton =  (ImageView) view.findViewById(R.id.img_code_refresh);
        cancelView = (TextView) view.findViewById(R.id.img_code_cancel_tv);
        sureView = (TextView) view.findViewById(R.id.img_code_sure_tv);
        dialog.setCanceledOnTouchOutside(false);
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        // The first image is requested while the dialog is being built, before show() is called.
        refreshCaptcha();
    }

    private int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    private void refreshCaptcha() {
        // 加载期间刷新按钮持续旋转
        refreshButton.animate().cancel();
        // rotation() targets an absolute angle, here 80 full turns over 120 seconds, long enough
        // to cover a download; a later refresh continues from whatever angle the last cancel left.
        refreshButton.animate().rotation(360 * 80).setInterpolator(new DecelerateInterpolator()).setDuration(120000).start();
        RequestBuilder builder = new RequestBuilder();
        builder.setVersion("v5.8");
        builder.setUrl("http://api.example/api.php?ctl=captcha");
        LinkedHashMap<String, String> mHttpParams = new LinkedHashMap<>();
        mHttpParams.put("act", "index");
        builder.setParams(mHttpParams);
        HttpClient.download("https://captcha.example/randCaptcha.php", new DownloadTask("", "CiImageVerify", 0) {

            @Override
            public void onStart() {

            }

            @Override
            public void onDownloadComplete(String saveFile) {
                try {
                    refreshButton.animate().cancel();
                    // decodeFile yields null for an unreadable file, and setImageBitmap(null) then
                    // just clears the image.
                    Bitmap bmp = BitmapFactory.decodeFile(saveFile);
                    codeImage.setImageBitmap(bmp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                refreshButton.animate().cancel();
            }

            @Override
            public void onError() {
                refreshButton.animate().cancel();
            }

            @Override
            public void onProgressChanged(long totalSize, long downloadedSize) {

            }

            @Override
            public void onResponseReady(Response response) {
                super.onResponseReady(response);
                // If the server omits the value header, verifyCode becomes null and no input can
                // match.
                String cookie = response.header("Set-Cookie");
                SPUtil.setImgCodeToken(context, cookie);
                verifyCode = response.header("value");
            }
        });
    }

    public void show() {
        dialog.show();
        // AlertDialog installs its own layout when first shown, so the custom view is set
        // afterwards or it would be replaced.
        dialog.setContentView(view);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_code_cancel_tv) {
            dialog.dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.img_code_sure_tv) {
            // 判断验证码
            String code = codeEdit.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.show("请输入验证码");
            } else {
                // A wrong code only shows a toast and keeps the dialog open with the same image.
                if (TextUtils.equals(SignUtils.md5(code), verifyCode)) {
                    dismiss();
                    if (listener != null) {
                        listener.onConfirm();
                    }
                } else {
                    ToastUtil.show("验证码不正确");
                }
            }
        } else if (id == R.id.img_code_refresh) {
            // Fetches a new image and digest without clearing the typed text.
            refreshCaptcha();
        }
    }

    public void setListener(VerifyCallback listener) {
        this.listener = listener;
    }

    public interface VerifyCallback {
        void onConfirm();

        void onCancel();
    }
}
