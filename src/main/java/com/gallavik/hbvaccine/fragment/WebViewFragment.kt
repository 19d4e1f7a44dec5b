/*
 * Hosts a ProgressWebView configured from the fragment arguments "url", "title" and
 * "isSupperZoom". Links whose URL contains "http" are loaded in the same view, and the loaded
 * address is kept in currentUrl so a later activity result can reload it. A loading dialog covers
 * only the first page load, while the pull-to-refresh indicator is closed after every page
 * finishes. A pull-down and the toolbar refresh icon both clear the cache, switch to no-cache mode
 * and reload. Download links are passed to an outside viewer, and the web view is destroyed with
 * the fragment.
 */
package com.gallavik.hbvaccine.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ScrollView
import app.common.LogUtil
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshScrollView
import com.gallavik.hbvaccine.widget.ProgressWebView
import com.gallavik.jxvaccine.R

class WebViewFragment : BaseFragment(), PullToRefreshBase.OnRefreshListener2<ScrollView> {
    /**
     * This holds the starting URL from the arguments; it is replaced by each intercepted http link
     * and reused by onActivityResult.
     */
    private var currentUrl: String? = null
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
        val webView: ProgressWebView? = view?.findViewById<ProgressWebView>(R.id.webview)
        if (webView != null) {
            // After this, the cache mode stays LOAD_NO_CACHE for every later load in this view,
            // not just this reload.
            webView.clearCache(true)
            val settings = webView.getSettings()
            if (settings != null) {
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
            }
            webView.reload()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_web, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    protected override fun onLoadData() {
        super.onLoadData()
        if (isVisible()) {
        }
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {

    }
    override fun initViews() {
        super.initViews()
        findViews()
        rightIcon.setVisibility(View.VISIBLE)
        rightIcon.setImageResource(R.drawable.ic_refresh_24)
        rightIcon.setOnClickListener({
            onReloadClick(it)
        })
        // With arguments but no "url" key this becomes "", which is still loaded. With no
        // arguments it is null, and nothing is loaded.
        currentUrl = arguments?.getString("url", "")
        val isSupperZoom: Boolean = arguments?.getBoolean("isSupperZoom", false) ?: false
        titleText.text = if (arguments != null) arguments?.getString("title") else null
        LogUtil.log("访问的currentUrl是：$currentUrl")
        val webView: ProgressWebView = requireView().findViewById<ProgressWebView>(R.id.webview)!!
        webView.getSettings().setLoadWithOverviewMode(true)
        webView.getSettings().setUseWideViewPort(true)
        webView.getSettings().setAllowFileAccess(true)
        // Both zoom settings follow one flag, which defaults to false, so zoom is off unless the
        // caller asks for it.
        webView.getSettings().setBuiltInZoomControls(isSupperZoom)
        webView.getSettings().setSupportZoom(isSupperZoom)
        webView.getSettings().setSavePassword(false)
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
        webView.getSettings().setJavaScriptEnabled(true)
        // " BSGJ" is appended to the default user agent, so every request from this view carries
        // that suffix.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " BSGJ")
        webView.removeJavascriptInterface("searchBoxJavaBredge_")
        webView.setWebViewClient(object : WebViewClient() {
            // This flag belongs to this client instance. The dialog opens at the first
            // onPageStarted and closes at the first onPageFinished, and later navigations show no
            // dialog.
            var isFirstLoad = true
            override fun onPageFinished(view: WebView, url: String?) {
                if (isFirstLoad) {
                    dismissLoadingDialog()
                    isFirstLoad = false
                }
                super.onPageFinished(view, url)
                // onRefreshComplete() runs after every page finish, not just the first.
                requireView().findViewById<PullToRefreshScrollView>(R.id.scroll_view)!!.onRefreshComplete()
            }
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                if (isFirstLoad) showLoadingDialog(webView.getResources().getColor(R.color.bg_title))
                super.onPageStarted(view, url, favicon)
            }
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // A URL containing "http", whether http or https, is recorded and loaded here; a
                // URL such as "tel:123" is dropped. Returning true every time means the WebView
                // never navigates on its own.
                if (url.contains("http")) {
                    currentUrl = url
                    // 其他链接，在本页面打开
                    if (currentUrl != null)
                        this@WebViewFragment.view?.findViewById<ProgressWebView>(R.id.webview)?.loadUrl(currentUrl!!)
                }
                return true
            }
        })
        webView.setDownloadListener({
            url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long ->
            onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)
        })
        if (currentUrl != null)
            webView.loadUrl(currentUrl!!)
        requireView().findViewById<PullToRefreshScrollView>(R.id.scroll_view)!!.setOnRefreshListener(this)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 with RESULT_OK reloads the last recorded URL, which may be a followed
        // link rather than the original argument.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (currentUrl != null)
                view?.findViewById<ProgressWebView>(R.id.webview)?.loadUrl(currentUrl!!)
        }
    }

    private fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        if (url != null && url.startsWith("http://"))
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun onDestroy() {
        super.onDestroy()
        // This check is needed because requireView throws when the view has already been torn
        // down.
        if (view != null) {
            val webView: ProgressWebView? = requireView().findViewById<ProgressWebView>(R.id.webview)
            webView?.destroy()
        }
    }

    /**
     * Runs from the toolbar refresh icon and takes the same steps as a pull-down refresh.
     */
    private fun onReloadClick(view: View) {
        val webView: ProgressWebView? = this.view?.findViewById<ProgressWebView>(R.id.webview)
        if (webView != null) {
            webView.clearCache(true)
            val settings = webView.getSettings()
            if (settings != null) {
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
            }
            webView.reload()
        }
    }
}
