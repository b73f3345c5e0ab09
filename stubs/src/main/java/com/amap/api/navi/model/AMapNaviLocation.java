// Stand-in for the AMap navigation SDK's AMapNaviLocation type (com.amap.api.navi.model); it is not that library.
// The app only names this type in listener signatures, so it carries no data.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
