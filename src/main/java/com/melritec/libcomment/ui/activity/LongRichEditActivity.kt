/*
 * Hosts a long-form article editor whose editing surface is a web page loaded into an LBWebView;
 * the activity drives that page by sending {type, params} messages through the "lbEditor" handler
 * and reads its answers in callbacks. Toolbar and custom-keyboard actions arrive through invoke,
 * which opens pickers, choosers and dialogs whose results come back as editor insertions such as
 * images, stock tags, mentions, links, order cards and position cards. Publishing and new-draft
 * saving both start by fetching the editor content, pass the checks in publishArticle, and end in
 * onPublishSuccess, which runs a caller's callback or finishes the screen. The flags savingDraft
 * and draftLoaded, together with the uploadingKeys set, decide which checks apply and whether a
 * loaded draft is updated or deleted.
 */
package com.melritec.libcomment.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import appcontext.AppContextHolder
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.libui.tiptext.TipBackground
import com.melritec.android.libui.tiptext.TipTool
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.ImageUpItem
import com.melritec.android.mdcomment.export.entity.TopicCountInfo
import com.melritec.android.mdcomment.export.event.ArticleEvent
import com.melritec.common.base.MBaseActivity
import com.melritec.common.dialog.CommonListSelectedDialog
import com.melritec.common.dialog.SelectedItem
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.global.entity.HashTag
import com.melritec.common.global.entity.NotifyDialogConfig
import com.melritec.common.global.entity.Stock
import com.melritec.common.global.entity.re.SelectDataEvent
import com.melritec.common.global.entity.re.SelectHashTagEvent
import com.melritec.common.global.entity.re.SelectMentionEvent
import com.melritec.common.kotlin.extends_.refresh
import com.melritec.common.kotlin.extends_.toSafeInt
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.mvvm.ModelManager
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.TradeService
import com.melritec.common.uiLib.activity.PhotoPickerActivity
import com.melritec.common.uiLib.activity.PickerCallback
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.uiLib.dialog.LinkDialog
import com.melritec.common.utils.AppUtils
import com.melritec.common.utils.UploadUtils
import com.melritec.common.utils.JsonBuilder2
import com.melritec.common.utils.ToastUtils
import com.melritec.common.utils.track.TrackHelper
import com.melritec.common.viewmodel.FileViewModel
import com.melritec.common.webview.LBWebChromeClient
import com.melritec.common.webview.LBWebJsBridge
import com.melritec.common.webview.LBWebView
import com.melritec.common.webview.LBWebViewClient
import com.melritec.common.webview.WebViewUtils
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.image.ImageUploadRequest
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.core.uitls.ActivityUtils
import com.melritec.core.uitls.BitmapUtils2
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.JsonUtils
import com.melritec.core.uitls.KeyboardUtils
import com.melritec.core.uitls.NetworkUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ActivityRichEditBinding
import com.melritec.libcomment.dialog.RichEditKeyBoard
import com.melritec.libcomment.entity.ArticleCreateWrapper
import com.melritec.libcomment.entity.OrderPointPayLoad
import com.melritec.libcomment.ui.fragment.OrderChooseFragment
import com.melritec.libcomment.ui.fragment.StockPositionFragment
import com.melritec.libcomment.ui.widget.EditToolBar
import com.melritec.libcomment.ui.widget.TopicSourceItem
import com.melritec.libcomment.util.CommentDialogHelper
import com.melritec.libcomment.util.StockTradeChecker
import com.melritec.libcomment.util.TipConfig
import com.melritec.libcomment.util.TipListener
import com.melritec.libcomment.util.TopicTip
import com.melritec.libcomment.util.TopicTipHelper
import com.melritec.libcomment.viewmodel.KeyBoardViewModel
import com.melritec.libcomment.viewmodel.OrderPointViewModel
import com.melritec.libcomment.viewmodel.StockPositionViewModel
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import global.longbridge.libpierui.dialog.AlertBottomSheetDialog
import api.NewsStockApi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import callback.RequestCallback
import services.navigate
import richevent.DraftReadyEvent
import richevent.KeyBoardRefreshEvent
import richevent.StockRichEvent
import richevent.ToolBarRefreshEvent
import skin.support.content.res.SkinCompatResources
import unnamed.removeFromParent
import skin.support.SkinCompatManager
import app.webview.WebLoadCallback

/**
 * Reached through this router path. The class is also a (Int, String) -> Unit, so it can be handed
 * to RichEditKeyBoard as its action listener, and invoke does the dispatching.
 */
@Route(path = "/community/comment/long_rich_edit")
class LongRichEditActivity : MBaseActivity<ActivityRichEditBinding>(), (Int, String) -> Unit {

    /**
     * Id and type of the object the article is attached to. Both go into the create and update
     * requests. targetId also names the upload folder and is passed as counter_id to the position
     * panel. A type of "Subject" changes how the hash tag is shown and sets the create type.
     */
    private var targetId: String? = null
    private var targetType: String? = null
    private var targetName: String? = null
    /**
     * Raw character count reported by the editor as origin_count; publishArticle compares it
     * against the 60 or 30 minimum.
     */
    private var wordCount: Int = 0
    /**
     * Resolved through the service router on first use, for the ban check, account opening and the
     * follow prompt.
     */
    private val accountService by lazy {
        ServiceRouter.instance.accountService().navigate().get() as AccountService
    }
    /**
     * Tag passed in by the caller; it is applied only once the editor page has loaded.
     */
    private var hashTag: HashTag? = null
    /**
     * Set when an existing article is opened for editing. It switches publishArticle to
     * updateArticle and seeds the title, body, tags, privacy and payment.
     */
    private var editArticle: Article? = null
    private var keyBoard: RichEditKeyBoard? = null
    private var stockTradeChecker: StockTradeChecker? = null
    /**
     * Stock passed in by the caller. It is inserted as a tag into a new article, and it is the
     * stock whose orders are checked when an order card is added.
     */
    private var stock: Stock? = null
    /**
     * Draft returned from the draft screen. cancel compares the editor content against it, and a
     * successful publish deletes it.
     */
    private var draftArticle: Article? = null
    /**
     * Makes the three-stock warning appear at most once per activity, whatever the user picks in
     * it.
     */
    private var stockLimitTipShown = false

    /**
     * Scales the position image's current height to the requested width, keeping the aspect ratio
     * with integer math. For example, a 600x400 image asked for width 295 gives 400*295/600 = 196.
     * Only the height is reported; the string argument is left empty.
     */
    private fun notifyRatio(activity: LongRichEditActivity, width: Int, clickListener: SizeCallback) {
        val height = activity.mBinding.positionImage.height * width / activity.mBinding.positionImage.width
        clickListener.onSize(height, "")
    }

