/*
 * Shows one image in a large single layout, two images side by side, or three or more rotating
 * through three ImageSwitchers on a timer. The view starts GONE, and setImages picks the layout.
 * For three or more images it installs view factories and starts the loop. The loop only posts
 * while resume(true) is in effect and there are at least three images, and detaching from the
 * window cancels it. loopRunnable switches every image and then reposts itself. scheduleLoop
 * always removes any pending post first, so at most one is queued.
 */
package com.melritec.account.mvvm.ui.widget.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView
import com.melritec.account.R
import com.melritec.account.databinding.ViewAccountImageMarqueeBinding
import com.melritec.core.image.ImageLoader
import com.melritec.core.uitls.CollectionUtils
import skin.support.constraint.SkinCompatConstraintLayout
import unnamed.gone
import unnamed.visible

class ImageMarqueeView(
    context: Context, attrs: AttributeSet?
) : SkinCompatConstraintLayout(context, attrs) {

    private val binding: ViewAccountImageMarqueeBinding = ViewAccountImageMarqueeBinding.inflate(LayoutInflater.from(context), this)

    init {
        visibility = View.GONE
    }

    //当前需要展示的items
    private var images: List<String>? = null
    //展示的时间间隔
    private val intervalMillis = 3_000L
    //展示item
    private var currentIndex = 0
    //页面可见的时候开始循环
    private var resumed = false
    //切换的时间
    private var lastSwitchTime : Long = 0
    //展示的image
    private var switchers: List<ImageSwitcher> = ArrayList()
    //切换到下一组并继续轮询
    private val loopRunnable = Runnable {
        advance()
        scheduleLoop(true)
    }

    /**
     * 切换到下一组图片
     */
    private fun advance() {
        val actual = images
        //当前页面是可见时，显示下一页

        if (visibility != View.VISIBLE || !resumed) {
            return
        }

        //更新下
        actual?.let { actualImages ->
            if (actualImages.isEmpty()) {
                return
            }

            //更新时间
            lastSwitchTime = System.currentTimeMillis()
            switchers.forEach {
                it.visibility = VISIBLE
            }
            // Each switcher loads the image one step past its slot, wrapping by list size. With 4
            // images and currentIndex 2, the list order switcher2, switcher1, switcher0 loads
            // images 3, 0 and 1.
            switchers.forEachIndexed { index, imageSwitcher ->
                val modCount = actualImages.size
                val value = imageSwitcher.nextView
                ImageLoader.loadImage(value as ImageView, actualImages[(currentIndex + index + 1) % modCount], R.mipmap.common_ic_app_logo)
                imageSwitcher.showNext()
            }

            // The index grows without wrapping; only the modulo above keeps reads inside the list.
            currentIndex += 1
            
        }
    }
    
    //发送切换轮询的消息
    private fun scheduleLoop(continueLoop : Boolean, delay: Long = intervalMillis) {
        removeCallbacks(loopRunnable)
        //如果可见，发送消息
        if (!continueLoop || !resumed || CollectionUtils.sizeOf(images) < 3) {
            return
        }
        //判断是否需要延迟
        val currentTime = System.currentTimeMillis()
        val passed = currentTime - lastSwitchTime
        // Keeps the rhythm since the last switch. If resume(true) comes 1200 ms after a switch,
        // the post waits 1800 ms instead of 10 ms. Once 3000 ms or more have passed, the given
        // delay is used.
        val delayMill = if (passed < intervalMillis) {
            intervalMillis - passed
        } else {
            delay
        }
        // A 10 ms floor, so a zero or negative delay still posts with a delay.
        postDelayed(loopRunnable, delayMill.coerceAtLeast(10))
    }

    private fun createImageView(receiver: ImageMarqueeView): View {
        return ImageView(receiver.context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            // -1 is MATCH_PARENT for width and height, so each image fills its switcher.
            layoutParams = FrameLayout.LayoutParams(-1, -1)

        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scheduleLoop(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the pending switch and resets each switcher, hiding its child views.
        scheduleLoop(false)
        switchers.forEach {
            it.reset()
        }
    }

    fun resume(resumed : Boolean) {
        this.resumed = resumed
        // The 10 ms delay makes a resume switch almost at once, unless the last switch was under 3
        // s ago.
        scheduleLoop(resumed, 10)
    }

    fun setImages(images: List<String>?) {
        if (images.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        this.images = images
        // Stops any running loop before the layout changes; only the three-or-more branch starts
        // it again.
        scheduleLoop(false)
        when (images.size) {
            1 -> {
                //1张展示大样式
                binding.apply {
                    gone(switcher0, switcher1, switcher2, layoutDouble)
                    visible(layoutSingle)
                }
                ImageLoader.loadImage(
                    binding.ivMain,
                    images[0],
                    R.mipmap.common_ic_app_logo
                )
            }
            2 -> {
                //两张并排展示
                binding.apply {
                    gone(switcher0, switcher1, switcher2)
                    visible(ivMain, ivExtra)
                }
                ImageLoader.loadImage(
                    binding.ivExtra,
                    images[0],
                    R.mipmap.common_ic_app_logo
                )
                ImageLoader.loadImage(
                    binding.ivMain,
                    images[1],
                    R.mipmap.common_ic_app_logo
                )
            }

            else -> {
                //多组使用轮询
                this.images = images
                binding.apply {
                    gone(layoutSingle, layoutDouble)
                }
                val switcher2 = binding.switcher2
                val switcher1 = binding.switcher1
                val switcher0 = binding.switcher0
                // Reversed order, so switcher2 takes slot 0 and shows the image right after
                // currentIndex.
                val arrayList = arrayListOf(switcher2, switcher1, switcher0)
                switchers = arrayList
                switchers.forEach {
                    // ViewSwitcher.setFactory adds child views, so the childCount check keeps
                    // repeated setImages calls from adding them again.
                    if (it.childCount <= 0) {
                        it.setFactory {
                            createImageView(this)
                        }
                    }
                }
                //开始轮询
                scheduleLoop(true)
            }
        }
    }

}
