// Stand-in for the Gizwits cloud SDK's GizWifiErrorCode (only the codes the app compares with).
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiErrorCode {
    GIZ_SDK_SUCCESS,
    GIZ_OPENAPI_USERNAME_PASSWORD_ERROR
}
