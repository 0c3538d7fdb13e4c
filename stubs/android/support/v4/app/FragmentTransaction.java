/*
 * Stand-in for the support library's FragmentTransaction: the platform's transaction under the
 * short names the project calls.
 */
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction a(int containerId, g fragment, String tag) {
        transaction.add(containerId, fragment, tag);
        return this;
    }

    public FragmentTransaction a(int containerId, g fragment) {
        transaction.add(containerId, fragment);
        return this;
    }

    /** Hide. */
    public FragmentTransaction b(g fragment) {
        transaction.hide(fragment);
        return this;
    }

    /** Show. */
    public FragmentTransaction c(g fragment) {
        transaction.show(fragment);
        return this;
    }

    /** Replace. */
    public FragmentTransaction b(int containerId, g fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    /** Add to the back stack. */
    public FragmentTransaction a() {
        transaction.addToBackStack(null);
        return this;
    }

    /** Commit. */
    public int c() {
        return transaction.commit();
    }
}
