/*
 * Shows an about screen whose top bar gets a title and a back button that goes through
 * onBackPressed.
 */
package com.rennomex.stoli.hui.activity

import android.annotation.SuppressLint
import com.rennomex.stoli.hui.R
import com.rennomex.stoli.hui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about_us.*

@SuppressLint("SetTextI18n")
class AboutUsActivity:BaseActivity() {

    override fun init() {
        topBar.setTitle("关于我们")
        topBar.addLeftBackImageButton().setOnClickListener {
            onBackPressed()
        }
        // The version label is a fixed string set here, not read from the package info.
        tv_app_version.text="V1.1"
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_about_us
    }
}
