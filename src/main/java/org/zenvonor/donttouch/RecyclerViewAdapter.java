/*
 * Shows a list of DataProvider items as image cells from album_layout and reports taps by
 * position. The adapter creates holders that share its list. Each holder's click handler reads the
 * adapter's listener at tap time, so a listener set with setOnItemClickListener after holders
 * exist still receives clicks.
 */
package org.zenvonor.donttouch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.zenvonor.R;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.RecyclerViewHolder> {


    Context context;
    private ArrayList<DataProvider> arrayList = new ArrayList<>();
    private onItemClickListener mListener;

    /**
     * Replaces the default empty list with the given one. It must not be null, since getItemCount
     * reads its size.
     */
    public RecyclerViewAdapter(Context context, ArrayList<DataProvider> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
    }

    public interface onItemClickListener {

        void onitemClick(int position);

    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes false so the RecyclerView, not the inflater, attaches the cell.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_layout, parent, false);
        RecyclerViewHolder holder = new RecyclerViewHolder(view, context, this.arrayList);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        // Treats the item's int as a drawable resource ID.
        holder.album.setImageResource(arrayList.get(position).getAlbum(position));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView album_title;
        ImageView album;
        private ArrayList<DataProvider> arrayList = new ArrayList<>();
        Context context;


        public RecyclerViewHolder(View itemView, Context context, ArrayList<DataProvider> arrayList) {
            super(itemView);
            this.arrayList = arrayList;
            this.context = context;
            album = itemView.findViewById(R.id.album);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // The position can be NO_POSITION while the item is being removed or a
                        // layout is pending, so such taps are dropped.
                        int ExpandPosition = getAdapterPosition();
                        if (ExpandPosition != RecyclerView.NO_POSITION) {
                            mListener.onitemClick(ExpandPosition);
                        }
                    }

                }

            });
        }
    }
}
