// Stand-in for Firebase Cloud Messaging, which is not served here: it keeps the subscribed topics
// and receives no messages.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Subscribes to a topic. */
    public void subscribeToTopic(String topic) {
        // Any string is kept here, unlike Firebase, which rejects topic names outside its allowed
        // pattern.
        topics.add(topic);
    }
}
