/*
 * Hosts a WebView that shows a home page, loading a remote URL when the network is available and a
 * bundled local page otherwise, and refreshPage repeats that same choice. onCreate gets the
 * HomeViewModel before onViewCreated sets up the view. That order matters because initView binds
 * the model into the layout, and the web client's callbacks call showLoading and hideLoading on
 * it. Navigations started from inside the page are never loaded in the WebView; they are handed to
 * other apps as ACTION_VIEW intents. A JavaScript bridge exposes the device model to the page's
 * scripts.
 */
package com.telbemex.russiatab.ui

import android.annotation.TargetApi
import android.arch.lifecycle.ViewModelProviders
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.telbemex.russiatab.R
import com.telbemex.russiatab.databinding.FragmentHomeBinding
import com.telbemex.russiatab.utils.Utils
import com.telbemex.russiatab.viewmodel.HomeViewModel
import com.telbemex.siwonlectureroom.ui.base.BaseBindingFragment

class HomeFragment : BaseBindingFragment<FragmentHomeBinding>() {

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException, so every
     * web callback relies on onCreate having run first.
     */
    private lateinit var mHomeViewModel: HomeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return setBinding(inflater, R.layout.fragment_home, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    private fun initData() {
        // Scoped to this fragment, so repeated calls while the fragment lives return the same
        // model.
        mHomeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
    }

    private fun initView() {
        // When the binding is null, nothing is configured or loaded.
        binding?.run {

            setHomeViewModel(mHomeViewModel)

            val webSettings: WebSettings = webviewHome.settings
            webSettings.let {
                it.setAppCacheEnabled(true)
                it.javaScriptCanOpenWindowsAutomatically = true
                it.userAgentString = "Chrome/56.0.0.0 Mobile"
                it.javaScriptEnabled = true
                it.domStorageEnabled = true
                it.displayZoomControls = false
                it.builtInZoomControls = false
                it.domStorageEnabled = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From Lollipop on, an https page may not pull in http resources.
                    it.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                }
            }

            webviewHome.webViewClient = CustomWebViewClient()
            // Page scripts reach the bridge as window.Webview; the context passed must be a
            // MainActivity or the bridge's constructor throws ClassCastException.
            webviewHome.addJavascriptInterface(WebAppInterface(root.context), "Webview")
            webviewHome.webChromeClient = WebChromeClient()

            // Online picks the remote page, offline the local copy; both URLs come from string
            // resources.
            if (Utils.isNetworkAvailable(root.context)) {
                webviewHome.loadUrl(getString(R.string.home_webview_url))
            }
            else {
                webviewHome.loadUrl(getString(R.string.home_webview_local))
            }
        }
    }

    /**
     * Reloads by the same online/offline rule as initView; does nothing when the binding is null.
     */
    fun refreshPage() {
        binding?.run {
            if (Utils.isNetworkAvailable(root.context)) {
                webviewHome.loadUrl(getString(R.string.home_webview_url))
            }
            else {
                webviewHome.loadUrl(getString(R.string.home_webview_local))
            }
        }
    }

    inner class CustomWebViewClient : WebViewClient() {
        /**
         * Pre-N callback: returning true stops the WebView loading the URL itself; if no app can
         * open it, the exception is swallowed and the tap has no effect.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }

            return true
        }

        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()))
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }

            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Paired with hideLoading in onPageFinished and onReceivedError, so a failed load
            // still clears the loading state.
            mHomeViewModel.showLoading()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            mHomeViewModel.hideLoading()
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            mHomeViewModel.hideLoading()
        }

        // Warns of the certificate error; the page does not load whichever button is tapped
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            binding?.run {
                // The first listener belongs to the confirm button, the second to cancel; both
                // call cancel. With a null binding no dialog appears and the handler is not
                // called.
                Utils.showAlertDialogFix(root.context, getString(R.string.ssl_warning_title), getString(R.string.ssl_warning_msg),
                    getString(R.string.btn_confirm), getString(R.string.btn_cancel),
                    DialogInterface.OnClickListener { dialog, which ->
                        handler?.cancel()
                    },
                    DialogInterface.OnClickListener { dialog, which ->
                        handler?.cancel()
                    },
                    DialogInterface.OnDismissListener {
                    })
            }
        }
    }

    /**
     * Nested rather than inner, so the bridge holds no reference to the fragment.
     */
    class WebAppInterface(context: Context) {
        var mContext: MainActivity = context as MainActivity

        @JavascriptInterface
        public fun getDeviceModel(): String {
            return Build.MODEL
        }
    }

    companion object {
        const val TAG : String = "HomeFragment"
        /**
         * Creates the fragment with no arguments, so it needs no Bundle to start.
         */
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}
