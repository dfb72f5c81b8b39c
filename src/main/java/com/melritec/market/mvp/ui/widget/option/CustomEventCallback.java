package com.melritec.market.mvp.ui.widget.option;

/** What a tap on an option of a chain row does: [counterId] is the option tapped. */
public interface CustomEventCallback {
    void onOptionClick(String counterId);
}
