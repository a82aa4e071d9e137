/*
 * Keeps one entry's data, its host ListItem and its list position for the view holders that
 * subclass it; subclasses read the data through getItem while binding.
 */
package app.ui.holder;

import com.zalratec.model.ListItem;

import java.io.Serializable;

public abstract class AbstractItemHolder<T> implements ItemBinder<T>, Serializable {

    private static final long serialVersionUID = 1L;

    private T item;

    protected ListItem host;

    boolean destroyed = false;

    private int position;

    @Override
    public void setData(T data) {

        this.item = data;
    }

    public T getItem() {

        return item;
    }

    public static long getStableId() {

        return 1L;
    }

    public void setHost(ListItem listItem) {

        this.host = listItem;
    }

    @Override
    public void onDetach() {

        destroyed = true;
    }

    @Override
    public boolean canBind(T data) {

        // True only when data is a different reference from the held item; an equal but distinct
        // object still counts as new.
        return item != data;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
