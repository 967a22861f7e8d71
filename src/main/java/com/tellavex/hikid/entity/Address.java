/*
 * Holds city, province and county names with long ids; it has no accessors.
 */
package com.tellavex.hikid.entity;

public class Address {

    private String cityName;
    private long cityId;
    private String provinceName;
    private long provinceId;
    private String countyName;
    private long countyId;

}
