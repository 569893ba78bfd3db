/*
 * Template for the app's activities. onCreate sets the subclass layout, binds views, fills
 * mContext and mActivity, and then calls init. It also offers a single loading dialog at a time,
 * routes back presses through an overridable hook, and turns a return from the system permission
 * page into turnSystemPermissionBack.
 */
package com.rennomex.stoli.hui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.rennomex.stoli.hui.util.MyPermissionsUtils;

/**
 * Sets the layout from getContentViewId, binds ButterKnife, then calls init. Back presses go to
 * doOnBackPressed.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected Activity mActivity;
    private QMUITipDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        // Binding must follow setContentView, otherwise the views it looks up do not exist yet.
        ButterKnife.bind(this);
        mContext = this;
        mActivity = this;
        // init runs last, so subclasses can rely on bound views and on mContext and mActivity
        // being set.
        init();
    }

    protected abstract int getContentViewId();

    protected abstract void init();

    public void showLoading(String message) {
        // Any dialog already showing is dismissed first, so repeated calls never stack dialogs and
        // loadingDialog always refers to the visible one.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create();
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    /**
     * The default keeps normal back behaviour. Subclasses override this, not onBackPressed, to
     * intercept back.
     */
    protected void doOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Called when the user comes back from the app's system permission page.
     */
    protected void turnSystemPermissionBack() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes only reach the superclass. Only the code used by MyPermissionsUtils
        // triggers the hook, whatever the result code is.
        if (requestCode == MyPermissionsUtils.REQUEST_SYSTEM_PERMISSION) {
            turnSystemPermissionBack();
        }
    }
}
