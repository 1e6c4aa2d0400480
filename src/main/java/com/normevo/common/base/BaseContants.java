package com.normevo.common.base;

/**
 * 常量类的公共接口
 */
public interface BaseContants {
}