    /**
     * Stretches the web view to at least the screen width, applies the shared settings and
     * installs the JS bridge. Page-load events are routed to webViewListener, so the editor is
     * filled only after the page is ready.
     */
    private fun prepareWebView(webView: LBWebView) {
        webView.minimumWidth = DensityUtils.getScreenWidth(AppContextHolder.getContext())
        WebViewUtils.initSettings(webView)
        webView.addJavascriptObject(LBWebJsBridge(webView, this), "")
        webView.setWebChromeClient(LBWebChromeClient())
        val webViewClient = LBWebViewClient()
        webViewClient.setLoadListener(webViewListener)
        webView.setWebViewClient(webViewClient)
    }

    /**
     * Errors are toasted only when the network is up and there is a message; failures while
     * offline stay silent.
     */
    private fun showErrorMessage(message: String?) {
        if (NetworkUtils.isNetworkAvailable(this) && !TextUtils.isEmpty(message)) {
            ToastUtils.showLongToast(message)
        }
    }

    /**
     * Clears the topic tail before adding, so the tail holds one tag at a time. A missing feature
     * type defaults to "Hashtag", and a null tag leaves the tail untouched.
     */
    private fun addHashTag(hashTag: HashTag?) {
        if (hashTag == null) return
        mBinding.topicSourceTail.clear()
        if (TextUtils.isEmpty(hashTag.getFeature_type())) {
            hashTag.setFeature_type("Hashtag")
        }
        mBinding.topicSourceTail.add(
            TopicSourceItem(
                hashTag.getFeature_type(), hashTag.getId(), hashTag.getName(),
                true, hashTag.getHot_type()
            )
        )
    }

    /**
     * Rebuilds a HashTag from each container of the edited article. Because addHashTag clears the
     * tail on each call, only the last container stays shown.
     */
    private fun restoreHashTags() {
        val containers = editArticle?.getContainers()
        if (containers != null && !containers.isEmpty()) {
            for (container in containers) {
                val tag = HashTag()
                tag.setFeature_type(container.getFeature_type())
                tag.setId(container.getId())
                tag.setName(container.getTitle())
                tag.setHot_type(container.getHot_type())
                addHashTag(tag)
            }
        }
    }

    private val editToolBar by bindView<EditToolBar>(R.id.edit_tool_bar)
    private val wordCountView by bindView<TextView>(R.id.tv_count)
    private val bottomGroup by bindView<Group>(R.id.group_bottom)
    /**
     * Created lazily and configured by prepareWebView on first access; initViews attaches it to
     * webContainer.
     */
    private val webView by lazy {
        LBWebView(this).apply {
            prepareWebView(this)
        }
    }
    private var stockPositionViewModel: StockPositionViewModel? = null
    private var orderPointViewModel: OrderPointViewModel? = null
    private lateinit var keyBoardViewModel: KeyBoardViewModel
    private var fileViewModel: FileViewModel? = null

    /**
     * Resolved when the activity is constructed; openTradeWithAccountCheck uses it for the second
     * trade verification.
     */
    private val tradeService = ServiceRouter.instance.tradeService().navigate().get() as TradeService?
    private val paymentEntity = LAPaymentEntity.create()
    /**
     * Source name for analytics; when it is empty, trackTopicCreate records nothing.
     */
    private var interactionSourceName: String = ""

    /**
     * True while a draft is being saved. It relaxes the empty title and body checks, is sent as
     * the draft flag, keeps the loaded draft from being deleted, and selects the save toast
     * instead of the publish toast.
     */
    private var savingDraft = false
    /**
     * Set only when a draft came back from the draft screen. It gates both the unchanged-draft
     * shortcut in cancel and the draft deletion after publishing.
     */
    private var draftLoaded = false

    /**
     * Page-load callbacks of the editor web view; only a finished load does any work.
     */
    private val webViewListener = object : WebLoadCallback {

        override fun onLoadStarted() {

        }

        // Runs once the editor page is ready, since the lbEditor handler only answers then. It
        // restores the content, shows the bottom bar through ToolBarRefreshEvent, asks the page to
        // focus, and raises the soft keyboard 100 ms later.
        override fun onLoadFinished(url: String?) {
            restoreEditorData()
            EventBus.getDefault().post(ToolBarRefreshEvent(true))
            sendEditorEvent("focus", null)
            mBinding.contentLayout.postDelayed({ focusEditor() }, 100)
        }

        override fun onErrorReceived(errorCode: Int) {

        }
    }

    /**
     * Pushes the current skin into the editor page so the page follows theme changes.
     */
    override fun applySkin() {
        super.applySkin()
        WebViewUtils.updateSkin(webView)
    }

    /**
     * A subject tag is shown in essayArticleView only when the target type is also Subject; any
     * other tag goes to the tail. Edited content takes priority over the caller's stock, so the
     * stock tag is appended only for a new article.
     */
    private fun restoreEditorData() {
        if (hashTag != null) {
            if (hashTag!!.isSubject && targetType == "Subject") {
                mBinding.essayArticleView.setData(hashTag!!.getId(), hashTag!!.getName())
            } else {
                addHashTag(hashTag)
            }
        }
        if (editArticle != null) {
            setEditorContent(editArticle?.getTitle(), editArticle?.getBody())
        } else if (stock != null) {
            appendStockTag(stock)
        }
    }

    /**
     * Reads the editor's word-count broadcast. The display text "count" goes on screen, while the
     * numeric "origin_count" is kept for the publish minimum. Missing keys give an empty text and
     * 0.
     */
    private fun onWordCountChanged(activity: LongRichEditActivity, json: JSONObject) {
        val count = json.optString("count")
        activity.wordCount = json.optInt("origin_count")
        activity.wordCountView.text = count
    }

    /**
     * Wraps the title and body as the params of a setContent message, so the editor replaces its
     * whole content with them.
     */
    private fun setEditorContent(title: String?, content: String?) {
        val message = JsonBuilder2
            .reset()
            .put("title", title)
            .put("body", content)
            .getJson()
        webView.callHandler("lbEditor", arrayOf(JsonBuilder2.reset().put("type", "setContent").put("params", message).getJson()), null)
    }

    /**
     * Asks the editor how many stocks it already holds. At three or more, the first attempt shows
     * a warning whose continue button still opens the chooser; later attempts go straight to the
     * chooser.
     */
    private fun chooseStocks() {
        queryStocksCount { stocksCount ->
            if (!stockLimitTipShown && stocksCount >= 3) {
                stockLimitTipShown = true
                val dialog = CommonDialog.newConfirmInstance(
                    R.string.topic_stock_count_limit_tip_title,
                    R.string.topic_stock_count_limit_tip_content, true
                )
                dialog.setLeftBtn(R.string.comm_cancel) { _ ->
                    dialog.dismiss()
                }
                dialog.setRightBtn(R.string.comment_add_stock_continue) { _ ->
                    dialog.dismiss()
                    StockChooseActivity.startActivityForResult(this, stock)
                }
                dialog.show(context)
            } else {
                StockChooseActivity.startActivityForResult(this, stock)
            }
        }
    }

