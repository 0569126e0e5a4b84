/*
 * Holds one lazily created instance of each remote API class in static fields, so every caller of
 * a getter receives the same object for that API.
 */
package net.alnetro.qinyuan.remote;

/**
 * Encapsulation for all callable remote APIs.
 */
public final class ApiProvider {

    private static AppVersionApi appVersionApi;
    private static UserApi userApi;
    private static DeviceApi deviceApi;
    private static FeedbackApi feedbackApi;

    /**
     * Creates the instance on the first call, while the field is still null, and returns that same
     * object on later calls. The other three getters follow the same pattern.
     */
    public static AppVersionApi getAppVersionApi() {
        if (appVersionApi == null) {
            appVersionApi = new AppVersionApi();
        }
        return appVersionApi;
    }

    public static UserApi getUserApi() {
        if (userApi == null) {
            userApi = new UserApi();
        }
        return userApi;
    }

    public static DeviceApi getDeviceApi() {
        if (deviceApi == null) {
            deviceApi = new DeviceApi();
        }
        return deviceApi;
    }

    public static FeedbackApi getFeedbackApi() {
        if (feedbackApi == null) {
            feedbackApi = new FeedbackApi();
        }
        return feedbackApi;
    }

}
