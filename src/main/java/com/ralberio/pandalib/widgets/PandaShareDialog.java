/*
 * Shows a full-screen, bottom-anchored dialog that renders a question and its streamed answer
 * items so the user can save the card as an image. onCreateView binds the labels, wires the cancel
 * button and two tabs, and posts showShareContent to build the content on the UI thread once the
 * view is attached. The tabs only toggle the question view, and saving draws the card view into a
 * bitmap for ImageSaver. Each lifecycle override calls super and then reports the event to the
 * analytics fragment tracker.
 */
package com.ralberio.pandalib.widgets;

import ui.StringBinder;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralberio.pandalib.R;
import com.ralberio.pandalib.http.data.sse.SSEData;
import com.ralberio.pandalib.utils.ImageSaver;
import com.ralberio.pandalib.widgets.answer.AnswerView;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class PandaShareDialog extends DialogFragment {



    /**
     * Read once, when showShareContent runs; items whose type is quick_intention are skipped.
     */
    public List<SSEData> items;
    public String title;

    /**
     * A DialogFragment recreated by the framework goes through this no-arg constructor, so it ends
     * up with a null title and an empty list instead of the values passed to the other
     * constructor.
     */
    public PandaShareDialog(){
        this(null, new java.util.ArrayList<>());
    }

    public PandaShareDialog(String title, List<SSEData> sseDataList){
        this.title = title;
        items = sseDataList;
    }

    public LinearLayout contentLayout;
public TextView cancelButton,allTab,hideTab;

@Override
public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.layout_jf_dialog_share, container, false);
    ((ViewGroup) view.findViewById(R.id.fl_container)).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    // One QuestionView is shared by both tab handlers and the posted task, so the tabs toggle the
    // same view that is later added to the content.
    QuestionView questionView = new QuestionView(getContext(), null);
    cancelButton =  view.findViewById(R.id.jf_btn_cancel);
    StringBinder.bind("jf_string_canel",cancelButton);
    cancelButton.setOnClickListener(PandaShareDialog.this::onCancelClick);

    allTab =  view.findViewById(R.id.jf_tv_share_title_all);
    StringBinder.bind("jf_string_all",allTab);
    hideTab =  view.findViewById(R.id.jf_tv_share_title_hide);
    StringBinder.bind("jf_string_share_tab_hide",hideTab);

    StringBinder.bind("jf_string_share_card",(TextView) view.findViewById(R.id.jf_tv_share_action_image_download));

    // Tabs swap the highlighted background and toggle only the question view; the answers stay
    // visible in both tabs.
    allTab.setOnClickListener(v -> showAllTab(questionView,v));
    hideTab.setOnClickListener(v -> showHideTab(questionView,v));

    contentLayout = view.findViewById(R.id.jf_ly_share_content);

    View saveShareImageButton1 =  view.findViewById(R.id.jf_ly_share_action_image_download);
    View shareCardImage=  view.findViewById(R.id.jf_ly_share_card_image);
    // Posting makes the content build run after onCreateView returns, on the UI thread.
    contentLayout.post(()-> showShareContent(questionView, saveShareImageButton1,shareCardImage));

    return view;
}

    /**
     * Adds the answer view at index 0 and later the question view at index 0, so the question ends
     * up above the answer. Every kept item is fed to the same answer view in order before it is
     * marked complete.
     */
    private void showShareContent(QuestionView questionView, View saveShareImageButton, View shareCardImage) {
            AnswerView answerView = new AnswerView(getContext());

            contentLayout.addView(answerView,0 );

            for(SSEData item:items){

                // getType() must be non-null, because equals is called on its result.
                if (item.getType().equals("quick_intention")) {
                    continue;
                }
                answerView.setData(item);
            }
            answerView.setComplete(true);
            contentLayout.addView(questionView,0);
            questionView.setData(title);

        // The save button is wired only here, so taps that arrive before the posted task runs do
        // nothing.
        saveShareImageButton.setOnClickListener((View v)-> shareViewAsImage(shareCardImage,v));


    }


    private void onCancelClick(View v) {
dismiss();
    }


private void showHideTab(QuestionView questionView, View v) {
    hideTab.setBackgroundResource(R.drawable.jf_bg_button_white_30);
    questionView.setVisibility(View.GONE);
    allTab.setBackground(null);
}

private void showAllTab(QuestionView questionView,View v) {
        allTab.setBackgroundResource(R.drawable.jf_bg_button_white_30);
        questionView.setVisibility(View.VISIBLE);
        hideTab.setBackground(null);

    }

    @SensorsDataInstrumented
    private void shareViewAsImage(View card,View view) {
        try {
            card.setDrawingCacheEnabled(true);
            card.buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            card.draw(canvas);
            //保存到相册
            ImageSaver.saveBitmapToGallery(getContext(),bitmap);
        }catch (Exception e){

        }
        // Sits after the try, so the drawing cache is turned off even when saving fails.
        card.setDrawingCacheEnabled(false);
        // The click is reported whether or not the save succeeded.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @NonNull
@Override
public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    // setStyle has to run before super.onCreateDialog so that the dialog is built with the
    // no-frame fullscreen theme.
    setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window window = dialog.getWindow();
    window.getDecorView().setPadding(0, 0, 0, 0);

    // Bottom gravity, match-parent width and height, zero decor padding and a transparent
    // background let the content fill the window edge to edge.
    window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
    window.getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
    window.setBackgroundDrawable(new ColorDrawable(0));
    window.getAttributes().windowAnimations = R.style.jf_DialogAnimationBottom;

    return dialog;
}

    /**
     * This override and the four after it call super first and only then report to the tracker.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
