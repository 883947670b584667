// Stand-in for the Gizwits cloud SDK's GizUserAccountType.
package com.gizwits.gizwifisdk.enumration;

public enum GizUserAccountType {
    GizUserNormal
}
