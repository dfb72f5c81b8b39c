package inputrule;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.melritec.core.uitls.NumberUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts an input's text through its rules, in the order they were added, after each change; a text
 * a rule mends is written back. The listener then gets the text and its value (0 when empty).
 */
public class InputRuleWatcher implements TextWatcher {

    public interface OnInputListener {
        void onInput(String text, double value);
    }

    private final EditText editText;
    private final OnInputListener listener;
    private final List<InputRule> rules = new ArrayList<>();
    private boolean rewriting;

    public InputRuleWatcher(EditText editText, OnInputListener listener) {
        this.editText = editText;
        this.listener = listener;
    }

    public void addRule(InputRule rule) {
        rules.add(rule);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (rewriting) {
            return;
        }
        String text = s.toString();
        for (InputRule rule : rules) {
            text = rule.apply(text, NumberUtils2.parseDouble(text));
        }
        if (!text.equals(s.toString())) {
            rewriting = true;
            editText.setText(text);
            editText.setSelection(text.length());
            rewriting = false;
        }
        if (listener != null) {
            listener.onInput(text, NumberUtils2.parseDouble(text));
        }
    }
}
