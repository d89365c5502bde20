package com.ralritix.medicine.utils;

/**
 * 请求参数工具类
 *
 */
public class ParamsUtuils {
}
