package com.yt.user;

/**
 * 输入规则接口：个人资料界面实现本接口，各自校验邮箱、手机、QQ、密码的格式
 */
public interface UserMathRule {
}
