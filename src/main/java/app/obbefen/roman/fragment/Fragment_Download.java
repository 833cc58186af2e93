/*
 * Lists the rows returned by DBAdapter.getFavorites in a bottom sheet. The list is read when the
 * view is created and again on every resume, each time opening and closing the DBAdapter around
 * the read. The resume path refills the same ArrayList the adapter holds, so notifyDataSetChanged
 * shows the new rows.
 */
package app.obbefen.roman.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.R;
import app.obbefen.roman.adapter.DBAdapter;
import app.obbefen.roman.adapter.Sh_Flower;
import app.obbefen.roman.adapter.SimpleStringRecyclerViewAdapternew;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class Fragment_Download extends BottomSheetDialogFragment {
    public RecyclerView recyclerView;
    public View rootView;
    public SimpleStringRecyclerViewAdapternew adapter;
    public DBAdapter dbAdapter;
    public ArrayList flowers;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_download, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        dbAdapter = new DBAdapter(requireActivity());
        // open must come before getFavorites, and the connection is closed right after the read.
        dbAdapter.open();
        flowers = dbAdapter.getFavorites();
        dbAdapter.close();
        // The adapter keeps flowers, the same list onResume later refills in place.
        adapter = new SimpleStringRecyclerViewAdapternew(requireActivity(), flowers);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onResume() {
        super.onResume();
        dbAdapter.open();
        // Clearing and re-adding, rather than assigning a new list, keeps the adapter pointing at
        // the list it shows; each row is cast to Sh_Flower.
        flowers.clear();
        for (Object flower : dbAdapter.getFavorites()) {
            flowers.add((Sh_Flower) flower);
        }
        adapter.notifyDataSetChanged();
        dbAdapter.close();
    }
}
