package com.melritec.common.kotlin.extends_

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/** A view looked up by id on first use. */
fun <V : View> Activity.bindView(id: Int): Lazy<V> = lazy(LazyThreadSafetyMode.NONE) { findViewById<V>(id)!! }

/** The same as bindView (the form some pages use). */
fun <V : View> Activity.viewFind(id: Int): Lazy<V> = bindView(id)

fun <V : View> View.bindView(id: Int): Lazy<V> = lazy(LazyThreadSafetyMode.NONE) { findViewById<V>(id)!! }

/** The same, for callers that hand the view in (its JVM name differs from the extension's, whose signature it shares). */
@JvmName("bindViewOf")
fun <V : View> bindView(view: View, id: Int): Lazy<V> = view.bindView(id)

fun <V : View> Dialog.bindView(id: Int): Lazy<V> = lazy(LazyThreadSafetyMode.NONE) { findViewById<V>(id)!! }

fun <V : View> Fragment.bindView(id: Int): Lazy<V> = lazy(LazyThreadSafetyMode.NONE) { requireView().findViewById<V>(id)!! }

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): Lazy<V> = lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<V>(id)!! }

fun <V : View> Activity.lazyFindView(id: Int): Lazy<V> = bindView(id)

fun <V : View> View.lazyFindView(id: Int): Lazy<V> = bindView(id)

fun <V : View> Fragment.lazyFindView(id: Int): Lazy<V> = bindView(id)

fun <V : View> Activity.findViewLazy(id: Int): Lazy<V> = bindView(id)

fun <V : View> View.findViewLazy(id: Int): Lazy<V> = bindView(id)

fun <V : View> Fragment.findViewLazy(id: Int): Lazy<V> = bindView(id)

/** The child view with [id]. */
fun <T : View> View.findView(id: Int): T = findViewById<T>(id)!!

/** The child view [id], looked up on first use (a view's own layout is inflated in its init). */
fun <T : View?> View.lazyView(id: Int): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(id) as T }

/** A child view of this view, looked up by id on first use. */
fun <V : View> View.id(id: Int): Lazy<V> = bindView(id)

/** A drawable (or mipmap) of the app by name; 0 when there is none. */
fun toResId(name: String): Int {
    val context = appcontext.AppContextHolder.getContext()
    return context.resources.getIdentifier(name, "drawable", context.packageName)
        .takeIf { it != 0 } ?: context.resources.getIdentifier(name, "mipmap", context.packageName)
}

/** This drawable (mutated) tinted with the skin's colour [colorRes]. */
fun android.graphics.drawable.Drawable.tint(colorRes: Int): android.graphics.drawable.Drawable = mutate().applyTint(colorRes)

/** Shows the image at url (ImageLoader). */
fun ImageView.loadImage(url: String) = com.melritec.core.image.ImageLoader.loadImage(this, url)
fun ImageView.loadImagePath(path: String?) = com.melritec.core.image.ImageLoader.load(this, path)

/** The colour resource [colorRes] in this view's context. */
fun View.colorCompat(colorRes: Int): Int = androidx.core.content.ContextCompat.getColor(context, colorRes)
