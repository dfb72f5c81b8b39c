/*
 * Renders an AI answer as Markdown in a collapsible card. Tapping the translate label streams a
 * translation over server-sent events into a footer below the answer. setData draws the content
 * and sets up the translate click; each streamed event is appended to streamBuffer, and
 * MarkdownRenderTask re-renders the whole buffer on the main thread. Tapping the card runs
 * toggleExpand, which shows or hides the translation label, and also the footer and divider once a
 * translation was requested (tipVisible). The open stream is held in eventSource and cancelled in
 * onDetachedFromWindow.
 */
package com.ralberio.pandalib.widgets.answer;

import android.content.Context;
import android.text.Spanned;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralberio.pandalib.R;
import com.ralberio.pandalib.http.data.sse.SSEData;
import com.ralberio.pandalib.utils.AppConfig;

import io.noties.markwon.Markwon;
import io.noties.markwon.ext.tables.TablePlugin;

import ui.StringBinder;

import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSources;

import sse.SseCallback;
import sse.SseEventListener;
import sse.SseRequest;

public class AnswerSSEAIContentTipView extends FrameLayout {

    /**
     * Read and flipped by toggleExpand. The branch taken follows its current value, so starting at
     * true means the first tap makes the content multi-line and shows the translation label.
     */
    public boolean expanded = true;
    public TextView contentView;
    public TextView translationView;
    public TextView footerView;
    public View lineView;

    public AnswerSSEAIContentTipView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.layout_jf_answer_sse_ai_tip, this);
        initViews();
    }

    /**
     * Starts an automatic transition on this view so that visibility and line changes animate. It
     * rotates the arrow half a turn on every call and ends by inverting expanded, so successive
     * taps alternate between the two branches.
     */
    private void toggleExpand(ImageView arrow, View v) {
        TransitionManager.beginDelayedTransition(this);
        final boolean targetExpaned = expanded;
        arrow.animate().rotationBy(180f).start();
        if (targetExpaned) {
            contentView.setSingleLine(false);
            translationView.setVisibility(View.VISIBLE);
            // The footer and line are only touched after a translation has been requested; before
            // that, taps leave them as they are.
            if (tipVisible){
                footerView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
            }

        } else {
            contentView.setSingleLine(true);
            translationView.setVisibility(View.GONE);
            if (tipVisible){
                footerView.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            }
        }
        expanded = !targetExpaned;
    }

    //Markdown 处理
    private Markwon getMarkwon() {
        return Markwon.builder(getContext())
                .usePlugin(TablePlugin.create(getContext()))
                .build();
    }


    /**
     * Set when the translate label is tapped and not reset by this class. It decides whether
     * toggleExpand may show or hide the footer and divider.
     */
    public boolean tipVisible = false;
    /**
     * Holds the accumulated translation text. StringBuffer methods are synchronized, so a callback
     * append and the main-thread toString in MarkdownRenderTask do not interleave within a single
     * call. It is emptied when the stream completes or fails.
     */
    public StringBuffer streamBuffer = new StringBuffer();
    private EventSource eventSource;
    /**
     * Renders content into contentView and replaces the translate click handler. The same content
     * string is later used to build the translation request URL.
     */
    public void setData(String content) {
        Markwon m = getMarkwon();
        m.setMarkdown(contentView, content);
        translationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    tipVisible = true;
                    lineView.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.VISIBLE);
                    // Disabling the label stops a second tap from opening another stream while
                    // this one runs; onComplete and onFailure enable it again.
                    translationView.setEnabled(false);
                               SseCallback<SSEData> sseCallback = new SseCallback<SSEData>() {
                                   @Override
                                   public void onFailure(Throwable throwable, Response response) {
                                       // The reset is posted to the main thread, where the label
                                       // and the buffer reader also run.
                                       footerView.post(new Runnable() {
                                           @Override
                                           public void run() {
                                               streamBuffer.setLength(0);
                                               translationView.setEnabled(true);
                                           }
                                       });
                                       if (response != null)
                                           response.toString();
                                   }

                                   @Override
                                   public void onEvent(SSEData data, String type) {
                                       SSEData d = data;
                                       data.toString();
                                       // Each event's payload is appended as raw text. Each render
                                       // re-parses the whole buffer, not just the new piece, so
                                       // Markdown split across chunks, such as a table, comes out
                                       // complete once all its parts have arrived.
                                       String newString = d.getData().toString();
                                       streamBuffer.append(newString);//添加新数据
                                       MarkdownRenderTask task = new MarkdownRenderTask(this);
                                       footerView.post(task); // 派发到主线程布局中，做markdown更新操作
                                   }

                                   @Override
                                   public void onComplete() {
                                       // Clearing the buffer does not clear footerView, so the
                                       // finished translation stays on screen while the next
                                       // request starts from an empty buffer.
                                       footerView.post(new Runnable() {
                                           @Override
                                           public void run() {
                                               streamBuffer.setLength(0);
                                               translationView.setEnabled(true);
                                           }
                                       });

                                   }
                               };
                    // The request URL combines the answer text with the saved language setting,
                    // falling back to "en-us" when none is stored.
                    String realUrl = SseRequest.buildUrl(content, AppConfig.preferences.getString("key_setting_language", "en-us"));
                    SseRequest.Builder<SSEData> stringBuilder = new SseRequest.Builder<SSEData>();
                    stringBuilder.url = realUrl;
                    stringBuilder.type = SSEData.class;
                    stringBuilder.callback = sseCallback;
                    SseRequest<SSEData> sseRequest = stringBuilder.build();
                    // The event source is kept so that the stream is cancelled when the view is
                    // detached.
                    eventSource = EventSources.createFactory(sseRequest.client).newEventSource(sseRequest.url, new SseEventListener<SSEData>(sseRequest));
                }catch (Exception e){
                    // If building or opening the stream throws, the footer and divider are hidden
                    // again.
                    lineView.setVisibility(View.GONE);
                    footerView.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * Posted once per event. run parses whatever the buffer holds at that moment and sets it on
     * footerView, so several queued tasks may draw the same latest text.
     */
    private class MarkdownRenderTask implements Runnable {

        private SseCallback<SSEData> _callback;

        public MarkdownRenderTask(SseCallback<SSEData> callback) {

            this._callback = callback;
        }

        @Override
        public void run() {
            Markwon m = getMarkwon();
            Spanned spanned = m.toMarkdown(streamBuffer.toString());
            m.setParsedMarkdown(footerView,spanned);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling the field makes a repeated detach skip the cancel.
        if (eventSource != null) {
            eventSource.cancel();
            eventSource = null;
        }
    }

    /**
     * Looks up child views in the inflated layout, so it must run after inflate in the
     * constructor. The arrow is captured by the card-wide tap listener instead of being kept in a
     * field, and StringBinder supplies the translate label text.
     */
    public final void initViews(){
        contentView = (TextView) findViewById(R.id.jf_tv_answer_ai_tip);
        ImageView aiTipArrow = findViewById(R.id.jf_iv_ai_tip_arrow);
        translationView = findViewById(R.id.jf_tv_ai_tip_translation);
        footerView = (TextView) findViewById(R.id.jf_tv_answer_ai_tip_t);
        lineView = findViewById(R.id.jf_view_line_tip_t);
        setOnClickListener(v -> toggleExpand(aiTipArrow, v));
        StringBinder.bind("jf_string_translate", translationView);
    }
}
