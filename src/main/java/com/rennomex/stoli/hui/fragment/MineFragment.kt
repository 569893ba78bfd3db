/*
 * Fragment version of the settings menu in SettingActivity, with the same four icon rows and the
 * same position-to-screen routing, but reached through the fragment's view and using the
 * fragment's context.
 */
package com.rennomex.stoli.hui.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.rennomex.stoli.hui.R
import com.rennomex.stoli.hui.activity.AboutUsActivity
import com.rennomex.stoli.hui.activity.FeedbackActivity
import com.rennomex.stoli.hui.activity.PrivacyActivity
import com.rennomex.stoli.hui.adapter.MineAdapter
import com.rennomex.stoli.hui.base.BaseFragment
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlinx.android.synthetic.main.fragment_mine.view.*
import org.jetbrains.anko.support.v4.startActivity

class MineFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_mine
    override fun initKotlinWidget() {
        // view!! throws if initKotlinWidget runs before the fragment's view exists or after it is
        // destroyed.
        view!!.findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("我的")


        // Row positions 0 to 3 follow this list's order, so the when below must change along with
        // it.
        val dataArr = ArrayList<Int>()
        dataArr.add(R.mipmap.icon_set_feedback)
        dataArr.add(R.mipmap.icon_set_privacy_policy)
        dataArr.add(R.mipmap.icon_set_about_us)
        dataArr.add(R.mipmap.icon_set_user_agreement)
        val mMineAdapter = MineAdapter(dataArr)
        mMineAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    startActivity<FeedbackActivity>()
                }
                // context can be null once the fragment is detached; showRule then just returns.
                1 -> PrivacyActivity.showRule(context, PrivacyActivity.ShowPolicy)
                2 -> startActivity<AboutUsActivity>()
                3 -> PrivacyActivity.showRule(context, PrivacyActivity.ShowUserAgreement)

            }
        }
        view!!.recycler_mine.layoutManager = LinearLayoutManager(context)
        view!!.recycler_mine.adapter = mMineAdapter
    }
}
