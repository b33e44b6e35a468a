/*
 * A Callable, shared as the single INSTANCE, that loads the stored user list through UserDbHelper
 * with the application instance as context each time it is called.
 */
package app.account;

import account.UserDbHelper;

import com.obmelin.DiguaApp;

import java.util.concurrent.Callable;

public final class CachedAccountLoader implements Callable {

    public static final CachedAccountLoader INSTANCE = new CachedAccountLoader();

    @Override
    public final Object call() {
        return UserDbHelper.getInstance(DiguaApp.instance).loadUsers();
    }
}
