// Stand-in for the MultiType library's adapter: a small working replacement, as that library is not served by any registry here.
package me.drakeet.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

// Shows the caller's own list; each item is drawn by the provider registered for its class.
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<?> items;
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewProvider<?, ?>> providers = new ArrayList<>();

    public MultiTypeAdapter(List<?> items) {
        this.items = items;
    }

    public <T> void register(Class<? extends T> clazz, ItemViewProvider<T, ?> provider) {
        int i = classes.indexOf(clazz);
        if (i >= 0) {
            providers.set(i, provider);
        } else {
            classes.add(clazz);
            providers.add(provider);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // The view type is the provider's index: exact class first, else a registered superclass.
    @Override
    public int getItemViewType(int position) {
        Class<?> c = items.get(position).getClass();
        int i = classes.indexOf(c);
        if (i >= 0) return i;
        for (i = 0; i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(c)) return i;
        }
        throw new IllegalStateException("No ItemViewProvider registered for " + c.getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return providers.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewProvider) providers.get(holder.getItemViewType())).onBindViewHolder(holder, items.get(position));
    }
}
