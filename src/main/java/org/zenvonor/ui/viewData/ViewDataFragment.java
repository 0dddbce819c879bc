/*
 * Live data list screen: onCreateView builds a LiveDataRecyclerAdapter from the current value of
 * the shared view model's list, then adds row dividers and drag-to-sort through the adapter's
 * sortCallback. onCreateOptionsMenu inflates a search field whose text changes are passed to the
 * adapter's filter. The adapter field is the state shared by the two callbacks, so the search
 * listener relies on onCreateView having assigned it.
 */
package org.zenvonor.ui.viewData;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.zenvonor.R;
import org.zenvonor.databinding.FragmentViewdataBinding;
import org.zenvonor.ui.SharedKrakenViewModel;
import org.zenvonor.ui.recyclerAdapters.LiveDataRecyclerAdapter;

/**
 * Fragment for {@code nav_viewdata_livedata}
 * <p>
 * Sets up the {@link LiveDataRecyclerAdapter} and registers a Search function to the options menu
 */
public class ViewDataFragment extends Fragment {

    private FragmentViewdataBinding binding;
    private LiveDataRecyclerAdapter viewDataAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentViewdataBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        RecyclerView viewDataRecyclerView = root.findViewById(R.id.recycler_viewData);

        // Enabled here rather than in onCreate; it still makes the fragment receive
        // onCreateOptionsMenu for the search menu.
        setHasOptionsMenu(true);

        SharedKrakenViewModel mSharedKrakenViewModel = new ViewModelProvider(requireActivity()).get(SharedKrakenViewModel.class);

        // The adapter is built from the current list value once.
        this.viewDataAdapter = new LiveDataRecyclerAdapter(mSharedKrakenViewModel.getZenvoNorList().getValue());
        viewDataRecyclerView.setAdapter(viewDataAdapter);

        //Setup item Divider
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        viewDataRecyclerView.addItemDecoration(dividerItemDecoration);

        //Setup on Drag Sorting
        ItemTouchHelper helper = new ItemTouchHelper(viewDataAdapter.sortCallback);
        // Attaching routes drag gestures on the list to the adapter's callback, which does the
        // reordering.
        helper.attachToRecyclerView(viewDataRecyclerView);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.view_data_menu, menu);

        //Setup Search view listener and implement actual search
        SearchView viewDataSearchView = (SearchView) menu.findItem(R.id.viewDataSearch).getActionView();
        viewDataSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling; the list is
                // filtered on each change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Runs on every keystroke, and clearing the field passes an empty string to the
                // same filter.
                viewDataAdapter.getFilter().filter(s);
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
