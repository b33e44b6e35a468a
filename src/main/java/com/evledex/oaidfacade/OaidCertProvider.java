package com.evledex.oaidfacade;

/** Supplies the certificate the OAID service needs, and refreshes it once from the server. */
public interface OaidCertProvider {

    boolean certUpdated();

    /** Starts a refresh when one is still possible; true when it started. */
    boolean canUpdateCert();

    String loadCert();
}
