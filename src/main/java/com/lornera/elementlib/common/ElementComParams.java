package com.lornera.elementlib.common;

/**
 * 公共常量的基类，应用的 Comparms 继承并定义各常量
 */
public class ElementComParams {

}
