/*
 * Holds only a private Address, with no accessors or other members.
 */
package com.tellavex.hikid.entity;

public class KinderGarton {

	private Address address;
}
