/*
 * Shows one operational activity card built from an OperationalActivitiesInfo. loadData stores the
 * info and applySkin re-renders it, and both go through applyData, which hides the card when the
 * info is null or its state is outside 0..4. State 1 shows the ongoing layout: a reward marquee
 * and up to two progress entries, which addProgressList hands to addProgress. addProgress picks a
 * text, step, overlay or NorProgressView per entry, and every one of these is appended to
 * groupProgress. Any other state shows one, two or up to five reward icons, while resume keeps a
 * lifecycle flag so a later render can restart the marquee with it.
 */
package com.melritec.account.mvvm.ui.widget.mine

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melritec.account.R
import com.melritec.account.databinding.LayoutAccountOperationalActivitiesBinding
import com.melritec.account.mvp.model.entity.OperationalActivitiesInfo
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.core.image.ImageLoader
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.TextViewUtils
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout
import unnamed.goneAll
import unnamed.onClick
import unnamed.visibleAll

/**
 * ## 运营 Banner 的 View
 *
 */
class OperationalActivitiesView(
  context: Context,
  attrs: AttributeSet?,
) : SkinCompatLinearLayout(context, attrs) {

  /**
   * Inflated with attachToRoot false and then added by hand in init, so the inflated root sits
   * inside this layout as its only child.
   */
  private val binding: LayoutAccountOperationalActivitiesBinding

  /**
   * Last value given to loadData, kept so that applySkin can redraw the same data after a skin
   * change.
   */
  private var info: OperationalActivitiesInfo? = null
  /**
   * Last value given to resume, applied to the marquee on every ongoing render because setImages
   * may run after resume was called.
   */
  private var isResumed = false
  /**
   * Created once and reused, so repeated renders do not add another spacing decoration to
   * moreBonus each time, which would stack the offsets.
   */
  private var itemDecoration: RecyclerView.ItemDecoration? = null

  init {
    binding = LayoutAccountOperationalActivitiesBinding
      .inflate(LayoutInflater.from(context), this, false)
    addView(binding.root)
    setPadding(0, 0, 0, DensityUtils.dp2px(12f))
    // Stays hidden until loadData supplies an info whose state is in the accepted range.
    visibility = View.GONE
  }

  /**
   * A skin change re-runs the whole render, so colors read through SkinCompatResources in the step
   * progress are fetched again.
   */
  override fun applySkin() {
    applyData()
  }

  /**
   * 加载数据
   */
  fun loadData(data: OperationalActivitiesInfo?) {
    info = data
    applyData()
  }

  /**
   * 生命周期
   */
  fun resume(resumed: Boolean) {
    binding.marqueeRewards.resume(resumed)
    isResumed = resumed
  }

  /**
   * 渲染
   */
  private fun applyData() {
    val info = info
    // Only states 0 to 4 render; a null info, -1 or 5 hides the card.
    if (info == null || info.state < 0 || info.state > 4) {
      visibility = View.GONE
      return
    }

    visibility = View.VISIBLE
    // The click listener is rebuilt on each render so it always carries the current info.
    onClick { ClickAction(info) }

    // Every optional part is hidden first, because the same view is rendered again on each load
    // and each skin change, and the branches below only turn parts on.
    goneAll(binding.tvBonusTitle, binding.tvBonusDesc, binding.oneBonus, binding.twoBonus, binding.moreBonus)
    goneAll(binding.layoutOngoing, binding.groupProgress)

    binding.tvTitle.text = info.title
    binding.tvRewardExtra.text = info.rewardExtra
    binding.tvRewardExtra.visibility = if (info.rewardExtra.isNullOrEmpty()) View.GONE else View.VISIBLE

    // Both counts are capped: 7 rewards give 5 and 3 progress entries give 2; a null list counts
    // as 0.
    val rewardsCount = CollectionUtils.size(info.reward_info?.rewards)
      .coerceAtMost(CONFIG_MAX_ICON)
    val progressCount = CollectionUtils.size(info.progress?.data)
      .coerceAtMost(CONFIG_MAX_PROGRESS)

    // State 1 is the ongoing case and returns before the reward-icon branches, so it never shows
    // the bonus layouts.
    if (info.state == 1) {
      visibleAll(binding.layoutOngoing)
      binding.tvOngoingTitle.text = info.reward_info?.title
      binding.tvOngoingDesc.text = info.reward_info?.description
      binding.marqueeRewards.setImages(info.reward_info?.rewards?.map { it.image })
      // Reapplies the stored lifecycle flag so new images start or stay paused to match the host.
      binding.marqueeRewards.resume(isResumed)
      // The progress builders only append views, so old rows are removed first; otherwise each
      // render would add duplicates.
      binding.groupProgress.removeAllViews()
      if (progressCount > 0) {
        binding.groupProgress.visibility = View.VISIBLE
        addProgressList(info, progressCount)
      }
      return
    }

    // The capped count picks the layout: 0 shows only title and extra, 1 uses oneBonus, 2 uses
    // twoBonus, and 3 to 5 fill the horizontal moreBonus list.
    when (rewardsCount) {
      0 -> return
      1 -> {
        visibleAll(binding.tvBonusTitle, binding.tvBonusDesc)
        binding.tvBonusTitle.text = info.reward_info.title
        binding.tvBonusDesc.text = info.reward_info.description
        binding.oneBonus.visibility = View.VISIBLE
        // Dims the icon block for finished states 3 and 4.
        applyStateAlpha(binding.oneBonus, info)
        TextViewUtils.applyStyle(binding.tvOneBonus)
        info.reward_info?.rewards?.get(0)?.let {
          ImageLoader.load(binding.ivOneBonus, it.image, R.mipmap.common_ic_app_logo)
          binding.tvOneBonus.text = it.title
        }
        return
      }
      2 -> {
        visibleAll(binding.tvBonusTitle, binding.tvBonusDesc)
        binding.tvBonusTitle.text = info.reward_info.title
        binding.tvBonusDesc.text = info.reward_info.description
        binding.twoBonus.visibility = View.VISIBLE
        applyStateAlpha(binding.twoBonus, info)
        TextViewUtils.applyStyle(binding.tvBonusTitle)
        TextViewUtils.applyStyle(binding.tvTwoBonusFirst)
        TextViewUtils.applyStyle(binding.tvTwoBonusSecond)
        info.reward_info?.rewards?.get(0)?.let {
          ImageLoader.load(binding.ivTwoBonusFirst, it.image, R.mipmap.common_ic_app_logo)
          binding.tvTwoBonusFirst.text = it.title
        }
        info.reward_info?.rewards?.get(1)?.let {
          ImageLoader.load(binding.ivTwoBonusSecond, it.image, R.mipmap.common_ic_app_logo)
          binding.tvTwoBonusSecond.text = it.title
        }
        return
      }
      else -> {
        visibleAll(binding.tvBonusTitle, binding.tvBonusDesc)
        binding.tvBonusTitle.text = info.reward_info.title
        binding.tvBonusDesc.text = info.reward_info.description
        binding.moreBonus.visibility = View.VISIBLE
        applyStateAlpha(binding.moreBonus, info)
        binding.moreBonus.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        if (itemDecoration == null) {
          DimenUtils.dp2px(8f).let { m ->
            val decoration = object : RecyclerView.ItemDecoration() {
              override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
              ) {
                // 除最后一项外，每项右侧留出间距
                val position = parent.getChildAdapterPosition(view)
                // With 4 items, positions 0 to 2 get a right offset of m and position 3 gets 0; a
                // view with no adapter position (-1) also gets 0.
                outRect.right = if (position in 0 until state.itemCount - 1) m else 0
              }
            }
            itemDecoration = decoration
            binding.moreBonus.addItemDecoration(decoration)
          }
        }
        // A new adapter is set on each render with at most five image urls, so the list always
        // matches the current rewards.
        binding.moreBonus.adapter =
            IconTextAdapter(info.reward_info?.rewards?.take(CONFIG_MAX_ICON)?.map { it.image })
      }
    }
  }

  /**
   * 添加进度
   */
  private fun addProgressList(data: OperationalActivitiesInfo, progressCount: Int) {
    // Nothing is added unless there is at least one entry and the first one is non-null.
    if (progressCount < 1 || data.progress.data[0] == null) {
      return
    }

    // A single entry goes straight into groupProgress (newContainer false) with full-width params,
    // so step segments spread across the whole row.
    if (progressCount == 1) {
      binding.groupProgress.orientation = LinearLayout.HORIZONTAL
      addProgress(data.progress.data[0], newContainer = false, isVertical = true, isFirst = true)
      return
    }

    // With two entries, isMixVertical stacks them with an 8dp top gap on the second one; otherwise
    // they sit side by side with equal weight and an 8dp left gap on the second one.
    binding.groupProgress.orientation = if (data.isMixVertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
    binding.groupProgress.gravity = if (data.isMixVertical) Gravity.LEFT
    else Gravity.CENTER_VERTICAL or Gravity.LEFT
    for (i in 0 until progressCount) {
      addProgress(data.progress.data[i], newContainer = true, isVertical = data.isMixVertical, isFirst = i == 0)
    }
  }

  private fun addProgress(data: OperationalActivitiesInfo.ProgressBean,
                          newContainer: Boolean = false,
                          isVertical: Boolean = false,
                          isFirst: Boolean = false) {
    // Style 1 needs at least two nodes (a start node plus one segment), so with fewer it falls
    // back to the text form; styles other than 1, 2 and 3 also use the text form.
    when (data.style) {
      1 -> {
        if (CollectionUtils.size(data.progress_nodes) < 2) {
          addTextProgress(data, isVertical, isFirst)
        } else {
          addStepProgress(data, newContainer, isVertical, isFirst)
        }
      }
      2 -> {
        addOverlayProgress(data, isVertical, isFirst)
      }
      3 -> {
        addNorProgress(data, isVertical, isFirst)
      }
      else -> {
        addTextProgress(data, isVertical, isFirst)
      }
    }
  }

  private fun addNorProgress(data: OperationalActivitiesInfo.ProgressBean,
                             isVertical: Boolean = false,
                             isFirst: Boolean = false) {
    val progressView = NorProgressView(context, null)
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; a horizontal row uses width 0 with weight 1 so
    // siblings share the width equally. The margins follow the same rule as newLayoutParams.
    val params = if (isVertical) LayoutParams(-1, -2)
    else LayoutParams(0, -2, 1f)
    params.topMargin = if (isFirst || !isVertical) 0 else DimenUtils.dp2px(8f)
    params.leftMargin = if (isFirst || isVertical) 0 else DimenUtils.dp2px(8f)
    progressView.layoutParams = params
    val totalProgress = data.totalProgress
    progressView.setProgress(data.current_value, totalProgress)
    // The end label shows the raw counts, for example "3/10".
    progressView.setStartEnd(data.description, "${data.current_value}/$totalProgress")
    binding.groupProgress.addView(progressView)
  }

  private fun addOverlayProgress(data: OperationalActivitiesInfo.ProgressBean,
                                 isVertical: Boolean = false,
                                 isFirst: Boolean = false) {
    val progressView = OverlayProgressView(context, null)
    val params = if (isVertical) LayoutParams(-1, -2)
    else LayoutParams(0, -2, 1f)
    params.topMargin = if (isFirst || !isVertical) 0 else DimenUtils.dp2px(8f)
    params.leftMargin = if (isFirst || isVertical) 0 else DimenUtils.dp2px(8f)
    progressView.layoutParams = params
    progressView.setText(data.description).setProgress(data.current_value, data.totalProgress)
    binding.groupProgress.addView(progressView)
  }

  private fun addStepProgress(data: OperationalActivitiesInfo.ProgressBean,
                              newContainer: Boolean = true,
                              isVertical: Boolean = false,
                              isFirst: Boolean = false) {
    // Null or empty nodes add nothing, not even an empty container.
    val stepList = data.progress_nodes ?: return
    if (stepList.isEmpty()) return
    // A new container keeps the segments of each entry in their own horizontal row, so two step
    // entries do not merge into one; with a single entry the segments go directly into
    // groupProgress.
    val container = if (newContainer) {
      LinearLayout(context).also {
        it.layoutParams = newLayoutParams(isVertical, isFirst)
        it.orientation = LinearLayout.HORIZONTAL
        binding.groupProgress.addView(it)
      }
    } else {
      binding.groupProgress
    }
    // 只有第一个超过当前值的节点按区间比例显示部分进度
    var lastReached = false
    // Node 0 only supplies the start label. Each later node becomes one segment running from the
    // previous node to it, labelled with its own title at the end, and only the first segment also
    // shows node 0's title at its start.
    stepList[0].title.let { headerText ->
      stepList.forEachIndexed { index, it ->
        if (index == 0) {
          return@forEachIndexed
        }
        val percent: Float
        val stepView = StepProgressView(context, null)
        stepView.layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
        container.addView(stepView)
        stepView.setStartEnd(if (index == 1) headerText else null, it.title)
        // Example with node values 0, 10, 20, 30 and current 15: segment 1 is full since 10 < 15,
        // segment 2 gives (15-10)/10 = 0.5 and sets lastReached, and segment 3 is 0. With current
        // 20, segment 2 is full through the equal case and segment 3 is 0.
        when {
          it.value < data.current_value -> {
            percent = 1.0f
          }
          it.value == data.current_value -> {
            percent = 1.0f
            lastReached = true
          }
          lastReached -> {
            percent = 0f
          }
          else -> {
            val prev = stepList[index - 1]
            if (prev.value < data.current_value) {
              val interval = it.value - prev.value
              if (interval > 0) {
                percent = (data.current_value - prev.value).toFloat() / interval
                lastReached = true
              } else {
                percent = 0f
                lastReached = true
              }
            } else {
              // The previous node has not been passed either, for example when current is 0, so
              // this segment stays empty.
              percent = 0f
            }
          }
        }
        stepView.setProgress(percent)
        // Node state 1 gets text_color_1 and every other state text_color_3, both resolved through
        // skin resources so they follow the active skin.
        stepView.getEndTextView().setTextColor(
          SkinCompatResources.getColor(
            context,
            if (it.state == 1) R.color.text_color_1
            else R.color.text_color_3
          )
        )
        // The icon follows the node state: 1 finish, 2 success, 3 fail, anything else normal.
        stepView.getIconView().setImageResource(
          when (it.state) {
            1 -> R.mipmap.account_icon_progress_finish
            2 -> R.mipmap.account_icon_progress_success
            3 -> R.mipmap.account_icon_progress_fail
            else -> R.mipmap.account_icon_progress_normal
          }
        )
      }
    }
  }

  /**
   * The text view wraps its content inside a LinearLayout that uses newLayoutParams, so it takes
   * the same slot size and margins as the other progress kinds.
   */
  private fun addTextProgress(
    data: OperationalActivitiesInfo.ProgressBean,
    isVertical: Boolean = false,
    isFirst: Boolean = false,
  ) {
    LinearLayout(context, null).also {
      it.layoutParams = newLayoutParams(isVertical, isFirst)
      TextProgressView(context, null).also { view ->
        view.layoutParams = LayoutParams(-2, -2)
        view.setText(data.description)
        view.setProgress(data.current_value, data.totalProgress)
        it.addView(view)
      }
      binding.groupProgress.addView(it)
    }
  }

  /**
   * States 3 and 4 are drawn at 40% opacity and all others at full; state 1 never gets here
   * because it returns earlier.
   */
  private fun applyStateAlpha(view: View, data: OperationalActivitiesInfo) {
    when (data.state) {
      3,
      4 -> {
        view.alpha = 0.4f
      }
      else -> {
        view.alpha = 1f
      }
    }
  }

  /**
   * Shared slot params: vertical gives full width and an 8dp top margin on every slot but the
   * first; horizontal gives width 0 with weight 1 and an 8dp left margin on every slot but the
   * first.
   */
  private fun newLayoutParams(isVertical: Boolean = false, isFirst: Boolean = false) =
      (if (isVertical) LinearLayout.LayoutParams(-1, -2)
      else LinearLayout.LayoutParams(0, -2, 1f)).also {
        it.topMargin = if (isFirst || !isVertical) 0 else DimenUtils.dp2px(8f)
        it.leftMargin = if (isFirst || isVertical) 0 else DimenUtils.dp2px(8f)
      }

  companion object {
    /**
     * Caps for reward icons and progress entries; they are applied to the counts in applyData and
     * to the adapter list.
     */
    private const val CONFIG_MAX_ICON = 5
    private const val CONFIG_MAX_PROGRESS = 2
  }
}
