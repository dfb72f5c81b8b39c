package api;

/** The account endpoints as the account screens reach them (ApiClient.service). */
public final class ApiClient {
    public static final AccountApi service = AccountApi.INSTANCE;
    public static final AccountApi instance = AccountApi.INSTANCE;
    public static final AccountApi INSTANCE = AccountApi.INSTANCE;

    private ApiClient() {
    }
}
