package account;

/** The member signed in (EventBus): pages that show member data load it again. */
public class LoginEvent {
}
