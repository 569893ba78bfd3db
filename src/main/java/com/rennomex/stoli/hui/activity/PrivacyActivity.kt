/*
 * Shows one of three bundled HTML pages in a WebView, chosen by an integer passed through the
 * launching intent. Callers go through showRule, which puts the type under the "type" extra. init
 * reads it back and sets the matching title and asset. After each page finishes loading, it calls
 * JavaScript functions in the page to fill in the company name, the app name and a contact value.
 */
package com.rennomex.stoli.hui.activity

import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import com.rennomex.stoli.hui.R
import com.rennomex.stoli.hui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_privacy.*
import org.jetbrains.anko.startActivity

class PrivacyActivity : BaseActivity() {
    companion object {
        const val ShowPolicy = 0
        const val ShowUserAgreement = 1
        const val VIPRULE = 2

        @JvmStatic
        fun showRule(context: Context?, type: Int) {
            // A null context makes the call a silent no-op instead of a crash.
            if (context == null) {
                return
            }
            context.startActivity<PrivacyActivity>("type" to type)
        }
    }

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // A missing extra falls back to the privacy policy page.
        val type = intent.getIntExtra("type", ShowPolicy)
        // Needed so the evaluateJavascript calls below can run the page's functions.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The callbacks are empty, so the scripts' return values are ignored.
                webView.evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')") {

                }
                webView.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')") {

                }
                webView.evaluateJavascript("setQQ('support@company.example')") {

                }
            }
        }
        when (type) {
            ShowPolicy -> {
                topBar.setTitle("隐私政策")
                webView.loadUrl("file:///android_asset/privacy_policy.html")
            }
            VIPRULE -> {
                topBar.setTitle("购买须知")
                webView.loadUrl("file:///android_asset/vip.html")
            }
            // Any other type, including ShowUserAgreement
            else -> {
                topBar.setTitle("用户协议")
                webView.loadUrl("file:///android_asset/user_agreement.html")
            }
        }


    }

    override fun getContentViewId(): Int = R.layout.activity_privacy
}
