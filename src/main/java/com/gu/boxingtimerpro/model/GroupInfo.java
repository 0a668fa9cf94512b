/*
 * A plain holder of one name, empty by default.
 */
package com.gu.boxingtimerpro.model;

public class GroupInfo {

    public String name = "";
}
