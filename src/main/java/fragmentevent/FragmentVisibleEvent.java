package fragmentevent;

/** A tab of the stock page became the one shown (its cards may show their guides then). */
public class FragmentVisibleEvent {
}
