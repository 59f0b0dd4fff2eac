// Stand-in for Facebook's Graph request (a sign-in service, not rebuilt here). There is no Graph
// server to ask: executeAndWait completes the request and calls its callback.
package com.facebook;

import android.os.Bundle;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        // Ignores the token, path, parameters and method; every response is empty.
        this.callback = callback;
    }

    public GraphResponse executeAndWait() {
        GraphResponse response = new GraphResponse();
        if (callback != null) callback.onCompleted(response);
        return response;
    }
}
