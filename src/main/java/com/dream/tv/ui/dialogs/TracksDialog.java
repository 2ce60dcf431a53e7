/*
 * Dialog that shows a list of Setting entries passed in through setTracks, with each row giving
 * the entry's name and a check icon when it is enabled. Tapping a row reports its position and
 * entry to the listener and closes the dialog. The title comes from the "TITLE" argument, and
 * Cancel closes the dialog without notifying anyone.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.tv.R;
import com.dream.tv.data.model.Setting;

import java.util.List;

public class TracksDialog extends DialogFragment {
    private RecyclerView recyclerView;
    private TracksAdapter adapter;

    /**
     * Must be set before the dialog is shown, since getItemCount and bind read it directly.
     */
    private List<Setting> tracks;

    private TrackSelectedListener listener;

    public void setListener(TrackSelectedListener listener) {
        this.listener = listener;
    }

    public void setTracks(List<Setting> tracks) {
        // Keeps the caller's list by reference, not a copy.
        this.tracks = tracks;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_tracks, null, false);
        recyclerView = view.findViewById(R.id.rv_tracks);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TracksAdapter();
        recyclerView.setAdapter(adapter);

        return new AlertDialog.Builder(getContext())
                .setView(view)
                .setTitle(getArguments().getString("TITLE"))
                .setNegativeButton(R.string.txt_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismiss();
                    }
                })
                .create();
    }

    public interface TrackSelectedListener {
        void onTrackSelected(int pos, Setting track);
    }

    class TracksAdapter extends RecyclerView.Adapter<TrackHolder> {

        @Override
        public int getItemCount() {
            return tracks.size();
        }

        @Override
        public TrackHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(TrackHolder holder, int position) {
            bindHolder(holder, position);
        }

        public void bindHolder(TrackHolder holder, int position) {
            holder.bind(position);
        }

        public TrackHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) TracksDialog.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.list_item_tracks, parent, false);
            return new TrackHolder(v);
        }
    }

    class TrackHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout container;
        private TextView nameView;
        private ImageView checkIcon;

        /**
         * Set by bind so that onClick reports the row currently shown.
         */
        private int position;

        public TrackHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.holder);
            nameView = itemView.findViewById(R.id.txt_name);
            checkIcon = itemView.findViewById(R.id.img_checked);
            container.setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            Setting track = tracks.get(position);
            // Concatenating with an empty string turns the name into text, so a null name shows as
            // "null" instead of failing.
            nameView.setText(track.name + "");
            // Resource 0 clears the image, so a recycled row that was checked does not keep a
            // stale check mark.
            checkIcon.setImageResource(track.enabled ? R.drawable.ic_check_black_24dp : 0);
        }

        @Override
        public void onClick(View view) {
            // Without a listener, the tap only closes the dialog.
            if (listener != null) {
                listener.onTrackSelected(position, tracks.get(position));
            }
            // The dialog closes after every tap, whether or not a listener was notified.
            TracksDialog.this.dismiss();
        }
    }
}
