/*
 * Supplies the account type string; AccountAuthenticator implements it with the package name.
 */
package com.kk.account;

public interface AccountTypeProvider {
    String getAccountType();
}