    /**
     * Shows the editor and hides the fragment panel that was covering it.
     */
    private fun showEditorPanel() {
        mBinding.fragmentContainer.visibility = View.GONE
        mBinding.editorContainer.visibility = View.VISIBLE
    }

    /**
     * Keeps one keyboard instance and re-attaches its listeners on each call. Key presses are
     * forwarded to the editor as events named by the key, and closing the keyboard refocuses the
     * editor. The keyboard is shown only while the activity is alive and not already visible, so a
     * second tap does not add the dialog twice.
     */
    private fun showKeyBoard() {
        if (keyBoard == null) {
            keyBoard = RichEditKeyBoard(this)
        }
        keyBoard?.setOnActionListener(this)
        keyBoard?.setOnCloseListener {
            focusEditor()
        }
        keyBoard?.setOnKeyClickListener {
            sendEditorEvent(it, null)
        }
        if (ActivityUtils.isActivityAlive(this) && keyBoard?.isVisible != true) {
            keyBoard?.show(supportFragmentManager, "custom_keyboard")
        }
    }

    /**
     * Fire-and-forget editor commands go through here as a one-element array holding {type: key,
     * params: param}; no answer is read.
     */
    private fun sendEditorEvent(key: String, param: String?) {
        val callBackParam = arrayOf(
            JsonBuilder2.reset().put("type", key).put("params", param).getJson()
        )
        webView.callHandler("lbEditor", callBackParam, null)
    }

    /**
     * For each picked path, decodes a sampled bitmap and sends it to the editor at once as an
     * inline base64 image with progress 0, then uploads the file itself. The id is the current
     * time in milliseconds. It stays in uploadingKeys until the upload ends either way, which
     * blocks publishArticle in the meantime. Results are matched back by file path through
     * updateImageProgress.
     */
    private fun uploadImages(selectedPhotos: List<String>) {
        val uploadItems = ArrayList<ImageUpItem>()
        selectedPhotos.forEach { path ->
            val bitmap = BitmapUtils2.decodeSampledBitmap(path, 750, 0)
            val id = System.currentTimeMillis().toString()
            val bitmapStr = BitmapUtils2.bitmapToBase64(bitmap)
            val uploadImageItem = ImageUpItem(id, "data:image/jpg;base64,$bitmapStr", 0, path)
            uploadItems.add(uploadImageItem)
            sendEditorEvent("image", buildImageItemJson(uploadImageItem))

            val req = ImageUploadRequest.Factory.forPath(path)
                .build()
            uploadingKeys.add(id)
            UploadUtils.upload(req, object : UploadUtils.Callback {
                override fun onProgress(obj: JSONObject, currentLength: Long, contentLength: Long, progress: Int) {
                }

                override fun onFail() {
                    updateImageProgress(path, null, uploadItems, -1)
                    uploadingKeys.remove(id)
                }

                override fun onSuccess(obj: JSONObject) {
                    // The uploaded image's url from the response replaces the base64 placeholder
                    // in the editor.
                    val url = JsonBuilder2.getValueFromObject(obj, "url").toString()
                    updateImageProgress(path, url, uploadItems, 100)
                    uploadingKeys.remove(id)
                }
            })
        }
    }

    /**
     * Serializes the fields the editor needs to place or update an image block: id, value (data
     * URI or url) and progress.
     */
    private fun buildImageItemJson(uploadImageItem: ImageUpItem): String {
        return JsonBuilder2.reset()
            .put("id", uploadImageItem.getId())
            .put("value", uploadImageItem.getValue())
            .put("progress", uploadImageItem.getProgress())
            .getJson().toString()
    }

    /**
     * Updates every item whose file path matches, so picking the same file twice updates both
     * entries. Success sets the url and progress 100; failure (-1) clears the value. Each time,
     * the editor receives the refreshed item.
     */
    private fun updateImageProgress(filePath: String?, url: String?, uploadImageItems: ArrayList<ImageUpItem>, progress: Int) {
        uploadImageItems.forEach { item ->
            if (filePath == item.getFilePath()) {
                url?.run { item.setValue(this) }
                if (progress == -1) {
                    item.setValue(null)
                }
                item.setProgress(progress)
                sendEditorEvent("image", buildImageItemJson(item))
            }
        }
    }

    /**
     * Turns uploaded image results into an editor card. Entries may be fastjson or fastjson2
     * objects, and only non-empty "url" values are kept, in upload order. Without a payload it
     * builds a holding card from the first three urls (light, dark, share) and inserts it once the
     * image size is known. With a payload it builds an order card.
     */
    private fun publishOrderPoint(imageList: List<*>?, orderPointPayLoad: OrderPointPayLoad?) {
        // The bitmaps are cleared so that the payload serialization below does not include them.
        orderPointPayLoad?.let {
            it.setDarkImage(null)
        }
        orderPointPayLoad?.let {
            it.setLightImage(null)
        }
        val lightUrl = ArrayList<String>()
        imageList?.forEach {
            var url: String? = ""
            if (it is com.alibaba.fastjson.JSONObject) {
                url = it.getString("url")
            } else if (it is com.alibaba.fastjson2.JSONObject) {
                url = it.getString("url")
            }

            if (!TextUtils.isEmpty(url)) {
                lightUrl.add(url!!)
            }

        }
        // Switches back to the editor before the card is inserted.
        showEditorPanel()
        if (orderPointPayLoad == null) {
            buildShareImageJson(arrayOf(lightUrl[0], lightUrl[1], lightUrl[2]), object : SizeCallback {
                override fun onSize(height: Int, jsonString: String?) {
                    publishAdd("holding", jsonString)
                }
            })
            return
        }

        // The payload is serialized to a fastjson object so the url and kline fields can be added
        // to it.
        val msg = JSON.toJSON(orderPointPayLoad)
        val json = (msg as com.alibaba.fastjson.JSONObject)
        // Urls are added only when images were uploaded: the light url first and the dark url
        // second, matching the order passed to uploadOrderImages.
        imageList?.run {
            json.put("light_url", lightUrl[0])
            json.put("dark_url", lightUrl[1])
        }
        // Relies on orderPointViewModel, which observeViewModels sets, and serializes its current
        // orderUpLoad value.
        json.put("klines", JsonUtils.toJson(orderPointViewModel!!.orderUpLoad.getValue()))
        publishAdd("order", JSON.toJSONString(JSON.toJSON(json)))

    }

