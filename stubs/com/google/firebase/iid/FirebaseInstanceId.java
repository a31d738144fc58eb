// Stand-in for Firebase Instance ID, which is not served here: the id is made on this device and
// sent nowhere.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String id = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The instance's token. */
    public String getToken() {
        // Never null in this stub, unlike Firebase, which gives null until a token has been
        // fetched.
        return id;
    }
}
