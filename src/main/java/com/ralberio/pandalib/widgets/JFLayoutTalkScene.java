/*
 * Shows the assistant's chat and drives each question from input to a streamed answer. The send
 * button, the voice button and the big editor all feed text into sendMessage. sendMessage creates
 * a session first when channelId is 0, then streamAnswer adds a question and an AnswerView and
 * opens a server-sent event stream. Each event is posted to the view's thread, appended to the
 * answer and kept for the share action added when the stream ends. openChannel and loadChatHistory
 * replace the list with a stored session, and parseAnswer turns each stored answer back into
 * events.
 */
package com.ralberio.pandalib.widgets;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.ralberio.pandalib.R;
import com.ralberio.pandalib.http.data.sse.SSEData;
import com.ralberio.pandalib.utils.AppUtils;
import com.ralberio.pandalib.widgets.answer.AnswerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import api.BondApi;
import app.model2.ChatHistoryData;
import network.api.ApiClient;
import network.api.ResultCallback;
import okhttp3.Response;
import okhttp3.sse.EventSources;
import retrofit2.Callback;
import speech.IntentRecognizer;
import sse.SseCallback;
import sse.SseEventListener;
import sse.SseRequest;
import ui.StringBinder;

/**
 * The assistant's chat: the tip card, the questions and their streamed answers, the input bar
 * (text or voice), the session list and the settings. A question is asked in the current session,
 * which is created on the first question.
 */
public class JFLayoutTalkScene extends FrameLayout {

    /**
     * Current session; 0 means none yet, so the next sendMessage creates one before streaming.
     * openChannel sets it and newChannel sets it back to 0.
     */
    public int channelId;
    /**
     * Always this view; the channel list is added to it, on top of the chat.
     */
    public ViewGroup sceneRoot;
    /**
     * Non-null while a list has been added; showChannelList returns early in that case, so at most
     * one list is added at a time.
     */
    public ChannelListView channelListView;
    public View channelListButton;
    public View settingButton;
    public JFLayoutTalkTipView tipView;
    public ScrollView messageScroll;
    public LinearLayout messageList;
    public View talkInputLayout;
    public EditText inputEdit;
    public View sendButton;
    public View voiceButton;
    public View inputButton;
    public View speakButton;
    public View voiceLoadButton;
    /**
     * A single recognizer serves every press of the speak button: it is started on a press and
     * stopped on release or cancel.
     */
    public final IntentRecognizer intentRecognizer = new IntentRecognizer();

    /** Hands the text of the big editor back to this scene's input. */
    public static class TalkSceneDelegate implements OrderDialogs.TextInputCallback {
        /**
         * The scene whose input field gets the edited text.
         */
        public final JFLayoutTalkScene scene;

        public TalkSceneDelegate(JFLayoutTalkScene scene) {
            this.scene = scene;
        }
    }

    /** One voice recognition: the scene it fills and the text heard. */
    public static class SpeechWrapper {
        public final JFLayoutTalkScene scene;
        /**
         * Collects every piece heard during one press, in order, so each update can show the whole
         * text so far.
         */
        public final StringBuilder text = new StringBuilder();

        public SpeechWrapper(JFLayoutTalkScene scene) {
            this.scene = scene;
        }
    }

