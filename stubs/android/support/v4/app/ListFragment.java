/*
 * Stand-in for the support library's ListFragment: a fragment around a list (@android:id/list)
 * with a progress view and an empty text, under the short names the project calls.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ListFragment extends g {
    private ListView list;
    private ListAdapter adapter;
    private View progress;
    private View listContainer;
    private TextView empty;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        progress = new ProgressBar(getActivity());
        progress.setVisibility(View.GONE);
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        FrameLayout frame = new FrameLayout(getActivity());
        empty = new TextView(getActivity());
        frame.addView(empty);
        ListView listView = new ListView(getActivity());
        listView.setId(android.R.id.list);
        frame.addView(listView);
        root.addView(frame);
        listContainer = frame;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = (ListView) view.findViewById(android.R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                a(list, v, position, id);
            }
        });
        if (adapter != null)
            list.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        list = null;
        progress = listContainer = empty = null;
        super.onDestroyView();
    }

    /** The list view. */
    public ListView W() {
        return list;
    }

    public void a(ListAdapter adapter) {
        this.adapter = adapter;
        if (list != null)
            list.setAdapter(adapter);
    }

    /** Shows the list, or the progress view. */
    public void a(boolean shown) {
        if (progress == null)
            return;
        progress.setVisibility(shown ? View.GONE : View.VISIBLE);
        listContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** Shows the list at once. */
    public void X() {
        a(true);
    }

    /** The text shown while the list is empty. */
    public void a(CharSequence text) {
        if (empty == null)
            return;
        empty.setText(text);
        list.setEmptyView(empty);
    }

    /** A row was clicked. */
    public void a(ListView l, View v, int position, long id) {}
}
