/*
 * Declares the editor's tool buttons as enum constants, so their order here is the order values()
 * returns. Each carries a string resource for its title, a drawable name, an optional description,
 * an action key and a colour.
 */
package com.melritec.libcomment.entity

import android.graphics.Color
import com.melritec.libcomment.R

/** The long-post editor's tool bar buttons, in order: title, icon (drawable name), description, action, colour. */
enum class ToolsEnum(val text: Int, val src: String, val des: String?, val action: String, val color: Int) {
    /**
     * Every constant has no description and dark grey colour; only title, icon and action differ.
     */
    IMAGE(R.string.comment_tool_image, "comment_tool_image", null, "image", Color.DKGRAY),
    STOCK(R.string.comment_tool_stock, "comment_tool_stock", null, "stock", Color.DKGRAY),
    TOPIC(R.string.comment_tool_topic, "comment_tool_topic", null, "topic", Color.DKGRAY),
    MENTION(R.string.comment_tool_mention, "comment_tool_mention", null, "mention", Color.DKGRAY),
    FORMAT(R.string.comment_tool_format, "comment_tool_format", null, "format", Color.DKGRAY),
    LINK(R.string.comment_tool_link, "comment_tool_link", null, "link", Color.DKGRAY),
    /**
     * Here and in ORDER the action key is not the lower-case constant name: "common_position" and
     * "show_order".
     */
    POSITION(R.string.comment_tool_position, "comment_tool_position", null, "common_position", Color.DKGRAY),
    ORDER(R.string.comment_tool_order, "comment_tool_order", null, "show_order", Color.DKGRAY)
}