    /**
     * Replaces the contents of both key lists in place, then calls refresh on each LiveData so the
     * observers set in initViews run updateState. A null list value is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKeyBoardRefresh(event: KeyBoardRefreshEvent) {
        keyBoardViewModel.getKeyList().value?.clear()
        keyBoardViewModel.getKeyList().value?.addAll(event.getKeyList())
        keyBoardViewModel.getKeyList().refresh()
        keyBoardViewModel.getExtraKeyList().value?.clear()
        keyBoardViewModel.getExtraKeyList().value?.addAll(event.getExtraKeyList())
        keyBoardViewModel.getExtraKeyList().refresh()
    }

    /**
     * Needs both a counter id and a name; otherwise nothing is inserted. The editor receives a
     * value of the form [st]counterId#name.market[/st], where the market comes from QuoteUtils for
     * that counter id.
     */
    private fun appendStockTag(stock: BaseStock?) {
        if (TextUtils.isEmpty(stock?.getCounter_id()) || TextUtils.isEmpty(stock?.getName())) {
            return
        }
        val counterId = stock!!.getCounter_id()
        val value = String.format("[st]%s#%s[/st]", counterId,
            String.format("%s.%s", stock.getName(), QuoteUtils.getMarket(counterId)))
        sendEditorEvent("stock", JsonBuilder2.reset().put("value", value).getJson().toString())
    }

    /**
     * Opens the position panel for targetId in fl_fragment and hides the editor. The panel's close
     * listener restores the editor and uploads the view model's position bitmaps with no payload,
     * which leads to the holding-card branch of publishOrderPoint. commitAllowingStateLoss lets
     * the replace go through even after the state has been saved.
     */
    private fun showStockPositionPanel() {
        val mFragment: Fragment
        val mBundle = Bundle()
        mFragment = StockPositionFragment()
        mBundle.putString("counter_id", targetId)
        mBundle.putBoolean("longRich_tag", true)
        (mFragment as StockPositionFragment).setCloseListener(object : StockPositionFragment.CloseListener {
            override fun close() {
                mBinding.fragmentContainer.visibility = View.GONE
                mBinding.editorContainer.visibility = View.VISIBLE
                uploadOrderImages(stockPositionViewModel!!.getPositionBitmaps(), null)
            }
        })

        mFragment.setArguments(mBundle)
        supportFragmentManager.beginTransaction().replace(R.id.fl_fragment, mFragment, "stockPositionFragment").commitAllowingStateLoss()
        mBinding.fragmentContainer.visibility = View.VISIBLE
        mBinding.editorContainer.visibility = View.GONE
    }

    /**
     * Posts to the image view so its size is read on a later main-thread pass instead of
     * immediately.
     */
    private fun postRatioCallback(width: Int, clickListener: SizeCallback) {
        val activity = this
        mBinding.positionImage.post {
            notifyRatio(activity, width, clickListener)
        }
    }

    /**
     * Builds a single-image object of the form {images:[{light_url, dark_url, share_url, width,
     * height}]}. The width is 191 for a single position and 295 otherwise. ShareImageCallback adds
     * the measured height and hands the finished JSON to clickListener.
     */
    private fun buildShareImageJson(finalKeys: Array<String>, clickListener: SizeCallback): String {
        val `object` = com.alibaba.fastjson.JSONObject()
        val imageArray = JSONArray()
        val stockDetails = com.alibaba.fastjson.JSONObject()
        stockDetails["light_url"] = finalKeys[0]
        stockDetails["dark_url"] = finalKeys[1]
        stockDetails["share_url"] = finalKeys[2]
        stockDetails["width"] = if (stockPositionViewModel!!.getSinglePosition()) 191 else 295
        postRatioCallback(
            if (stockPositionViewModel!!.getSinglePosition()) 191 else 295,
            ShareImageCallback(stockDetails, imageArray, `object`, clickListener)
        )
        return `object`.toJSONString()
    }

    /**
     * Hides the soft keyboard and lets the view model prepare before the panel is shown; it runs
     * after trade verification of type 1.
     */
    internal fun prepareStockPosition() {
        KeyboardUtils.hideSoftInput(this)
        stockPositionViewModel?.prepare()
        showStockPositionPanel()
    }

    /**
     * Shows or hides the bottom group (INVISIBLE keeps its space), refreshes the toolbar and
     * schedules the topic tip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onToolBarRefresh(event: ToolBarRefreshEvent) {
        bottomGroup.visibility = if (event.isBottomVisible()) View.VISIBLE else View.INVISIBLE
        editToolBar.setData()
        showTopicTipDelayed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockRich(event: StockRichEvent) {
        chooseStocks()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDraftReady(event: DraftReadyEvent) {
        event.getData().toString()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectData(selectDataEvent: SelectDataEvent) {
        val profile: SelectMentionEvent? = selectDataEvent.getProfile()
        if (profile != null) {
            val json = JsonBuilder2.reset().put("value", "[at]@" + profile.getNickName() + "[/at]").getJson()
            webView.requestFocus()
            focusEditor()
            webView.postDelayed({ sendEditorEvent("mention", json.toString()) }, 500)
            return
        }
        val hashtag: SelectHashTagEvent? = selectDataEvent.getHashtag()
        if (hashtag != null) {
            val tag = HashTag()
            tag.setId(hashtag.getHashtag())
            tag.setName(hashtag.getTagName())
            tag.setFeature_type("Hashtag")
            tag.setHot_type(hashtag.getHot_type())
            addHashTag(tag)
        }
    }

    /**
     * Runs only when the toolbar is visible: it starts loading tips for WriteTopicPage now and
     * tries to show one 500 ms later.
     */
    private fun showTopicTipDelayed() {
        if (editToolBar.visibility == View.VISIBLE) {
            editToolBar.postDelayed({ showTopicTip(this) }, 500)
            TopicTipHelper.loadTips(this, "WriteTopicPage")
        }
    }

    /**
     * Ids of images still uploading; publishArticle refuses to run while any remain.
     */
    private var uploadingKeys = mutableSetOf<String>()

    override fun getLayoutId() = R.layout.activity_rich_edit

    override fun initDataBinding() {
        // Binds this activity into the layout as its group variable.
        mBinding.setGroup(this)
    }

    /**
     * Creates the position, order and file view models. Position bitmaps are shown in
     * positionImage, whose size later sets the holding card's height. An order payload with a dark
     * image has both images uploaded before it is published; otherwise it is published as an order
     * card without urls. A null payload, as set by showOrderChooser, is ignored.
     */
    private fun observeViewModels() {
        stockPositionViewModel = ViewModelProvider(this).get(StockPositionViewModel::class.java)
        stockPositionViewModel!!.getBitmapEvent().observe(this, Observer<Bitmap> { s ->
            mBinding.positionImage.setImageBitmap(s)
        })

        orderPointViewModel = ViewModelProvider(this).get(OrderPointViewModel::class.java)
        fileViewModel = ModelManager.getInstance().getProvider(this).get(FileViewModel::class.java)

        LayoutInflater.from(this).inflate(R.layout.module_rich_edit_transaction, null)

        orderPointViewModel!!.orderPayLoad.observe(this, Observer<OrderPointPayLoad?> { orderPointPayLoad ->
            orderPointPayLoad?.run {
                if (this.getDarkImage() != null) {
                    uploadOrderImages(arrayOf(this.getLightImage(), this.getDarkImage()), this)
                } else {
                    publishOrderPoint(null, this)
                }
            }
        })

    }

