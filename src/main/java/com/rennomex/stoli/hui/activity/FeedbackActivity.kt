/*
 * Shows a feedback screen where the top bar's back button and the submit button both close the
 * activity with finish.
 */
package com.rennomex.stoli.hui.activity

import android.widget.Toast
import com.rennomex.stoli.hui.R
import com.rennomex.stoli.hui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity:BaseActivity() {
    override fun init() {
        topBar.setTitle("给点意见")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        submit.setOnClickListener {
            // The long toast is shown before finish, so the thank-you message appears as the
            // screen closes.
            Toast.makeText(this,"谢谢您的宝贵意见~",Toast.LENGTH_LONG).show()
            finish()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_feedback
    }
}
