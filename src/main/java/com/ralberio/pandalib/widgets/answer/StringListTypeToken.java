package com.ralberio.pandalib.widgets.answer;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Gson type token for {@code List<String>}. */
class StringListTypeToken extends TypeToken<List<String>> {
    /**
     * The view argument is unused. The subclass exists so Gson can read the List<String> type.
     */
    public StringListTypeToken(AnswerView view) {
    }
}
