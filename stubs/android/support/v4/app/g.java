/*
 * Stand-in for the support library's Fragment, which the project calls under its shrunk name g.
 * Built on the platform's android.app.Fragment: each platform callback is handed on to the short
 * name the project overrides. Only the members the project uses.
 */
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class g extends android.app.Fragment {
    /** The arguments. */
    public Bundle p;
    /** The manager this fragment was added to. */
    public FragmentManager A;

    public static g a(Context context, String className, Bundle args) {
        return (g) instantiate(context, className, args);
    }

    public void f(Bundle args) {
        setArguments(args);
        p = args;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        p = getArguments();
        A = new FragmentManager(getFragmentManager());
        a(context);
    }

    public void a(Context context) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    public void a(Bundle savedInstanceState) {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    public void d(Bundle savedInstanceState) {}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        e(outState);
    }

    public void e(Bundle outState) {}

    @Override
    public void onResume() {
        super.onResume();
        p();
    }

    public void p() {}

    @Override
    public void onPause() {
        super.onPause();
        q();
    }

    public void q() {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        e();
    }

    public void e() {}

    @Override
    public void onDestroy() {
        super.onDestroy();
        r();
    }

    public void r() {}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        a(menu);
    }

    public void a(Menu menu) {}

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return a(item);
    }

    public boolean a(MenuItem item) {
        return false;
    }

    public FragmentActivity i() {
        return (FragmentActivity) getActivity();
    }

    public Resources j() {
        return getResources();
    }

    public FragmentManager k() {
        return new FragmentManager(getChildFragmentManager());
    }

    public boolean l() {
        return isResumed();
    }

    public void m() {
        setHasOptionsMenu(true);
    }

    public LoaderManager n() {
        return new LoaderManager(getLoaderManager());
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public String a(int resId) {
        return getString(resId);
    }
}
