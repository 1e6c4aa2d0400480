package com.normevo.common.base;

/**
 * 只带返回码和描述的结果
 */
public class NormalRetCode extends RetCode {
}