    /**
     * Writes the bitmaps under /comment/<targetId> with a millisecond name, then uploads the
     * resulting paths and publishes the card.
     */
    private fun uploadOrderImages(bitMaps: Array<Bitmap>, orderPointPayLoad: OrderPointPayLoad?) {
        fileViewModel?.uploadBitmaps(String.format("/comment/%s", targetId), "/${System.currentTimeMillis()}", bitMaps) {
            uploadAndPublishOrder(it, orderPointPayLoad)
        }
    }

    /**
     * An empty path list ends the flow quietly. Each path becomes an upload request, and uploadAll
     * returns the urls in one array. An empty result shows an upload-failure toast, and a failed
     * upload only dismisses the progress indicator.
     */
    private fun uploadAndPublishOrder(list: List<String>?, b: OrderPointPayLoad?) {
        if (CollectionUtils.isEmpty(list)) return
        val imageRequestList: MutableList<ImageUploadRequest> = ArrayList()
        list!!.forEach {
            val req = ImageUploadRequest.Factory.forPath(it).build()
            imageRequestList.add(req)
        }
        UploadUtils.uploadAll(imageRequestList, object : UploadUtils.ArrayCallback {
            override fun onSuccess(array: org.json.JSONArray) {
                val fileUrlList = JsonUtils.jsonArrayToArrayList(array)
                if (CollectionUtils.isEmpty(fileUrlList)) {
                    ToastUtils.showErrorToast(R.string.common_upload_img_fail)
                    return
                }
                publishOrderPoint(fileUrlList, b)
            }

            override fun onFail() {
                dismissProgress()
            }
        })
    }

    /**
     * The editor page posts word counts on the comment_edit_word_count channel; observing with
     * this lifecycle stops the updates once the activity is destroyed.
     */
    override fun initObserver() {
        LiveEventBus.get("comment_edit_word_count", JSONObject::class.java).observe(this, Observer<JSONObject> {
            onWordCountChanged(this, it)
        })
    }

    /**
     * Reads every launch argument. Payment and license are taken from the edited article only when
     * it has a payment.
     */
    override fun initParams() {
        targetId = intent.getStringExtra("target_id")
        targetType = intent.getStringExtra("target_type")
        targetName = intent.getStringExtra("target_name")
        hashTag = intent.getSerializableExtra("hash_tag") as HashTag?
        interactionSourceName = intent.getStringExtra("interaction_source_name") ?: ""
        editArticle = intent.getParcelableExtra("edit_topic")
        stock = intent.getSerializableExtra("stock") as Stock?
        if (editArticle != null) {
            val payment = editArticle?.getPayment()
            if (payment != null) {
                paymentEntity.setup(editArticle!!.getLicense(), payment)
            }
        }
    }

    /**
     * The toggle's selected state means private: index 0 is public, and any other index is
     * private. When editing, the article's private flag (null counts as 0) sets the initial state.
     */
    private fun setupPrivacyToggle() {
        val privacyToggleListener = { index: Int ->
            if (index == 0) {
                mBinding.privacyToggle.isSelected = false
                mBinding.privacyToggle.setImageResource(R.mipmap.comment_topic_public_icon)
            } else {
                mBinding.privacyToggle.isSelected = true
                mBinding.privacyToggle.setImageResource(R.mipmap.comment_topic_private_icon)
            }
        }
        mBinding.privacyToggle.setOnClickListener {
            showPrivacyDialog(this, privacyToggleListener, it)
        }
        if (editArticle != null) {
            privacyToggleListener(editArticle?.getPrivate() ?: 0)
        }
    }

    /**
     * Lists public first and private second, so the item index matches the toggle listener; the
     * current state is pre-checked.
     */
    private fun showPrivacyDialog(activity: LongRichEditActivity, selectedListener: (Int) -> Unit, view: View) {
        val resources = view.resources
        val list = ArrayList<SelectedItem>()
        list.add(
            SelectedItem(
                resources.getString(R.string.comment_topic_public), R.mipmap.comment_topic_public_icon,
                !activity.mBinding.privacyToggle.isSelected
            )
        )
        list.add(
            SelectedItem(
                resources.getString(R.string.comment_topic_private), R.mipmap.comment_topic_private_icon,
                activity.mBinding.privacyToggle.isSelected
            )
        )
        val dialog = CommonListSelectedDialog.newInstance(resources.getString(R.string.comment_topic_private_title), list)
        dialog.setOnItemSelectedListener(selectedListener)
        dialog.show(activity.supportFragmentManager)
    }

    /**
     * The setup order matters. Tags and privacy come first, then the key-list observers. The web
     * view is then detached from any old parent and added at full size (-1 is MATCH_PARENT) before
     * the editor URL is passed to JSHookAop and loaded. EventBus registration is checked first
     * because registering the same subscriber twice throws.
     */
    override fun initViews() {
        setupPrivacyToggle()
        restoreHashTags()
        if (accountService.isBanned()) {
            ToastUtils.showToast(getString(R.string.comment_account_baning_toast))
        }
        if (SkinCompatManager.getInstance().curSkinName.isNullOrEmpty()) {
            mBinding.themeIcon.imageTintList = ColorStateList.valueOf(Color.WHITE)
        }
        // A change to either key list recomputes the keyboard state.
        keyBoardViewModel = ViewModelProvider(this).get(KeyBoardViewModel::class.java)
        keyBoardViewModel.getKeyList().observe(this, Observer {
            keyBoardViewModel.updateState()
        })
        mBinding.setVm(keyBoardViewModel)
        mBinding.setLifecycleOwner(this)
        keyBoardViewModel.getExtraKeyList().observe(this, Observer {
            keyBoardViewModel.updateState()
        })
        editToolBar.clickTopToolBar(this)
        webView.removeFromParent()
        mBinding.webContainer.addView(webView, FrameLayout.LayoutParams(-1, -1))
        val url = CommonConst.Urls.RICH_EDITOR
        JSHookAop.loadUrl(webView, url)
        webView.loadUrl(url)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        observeViewModels()
    }

    /**
     * Dispatches toolbar and keyboard actions by name; the Int argument is not used. "show_order"
     * and "common_position" need an opened account and a second trade verification first. Unknown
     * actions do nothing.
     */
    override fun invoke(p1: Int, action: String) {
        when (action) {
            "image" -> {
                // The callback is registered statically before the picker starts, with 9 passed as
                // its argument; a null list means nothing was picked.
                PhotoPickerActivity.setCallback(object : PickerCallback {
                    override fun onImagesPicked(list: List<String>?) {
                        list ?: return
                        uploadImages(list)
                    }
                })
                PhotoPickerActivity.start(context, 9)
            }
            "stock" -> {
                chooseStocks()
            }
            "topic" -> {
                ServiceRouter.build("/hashtag/list").withString("tab", "find").withString("actionType", "select").navigation(this)
            }
            "mention" -> {
                UserSearchActivity.start(context)
            }
            "common_position" -> openTradeWithAccountCheck(1)
            "show_order" -> openTradeWithAccountCheck(0)
            "format" -> {
                // format toggles the custom keyboard: it closes it when visible, otherwise it
                // hides the system keyboard first so the two are not shown together.
                if (keyBoard != null && keyBoard!!.isVisible) {
                    keyBoard!!.dismiss()
                } else {
                    KeyboardUtils.hideSoftInput((context as Activity))
                    showKeyBoard()
                }
            }
            "link" -> {
                val dialog = LinkDialog()
                dialog.setOnConfirmListener { link, des ->
                    sendEditorEvent(action, JsonBuilder2.reset()
                        .put("des", des)
                        .put("link", link).getJson().toString())
                }
                dialog.show(supportFragmentManager)
            }
        }
    }

