/*
 * Test fragment that only inflates fragment_blank and sets its top bar title.
 */
package com.rennomex.stoli.hui.fragment

import com.rennomex.stoli.hui.R
import com.rennomex.stoli.hui.base.BaseFragment
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class BlankFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_blank
    override fun initKotlinWidget() {
        // view!! assumes the layout is already inflated when this runs.
        view!!.findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("Test")
    }
}
