package global.longbridge.libpierui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * A list adapter whose rows are data-bound layouts: getLayoutResId(viewType) names the row layout,
 * onCreateBindItem sets up a new row's binding and onBindItem fills it for an item.
 */
abstract class BaseBindingAdapter<B : ViewDataBinding, T>(layoutResId: Int, list: MutableList<T>?) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutResId, list) {

    constructor(list: MutableList<T>?) : this(0, list)

    private var itemClick: ((T?, RecyclerView.ViewHolder, Int) -> Unit)? = null

    /** The row layout; the one given to the constructor unless a subclass picks one per type. */
    open fun getLayoutResId(viewType: Int): Int = layoutResIdOf

    private val layoutResIdOf = layoutResId

    open fun onCreateBindItem(binding: B?) {
    }

    abstract fun onBindItem(binding: B?, item: T?, position: Int, holder: BaseViewHolder?)

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val binding = DataBindingUtil.inflate<B>(LayoutInflater.from(parent.context), getLayoutResId(viewType), parent, false)
        onCreateBindItem(binding)
        return BaseViewHolder(binding.root)
    }

    override fun convert(holder: BaseViewHolder, item: T) {
        val binding = DataBindingUtil.getBinding<B>(holder.itemView)
        val position = holder.bindingAdapterPosition - headerLayoutCount
        onBindItem(binding, item, position, holder)
        itemClick?.let { click -> holder.itemView.setOnClickListener { click(getItemOrNull(position), holder, position) } }
        binding?.executePendingBindings()
    }

    /** A row click: the row's item, its holder and position. */
    fun setOnItemClickListener(listener: (item: T?, holder: RecyclerView.ViewHolder, position: Int) -> Unit) {
        itemClick = listener
    }

    fun isUseEmpty(useEmpty: Boolean) {
        isUseEmpty = useEmpty
    }

    fun setHeaderFooterEmpty(headerWithEmpty: Boolean, footerWithEmpty: Boolean) {
        headerWithEmptyEnable = headerWithEmpty
        footerWithEmptyEnable = footerWithEmpty
    }
}
