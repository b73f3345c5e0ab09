/*
 * Maps an order status code from 0 to 8 to its display text. Any other code, negative or above 8,
 * falls to the default text.
 */
package com.alsania.xdyc.util;

/**
 * 订单状态
 */

public class OrderStatus {
    /**
     * Returns a non-empty string for every int input, because the default branch covers all
     * unlisted codes.
     */
    public static String getStatusText(int status){
        String statusText = "";
        switch (status) {
            case 0:
                statusText = "待指派";
                break;
            case 1:
                statusText = "已指派";
                break;
            case 2:
                statusText = "等待乘客";
                break;
            case 3:
                statusText = "行程中";
                break;
            case 4:
                statusText = "待付款";
                break;
            case 5:
                statusText = "已付款";
                break;
            case 6:
                statusText = "待评价";
                break;
            case 7:
                statusText = "已完成";
                break;
            case 8:
                statusText = "已取消";
                break;
            default:
                statusText = "未完成";
                break;
        }
        return statusText;
    }

}
