package memberevents;

/**
 * Posted when the member info of memberId was loaded again.
 */
public class MemberEvent {

    private final String memberId;

    public MemberEvent(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberId() {
        return memberId;
    }
}
