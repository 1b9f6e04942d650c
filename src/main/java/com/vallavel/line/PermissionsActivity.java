/*
 * Gate screen that the notifications open. It makes sure the phone-state and external-storage
 * permissions are granted, then starts the Origin activity and finishes itself. On Android 6.0 and
 * later, applyPermission checks each permission and, at the first missing one, asks for the whole
 * list. The result callback then asks again, shows a dialog that leads to the app's system
 * settings, or proceeds. mCheckOnResume links the settings round trip back to applyPermission, and
 * allPermissionsGranted is the path that launches the game.
 */
package com.vallavel.line;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionsActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback{

    private static final String TAG = "Cocos2d-Permissions";
    // 所有权限的申请码 自定义
    private static final int PERMISSIONS_REQUEST_CODE = 100;
    // 从系统设置返回时重新检查权限
    private boolean mCheckOnResume = false;
    // 定义权限
    private static final String[] mPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is looked up by name at run time; getIdentifier returns 0 when no such
        // resource exists.
        setContentView(getResId(this,"activity_start","layout"));
        applyPermission();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCheckOnResume) {
            // The flag is cleared before the re-check so that later resumes do not start another
            // check.
            mCheckOnResume = false;
            applyPermission();
        }
    }

    private void applyPermission() {
        // Below Android 6.0, permissions are granted at install time, so the loop is skipped and
        // the game starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < mPermissions.length; i++) {
                int hasPermission = ContextCompat.checkSelfPermission(this, mPermissions[i]);
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    // All permissions are requested together; any that are already granted come
                    // back as granted in the result.
                    ActivityCompat.requestPermissions(this, mPermissions, PERMISSIONS_REQUEST_CODE);
                    return;
                }
            }
        }
        allPermissionsGranted();
    }

    private int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }


    /**
     * 申请权限后的回调方法
     * @param requestCode 是我们自己定义的权限码
     * @param permissions 是我们请求的权限名称数组
     * @param grantResults 是我们在弹出页面后是否允许权限的标识数组，数组的长度
     *                     对应的是权限名称数组的长度，数组的数据0表示允许权限，
     *                     -1表示我们点击了禁止权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 拒绝时, 判断是否勾选了不再询问
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0) {
            Log.d(TAG, "grantResults.length:" + grantResults.length);
            for (int i = 0; i < grantResults.length; i++) {
                // shouldShowRequestPermissionRationale returns false after the user has chosen not
                // to be asked again, which is the case routed to the settings dialog.
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (showRationale) {
                        applyPermission();
                    } else {
                        showMissingPermissionDialog();
                    }
                    // The first denied entry ends the callback, so allPermissionsGranted is not
                    // reached while any returned result is a denial.
                    return;
                }
            }
        }
        allPermissionsGranted();

    }

    /**
     * 所有权限申请成功
     */
    private void allPermissionsGranted() {
        startActivity(new Intent(this, Origin.class));
        // finish removes this screen, so pressing Back in the game does not return to it.
        finish();
    }

    /**
     * 缺少必要权限时，显示对话框提示信息
     */
    private void showMissingPermissionDialog() {
        int style = AlertDialog.THEME_HOLO_LIGHT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the Material light alert style is used; older releases keep the
            // Holo light theme.
            style = android.R.style.Theme_Material_Light_Dialog_Alert;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this,style);
        builder.setTitle("提示");
        builder.setMessage("当前游戏缺少必要权限！请点击设置-权限-打开所有权限，然后点击两次后退按钮，即可返回游戏。");
        builder.setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The exit button closes only this activity.
                finish();
            }
        });
        builder.setPositiveButton("系统设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startAppSettings();
            }
        });
        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" scheme with this app's name opens its own details page, where permissions
        // can be switched on.
        intent.setData(Uri.parse("package:" + getPackageName()));
        mCheckOnResume = true;
        startActivity(intent);
    }

}
