// Part of the stand-in for the live SDK's API server (see ApiServer).
package com.bralefen.server;

/**
 * Answers one endpoint. Runs on the server's thread while holding the state lock, so it may read
 * and change ApiServer.state() freely.
 */
public interface ApiHandler {

    ApiReply handle(ApiCall call);
}