    /**
     * Once verification succeeds, type 0 leads to the order-card flow and type 1 to the position
     * panel, through TradeSuccessListener. Without an opened account, a dialog offers account
     * opening instead.
     */
    private fun openTradeWithAccountCheck(type: Int) {
        if (!StockTradeChecker.isAccountOpened()) {
            val dialog = CommonDialog.newInstance(R.string.common_title_account_not_opened, R.string.common_tips_account_open)
            dialog.setDismissLeftBtn(R.string.comm_cancel)
                .setRightBtn(R.string.common_btn_account_open) {
                    accountService.openAccount(context, true)
                    dialog.dismiss()
                }
            dialog.show(context)
        } else {
            tradeService!!.showTradeSecondVerify(supportFragmentManager, TradeSuccessListener(type, this))
        }
    }

    /**
     * With a known stock, checks its orders under a progress indicator; without one, the user
     * picks a stock in CommentTradeStockActivity.
     */
    internal fun openTradeStock() {
        if (stock != null) {
            showProgress()
            val activity = this
            StockTradeChecker.checkOrders(this, stock) { onTradeCheck(activity, it) }
        } else {
            CommentTradeStockActivity.startActivityForResult(this, null)
        }
    }

    /**
     * True means the stock has orders to choose from, so the chooser opens; false falls back to
     * picking another stock.
     */
    private fun onTradeCheck(activity: LongRichEditActivity, z1: Boolean) {
        activity.dismissProgress()
        if (z1) {
            activity.showOrderChooser(activity.stock!!)
        } else {
            CommentTradeStockActivity.startActivityForResult(activity, null)
        }
    }

    /**
     * Clears any previous payload first, so the observer, which ignores null, reacts only to an
     * order chosen in this session. The chooser replaces whatever is in fl_fragment and hides the
     * editor.
     */
    private fun showOrderChooser(stock: Stock) {
        if (orderPointViewModel!!.orderPayLoad.value != null) {
            orderPointViewModel!!.orderPayLoad.value = null
        }
        val mFragment: Fragment
        val mBundle = Bundle()
        mBundle.putSerializable("stock", stock)
        mBundle.putBoolean("longRich_tag", true)
        mBinding.fragmentContainer.visibility = View.VISIBLE
        mBinding.editorContainer.visibility = View.GONE
        mFragment = OrderChooseFragment.newInstance(mBundle)
        val activity = this
        (mFragment as OrderChooseFragment).setOnChooseListener { onOrderChooseResult(activity, it) }
        supportFragmentManager.beginTransaction().replace(R.id.fl_fragment, mFragment, "orderFragment").commitAllowingStateLoss()
    }

    /**
     * Only a true result returns to the editor; false leaves the chooser on screen.
     */
    private fun onOrderChooseResult(activity: LongRichEditActivity, z1: Boolean) {
        if (z1) {
            activity.mBinding.fragmentContainer.visibility = View.GONE
            activity.mBinding.editorContainer.visibility = View.VISIBLE
        }
    }

    fun jumpToDraft() {
        DraftRichActivity.start(this)
    }

    /**
     * Undo and redo are handled entirely by the editor page.
     */
    fun lastStep() {
        sendEditorEvent("undo", null)

    }

    fun nextStep() {
        sendEditorEvent("redo", null)
    }

    /**
     * Publishing starts by reading the editor content; publishArticle then checks the answer and
     * sends it.
     */
    fun publish() {
        val msg = JsonBuilder2.reset().put("type", "getContent").getJson()
        val activity = this
        webView.callHandler("lbEditor", arrayOf(msg)) { onPublishContent(activity, it) }
    }

    /**
     * Inserts a card of the given type; params carries {value: jsonString} as a string. When the
     * editor answers with content, that content goes through publishArticle just as in publish.
     */
    fun publishAdd(type: String?, jsonString: String?) {
        val builder2 = JSONObject().apply {
            put("value", jsonString)
        }
        val msg = JSONObject().apply {
            put("type", type)
            put("params", builder2.toString())
        }

        val activity = this
        webView.callHandler("lbEditor", arrayOf(msg)) { obj: Any? -> onPublishAddResponse(activity, obj) }
    }

    /**
     * Clears savingDraft so an earlier draft attempt does not relax the publish checks; the answer
     * is cast directly to JSONObject.
     */
    private fun onPublishContent(activity: LongRichEditActivity, obj: Any?) {
        val json = obj as JSONObject
        activity.savingDraft = false
        activity.publishArticle(json)
    }

    /**
     * A null answer from the editor leads to nothing.
     */
    private fun onPublishAddResponse(activity: LongRichEditActivity, obj: Any?) {
        obj?.run {
            val json = this as JSONObject
            activity.savingDraft = false
            activity.publishArticle(json)
        }
    }

    /**
     * Back and cancel both land here. A loaded draft with unchanged title and body closes at once,
     * and a changed one offers to update that draft. Otherwise an empty editor closes, and any
     * content offers to save a new draft.
     */
    fun cancel() {
        getEditorContent { json ->
            if (draftLoaded && draftArticle != null) {
                if (draftArticle?.getBody() == json.getString("body") && draftArticle?.getTitle() == json.getString("title")) {
                    finish() //草稿未做任何修改, 不用保存
                    return@getEditorContent
                }
                showSaveDraftDialog(json, false)
                return@getEditorContent
            }
            if (json.getString("body").isNullOrEmpty() && json.getString("title").isNullOrEmpty()) {
                finish()
                return@getEditorContent
            }
            showSaveDraftDialog(json, true)
        }
    }

    /**
     * Reads the current title and body from the editor; the answer is cast to JSONObject.
     */
    private fun getEditorContent(callback: (JSONObject) -> Unit) {
        val msg = JsonBuilder2.reset().put("type", "getContent").getJson()
        webView.callHandler("lbEditor", arrayOf(msg)) { data ->
            callback(data as JSONObject)
        }
    }

