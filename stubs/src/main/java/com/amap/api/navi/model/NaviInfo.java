// Stand-in for the AMap navigation SDK's NaviInfo (com.amap.api.navi.model); it is not that library.
// One guidance update: what is left of the route and of the current step.
package com.amap.api.navi.model;

public class NaviInfo {
    private int pathRetainDistance;
    private int pathRetainTime;
    private int curStepRetainDistance;
    private String nextRoadName;

    /**
     * @param pathRetainDistance metres left on the route
     * @param pathRetainTime seconds left on the route
     * @param curStepRetainDistance metres left to the end of the current step
     * @param nextRoadName name of the road the next step enters
     */
    public NaviInfo(int pathRetainDistance, int pathRetainTime, int curStepRetainDistance, String nextRoadName) {
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
        this.curStepRetainDistance = curStepRetainDistance;
        this.nextRoadName = nextRoadName;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }
}
