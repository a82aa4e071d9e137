/*
 * Orders AdConfig objects from highest to lowest weight for sorting; an argument of any other type
 * makes the cast throw ClassCastException.
 */
package com.app.util;

import java.util.Comparator;
import app.ad.AdConfig;

/**
 * 按权重从大到小比较
 *
 */
public class WeightComparator implements Comparator {
    
    @Override
    public int compare(Object o1, Object o2) {
        return compareWeight((AdConfig) o1,(AdConfig) o2);
    }
    
    public int compareWeight(AdConfig o1, AdConfig o2){
        if(0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        // Equal weights give 0, so a stable sort such as Collections.sort keeps their original
        // order.
        if(o1.getWeight() < o2.getWeight()){
            return 1;
        }else if(o1.getWeight() > o2.getWeight()){
            return -1;
        }else{
            return 0;
        }
    }
    
}
