package captcha;

/**
 * Receives the outcome of AccountFeatureService.deepKnowCheck (the device risk check a feature runs
 * before its request). No line of the app names its methods yet.
 */
public interface DeepKnowCallback {
}
