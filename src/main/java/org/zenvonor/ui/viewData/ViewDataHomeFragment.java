/*
 * Navigation menu for viewing data: two buttons open the live data screen and the saved data
 * screen through their navigation actions. The binding is held only between onCreateView and
 * onDestroyView.
 */
package org.zenvonor.ui.viewData;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import org.zenvonor.R;
import org.zenvonor.databinding.FragmentViewDataHomeBinding;

/**
 * Fragment for {@code nav_viewdata}
 * Offering a button menu with serval buttons to navigate to different view data fragments
 */
public class ViewDataHomeFragment extends Fragment {

    private FragmentViewDataHomeBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentViewDataHomeBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        View viewData_LiveData = root.findViewById(R.id.viewDataButtonLiveData);
        // The nav controller comes from the clicked view, so the action runs from whatever
        // destination hosts this layout.
        viewData_LiveData.setOnClickListener(v -> Navigation.findNavController(v).navigate(R.id.action_navigation_viewData_to_viewDataLiveData));

        View viewData_SavedData = root.findViewById(R.id.viewDataButtonSavedData);
        viewData_SavedData.setOnClickListener(v -> Navigation.findNavController(v).navigate(R.id.action_navigation_viewData_to_viewDataSavedDataFragment));

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the binding lets the views be freed while the fragment may remain on the back
        // stack.
        binding = null;
    }
}
