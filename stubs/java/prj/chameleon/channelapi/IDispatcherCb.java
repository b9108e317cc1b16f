/*
 * One result method taking a code and JSON data.
 */
package prj.chameleon.channelapi;

import org.json.JSONObject;

/**
 * Stand-in for the channel framework's result callback.
 */
public interface IDispatcherCb {
    void onFinished(int retCode, JSONObject data);
}
