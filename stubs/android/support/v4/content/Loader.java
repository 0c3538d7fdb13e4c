/*
 * Stand-in for the support library's Loader: the type the project's loader callbacks return.
 * Each one is a platform android.content.Loader, which LoaderManager runs.
 */
package android.support.v4.content;

public interface Loader<D> {
}
