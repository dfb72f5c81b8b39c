package com.melritec.common.kotlin.extends_

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.io.Serializable

/**
 * Starts [cls] for a result ([requestCode]) when [context] is an activity, else plainly; each
 * field of [extras] becomes an extra of the same name (a list of strings as a string array).
 */
fun launch(context: Context?, cls: Class<*>, requestCode: Int, extras: Serializable?) {
    context ?: return
    val intent = Intent(context, cls)
    extras?.javaClass?.declaredFields?.forEach { field ->
        if (java.lang.reflect.Modifier.isStatic(field.modifiers)) return@forEach
        field.isAccessible = true
        when (val value = field.get(extras)) {
            is String -> intent.putExtra(field.name, value)
            is List<*> -> intent.putExtra(field.name, value.map { it.toString() }.toTypedArray())
            is Serializable -> intent.putExtra(field.name, value)
        }
    }
    if (context is Activity) context.startActivityForResult(intent, requestCode) else context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** Starts [cls], its intent's extras set by [extras]. */
fun Context.openActivity(cls: Class<*>, extras: Intent.() -> Unit) {
    startActivity(Intent(this, cls).apply(extras))
}

/** Starts [cls] with the extras that [extras] puts in a bundle. */
fun launchActivity(context: Context, cls: Class<*>, extras: Bundle.() -> Unit) {
    context.startActivity(Intent(context, cls).putExtras(Bundle().apply(extras)))
}
