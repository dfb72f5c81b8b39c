/*
 * Shows a list of image files as editable pages with a matching thumbnail strip, lets the user
 * crop one page at a time, and finally writes every page's bitmap to temporary storage through
 * FileViewModel. Paths come from the "imgs" intent extra and feed both adapters. A crop is saved
 * through SaveEditCallback into onBitmapResult, which stores it in editedBitmaps by page index. A
 * reset moves the stored bitmap into pendingBitmap so that leaving crop mode can restore it.
 * currentPosition, editMode, clipReset and pendingBitmap are shared by the click handlers and the
 * page listener, and are cleared whenever the page changes.
 */
package com.melritec.search.ui.ocr

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.base.MBaseActivity
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.launch
import com.melritec.common.kotlin.extends_.loadImagePath
import com.melritec.common.kotlin.extends_.tint
import com.melritec.common.utils.ColorUtils
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.viewmodel.FileViewModel
import com.melritec.crop.OnSaveEditListener
import com.melritec.crop.PictureMode
import com.melritec.crop.ui.PictureEditView
import com.melritec.search.R
import com.melritec.search.databinding.AcCropImagesBinding
import com.melritec.search.databinding.ItemCropImgBinding
import global.longbridge.libpierui.adapter.BaseBindingAdapter
import java.io.File
import unnamed.setVisible

@SuppressLint("SetTextI18n", "NotifyDataSetChanged")
class CropImagesActivity : MBaseActivity<AcCropImagesBinding>() {

    companion object {
        const val CROP_REQUEST_CODE_FROM_RECOGNIZE_AGAIN = 997
        const val CROP_REQUEST_CODE_FROM_PICKER = 998
        const val CROP_RESPONSE_CODE = 999

        const val MODE_NORMAL = 1
        const val MODE_CROP = 2

        const val OCR_TEMPORARY_PICTURE = "temporary"

        /**
         * Passes the paths in ImagesExtras, and uses the picker request code unless the caller
         * gives another.
         */
        fun launch(context: Context?, imgs: List<String>?, code: Int = CROP_REQUEST_CODE_FROM_PICKER) {
            launch(context, CropImagesActivity::class.java, code, ImagesExtras(imgs))
        }
    }

    private var currentPosition = 0
    private lateinit var fileViewModel: FileViewModel
    /**- action and button clicked state
     */
    private var editMode = MODE_NORMAL

    private val imagePaths = arrayListOf<String>()
    /**- edited bitmaps by page index, a null value marks a reset clip
     */
    private val editedBitmaps = hashMapOf<Int, Bitmap?>()

    private var clipReset = false
    private var pendingBitmap: Bitmap? = null

    /**
     * Fires when a page makes a new clip, and re-enables h.
     */
    private val autoTouchCropListener = PictureEditView.IOnAutoTouchCropListener {
        //a new clip was made after a reset, so the reset no longer needs to be undone
        clipReset = false
        mBinding.h.setEnabled(true)
    }

