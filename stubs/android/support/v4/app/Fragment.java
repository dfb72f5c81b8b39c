/*
 * Stand-in for the old support-library Fragment, which no code here uses: ARouter's route
 * processor (1.5.2) looks this type up by name on every @Route and fails when it is missing.
 */
package android.support.v4.app;

public class Fragment {
}
