/*
 * Entry screen that gates the app behind the privacy dialog before moving on to LauncherActivity.
 */
package com.rennomex.stoli.hui.activity

import com.rennomex.stoli.hui.R
import com.rennomex.stoli.hui.base.BaseActivity
import com.rennomex.stoli.hui.view.PrivacyDialog
import org.jetbrains.anko.startActivity

class StartActivity : BaseActivity() {
    override fun init() {
        // If showPrivacy returns false, the launcher opens at once; otherwise the listener
        // decides, with the positive click opening it and the negative click only closing this
        // screen.
        if (!PrivacyDialog.showPrivacy(this, object :PrivacyDialog.OnClickBottomListener{
                override fun onPositiveClick() {
                    startActivity<LauncherActivity>()
                    finish()
                }

                override fun onNegtiveClick() {
                    finish()
                }
            })){
            startActivity<LauncherActivity>()
            finish()
        }
    }

    override fun getContentViewId(): Int  = R.layout.activity_start
}
