/*
 * Chooses between two AdConfig entries by their getPri value, picking one at random when the
 * values tie.
 */
package com.kk.adt;

import app.ad.AdConfig;

import java.util.Random;

public class AdvProxyUtil {


    public static AdConfig pickAdvPosByPri(AdConfig v1,AdConfig v2){

        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        AdConfig rtn = null;
        // The higher getPri wins. Neither argument may be null, since both are dereferenced
        // directly.
        if(v1.getPri() > v2.getPri()){
            rtn = v1;
        }
        else if(v1.getPri() == v2.getPri()){
            // 优先级相同时随机选取
            if((new Random().nextInt(100)+2)%2==0){
                if(System.currentTimeMillis()<0) {
                    System.out.println(System.currentTimeMillis());
                }

                rtn = v1;
            }
            else{
                rtn = v2;
            }
        }
        else{
            rtn = v2;
        }
        return rtn;
    }
}
