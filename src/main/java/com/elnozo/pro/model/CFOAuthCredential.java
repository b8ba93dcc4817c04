package com.elnozo.pro.model;

/**
 * OAuth credential of a cloud account, held by CFCloud. No member of it is used.
 */
public class CFOAuthCredential {
}
