/*
 * Base contract of every plugin type: reports whether a named method is supported.
 */
package com.bridevan.sdk;

/**
 * 插件接口，所有类型的插件都要实现该接口
 *
 */
public interface IPlugin {
	boolean isSupportMethod(String methodName);
}
