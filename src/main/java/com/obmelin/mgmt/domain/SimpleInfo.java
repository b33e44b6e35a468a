package com.obmelin.mgmt.domain;

/** A city row as CityDao reads it (the city table's view of a Region). */
public class SimpleInfo extends Region {
}
