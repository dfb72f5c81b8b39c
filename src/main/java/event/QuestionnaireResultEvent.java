package event;

/** The member answered a risk questionnaire (EventBus); passed grants the products it covers. */
public class QuestionnaireResultEvent {

    private final boolean passed;

    public QuestionnaireResultEvent(boolean passed) {
        this.passed = passed;
    }

    public boolean isPassed() {
        return passed;
    }
}
