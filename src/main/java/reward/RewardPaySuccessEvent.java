package reward;

/**
 * Posted (EventBus) when a reward or paid content has been paid for.
 */
public class RewardPaySuccessEvent {
}