    public JFLayoutTalkScene(@NonNull Context context) {
        super(context);
        // The layout must be inflated before any findViewById below, or each lookup returns null.
        inflate(context, R.layout.layout_jf_talk_scene, this);
        sceneRoot = this;
        // The tip card is created in code and placed in its container in the layout.
        tipView = new JFLayoutTalkTipView(context, null);
        ((ViewGroup) findViewById(R.id.jf_fl_talk_tip)).addView(tipView);
        messageScroll = findViewById(R.id.jf_sv_talk_messages);
        messageList = findViewById(R.id.jf_ly_talk_messages);
        talkInputLayout = findViewById(R.id.jf_ly_talk_input);
        inputEdit = findViewById(R.id.jf_et_talk_input);
        sendButton = findViewById(R.id.jf_btn_talk_send);
        voiceButton = findViewById(R.id.jf_iv_talk_voice);
        inputButton = findViewById(R.id.jf_iv_talk_keyboard);
        speakButton = findViewById(R.id.jf_btn_talk_speak);
        voiceLoadButton = findViewById(R.id.jf_iv_talk_voice_load);
        channelListButton = findViewById(R.id.jf_iv_talk_channel_list);
        settingButton = findViewById(R.id.jf_iv_talk_setting);
        // The two button labels come from string keys rather than being set directly.
        StringBinder.bind("jf_string_send", sendButton);
        StringBinder.bind("jf_string_hold_to_speak", speakButton);

        // Only text with something left after trimming is sent. Whitespace-only input does
        // nothing, and the field is not cleared.
        sendButton.setOnClickListener(v -> {
            String question = inputEdit.getText().toString().trim();
            if (!question.isEmpty()) {
                // The field is cleared before sending, so the next question starts empty even
                // while this one streams.
                inputEdit.setText("");
                sendMessage(question);
            }
        });
        // Returning true consumes the long press, so the field's own long-press handling does not
        // also run.
        inputEdit.setOnLongClickListener(v -> {
            OrderDialogs.showBigEditDialog(getContext(), inputEdit.getText().toString(), new TalkSceneDelegate(this));
            return true;
        });
        voiceButton.setOnClickListener(v -> showVoiceInput(true));
        inputButton.setOnClickListener(v -> showVoiceInput(false));
        speakButton.setOnTouchListener(this::onSpeakTouch);
        channelListButton.setOnClickListener(v -> showChannelList());
        // The settings view is added as a child of this FrameLayout and covers the chat.
        settingButton.setOnClickListener(v -> addView(new SettingView(getContext())));
        // Account status is fetched once, when the scene is built, and its key/value map fills the
        // tip card.
        ApiClient.createService(BondApi.class).getAccountStatus().enqueue(new ResultCallback<LinkedTreeMap<String, String>>() {
            @Override
            public void onSuccess(LinkedTreeMap<String, String> result) {
                tipView.setData(result);
            }
        });
    }

    /**
     * The two input modes swap. In voice mode the voice icon and text field are hidden and the
     * keyboard icon and speak button shown; keyboard mode reverses all four.
     */
    private void showVoiceInput(boolean voice) {
        voiceButton.setVisibility(voice ? GONE : VISIBLE);
        inputButton.setVisibility(voice ? VISIBLE : GONE);
        speakButton.setVisibility(voice ? VISIBLE : GONE);
        inputEdit.setVisibility(voice ? GONE : VISIBLE);
    }

