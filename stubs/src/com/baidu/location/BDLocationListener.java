/*
 * Stand-in for the Baidu location SDK's BDLocationListener (no served package): receives each fix.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
