// Stand-in for the AMap navigation SDK's TrafficFacilityInfo type (com.autonavi.tbt); it is not that library.
// The app only names this type in a listener signature, so it carries no data.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
