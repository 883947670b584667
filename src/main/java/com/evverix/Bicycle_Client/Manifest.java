/*
 * Keeps a permission name as one shared string constant.
 */
package com.evverix.Bicycle_Client;

public final class Manifest {
    public static final class permission {
        public static final String Bicycle_Client = "getui.permission.GetuiService.com.cyi365.Bicycle_Client";
    }
}
