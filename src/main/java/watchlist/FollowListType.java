package watchlist;

/**
 * What changed in the followed list: the stocks, the groups, or both.
 */
public enum FollowListType {
    ALL,
    STOCK,
    GROUP
}
