/*
 * Three free kinds, each holding an int value from 0 to 2.
 */
package com.kk.task.online;

public enum FreeType
{
    free_by_normal(0),
    free_by_time(1),
    free_by_vip(2);
    
    int value;
    
    private FreeType(int value)
    {
        this.value = value;
    }
    
}
