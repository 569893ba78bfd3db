/*
 * Presents a settings list as a RecyclerView of four icon rows, reusing the fragment_mine layout,
 * and routes taps by row position to the feedback screen, the about-us screen or one of the
 * PrivacyActivity pages.
 */
package com.rennomex.stoli.hui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.rennomex.stoli.hui.R
import com.rennomex.stoli.hui.adapter.MineAdapter
import com.rennomex.stoli.hui.base.BaseActivity
import kotlinx.android.synthetic.main.fragment_mine.*
import org.jetbrains.anko.startActivity

class SettingActivity : BaseActivity() {
    override fun init() {
        topBar.setTitle("我的")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }


        // The order of these icons fixes the positions the click handler below switches on, so
        // reordering or adding an icon means updating that when.
        val dataArr = ArrayList<Int>()
        dataArr.add(R.mipmap.icon_set_feedback)
        dataArr.add(R.mipmap.icon_set_privacy_policy)
        dataArr.add(R.mipmap.icon_set_about_us)
        dataArr.add(R.mipmap.icon_set_user_agreement)
        val mMineAdapter = MineAdapter(dataArr)
        // Positions outside 0 to 3 match no branch and do nothing.
        mMineAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    startActivity<FeedbackActivity>()
                }
                1 -> PrivacyActivity.showRule(mActivity, PrivacyActivity.ShowPolicy)
                2 -> startActivity<AboutUsActivity>()
                3 -> PrivacyActivity.showRule(mActivity, PrivacyActivity.ShowUserAgreement)

            }
        }
        recycler_mine.layoutManager = LinearLayoutManager(mActivity)
        recycler_mine.adapter = mMineAdapter
    }

    override fun getContentViewId(): Int = R.layout.fragment_mine
}
