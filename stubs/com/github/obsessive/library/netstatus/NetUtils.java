/*
 * Stand-in for the obsessive library's NetUtils, which no registry here serves: only the NetType
 * that BaseSwipeBackActivity's network hook names; nothing watches the network.
 */
package com.github.obsessive.library.netstatus;

public class NetUtils {

    public enum NetType {
        WIFI, MOBILE, NONE
    }
}
