/*
 * Returns the name of the first device account that looks like an email address. The result is an
 * empty string when no account matches or the account lookup throws.
 */
package com.quaroza.baselib.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.util.Patterns;

import java.util.regex.Pattern;

import appcontext.AppContextHolder;

/**
 * 账号相关的方法
 *
 */
public class AccountUtils {
    public static String getUserEmail() {
        String userEmail = "";
        try {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            Account[] accounts = AccountManager.get(AppContextHolder.getContext()).getAccounts();
            // Accounts are tried in the order getAccounts returns them; break keeps the first
            // match.
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    userEmail = account.name;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userEmail;
    }
}
