/*
 * Holds the cards for a StackCardsView and serves each card's view and swipe settings by index
 * from a single list. setItems appends to the list rather than replacing it, and removeItem drops
 * one card with a removal notice. The list is created by the first non-empty setItems call, and
 * until then getCount returns 0.
 */
package com.kk.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.kk.widget.cardview.BaseCardItem;
import com.kk.widget.cardview.StackCardsView;

import java.util.ArrayList;
import java.util.List;

public class CardStackAdapter extends StackCardsView.Adapter {
    private List<BaseCardItem> items;

    public void setItems(List<BaseCardItem> items) {
        // A null or empty argument returns early with no change and no notification.
        int size=items==null?0:items.size();
        if(size==0){
           return;
        }
        if (this.items == null) {
            this.items = new ArrayList<>(size);
        }
        // Appends after any existing cards. Example: two calls with 3 cards each give a count of
        // 6.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItem(int index) {
        // Expects items to exist, since the list stays null until setItems has received cards.
        if (index < items.size() && index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }
    public BaseCardItem getItem(int index){
        if (items == null || items.size() == 0) {
            return null;
        }
        // An out-of-range index returns null instead of throwing. Example: index 3 of a 3-card
        // list.
        if(index>items.size()-1 || index<0)return null;
        return items.get(index);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {

        // These per-position callbacks read the list directly, without the range check that
        // getItem does.
        return items.get(position).getView(convertView, parentView);
    }

    @Override
    public int getSwipeDirection(int i) {
        return items.get(i).swipeDir;
    }

    @Override
    public int getDismissDirection(int i) {
        return items.get(i).dismissDir;
    }

    @Override
    public boolean isFastDismissAllowed(int i) {
        return items.get(i).fastDismissAllowed;
    }

    @Override
    public int getMaxRotation(int i) {
        return items.get(i).maxRotation;
    }
}
