package com.alsania.xdyc.callback;

/**
 * 动作回调接口
 */
public interface Action 
{
	/**
	 * 执行回调
	 */
	void execute();
}
