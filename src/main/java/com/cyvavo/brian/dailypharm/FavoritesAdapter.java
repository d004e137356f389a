package com.cyvavo.brian.dailypharm;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Lists facts with a star button. Tapping the star toggles the fact's favorite flag, stores it in
 * the database and adjusts the shared favorite count.
 */
public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.ViewHolder> {
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * This initializer runs after super(v), so itemView is already set. The context is later
         * cast to Activity, so rows must be inflated under an Activity.
         */
        public Context context = itemView.getContext();

        // each data item is just a string in this case
        public TextView textView;
        public ImageButton imgBtnFavorite;

        public ViewHolder(View v) {
            super(v);

            textView = (TextView)itemView.findViewById(R.id.itemTitle);
            imgBtnFavorite = (ImageButton)itemView.findViewById(R.id.imgBtnStar2);
        }

    }

    /**
     * This is the caller's list itself, not a copy, and getItemCount reads its size on each call.
     */
    private ArrayList<Fact> dataSet;

    // Provide a suitable constructor (depends on the kind of dataset)
    public FavoritesAdapter(ArrayList<Fact> data) {
        dataSet = data;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public FavoritesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.view_favorites, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.textView.setText(dataSet.get(position).getFact());

        // The star image is set from the flag on every bind, because a recycled holder still shows
        // the previous row's image.
        if (dataSet.get(position).getFavorite()) {
            holder.imgBtnFavorite.setImageResource(R.drawable.filledstar);
        } else {
            holder.imgBtnFavorite.setImageResource(R.drawable.hollowstar);
        }

        // Setting the listener replaces any listener from an earlier bind of this recycled holder.
        holder.imgBtnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataSet.get(position).getFavorite()) {
                    // Replace star with empty one
                    holder.imgBtnFavorite.setImageResource(R.drawable.hollowstar);
                    // Mark the star as false
                    dataSet.get(position).setFavorite(false);

                    // The flag change is written to the database before the counters change, so
                    // stored facts match the in-memory ones.
                    MainActivity.db.updateFact(dataSet.get(position), dataSet.get(position).getFactType());

                    // The fact of the day is also kept in SharedPreferences. It is re-saved when
                    // the ID and type match so its favorite flag does not go stale.
                    if (dataSet.get(position).getID() == MainActivity.currentFact.getID()
                            && dataSet.get(position).getFactType() == MainActivity.currentFact.getFactType()) {
                        // Update currently saved default database fact
                        MainActivity.saveFactAsCurrent(dataSet.get(position));
                    }

                    // Decrement number of stored favorites
                    MainActivity.modifySavedFavorites(-1);
                    MainActivity.editor.commit();

                    // Refresh the Favorites fragment so the current fact image updates
                    FavoriteFacts favFrag = (FavoriteFacts)(((Activity)holder.context).getFragmentManager().findFragmentById(R.id.flFavorites));
                    favFrag.refreshUI();

                    // Notify the user the Fact has been removed from Favorites
                    Toast toast = Toast.makeText(holder.context,"Fact removed from Favorites!", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    // Replace star with filled one
                    holder.imgBtnFavorite.setImageResource(R.drawable.filledstar);
                    //  Mark the star as true
                    dataSet.get(position).setFavorite(true);

                    MainActivity.db.updateFact(dataSet.get(position), dataSet.get(position).getFactType());

                    if (dataSet.get(position).getID() == MainActivity.currentFact.getID()
                            && dataSet.get(position).getFactType() == MainActivity.currentFact.getFactType()) {
                        // Update currently saved default database fact
                        MainActivity.saveFactAsCurrent(dataSet.get(position));
                    }

                    // Increment number of stored favorites
                    MainActivity.modifySavedFavorites(1);

                    MainActivity.editor.commit();

                    // Refresh the Favorites fragment so the current fact image updates
                    FavoriteFacts favFrag = (FavoriteFacts)(((Activity)holder.context).getFragmentManager().findFragmentById(R.id.flFavorites));
                    favFrag.refreshUI();

                    // Notify the user the Fact has been added to Favorites
                    Toast toast = Toast.makeText(holder.context,"Fact saved to Favorites!", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }


}
