/*
 * Makes a web view's text-selection action mode show an app-supplied list of titles instead of the
 * stock items, and reports the chosen title and the selected text to a listener. Both
 * startActionMode overloads wrap the system callback in ActionModeCallbackWrapper. When the mode
 * is prepared, the wrapper rebuilds the menu through applyCustomMenu, which also stores the mode
 * in actionMode. When a custom title is clicked, a script reads the page selection and calls back
 * through the interface registered as CustomMenuJSInterface, which forwards to selectListener; the
 * mode is finished 200 ms later.
 */
package com.melritec.common.webview

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ActionMode
import android.view.ActionMode.Callback
import android.view.ActionMode.Callback2
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.JavascriptInterface

class PortAiCustomActionWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LBWebView(context, attrs, 0, false) {

    /**
     * Set by applyCustomMenu and cleared by finishActionMode; it holds the mode whose menu was
     * last rebuilt.
     */
    private var actionMode: ActionMode? = null
    private var selectListener: ActionSelectListener? = null
    /**
     * If this list is empty, onPrepareActionMode keeps the stock menu. onActionItemClicked also
     * uses it to tell custom items from stock ones by exact title match.
     */
    private var customMenuList: MutableList<String> = mutableListOf()

    companion object {
        private const val jsInterfaceName = "CustomMenuJSInterface"
    }

    init {
        // Registered at construction so the script built in evaluateSelectedText can reach
        // callback under this name; the two names must stay equal.
        addJavascriptInterface(CustomMenuJsInterface(this), jsInterfaceName)
    }

    private fun wrapCallback(callback: ActionMode.Callback): ActionMode.Callback {
        return ActionModeCallbackWrapper(callback, this)
    }

    /**
     * Forwards every call to the wrapped callback except clicks on custom titles and menu
     * preparation, which it handles itself.
     */
    class ActionModeCallbackWrapper : Callback2 {
        private val callback: Callback
        private val view: PortAiCustomActionWebView

        constructor(callback: Callback, view: PortAiCustomActionWebView) : super() {
            this.callback = callback
            this.view = view
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            // An item with no title cannot match a custom entry, so it goes straight to the
            // wrapped callback.
            if (item == null || TextUtils.isEmpty(item.title))
                return callback.onActionItemClicked(mode, item)
            if (view.customMenuList.contains(item.title.toString())) {
                try {
                    view.evaluateSelectedText(item.title.toString())
                    // Finishing is posted 200 ms later on the view's handler, so this click
                    // returns before the mode closes.
                    view.postDelayed({
                        dismissActionMode(view)
                    }, 200)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The click counts as handled even if evaluation threw, so the wrapped callback
                // never receives custom items.
                return true
            }
            return callback.onActionItemClicked(mode, item)
        }

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return callback.onCreateActionMode(mode, menu)
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            callback.onDestroyActionMode(mode)
        }

        override fun onGetContentRect(mode: ActionMode?, view: View?, outRect: Rect?) {
            // Only Callback2 declares onGetContentRect; a plain Callback gets the default
            // Callback2 implementation.
            if (callback is Callback2) {
                callback.onGetContentRect(mode, view, outRect)
            } else {
                super.onGetContentRect(mode, view, outRect)
            }
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu): Boolean {
            // The wrapped callback's result is ignored and true is always returned, so the mode is
            // shown in every case.
            callback.onPrepareActionMode(mode, menu)
            if (view.customMenuList.isNotEmpty()) {
                view.applyCustomMenu(mode)
                // in group 0 only the items whose intent points at this app's package stay visible
                for (i in 0 until menu.size()) {
                    val menuItem = menu.getItem(i)
                    if (menuItem.groupId == 0) {
                        val intent = menuItem.intent
                        val componentName = intent?.component
                        // applyCustomMenu gives every added item an intent whose component package
                        // is this app's package, so all custom items pass this test.
                        menuItem.isVisible = (componentName != null
                                && view.context.packageName == componentName.packageName)
                    } else {
                        menuItem.isVisible = true
                    }
                }
            }
            return true
        }

        private fun dismissActionMode(view: PortAiCustomActionWebView) {
            view.finishActionMode()
        }
    }

    /**
     * A null list is ignored and the previous titles stay. Otherwise the titles are copied into
     * customMenuList, so later changes to the caller's list have no effect.
     */
    fun setCustomMenuList(menuList: List<String>?) {
        if (menuList == null) {
            return
        }
        customMenuList.clear()
        customMenuList.addAll(menuList)
    }

    /**
     * Clears the whole menu and adds one item per title, in list order, all with group, id and
     * order 0. For example, titles ["Ask", "Copy"] give exactly two items. Returns the same mode,
     * or null for null.
     */
    private fun applyCustomMenu(actionMode: ActionMode?): ActionMode? {
        actionMode?.run {
            val menu: Menu = this.menu
            val removedMenuItems: MutableList<MenuItem> = mutableListOf()
            for (i in 0 until menu.size()) {
                removedMenuItems.add(menu.getItem(i))
            }
            menu.clear()
            for (i in 0 until customMenuList.size) {
                val intent = Intent()
                // onPrepareActionMode compares only the package part of this component.
                intent.component = ComponentName(context.packageName, "")
                menu.add(0, 0, 0, customMenuList[i]).intent = intent
            }
            this@PortAiCustomActionWebView.actionMode = actionMode
        }
        return actionMode
    }


    override fun startActionMode(callback: ActionMode.Callback): ActionMode {
        return super.startActionMode(wrapCallback(callback))
    }


    override fun startActionMode(callback: ActionMode.Callback, type: Int): ActionMode {
        return super.startActionMode(wrapCallback(callback), type)
    }


    fun setActionSelectListener(actionSelectListener: ActionSelectListener?) {
        this.selectListener = actionSelectListener;
    }


    private inner class CustomMenuJsInterface(mContext: PortAiCustomActionWebView) {
        var mContext: PortAiCustomActionWebView

        init {
            this.mContext = mContext
        }

        @JavascriptInterface
        fun callback(value: String?, title: String?) {
            // The script passes the text first and the title second; the listener receives them in
            // the opposite order. JavascriptInterface methods run on the WebView's bridge thread,
            // not the main thread.
            selectListener?.onActionSelected(title, value)
        }
    }

    private fun evaluateSelectedText(title: String) {
        // The script tries three selection APIs in turn and passes whatever it gets to the
        // registered interface along with the title. txt stays undefined if none of the APIs
        // exists.
        evaluateJavascript("javascript:(function getSelectedText() {var txt;var title = \"" + title + "\";" +
                "if (window.getSelection) {" +
                "txt = window.getSelection().toString();" +
                "} else if (window.document.getSelection) {" +
                "txt = window.document.getSelection().toString();" +
                "} else if (window.document.selection) {" +
                "txt = window.document.selection.createRange().text;" +
                "}" +
                "CustomMenuJSInterface.callback(txt,title);" +
                "})()", null)
    }

    private fun finishActionMode() {
        // Does nothing when no mode was stored. Clearing the field afterwards stops a finished
        // mode from being finished again.
        actionMode?.finish()
        actionMode = null
    }


}
