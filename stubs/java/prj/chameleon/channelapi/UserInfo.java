/*
 * Three public fields and no methods, and nothing in these stubs fills them.
 */
package prj.chameleon.channelapi;

/**
 * Stand-in for the channel framework's signed-in user.
 */
public class UserInfo {
    public String uid;
    public String name;
    public String sessionID;
}
