package com.obmelin.mgmt.domain;

public class Region {
}
