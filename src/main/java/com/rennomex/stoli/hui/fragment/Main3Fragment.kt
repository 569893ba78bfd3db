/*
 * Each of four image buttons picks a single picture and opens PicEditorActivity with it and a type
 * code tied to that button.
 */
package com.rennomex.stoli.hui.fragment

import android.view.View
import com.rennomex.stoli.hui.R
import com.rennomex.stoli.hui.activity.PicEditorActivity
import com.rennomex.stoli.hui.base.BaseFragment
import com.rennomex.stoli.hui.util.PicSelectUtils
import kotlinx.android.synthetic.main.fragment_main3.*

class Main3Fragment : BaseFragment(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.fragment_main3
    override fun initKotlinWidget() {
        ib_main3_btn1.setOnClickListener(this@Main3Fragment)
        ib_main3_btn2.setOnClickListener(this@Main3Fragment)
        ib_main3_btn3.setOnClickListener(this@Main3Fragment)
        ib_main3_btn4.setOnClickListener(this@Main3Fragment)
    }

    override fun onClick(v: View?) {
        // The codes do not follow button order: btn1 sends 3, btn2 sends 2, btn3 sends 1, btn4
        // sends 4, and any other view sends 0.
        val type = when (v) {
            ib_main3_btn1 -> {
                3
            }
            ib_main3_btn2 -> {
                2
            }
            ib_main3_btn3 -> {
                1
            }
            ib_main3_btn4 -> {
                4
            }
            else -> {
                0
            }
        }
        // The type is captured before the picker opens, and the value the callback receives is
        // forwarded with it.
        PicSelectUtils.singlePic(this) {
            PicEditorActivity.show(context,it,type)
        }
    }
}
