/*
 * Fills a full-screen dialog from the ad data in AppDataManager: an image with a fallback picture,
 * a title, HTML prompt text in a WebView, a copy button and a two-column grid of jump links.
 * onCreate looks up the views and may hide the body, then init loads every view's content and
 * wires the clicks. Each tap ends in tipListener.goUrl with a type string and an index: a grid
 * item, the button, a link in the WebView, or the image when the body is hidden. tipListener is
 * read only at tap time, so it may be set before or after the dialog is shown.
 */
package com.garnolio.fj.ui.dialog

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.garnolio.fj.R
import com.garnolio.fj.common.utils.GlideUtil
import com.garnolio.fj.common.utils.LogUtil
import com.garnolio.fj.common.utils.mainHandler
import com.garnolio.fj.config.AppDataManager
import com.garnolio.fj.data.model.remote.ad.JumpLinks
import com.garnolio.fj.ui.adapter.DrainageAdapter

/**
 * With showDialogBody false the dialogBody group is hidden and the image becomes the tap target,
 * reporting type "image".
 */
class  DrainageDialog(context: Context, private val showDialogBody : Boolean = true ) : Dialog(context, R.style.FullScreenDialog) {
    private var img: ImageView? =null
    private var title: TextView? =null
    private var webView: WebView? =null
    private var drainageAdapter: DrainageAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var sureButton: TextView? = null
    var tipListener: TipListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_drainage)
        img = findViewById(R.id.img)
        title = findViewById(R.id.title)
        webView = findViewById(R.id.webView)
        recyclerView = findViewById(R.id.recycler_view)
        sureButton = findViewById(R.id.button)
        val dialogBody : ViewGroup = findViewById(R.id.dialogBody)
        if(!showDialogBody){
            dialogBody.visibility = View.GONE
            img?.setOnClickListener {
                // Kotlin's toString on a null value gives the text "null", so goUrl receives
                // "null" when the system info or its URL is missing; the same holds for the title,
                // prompt, button text and item URLs below.
                tipListener?.goUrl(AppDataManager.getSystemInfoData()?.threeElementsDownloadUrl.toString(),"image",-1)
            }
        }
        init()

    }

    private fun init(){
        val url = AppDataManager.getAdData()?.preJumpImage
        val defaultImage = AppDataManager.getAdData()?.preJumpDefaultImage
        // A null or empty preJumpImage goes straight to preJumpDefaultImage through GlideUtil; any
        // other value is tried with Glide first, and the default is used only if that load fails.
        if(url==null||url.isEmpty()){
            GlideUtil.loadImage(context,defaultImage,img!!)
        }else{
            Glide.with(context)
                .load(url)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: com.bumptech.glide.request.target.Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide carry on with its own failure handling. The
                        // default image is then loaded into the same view, posted because Glide
                        // refuses a new load started inside its callback.
                        mainHandler.post { GlideUtil.loadImage(context,defaultImage,img!!) }
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: com.bumptech.glide.request.target.Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide put the loaded drawable into img itself.
                        return false
                    }

                })
                .into(img!!)
        }
        title?.let { it.text = AppDataManager.getAdData()?.dialogTitle.toString() }
        setWebView(AppDataManager.getAdData()?.dialogPromptText.toString())
        sureButton?.let { it.text = AppDataManager.getAdData()?.buttonCopyText.toString() }
        drainageAdapter = DrainageAdapter(context)
        // Two columns laid out vertically, so for example five jump links fill three rows, the
        // last holding one item.
        recyclerView?.layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        recyclerView?.adapter = drainageAdapter
        LogUtil.d("DrainageDialog", AppDataManager.getAdData()?.jumpLinks.toString())
        // The comparison with false is true only for a non-null, non-empty list; with null or
        // empty jumpLinks the adapter gets no data from here.
        if(AppDataManager.getAdData()?.jumpLinks?.isEmpty() == false){
            drainageAdapter?.apply {
                setData(AppDataManager.getAdData()?.jumpLinks ?: emptyList())
                notifyDataSetChanged()
            }
           }
        drainageAdapter?.setOnItemClickListener(object : DrainageAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, data: JumpLinks?) {
                tipListener?.goUrl(data?.url.toString(),"list",position)
            }
        })
        // The button reports the same threeElementsDownloadUrl as the image, but with type
        // "button".
        sureButton?.setOnClickListener {
            tipListener?.goUrl(AppDataManager.getSystemInfoData()?.threeElementsDownloadUrl.toString(),"button",-1)
        }
    }
    /**
     * index carries the list position for type "list" and -1 for every other type.
     */
    interface TipListener{
        //跳转地址,type [button,list,web,image]
        fun goUrl(url:String,type:String,index:Int)
    }

    /**
     * Shows html as a static page: scroll bars off, JavaScript on, default cache mode, and every
     * link tap handed to tipListener instead of being loaded.
     */
    private fun setWebView(html:String){
        webView?.isVerticalScrollBarEnabled = false
        webView?.isHorizontalScrollBarEnabled = false
        val webSettings = webView?.settings
        webSettings?.loadWithOverviewMode = true
        webSettings?.javaScriptEnabled = true
        webSettings?.cacheMode = WebSettings.LOAD_DEFAULT
        webView?.webViewClient = object: WebViewClient(){
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                requestUrl: String?
            ): Boolean {
                // A link tap with a non-null URL first copies it to the clipboard under the label
                // "url", then reports it as type "web" with index -1.
                if (requestUrl !=null){
                    val clipboardManager : ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData : ClipData = ClipData.newPlainText("url",requestUrl)
                    clipboardManager.setPrimaryClip(clipData)

                    tipListener?.goUrl(requestUrl,"web",-1)

                }
                // Returning true for every request, null included, keeps the WebView from
                // navigating, so it only ever shows the HTML loaded below.
                return true
            }
        }
        // With a null base URL the string is loaded as text/html in UTF-8.
        webView?.loadDataWithBaseURL(null,html,"text/html","UTF-8",null)
    }

}