    /**
     * Item 0 saves: a new draft goes through publishArticle with savingDraft set, and a loaded
     * draft goes through updateDraft. Item 1 discards: it runs the callback if one is given,
     * otherwise it finishes. Cancel resets savingDraft.
     */
    private fun showSaveDraftDialog(json: JSONObject, create: Boolean, callback: (() -> Unit)? = null) {
        val builder = AlertBottomSheetDialog.AlertBottomSheetBuilder(context)
        builder.setCancelText(getString(R.string.comm_cancel))
        builder.setCancelTextColor(SkinCompatResources.getColor(context, R.color.link_text_color))
        builder.addItem(getString(R.string.commont_save_draft), SkinCompatResources.getColor(context, R.color.link_text_color))
        builder.addItem(getString(R.string.commont_dont_save), SkinCompatResources.getColor(context, R.color.color_EF2543))
        val activity = this
        val dialog = builder
            .build { _, _, position, _ ->
                if (position == 0) {
                    activity.savingDraft = true
                    if (create) {
                        activity.publishArticle(json, callback)
                    } else {
                        activity.updateDraft(json, callback)
                    }

                } else {
                    callback?.run {
                        this.invoke()
                        return@build
                    }
                    activity.finish()
                }
            }
        builder.setOnCancelClickListener { _ ->
            activity.savingDraft = false
        }
        dialog.show(supportFragmentManager)
    }

    /**
     * Sends the loaded draft's id and counter ids with the new title and body plus the payment
     * settings. On success it toasts, then runs the callback or finishes. On failure it only shows
     * the server message and keeps the editor open.
     */
    private fun updateDraft(jsonObject: JSONObject, b: (() -> Unit)? = null) {
        val body = jsonObject.getString("body")
        val title = jsonObject.getString("title")
        showProgress()
        NewsStockApi.instance.updateDraft(draftArticle?.getId(), draftArticle?.getCounter_ids()?.toTypedArray(), title, body, null, null, 0, 0, null,
            true, paymentEntity.getLicense().toString(), paymentEntity.getPaymentParams()
        ).enqueue(object : RequestCallback<Any>() {
            override fun onReqSuccess(result: Any?) {
                ToastUtils.showToast(R.string.common_save_success)
                dismissProgress()
                b?.run {
                    this.invoke()
                    return@onReqSuccess
                }
                finish()
            }

            override fun onReqFailed(code: Int, message: String?) {
                dismissProgress()
                ToastUtils.showErrorToast(message)
            }
        })
    }

    /**
     * Checks shared by publishing and new-draft saving. It refuses while images upload and
     * requires a title and body unless saving a draft. It also requires more than 60 counted
     * characters for Chinese and more than 30 otherwise, even for drafts, so a wordCount of
     * exactly 60 in Chinese is rejected. Private mode sends scope 1. Editing calls updateArticle;
     * otherwise createArticle runs, with type subject_plan for a Subject target.
     */
    private fun publishArticle(jsonObject: JSONObject, b: (() -> Unit)? = null) {
        if (uploadingKeys.isNotEmpty()) {
            ToastUtils.showToast(getString(R.string.edit_image_uploading))
            return
        }
        val body = jsonObject.getString("body")
        val title = jsonObject.getString("title")
        if (TextUtils.isEmpty(title) && !savingDraft) {
            ToastUtils.showToast(getString(R.string.edit_title_empty))
            return
        }
        if (TextUtils.isEmpty(body) && !savingDraft) {
            ToastUtils.showToast(getString(R.string.edit_body_empty))
            return
        }
        val limitTxt = "60"
        val limitTxtEn = "30"
        if (LanguageUtils.isChinese() && wordCount <= 60) {
            ToastUtils.showToast(getResources().getString(R.string.comment_topic_publish_text_min_limit_tip, limitTxt))
            return
        } else if (!LanguageUtils.isChinese() && wordCount <= 30) {
            ToastUtils.showToast(getResources().getString(R.string.comment_topic_publish_text_min_limit_tip, limitTxtEn))
            return
        }
        showProgress()
        val publishSingly = 1
        val publishTwitter = 0
        var type: String? = null
        if (targetType == "Subject") {
            type = "subject_plan"
        }
        var scope = if (mBinding.privacyToggle.isSelected) 1 else 0
        if (editArticle != null) {
            val licenseType = 0
            // Both requests are bound to this activity's lifecycle and carry the topic tail tags
            // and the payment settings.
            NewsStockApi.instance.updateArticle(editArticle?.getId(), publishSingly, publishTwitter, null, title, body, null,
                null, targetType, targetId, licenseType, null, savingDraft,
                null, paymentEntity.getLicense().toString(), paymentEntity.getPaymentParams(), mBinding.topicSourceTail.getTagList(), scope
            ).bindLifecycle(this).enqueue(object : RequestCallback<ArticleCreateWrapper>() {
                override fun onReqSuccess(result: ArticleCreateWrapper?) {
                    handleCreateResult(result, true, b)
                }

                override fun onReqFailed(code: Int, message: String?) {
                    dismissProgress()
                    showErrorMessage(message)
                }
            })
        } else {
            val topicChannel = 0
            val activity = this
            val relatedComment: String? = null
            val tag: String? = null
            NewsStockApi.instance.createArticle(
                publishSingly, publishTwitter, null, title, body, null, null, targetType, targetId, topicChannel, null, savingDraft,
                relatedComment, paymentEntity.getLicense().toString(), paymentEntity.getPaymentParams(), tag, null, type, mBinding.topicSourceTail.getTagList(), scope
            ).bindLifecycle(this).enqueue(object : RequestCallback<ArticleCreateWrapper>() {
                override fun onReqSuccess(result: ArticleCreateWrapper?) {
                    handleCreateResult(result, c = b)
                    // 长文发布后延时100ms弹出关注提醒
                    ThreadUtils.main.postDelayed({
                        val text = AppContextHolder.getContext().getString(R.string.account_notify_follow_article)
                        val dialogConfig = NotifyDialogConfig.createDefConfig("\u53d1\u5e03\u957f\u6587", text, ArrayList<String>(0))
                        activity.accountService.showNotifyDialog(dialogConfig)
                    }, 100)
                }

                override fun onReqFailed(code: Int, message: String?) {
                    dismissProgress()
                    showErrorMessage(message)
                }
            })
        }
    }

    /**
     * Publishing (not saving a draft) from a loaded draft deletes that draft first. Success and
     * failure of the delete both continue to onPublishSuccess, so publishing is never held back by
     * it.
     */
    private fun handleCreateResult(b: ArticleCreateWrapper?, isUpdate: Boolean? = false, c: (() -> Unit)? = null) {
        if (!savingDraft && draftLoaded && draftArticle != null && !TextUtils.isEmpty(draftArticle!!.getId())) {
            NewsStockApi.instance.deleteDrafts(arrayOf(draftArticle!!.getId())).bindLifecycle(this).enqueue(object : RequestCallback<Any>() {
                override fun onReqSuccess(result: Any?) {
                    onPublishSuccess(b, isUpdate, c)
                }

                override fun onReqFailed(code: Int, message: String?) {
                    onPublishSuccess(b, isUpdate, c)
                }

            })
        } else {
            onPublishSuccess(b, isUpdate, c)
        }
    }

