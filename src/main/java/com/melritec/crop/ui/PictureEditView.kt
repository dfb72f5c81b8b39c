package com.melritec.crop.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.melritec.crop.OnSaveEditListener
import com.melritec.crop.PictureMode

/**
 * A picture fitted into the view; in [PictureMode.CLIP] a frame over it whose edges follow a drag.
 * [saveEdit] cuts the picture to the frame; [getBitmap] is the last cut (null while the file is shown as it is).
 */
class PictureEditView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /** Told when a drag has moved the clip frame. */
    fun interface IOnAutoTouchCropListener {
        fun onAutoTouchCrop()
    }

    private var source: Bitmap? = null
    private var saved: Bitmap? = null
    private var showOriginal = false
    private var mode = PictureMode.NONE
    private var listener: IOnAutoTouchCropListener? = null
    /** The frame in the shown picture's pixels. */
    private val frame = RectF()
    private val toView = Matrix()
    private var dragEdges = 0
    private var lastX = 0f
    private var lastY = 0f
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private val shadePaint = Paint().apply { color = 0x99000000.toInt() }

    private fun shown(): Bitmap? = if (showOriginal) source else saved ?: source

    private fun fullFrame() {
        val bitmap = shown() ?: return frame.setEmpty()
        frame.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
    }

    fun setImageUri(uri: Uri) {
        source = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        saved = null
        showOriginal = false
        fullFrame()
        invalidate()
    }

    fun setIOnAutoTouchCropListener(listener: IOnAutoTouchCropListener?) {
        this.listener = listener
    }

    fun setMode(mode: PictureMode) {
        this.mode = mode
        fullFrame()
        invalidate()
    }

    /** Cuts the shown picture to the frame; the listener gets the cut, the last one when the frame covers it all, or none after a reset. */
    fun saveEdit(listener: OnSaveEditListener) {
        val bitmap = shown()
        if (bitmap != null && !frame.isEmpty && (frame.width() < bitmap.width || frame.height() < bitmap.height)) {
            saved = Bitmap.createBitmap(bitmap, frame.left.toInt(), frame.top.toInt(),
                frame.width().toInt().coerceAtLeast(1), frame.height().toInt().coerceAtLeast(1))
            showOriginal = false
        } else if (showOriginal) {
            // a reset saved whole: the file as it is, no cut
            saved = null
            showOriginal = false
        }
        mode = PictureMode.NONE
        fullFrame()
        invalidate()
        listener.onEditSaved(saved)
    }

    /** Shows the file as it is again, framed whole; the last cut stays until a new one is saved or the clip is cancelled. */
    fun resetClip() {
        showOriginal = true
        fullFrame()
        invalidate()
    }

    /** Drops the frame and a reset not saved: back to the last cut, out of clip mode. */
    fun cancelClip() {
        showOriginal = false
        mode = PictureMode.NONE
        fullFrame()
        invalidate()
    }

    fun getBitmap(): Bitmap? = if (showOriginal) null else saved

    private fun fitMatrix(bitmap: Bitmap) {
        val scale = minOf(width / bitmap.width.toFloat(), height / bitmap.height.toFloat())
        toView.setScale(scale, scale)
        toView.postTranslate((width - bitmap.width * scale) / 2, (height - bitmap.height * scale) / 2)
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = shown() ?: return
        fitMatrix(bitmap)
        canvas.drawBitmap(bitmap, toView, null)
        if (mode != PictureMode.CLIP) return
        val box = RectF(frame).also { toView.mapRect(it) }
        canvas.drawRect(0f, 0f, width.toFloat(), box.top, shadePaint)
        canvas.drawRect(0f, box.bottom, width.toFloat(), height.toFloat(), shadePaint)
        canvas.drawRect(0f, box.top, box.left, box.bottom, shadePaint)
        canvas.drawRect(box.right, box.top, width.toFloat(), box.bottom, shadePaint)
        canvas.drawRect(box, framePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val bitmap = shown()
        if (!isEnabled || mode != PictureMode.CLIP || bitmap == null) return false
        fitMatrix(bitmap)
        val scale = toView.mapRadius(1f)
        // the drag's point in the picture's pixels
        val point = floatArrayOf(event.x, event.y).also { p -> Matrix().also { toView.invert(it) }.mapPoints(p) }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val slop = 24 * resources.displayMetrics.density / scale
                dragEdges = 0
                if (Math.abs(point[0] - frame.left) < slop) dragEdges = dragEdges or LEFT
                if (Math.abs(point[0] - frame.right) < slop) dragEdges = dragEdges or RIGHT
                if (Math.abs(point[1] - frame.top) < slop) dragEdges = dragEdges or TOP
                if (Math.abs(point[1] - frame.bottom) < slop) dragEdges = dragEdges or BOTTOM
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = point[0] - lastX
                val dy = point[1] - lastY
                val min = 16f
                if (dragEdges and LEFT != 0) frame.left = (frame.left + dx).coerceIn(0f, frame.right - min)
                if (dragEdges and RIGHT != 0) frame.right = (frame.right + dx).coerceIn(frame.left + min, bitmap.width.toFloat())
                if (dragEdges and TOP != 0) frame.top = (frame.top + dy).coerceIn(0f, frame.bottom - min)
                if (dragEdges and BOTTOM != 0) frame.bottom = (frame.bottom + dy).coerceIn(frame.top + min, bitmap.height.toFloat())
                invalidate()
            }
            MotionEvent.ACTION_UP -> if (dragEdges != 0) {
                dragEdges = 0
                listener?.onAutoTouchCrop()
            }
        }
        lastX = point[0]
        lastY = point[1]
        return true
    }

    private companion object {
        const val LEFT = 1
        const val RIGHT = 2
        const val TOP = 4
        const val BOTTOM = 8
    }
}
