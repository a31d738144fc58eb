/*
 * String constants for the list item types; the values must equal the type strings in the
 * backend's JSON letter for letter, since items carry the type as a plain string.
 */
package utils;

/**
 * The item types the backend sends in the main list.
 */
public class ItemTypes {
    public static final String HASHTAG = "HASHTAG";
    public static final String RATE_APP = "RATE_APP";
    public static final String SHARE_APP = "SHARE_APP";
    public static final String PRIVACY_POLICY = "PRIVACY_POLICY";
    public static final String EXIT = "EXIT";
    public static final String FACEBOOK_LIKER = "FACEBOOK_LIKER";
    public static final String INSTA_LIKER = "INSTA_LIKER";
    public static final String UNFOLLOW_FIRST_THEME = "UNFOLLOW_FIRST_THEME";
    public static final String UNFOLLOW_SECOND_THEME = "UNFOLLOW_SECOND_THEME";
}
