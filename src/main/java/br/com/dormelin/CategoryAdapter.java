/*
 * Shows a list of category names in a RecyclerView, inflating one item_category row per name and
 * writing the name into its category_name text view. Each bind attaches a click listener to the
 * row, and that listener passes the bound name to the OnCategoryClickListener given at
 * construction. The list is read on every count and bind. A caller that changes it must notify the
 * adapter itself.
 */
package br.com.dormelin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.painelstream2.cafecomdeus.R;

import java.util.List;

/**
 * One row per video-gallery category; a click hands that category's name to the listener.
 */
public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    public interface OnCategoryClickListener {
        void onCategoryClick(String category);
    }

    public final List<String> categories;
    public final OnCategoryClickListener listener;

    /**
     * The list is kept by reference, not copied.
     */
    public CategoryAdapter(List<String> categories, OnCategoryClickListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public final CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(CategoryViewHolder holder, int position) {
        final String category = categories.get(position);
        holder.nameView.setText(category);
        // The listener captures the name, not the position. A recycled holder gets a new listener
        // on each bind, so it always reports the name it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCategoryClick(category);
            }
        });
    }

    @Override
    public final int getItemCount() {
        return categories.size();
    }

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;

        public CategoryViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.category_name);
        }
    }
}
