/*
 * Runs after speech recognition to restore the talk scene's input area. It resets the input
 * border, stops and hides the loading button, then either switches to text input filled with the
 * recognized text or shows a no-result toast. The scene and the text come through a
 * JFLayoutTalkScene.SpeechWrapper. The recognizer is asked to stop continuous recognition at the
 * end, and again from the catch if any step threw.
 */
package com.ralberio.pandalib.widgets;

import app.login.LocalizedStrings;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ralberio.pandalib.R;
import com.ralberio.pandalib.utils.AppUtils;

/**
 * 语音识别完成后的 UI 更新任务：恢复界面状态并显示识别结果。
 */
class SpeechResultUpdater implements Runnable {

    public final JFLayoutTalkScene.SpeechWrapper wrapper;

    public SpeechResultUpdater(JFLayoutTalkScene.SpeechWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        // Any exception skips the remaining UI steps; recognition is still stopped in the catch.
        try {
            // 识别完成，恢复输入框默认边框
            wrapper.scene.talkInputLayout.setBackgroundResource(R.drawable.jf_bg_solid_border_gray_r16);
            wrapper.scene.voiceLoadButton.clearAnimation();
            wrapper.scene.voiceLoadButton.setVisibility(View.GONE);

            // The text is compared through toString, so an empty result takes the toast branch
            // instead of switching input modes.
            if (!wrapper.text.toString().isEmpty()) {
                // 识别到文本，切换到文字输入模式
                wrapper.scene.voiceButton.setVisibility(View.VISIBLE);
                wrapper.scene.inputButton.setVisibility(View.GONE);
                wrapper.scene.speakButton.setVisibility(View.GONE);
                wrapper.scene.inputEdit.setVisibility(View.VISIBLE);

                wrapper.scene.inputEdit.setText(wrapper.text);
            } else {
                // 未识别到文本，提示用户
                Toast.makeText(AppUtils.getCurrentActivity(),
                        LocalizedStrings.getInstance().getString("jf_string_speak_no_result_tip"),
                        Toast.LENGTH_SHORT).show();
            }

            wrapper.scene.intentRecognizer.stopContinuousRecognitionAsync();
        } catch (Exception e) {
            Log.e("SpeechResultUpdater", "Failed to update speech result", e);
            try {
                wrapper.scene.intentRecognizer.stopContinuousRecognitionAsync();
            } catch (Exception stopError) {
                Log.e("SpeechResultUpdater", "Failed to stop recognition", stopError);
            }
        }
    }
}
