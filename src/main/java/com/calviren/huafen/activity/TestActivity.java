/*
 * Asks for the RECORD_AUDIO permission when the screen opens and reports the outcome in toasts.
 * When the permission is already held it only shows a toast. Otherwise it either shows an
 * agree/refuse dialog whose positive button starts the system request, or requests directly.
 * onRequestPermissionsResult matches the request code and toasts agree or refuse.
 */
package com.calviren.huafen.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.calviren.huafen.R;

public class TestActivity extends BaseActivity {

    /**
     * Being final and set from a constant makes this usable as a switch case label in
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        requestRecordAudioPermission();
    }


    private void requestRecordAudioPermission() {
        int recordAudioPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);
        if (recordAudioPermission != PackageManager.PERMISSION_GRANTED) {
            //未授权
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECORD_AUDIO)) {
                showPermissionDialog("是否同意授权获取地理位置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(TestActivity.this,
                                new String[]{Manifest.permission.RECORD_AUDIO}, permissionRequestCode);

                    }
                });

                return;

            }
            // Reached when the rationale check returns true, and requests with no dialog first.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, permissionRequestCode);

        } else {
            showToast("已经授权");
        }
    }

    //显示授权对话框
    private void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("同意", okListener)
                .setNegativeButton("拒绝", null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // an empty result means the request was cancelled
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "同意授权", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "拒绝授权", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Any other request code goes to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }
}
