/*
 * Bottom sheet for changing the avatar: take a photo, pick one from the gallery, or cancel. Text
 * and background colors come from UserCenterSDK. A choice first prepares CropParams with cropping
 * and compression on, then either launches the camera or gallery, or requests permissions and
 * continues in onRequestPermissionsResult. Activity results go to CropHelper.handleResult, which
 * calls back through the CropHandler methods. A cropped or compressed image path is uploaded with
 * UserCenterAccounts.uploadAvator, and the option panel is hidden. The crop cache directory is
 * cleared on destroy.
 */
package com.zendevan.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.permission.PermissionUtil;
import com.welnelio.StatusBarUtil;
import com.zendevan.BaseActivity;
import com.zendevan.R;
import com.zendevan.UserCenterSDK;
import com.zendevan.takephoto.CropHandler;
import com.zendevan.takephoto.CropHelper;
import com.zendevan.takephoto.CropParams;
import com.zendevan.tools.ToastUtil;
import com.zendevan.tools.UserCenterAccounts;

/**
 * 功能描述：修改头像对话框
 */
public class ChangeAvatorActivity extends BaseActivity implements View.OnClickListener, CropHandler {

    private LinearLayout bottomLayout;
    private TextView takePhotoView;
    private TextView pickView;
    private TextView cancelView;
    private RelativeLayout rootLayout;

    private CropParams cropParams;
    /**
     * Request codes for permission requests, kept apart from the activity request codes 128
     * (camera) and 129 (gallery).
     */
    final int requestCodeCamera = 2000;
    final int requestCodeStorage = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The slide-up entry animation is paired with the slide-down exit in closeWithAnimation.
        overridePendingTransition(R.anim.ys_sdk_up_in, 0);

        StatusBarUtil.setStatusBarColor(this, R.color.color_66000000);
        setContentView(R.layout.activity_change_avator);
        bindViews();
        takePhotoView.setTextColor(UserCenterSDK.getInstance().getChangePhotoTextColor());
        pickView.setTextColor(UserCenterSDK.getInstance().getChangePhotoTextColor());
        cancelView.setTextColor(UserCenterSDK.getInstance().getChangePhotoTextColor());
        takePhotoView.setBackgroundDrawable(createItemBackground(UserCenterSDK.getInstance().getChangePhotoItemBackColorNormal(), UserCenterSDK.getInstance().getChangePhotoItemBackColorPressed()));
        pickView.setBackgroundDrawable(createItemBackground(UserCenterSDK.getInstance().getChangePhotoItemBackColorNormal(), UserCenterSDK.getInstance().getChangePhotoItemBackColorPressed()));
        cancelView.setBackgroundDrawable(createItemBackground(UserCenterSDK.getInstance().getChangePhotoItemBackColorNormal(), UserCenterSDK.getInstance().getChangePhotoItemBackColorPressed()));
        rootLayout.setBackgroundColor(UserCenterSDK.getInstance().getChangePhotoBackgroundColor());
    }

    private void bindViews() {
        bottomLayout = findViewById(R.id.ll_bottom_belongto_uc2345);
        takePhotoView = findViewById(R.id.tv_take_photo_belongto_uc2345);
        pickView = findViewById(R.id.tv_pick_belongto_uc2345);
        cancelView = findViewById(R.id.tv_cancle_belongto_uc2345);
        rootLayout = findViewById(R.id.rl_root_belongto_uc2345);

        takePhotoView.setOnClickListener(this);
        pickView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // Uploads the file path of the returned Uri and hides the option panel. The activity
        // itself stays open.
        UserCenterAccounts.uploadAvator(this, uri.getPath());
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCompressed(Uri uri) {
        UserCenterAccounts.uploadAvator(this, uri.getPath());
        bottomLayout.setVisibility(View.GONE);

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFailed(String message) {

    }

    /**
     * Lets CropHelper start its intents through this activity, so their results arrive in
     * onActivityResult.
     */
    @Override
    public void handleIntent(Intent intent, int requestCode) {
        this.startActivityForResult(intent, requestCode);
    }

    @Override
    public CropParams getCropParams() {
        // Null until the first take-photo or pick click creates it.
        return cropParams;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded. CropHelper decides by request code whether it is a camera,
        // gallery or crop result.
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The cache is cleared before super.onDestroy.
        CropHelper.clearCacheDir();
        super.onDestroy();
    }


    /**
     * Builds a pressed/unpressed background from the same shape resource. mutate() gives each copy
     * its own state, so setting one color does not recolor the other or other users of that
     * drawable. The pressed state is added first, because a StateListDrawable uses the first state
     * that matches.
     */
    public StateListDrawable createItemBackground(int normalColor, int pressColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.change_photo_item_bg_belongto_uc2345).mutate();
        drawable.setColor(pressColor);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);

        GradientDrawable drawableNomal = (GradientDrawable) getResources().getDrawable(R.drawable.change_photo_item_bg_belongto_uc2345).mutate();
        drawableNomal.setColor(normalColor);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, drawableNomal);

        return stateListDrawable;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_take_photo_belongto_uc2345) {
            if (cropParams == null) {
                cropParams = new CropParams(this);
            }
            // Refreshed on every click, so each capture or pick gets a new output Uri.
            cropParams.refreshUri();
            cropParams.enable = true;
            cropParams.compress = true;
            // Only CAMERA is checked here, but the request asks for both camera and storage under
            // requestCodeCamera.
            if (PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
                openCamera();
            } else {
                PermissionUtil.requestCameraStorage(this, requestCodeCamera);
            }

        } else if (id == R.id.tv_pick_belongto_uc2345) {
            if (cropParams == null) {
                cropParams = new CropParams(this);
            }
            cropParams.refreshUri();
            cropParams.enable = true;
            cropParams.compress = true;
            if (PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                openGallery();
            } else {
                PermissionUtil.requestStoragePermissionWithCode(this, requestCodeStorage);
            }

        } else if (id == R.id.tv_cancle_belongto_uc2345) {
            closeWithAnimation();
        }
    }

    private void openGallery() {
        Intent intent = CropHelper.buildGalleryIntent(cropParams);
        startActivityForResult(intent, 129);
    }

    private void openCamera() {
        Intent intent = CropHelper.buildCameraIntent(cropParams);
        startActivityForResult(intent, 128);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, as delivered when a request is interrupted, leaves grantedAll
        // true and opens the picker.
        boolean grantedAll = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                grantedAll = false;
                break;
            }
        }
        if (requestCode == requestCodeCamera) {
            if (grantedAll) {
                openCamera();
            } else {
                // On denial, a toast explains the needed permission and the app's system settings
                // page opens.
                ToastUtil.show("需要开启相机权限");
                openAppSettings(this);
            }
        } else if (requestCode == requestCodeStorage) {
            if (grantedAll) {
                openGallery();
            } else {
                ToastUtil.show("需要开启SD卡访问权限");
                openAppSettings(this);
            }
        }
    }

    private void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" scheme with this app's package name targets its own details page.
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }

    private void closeWithAnimation() {
        // finish must come first. The transition set right after it applies to this close.
        finish();
        overridePendingTransition(0, R.anim.ys_sdk_down_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the slide-down animation. Other keys return false without calling
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithAnimation();
            return true;
        }
        return false;
    }
}
