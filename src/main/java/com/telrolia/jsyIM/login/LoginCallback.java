/*
 * Callback for a login attempt: either the user's name, phone number, access token and object id,
 * or a status code with its text.
 */
package com.telrolia.jsyIM.login;

/**
 * LoginBiz.userLogin 的回调
 */
public interface LoginCallback {
    void onSuccess(String username, String phoneNumber, String accessToken, String objectId);

    void onError(int statusCode, String statusText);
}
