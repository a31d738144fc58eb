/*
 * Gson target for the splash call. The field names ALLID and privcypolcy match the JSON keys
 * exactly as spelled, so renaming them breaks parsing; a missing key makes its getter return null.
 */
package model;

/**
 * The backend's config: the ad ids and the privacy-policy URL.
 */
public class SplashModel {

    private AllId ALLID;
    private String privcypolcy;

    public AllId getALLID() {
        return ALLID;
    }

    public String getPrivacyPolicy() {
        return privcypolcy;
    }

    public static class AllId {
        public String appId;
        public String bannerId;
        public String thirdId;
        public String fourthId;
        public String fifthId;
    }
}
