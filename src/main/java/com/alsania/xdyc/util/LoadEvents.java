/*
 * Declares the LoadAction enum with three constants: init, onRefresh and onLoadMoreRequested.
 */
package com.alsania.xdyc.util;

/**
 * event事件类
 */
public class LoadEvents {
    public enum LoadAction{init,onRefresh,onLoadMoreRequested}
}
