/*
 * Fixed integer indexes 0, 1 and 2, one per fragment position.
 */
package com.ralritix.medicine.utils;

/**
 * 用于工具类代码，一些常量值的取值
 */

public class ConstantValues {

    //类名+_常量意义
    public final static int Index_FRAGMENT_INDEX = 0;
    public final static int Product_FRAGMENT_INDEX = 1;
    public final static int TieZhenJiu_FRAGMENT_INDEX = 2;



}