    /** Listens while the speak button is held; the text heard goes into the input. */
    private boolean onSpeakTouch(View v, MotionEvent event) {
        // On press, the input bar is highlighted, the loading icon shown and recognition started
        // with a fresh wrapper. Each recognized piece is appended, and the update is posted to the
        // view's thread.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            talkInputLayout.setBackgroundResource(R.drawable.jf_bg_solid_border_blue_r16);
            voiceLoadButton.setVisibility(VISIBLE);
            SpeechWrapper wrapper = new SpeechWrapper(this);
            intentRecognizer.startContinuousRecognitionAsync(text -> {
                wrapper.text.append(text);
                post(new SpeechResultUpdater(wrapper));
            });
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            intentRecognizer.stopContinuousRecognitionAsync();
        }
        // Consuming ACTION_DOWN is what makes the button receive the later UP or CANCEL of the
        // same gesture.
        return true;
    }

    private void showChannelList() {
        if (channelListView != null) {
            return;
        }
        // The list button stays disabled while the list is shown.
        channelListButton.setEnabled(false);
        channelListView = new ChannelListView(getContext(), this);
        channelListView.setDismissListener(new TalkSceneDismissCallback(this));
        // The list fills the whole scene.
        sceneRoot.addView(channelListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        channelListView.getViewTreeObserver().addOnGlobalLayoutListener(new TalkSceneShowLayoutListener(this));
    }

    /** Opens a session from the list: its questions and answers replace the current ones. */
    @SuppressWarnings("unchecked")
    public void openChannel(int id) {
        // The id is stored before the detail arrives, so a question sent meanwhile goes to this
        // session.
        channelId = id;
        // "asc" is passed as the order of the stored exchanges.
        ApiClient.createService(BondApi.class).getChannelDetail(id, "asc")
                .enqueue((Callback) new SessionResultCallback(this));
    }

    /** Starts a new session; the next question creates it. */
    public void newChannel() {
        // With channelId 0, the next question creates a new session.
        channelId = 0;
        messageList.removeAllViews();
    }

    public void loadChatHistory(ChatHistoryData[] history) {
        // The list is cleared before the null check, so a null history leaves an empty chat.
        messageList.removeAllViews();
        if (history == null) {
            return;
        }
        // Each stored exchange replays its events through a fresh AnswerView, marks it complete
        // and gets a share action, just as a live stream would.
        for (ChatHistoryData item : history) {
            AnswerView answerView = addExchange(item.getQuestion());
            List<SSEData> events = parseAnswer(item.getAnswer());
            for (SSEData event : events) {
                answerView.setData(event);
            }
            answerView.setComplete(true);
            addShareAction(item.getQuestion(), events);
        }
    }

    /** A stored answer is the list of its stream's events; older plain-text answers are one text. */
    private static List<SSEData> parseAnswer(String answer) {
        // A missing or empty answer yields no events, so the answer view stays empty apart from
        // being marked complete.
        if (answer == null || answer.isEmpty()) {
            return Collections.emptyList();
        }
        // The answer is first read as a JSON list of events. If parsing throws or yields null, the
        // whole string becomes one content event; for example, "Hello" is not a JSON array, so it
        // becomes a single CONTENT event "Hello".
        try {
            List<SSEData> events = new Gson().fromJson(answer, new TypeToken<List<SSEData>>() { }.getType());
            if (events != null) {
                return events;
            }
        } catch (RuntimeException ignored) {
        }
        return Collections.singletonList(new SSEData(answer, SSEData.CONTENT));
    }

    private AnswerView addExchange(String question) {
        QuestionView questionView = new QuestionView(getContext(), null);
        messageList.addView(questionView);
        // The question text is set in a posted runnable, after the view has been added to the
        // list.
        questionView.post(() -> questionView.setData(question));
        AnswerView answerView = new AnswerView(getContext());
        messageList.addView(answerView);
        return answerView;
    }

    private void addShareAction(String question, List<SSEData> events) {
        TextView share = new TextView(getContext());
        StringBinder.bind("jf_string_share", share);
        // The share dialog gets the question and the same event list the answer was built from,
        // shown on the current activity's fragment manager.
        share.setOnClickListener(v -> new PandaShareDialog(question, events)
                .show(((FragmentActivity) AppUtils.getCurrentActivity()).getSupportFragmentManager(), "panda_share"));
        messageList.addView(share);
    }

    /** Asks the question in the current session, creating the session first when there is none. */
    public void sendMessage(String question) {
        // With no session, one is created and named after the question. The streaming step is
        // passed to the callback as a runnable rather than run here.
        if (channelId == 0) {
            LinkedTreeMap<String, Object> body = new LinkedTreeMap<>();
            body.put("name", question);
            ApiClient.createService(BondApi.class).createChannel(body)
                    .enqueue((Callback) new CreateSessionCallback(this, () -> streamAnswer(question)));
        } else {
            streamAnswer(question);
        }
    }

    private void streamAnswer(String question) {
        AnswerView answerView = addExchange(question);
        // Events are kept in arrival order for the share action once the stream completes.
        List<SSEData> events = new ArrayList<>();
        // Send stays disabled until the stream completes or fails; both callbacks enable it again.
        sendButton.setEnabled(false);
        SseRequest.Builder<SSEData> builder = new SseRequest.Builder<>();
        // The URL carries the session, the question and the app's language.
        builder.url = SseRequest.buildChatUrl(channelId, question, AppUtils.getLanguage());
        builder.type = SSEData.class;
        builder.callback = new SseCallback<SSEData>() {
            @Override
            public void onEvent(SSEData data, String type) {
                // Each event is handled on the view's thread, so the event list and the views are
                // only touched there.
                post(() -> {
                    events.add(data);
                    answerView.setData(data);
                    // Scrolls to the bottom after each event so the growing answer stays in view.
                    messageScroll.fullScroll(View.FOCUS_DOWN);
                });
            }

            @Override
            public void onComplete() {
                post(() -> {
                    answerView.setComplete(true);
                    addShareAction(question, events);
                    sendButton.setEnabled(true);
                });
            }

            @Override
            public void onFailure(Throwable throwable, Response response) {
                // On failure, the answer is closed with whatever arrived, but no share action is
                // added.
                post(() -> {
                    answerView.setComplete(true);
                    sendButton.setEnabled(true);
                });
            }
        };
        SseRequest<SSEData> request = builder.build();
        // The event source is opened on the request's own client, with a listener built from the
        // request.
        EventSources.createFactory(request.client).newEventSource(request.url, new SseEventListener<>(request));
    }
}
