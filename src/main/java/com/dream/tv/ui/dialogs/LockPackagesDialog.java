/*
 * Dialog that lists packages loaded from ContentManager, each with a checkbox that marks it as
 * locked. Each toggle writes the package id, as a decimal string, into the string set stored under
 * "SP_VAR_LOCKED_PACKAGES_SET" in the app preferences. The adapter and holders all read the shared
 * packages field, so rows appear once the load callback replaces that list and refreshes the
 * adapter. The OK button only notifies the listener, because every change has already been saved
 * when it was toggled.
 */
package com.dream.tv.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.tv.AppSettings;
import com.dream.tv.R;
import com.dream.tv.content.ContentManager;
import com.dream.tv.data.model.Category;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LockPackagesDialog extends DialogFragment {

    private RecyclerView recyclerView;
    private PackagesAdapter adapter;
    private List<Category> packages;
    private ConfirmListener listener;

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_lock_packages, null);
        recyclerView = view.findViewById(R.id.rv_categories);

        // Start with an empty list so getItemCount returns 0 until the packages arrive.
        packages = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PackagesAdapter();
        recyclerView.setAdapter(adapter);

        ContentManager.getInstance().getPackages(new ContentManager.PackageCallback() {
            @Override
            public void onLoaded(List<Category> items) {
                // The field is replaced with the loaded list rather than filled in place, and
                // notifyDataSetChanged makes the adapter re-read it.
                packages = items;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {

            }
        },false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // This only signals the caller; the locked set was already written by the
                        // checkbox listener.
                        listener.onConfirm();
                    }
                });

        builder.setTitle(R.string.txt_lock_packages);
        return builder.create();
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    class PackagesAdapter extends RecyclerView.Adapter<PackageHolder> {

        @Override
        public int getItemCount() {
            // Reads whichever list the field holds now, the empty one before loading and the
            // loaded one after.
            return packages.size();
        }

        @Override
        public PackageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(PackageHolder holder, int position) {
            bindHolder(holder, position);
        }

        public void bindHolder(PackageHolder holder, int position) {
            holder.bind(position);
        }

        public PackageHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) LockPackagesDialog.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.lock_packages_list_item, parent, false);
            return new PackageHolder(v);
        }
    }

    private class PackageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout container;
        private TextView nameView;
        private CheckBox checkBox;

        /**
         * Row index set by bind and read by the checkbox listener to find which package to add or
         * remove.
         */
        private int position;

        public PackageHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.holder);
            nameView = itemView.findViewById(R.id.txt_package_name);
            checkBox = itemView.findViewById(R.id.cbx_locked);
            // This listener also fires when bind calls setChecked with a different state. In that
            // case it saves back the state just read from preferences, so nothing changes.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The set returned by the preferences must not be modified in place
                    HashSet<String> set = new HashSet<>(AppSettings.getPrefs(LockPackagesDialog.this.getContext())
                            .getStringSet("SP_VAR_LOCKED_PACKAGES_SET", new HashSet<String>()));
                    // Ids are stored as strings, so id 7 is added or removed as "7", matching the
                    // comparison in isLocked.
                    if (b)
                        set.add("" + packages.get(position).id);
                    else
                        set.remove("" + packages.get(position).id);
                    AppSettings.getPrefs(LockPackagesDialog.this.getContext()).edit()
                            .putStringSet("SP_VAR_LOCKED_PACKAGES_SET", set).apply();
                }
            });
            // Tapping anywhere on the row goes through onClick below.
            container.setOnClickListener(this);
        }

        private boolean isLocked(int id) {
            // Returns true when the stored set holds the id's decimal string; an absent set counts
            // as empty, so nothing is locked.
            Set<String> set = AppSettings.getPrefs(LockPackagesDialog.this.getContext()).getStringSet("SP_VAR_LOCKED_PACKAGES_SET", new HashSet<String>());
            for (String aSet : set)
                if (aSet.equals("" + id))
                    return true;
            return false;
        }

        public void bind(int position) {
            // The position must be updated before setChecked, because the listener that setChecked
            // may fire reads it.
            this.position = position;
            checkBox.setChecked(isLocked(packages.get(position).id));
            nameView.setText(packages.get(position).title);
        }

        @Override
        public void onClick(View view) {
            if (view == container) {
                // Flipping the checkbox fires its listener, so a tap on the row is saved the same
                // way as a tap on the box.
                checkBox.setChecked(!checkBox.isChecked());
            }
        }
    }
}
