/*
 * Holds one Instagram username, which is set once in the constructor.
 */
package ipaclient.model;

public class InstagramUser {

    private String username;

    public InstagramUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
