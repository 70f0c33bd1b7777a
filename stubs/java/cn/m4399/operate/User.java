/* Stand-in for 4399's sign-in and billing SDK: only the members the channel adapter calls, plus the player's own actions in the channel's screens as plain methods. */
package cn.m4399.operate;

public class User {
    private final String uid;
    private final String name;
    private final String state;

    public User(String uid, String name, String state) {
        this.uid = uid;
        this.name = name;
        this.state = state;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }
}
