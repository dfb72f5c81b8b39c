package captcha;

/**
 * Receives the outcome of AccountFeatureService.geeCheck (the GeeTest captcha a feature runs before
 * its request). No line of the app names its methods yet.
 */
public interface GeeCheckCallback {
}
