/*
 * Stand-in for the support library's FragmentManager: the platform's manager under the short
 * names the project calls.
 */
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** The fragment in the given container. */
    public g a(int containerId) {
        return (g) manager.findFragmentById(containerId);
    }

    /** The fragment with the given tag. */
    public g a(String tag) {
        return (g) manager.findFragmentByTag(tag);
    }

    public FragmentTransaction a() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
