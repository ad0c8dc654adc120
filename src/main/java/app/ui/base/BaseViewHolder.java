/*
 * Base holder for list rows; subclasses fill the item view with one value of type T in bind.
 */
package app.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        itemView.getContext();
    }

    public abstract void bind(T data);
}
