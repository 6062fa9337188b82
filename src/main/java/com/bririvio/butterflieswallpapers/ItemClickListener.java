/*
 * Callback that receives the adapter position of a clicked item.
 */
package com.bririvio.butterflieswallpapers;

public interface ItemClickListener {
    void onItemClick(int position);
}
