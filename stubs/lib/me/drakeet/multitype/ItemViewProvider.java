// Stand-in for the MultiType library's per-class row provider: a small working replacement, as that library is not served by any registry here.
package me.drakeet.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewProvider<T, VH extends RecyclerView.ViewHolder> {
    public abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

    public abstract void onBindViewHolder(VH holder, T item);
}
