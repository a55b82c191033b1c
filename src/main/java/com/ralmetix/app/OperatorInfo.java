/*
 * Plain mutable record for one operator entry; its fields start as empty strings, false and zero
 * rather than null.
 */
package com.ralmetix.app;

/**
 * 运营商信息。
 */
public class OperatorInfo {
    public String name = "";
    public String code = "";
    public Boolean available = false;
    public Boolean recommended = false;
    public String remark = "";
    public int sortIndex = 0;
}
