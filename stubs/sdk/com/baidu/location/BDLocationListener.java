// Stand-in for the Baidu location SDK (served by no registry): receives a position fix.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
