/*
 * Builds a new object holding exactly six keys taken from the arguments.
 */
package prj.chameleon.channelapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the channel framework's JSON helper: the login response from its arguments.
 */
public class JsonMaker {

    public static JSONObject makeLoginResponse(String uid, String name, String sessionId,
                                               String channelId, boolean guest, String others)
            throws JSONException {
        JSONObject response = new JSONObject();
        response.put("uid", uid);
        response.put("name", name);
        response.put("sessionid", sessionId);
        response.put("channel", channelId);
        response.put("guest", guest);
        response.put("others", others);
        return response;
    }
}
