/*
 * Binds each user to a square ImageView of 20 dp, loading the avatar through Glide with a circle
 * crop, and reports taps to the callback given to setOnItemClickListener. setNewData swaps the
 * backing list and rebinds every row.
 */
package com.melritec.libcomment.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melritec.common.global.entity.User

/** A row of small round avatars of [users]; a tap on one tells the item listener. */
class TopicStockMiniAvatarAdapter(private var users: List<User>) : RecyclerView.Adapter<TopicStockMiniAvatarAdapter.Holder>() {

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    /**
     * Null until setOnItemClickListener is called, so taps before then do nothing; a later call
     * replaces the listener.
     */
    private var itemClick: ((User, RecyclerView.ViewHolder, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // 20 dp in whole pixels, truncated: at density 2.625 this is 52.5, so 52.
        val size = (20 * parent.resources.displayMetrics.density).toInt()
        return Holder(ImageView(parent.context).apply { layoutParams = RecyclerView.LayoutParams(size, size) })
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        Glide.with(holder.image).load(users[position].avatar).apply(RequestOptions.circleCropTransform()).into(holder.image)
        // The lambda captures the position of this bind and passes it with the user at that index
        // of the current list.
        holder.image.setOnClickListener { itemClick?.invoke(users[position], holder, position) }
    }

    override fun getItemCount() = users.size

    /** Shows [list] in place of the avatars shown. */
    fun setNewData(list: List<User>) {
        users = list
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (User, RecyclerView.ViewHolder, Int) -> Unit) {
        itemClick = listener
    }
}
