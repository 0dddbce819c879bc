/*
 * Saved data list screen: onCreateView creates a SavedDataRecyclerAdapter from the view's context,
 * hands it the parent fragment manager and attaches it to the list. The options menu has a
 * delete-all item, which is delegated to the adapter, and a search field whose text changes go to
 * the adapter's filter. Both menu callbacks use the adapter field, which onCreateView assigns.
 */
package org.zenvonor.ui.viewData;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.zenvonor.R;
import org.zenvonor.databinding.FragmentViewDataSavedDataBinding;
import org.zenvonor.ui.recyclerAdapters.SavedDataRecyclerAdapter;

/**
 * Fragment for {@code nav_viewdata_saveddata}
 * <p>
 * Sets up a {@link SavedDataRecyclerAdapter} and adds a {@link SearchView} to the options menu
 */
public class ViewDataSavedDataFragment extends Fragment {

    private FragmentViewDataSavedDataBinding binding;
    private SavedDataRecyclerAdapter savedAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentViewDataSavedDataBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        // Required for onCreateOptionsMenu below to be called at all.
        setHasOptionsMenu(true);

        RecyclerView savedDataRecyclerView = root.findViewById(R.id.recycler_viewDataSavedData);
        this.savedAdapter = new SavedDataRecyclerAdapter(root.getContext());
        // The adapter gets the parent fragment manager before it is attached to the list.
        savedAdapter.setFragmentManager(getParentFragmentManager());
        savedDataRecyclerView.setAdapter(savedAdapter);

        return root;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.saved_menu_delete) {
            // All file handling is left to the adapter; this fragment keeps no list of its own.
            this.savedAdapter.deleteAllFiles();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.saved_data_menu, menu);

        //Setup Search view listener and implement actual search
        SearchView viewDataSearchView = (SearchView) menu.findItem(R.id.saved_menu_search).getActionView();
        viewDataSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false keeps the SearchView's default submit behaviour; filtering is
                // done on each change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Runs on every keystroke; an empty field sends an empty query to the same filter.
                savedAdapter.getFilter().filter(s);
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
