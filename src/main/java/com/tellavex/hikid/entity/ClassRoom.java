/*
 * An empty class with no fields or methods.
 */
package com.tellavex.hikid.entity;

public class ClassRoom {
}