    /**
     * A response without an article only dismisses the progress indicator and keeps the screen
     * open. A publish toasts, posts topic_update or topic_create, notifies the one-shot
     * addArticleListener and clears it, posts ArticleEvent(1) and tracks the event; a draft save
     * only toasts. Then the callback runs, or the activity finishes.
     */
    private fun onPublishSuccess(result: ArticleCreateWrapper?, isUpdate: Boolean? = false, callback: (() -> Unit)? = null) {
        dismissProgress()
        if (result?.getArticle() == null) return
        if (!this.savingDraft) {
            ToastUtils.showSuccessToast(R.string.common_comment_success)
            val article = result.getArticle()
            article.setNeedAnim(true)
            if (isUpdate == true) {
                AppUtils.postEvent("topic_update", article)
            } else {
                AppUtils.postEvent("topic_create", article)
            }
            if (CommentDialogHelper.addArticleListener != null) {
                CommentDialogHelper.addArticleListener!!.onArticleAdded(article)
                CommentDialogHelper.addArticleListener = null
            }
            EventBus.getDefault().post(ArticleEvent(1))
            trackTopicCreate()
        } else {
            ToastUtils.showToast(R.string.common_save_success)
        }
        if (callback != null) {
            callback()
        } else {
            finish()
        }
    }

    /**
     * Skipped when no interaction source was passed in.
     */
    private fun trackTopicCreate() {
        if (TextUtils.isEmpty(interactionSourceName)) return
        TrackHelper.track(targetId, interactionSourceName, "\u53d1\u957f\u6587", null, null)
    }

    /**
     * Unregisters from EventBus and destroys the web view. A still-set addArticleListener is told
     * the flow has ended, then cleared, so it is not kept past this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        webView.destroy()
        if (CommentDialogHelper.addArticleListener != null) {
            CommentDialogHelper.addArticleListener!!.onCompleted()
        }
        CommentDialogHelper.addArticleListener = null
    }

    /**
     * Switches the window to resize for the keyboard and toggles the soft input, which hides it if
     * it is already shown. Then it focuses the web view.
     */
    private fun focusEditor() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        (getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager)?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        webView.requestFocus()
    }

    /**
     * When leaving for good, empties the editor and detaches the web view from the layout.
     */
    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            setEditorContent("", "");  //置空编辑器内容
            mBinding.webContainer.removeView(webView)
        }
    }

    /**
     * The draft badge is refreshed on every resume, so returning from the draft screen updates it.
     */
    override fun onResume() {
        super.onResume()
        refreshDraftBadge()
    }

    /**
     * The badge is hidden only when the server reports exactly 0 drafts. A null result shows it,
     * and a failure leaves it as it was.
     */
    private fun refreshDraftBadge() {
        NewsStockApi.instance.getTopicCount().enqueue(object : RequestCallback<TopicCountInfo>() {
            override fun onReqSuccess(result: TopicCountInfo?) {
                mBinding.draftBadge.visibility = if (result != null && result.getDraft() == 0) View.INVISIBLE else View.VISIBLE
            }

            override fun onReqFailed(code: Int, message: String?) {}
        })
    }

    /**
     * Shows a topic tip bubble above the given view. Because it may run after a delay, a destroyed
     * or finishing activity is skipped.
     */
    class TopicTipListener (private val activity: LongRichEditActivity, private val view: View) : TipListener {
        override fun onTipShown(tip: TopicTip, config: TipConfig) {
            if (activity.isDestroyed || activity.isFinishing) {
                return
            }

            // The bubble uses the brand color, sits above the view, and stays for the duration
            // given by the config.
            TipTool.Builder(view).apply {
                setBackground(TipBackground(SkinCompatResources.getColor(activity.context, R.color.brand_100)))
                setGravity(Gravity.TOP, 0, 0)
                setText(tip.getTip())
                setDuration(config.getDuration())
            }.build().show()
        }
    }

    override fun onBackPressed() {
        cancel()
    }

    /**
     * Request 255 with OK inserts the returned stock as a tag. Request 999 with result 1000 loads
     * a draft: its content fills the editor, its license (null as 0) and payment replace the
     * current ones, and draftLoaded is set. Request 241 with OK opens the order chooser for the
     * returned stock.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 255 && resultCode == Activity.RESULT_OK && data != null) {
            appendStockTag(data.getSerializableExtra("stock") as BaseStock?)
        } else if (resultCode == 1000 && requestCode == 999) {
            draftArticle = data?.getParcelableExtra<Article>("draft")
            setEditorContent(draftArticle?.getTitle(), draftArticle?.getBody())
            paymentEntity.updateLicense(draftArticle?.getLicense() ?: 0)
            draftArticle?.getPayment()?.let { paymentEntity.updatePayment(it) }
            draftLoaded = true
        } else if (requestCode == 241 && resultCode == Activity.RESULT_OK && data != null) {
            val stock = data.getSerializableExtra("stock") as Stock?
            stock?.run {
                showOrderChooser(this)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stockTradeChecker = StockTradeChecker()
    }

    /**
     * Reads stocksCount from the editor's answer; a non-JSON answer or a missing key counts as 0.
     */
    private fun queryStocksCount(callback: (Int) -> Unit) {
        val msg = JsonBuilder2.reset().put("type", "getStocksCount").getJson()
        webView.callHandler("lbEditor", arrayOf(msg)) { data ->
            val obj = data as? JSONObject
            val count = if (obj != null && obj.has("stocksCount")) {
                obj.get("stocksCount").toString().toSafeInt()
            } else 0
            callback(count)
        }
    }

    /**
     * Nothing is shown when the toolbar has no topic view.
     */
    private fun showTopicTip(activity: LongRichEditActivity) {
        val view = activity.editToolBar.topicView ?: return
        TopicTipHelper.showTip("WriteTopicPage", TopicTipListener(activity, view))
    }

    /**
     * Type 0 opens the order-card flow and type 1 prepares the position panel; other values do
     * nothing.
     */
    class TradeSuccessListener(private val type: Int, private val activity: LongRichEditActivity) : TradeService.TradeVerifyListener {
        override fun onSuccess() {
            if (type == 0) {
                activity.openTradeStock()
            } else if (type == 1) {
                activity.prepareStockPosition()
            }
        }
    }

    // Fills in the measured height and hands the assembled image json to the caller.
    private class ShareImageCallback(
        private val stockDetails: com.alibaba.fastjson.JSONObject,
        private val imageArray: JSONArray,
        private val result: com.alibaba.fastjson.JSONObject,
        private val clickListener: SizeCallback
    ) : SizeCallback {
        /**
         * Completes the image entry with the measured height (the width was already set) and
         * passes the whole object on as a JSON string, for example
         * {"images":[{...,"width":295,"height":196}]}.
         */
        override fun onSize(height: Int, jsonString: String?) {
            stockDetails["height"] = height
            imageArray.add(stockDetails)
            result["images"] = imageArray
            clickListener.onSize(height, result.toJSONString())
        }
    }

}
