package net.minecraft.client;

/** Stand-in for the 26.x signed-in user: name and access token, as the launcher passes them. */
public class User {
    private final String name;
    private final String accessToken;

    public User(String name, String accessToken) {
        this.name = name;
        this.accessToken = accessToken;
    }

    public String getName() { return name; }
    public String getAccessToken() { return accessToken; }
}