    private fun initPager() {
        val pagerAdapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return imagePaths.size
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            override fun instantiateItem(container: ViewGroup, i: Int): Any {
                val imageView = PictureEditView(container.context, null)
                val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                layoutParams.gravity = Gravity.CENTER
                imageView.layoutParams = layoutParams
                imageView.setImageUri(Uri.fromFile(File(imagePaths[i])))
                imageView.setIOnAutoTouchCropListener(autoTouchCropListener)
                // Pages start non-editable; setEditMode enables them only in crop mode.
                imageView.isEnabled = false
                container.addView(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                val imageView = obj as View
                container.removeView(imageView)
            }
        }
        mBinding.b.adapter = pagerAdapter
        // Keeps every page's view alive instead of destroying off-screen pages, because later
        // steps reach pages through getChildAt(index).
        mBinding.b.offscreenPageLimit = imagePaths.size
        mBinding.b.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Drops any pending reset, so a bitmap saved before a reset on one page is never
            // restored onto another page.
            override fun onPageSelected(position: Int) {
                currentPosition = position
                clipReset = false
                pendingBitmap = null
                updatePageIndicator(position)
                updateButtonState(position)
                mBinding.f.adapter?.notifyDataSetChanged()
            }
        })
        mBinding.b.setNoScroll(false)
    }

    override fun getLayoutId() = R.layout.ac_crop_images

    override fun initDataBinding() {
        fileViewModel = getAppViewModel(FileViewModel::class.java)
    }

    override fun initViews() {
        // A missing extra leaves imagePaths empty, so both adapters show nothing.
        val imgs = intent.getStringArrayExtra("imgs") ?: emptyArray()
        imagePaths.addAll(imgs)
        initPager()
        updatePageIndicator(currentPosition)
        mBinding.g.text = imagePaths.size.toString()
        val brandColor = R.color.common_color_new_brand
        mBinding.a.background = DrawableUtils.createShapeDrawable(brandColor, 50.dp)
        val thumbnailAdapter = object : BaseBindingAdapter<ItemCropImgBinding, String>(imagePaths) {
            override fun getLayoutResId(viewType: Int): Int {
                return R.layout.item_crop_img
            }

            override fun onCreateBindItem(binding: ItemCropImgBinding?) {
                binding?.a?.background = DrawableUtils.createShapeDrawable(strokeColor = R.color.common_color_new_brand, strokeWidth = 1.dp)
            }

            override fun onBindItem(binding: ItemCropImgBinding?, item: String?, position: Int, holder: BaseViewHolder?) {
                // A stored non-null crop takes priority over the original file; an entry nulled by
                // a reset falls back to loading the path.
                if (editedBitmaps[position] != null) {
                    binding?.b?.setImageBitmap(editedBitmaps[position])
                } else {
                    binding?.b?.loadImagePath(item)

                }
                // a of the item is visible only for the current position.
                binding?.a?.setVisible(currentPosition == position)
            }

        }
        thumbnailAdapter.setOnItemClickListener { item, _, position ->
            item as String
            // Clicking the thumbnail that is already current does nothing; otherwise any crop in
            // progress is cancelled before switching pages.
            if(position != currentPosition){
                setEditMode(MODE_NORMAL, true)
                currentPosition = position
                updatePageIndicator(currentPosition)
                updateButtonState(currentPosition)
                thumbnailAdapter.notifyDataSetChanged()
            }
        }
        mBinding.e.setImageDrawable(
            DrawableUtils.createStateDrawable(
                ContextCompat.getDrawable(this, R.mipmap.icon_crop_img)!!,
                ContextCompat.getDrawable(this, R.drawable.app_window_close)!!.tint(R.color.white),
                DrawableUtils.StateType.SELECT
            )
        )
        mBinding.h.setTextColor(ColorUtils.createStateColors(R.color.text_color_3, R.color.white))
        mBinding.h.isEnabled = false
        mBinding.f.adapter = thumbnailAdapter
        mBinding.g.background = DrawableUtils.createShapeDrawable(brandColor, 50.dp)
        mBinding.e.setOnClickListener {
            val cropMode = editMode == MODE_CROP
            if (cropMode) {
                if (clipReset) {
                    //leaving crop mode after a reset brings the previous result back
                    onBitmapResult(currentPosition, pendingBitmap, false)
                } else {
                    // Without a reset, h is enabled only if this page already has an entry.
                    mBinding.h.isEnabled = editedBitmaps.containsKey(currentPosition)
                }
            }
            // Toggles the mode, and forces a clip cancel when leaving crop mode.
            setEditMode(if (cropMode) MODE_NORMAL else MODE_CROP, cropMode)
        }
        mBinding.d.setOnClickListener { onBackPressed() }
        //one time just save one edit
        mBinding.c.setOnClickListener {
            // Guards the cast so an index with no child view is skipped.
            if (currentPosition < mBinding.b.childCount) {
                val imageView = mBinding.b.getChildAt(currentPosition) as PictureEditView
                imageView.saveEdit(SaveEditCallback(this))
                setEditMode(MODE_NORMAL)
            }
        }
        //writes the bitmap of every page to the temporary pictures
        mBinding.a.setOnClickListener {
            // The folder name comes from the current time in milliseconds, so saves made in
            // different milliseconds do not share a folder.
            val savePath = "/${System.currentTimeMillis()}"
            val finalBitmaps = arrayOfNulls<Bitmap>(imagePaths.size)
            imagePaths.forEachIndexed { index, _ ->
                finalBitmaps[index] = if (index < mBinding.b.childCount) {
                    (mBinding.b.getChildAt(index) as PictureEditView).getBitmap()
                } else {
                    // Pages without a child view are passed as null bitmaps.
                    null
                }
            }
            fileViewModel.saveBitmaps(OCR_TEMPORARY_PICTURE, savePath, *finalBitmaps, callback = SaveFilesCallback(this@CropImagesActivity))
        }
        mBinding.h.setOnClickListener {
            (mBinding.b.getChildAt(currentPosition) as PictureEditView).resetClip()
            // Marks the page as reset, so a following save is treated as cancelled and does not
            // overwrite the stored crop.
            clipReset = true
            // The key is kept with a null value: the thumbnail then falls back to the original and
            // updateButtonState disables h, while pendingBitmap holds the old crop for restoring.
            // Pages with no entry get no pending bitmap.
            if (editedBitmaps.containsKey(currentPosition)) {
                pendingBitmap = editedBitmaps[currentPosition]
                editedBitmaps[currentPosition] = null
            }
            updateButtonState(currentPosition)
            mBinding.f.adapter?.notifyDataSetChanged()
        }
    }

    /**- receives the bitmap saved from the current page*/
    internal class SaveEditCallback(private val activity: CropImagesActivity) : OnSaveEditListener {
        override fun onEditSaved(bitmap: Bitmap?) {
            // Passes clipReset as the canceled flag.
            activity.onBitmapResult(activity.currentPosition, bitmap, activity.clipReset)
        }
    }

    /**
     * A null bitmap is ignored entirely. With canceled true the bitmap is not stored, but the
     * button state and thumbnails are still refreshed. For example, after a reset on page 2,
     * leaving crop mode calls this with (2, pendingBitmap, false) and puts the old crop back,
     * unless pendingBitmap is null.
     */
    private val onBitmapResult = { index: Int, bitmap: Bitmap?, canceled: Boolean ->
        if (bitmap != null) {
            if (!canceled) {
                //userCanceled action not modify pictureResult
                editedBitmaps[index] = bitmap
            }
            updateButtonState(index)
            mBinding.f.adapter?.notifyDataSetChanged()
        }
    }


    /**
     * Returns early when the mode does not change. With force, every page cancels its clip instead
     * of switching its picture mode. In crop mode, c and h are shown, a is hidden and
     * b.setNoScroll gets true.
     */
    private fun setEditMode(mode: Int, force: Boolean = false) {
        if (editMode == mode) return
        editMode = mode
        val cropMode = editMode == MODE_CROP
        mBinding.e.isSelected = cropMode
        mBinding.a.setVisible(!cropMode)
        mBinding.c.setVisible(cropMode)
        mBinding.h.setVisible(cropMode)
        mBinding.b.setNoScroll(cropMode)
        for (i in 0 until mBinding.b.childCount) {
            (mBinding.b.getChildAt(i) as PictureEditView).run {
                isEnabled = cropMode
                if (force) {
                    cancelClip()
                } else {
                    setMode(if (cropMode) PictureMode.CLIP else PictureMode.NONE)
                }
            }
        }
    }

    private fun updatePageIndicator(position: Int) {
        mBinding.i.text = "${position + 1}/${imagePaths.size}"
        mBinding.b.currentItem = position
    }

    private fun updateButtonState(index: Int) {
        // An entry nulled by a reset counts as not edited.
        mBinding.h.isEnabled = editedBitmaps.containsKey(index) && editedBitmaps[index] != null
    }
}
