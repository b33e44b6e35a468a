package com.obmelin.mgmt.domain;

/** An installed game that has been played (an installed-app record with play times). */
public class LocalGame extends PackageRecord {
}
