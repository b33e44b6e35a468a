package com.obmelin.mgmt.domain;

/** A row of the free-flow transfer history that can be selected and removed. */
public interface ManageItem extends app.download.model2.Keyed {
}
