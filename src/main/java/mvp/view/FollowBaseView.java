/*
 * Marker interface that adds nothing to the follow and booking callbacks of FollowView.
 */
package mvp.view;

public interface FollowBaseView extends FollowView {
}
